/*
 * Converts between px, dp and sp for layout code, and turns dp values stored as integer resources
 * into pixel sizes for the practice word snippets. Most helpers go through dpToPx, which
 * multiplies by the system display density and rounds, so all the derived margins and paddings
 * share one rounding rule.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class Dimens {

    /**
     * Density is read from Resources.getSystem(), the metrics of the whole screen, not from the
     * resources of the passed context.
     */
    static float getDensity(Context context) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.density;
    }

    /**
     * Divides by densityDpi/160, the density factor: at 480 dpi that is 3.0, so 100 px gives 33.3,
     * which the int cast truncates to 33 dp.
     */
    public static int pixelsToDp(Context context, int px) {
        return (int) (px / (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.625 is 42.0, giving 42.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * getDensity(context));
    }

    /**
     * The dp value is cut to int before conversion, so 10.7 dp counts as 10; at density 2 and
     * scaledDensity 2 that becomes 20 px, then 10 sp.
     */
    public static int dpToSp(float dp, Context context) {
        return (int) (Dimens.dpToPx(context, (int) dp) / Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    /**
     * The grid has 4 columns when the isTablet boolean resource is true, and 2 otherwise.
     */
    public static int getColumn(Context context) {
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        int column = isTablet ? 4 : 2;
        return column;
    }

    /**
     * Uses the system display metrics and truncates the float result toward zero.
     */
    public static int spToPx(Context context, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public static int getRadiusButtonCharInPX(Context context) {
        float radiusinDP = FontSizeUtil.getRadiusFontSizeFromSettingInDP(context);
        int rad = dpToPx(context, radiusinDP);
        return rad;
    }

    /**
     * Each margin getter reads a whole-dp integer resource and converts it with dpToPx, so values
     * can vary by resource qualifier while the rounding stays the same.
     */
    static int getMarginBottomOfWordSnippetInPX(Context context) {
        int ms = context.getResources().getInteger(R.integer.frPractice_bottomMargin_in_dp);
        int ms_inPX = dpToPx(context, ms);
        return ms_inPX;
    }

    static int getMarginTopOfWordSnippet1InPX(Context context) {
        int ms = context.getResources().getInteger(R.integer.frPractice_topMargin1_in_dp);
        int ms_inPX = dpToPx(context, ms);
        return ms_inPX;
    }

    static int getMarginTopOfWordSnippet2InPX(Context context) {
        int ms = context.getResources().getInteger(R.integer.frPractice_topMargin2_in_dp);
        int ms_inPX = dpToPx(context, ms);
        return ms_inPX;
    }

    static int getMarginRightOfWordSnippet1InPX(Context context) {
        int ms = context.getResources().getInteger(R.integer.frPractice_rightMargin1_in_dp);
        int ms_inPX = dpToPx(context, ms);
        return ms_inPX;
    }

    static int getMarginRightOfWordSnippet2InPX(Context context) {
        int ms = context.getResources().getInteger(R.integer.frPractice_rightMargin2_in_dp);
        int ms_inPX = dpToPx(context, ms);
        return ms_inPX;
    }

    static int getMarginLeftOfWordSnippet1InPX(Context context) {
        int ms = context.getResources().getInteger(R.integer.frPractice_leftMargin1_in_dp);
        int ms_inPX = dpToPx(context, ms);
        return ms_inPX;
    }

    static int getMarginLeftOfWordSnippet2InPX(Context context) {
        int ms = context.getResources().getInteger(R.integer.frPractice_leftMargin2_in_dp);
        int ms_inPX = dpToPx(context, ms);
        return ms_inPX;
    }

    public static int getPaddingLROfWordSnippet(Context context) {
        int ms = context.getResources().getInteger(R.integer.frPractice_paddingLeftRight_in_dp);
        int ms_inPX = dpToPx(context, ms);
        return ms_inPX;
    }

    /**
     * A fixed 5 dp is converted to rounded pixels and widened back to float, for example 10.0 at
     * density 2.
     */
    static float getElevationOfWordSnippet(Context context) {
        int ms_inPX = dpToPx(context, 5);
        return ms_inPX;
    }
}
