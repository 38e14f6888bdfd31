/*
 * Shows a six-card introduction built on the onboarding library and styles it by the app's series
 * code. The finish button has two paths. If the activity was opened with the tour extra, it simply
 * closes. Otherwise it runs the first-run chain: theme picker, then an optional one-time language
 * dialog, then ActivityMain launched as the only activity in a new task. The tour extra is read
 * both in onCreate (button label) and in onFinishButtonPressed (which path to take), so both reads
 * must use the same key and default.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;

import app.callback.ActionCallback;
import app.ui.AppInfo;
import app.ui.LanguageManager;
import app.ui.PrefsStore;
import app.ui.ThemeHelper;
import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityOnBoarding extends AhoyOnboarderActivity {

    /**
     * Builds one card from title, description and image resource, then applies the background,
     * title and description colors. buildPages passes these colors as R.color resource ids, not
     * packed ARGB values.
     */
    private AhoyOnboarderCard createPage(Context context,
                           String title,
                           String description,
                           int imageResource,
                           int backgroundColor,
                           int titleColorInt,
                           int descriptionColorInt,
                           int titleTextSizeInt,
                           int descriptionTextSizeInt,
                           int w,
                           int h,
                           int[] margin)
    {
        AhoyOnboarderCard obPage = new AhoyOnboarderCard(title, description, imageResource);

        obPage.setBackgroundColor(backgroundColor);
        obPage.setTitleColor(titleColorInt);
        obPage.setDescriptionColor(descriptionColorInt);

        return obPage;
    }

    /**
     * Reads sizing values from integer resources once, then adds the cards in the order they
     * appear in the carousel. To add, remove or reorder a page, edit the add calls below.
     */
    private List<AhoyOnboarderCard> buildPages() {
        final List<AhoyOnboarderCard> pages = new ArrayList<>();

        // Width and height come from the same resource, so the image area is square.
        int w = getResources().getInteger(R.integer.onBoardingImageSize);
        int h = getResources().getInteger(R.integer.onBoardingImageSize);
        int onBoardingImageMarginTop = getResources().getInteger(R.integer.onBoardingImageMarginTop);
        // The first entry comes from the top-margin resource; the other three entries are fixed at
        // 20.
        int[] margin = new int[] {onBoardingImageMarginTop, 20, 20, 20};

        int tittleTextSize =  getResources().getInteger(R.integer.onBoardingTittleTextSize);
        int descriptionTextSize = getResources().getInteger(R.integer.onBoardingDesTextSize);

        // Every card uses the same transparent black background and white title and description.
        pages.add(createPage(this, "Focus on Sentences",  "Don't learn words, learn sentences", R.drawable.ic_ob_listening_512, R.color.black_transparent, R.color.white, R.color.white, tittleTextSize, descriptionTextSize, w, h, margin));
        pages.add(createPage(this, "Real-life Sentences", "Hundreds of commonly used sentences in daily life.", R.drawable.ic_ob_conversation2_512, R.color.black_transparent, R.color.white, R.color.white, tittleTextSize, descriptionTextSize, w, h, margin));
        pages.add(createPage(this, "Offline", "No connection required. \nYou can learn anywhere, anytime", R.drawable.ic_ob_offline_color_512, R.color.black_transparent, R.color.white, R.color.white, tittleTextSize, descriptionTextSize, w, h, margin));

        pages.add(createPage(this, "Smart Practice", "Sharpen your skill with powerful practice", R.drawable.ic_ob_exam_512, R.color.black_transparent, R.color.white, R.color.white, tittleTextSize, descriptionTextSize, w, h, margin));
        pages.add(createPage(this, "Theme & Color", "Stunning colors for your choice", R.drawable.ic_ob_night_512, R.color.black_transparent, R.color.white, R.color.white, tittleTextSize, descriptionTextSize, w, h, margin));

        pages.add(createPage(this, "Progress", "Tracking your improvement", R.drawable.ic_ob_search_color_512, R.color.black_transparent, R.color.white, R.color.white, tittleTextSize, descriptionTextSize, w, h, margin));

        return pages;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Pages are handed to the library only after super.onCreate has set up the base onboarding
        // activity.
        setOnboardPages(buildPages());
        // Typeface.createFromAsset throws if the font file is missing from assets, so renaming the
        // file breaks this screen at creation.
        setFont(Typeface.createFromAsset(this.getAssets(), "fonts/roboto-light.ttf"));

        // Series 1 to 3 use the current theme color as the background and series 4 uses a dark
        // gradient image. Any other code leaves the library's default background.
        int series = AppInfo.defineSeriesCode(this);


        if (series == 1 || series == 2 || series == 3) {
            setColorBackground(ThemeHelper.getThemeColor(this));
        } else if (series == 4) {
            setImageBackground(R.drawable.background_dark_gradient_drop);
        }

        showNavigationControls(true);
        setInactiveIndicatorColor(R.color.lightGray);
        setActiveIndicatorColor(R.color.white);

        String buttonText = "Get Started";
        Intent intent = getIntent();
        String pref_key_onboarding_tour = "pref key onboarding tour";
        // The extra defaults to false, so a normal first launch shows "Get Started", while a tour
        // reopened with the extra set to true shows "Back".
        boolean fromPref = intent.getBooleanExtra(pref_key_onboarding_tour, false);
        if (fromPref) {
            buttonText = "Back";
        }
        setFinishButtonTitle(buttonText);

        // The rounded drawable is applied only on API 16 and above; older devices keep the
        // library's default button look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setFinishButtonDrawableStyle(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.rounded_button));
        }
    }

    @Override
    public void onFinishButtonPressed() {
        Intent intent = getIntent();
        String pref_key_onboarding_tour = "pref key onboarding tour";
        boolean fromPref = intent.getBooleanExtra(pref_key_onboarding_tour, false);
        if (fromPref) {
            // On a replayed tour no preferences are written; the activity just closes and returns
            // to whatever started it.
            finish();
        }else {
            // Everything after theme selection happens inside this callback, so nothing is stored
            // and nothing is launched until the theme dialog reports back.
            ThemeHelper.actionSelectTheme(this.getApplicationContext(), this, new ActionCallback() {
                @Override
                public void action(boolean isLongAction) {
                    // The flag is stored before navigating, so it is set whether or not the
                    // language dialog follows.
                    PrefsStore.setBoolean(ActivityOnBoarding.this, "pref key select theme at beginning", true);
                    Intent intent = null;

                    // The language question is shown only when the app needs it and the stored
                    // flag is still true (default true on first read).
                    if (AppInfo.checkAppHaveToAskLanguage(ActivityOnBoarding.this) && PrefsStore.getBoolean(ActivityOnBoarding.this, "pref key ask language", true)) {
                        // The flag is cleared before the dialog appears, so the question is asked
                        // at most once even if the dialog's callback never runs.
                        PrefsStore.setBoolean(ActivityOnBoarding.this, "pref key ask language", false);
                        LanguageManager.showSelectLanguageDialog(ActivityOnBoarding.this, ActivityOnBoarding.this, new ActionCallback() {
                            @Override
                            public void action(boolean isLongAction) {
                                // NEW_TASK with CLEAR_TASK makes ActivityMain the only activity,
                                // so back from the main screen does not return to onboarding.
                                Intent intent = new Intent(ActivityOnBoarding.this, ActivityMain.class);
                                // Start as a new task on top of a cleared stack
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Close all Activities of the existing task
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        });
                        // Returning here stops the launch below from also running; on this path
                        // ActivityMain starts only from the language dialog's callback.
                        return;
                    }


                    // Reached when no language question is needed or it has already been asked.
                    intent = new Intent(ActivityOnBoarding.this, ActivityMain.class);
                    // Start as a new task on top of a cleared stack
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Close all Activities of the existing task
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });


        }
    }
}
