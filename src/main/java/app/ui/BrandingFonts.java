package app.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's brand typefaces. The brand font files are not shipped with this build, so each face
 * is the system sans-serif family in the matching weight.
 */
public class BrandingFonts {

    private static Typeface regular;
    private static Typeface bold;

    public static Typeface brandonReg(Context context) {
        // The typeface is built once and cached in a static, so every call returns the same
        // object. The context is not used.
        if (regular == null) regular = Typeface.create("sans-serif", Typeface.NORMAL);
        return regular;
    }

    public static Typeface brandonBold(Context context) {
        if (bold == null) bold = Typeface.create("sans-serif", Typeface.BOLD);
        return bold;
    }

    /** The face of the word blocks in the quizzes. */
    public static Typeface getFontForSnippetText(Context context) {
        return brandonReg(context);
    }
}
