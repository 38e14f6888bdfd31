package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Random numbers and random picks.
 */
public class RandomUtil {

    private static final Random RANDOM = new Random();

    /** A random int from min to max, both included. */
    public static int randInt(int min, int max) {
        // When max is not above min, min is returned, so nextInt never gets a zero or negative
        // bound.
        if (max <= min) return min;
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** A random int from min to max, both included. */
    public static int between(int min, int max) {
        return randInt(min, max);
    }

    /** A random index below bound (0 when bound is 0 or less). */
    public static int getNextIntGeneral(int bound) {
        // Random.nextInt throws on a bound of 0 or less, so those bounds give 0.
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }

    /** A random index into a list of bound question kinds. */
    public static int getNextIntForQuestionKind(int bound) {
        return getNextIntGeneral(bound);
    }

    /**
     * Picks up to count different words of the array (whitespace and empty items are never
     * picked), to be hidden in a fill-in-the-blank question; they keep their sentence order.
     */
    public static ArrayList<String> getARandomStringInAStringArrayToUseInBlankQuiz(String[] array, int count) {
        ArrayList<Integer> candidates = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null && !array[i].trim().isEmpty()) candidates.add(i);
            }
        }
        // Shuffling the indexes and taking the first count of them picks without repeats.
        Collections.shuffle(candidates, RANDOM);
        ArrayList<Integer> picked = new ArrayList<>(candidates.subList(0, Math.min(count, candidates.size())));
        // Sorting the picked indexes back puts the words in sentence order: indexes 5 and 2 give
        // the words at 2, then 5.
        Collections.sort(picked);
        ArrayList<String> result = new ArrayList<>();
        // array is non-null here, because a null array leaves picked empty.
        for (int index : picked) result.add(array[index]);
        return result;
    }
}
