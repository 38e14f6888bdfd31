package app.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The common sentence openings that the word count of a sentence list looks for.
 */
public class PatternProvider {

    private static final String[] COMMON_PATTERNS = {
            "I am", "I'm", "I have", "I want to", "I would like", "I need to", "I think",
            "I like", "I don't", "I can", "I will", "I'm going to", "Can you", "Could you",
            "Would you like", "Do you", "Are you", "Is it", "Is there", "There is", "There are",
            "It is", "It's", "This is", "That is", "What is", "What are", "Where is",
            "Where are", "When is", "How are", "How do", "How much", "How many", "How about",
            "Why don't", "Let's", "Please", "Thank you", "You can", "You should", "We are",
            "They are", "He is", "She is", "Don't", "Have you", "Did you"
    };

    /**
     * A fresh list each call, so the caller may keep or change it.
     */
    public static ArrayList<String> getSomeCommonlyPattern(Context context) {
        // A copy, so changes by the caller never reach the shared array.
        return new ArrayList<>(Arrays.asList(COMMON_PATTERNS));
    }
}
