/*
 * Drives a three-tab bottom navigation bar whose titles, icons, colours, fonts and transition
 * animations depend on the app's series code. iniView must run first: it stores the listener,
 * fills the shared static tabTittle and tabIcons arrays through updateColor, and wires click
 * handlers on both the tab containers and their icons. Each click goes through actionSelectTab,
 * which restyles all three tabs via updateUITab, tells the NavTabListener which tab to show and
 * records currentTab. Opening tab 3 in series 1 and 2 can be gated behind an upgrade dialog, so
 * that selection may complete later in a billing callback or not at all.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import app.callback.ActionCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;
import com.talmeza.sentencemaster.sm.views.CustomFontTextView;

public class NavTabHelper {

    /**
     * Set by iniView and read by the switchTo methods, which pass whatever listener was last
     * registered to actionSelectTab; calling them before iniView hands it a null listener.
     */
    private static NavTabListener navTabHelperListener;
    /**
     * 1-based index of the selected tab, shared by every screen that uses the helper;
     * actionSelectTab reads it before overwriting it, so tab 2 knows which side it was reached
     * from.
     */
    public static int currentTab = 1;

    /**
     * Per tab, a {selected, unselected} pair of drawable ids; null until updateColor fills it for
     * series 1 to 4, and updateUITab indexes it without a null check.
     */
    public static int[][] tabIcons = null;
    /**
     * Three titles in tab order, filled by updateColor; while null, updateTabText shows empty text
     * and updateUITab hides the labels.
     */
    public static String[] tabTittle = null;


    public static final String SR1_TAB1 = "Playlist";
    public static final String SR1_TAB2 = "Practice";
    public static final String SR1_TAB3 = "Progress";

    public static final String SR1B_TAB1 = "Topic";
    public static final String SR1B_TAB2 = "History";
    public static final String SR1B_TAB3 = "Setting";

    public static final String SR3_TAB1 = "NEW";
    public static final String SR3_TAB2 = "LEARNED";
    public static final String SR3_TAB3 = "REMEMBERED";

    private static final String SR4_TAB1 = "Topics";
    private static final String SR4_TAB2 = "Collection";
    private static final String SR4_TAB3 = "Setting";

    /**
     * Series 4 uses plain fades; every other series slides tab 1 in from or out to the left, the
     * mirror of tab 2's right-hand slides, so moving between the two looks horizontal. isIn picks
     * the entering rather than the leaving animation.
     */
    public static int getTab1Anim(Context context, boolean isIn) {
        if (AppInfo.defineSeriesCode(context) != 4) {
            if (isIn) {
                return R.anim.slide_in_from_left_fade_in;
            } else {
                return R.anim.slide_out_to_left_fade_out;
            }
        } else {
            if (isIn) {
                return R.anim.fade_in_normal;
            } else {
                return R.anim.fade_out_normal;
            }
        }
    }

    /**
     * Counterpart of getTab1Anim for tab 2: slides to or from the right, or the slower fade pair
     * for series 4.
     */
    public static int getTab2Anim(Context context, boolean isIn) {
        if (AppInfo.defineSeriesCode(context) != 4) {
            if (isIn) {
                return R.anim.slide_in_from_right_fade_in;
            } else {
                return R.anim.slide_out_to_right_fade_out;
            }
        } else {
            if (isIn) {
                return R.anim.fade_in_normal_slow;
            } else {
                return R.anim.fade_out_normal_slow;
            }
        }
    }

    /**
     * Selects tab 1 from code rather than a tap, using the listener stored by iniView; the
     * callback receives action(false) once the switch is done.
     */
    public static void switchToListeningTab(Context context, Activity activity, View view, ActionCallback actionCallback) {
        actionSelectTab(context, activity, view, 1, navTabHelperListener, actionCallback);
    }

    public static void switchToPractiseTab(Context context, Activity activity, View view, ActionCallback actionCallback) {
        actionSelectTab(context, activity, view, 2, navTabHelperListener, actionCallback);
    }


    /**
     * Implemented by the host screen to swap content; selectTab2 gets hasAnim true only when the
     * bar arrives from tab 3.
     */
    public interface NavTabListener {
        void selectTab1();

        void selectTab2(boolean hasAnim);

        void selectTab3();
    }

    public static void iniView(Context context, Activity activity, View view, NavTabListener navTabListener) {
        // Kept statically for the switchTo methods, while the click lambdas below capture the
        // argument directly.
        navTabHelperListener = navTabListener;

        // set up tab titles, icons and background for the current series
        updateColor(context, view);

        // event listener
        View.OnClickListener onTab1Click = v -> {
            actionSelectTab(context, activity, view, 1, navTabListener, null);
        };

        View.OnClickListener onTab2Click = v -> {
            actionSelectTab(context, activity, view, 2, navTabListener, null);
        };

        View.OnClickListener onTab3Click = v -> {
            actionSelectTab(context, activity, view, 3, navTabListener, null);
        };

        view.findViewById(R.id.bottomTab1).setOnClickListener(onTab1Click);
        view.findViewById(R.id.bottomTab2).setOnClickListener(onTab2Click);
        view.findViewById(R.id.bottomTab3).setOnClickListener(onTab3Click);

        // Icons get the same handlers as their containers, so a tap on either the image or the
        // surrounding tab selects it.
        view.findViewById(R.id.bottomTab1Imv).setOnClickListener(onTab1Click);
        view.findViewById(R.id.bottomTab2Imv).setOnClickListener(onTab2Click);
        view.findViewById(R.id.bottomTab3Imv).setOnClickListener(onTab3Click);

        // Circular progress bars are shown for series 3 and explicitly set GONE for every other
        // series.
        if (AppInfo.quickCheckSeries(context, 3)) {
            view.findViewById(R.id.bottomTab1).findViewById(R.id.tabCircularProgressBar1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bottomTab2).findViewById(R.id.tabCircularProgressBar2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bottomTab3).findViewById(R.id.tabCircularProgressBar3).setVisibility(View.VISIBLE);

            updateCircleProgress(view);
        } else {
            view.findViewById(R.id.bottomTab1).findViewById(R.id.tabCircularProgressBar1).setVisibility(View.GONE);
            view.findViewById(R.id.bottomTab2).findViewById(R.id.tabCircularProgressBar2).setVisibility(View.GONE);
            view.findViewById(R.id.bottomTab3).findViewById(R.id.tabCircularProgressBar3).setVisibility(View.GONE);
        }
    }


    /**
     * For series 1 and 4 titles go through ResourceTranslator before display; other series show
     * the constants unchanged, for example "NEW" on series 3 tab 1. Indexes 0 to 2 rely on
     * tabTittle holding three entries, as each updateColor branch sets.
     */
    public static void updateTabText(Context context, View view) {

        if (AppInfo.quickCheckSeries(context, new int[]{1, 4})) {

            ((CustomFontTextView) view.findViewById(R.id.bottomTab1Tv)).setText(NavTabHelper.tabTittle != null ? ResourceTranslator.createTranslate(context, NavTabHelper.tabTittle[0]) : "");
            ((CustomFontTextView) view.findViewById(R.id.bottomTab2Tv)).setText(NavTabHelper.tabTittle != null ? ResourceTranslator.createTranslate(context, NavTabHelper.tabTittle[1]) : "");
            ((CustomFontTextView) view.findViewById(R.id.bottomTab3Tv)).setText(NavTabHelper.tabTittle != null ? ResourceTranslator.createTranslate(context, NavTabHelper.tabTittle[2]) : "");

        } else {
            ((CustomFontTextView) view.findViewById(R.id.bottomTab1Tv)).setText(NavTabHelper.tabTittle != null ? NavTabHelper.tabTittle[0] : "");
            ((CustomFontTextView) view.findViewById(R.id.bottomTab2Tv)).setText(NavTabHelper.tabTittle != null ? NavTabHelper.tabTittle[1] : "");
            ((CustomFontTextView) view.findViewById(R.id.bottomTab3Tv)).setText(NavTabHelper.tabTittle != null ? NavTabHelper.tabTittle[2] : "");

        }

    }

    /**
     * index is the 1-based selected tab: that tab takes column 0 of each [tab][state] colour, icon
     * and text-colour array, the others column 1. Example: index 2 gives tab 2 tabIcons[1][0],
     * while tabs 1 and 3 get tabIcons[0][1] and tabIcons[2][1].
     */
    public static void updateUITab(Context context, View view, int index) {
        // tabColors is non-null only for series 3, so other series keep the background the layout
        // gives each tab.
        if (tabColors(context) != null) {
            view.findViewById(R.id.bottomTab1).setBackgroundColor(context.getResources().getColor(index == 1 ? tabColors(context)[0][0] : tabColors(context)[0][1]));
        }

        if (tabColors(context) != null) {
            view.findViewById(R.id.bottomTab2).setBackgroundColor(context.getResources().getColor(index == 2 ? tabColors(context)[1][0] : tabColors(context)[1][1]));
        }

        if (tabColors(context) != null) {
            view.findViewById(R.id.bottomTab3).setBackgroundColor(context.getResources().getColor(index == 3 ? tabColors(context)[2][0] : tabColors(context)[2][1]));
        }

        ((ImageView) view.findViewById(R.id.bottomTab1Imv)).setImageResource(index == 1 ? tabIcons[0][0] : tabIcons[0][1]);
        ((ImageView) view.findViewById(R.id.bottomTab2Imv)).setImageResource(index == 2 ? tabIcons[1][0] : tabIcons[1][1]);
        ((ImageView) view.findViewById(R.id.bottomTab3Imv)).setImageResource(index == 3 ? tabIcons[2][0] : tabIcons[2][1]);

        // Labels are hidden entirely while no title set is loaded.
        view.findViewById(R.id.bottomTab1Tv).setVisibility(tabTittle != null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bottomTab2Tv).setVisibility(tabTittle != null ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bottomTab3Tv).setVisibility(tabTittle != null ? View.VISIBLE : View.GONE);
        // Series 1 and 4 mark the selected label by switching it to bold; other series keep every
        // label bold at 12sp and show selection through colour instead.
        if (AppInfo.quickCheckSeries(context, new int[]{1, 4})) {
            ((CustomFontTextView) view.findViewById(R.id.bottomTab1Tv)).setTypeface(index == 1 ? BrandingFonts.brandonBold(context) : BrandingFonts.brandonReg(context));
            ((CustomFontTextView) view.findViewById(R.id.bottomTab2Tv)).setTypeface(index == 2 ? BrandingFonts.brandonBold(context) : BrandingFonts.brandonReg(context));
            ((CustomFontTextView) view.findViewById(R.id.bottomTab3Tv)).setTypeface(index == 3 ? BrandingFonts.brandonBold(context) : BrandingFonts.brandonReg(context));
        } else {
            ((CustomFontTextView) view.findViewById(R.id.bottomTab1Tv)).setTypeface(BrandingFonts.brandonBold(context));
            ((CustomFontTextView) view.findViewById(R.id.bottomTab2Tv)).setTypeface(BrandingFonts.brandonBold(context));
            ((CustomFontTextView) view.findViewById(R.id.bottomTab3Tv)).setTypeface(BrandingFonts.brandonBold(context));
            ((CustomFontTextView) view.findViewById(R.id.bottomTab1Tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ((CustomFontTextView) view.findViewById(R.id.bottomTab2Tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            ((CustomFontTextView) view.findViewById(R.id.bottomTab3Tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        }

        ((CustomFontTextView) view.findViewById(R.id.bottomTab1Tv)).setTextColor(context.getResources().getColor(index == 1 ? NavTabHelper.textColor(context)[0][0] : NavTabHelper.textColor(context)[0][1]));
        ((CustomFontTextView) view.findViewById(R.id.bottomTab2Tv)).setTextColor(context.getResources().getColor(index == 2 ? NavTabHelper.textColor(context)[1][0] : NavTabHelper.textColor(context)[1][1]));
        ((CustomFontTextView) view.findViewById(R.id.bottomTab3Tv)).setTextColor(context.getResources().getColor(index == 3 ? NavTabHelper.textColor(context)[2][0] : NavTabHelper.textColor(context)[2][1]));

        // Titles are re-applied last so the labels match the current tabTittle after the
        // visibility changes above.
        updateTabText(context,view);
    }

    /**
     * Loads the per-series title and icon sets into the shared static arrays and styles the bar
     * container; series 1 and 2 choose between two title sets by AppInfo's design check but use
     * one icon set. Any other series code leaves the arrays as they were.
     */
    public static void updateColor(Context context, View view) {
        int seriesCode = AppInfo.defineSeriesCode(context);
        switch (seriesCode) {
            case 3:
                boolean isDarkMode = AppPreferences.isDark(context);
                // Series 3 follows the dark-mode preference for the bar background; its icons use
                // one drawable for both states, so selection shows only through tab background and
                // text colour.
                view.setBackgroundColor(context.getResources().getColor(isDarkMode ? R.color.black : R.color.white));
                tabTittle = new String[]{SR3_TAB1, SR3_TAB2, SR3_TAB3};

                tabIcons = new int[][]{
                        new int[]{R.drawable.ic_tag_yellow, R.drawable.ic_tag_yellow},
                        new int[]{R.drawable.ic_tag_blue, R.drawable.ic_tag_blue},
                        new int[]{R.drawable.ic_tag_red, R.drawable.ic_tag_red}};
                break;

            case 1:
            case 2:
                if (!AppInfo.defineAppIsSeries1ButHaveSeries4SimilarDesign(context)) {
                    tabTittle = new String[]{SR1_TAB1, SR1_TAB2, SR1_TAB3};

                    tabIcons = new int[][]{
                            new int[]{R.drawable.ic_playlist_48_dg, R.drawable.ic_playlist_48_lg},
                            new int[]{R.drawable.ic_practice_48_dg, R.drawable.ic_practice_48_lg},
                            new int[]{R.drawable.ic_progress_48_dg, R.drawable.ic_progress_48_lg}};
                } else {
                    tabTittle = new String[]{SR1B_TAB1, SR1B_TAB2, SR1B_TAB3};

                    tabIcons = new int[][]{
                            new int[]{R.drawable.ic_playlist_48_dg, R.drawable.ic_playlist_48_lg},
                            new int[]{R.drawable.ic_practice_48_dg, R.drawable.ic_practice_48_lg},
                            new int[]{R.drawable.ic_progress_48_dg, R.drawable.ic_progress_48_lg}};

                }
                break;
            case 4:
                view.setBackgroundColor(Color.BLACK);
                tabTittle = new String[]{SR4_TAB1, SR4_TAB2, SR4_TAB3};

                tabIcons = new int[][]{
                        new int[]{R.drawable.ic_learning_48_lt, R.drawable.ic_learning_48_dk},//topics
                        new int[]{R.drawable.ic_collection_60_lt, R.drawable.ic_collection_60_dk},//collections
                        new int[]{R.drawable.ic_settings_filled_50_lt, R.drawable.ic_settings_filled_50_dk}};//settings


                // Series 4 adds 5dp of top and bottom padding, converted to pixels for the current
                // display.
                view.setPadding(0, Dimens.dpToPx(context, 5), 0, Dimens.dpToPx(context, 5));


                break;


        }
    }


    private static void updateCircleProgress(View view) {

    }

    /**
     * Background colours per tab as {selected, unselected}, following the dark-mode preference;
     * only series 3 defines them, and updateUITab treats null as leave the backgrounds alone.
     */
    private static int[][] tabColors(Context context) {
        if (AppInfo.quickCheckSeries(context, 3)) {
            return new int[][]{
                    new int[]{AppPreferences.isDark(context) ? R.color.transparent1 : R.color.whiteBlue, AppPreferences.isDark(context) ? R.color.transparent : R.color.white},
                    new int[]{AppPreferences.isDark(context) ? R.color.transparent1 : R.color.whiteBlue, AppPreferences.isDark(context) ? R.color.transparent : R.color.white},
                    new int[]{AppPreferences.isDark(context) ? R.color.transparent1 : R.color.whiteBlue, AppPreferences.isDark(context) ? R.color.transparent : R.color.white},
            };
        }
        return null;
    }


    /**
     * Text colours per tab as {selected, unselected}. The default branch covers series 1, 2 and
     * any unknown code; series 3 gives each tab its own colour in both states and both modes;
     * series 4 uses white when selected and dark otherwise.
     */
    private static int[][] textColor(Context context) {
        int seriesCode = AppInfo.defineSeriesCode(context);
        switch (seriesCode) {
            default:
                return new int[][]{
                        new int[]{R.color.textColor_dark, R.color.tvColorLightGray},
                        new int[]{R.color.textColor_dark, R.color.tvColorLightGray},
                        new int[]{R.color.textColor_dark, R.color.tvColorLightGray},
                };
            case 3:
                if (AppPreferences.isDark(context)) {
                    return new int[][]{
                            new int[]{R.color.s3Tab1TextColor, R.color.s3Tab1TextColor},
                            new int[]{R.color.s3Tab2TextColor, R.color.s3Tab2TextColor},
                            new int[]{R.color.s3Tab3TextColor, R.color.s3Tab3TextColor},
                    };
                } else {
                    return new int[][]{
                            new int[]{R.color.s3Tab1TextColor, R.color.s3Tab1TextColor},
                            new int[]{R.color.s3Tab2TextColor, R.color.s3Tab2TextColor},
                            new int[]{R.color.s3Tab3TextColor, R.color.s3Tab3TextColor},
                    };
                }
            case 4:
                return new int[][]{
                        new int[]{R.color.textColorWhite, R.color.textColor_dark},
                        new int[]{R.color.textColorWhite, R.color.textColor_dark},
                        new int[]{R.color.textColorWhite, R.color.textColor_dark},
                };
        }
    }


    /**
     * Central selection routine behind taps and the switchTo methods. The order is restyle, notify
     * the listener, update currentTab, then the optional callback; tab 2 reads currentTab before
     * it is overwritten.
     */
    private static void actionSelectTab(Context context, Activity activity, View bottomNavTab, int index, NavTabListener navTabHelperListener, ActionCallback customActionListener) {
        switch (index) {
            case 1:
                updateUITab(context, bottomNavTab, index);
                // Tab 1 notifies the listener even when it is already the current tab.
                navTabHelperListener.selectTab1();
                currentTab = 1;
                if (customActionListener != null) {
                    customActionListener.action(false);
                }

                break;
            case 2:
                updateUITab(context, bottomNavTab, index);
                // Reselecting tab 2 does not notify the listener; hasAnim is true only when coming
                // from tab 3, so currentTab 3 gives selectTab2(true) and currentTab 1 gives
                // selectTab2(false).
                if (currentTab != 2) {
                    navTabHelperListener.selectTab2(currentTab > 2);
                }
                currentTab = 2;
                if (customActionListener != null) {
                    customActionListener.action(false);
                }
                break;
            case 3:
                int seriesCode = AppInfo.defineSeriesCode(context);
                switch (seriesCode) {
                    case 1:
                    case 2:
                        // In series 1 and 2, tab 3 opens at once only when DevModeHelper reports
                        // the "access progress tab" mode; otherwise the upgrade dialog decides.
                        if(DevModeHelper.isOnOtherMode(context,"access progress tab")){
                            updateUITab(context, bottomNavTab, index);
                            navTabHelperListener.selectTab3();
                            currentTab = 3;
                        } else {

                            // Selection is deferred to the billing callback: the bar, listener and
                            // currentTab change only when takeAction reports a subscription, and
                            // actionReject leaves the previous tab in place.
                            BillingHelper.showUpgradeDialog(false,context, activity, true, new BillingHelper.ActionCallback() {
                                @Override
                                public void takeAction(boolean haveSubscription) {
                                    if (haveSubscription) {
                                        updateUITab(context, bottomNavTab, index);
                                        navTabHelperListener.selectTab3();
                                        currentTab = 3;
                                        if (customActionListener != null) {
                                            customActionListener.action(false);

                                        }}}
                                @Override
                                public void actionReject() {}
                            });
                            return;
                        }
                        break;

                    case 3:
                    // Series 3 and 4 open tab 3 without any purchase check; for a series code
                    // outside 1 to 4, a tab 3 tap changes nothing.
                    case 4:
                        updateUITab(context, bottomNavTab, index);
                        navTabHelperListener.selectTab3();
                        currentTab = 3;
                        if (customActionListener != null) {
                            customActionListener.action(false);
                        }
                        break;
                }
        }
    }
}
