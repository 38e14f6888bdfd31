package app.ui;

import android.content.Context;

/**
 * Maps the tag a quiz screen was built with to the result panel it uses.
 */
public class QuizStyleResolver {

    /**
     * 1: the full result page (practice), 2: the mini result bar at the bottom (timed test,
     * "test style 2"), 3: no result panel.
     */
    public static int decideStyle(Context context, String tag) {
        // Tags are matched exactly and case-sensitively. Null and every unknown tag give 3, no
        // result panel.
        if (tag == null) return 3;
        switch (tag) {
            case "practice":
                return 1;
            case "test style 2":
                return 2;
            default:
                return 3;
        }
    }
}
