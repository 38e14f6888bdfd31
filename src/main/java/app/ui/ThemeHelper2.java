/*
 * Keeps the selected theme as an index in preferences and turns it into names, color pairs and
 * gradient drawables. Every color lookup reads the stored index again, so a call to setThemeInt
 * takes effect on the next lookup. The index must stay within the four names, since getThemeName
 * uses it to index that array.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class ThemeHelper2 {
    private final static String PREF_THEME_INT = "theme";

    /**
     * Both branches return the second color of the current theme's pair, so neither the theme
     * index nor normally changes the result.
     */
    public static int getStatusBarColor(Context context, boolean normally) {
        int themeInt = ThemeHelper2.getThemeInt(context);
        int[] colors = getColors(context);

        if (themeInt == 0) {
            return normally ? colors[1] : colors[1];
        } else {
            return normally ? colors[1] : colors[1];
        }
    }

    public static int getThemeInt(Context context) {
        // Defaults to 0, the first theme, when nothing has been stored.
        return PrefsStore.getInt(context, PREF_THEME_INT, 0);
    }

    public static void setThemeInt(Context context, int theme) {
        PrefsStore.setInt(context, PREF_THEME_INT, theme);
    }

    public static String getThemeName(Context context) {
        int themeInt = getThemeInt(context);
        String[] list = ThemeHelper2.getThemeNames();
        return list[themeInt];
    }

    public static String[] getThemeNames() {
        return new String[]{"Theme 1", "Theme 2", "Theme 3", "Theme 4"};
    }

    public static int[] getColors(final Context context) {
        return DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, getThemeInt(context));
    }

    public static int[] getColorsPlainID(final Context context) {
        return DrawableUtils.getBackgroundDropStyleCoupleColors_series4_colorID(context, getThemeInt(context));
    }

    public static Drawable[] getThemeDrawables(final Context context) {
        // The drawable count follows the name list, and each loop index i is passed as a theme
        // index, so drawable i previews theme i.
        int number = getThemeNames().length;
        Drawable[] list = new Drawable[number];

        for (int i = 0; i < number; i++) {
            list[i] = DrawableUtils.createGradientDrawable(
                    context,
                    1,
                    Color.WHITE,
                    DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, i),
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    100.0f,
                    R.color.white,
                    0);
        }

        return list;
    }

    /**
     * Built from the stored theme's colors, rather than one drawable per theme.
     */
    public static Drawable getTabBackgroundDrawable(final Context context) {
        return DrawableUtils.createGradientDrawable(
                context,
                0,
                Color.WHITE,
                DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, getThemeInt(context)),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0f,
                R.color.white,
                0);
    }
}
