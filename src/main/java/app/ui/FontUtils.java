package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;

/**
 * Typefaces for texts and labels, and a few text helpers that go with them.
 */
public class FontUtils {

    public static Typeface brandonBold(Context context) {
        return BrandingFonts.brandonBold(context);
    }

    public static Typeface getBrandingFontNormal(Context context) {
        return BrandingFonts.brandonReg(context);
    }

    /** The display face of the store-listing labels. */
    public static Typeface sf_Display_Reg(Context context) {
        // Both display faces use sans-serif-medium and differ only in style. The context is not
        // used.
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface sf_Display_Bold(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.BOLD);
    }

    /** Applies the effects to the part of the text given (see TextEffectFactory). */
    public static SpannableString createSpannableMultiEffect(Context context, String text, String part, Object[] effects) {
        return TextEffectFactory.createSpannableMultiEffect_returnSpannableString(context, text, part, effects);
    }

    /** One text effect by name ("change text bold case", "change text color", "change text size"...). */
    public static Object getEffect(String effect, int textColor, float textSizeMultiplier) {
        return TextEffectFactory.getEffect(effect, textColor, textSizeMultiplier);
    }

    /** The text with its first letter in upper case, e.g. "bookmarked sentence" gives "Bookmarked sentence". */
    public static String uppercaseFirstLetter(String text) {
        if (text == null || text.isEmpty()) return text;
        // toUpperCase() without a locale follows the device locale; in Turkish, for example, "i"
        // becomes "İ". A one-letter text gives just that letter upper-cased.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
