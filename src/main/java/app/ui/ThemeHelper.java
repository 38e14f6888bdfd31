/*
 * Maps the user's chosen colour theme to the colours, drawables and window styling used across the
 * app's screens. Themes live in an ordered list of ThemeColorModel entries built by
 * getThemeColorModels. The stored "pref key theme" integer is a 1-based position in that list, and
 * getThemeColorModel turns it into a model, except under series codes 3 and 4, which pick a model
 * without using the position. Most getters read the stored position, fetch the model and branch on
 * gradientOrWhite: true means a gradient background with light foreground, false means a white
 * background with themed or dark foreground. Some getters return colour resource ids and others
 * resolved colour values, so each caller must match its getter.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.callback.ActionCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityFragmentContainer;

import java.util.ArrayList;

public class ThemeHelper {
    /**
     * 1-based list position used whenever no theme is stored; position 1 is "Dark Purple" in the
     * list built by getThemeColorModels. switchTheme also wraps back to this position after
     * position 5.
     */
    public static int DEFAULT_THEME = 1;
    /**
     * Preference key that holds a theme name rather than a position, so the theme restored after
     * night mode is found again by name through getThemeColorModelsIndex.
     */
    private static final String PREF_SMART_SAVED_THEME = "pref key smart saved theme";

    /**
     * Completes at once by passing false to the callback; no theme choice is shown and nothing is
     * stored.
     */
    public static void actionSelectTheme(Context c, Activity activity, ActionCallback callback) {
        callback.action(false);
    }

    /**
     * On gradient themes returns the transparent circle with a white stroke, which stays visible
     * over the gradient. On white themes returns the model's own circleButton. The model comes
     * from the stored position, and the whole theme list is rebuilt on each call.
     */
    public static Drawable getButtonPlayInPlayList(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        Drawable d = null;
        if (t.gradientOrWhite)
            d = c.getResources().getDrawable(R.drawable.circle_transparent_white_stroke);
        else
            d = t.circleButton;
        return d;
    }

    /**
     * Returns the model's circleButton whatever gradientOrWhite holds, unlike
     * getButtonPlayInPlayList, which swaps in a white-stroke circle on gradient themes.
     */
    public static Drawable getButtonPlayInPlayListNoCheckGradientOrNot(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        return t.circleButton;
    }

    /**
     * Gives the same result as getGradientButton and getButtonPlayInPlayListNoCheckGradientOrNot:
     * the current model's circleButton.
     */
    public static Drawable getButtonPronunciation(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        return t.circleButton;
    }

    public static Drawable getGradientButton(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        return t.circleButton;
    }


    static Drawable getButtonPronunciationStroke(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        // The outline is white. Its stroke takes the theme's chartColor, which is a colour
        // resource id resolved by DrawableUtils.
        return DrawableUtils.createGradientDrawable(c, 1, Color.WHITE,
                new int[]{R.color.White, R.color.White}, null, 0, t.chartColor, 1);
    }

    /**
     * Switches on the raw stored position, not on the model, so only positions 3 to 6 get their
     * own check icon. Every other value, including 1, 2 and positions past the end of the list,
     * gets the default icon. The series code is not consulted, so under series 3 and 4 the icon
     * still follows the stored number. The result is a drawable resource id.
     */
    public static int getCheckIcon(Context c) {
        int theme = PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME);
        switch (theme) {
            case 3:
                return R.drawable.ic_check_brand_color_64_cyan;
            case 4:
                return R.drawable.ic_check_brand_color_64_purple;
            case 5:
                return R.drawable.ic_check_brand_color_64_yellow;
            case 6:
                return R.drawable.ic_check_brand_color_64_green;
            default:
                return R.drawable.ic_check_brand_color_64_2;
        }
    }

    /**
     * Like getCheckIcon, maps raw stored positions 2 to 5 to specific gradient backgrounds and
     * returns the brand-colour background for any other value, position 1 included. It returns a
     * drawable resource id, while the Bitmap variant below builds its gradient from the model
     * instead.
     */
    public static int getCustomNotificationBackground(Context c) {
        int theme = PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME);
        switch (theme) {
            case 2:
                return R.drawable.background_gradient_dirt;
            case 3:
                return R.drawable.background_gradient_dark;
            case 4:
                return R.drawable.background_gradient_green;
            case 5:
                return R.drawable.background_gradient_light_orange;
            default:
                return R.drawable.background_gradient_brand_color;
        }
    }

    /**
     * Builds an unstroked gradient from the model's gradientColors and converts it to a Bitmap
     * through DrawableUtils.drawableToBitmap. Unlike getCustomNotificationBackground, the result
     * follows the model, and under series 3 and 4 that means the series' own model.
     */
    public static Bitmap getCustomNotificationBackgroundBitmap(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        return DrawableUtils.drawableToBitmap(DrawableUtils.createGradientDrawable(c, 0, Color.WHITE,
                t.gradientColors, null, 0, 0, 0));
    }


    /**
     * Gradient themes get the half-transparent white dashed rectangle. White themes get a
     * bottom-to-top gradient built from gradientColors. The model is fetched twice on the white
     * path, and each fetch rebuilds the theme list.
     */
    public static Drawable getDragToAnswerAnswerViewBackground(Context c) {
        Drawable d = null;

        if (getCurrentThemeColorModel(c).gradientOrWhite)
            d = c.getResources().getDrawable(R.drawable.rect_haft_transparent_solid_big_rad_white_dash_stroke);
        else
            d = DrawableUtils.createGradientDrawable(c, 0, Color.WHITE, getCurrentThemeColorModel(c).gradientColors, GradientDrawable.Orientation.BOTTOM_TOP, 100, 0, 100);
        return d;
    }

    public static Drawable getDragToAnswerQuizBlockBackground(Context c) {
        Drawable d = c.getResources().getDrawable(R.drawable.circle_children_color1);
        Drawable d0 = c.getResources().getDrawable(R.drawable.circle_children_color2);
        Drawable d1 = c.getResources().getDrawable(R.drawable.circle_children_color3);
        Drawable d2 = c.getResources().getDrawable(R.drawable.circle_children_color4);
        Drawable d3 = c.getResources().getDrawable(R.drawable.circle_children_color5);
        Drawable d4 = c.getResources().getDrawable(R.drawable.circle_children_color6);
        d = null;

        // Pairs with getDragToAnswerQuizBlockTextColor. On gradient themes a white circle carries
        // text in the chartColor. On white themes the model's circleButton carries white text.
        if (getCurrentThemeColorModel(c).gradientOrWhite)
            d = c.getResources().getDrawable(R.drawable.circle_white);
        else
            d = getCurrentThemeColorModel(c).circleButton;
        return d;
    }

    /**
     * Resolves chartColor to a colour value on gradient themes and returns plain white on white
     * themes. The initial Color.WHITE is always overwritten by one of the branches.
     */
    public static int getDragToAnswerQuizBlockTextColor(Context c) {
        int color = Color.WHITE;

        if (getCurrentThemeColorModel(c).gradientOrWhite)
            color = c.getResources().getColor(getCurrentThemeColorModel(c).chartColor);
        else
            color = Color.WHITE;
        return color;
    }

    /**
     * Returns a GRADIENT_WITHOUT_BACKGROUND design built from literal colour values, so the result
     * depends on neither the stored theme nor the series code. Only the text colour goes through
     * resources.
     */
    static DragToBuildQuiz.QuizDesign getDragToBuildQuizDesignModal(Context c) {
        DragToBuildQuiz.QuizDesign modal = new DragToBuildQuiz.QuizDesign(DragToBuildQuiz.BlockTheme.GRADIENT_WITHOUT_BACKGROUND,
                R.drawable.rect_haft_transparent_solid_big_rad_white_dash_stroke,
                c.getResources().getColor(R.color.White),
                new int[][]{{Color.parseColor("#5058AF"), Color.parseColor("#392A7F")}},
                new int[]{Color.parseColor("#5058AF")}, new int[]{Color.parseColor("#FFFFFF")});

        // children-colour variant, built but not returned
        new DragToBuildQuiz.QuizDesign(DragToBuildQuiz.BlockTheme.CHILDREN_COLOR,
                R.drawable.rect_haft_transparent_solid_big_rad_black_dash_stroke,
                c.getResources().getColor(R.color.dark),
                new int[][]{{c.getResources().getColor(R.color.White), c.getResources().getColor(R.color.White)}},
                new int[]{c.getResources().getColor(R.color.dark)},
                new int[]{Color.parseColor("#D4EAFE"), Color.parseColor("#FED5D6"), Color.parseColor("#FDA1AE"),
                        Color.parseColor("#549DDF"), Color.parseColor("#FD74B2")});
        return modal;
    }

    /**
     * Returns a drawable resource id, not a Drawable: the first highlight-stroke button on
     * gradient themes and the "2" variant on white themes.
     */
    public static int getDrawableOfCorrectQuizAnswer(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ?
                R.drawable.rounded_button_transparent_small_rad_highlight_stroke
                : R.drawable.rounded_button_transparent_small_rad_highlight_stroke2;
    }

    /**
     * Counterpart of getDrawableOfCorrectQuizAnswer for wrong answers, choosing between the two
     * orange-stroke resources by gradientOrWhite in the same way.
     */
    public static int getDrawableOfInCorrectQuizAnswer(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ?
                R.drawable.rounded_button_transparent_small_rad_orange_highlight_stroke
                : R.drawable.rounded_button_transparent_small_rad_orange_highlight_stroke2;
    }

    /**
     * Returns a resolved colour: light text over gradient themes and dark text over white themes.
     */
    public static int getTextColorOfQuestionContent(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));



        if (t.gradientOrWhite)
            return c.getResources().getColor(R.color.textColorWhite);
        else
            return c.getResources().getColor(R.color.textColor_dark);
    }

    /**
     * Resolves the model's textColorResultView resource id into a colour value. That field holds
     * White for the Dark Purple 2, Classic and Night entries and textColorDark for most others.
     */
    static int getTextResultColor(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        return c.getResources().getColor(t.textColorResultView);
    }

    /**
     * A color of 0 means "nothing to set" and returns early, so fully transparent, which is also
     * 0, cannot be applied here. Below Lollipop nothing happens, because Window.setStatusBarColor
     * exists only from API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added first because the window
     * paints the status bar colour only when that flag is set.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (color == 0)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Same steps as the Activity overload but works on a Window directly, with the same 0 check
     * and API-level guard.
     */
    public static void setStatusBarColor(Window window, int color) {
        if (color == 0)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Styles the status bar and, when given, the app bar and a layout, branching on the series
     * code. A theme of 0 means "use the stored position", and any other value is used as the
     * position itself. When gradient is true the status bar takes gradientColors[0] instead of
     * statusBarColor. Does nothing before Lollipop.
     */
    public static void setStatusBarColor(Activity activity, View appBar, View layout, int theme, boolean gradient) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            ThemeColorModel t = null;
            // Series 1 and 2 colour the status bar from the model; both candidate values are
            // colour resource ids and are resolved here with getColor.
            int seriesCode = AppInfo.defineSeriesCode(activity);
            if (seriesCode == 1 || seriesCode == 2) {
                t = getThemeColorModel(activity, theme == 0 ? PrefsStore.getInt(activity, "pref key theme", DEFAULT_THEME) : theme);

                int color = gradient ? t.gradientColors[0] : t.statusBarColor;

                window.setStatusBarColor(activity.getResources().getColor(color));
            }


            else if (seriesCode == 3) {
                // Series 3 reads the stored position with a default of 5, but getThemeColorModel
                // chooses the series-3 model from the dark preference, so the number does not
                // change the result.
                t = getThemeColorModel(activity, theme == 0 ? PrefsStore.getInt(activity, "pref key theme", 5) : theme);


                // Outside ActivityFragmentContainer the status bar is plain black or white,
                // following the dark preference, through the two-argument overload. Neither
                // Color.BLACK nor Color.WHITE is 0, so that overload's early return does not skip
                // them. Inside ActivityFragmentContainer the bar follows the theme, as in series 1
                // and 2.
                if (!(activity instanceof ActivityFragmentContainer))

                    setStatusBarColor(activity, AppPreferences.isDark(activity) ? Color.BLACK : Color.WHITE);
                else

                    window.setStatusBarColor(activity.getResources().getColor(gradient ? t.gradientColors[0] : t.statusBarColor));
            } else if (seriesCode == 4) {
                // Series 4 takes the status bar colour from ThemeHelper2 and the app bar colour
                // from the second couple colour, turns the title white, then returns early. The
                // layout background is therefore left alone, and no gradient is built.
                window.setStatusBarColor(ThemeHelper2.getStatusBarColor(activity, gradient));

                int coupleColors[] = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(activity, Color.WHITE);

                if (appBar != null) {
                    appBar.setBackgroundColor(coupleColors[1]);

                    // The app bar must contain a TextView with id tvAppBar, since its text colour
                    // is set without a null check.
                    TextView tvAppBar = appBar.findViewById(R.id.tvAppBar);
                    tvAppBar.setTextColor(activity.getResources().getColor(R.color.textColorWhite));

                }

                return;
            }

            // Reached for series 1 to 3, where t was set above. The same bottom-to-top drawable
            // object built from gradientColors is given to both the app bar and the layout.
            Drawable back = DrawableUtils.createGradientDrawable(activity, GradientDrawable.LINEAR_GRADIENT, Color.WHITE,
                    t.gradientColors, GradientDrawable.Orientation.BOTTOM_TOP, 0, 0, 0);


            int color = activity.getResources().getColor(R.color.White);
            if (appBar != null) {
                appBar.setBackground(back);

                // As in the series-4 branch, the app bar must hold a tvAppBar view; its title
                // turns white here too.
                TextView tvAppBar = appBar.findViewById(R.id.tvAppBar);
                tvAppBar.setTextColor(color);
            }


            if (layout != null) {
                layout.setBackground(back);
            }
        }
    }

    /**
     * Variant that takes a Window and a Context instead of an Activity. Its series-1 and series-2
     * path leaves the status bar colour untouched and only paints the app bar and layout. Its
     * series-3 path always uses the theme colour, with no check of the activity type or the dark
     * preference. The series-4 path and the shared gradient step match the Activity version.
     */
    public static void setStatusBarColor_AvoidLeak(Window window, Context context, View appBar, View layout, int theme, boolean gradient) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            ThemeColorModel t = null;
            int seriesCode = AppInfo.defineSeriesCode(context);
            if (seriesCode == 1 || seriesCode == 2) {
                t = getThemeColorModel(context, theme == 0 ? PrefsStore.getInt(context, "pref key theme", DEFAULT_THEME) : theme);
            } else if (seriesCode == 3) {
                t = getThemeColorModel(context, theme == 0 ? PrefsStore.getInt(context, "pref key theme", 5) : theme);


                window.setStatusBarColor(context.getResources().getColor(gradient ? t.gradientColors[0] : t.statusBarColor));
            } else if (seriesCode == 4) {
                window.setStatusBarColor(ThemeHelper2.getStatusBarColor(context, gradient));

                int coupleColors[] = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, Color.WHITE);

                if (appBar != null) {
                    appBar.setBackgroundColor(coupleColors[1]);

                    TextView tvAppBar = appBar.findViewById(R.id.tvAppBar);
                    tvAppBar.setTextColor(context.getResources().getColor(R.color.textColorWhite));

                }

                return;
            }

            Drawable back = DrawableUtils.createGradientDrawable(context, GradientDrawable.LINEAR_GRADIENT, Color.WHITE,
                    t.gradientColors, GradientDrawable.Orientation.BOTTOM_TOP, 0, 0, 0);


            int color = context.getResources().getColor(R.color.White);
            if (appBar != null) {
                appBar.setBackground(back);

                TextView tvAppBar = appBar.findViewById(R.id.tvAppBar);
                tvAppBar.setTextColor(color);
            }


            if (layout != null) {
                layout.setBackground(back);
            }
        }
    }


    /**
     * Returns a colour resource id rather than a resolved colour.
     */
    public static int getColorProgressBarInPractice(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ? R.color.color_for_progress_bar : R.color.White;
    }


    /**
     * Unlike its neighbours, returns a resolved colour value: the snippet text colour on gradient
     * themes and Color.DKGRAY on white themes.
     */
    public static int getQuizOptionButtonTextColor(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ? getTextColorOfOption(c) : Color.DKGRAY;
    }

    /**
     * Gradient themes reuse the translucent snippet drawable from getSnippetTextDrawable. White
     * themes get the small-radius white button with a border.
     */
    public static Drawable getQuizOptionButtonDrawable(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ? getSnippetTextDrawable(c) :
                c.getResources().getDrawable(R.drawable.round_button_small_rad_border_white_solid);
    }

    /**
     * Option backgrounds are the translucent snippet drawable on gradient themes and a
     * top-to-bottom fill of the theme gradient on white themes.
     */
    public static Drawable getBackgroundOfOption(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ? getSnippetTextDrawable(c) : getGradientDrawable(c);
    }

    /**
     * Delegates to getSnippetTextColor, so the result is already a resolved colour value.
     */
    public static int getTextColorOfOption(Context c) {
        return getSnippetTextColor(c);
    }

    /**
     * Returns a colour resource id: tvCorrect on gradient themes and white on white themes.
     */
    public static int getTextColorOfCorrectQuizAnswer(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ? R.color.tvCorrect : R.color.white;
    }

    /**
     * Returns a colour resource id: tvInCorrect on gradient themes and dark on white themes.
     */
    public static int getTextColorOfInCorrectQuizAnswer(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ? R.color.tvInCorrect : R.color.dark;
    }

    /**
     * Returns element 0 of specificPurposeTextColor1 as a colour resource id. Every model in the
     * list supplies a two-entry array, and its element 1, read by the next method, is the paired
     * text colour.
     */
    public static int getSmallQuestionRequirementBackgroundInBuildWordView(Context c) {
        return getCurrentThemeColorModel(c).specificPurposeTextColor1[0];
    }

    public static int getSmallQuestionRequirementBackgroundInBuildWordView_TextColor(Context c) {
        return getCurrentThemeColorModel(c).specificPurposeTextColor1[1];
    }


    /**
     * Returns a colour resource id: white on gradient themes and dark2 on white themes.
     */
    public static int getColorTintSentenceList(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        if (t.gradientOrWhite)
            return R.color.white;
        else
            return R.color.dark2;
    }

    /**
     * Series 3 ignores the theme and picks a black or white rectangle from the dark preference.
     * Other series return a transparent colour resource loaded as a drawable on gradient themes
     * and a white rectangle otherwise.
     */
    public static Drawable getDrawableTopicViewBackground(Context c) {
        Drawable d = null;
        if (AppInfo.defineSeriesCode(c) == 3)
            d = c.getResources().getDrawable(AppPreferences.isDark(c) ? R.drawable.rect_black : R.drawable.rect_white);

        else
            return c.getResources().getDrawable(isGradient(c) ? R.color.transparent : R.drawable.rect_white);

        return d;
    }

    /**
     * Returns the same star icon resource for every stored theme.
     */
    static int getStartDrawable(Context c) {
        int t = PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME);

        return R.drawable.icon_star;
    }

    /**
     * Returns the same tiny star particle resource for every stored theme.
     */
    static int getExplosionEffectParticleImage(Context c) {
        int t = PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME);
        return R.drawable.icon_star_tiny;
    }

    /**
     * Returns a resolved colour: white sentence text on gradient themes and dark text on white
     * themes.
     */
    public static int getTextColorSentenceList(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        if (t.gradientOrWhite)
            return c.getResources().getColor(R.color.White);
        else
            return c.getResources().getColor(R.color.dark);
    }


    /**
     * Returns a colour resource id: tvCorrect on gradient themes and red on white themes. The
     * learning-word highlight below uses the same pair.
     */
    public static int getColorHighlightOfFilterWordInSentenceList(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ? R.color.tvCorrect : R.color.red;
    }

    public static int getColorHighlightOfLearningWordInSentenceList(Context c) {
        return getCurrentThemeColorModel(c).gradientOrWhite ? R.color.tvCorrect : R.color.red;
    }

    /**
     * Returns a resolved translucent colour: dark20 over white themes and White20 over gradient
     * themes.
     */
    public static int getHintTextColorSentenceList(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        boolean darkTheme = !t.gradientOrWhite;

        return c.getResources().getColor(darkTheme ? R.color.dark20 : R.color.White20);
    }

    /**
     * Returns a resolved colour: white on gradient themes, otherwise the model's
     * textColorQuestionHint.
     */
    public static int getQuestionHintTextColor(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        return c.getResources().getColor(t.gradientOrWhite ? R.color.White : t.textColorQuestionHint);
    }

    /**
     * Returns a colour resource id: highlight on gradient themes and highlight2 on white themes.
     */
    public static int getPlayListHighlightColor(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));
        return t.gradientOrWhite ? R.color.highlight : R.color.highlight2;
    }

    /**
     * Returns the special top bar background as a resolved colour. Gradient themes always get
     * transparent. On white themes, full-screen mode ("pref key is fullscreen", forced on for
     * series 3) gets gradientColors[0], and otherwise transparent. Example: Classic 2 at position
     * 4 is a white theme, so in full screen under series 1 it returns brandColorLighter.
     */
    public static int getSpecialTopBarBackground(Context c) {
        int seriesCode = AppInfo.defineSeriesCode(c);
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));
        boolean isFullScreen = PrefsStore.getBoolean(c, "pref key is fullscreen", false);

        if (seriesCode == 3)
            isFullScreen = true;

        if (t.gradientOrWhite) return c.getResources().getColor(R.color.transparent);

        if (isFullScreen)
            return c.getResources().getColor(t.gradientColors[0]);
        else
            return c.getResources().getColor(R.color.transparent);
    }


    /**
     * Text colour matching getSpecialTopBarBackground. Text is white in every case except a white
     * theme outside full screen, which gets dark text over the transparent bar.
     */
    public static int getSpecialTopBarTextColor(Context c) {
        int seriesCode = AppInfo.defineSeriesCode(c);
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));
        boolean isFullScreen = PrefsStore.getBoolean(c, "pref key is fullscreen", false);

        if (seriesCode == 3)
            isFullScreen = true;

        if (t.gradientOrWhite) return c.getResources().getColor(R.color.textColorWhite);

        if (isFullScreen)
            return c.getResources().getColor(R.color.textColorWhite);
        else
            return c.getResources().getColor(R.color.textColorDark);
    }


    /**
     * Gradient themes get a transparent rectangle with a white stroke. White themes get an
     * unstroked fill of gradientColors.
     */
    static Drawable getCenterStripDrawable(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        return t.gradientOrWhite ?
                c.getResources().getDrawable(R.drawable.rounded_button_transparent_small_rad_white_stroke)
                : DrawableUtils.createGradientDrawable(c, 0, Color.WHITE, t.gradientColors, null, 0, 0, 0);
    }

    /**
     * Builds its fill from gradientColorsForUpperBottomView, which every model in the list sets to
     * two transparent entries.
     */
    static Drawable getUpperLowerDrawable(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        return DrawableUtils.createGradientDrawable(c, 0, Color.WHITE, t.gradientColorsForUpperBottomView, null, 0, 0, 0);
    }


    /**
     * Returns a resolved colour: white on gradient themes, otherwise the model's
     * snippetBtnTextColor.
     */
    public static int getSnippetTextColor(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        return c.getResources().getColor(t.gradientOrWhite ? R.color.white : t.snippetBtnTextColor);
    }

    /**
     * The null check covers getThemeColorModel returning null for series codes other than 1 to 4.
     * In that case a null colour array is passed on to DrawableUtils.
     */
    public static Drawable getGradientDrawable(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        return DrawableUtils.createGradientDrawable(c, GradientDrawable.LINEAR_GRADIENT,
                Color.WHITE,
                t != null ? t.gradientColors : null, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0);

    }

    /**
     * Reverses the usual split: gradient themes get a top-to-bottom gradient and white themes get
     * the plain white background drawable.
     */
    public static Drawable getBackgroundGradientDrawable(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        return t.gradientOrWhite ?
                DrawableUtils.createGradientDrawable(c, GradientDrawable.LINEAR_GRADIENT,
                        Color.WHITE,
                        t.gradientColors, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                : c.getResources().getDrawable(R.drawable.background_white);
    }

    /**
     * Same as getGradientDrawable but runs the gradient bottom to top, with the same null guard on
     * the model.
     */
    public static Drawable getGradientDrawableReverse(Context c) {

        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        return DrawableUtils.createGradientDrawable(c, GradientDrawable.LINEAR_GRADIENT,
                Color.WHITE,
                t != null ? t.gradientColors : null, GradientDrawable.Orientation.BOTTOM_TOP, 0, 0, 0);

    }

    /**
     * Uses no theme data at all: it passes a null colour array and a radius of 1dp converted to
     * pixels.
     */
    public static Drawable getSnippetTextDrawableNoDependOnTheme(Context c) {
        return DrawableUtils.createGradientDrawable(c, 0, Color.WHITE,
                null, null, Dimens.dpToPx(c, 1), 0, 0);
    }

    /**
     * Gradient themes use three translucent light entries. White themes take
     * gradientColorsForTextSnippet, which must then hold at least three entries because element 2
     * also becomes the stroke colour. Example: Classic 2 supplies {White, White, brandColor}, so
     * the snippet is white with a brandColor outline. Models with a null snippet array (Dark
     * Purple, Tiffany's Pink, Velvet, Akans, Majesty) are all gradient themes, so their array is
     * never read here.
     */
    public static Drawable getSnippetTextDrawable(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));

        int[] colors = t.gradientOrWhite ?
                new int[]{R.color.transparent_light1, R.color.transparent_light1, R.color.transparent_light1}
                : t.gradientColorsForTextSnippet;


        return DrawableUtils.createGradientDrawable(c, 0, Color.WHITE,
                colors, null, gerRadius(c, "medium"), colors != null ? colors[2] : 0, 1);
    }

    /**
     * Highlight variant: the first two colours become highlight3. The third colour and the stroke
     * come from transparent_light1 on gradient themes, or from element 2 of
     * gradientColorsForTextSnippet on white themes, which needs the same three-entry array as
     * getSnippetTextDrawable.
     */
    public static Drawable getSnippetTextDrawableHighlight(Context c) {
        ThemeColorModel t = getThemeColorModel(c, PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME));


        if (t.gradientOrWhite)

            return DrawableUtils.createGradientDrawable(c, 0, Color.WHITE,
                    new int[]{R.color.highlight3, R.color.highlight3, R.color.transparent_light1}, null, gerRadius(c, "medium"), R.color.transparent_light1, 1);
        return DrawableUtils.createGradientDrawable(c, 0, Color.WHITE,
                new int[]{R.color.highlight3, R.color.highlight3, t.gradientColorsForTextSnippet[2]}, null, gerRadius(c, "medium"), t.gradientColorsForTextSnippet[2], 1);

    }

    /**
     * Returns the button-character radius in pixels from Dimens; both snippet drawables use it as
     * their corner radius.
     */
    public static int gerRadius(Context c, String w) {
        int rad = Dimens.getRadiusButtonCharInPX(c);

        return rad;
    }

    /**
     * Returns chartColor as a colour resource id, not a resolved colour; getThemeColor below gives
     * the same value through getCurrentThemeColorModel.
     */
    public static int getColorForChart(Context activity) {

        int theme = PrefsStore.getInt(activity, "pref key theme", DEFAULT_THEME);
        return getThemeColorModel(activity, theme).chartColor;
    }

    public static int getThemeColor(Context activity) {
        return getCurrentThemeColorModel(activity).chartColor;
    }

    /**
     * Name of the theme to return to when night mode ends; reads "Dark Purple" when nothing has
     * been saved.
     */
    public static String getSmartSavedThemeName(Context activity) {

        return PrefsStore.getString(activity, PREF_SMART_SAVED_THEME, "Dark Purple");
    }

    public static void setSmartSavedThemeName(Context activity, String themeName) {
        DebugLog.d("autonight", "setSmartSavedThemeName = " + themeName);
        PrefsStore.setString(activity, PREF_SMART_SAVED_THEME, themeName);
    }

    /**
     * True for gradient-backed themes. getDrawableTopicViewBackground uses it to choose between a
     * transparent and a white background.
     */
    public static boolean isGradient(Context activity) {
        return getThemeColorModel(activity, PrefsStore.getInt(activity, "pref key theme", DEFAULT_THEME)).gradientOrWhite;
    }

    /**
     * The icon pattern is VISIBLE only over gradient themes and GONE over white ones.
     */
    public static int showIconPatternBackground(Context activity) {
        return getThemeColorModel(activity, PrefsStore.getInt(activity, "pref key theme", DEFAULT_THEME)).gradientOrWhite ? View.VISIBLE : View.GONE;
    }

    /**
     * The view must contain all fourteen ids strip1 to strip14, since each found view is used
     * without a null check. Even indices take stripColors[0] and odd ones stripColors[1], so
     * strip1, strip3 and so on share the first colour. Each strip fetches the model again.
     */
    public static void setThemeStripBackground(Context activity, View view) {


        final View strip1 = view.findViewById(R.id.strip1);
        final View strip2 = view.findViewById(R.id.strip2);
        final View strip3 = view.findViewById(R.id.strip3);
        final View strip4 = view.findViewById(R.id.strip4);
        final View strip5 = view.findViewById(R.id.strip5);
        final View strip6 = view.findViewById(R.id.strip6);
        final View strip7 = view.findViewById(R.id.strip7);
        final View strip8 = view.findViewById(R.id.strip8);
        final View strip9 = view.findViewById(R.id.strip9);
        final View strip10 = view.findViewById(R.id.strip10);
        final View strip11 = view.findViewById(R.id.strip11);
        final View strip12 = view.findViewById(R.id.strip12);
        final View strip13 = view.findViewById(R.id.strip13);
        final View strip14 = view.findViewById(R.id.strip14);
        View[] views = new View[]{strip1, strip2, strip3, strip4, strip5, strip6, strip7, strip8, strip9, strip10, strip11, strip12, strip13, strip14};
        for (int i = 0; i < views.length; i++) {
            views[i].setBackgroundColor(i % 2 == 0 ? getVerticalStripColor(activity) : getVerticalStripColorDarker(activity));
        }

    }

    /**
     * Resolves the first strip colour, stripColors[0], from the current model.
     */
    private static int getVerticalStripColor(Context activity) {


        ThemeColorModel t = getThemeColorModel(activity, PrefsStore.getInt(activity, "pref key theme", DEFAULT_THEME));
        return activity.getResources().getColor(t.stripColors[0]);
    }

    /**
     * Resolves the second strip colour, stripColors[1], used for strip2, strip4 and so on.
     */
    private static int getVerticalStripColorDarker(Context activity) {

        ThemeColorModel t = getThemeColorModel(activity, PrefsStore.getInt(activity, "pref key theme", DEFAULT_THEME));
        return activity.getResources().getColor(t.stripColors[1]);
    }


    /**
     * Night mode is its own boolean preference, separate from the stored theme position.
     */
    private static boolean isNightMode(Context c) {
        return PrefsStore.getBoolean(c, "pref key night mode", false);
    }

    /**
     * In night mode returns the position of "Night", which is 21 in the list as built, since
     * Majesty and the generated themes come after it. Otherwise returns the stored position.
     */
    public static int getTheme(Context c) {
        if (isNightMode(c))
            return getThemeColorModelsIndex(c, "Night");
        return PrefsStore.getInt(c, "pref key theme", DEFAULT_THEME);
    }

    /**
     * Builds the full ordered list anew on every call, including a circleButton drawable for each
     * model. The order defines the stored positions: 21 named themes, then Majesty only under
     * series 4, then 46 generated pairs. Because Majesty sits before the generated themes, each
     * generated theme's position is one higher under series 4, so its stored number changes
     * meaning with the series. Entries must only be appended here, or the positions already stored
     * will point to different themes.
     */
    public static ArrayList<ThemeColorModel> getThemeColorModels(Context c) {
        ArrayList<ThemeColorModel> result = new ArrayList<ThemeColorModel>();


        // Constructor arguments in order: name, des, gradientOrWhite, gradientColors,
        // snippetBtnTextColor, statusBarColor, gradientColorsForTextSnippet,
        // gradientColorsForUpperBottomView, stripColors, textColorResultView, chartColor,
        // textColorQuestionHint, circleButton, specificPurposeTextColor1. In these literal entries
        // every colour int is a colour resource id.
        ThemeColorModel dark_Purple = (new ThemeColorModel(c, "Dark Purple", "Premium", true, new int[]{R.color.gradient_theme_color_11a, R.color.gradient_theme_color_11b}, R.color.White, R.color.gradient_theme_color_11a, null, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_11a, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_11b, R.color.gradient_theme_color_11c}, GradientDrawable.Orientation.TOP_BOTTOM, 0, R.color.gradient_theme_color_11b, 1)
                , new int[]{R.color.gradient_theme_color_11a, R.color.White}));

        result.add(dark_Purple);

        // Most named themes come in pairs: "... 1" with gradientOrWhite true and "... 2" with
        // false, sharing the same gradientColors. The white variant must supply a three-entry
        // snippet array.
        ThemeColorModel dark_Purple_2 = (new ThemeColorModel(c, "Dark Purple 2", "Free", false, new int[]{R.color.gradient_theme_color_11a, R.color.gradient_theme_color_11b}, R.color.gradient_theme_color_11a, R.color.gradient_theme_color_11a, new int[]{R.color.White, R.color.White, R.color.gradient_theme_color_11a}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.gradient_theme_color_11a, R.color.gradient_theme_color_11b}, R.color.White, R.color.gradient_theme_color_11b, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_11b, R.color.gradient_theme_color_11a}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_11b, R.color.White}));

        result.add(dark_Purple_2);

        ThemeColorModel classic1 = (new ThemeColorModel(c, "Classic 1", "Free", true, new int[]{R.color.brandColorLighter, R.color.brandColor}, R.color.brandColor, R.color.brandColor, new int[]{R.color.White, R.color.White, R.color.brandColor}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.stripColor1, R.color.stripColor2}, R.color.White, R.color.brandColorLighter, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.brandColorLighter, R.color.brandColor}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.brandColorLighter, R.color.White}));

        result.add(classic1);

        ThemeColorModel classic2 = (new ThemeColorModel(c, "Classic 2", "Free", false, new int[]{R.color.brandColorLighter, R.color.brandColor}, R.color.brandColor, R.color.brandColor, new int[]{R.color.White, R.color.White, R.color.brandColor}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.stripColor1, R.color.stripColor2}, R.color.White, R.color.brandColorLighter, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.brandColorLighter, R.color.brandColor}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.brandColorLighter, R.color.White}));

        result.add(classic2);

        ThemeColorModel amazon1 = (new ThemeColorModel(c, "Amazon 1", "Premium", true, new int[]{R.color.gradient_theme_color_5a, R.color.gradient_theme_color_5b}, R.color.gradient_theme_color_5a, R.color.gradient_theme_color_5b, new int[]{R.color.White, R.color.White, R.color.gradient_theme_color_5a}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_5b, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_5a, R.color.gradient_theme_color_5b}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_5a, R.color.white}));

        result.add(amazon1);

        ThemeColorModel amazon2 = (new ThemeColorModel(c, "Amazon 2", "Premium", false, new int[]{R.color.gradient_theme_color_5a, R.color.gradient_theme_color_5b}, R.color.gradient_theme_color_5a, R.color.gradient_theme_color_5b, new int[]{R.color.White, R.color.White, R.color.gradient_theme_color_5a}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_5b, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_5a, R.color.gradient_theme_color_5b}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_5a, R.color.white}));

        result.add(amazon2);

        ThemeColorModel rose1 = (new ThemeColorModel(c, "Rose 1", "Free", true, new int[]{R.color.red, R.color.redDarker}, R.color.redDarker, R.color.redDarker, new int[]{R.color.White, R.color.White, R.color.redDarker}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.redDarker, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.red, R.color.redDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.red, R.color.White}));

        result.add(rose1);

        ThemeColorModel rose2 = (new ThemeColorModel(c, "Rose 2", "Free", false, new int[]{R.color.red, R.color.redDarker}, R.color.redDarker, R.color.redDarker, new int[]{R.color.White, R.color.White, R.color.redDarker}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.redDarker, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.red, R.color.redDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.redDarker, R.color.White}));

        result.add(rose2);


        ThemeColorModel skyTheme1 = (new ThemeColorModel(c, "In the sky 1", "Premium", true, new int[]{R.color.cyan, R.color.cyanDarker}, R.color.cyanDarker, R.color.cyanDarker, new int[]{R.color.White, R.color.White, R.color.cyanDarker}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.cyanDarker, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.cyan, R.color.cyanDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.cyan, R.color.white}));


        result.add(skyTheme1);

        ThemeColorModel skyTheme2 = (new ThemeColorModel(c, "In the sky 2", "Premium", false, new int[]{R.color.cyan, R.color.cyanDarker}, R.color.cyanDarker, R.color.cyanDarker, new int[]{R.color.White, R.color.White, R.color.cyanDarker}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.cyanDarker, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.cyan, R.color.cyanDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.cyan, R.color.white}));


        result.add(skyTheme2);

        ThemeColorModel lavenderTheme = (new ThemeColorModel(c, "Lavender 1", "Premium", true, new int[]{R.color.purple, R.color.purpleDarker}, R.color.purpleDarker, R.color.purpleDarker, new int[]{R.color.White, R.color.White, R.color.purpleDarker}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.purpleDarker, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.purple, R.color.purpleDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.purple, R.color.White}));


        result.add(lavenderTheme);


        ThemeColorModel lavenderTheme2 = (new ThemeColorModel(c, "Lavender 2", "Premium", false, new int[]{R.color.purple, R.color.purpleDarker}, R.color.purpleDarker, R.color.purpleDarker, new int[]{R.color.White, R.color.White, R.color.purpleDarker}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.purpleDarker, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.purple, R.color.purpleDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.purple, R.color.White}));


        result.add(lavenderTheme2);

        ThemeColorModel freshOrangeTheme = (new ThemeColorModel(c, "Fresh orange 1", "Premium", true, new int[]{R.color.orange, R.color.orangeDarker}, R.color.orangeDarker, R.color.orangeDarker, new int[]{R.color.White, R.color.White, R.color.orange}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.orangeDarker, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.orange, R.color.orangeDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.orange, R.color.white}));


        result.add(freshOrangeTheme);

        ThemeColorModel freshOrangeTheme2 = (new ThemeColorModel(c, "Fresh orange 2", "Premium", false, new int[]{R.color.orange, R.color.orangeDarker}, R.color.orange, R.color.orangeDarker, new int[]{R.color.White, R.color.White, R.color.orange}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.orangeDarker, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.orange, R.color.orangeDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.orange, R.color.White}));


        result.add(freshOrangeTheme2);

        // Series 3 uses this model whenever the dark preference is on (see getThemeColorModel). It
        // is a gradient theme whose snippet entries are all translucent light and whose question
        // hint colour is white.
        ThemeColorModel silentNight = (new ThemeColorModel(c, "Silent Night", "Free", true, new int[]{R.color.gradient_theme_color_9a, R.color.gradient_theme_color_9b}, R.color.White, R.color.gradient_theme_color_9b, new int[]{R.color.transparent_light1, R.color.transparent_light1, R.color.transparent_light1}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_9b, R.color.White,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.red, R.color.redDarker}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_9b, R.color.White}));

        result.add(silentNight);


        ThemeColorModel deepOcean1 = (new ThemeColorModel(c, "Deep ocean 1", "Premium", true, new int[]{R.color.gradient_theme_color_8a, R.color.gradient_theme_color_8b}, R.color.gradient_theme_color_8b, R.color.gradient_theme_color_8b, new int[]{R.color.White, R.color.White, R.color.gradient_theme_color_8a}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_8b, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_8a, R.color.gradient_theme_color_8b}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_8a, R.color.White}));

        result.add(deepOcean1);

        ThemeColorModel deepOcean2 = (new ThemeColorModel(c, "Deep ocean 2", "Premium", false, new int[]{R.color.gradient_theme_color_8a, R.color.gradient_theme_color_8b}, R.color.gradient_theme_color_8b, R.color.gradient_theme_color_8b, new int[]{R.color.White, R.color.White, R.color.gradient_theme_color_8a}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_8b, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_8a, R.color.gradient_theme_color_8b}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_8a, R.color.White}));

        result.add(deepOcean2);

        ThemeColorModel tiffanysPinkTheme = (new ThemeColorModel(c, "Tiffany's Pink", "Premium", true, new int[]{R.color.gradient_theme_color_10a, R.color.gradient_theme_color_10b}, R.color.White, R.color.gradient_theme_color_10b, null, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_10a, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_10a, R.color.gradient_theme_color_10b}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_10b, R.color.white}));

        result.add(tiffanysPinkTheme);


        ThemeColorModel velvetTheme = (new ThemeColorModel(c, "Velvet", "Premium", true, new int[]{R.color.gradient_theme_color_12, R.color.gradient_theme_color_12b}, R.color.White, R.color.gradient_theme_color_12b, null, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_12b, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_12, R.color.gradient_theme_color_12b}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_12, R.color.White}));

        result.add(velvetTheme);


        ThemeColorModel akansTheme = (new ThemeColorModel(c, "Akans", "Premium", true, new int[]{R.color.gradient_theme_color_13, R.color.gradient_theme_color_13b}, R.color.White, R.color.gradient_theme_color_13b, null, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, R.color.gradient_theme_color_13, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.gradient_theme_color_13, R.color.gradient_theme_color_13b}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.gradient_theme_color_13, R.color.White}));

        result.add(akansTheme);


        // Target of switchToNightOrBack and of getTheme in night mode. Its gradient is black to
        // black, and textColorResultView is White.
        ThemeColorModel night = (new ThemeColorModel(c, "Night", "Premium", true, new int[]{R.color.black, R.color.black}, R.color.black, R.color.black, new int[]{R.color.White, R.color.White, R.color.black}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.black, R.color.black}, R.color.White, R.color.black, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{R.color.dark, R.color.black}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                , new int[]{R.color.black, R.color.White}));

        result.add(night);


        // Majesty is added only under series 4, and getThemeColorModelForSeries4Drop is the lookup
        // that finds it by name. Its chartColor and circleButton colours come from the series-4
        // couple colour ids for ThemeHelper2's current theme value.
        if (AppInfo.defineSeriesCode(c) == 4)
            result.add(new ThemeColorModel(c, "Majesty", "Free", true, new int[]{R.color.transparent, R.color.transparent}, R.color.White, R.color.textColorDark, null, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.dark, DrawableUtils.getBackgroundDropStyleCoupleColors_series4_colorID(c, ThemeHelper2.getThemeInt(c))[1], R.color.White,
                    DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{DrawableUtils.getBackgroundDropStyleCoupleColors_series4_colorID(c, ThemeHelper2.getThemeInt(c))[0], DrawableUtils.getBackgroundDropStyleCoupleColors_series4_colorID(c, ThemeHelper2.getThemeInt(c))[0]}, null, 0, R.color.white, 0)
                    , new int[]{R.color.transparent_dark0, R.color.white}));

        // Counter for the generated names; it is pre-incremented in the loop, so numbering starts
        // at 1.
        int i = 0;
        for (int[] colors : new int[][]{{R.color.stickyNote1, R.color.stickyNote1b},
                {R.color.stickyNote2, R.color.stickyNote2b},
                {R.color.stickyNote3, R.color.stickyNote3b},
                {R.color.stickyNote4, R.color.stickyNote4b},
                {R.color.stickyNote5, R.color.stickyNote5b},
                {R.color.stickyNote6, R.color.stickyNote6b},
                {R.color.stickyNote7, R.color.stickyNote7b},
                {R.color.stickyNote8, R.color.stickyNote8b},
                {R.color.stickyNote9, R.color.stickyNote9b},
                {R.color.stickyNote10, R.color.stickyNote10b},
                {R.color.stickyNote11, R.color.stickyNote11b},
                {R.color.stickyNote12, R.color.stickyNote12b},
                {R.color.stickyNote13, R.color.stickyNote13b},
                {R.color.stickyNote14, R.color.stickyNote14b},
                {R.color.stickyNote15, R.color.stickyNote15b},
                {R.color.stickyNote16, R.color.stickyNote16b},
                {R.color.stickyNote17, R.color.stickyNote17b},
                {R.color.flat2, R.color.flat2},
                {R.color.flat3, R.color.flat3},
                {R.color.flat4, R.color.flat4},
                {R.color.flat5, R.color.flat5},
                {R.color.flat6, R.color.flat6},
                {R.color.flat7, R.color.flat7},
                {R.color.flat8, R.color.flat8},
                {R.color.flat9, R.color.flat9},
                {R.color.flat10, R.color.flat10},
                {R.color.flat11, R.color.flat11},
                {R.color.flat12, R.color.flat12},
                {R.color.flat13, R.color.flat13},
                {R.color.flat14, R.color.flat14},
                {R.color.flat15, R.color.flat15},
                {R.color.gradient_1, R.color.gradient_1s},
                {R.color.gradient_2, R.color.gradient_2s},
                {R.color.gradient_3, R.color.gradient_3s},
                {R.color.gradient_4, R.color.gradient_4s},
                {R.color.gradient_5, R.color.gradient_5s},
                {R.color.gradient_6, R.color.gradient_6s},
                {R.color.gradient_7, R.color.gradient_7s},
                {R.color.gradient_8, R.color.gradient_8s},
                {R.color.gradient_9, R.color.gradient_9s},
                {R.color.gradient_10, R.color.gradient_10s},
                {R.color.gradient_11, R.color.gradient_11s},
                {R.color.gradient_12, R.color.gradient_12s},
                {R.color.gradient_13, R.color.gradient_13s},
                {R.color.gradient_14, R.color.gradient_14s},
                {R.color.gradient_15, R.color.gradient_15s},


        }) {

            // Each colour pair yields a gradient theme "Theme N" and, on the next line, a white
            // theme "Theme N (2)" that reuses the already-incremented N. Both use colors[1] for
            // snippet text, status bar, snippet stroke and chart, and colors[0] for
            // specificPurposeTextColor1. Example: the 17 sticky-note pairs become Themes 1 to 17,
            // so {flat2, flat2} becomes Theme 18 with a single-colour gradient, and the last pair
            // becomes Theme 46.
            result.add(new ThemeColorModel(c, "Theme " + ++i, "Free", true, new int[]{colors[0], colors[1]}, colors[1], colors[1], new int[]{R.color.White, R.color.White, colors[1]}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, colors[1], R.color.textColorForQuizInWhiteBackground,
                    DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{colors[0], colors[1]}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                    , new int[]{colors[0], R.color.White}));

            result.add(new ThemeColorModel(c, "Theme " + (i) + " (2)", "Free", false, new int[]{colors[0], colors[1]}, colors[1], colors[1], new int[]{R.color.White, R.color.White, colors[1]}, new int[]{R.color.transparent, R.color.transparent}, new int[]{R.color.White, R.color.lightGrayLighter}, R.color.textColorDark, colors[1], R.color.textColorForQuizInWhiteBackground,
                    DrawableUtils.createGradientDrawable(c, 1, Color.WHITE, new int[]{colors[0], colors[1]}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0)
                    , new int[]{colors[0], R.color.White}));

        }


        return result;
    }

    /**
     * Counts up before comparing, so the result is the 1-based position used by the preference:
     * "Classic 1" gives 3. Names are compared exactly and case-sensitively. With no match the loop
     * runs to the end and returns the list size, the position of the last entry.
     */
    public static int getThemeColorModelsIndex(Context c, String name) {

        int i = 0;
        for (ThemeColorModel t : getThemeColorModels(c)) {

            i++;
            if (t.name.contentEquals(name))
                break;
        }

        return i;
    }

    /**
     * Returns the first model whose name matches exactly, or null when none does; the list is
     * rebuilt for each search.
     */
    public static ThemeColorModel getThemeColorModels(Context c, String name) {

        for (ThemeColorModel t : getThemeColorModels(c))

        {
            if (t.name.contentEquals(name))
                return t;

        }

        return null;
    }

    /**
     * Series 3 ignores theme: it returns Silent Night while the dark preference is on and
     * AppPreferences.getInstanceTheme otherwise. Series 4 ignores theme and returns Majesty.
     * Series 1 and 2 index the list with theme − 1, so theme must lie between 1 and the list size,
     * or get throws IndexOutOfBoundsException. Example: theme 1 gives index 0, "Dark Purple". Any
     * other series code returns null, and most callers here dereference the result without a
     * check.
     */
    static ThemeColorModel getThemeColorModel(Context c, int theme) {
        int seriesCode = AppInfo.defineSeriesCode(c);
        switch (seriesCode) {
            case 3:
                return AppPreferences.isDark(c) ? getThemeColorModels(c, AppPreferences.isDark(c) ? "Silent Night" : "Rose 2") : AppPreferences.getInstanceTheme(c);
            case 4:
                return getThemeColorModelForSeries4Drop(c);
            case 1:
            case 2:
                ArrayList<ThemeColorModel> themeColorModels = getThemeColorModels(c);

                return themeColorModels.get(theme - 1);
        }
        return null;
    }

    /**
     * Finds the model by name, so the result is non-null only when the list includes Majesty,
     * which happens only under series 4.
     */
    public static ThemeColorModel getThemeColorModelForSeries4Drop(Context c) {
        return getThemeColorModels(c, "Majesty");
    }

    /**
     * Writes the position first and then, if asked, reads the current model back to save its name.
     * The order matters because getCurrentThemeColorModel reads the position just written. Under
     * series 3 or 4 the saved name is that series' own model, not the theme at the chosen
     * position.
     */
    public static void setTheme(Context activity, int themePosition, boolean setSmartSavedTheme) {
        DebugLog.d("autonight", "setTheme = " + setSmartSavedTheme);
        PrefsStore.setInt(activity, "pref key theme", themePosition);
        if (setSmartSavedTheme)
            setSmartSavedThemeName(activity, getCurrentThemeColorModel(activity).name);
    }

    /**
     * An unknown name resolves to the list size through getThemeColorModelsIndex, which selects
     * the last theme.
     */
    public static void setThemeByName(Context activity, String name, boolean setSmartSavedTheme) {
        setTheme(activity, getThemeColorModelsIndex(activity, name), setSmartSavedTheme);
    }

    /**
     * Entering night mode saves the current theme's name first, then applies Night with saving
     * off, so "Night" never overwrites the saved name. Leaving it applies the saved name and saves
     * it again. Example: on "Rose 1", switching to night stores "Rose 1" and sets position 21, and
     * switching back sets position 7.
     */
    public static void switchToNightOrBack(Context activity, boolean night) {
        if (night) {
            DebugLog.d("autonight", "switchToNightOrBack = " + night);
            setSmartSavedThemeName(activity, getCurrentThemeColorModel(activity).name);
            setThemeByName(activity, "Night", false);
        } else {
            DebugLog.d("autonight", "switchToNightOrBack = " + night);
            setThemeByName(activity, getSmartSavedThemeName(activity), true);
        }
    }

    /**
     * Resolves the stored position, or DEFAULT_THEME when nothing is stored, through
     * getThemeColorModel.
     */
    public static ThemeColorModel getCurrentThemeColorModel(Context activity) {
        return getThemeColorModel(activity, PrefsStore.getInt(activity, "pref key theme", DEFAULT_THEME));
    }

    /**
     * Cycles stored positions 1→2→3→4→5→DEFAULT_THEME. It reads with a default of 5, so with
     * nothing stored the next theme is DEFAULT_THEME. Any other stored position returns without
     * writing, so themes beyond 5 are left unchanged.
     */
    public static void switchTheme(Context c) {

        int theme = PrefsStore.getInt(c, "pref key theme", 5);
        switch (theme) {
            case 1:
                theme = 2;
                break;
            case 2:
                theme = 3;
                break;
            case 3:
                theme = 4;
                break;
            case 4:
                theme = 5;
                break;
            case 5:
                theme = DEFAULT_THEME;
                break;
            default:
                return;
        }
        PrefsStore.setInt(c, "pref key theme", theme);

    }

    /**
     * Parallel arrays in list order, where index i matches stored position i + 1. names holds
     * model names, sbNames holds each model's des ("Free" or "Premium"), and drawables holds a
     * swatch per theme built the same way as ThemeColorModel.getCircleTheme.
     */
    public static class ThemeEntries {

        public String[] names;
        public Drawable[] drawables;
        public String[] sbNames;

        ThemeEntries(Context c) {
            ArrayList<ThemeColorModel> result = getThemeColorModels(c);


            names = new String[result.size()];
            sbNames = new String[result.size()];
            drawables = new Drawable[result.size()];

            for (int i = 0; i < result.size(); i++) {
                names[i] = result.get(i).name;
                sbNames[i] = result.get(i).des;

                // Gradient themes get a swatch filled with gradientColors. White themes get a
                // white swatch outlined in gradientColors[0].
                drawables[i] = result.get(i).gradientOrWhite ? DrawableUtils.createGradientDrawable(c, 1,
                        Color.WHITE, result.get(i).gradientColors, null, 0, 0, 1) :
                        DrawableUtils.createGradientDrawable(c, 1,
                                Color.WHITE, new int[]{R.color.White, R.color.White}, null, 0, result.get(i).gradientColors[0], 2);


            }
        }
    }

    /**
     * Builds a new ThemeEntries each time, which also rebuilds the whole theme list.
     */
    public static ThemeEntries getThemes(Context c) {
        return new ThemeEntries(c);
    }

    /**
     * One theme's settings. Colour fields hold colour resource ids that the getters above resolve
     * when a colour value is needed. gradientOrWhite marks a gradient-backed theme (true) or a
     * white-backed one (false).
     */
    public static class ThemeColorModel {
        public final String name;
        /**
         * Element 0 is the colour the status bar uses when gradient is requested, the special top
         * bar's full-screen colour and the white-theme swatch outline.
         */
        public final int[] gradientColors;
        public final boolean gradientOrWhite;
        final int snippetBtnTextColor;
        final int statusBarColor;
        final int chartColor;
        final int[] stripColors;
        final int textColorResultView;
        //question hint text
        public int textColorQuestionHint;
        /**
         * Null for some gradient themes. Non-gradient themes need at least three entries, because
         * element 2 is read as the snippet stroke colour.
         */
        private final int[] gradientColorsForTextSnippet;
        /**
         * Two-entry pair: element 0 is the small requirement background and element 1 its text
         * colour.
         */
        public int[] specificPurposeTextColor1;
        final int[] gradientColorsForUpperBottomView;
        /**
         * Built together with the model, so each rebuild of the theme list creates new
         * circleButton drawables.
         */
        Drawable circleButton;
        /**
         * Holds "Free" or "Premium" for the listed themes; isPremium and ThemeEntries.sbNames read
         * it.
         */
        private final String des;


        ThemeColorModel(Context context,
                        String name, String des,
                        boolean gradientOrWhite,
                        int[] gradientColors,
                        int snippetBtnTextColor,
                        int statusBarColor,
                        int[] gradientColorsForTextSnippet,
                        int[] gradientColorsForUpperBottomView,
                        int[] stripColors,
                        int textColorResultView,
                        int chartColor,
                        int textColorQuestionHint,
                        Drawable circleButton, int[] specificPurposeTextColor1

        ) {
            this.name = name;
            this.des = des;
            this.gradientColors = gradientColors;
            this.snippetBtnTextColor = snippetBtnTextColor;
            this.statusBarColor = statusBarColor;
            this.gradientColorsForTextSnippet = gradientColorsForTextSnippet;
            this.gradientColorsForUpperBottomView = gradientColorsForUpperBottomView;
            this.stripColors = stripColors;
            this.textColorResultView = textColorResultView;
            this.chartColor = chartColor;
            this.textColorQuestionHint = textColorQuestionHint;
            this.circleButton = circleButton;
            this.gradientOrWhite = gradientOrWhite;
            this.specificPurposeTextColor1 = specificPurposeTextColor1;
        }


        /**
         * Builds the same swatch as ThemeEntries: filled with gradientColors for gradient themes,
         * white outlined in gradientColors[0] otherwise.
         */
        public Drawable getCircleTheme(Context c) {

            return gradientOrWhite ? DrawableUtils.createGradientDrawable(c, 1,
                    Color.WHITE, gradientColors, null, 0, 0, 1) :
                    DrawableUtils.createGradientDrawable(c, 1,
                            Color.WHITE, new int[]{R.color.White, R.color.White}, null, 0, gradientColors[0], 2);


        }


        /**
         * Compares ignoring case, so the "Premium" entries count as premium. A null des gives
         * false, since equalsIgnoreCase returns false for null.
         */
        public boolean isPremium() {
            return "premium".equalsIgnoreCase(des);
        }
    }

}
