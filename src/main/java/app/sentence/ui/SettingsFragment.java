/*
 * Builds a settings screen as a vertical list of rows, each a SettingItem, and chooses which rows
 * appear from the series code returned by AppInfo.defineSeriesCode and from a few remote config
 * flags. onCreate caches a weak activity reference and the application context, and onCreateView
 * inflates the layout. onViewCreated then calls setupViews, which picks colors and calls
 * refreshItems to rebuild the whole list through buildSettingItems. Each row's listener writes its
 * value through AppSettings, PrefsStore or AppPreferences and updates that row's own text, while a
 * language change rebuilds every row. onStart wires the sign-in views, and FirebaseUI sign-in
 * results return through signInLauncher to onSignInResult.
 */
package app.sentence.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.ui.AppCheckUtil;
import app.ui.AppInfo;
import app.ui.AppPreferences;
import app.ui.AppSettings;
import app.ui.ArrayUtils;
import app.ui.AuthHelper;
import app.sentence.learning.core.util.DataResetHelper;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.FirebaseConfigHelper;
import app.ui.InAppReviewHelper;
import app.ui.LanguageManager;
import app.ui.PlaySpeedHelper;
import app.ui.PrefsStore;
import app.ui.QuestionKindHelper;
import app.ui.SentenceTranslator;
import app.ui.TargetHelper;
import app.ui.ThemeHelper;
import app.ui.ThemeHelper2;
import app.ui.ToastHelper;
import app.ui.TopicPanel;
import app.ui.ResourceTranslator;
import app.ui.TtsHelper;
import app.ui.ViewHelper;

import app.callback.ActionCallback;
import app.callback.ClickCallback;
import app.callback.GroupSelectListener;
import app.sentence.learning.core.callback.ItemClickListener;
import app.callback.ListDialogCallback;
import app.listener.NumberPickListener;
import app.english.learning.core.callback.TakeActionListener;
import app.sentence.learning.core.callback.ToggleListener;

import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityFragmentContainer;
import com.talmeza.sentencemaster.sm.activities.ActivityMasterAction;
import com.talmeza.sentencemaster.sm.billing.ActivityPremium;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;
import com.talmeza.sentencemaster.sm.views.CustomView10WordsRow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Fields are filled in lifecycle order. activityRef and applicationContext are set in onCreate,
 * rootView in onCreateView, and textColor with buttonDrawable in setupViews. buildSettingItems
 * reads all of them, so it cannot run before onViewCreated has called setupViews.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in setupViews only for series codes 1 to 4. For any other code it keeps the int
     * default of 0, and buildColorStyle passes that 0 on to every row.
     */
    private int textColor;
    /**
     * Assigned in setupViews for series codes 1 to 4, otherwise still null. Each ColorStyle built
     * from it hands the same Drawable object to every row's action button.
     */
    private Drawable buttonDrawable;
    /**
     * Weak so the fragment's rows and callbacks do not keep the host activity reachable on their
     * own. It is passed into every SettingItem, and code that needs an Activity calls get() on it
     * at click time.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Preference reads and writes, toasts and most helper calls go through this context, which is
     * taken from the activity in onCreate. onDestroy sets it to null, so callbacks that fire after
     * that point see null.
     */
    private Context applicationContext;

    private TtsHelper ttsHelper;
    /**
     * Set in onCreateView and read by buildSettingItems, setupViews, the toggle callbacks and the
     * sign-in code through findViewById. Every method that touches it must run after onCreateView.
     */
    private View rootView;
    /**
     * Registering in the field initializer runs during construction, before the fragment is
     * created, which registerForActivityResult requires. The result of each FirebaseUI sign-in
     * flow started with this launcher is delivered to onSignInResult.
     */
    private final ActivityResultLauncher<Intent> signInLauncher =
            registerForActivityResult(new FirebaseAuthUIActivityResultContract(),
                    this::onSignInResult);

    public static class PlaceholderCallback implements ActionCallback {
        public int position;

        @Override
        public void action(boolean b) {
            throw null;
        }
    }

    /**
     * Runs only from the Reset data row, after the upgrade dialog reports takeAction. It clears
     * data through DataResetHelper using the application context and then confirms with a toast.
     */
    private void resetData() {
        DataResetHelper.reset(applicationContext);
        ToastHelper.toast("Reset!", true, applicationContext);
    }

    /**
     * Counts taps on the first heading row. Because it lives on the fragment and is never reset,
     * it survives refreshItems rebuilds, so from the tenth tap onward every further tap opens the
     * password dialog again.
     */
    private int devModeIdClickCount = 0;


    /**
     * Returns a new ColorStyle on each call, built from whatever textColor and buttonDrawable hold
     * at that moment. It therefore reflects setupViews' choice only when called after it.
     */
    private SettingItem.ColorStyle buildColorStyle() {
        return new SettingItem.ColorStyle(textColor, buttonDrawable);
    }

    // Whether the items guarded by the given flag are shown in the current app series
    private boolean flagShouldShow(int flag) {
        // The series code is looked up again on every call rather than cached. For example, with
        // series code 2, flag 0 and flag 12 return true, while flags 1, 3, 13 and 14 return false.
        int currentSeriesCode = AppInfo.defineSeriesCode(applicationContext);
        switch (flag) {
            case 0:
                // Flag 0 is the widest group and covers all four known series codes.
                return currentSeriesCode == 1 || currentSeriesCode == 2 || currentSeriesCode == 3 || currentSeriesCode == 4;
            case 1:
                return currentSeriesCode == 1;
            case 2:
                return currentSeriesCode == 2;
            case 3:
                return currentSeriesCode == 3;
            case 4:
                return currentSeriesCode == 4;
            case 12:
                // Two-digit flags pair series 1 with one other series. Flag 12 means series 1 or
                // 2, 13 means 1 or 3, and 14 means 1 or 4.
                return currentSeriesCode == 1 || currentSeriesCode == 2;
            case 13:
                return currentSeriesCode == 1 || currentSeriesCode == 3;
            case 14:
                return currentSeriesCode == 1 || currentSeriesCode == 4;

            // A flag with no case, for example -1 or 100, reaches this default and returns false
            // for every series code.
            default:
                return false;
        }
    }

    /**
     * Replaced with a fresh view on every buildSettingItems call, even for series where it is not
     * added to the list.
     */
    private SettingItem progressLevelItem;
    /**
     * Kept as a field so the asynchronous AppCheckUtil callback can reach the version row's
     * sub-heading after buildSettingItems has returned.
     */
    private SettingItem versionItem;

    /**
     * Each call inflates brand-new row views. The order of the add calls is the order on screen.
     * The method also has side effects: it sets tvGoPremium's visibility and replaces
     * progressLevelItem and versionItem. The caller, refreshItems, clears the container before
     * adding the result.
     */
    private ArrayList<SettingItem> buildSettingItems() {
        ArrayList<SettingItem> settingItems = new ArrayList<>();

        // The view is inflated with a null parent. getActivity() is passed as the context, so the
        // view-wrapping SettingItem constructor sees an Activity and can build its own weak
        // reference for target dialogs.
        progressLevelItem = SettingItem.createFromView(getActivity(), getLayoutInflater().inflate(R.layout.view_custom_progress_level_system, null), getLayoutInflater(), buildColorStyle());

        int currentSeriesCode = AppInfo.defineSeriesCode(applicationContext);

        // The general-setting heading is the only heading with a click listener. Its taps drive
        // the hidden developer-mode entry below.
        settingItems.add(SettingItem.createHeadingItem(activityRef, applicationContext, getLayoutInflater(),
                ResourceTranslator.createTranslateByID(applicationContext, R.string.generalSetting), "", buildColorStyle(),
                new ItemClickListener() {
                    @Override
                    public void onItemClick(SettingItem settingItem) {
                        // The count is incremented before the check, so the tenth tap is the first
                        // one that reaches the password dialog.
                        devModeIdClickCount++;
                        if (devModeIdClickCount >= 10) {
                            DialogHelper.enterPasswordToContinue(getActivity(), "YOUR_DEV_MODE_PASSWORD", "Contact us to get password", new ActionCallback() {
                                @Override
                                public void action(boolean b) {
                                    // Runs only when DialogHelper accepts the entered password.
                                    ToastHelper.toast("Dev mode is on.", true, applicationContext);
                                    // The flag is persisted, but the Master mode row is added only
                                    // when buildSettingItems runs again, because
                                    // DevModeHelper.isOnDevMode is read at build time.
                                    DevModeHelper.setDevMode(applicationContext, true);
                                }
                            });
                        }
                    }
                }));

        // Flag 0 matches series codes 1 to 4, so the premium link is shown for those and hidden
        // for every other code.
        if (flagShouldShow(0)) {
            rootView.findViewById(R.id.tvGoPremium).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tvGoPremium).setVisibility(View.GONE);
        }


        if (flagShouldShow(0)) {
            // Only for the japanese language setting. The row's value reads Kanji when the stored
            // preference is true, and true is also its default.
            if (AppInfo.getLanguage().equals("japanese")) {
                settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Character",
                        AppSettings.getAppSetting(applicationContext, "pref key japanese kana", true) ? "Kanji" : "Hiragana",
                        ResourceTranslator.createTranslateByID(applicationContext, R.string.change),
                        buildColorStyle(), new ItemClickListener() {
                            @Override
                            public void onItemClick(SettingItem settingItem) {
                                // The two non-null callbacks map in order to the two labels: the
                                // first sets Kanji and the second sets Hiragana. The remaining
                                // null arguments leave no further options.
                                DialogHelper.showCustomContextMenu(getActivity(), true, "Kanji", "Hiragana", null, null, null, -1, -1, -1, -1, -1, new ClickCallback() {
                                    @Override
                                    public void onClick() {
                                        settingItem.subValueText.setText("Kanji");
                                        // True stores the Kanji choice. The row's text is updated
                                        // directly, without a rebuild, and the toast asks for an
                                        // app restart before the change takes effect.
                                        AppSettings.setAppSetting(applicationContext, "pref key japanese kana", true);
                                        ToastHelper.toast(getContext(), "Please restart the app the apply the change", true);
                                    }
                                }, new ClickCallback() {
                                    @Override
                                    public void onClick() {
                                        settingItem.subValueText.setText("Hiragana");
                                        AppSettings.setAppSetting(applicationContext, "pref key japanese kana", false);
                                        ToastHelper.toast(getContext(), "Please restart the app the apply the change", true);
                                    }
                                }, null, null, null);
                            }
                        }));
            }
        }

        if (flagShouldShow(1)) {
            settingItems.add(progressLevelItem);
        }

        // Shown for series 1 unless the language is the grammar-practice one, for which no theme
        // row is built.
        if (flagShouldShow(1) && !AppInfo.getLanguage().equals("English Grammar Practice")) {
            // The stored theme number is 1-based while names is 0-based. A stored theme of 3
            // therefore shows names[2].
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Theme",
                    ThemeHelper.getThemes(applicationContext).names[ThemeHelper.getTheme(applicationContext) - 1],
                    ResourceTranslator.createTranslateByID(applicationContext, R.string.change),
                    buildColorStyle(), new ItemClickListener() {
                        @Override
                        public void onItemClick(SettingItem settingItem) {
                            String[] themeNames = ThemeHelper.getThemes(applicationContext).names;
                            String[] themeDescriptions = ThemeHelper.getThemes(applicationContext).sbNames;
                            Drawable[] themeDrawables = ThemeHelper.getThemes(applicationContext).drawables;

                            // Converts the stored 1-based theme into the dialog's 0-based
                            // preselected index. For example, a stored 1 preselects entry 0.
                            int selectedTheme = PrefsStore.getInt(applicationContext, "pref key theme", ThemeHelper.DEFAULT_THEME) - 1;

                            DialogHelper.showCustomListDialog(getActivity(), "Select theme", themeNames, themeDescriptions, null, themeDrawables, null, selectedTheme, new ListDialogCallback() {
                                @Override
                                public void action(DialogInterface dialog, String[] selectedValues, final int selectedIndex) {
                                    // The first two themes (indexes 0 and 1) apply directly. Index
                                    // 2 and above go through the upgrade dialog. For example,
                                    // picking the third theme gives index 2, which opens the
                                    // upgrade dialog, and takeAction then stores theme 3.
                                    if (selectedIndex > 1) {
                                        BillingHelper.showUpgradeDialog(false, applicationContext, getActivity(), true, new BillingHelper.ActionCallback() {
                                            @Override
                                            public void actionReject() {
                                                // Declining the upgrade closes the host activity
                                                // without changing the theme.
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void takeAction(boolean isPaidUser) {
                                                // selectedIndex is final, so this callback, which
                                                // fires later, still sees the dialog's choice. The
                                                // theme is stored 1-based, hence the +1.
                                                settingItem.subValueText.setText(ThemeHelper.getThemes(applicationContext).names[selectedIndex]);
                                                ThemeHelper.setTheme(applicationContext, selectedIndex + 1, true);
                                                ThemeHelper.setStatusBarColor(activityRef.get(), rootView.findViewById(R.id.layout_app_bar), rootView.findViewById(R.id.view_playController), 0, false);
                                                // RESULT_OK is set before finish() so the activity
                                                // that opened this screen receives it when this one
                                                // closes.
                                                getActivity().setResult(Activity.RESULT_OK);
                                                getActivity().finish();
                                            }
                                        });
                                    } else {
                                        // The same steps as the paid path in takeAction: update
                                        // the label, store the theme as index plus one, recolor
                                        // the bars, return RESULT_OK and finish.
                                        settingItem.subValueText.setText(ThemeHelper.getThemes(applicationContext).names[selectedIndex]);
                                        ThemeHelper.setTheme(applicationContext, selectedIndex + 1, true);
                                        ThemeHelper.setStatusBarColor(activityRef.get(), rootView.findViewById(R.id.layout_app_bar), rootView.findViewById(R.id.view_playController), 0, false);
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }
                                }
                            }, "", null);
                        }
                    }));
        }

        // Series 4 uses ThemeHelper2, which works with 0-based theme numbers throughout.
        if (flagShouldShow(4)) {
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Theme",
                    ThemeHelper2.getThemeName(applicationContext),
                    ResourceTranslator.createTranslateByID(applicationContext, R.string.change),
                    buildColorStyle(), new ItemClickListener() {
                        @Override
                        public void onItemClick(final SettingItem settingItem) {
                            // The preselected entry comes from ThemeHelper2.getThemeInt. No
                            // description array is passed, only names and drawables.
                            DialogHelper.showCustomListDialog(getActivity(), "Select theme", ThemeHelper2.getThemeNames(), null, null, ThemeHelper2.getThemeDrawables(applicationContext), null, ThemeHelper2.getThemeInt(getContext()), new ListDialogCallback() {
                                @Override
                                public void action(DialogInterface dialog, String[] selectedValues, final int selectedIndex) {
                                    // The 0-based index is stored unchanged, with no +1. The row's
                                    // label is not updated here, so it shows the new name only
                                    // after the list is rebuilt.
                                    ThemeHelper2.setThemeInt(applicationContext, selectedIndex);
                                }
                            }, "", null);
                        }
                    }));
        }

        // Series 3 only. The switch starts from AppPreferences.isDark.
        if (flagShouldShow(3)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), ResourceTranslator.createTranslateByID(applicationContext, R.string.dark_theme),
                    "", AppPreferences.isDark(applicationContext), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            // Three preferences change together. Turning dark on, for example,
                            // stores isDark true, light mode false and show colors false.
                            AppPreferences.setIsDark(applicationContext, isChecked);
                            PrefsStore.setBoolean(applicationContext, "pref key light mode", !isChecked);
                            PrefsStore.setBoolean(applicationContext, "pref key show colors", false);
                        }
                    }));
        }

        // Series 3 only. The toggle writes AppPreferences' shuffle flag and nothing else.
        if (flagShouldShow(3)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), ResourceTranslator.createTranslateByID(applicationContext, R.string.shuffle_data),
                    "", AppPreferences.isShuffleData(applicationContext), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            AppPreferences.setShuffleData(applicationContext, isChecked);
                        }
                    }));
        }

        // Language
        settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Language",
                LanguageManager.getNativeLanguageSetting(applicationContext),
                ResourceTranslator.createTranslateByID(applicationContext, R.string.change),
                buildColorStyle(), new ItemClickListener() {
                    @Override
                    public void onItemClick(SettingItem settingItem) {
                        // LanguageManager shows its own picker. The callback below runs once a
                        // language has been chosen.
                        LanguageManager.showSelectLanguageDialog(getActivity(), getActivity(), new ActionCallback() {
                            @Override
                            public void action(boolean b) {
                                // The row's text is read back from LanguageManager rather than
                                // taken from the dialog, so it shows what was actually stored.
                                settingItem.subValueText.setText(LanguageManager.getNativeLanguageSetting(applicationContext));

                                // QuestionKindHelper first adjusts the saved question kind for the
                                // new language, before the check below reads it.
                                QuestionKindHelper.actionFixQuestionKindIssuePotentiallyHappenWhenChangingLanguage(applicationContext);

                                // When the new native language has no sentence translation support
                                // and the saved kind is either translation-choice variant, the
                                // kind falls back to rearranging words. Any other saved kind is
                                // kept.
                                if (!SentenceTranslator.checkIfSupportSentenceNativeTranslation(applicationContext) && (QuestionKindHelper.getSavedQuestionKind(applicationContext, null).equals("Select the correct sentence's translation") || QuestionKindHelper.getSavedQuestionKind(applicationContext, null).equals("Select the correct sentence's translation (2)"))) {
                                    QuestionKindHelper.setSavedQuestionKind(applicationContext, "Rearrange words to make a correct sentence/phrase");
                                }


                                // A full rebuild is needed because row labels pass through
                                // ResourceTranslator, and every row must be re-created to pick up
                                // the new language.
                                refreshItems();
                            }
                        });
                    }
                }));

        if (flagShouldShow(3)) {
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Note colors",
                    "Click to change",
                    ResourceTranslator.createTranslateByID(applicationContext, R.string.change),
                    buildColorStyle(), new ItemClickListener() {
                        @Override
                        public void onItemClick(SettingItem settingItem) {
                            // Opens the generic fragment container, which receives the fragment to
                            // show by name through this intent extra.
                            Intent intent = new Intent(applicationContext, ActivityFragmentContainer.class);
                            intent.putExtra("intent extra fragment name", "FragmentNoteColor");
                            startActivity(intent);
                        }
                    }));
        }


        if (flagShouldShow(3)) {
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Topic",
                    TopicPanel.getTopicIdentifierForDialogSentencePackage(applicationContext),
                    ResourceTranslator.createTranslateByID(applicationContext, R.string.change),
                    buildColorStyle(), new ItemClickListener() {
                        @Override
                        public void onItemClick(SettingItem settingItem) {
                            // Picks between alphabetical and group ordering for topics. The row's
                            // text is not updated in the callbacks, so the new value shows only
                            // after a rebuild.
                            DialogHelper.showCustomContextMenu(activityRef.get(), true, "Alphabetical order", "Group", null, null, null, -1, -1, -1, -1, -1, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    TopicPanel.setTopicIdentifierForDialogSentencePackage(applicationContext, "Alphabetical order");
                                }
                            }, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    TopicPanel.setTopicIdentifierForDialogSentencePackage(applicationContext, "Group");
                                }
                            }, null, null, null);
                        }
                    }));
        }


        if (flagShouldShow(3)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Auto move note",
                    "Auto move note when reached goal",
                    AppSettings.getAppSetting(applicationContext, "pref key auto move note", true), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            // Defaults to true when the preference has never been set, matching
                            // the initial switch state read above.
                            AppSettings.setAppSetting(applicationContext, "pref key auto move note", isChecked);
                        }
                    }));
        }


        if (flagShouldShow(3)) {
            // The initial state comes from AppSettings.reviewModeIsON, while the toggle writes the
            // review mode preference key directly.
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Review schedule",
                    "Strengthen your remembering with review",
                    AppSettings.reviewModeIsON(applicationContext), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(applicationContext, "pref key review mode", isChecked);
                        }
                    }));
        }

        // Added only for series 1 when AppInfo reports a Chinese-learning app. Pinyin defaults to
        // shown.
        if (flagShouldShow(1) && AppInfo.checkAppIsLearningChineseApp(applicationContext)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Show/hide pinyin in playlist",
                    "", AppSettings.getAppSetting(applicationContext, "show pinyin", true),
                    buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(applicationContext, "show pinyin", isChecked);
                        }
                    }));
        }


        // Flag 13 matches series codes 1 and 3, so the Practice heading appears for both.
        if (flagShouldShow(13)) {
            settingItems.add(SettingItem.createHeadingItem(activityRef, applicationContext, getLayoutInflater(), "Practice", "", buildColorStyle(), null));
        }


        if (flagShouldShow(1)) {
            // These switches store negative flags: turning a switch on suppresses the effect
            // sound, sentence audio or star effect named by its key. All default to off, meaning
            // the effect plays.
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Turn off all effect sound", "",
                    AppSettings.getAppSetting(applicationContext, "pref key do not play all quiz effect sound", false), buildColorStyle(), new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(applicationContext, "pref key do not play all quiz effect sound", isChecked);
                        }
                    }));
        }


        if (flagShouldShow(1)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Don't play sentence's audio when showing question", "",
                    AppSettings.getAppSetting(applicationContext, "pref key quiz do not play sentence audio", false), buildColorStyle(), new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(applicationContext, "pref key quiz do not play sentence audio", isChecked);
                        }
                    }));
        }

        if (flagShouldShow(1)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Don't play sentence's audio after complete the question", "",
                    AppSettings.getAppSetting(applicationContext, "pref key quiz do not play sentence audio in result screen", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(applicationContext, "pref key quiz do not play sentence audio in result screen", isChecked);
                        }
                    }));
        }


        if (flagShouldShow(1)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Turn off all stars explosive effect", "",
                    AppSettings.getAppSetting(applicationContext, "pref key quiz do not play start explosive effect", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(applicationContext, "pref key quiz do not play start explosive effect", isChecked);
                        }
                    }));
        }


        // NIGHT MODE
        if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_smart_night_theme_switch")) {
            // Each row in this group needs both the remote config feature flag and series 1. With
            // the flag off, the heading and both night-mode switches are all absent.
            if (flagShouldShow(1)) {
                settingItems.add(SettingItem.createHeadingItem(activityRef, applicationContext, getLayoutInflater(), "More Setting", "", buildColorStyle(), null));
            }
            if (flagShouldShow(1)) {
                settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Night-mode", "",
                        PrefsStore.getBoolean(applicationContext, "pref key night mode", false), buildColorStyle(),
                        new ToggleListener() {
                            @Override
                            public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                                // The preference is stored before switchToNightOrBack runs, so the
                                // switch takes effect immediately rather than waiting for a
                                // restart.
                                PrefsStore.setBoolean(applicationContext, "pref key night mode", isChecked);
                                ThemeHelper.switchToNightOrBack(applicationContext, isChecked);

                            }
                        }));
            }
            if (flagShouldShow(1)) {
                settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Auto night-mode", "",
                        AppSettings.getAppSetting(applicationContext, "pref key night theme auto switch", true), buildColorStyle(),
                        new ToggleListener() {
                            @Override
                            public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                                // Auto night-mode defaults to on when never set.
                                AppSettings.setAppSetting(applicationContext, "pref key night theme auto switch", isChecked);

                            }
                        }));
            }
        }


        if (flagShouldShow(-1)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Sort learning data by length", "",
                    PrefsStore.getBoolean(applicationContext, "sort data by length", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            AppSettings.setAppSetting(applicationContext, "sort data by length", isChecked);
                            ToastHelper.toast(applicationContext, "Let's restart app to apply this change", false);
                        }
                    }));
        }

        if (flagShouldShow(100)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Theme music", "",
                    PrefsStore.getBoolean(applicationContext, "pref key music theme", false), buildColorStyle(), new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "pref key music theme", isChecked);

                        }
                    }));
        }

        if (flagShouldShow(100)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Button sound", "",
                    PrefsStore.getBoolean(applicationContext, "pref key button sound", false), buildColorStyle(), new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "pref key button sound", isChecked);

                        }
                    }));
        }

        // phat cau truoc khi hien thi cau hoi
        if (flagShouldShow(-1)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Play sentence audio when showing quiz", "",
                    PrefsStore.getBoolean(applicationContext, "pref key quiz do not play sentence audio", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "pref key quiz do not play sentence audio", isChecked);
                        }
                    }));
        }

        // phat cau sau khi hoan thanh cau hoi
        if (flagShouldShow(-1)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Play sentence audio after finished quiz", "",
                    PrefsStore.getBoolean(applicationContext, "pref key quiz do not play sentence audio in result screen", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "pref key quiz do not play sentence audio in result screen", isChecked);
                        }
                    }));
        }
        if (flagShouldShow(-1)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Auto read sentence", "",
                    PrefsStore.getBoolean(applicationContext, "prek key read sentence", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "prek key read sentence", isChecked);
                        }
                    }));
        }
        if (flagShouldShow(-1)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Count down",
                    PrefsStore.getBoolean(applicationContext, "pref key count down", false) ? PrefsStore.getString(applicationContext, "pref key count down time", "1 minute") : "",
                    PrefsStore.getBoolean(applicationContext, "pref key count down", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "pref key count down", isChecked);

                            // Turning count down on opens a duration picker, preselecting the
                            // first entry, 1 minute. Turning it off blanks the row's sub-value.
                            if (isChecked) {
                                DialogHelper.showCustomListDialog(getActivity(), true,
                                        "Select time", new String[]{"1 minute", "30 seconds", "10 seconds"}, 0, false, new GroupSelectListener() {
                                            @Override
                                            public void action(DialogInterface dialog, String selectedValue, int index) {
                                                // The chosen label text itself, such as 30 seconds,
                                                // is stored, and that same string is shown as the
                                                // subtitle on the next build.
                                                PrefsStore.setString(applicationContext, "pref key count down time", selectedValue);
                                                settingItem.subValueText.setText(selectedValue);
                                            }
                                        }, null);
                            } else {
                                // The text is cleared and the view hidden as well. Re-enabling
                                // sets new text here but leaves the view's visibility unchanged.
                                settingItem.subValueText.setText("");
                                settingItem.subValueText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }));
        }

        if (flagShouldShow(100)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Set learning target",
                    "5 times of listening",
                    PrefsStore.getBoolean(applicationContext, "pref key listening targets", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {

                            PrefsStore.setBoolean(applicationContext, "pref key listening targets", isChecked);
                            // tvLearningTarget follows the switch right away, before any number is
                            // picked.
                            rootView.findViewById(R.id.tvLearningTarget).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            if (isChecked) {
                                DialogHelper.showNumberPickerDialog(getActivity(), new NumberPickListener() {
                                    @Override
                                    public void takeAction(int selectedNumber) {
                                        // A pick below 1 shows a toast and keeps the previously
                                        // stored number. For example, picking 0 leaves the stored
                                        // target unchanged.
                                        if (selectedNumber < 1) {
                                            ToastHelper.toast("Target should be at least 1", false, applicationContext);
                                            return;
                                        }
                                        // The number is stored before the label is rewritten.
                                        // Picking 5, for example, shows Listening a sentence 5
                                        // times.
                                        PrefsStore.setInt(applicationContext, "pref key listening target number", selectedNumber);
                                        ((TextView) rootView.findViewById(R.id.tvLearningTarget)).setText("Listening a sentence " + selectedNumber + " times");
                                    }
                                });
                            }
                        }
                    }));
        }

        // Gated by a remote config flag and by flag 0, which covers series codes 1 to 4.
        if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_allow_setting_option_to_select_tts_language")) {
            if (flagShouldShow(0)) {
                // The third argument, which other rows use as the button label, carries the
                // current TTS language name here. The preference falls back to TtsHelper's default
                // language name.
                settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Offline speaker language",
                        "Help to read your created phrase/sentence (powered by Android Text-To-Speech)",
                        AppSettings.getAppSettingString(applicationContext, "pref key language", TtsHelper.getDefaultLanguageName(applicationContext)),
                        buildColorStyle(), item -> {
                            final String currentSelectedLanguageName = AppSettings.getAppSettingString(applicationContext, "pref key language", TtsHelper.getDefaultLanguageName(applicationContext));
                            final String[] allLanguages = {"American English", "British English"};
                            // indexOf returns -1 when the stored name is neither of the two
                            // entries, and that -1 is passed to the dialog as the preselected
                            // index.
                            final int selectedIndex = ArrayUtils.arrayAsList(allLanguages).indexOf(currentSelectedLanguageName);
                            // The chosen label string is stored as the language name. The row's
                            // displayed value is not changed in this callback.
                            DialogHelper.showCustomListDialog(activityRef.get(), true, "TTS Language", allLanguages, selectedIndex, false, (GroupSelectListener) (dialog, selectedValue, index) -> {
                                AppSettings.setAppStringSetting(applicationContext, "pref key language", selectedValue);
                            }, null);

                        }));
            }
        }

        if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_allow_setting_option_to_play_sentence_by_tts_only")) {
            // Requires both the remote config flag and flag 13, meaning series 1 or 3. The lambda
            // only stores the switch state and defaults to off.
            if (flagShouldShow(13)) {
                settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Read sentence/phrase by Text-to-Speech",
                        "Always read sentences/phrases by Text-To-Speech",
                        AppSettings.getAppSetting(applicationContext, "pref key play sentence by TTS only", false), buildColorStyle(),
                        (settingItem, buttonView, isChecked) -> AppSettings.setAppSetting(applicationContext, "pref key play sentence by TTS only", isChecked)));
            }
        }


        if (flagShouldShow(3)) {
            // Series 3 only. This switch and the read-when-flip switch below each store one
            // PrefsStore boolean.
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Flip sound", "",
                    PrefsStore.getBoolean(applicationContext, "pref key flip sound", false), buildColorStyle(),
                    new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "pref key flip sound", isChecked);

                        }
                    }));
        }
        if (flagShouldShow(3)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Read when flip", "",
                    PrefsStore.getBoolean(applicationContext, "pref key read when flip", false), buildColorStyle(), new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "pref key read when flip", isChecked);
                        }
                    }));
        }
        if (flagShouldShow(100)) {
            settingItems.add(SettingItem.createToggleItem(activityRef, applicationContext, getLayoutInflater(), "Falling Star Background",
                    "",
                    PrefsStore.getBoolean(applicationContext, "pref key star background", false), buildColorStyle(), new ToggleListener() {
                        @Override
                        public void onToggle(SettingItem settingItem, CompoundButton buttonView, boolean isChecked) {
                            PrefsStore.setBoolean(applicationContext, "pref key star background", isChecked);
                        }
                    }));
        }


        if (flagShouldShow(3)) {
            // The row shows the current speed as formatted by PlaySpeedHelper. The picker and the
            // stored value both belong to PlaySpeedHelper.
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Speed",
                    PlaySpeedHelper.getPlaySpeedAsStringToDisplay(applicationContext),
                    ResourceTranslator.createTranslateByID(applicationContext, R.string.change),
                    buildColorStyle(), new ItemClickListener() {
                        @Override
                        public void onItemClick(SettingItem settingItem) {
                            PlaySpeedHelper.actionChangePlaySpeed(activityRef.get(), new ActionCallback() {
                                @Override
                                public void action(boolean b) {
                                    // Re-reads the speed after PlaySpeedHelper's callback, so the
                                    // label matches whatever value was stored.
                                    settingItem.subValueText.setText(PlaySpeedHelper.getPlaySpeedAsStringToDisplay(applicationContext));
                                }
                            });
                        }
                    }));
        }


        // Custom notes
        if (flagShouldShow(100)) {
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Custom notes manager",
                    "",
                    "Setting", buildColorStyle(), new ItemClickListener() {
                        @Override
                        public void onItemClick(SettingItem settingItem) {
                            Intent intent = new Intent(applicationContext, ActivityFragmentContainer.class);
                            intent.putExtra("intent extra fragment name", "FragmentCustomNotesManager");
                            startActivity(intent);
                        }
                    }));
        }


        // VERSION
        try {
            // Assigning inside add keeps a reference for the callback below. The version text is
            // written here as fixed strings, not read from the package manager.
            settingItems.add(versionItem = SettingItem.createHeadingItem(activityRef, applicationContext, getLayoutInflater(), "Version 8.3.2",
                    "Version number: 200\n" + "",
                    buildColorStyle(), null));

            // The lambda reads the versionItem field when it runs, not when it is created. If a
            // rebuild happens first, the message is appended to the newest version row.
            AppCheckUtil.checkAndSuggestAction(applicationContext, (success, data1) -> {
                if (data1 != null) {
                    // Only a non-null result changes the text. Its message is appended after the
                    // existing sub-heading, which ends with a newline.
                    versionItem.subHeadingText.setText(versionItem.subHeadingText.getText().toString() + data1.message);
                }
            });
        } catch (Exception e) {
            // An exception anywhere in the version block skips the rest of that block, but the
            // remaining rows are still built.
            e.printStackTrace();
        }


        // RATE US
        settingItems.add(SettingItem.createHeadingItem(activityRef, applicationContext, getLayoutInflater(), "Do you like the app?", "", buildColorStyle(), null));
        settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Rate us", "",
                "Rate",
                buildColorStyle(), new ItemClickListener() {
                    @Override
                    public void onItemClick(SettingItem settingItem) {
                        // A remote config flag chooses between the in-app review flow and opening
                        // the store listing.
                        if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_in_app_review")) {
                            InAppReviewHelper.startIARFlow(getActivity());
                        } else {
                            try {
                                // Tries the market scheme first. When no installed app can handle
                                // it, ActivityNotFoundException switches to the web listing in a
                                // browser.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("market://details?id=com.example.app")));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                        .parse("https://play.google.com/store/apps/details?id=com.example.app")));
                            }
                        }

                    }
                }));

        settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Share us", "",
                "Share",
                buildColorStyle(), new ItemClickListener() {
                    @Override
                    public void onItemClick(SettingItem settingItem) {
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            String sAux = "\nLet me recommend you context application\n\n";
                            sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.example.app" + "\n\n";
                            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                            // The chooser lets the user pick the target app. Any exception from
                            // building or starting the share intent is caught and dropped without
                            // feedback.
                            startActivity(Intent.createChooser(sendIntent, "choose one"));
                        } catch (Exception e) {

                        }
                    }
                }));


        if (flagShouldShow(1)) {
            // Series 1 only. After a correct password it unlocks the Compare method row by setting
            // the compare-text preference.
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Alpha test", "", "Join", buildColorStyle(), new ItemClickListener() {
                @Override
                public void onItemClick(SettingItem settingItem) {
                    DialogHelper.enterPasswordToContinue(getActivity(), "YOUR_ALPHA_TEST_PASSWORD", "Enter password", new ActionCallback() {
                        @Override
                        public void action(boolean b) {
                            // The Compare method row reads this preference at build time, so it
                            // appears only after the next rebuild.
                            AppSettings.setAppSetting(applicationContext, "pref show option compare text", true);
                        }
                    });
                }
            }));
        }


        // Needs series 1 and the preference set by the Alpha test row.
        if (flagShouldShow(1) && AppSettings.getAppSetting(applicationContext, "pref show option compare text", false)) {
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Compare method", "", "Share", buildColorStyle(), new ItemClickListener() {
                @Override
                public void onItemClick(SettingItem settingItem) {
                    // The stored int is both the preselected entry and the saved choice, 0 to 2
                    // for the three listed methods, with a default of 0.
                    DialogHelper.showCustomListDialog(getActivity(), true, "Select method", new String[]{"Gary's method", "levenshteinDistance", "diceCoefficient"}, AppSettings.getAppIntSetting(applicationContext, "pref key text comparing method", 0), false, new GroupSelectListener() {
                        @Override
                        public void action(DialogInterface dialog, String selectedValue, int index) {
                            // The position is stored rather than the label, so the order of this
                            // array fixes the meaning of each stored number.
                            AppSettings.setAppIntSetting(applicationContext, "pref key text comparing method", index);
                        }
                    }, null);
                }
            }));
        }

        if (flagShouldShow(4)) {
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Reset data", "", "Reset", buildColorStyle(), new ItemClickListener() {
                @Override
                public void onItemClick(SettingItem settingItem) {
                    // Series 4 only. Reset goes through the upgrade dialog: takeAction resets the
                    // data, and a rejection does nothing.
                    BillingHelper.showUpgradeDialog(true, applicationContext, getActivity(), false, new BillingHelper.ActionCallback() {
                        @Override
                        public void actionReject() {

                        }

                        @Override
                        public void takeAction(boolean isPaidUser) {
                            resetData();
                        }
                    });


                }
            }));
        }

        flagShouldShow(4);


        // Checked on each build, so this row follows the persisted dev-mode flag, including one
        // set earlier through the heading taps.
        if (DevModeHelper.isOnDevMode(applicationContext)) {
            settingItems.add(SettingItem.createButtonItem(activityRef, applicationContext, getLayoutInflater(), "Master mode", "", "Go", buildColorStyle(), new ItemClickListener() {
                @Override
                public void onItemClick(SettingItem settingItem) {
                    startActivity(new Intent(applicationContext, ActivityMasterAction.class));
                }
            }));
        }

        return settingItems;
    }


    /**
     * Creates the fragment with no arguments. All its state comes from preferences and the host
     * activity.
     */
    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Must run after onCreateView has set rootView. Colors are chosen before refreshItems because
     * every row's ColorStyle is built from textColor and buttonDrawable.
     */
    private void setupViews() {
        // Overwrite the themes
        int currentSelectedSeriesCode = AppInfo.defineSeriesCode(applicationContext);
        // Series 1 to 3 get a light background with dark text, and series 4 a dark gradient with
        // white text. Both use the same button background.
        if (currentSelectedSeriesCode == 1 || currentSelectedSeriesCode == 2 || currentSelectedSeriesCode == 3) {
            rootView.setBackground(getResources().getDrawable(R.drawable.background_light_gray));
            textColor = getResources().getColor(R.color.textColor_dark);
            buttonDrawable = getResources().getDrawable(R.drawable.background_button_practice4);
        } else if (currentSelectedSeriesCode == 4) {
            rootView.setBackground(getResources().getDrawable(R.drawable.background_dark_gradient_2));
            textColor = getResources().getColor(R.color.textColorWhite);
            buttonDrawable = getResources().getDrawable(R.drawable.background_button_practice4);
        }

        // Only this back button has its own listener. The fragment's own onClick override is not
        // attached to any view in this code.
        rootView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API levels below 19 the tap does nothing.
                if (Build.VERSION.SDK_INT >= 19) {
                    // requireNonNull throws if the weak reference has been cleared or set to null
                    // by onDestroy.
                    Objects.requireNonNull(activityRef.get()).onBackPressed();
                }
            }
        });

        // Builds and attaches every row. It also runs the side effects of buildSettingItems,
        // including tvGoPremium's visibility.
        refreshItems();

        // Guarded because findViewById returns null when the inflated layout has no view with this
        // id. The three-word sample previews the current snippet style.
        if (rootView.findViewById(R.id.wordRow) != null) {
            ((CustomView10WordsRow) rootView.findViewById(R.id.wordRow)).setWords(new String[]{"I", "love", "you"}, 5, ThemeHelper.getSnippetTextDrawable(applicationContext), ThemeHelper.getSnippetTextColor(applicationContext), 0, false, null);
        }

        if (rootView.findViewById(R.id.viewSwitchTextSnippet) != null) {
            // The stored style int indexes this array directly, so it must stay 0 or 1. The same
            // array serves as the dialog's options.
            final String[] itemValues = {"Theme-color", "Random-color"};
            ((TextView) rootView.findViewById(R.id.viewSwitchTextSnippet_tvVal)).setText(itemValues[PrefsStore.getInt(applicationContext, "pref key snippet style", 0)]);
            rootView.findViewById(R.id.viewSwitchTextSnippet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the stored style when clicked, so the preselection matches the
                    // latest choice.
                    DialogHelper.showCustomListDialog(getActivity(), true, "Select style", itemValues, PrefsStore.getInt(applicationContext, "pref key snippet style", 0), false, new GroupSelectListener() {
                        @Override
                        public void action(DialogInterface dialog, String selectedValue, int index) {
                            // The index is stored first, so the ThemeHelper getters used by the
                            // preview below see the new style.
                            PrefsStore.setInt(applicationContext, "pref key snippet style", index);
                            ((TextView) rootView.findViewById(R.id.viewSwitchTextSnippet_tvVal)).setText(selectedValue);

                            ((CustomView10WordsRow) rootView.findViewById(R.id.wordRow)).setWords(new String[]{"I", "love", "you"}, 5, ThemeHelper.getSnippetTextDrawable(applicationContext), ThemeHelper.getSnippetTextColor(applicationContext), 0, false, null);

                        }
                    }, null);

                }
            });
        }

        // Guarded for the same reason as the preview row. Tapping opens the premium purchase
        // screen.
        if (rootView.findViewById(R.id.tvGoPremium) != null) {
            rootView.findViewById(R.id.tvGoPremium).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(applicationContext, ActivityPremium.class));
                }
            });
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The fragment is attached by onCreate, so getActivity() returns the host here. Everything
     * built later relies on these two references.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the activity is held weakly. The application context below is stored as a strong
        // reference.
        activityRef = new WeakReference<>(this.getActivity());
        applicationContext = activityRef.get().getApplicationContext();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.activity_setting, container, false);

        int currentSeries = AppInfo.defineSeriesCode(applicationContext);
        if (currentSeries == 1 || currentSeries == 2 || currentSeries == 3 || currentSeries == 4) {
            rootView = inflater.inflate(R.layout.activity_setting, container, false);
        }


        // The sign-in panel is shown only for series 1. quickCheckSeries receives the allowed
        // codes as an array.
        if (AppInfo.quickCheckSeries(getActivity(), new int[]{1})) {
            rootView.findViewById(R.id.viewAuthen).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.viewAuthen).setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * TTS is shut down if it was created, and both context references are dropped. The login
     * handlers are detached only when a view was ever inflated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ttsHelper != null) {
            ttsHelper.shutDown();
            ttsHelper = null;
        }
        activityRef = null;
        applicationContext = null;
        if (rootView != null) {
            // Detaches through the rootView that is still held, since rootView itself is not
            // cleared here.
            unhandleLogInLogOut();
        }
    }

    /**
     * Runs on every start, so the account views are refreshed each time the screen becomes visible
     * again.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The current Firebase user, or null when signed out, decides which of the log-in and
        // log-out views updateView shows.
        FirebaseUser currentUser = AuthHelper.getCurrentUser();
        AuthHelper.updateView(applicationContext, rootView, currentUser, (LinearLayout) rootView.findViewById(R.id.userInfoContainerView), rootView.findViewById(R.id.tvLogOut), rootView.findViewById(R.id.tvLogIn));
        // Attaches the log-in and log-out handlers after the views reflect the current user.
        handleLogInLogOut();
    }

    /**
     * Rebuilds every row from scratch. Any value a row shows is re-read from preferences, not
     * carried over from the old views.
     */
    private void refreshItems() {

        LinearLayout ll_container = (LinearLayout) rootView.findViewById(R.id.ll_container);

        // Removing all views first stops rows from piling up when refreshItems runs again after a
        // language change.
        ll_container.removeAllViews();

        ArrayList<SettingItem> orderedSettingItems = buildSettingItems();

        int index = -1;
        for (int position = 0; position < orderedSettingItems.size(); position++) {
            SettingItem item = orderedSettingItems.get(position);
            // addView throws IllegalStateException for a child that already has a parent, so any
            // row view still attached elsewhere is detached first.
            if (item.itemView.getParent() != null) {
                ((ViewGroup) item.itemView.getParent()).removeView(item.itemView);
            }
            // index starts at -1 and is incremented before use, so it always equals position. Five
            // rows, for example, get ids 0 to 4.
            index++;
            // The view id is the row's list position, replacing whatever id the layout gave the
            // row's root.
            item.itemView.setId(index);
            ll_container.addView(item.itemView);
        }
    }

    /**
     * The view exists at this point, so setupViews can look up child views in rootView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    /**
     * AuthHelper wires the log-in and log-out views and starts sign-in through signInLauncher. The
     * callback handles the case where that action fails.
     */
    private void handleLogInLogOut() {
        AuthHelper.handleLogInLogOut(applicationContext, signInLauncher, rootView.findViewById(R.id.tvLogIn), rootView.findViewById(R.id.tvLogOut), isSuccess -> {
            // On failure the views are reset to the signed-out state by passing a null user.
            if (!isSuccess) {
                AuthHelper.updateView(applicationContext, rootView, null, (LinearLayout) rootView.findViewById(R.id.userInfoContainerView), rootView.findViewById(R.id.tvLogOut), rootView.findViewById(R.id.tvLogIn));
            }
        });
    }

    /**
     * Counterpart of handleLogInLogOut, called from onDestroy with the same two views.
     */
    private void unhandleLogInLogOut() {
        AuthHelper.unHandleLogInLogOut(rootView.findViewById(R.id.tvLogIn), rootView.findViewById(R.id.tvLogOut));
    }

    /**
     * Receives FirebaseUI's result from signInLauncher. The response object carries error details
     * when sign-in fails.
     */
    private void onSignInResult(FirebaseAuthUIAuthenticationResult result) {
        IdpResponse response = result.getIdpResponse();
        // On success the user is read from FirebaseAuth and the views are updated. Otherwise a
        // toast shows the error. A null response, which FirebaseUI reports when the user backs out
        // of sign-in, makes the message read Error: null, and a non-null response without an error
        // makes requireNonNull throw.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Successfully signed in
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            AuthHelper.updateView(applicationContext, rootView, user, (LinearLayout) rootView.findViewById(R.id.userInfoContainerView), rootView.findViewById(R.id.tvLogOut), rootView.findViewById(R.id.tvLogIn));

        } else {
            // Sign in failed
            ToastHelper.toast(applicationContext, "Error: " + (response != null ? Objects.requireNonNull(response.getError()).getLocalizedMessage() : null), true);
        }
    }

    /**
     * Public so the host can reveal the developer-mode panel. Any exception, such as rootView
     * still being null, is caught and ignored.
     */
    public void showDevModeOption() {
        try {
            rootView.findViewById(R.id.viewDevModeOption).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

    }


    /**
     * One settings row. The package-private constructor builds heading, button and toggle rows on
     * the shared custom_list_item_setting layout. The public constructor wraps an already inflated
     * progress-level view and sets up learning-target controls instead. Fields set by bindViews
     * stay null on the second path.
     */
    public static class SettingItem {

        /**
         * Exactly one of these is normally set by the factory methods. Whichever is non-null makes
         * its control, the switch or the action button, visible.
         */
        ToggleListener toggleListener;
        ItemClickListener clickListener;

        /**
         * Kept as given. Translation is applied only when the text is copied into the views.
         */
        public String heading;
        public String subHeading;
        private String buttonLabel;

        /**
         * Set only by the view-wrapping constructor. refreshTargets uses it to inflate one view
         * per learning target.
         */
        private LayoutInflater inflater;

        private TextView headingText;
        private TextView subHeadingText;

        /**
         * Shows the heading on regular rows.
         */
        private TextView valueText;
        /**
         * Shows the sub-heading, or the current value on button rows. Fragment callbacks write to
         * it directly to show a newly chosen value without a rebuild.
         */
        private TextView subValueText;

        private TextView actionButton;
        private Switch toggleSwitch;

        private Context context;
        /**
         * The row's root view, which refreshItems adds to the container and renumbers.
         */
        private final View itemView;
        /**
         * Null for the view-wrapping constructor, and applyTextColor falls back to white text when
         * it is null.
         */
        private final ColorStyle colorStyleRef;
        /**
         * May be null for view-based items whose context is not an Activity. refreshTargets
         * handles that before showing dialogs.
         */
        private WeakReference<Activity> activityRef;

        private boolean useTranslation = true;

        /**
         * Initial switch state, applied in bindClicks before the change listener is attached.
         */
        boolean toggleChecked;
        /**
         * Derived from toggleListener being non-null. bindClicks uses it to show and wire the
         * switch.
         */
        boolean hasToggle;

        /**
         * type 0 builds a heading row and type 1 a regular row. All fields are assigned before the
         * bind calls because both read them.
         */
        SettingItem(int type, WeakReference<Activity> paramActivityRef, Context context, LinearLayout view, String heading, String subHeading, String buttonLabel, boolean toggleChecked, ItemClickListener clickListener, ToggleListener toggleListener, ColorStyle colorStyle) {
            this.context = context;
            itemView = view;
            this.heading = heading;
            this.subHeading = subHeading;
            this.buttonLabel = buttonLabel;
            this.clickListener = clickListener;
            this.hasToggle = toggleListener != null;
            this.toggleChecked = toggleChecked;
            this.toggleListener = toggleListener;
            this.colorStyleRef = colorStyle;
            this.activityRef = paramActivityRef;

            // bindViews runs first because it looks up actionButton and toggleSwitch, which
            // bindClicks then uses.
            bindViews(type);
            bindClicks(type);
        }

        /**
         * Wraps a view inflated elsewhere and skips bindViews and bindClicks. Only the target
         * controls are set up.
         */
        public SettingItem(Context paramContext, View viewFromResource, LayoutInflater layoutInflater) {
            itemView = viewFromResource;
            context = paramContext;
            // An Activity context yields a new weak reference. Any other context leaves
            // activityRef null.
            activityRef = paramContext instanceof Activity ? new WeakReference<>((Activity) paramContext) : null;
            inflater = layoutInflater;
            // Runs before colorStyleRef is assigned, which works because setupTargetControls never
            // reads it.
            setupTargetControls();
            colorStyleRef = null;
        }

        /**
         * Clears and repopulates the target list from TargetHelper. Each target is renumbered and
         * given its own view with save and delete callbacks.
         */
        private void refreshTargets() {
            LinearLayout ll_targetContainer = (LinearLayout) itemView.findViewById(R.id.ll_targetViewContainer);
            // Cleared first, so repeated calls from the switches and dialogs replace the list
            // rather than extend it.
            ll_targetContainer.removeAllViews();

            ArrayList<TargetHelper.Target> targets = TargetHelper.getTargets(context);
            // Renumbers by list order each time. Three targets, for example, get 0, 1 and 2, and
            // after deleting the middle one the rest become 0 and 1.
            for (int idStartWith0 = 0; idStartWith0 < targets.size(); idStartWith0++) {
                targets.get(idStartWith0).idStartWith0 = idStartWith0;
            }


            // This visibility depends on whether any target exists and overrides the goal-based
            // visibility set in setupTargetControls.
            if (!targets.isEmpty()) {
                itemView.findViewById(R.id.vTargetLabel1).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.vTargetLabel1).setVisibility(View.GONE);
            }
            for (TargetHelper.Target target : targets) {
                // Inflated without a parent and then added to the container below.
                final LinearLayout ll_target = (LinearLayout) inflater.inflate(R.layout.view_new_target_item, null);
                TargetHelper.actionUpdateTargetViewItem(activityRef, context, target, false, ll_target, new ActionCallback() {
                    @Override
                    public void action(boolean b) {

                        // Persists the target object after an edit reported by TargetHelper.
                        TargetHelper.saveObject(context, target);
                    }
                }, new TargetHelper.TargetReturnListener() {
                    @Override
                    public void actionReturn(final TargetHelper.Target returned) {
                        // Passes null as the dialog's activity when no weak reference exists.
                        DialogHelper.showMessageDialog(activityRef!=null?activityRef.get():null, "", "Do you want to delete target?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list is refreshed after deleting, so ids are renumbered and
                                // the removed row disappears.
                                TargetHelper.deleteObject(context, returned);
                                refreshTargets();
                                dialog.cancel();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                    }
                });
                ll_targetContainer.addView(ll_target);
            }
        }

        /**
         * A regular row with an action button and no switch: the toggle listener is null and
         * toggleChecked is false.
         */
        public static SettingItem createButtonItem(WeakReference<Activity> activityRef, Context context, LayoutInflater inflater, String heading, String subHeading, String buttonLabel, ColorStyle colorStyle, ItemClickListener listener) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.custom_list_item_setting, null);
            return new SettingItem(1, activityRef, context, view, heading, subHeading, buttonLabel, false, listener, null, colorStyle);
        }

        /**
         * A heading row. Its listener, if any, fires on taps of the heading text and of the action
         * button.
         */
        public static SettingItem createHeadingItem(WeakReference<Activity> activityRef, Context context, LayoutInflater inflater, String heading, String subHeading, ColorStyle colorStyle, ItemClickListener listener) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.custom_list_item_setting, null);
            return new SettingItem(0, activityRef, context, view, heading, subHeading, "", false, listener, null, colorStyle);
        }

        /**
         * Routes to the view-wrapping constructor, so the item gets the target controls rather
         * than the heading, button and switch bindings.
         */
        public static SettingItem createFromView(Context context, View viewFromResource, LayoutInflater layoutInflater, ColorStyle colorStyle) {
            return new SettingItem(context, viewFromResource, layoutInflater);
        }

        /**
         * A regular row with a switch. The click listener is null, so the action button is hidden.
         */
        public static SettingItem createToggleItem(WeakReference<Activity> activityRef, Context context, LayoutInflater inflater, String heading, String subHeading, boolean toggleChecked, ColorStyle colorStyle, ToggleListener listener) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.custom_list_item_setting, null);
            return new SettingItem(1, activityRef, context, view, heading, subHeading, "", toggleChecked, null, listener, colorStyle);
        }

        /**
         * Binds the progress-level view. The goal switch and its dependent views follow one
         * preference, and the two inclusion switches keep at least one progress criterion on.
         */
        private void setupTargetControls() {
            // Defaults to off, so on first use the target views start hidden.
            boolean isGoalEnable = AppSettings.getAppSetting(context, "pref key set goal", false);

            ((SwitchCompat) itemView.findViewById(R.id.switch_learn_target)).setChecked(isGoalEnable);
            ((TextView) itemView.findViewById(R.id.tvBeginningLabel)).setText(ResourceTranslator.createTranslateByID(context, R.string.beginningLabel));
            ((TextView) itemView.findViewById(R.id.tvTargetLabel1)).setText(TargetHelper.getStartingLabel(context));
            // These five views always share the goal switch's visibility, both here and in its
            // change listener.
            itemView.findViewById(R.id.vInclude1).setVisibility(isGoalEnable ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.vInclude2).setVisibility(isGoalEnable ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.vTargetLabel1).setVisibility(isGoalEnable ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.ll_targetViewContainer).setVisibility(isGoalEnable ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.tvAddTarget).setVisibility(isGoalEnable ? View.VISIBLE : View.GONE);
            // Targets are loaded only when goals are on. Otherwise the container stays empty until
            // the switch is turned on.
            if (isGoalEnable) {
                refreshTargets();
            }

            ((TextView) itemView.findViewById(R.id.tvSetLearningTarget)).setText(ResourceTranslator.createTranslateByID(context, R.string.enableLearningTarget));
            ((SwitchCompat) itemView.findViewById(R.id.switch_learn_target)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stored first, then the same five views are shown or hidden together.
                    AppSettings.setAppSetting(context, "pref key set goal", isChecked);
                    itemView.findViewById(R.id.vInclude1).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    itemView.findViewById(R.id.vInclude2).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    itemView.findViewById(R.id.vTargetLabel1).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    itemView.findViewById(R.id.ll_targetViewContainer).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    itemView.findViewById(R.id.tvAddTarget).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    if (isChecked) {
                        // Enabling goals with no targets only shows a hint. The switch stays on.
                        if (TargetHelper.getTargets(context).isEmpty()) {
                            ToastHelper.toast(context, "Please add at least one target", false);
                        }

                        // Loads the target list each time goals are turned on, which also updates
                        // the label visibility.
                        refreshTargets();
                    }
                }
            });

            ((TextView) itemView.findViewById(R.id.tvIncludeListening)).setText(ResourceTranslator.createTranslateByID(context, R.string.includeListeningIndex));
            ((SwitchCompat) itemView.findViewById(R.id.switch_includeListening)).setChecked(PrefsStore.getBoolean(context, "include listening into calculating progress", true));
            ((TextView) itemView.findViewById(R.id.tvIncludePractising)).setText(ResourceTranslator.createTranslateByID(context, R.string.includePratisingIndex));
            ((SwitchCompat) itemView.findViewById(R.id.switch_includePractise)).setChecked(PrefsStore.getBoolean(context, "include practise into calculating progress", true));

            ((SwitchCompat) itemView.findViewById(R.id.switch_includeListening)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each inclusion switch stores its own state first and then checks the other
                    // one.
                    PrefsStore.setBoolean(context, "include listening into calculating progress", isChecked);

                    // At least one criterion stays on. If practise is off and listening is turned
                    // off, the practise switch is set back on. Its own listener then stores true
                    // and refreshes, and this listener refreshes once more.
                    if (!isChecked && !PrefsStore.getBoolean(context, "include practise into calculating progress", true)) {
                        ((SwitchCompat) itemView.findViewById(R.id.switch_includePractise)).setChecked(true);
                        ToastHelper.toast(context, "Must include at least one criteria", false);
                    }
                    // Refreshes targets after either criterion changes.
                    refreshTargets();

                }
            });

            ((SwitchCompat) itemView.findViewById(R.id.switch_includePractise)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Mirror of the listening switch, with the roles swapped.
                    PrefsStore.setBoolean(context, "include practise into calculating progress", isChecked);

                    // Turning practise off while listening is already off switches listening back
                    // on, and that switch's listener stores true.
                    if (!isChecked && !PrefsStore.getBoolean(context, "include listening into calculating progress", true)) {
                        ((SwitchCompat) itemView.findViewById(R.id.switch_includeListening)).setChecked(true);
                        ToastHelper.toast(context, "Must include at least one criteria", false);
                    }
                    refreshTargets();
                }
            });

            ((TextView) itemView.findViewById(R.id.tvAddTarget)).setText(ResourceTranslator.createTranslateByID(context, R.string.addTarget));
            // Opens TargetHelper's add modal. Its callback refreshes the list so the new target
            // appears.
            itemView.findViewById(R.id.tvAddTarget).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TargetHelper.actionAddNewTargetModal(activityRef, context, new ActionCallback() {
                        @Override
                        public void action(boolean b) {
                            refreshTargets();
                        }
                    });
                }
            });

            // Lets the user rename the first target label. Only the label text view and the status
            // 1 string change.
            itemView.findViewById(R.id.btnChangeTargetLabel1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showEditTextDialog(-1, context, "Select a label", "", "", "Ex. 'New','Level 1'...", "Ok", new TakeActionListener() {
                        @Override
                        public void takeAction(String dialogKeyIdentify, String editTextText) {
                            // Input that is only whitespace, for example three spaces, trims to
                            // empty and is rejected with a toast.
                            if (editTextText.trim().isEmpty()) {
                                ToastHelper.toast(context, "Label should not be empty", false);
                                return;
                            }

                            ((TextView) itemView.findViewById(R.id.tvTargetLabel1)).setText(editTextText);
                            // The label is shown first and then stored, under the status 1 key.
                            PrefsStore.setString(context, "status 1", editTextText);

                        }
                    }, null, null, null, null, false, -1, null, null, false, -1, null, null, false, -1, null, null, null);
                }
            });
        }

        /**
         * Wires taps and the switch after bindViews has found the views.
         */
        private void bindClicks(int type) {
            // Only heading rows make the heading text tappable.
            if (type == 0) {
                itemView.findViewById(R.id.tvHeading1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(SettingItem.this);
                        }
                    }
                });
            }

            // Attached for every row, but bindViews hides the button when there is no click
            // listener.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(SettingItem.this);
                    }
                }
            });

            if (hasToggle) {
                toggleSwitch.setVisibility(View.VISIBLE);
                // The listener is removed before setChecked so that setting the initial state does
                // not call toggleListener as if the user had tapped it.
                toggleSwitch.setOnCheckedChangeListener(null);
                toggleSwitch.setChecked(toggleChecked);
                toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        toggleListener.onToggle(SettingItem.this, buttonView, isChecked);
                    }
                });
            } else {
                // Rows without a toggle hide the switch.
                toggleSwitch.setVisibility(View.GONE);
            }
        }

        // type 0 shows the heading row, any other type the regular setting row
        private void bindViews(int type) {
            // Looked up for every type, but given text only for heading rows.
            headingText = itemView.findViewById(R.id.tvHeading1);
            subHeadingText = itemView.findViewById(R.id.tvHeading2);


            // Type 0 shows the heading block and hides the setting block. Any other type does the
            // reverse.
            if (type == 0) {
                headingText.setText(heading);
                subHeadingText.setText(subHeading);

                itemView.findViewById(R.id.view_heading).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.view_setting_item).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.view_heading).setVisibility(View.GONE);
                itemView.findViewById(R.id.view_setting_item).setVisibility(View.VISIBLE);
            }

            // These four views sit in the regular row block and are looked up even for headings,
            // so later code can use them on any row.
            valueText = itemView.findViewById(R.id.tv1);
            subValueText = itemView.findViewById(R.id.tv2);
            actionButton = itemView.findViewById(R.id.btnChange);
            toggleSwitch = itemView.findViewById(R.id.switcher);

            // Heading and sub-heading go through ResourceTranslator, because useTranslation is always
            // true here.
            valueText.setText(useTranslation ? ResourceTranslator.createTranslate(context, heading) : heading);
            // A null sub-heading becomes an empty string before translation is considered.
            subValueText.setText(subHeading != null ? (useTranslation ? ResourceTranslator.createTranslate(context, subHeading) : subHeading) : "");

            ViewHelper.hideOfShowText(valueText);
            ViewHelper.hideOfShowText(subValueText);

            ViewHelper.hideOfShowText((TextView) itemView.findViewById(R.id.tvHeading1));
            ViewHelper.hideOfShowText((TextView) itemView.findViewById(R.id.tvHeading2));


            // A null label reaches ResourceTranslator unchanged.
            actionButton.setText(useTranslation ? ResourceTranslator.createTranslate(context, buttonLabel) : buttonLabel);
            // Visibility depends on the listener, not on the label text, so a label on a row
            // without a listener stays hidden.
            actionButton.setVisibility(clickListener != null ? View.VISIBLE : View.GONE);
            // Shown whenever a toggle listener exists. bindClicks repeats this choice through
            // hasToggle.
            toggleSwitch.setVisibility(toggleListener != null ? View.VISIBLE : View.GONE);

            applyTextColor();
        }

        /**
         * Colors all four text views with one value and styles the action button.
         */
        private void applyTextColor() {
            // Without a ColorStyle the text falls back to the white color resource.
            int textColorValue = colorStyleRef != null ? colorStyleRef.textColorValue : context.getResources().getColor(R.color.textColorWhite);

            valueText.setTextColor(textColorValue);
            subValueText.setTextColor(textColorValue);

            ((TextView) itemView.findViewById(R.id.tvHeading1)).setTextColor(textColorValue);
            ((TextView) itemView.findViewById(R.id.tvHeading2)).setTextColor(textColorValue);

            // The button background is replaced only when a style is present.
            if (colorStyleRef != null) {
                actionButton.setBackground(colorStyleRef.backgroundDrawable);
            }

        }

        /**
         * Immutable pair of text color and button background. The fragment builds one per row,
         * each holding the same Drawable object.
         */
        public static class ColorStyle {

            private final int textColorValue;
            private final Drawable backgroundDrawable;

            public ColorStyle(int textColorValue, Drawable backgroundDrawable) {
                this.textColorValue = textColorValue;
                this.backgroundDrawable = backgroundDrawable;
            }
        }
    }
}
