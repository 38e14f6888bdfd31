package app.ui;

import android.content.Context;

/**
 * Makes a wrong option look like the correct one, so the learner cannot tell them apart by form:
 * the same case of the first letter and the same end mark.
 */
public class SpecialEditor {

    /**
     * Also holds the full-width ideographic full stop, question mark and exclamation mark.
     */
    private static final String END_MARKS = ".?!,;:\u3002\uff1f\uff01";

    /**
     * Returns the wrong option with its own end marks removed, the end mark of the correct option
     * added, and its first letter in the case of the correct option's first letter ("I" stays
     * upper case). Correct "Where are you?" and wrong "you like it." give "You like it?"; correct
     * "in" and wrong "House." give "house".
     */
    public static String specialEdit(Context context, String correctOption, String wrongOption) {
        if (wrongOption == null || correctOption == null) return wrongOption;
        String core = wrongOption.trim();
        // Removes every trailing mark, so "Really?!" becomes "Really".
        while (!core.isEmpty() && END_MARKS.indexOf(core.charAt(core.length() - 1)) >= 0) {
            core = core.substring(0, core.length() - 1).trim();
        }
        // A wrong option made only of end marks is returned unchanged.
        if (core.isEmpty()) return wrongOption;

        String reference = correctOption.trim();
        String endMark = "";
        int end = reference.length();
        while (end > 0 && END_MARKS.indexOf(reference.charAt(end - 1)) >= 0) end--;
        // The whole run of end marks is copied, so "Why?!" passes on "?!".
        if (end < reference.length()) endMark = reference.substring(end);

        // Case is copied only when both begin with a letter; "3 cats" is left as it is.
        if (!reference.isEmpty() && Character.isLetter(reference.charAt(0)) && Character.isLetter(core.charAt(0))) {
            boolean upper = Character.isUpperCase(reference.charAt(0));
            String firstWord = core.split("\\s+")[0];
            if (upper) {
                core = Character.toUpperCase(core.charAt(0)) + core.substring(1);
            } else if (!firstWord.equals("I") && !firstWord.startsWith("I'")) {
                core = Character.toLowerCase(core.charAt(0)) + core.substring(1);
            }
        }
        return core + endMark;
    }
}
