package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.callback.ActionCallback;
import app.callback.ResultCallback;
import app.listener.ReturnStringsListener;
import app.model.TopicItem;
import app.ui.ViewAnimator;
import app.ui.AppInfo;
import app.ui.AppPreferences;
import app.ui.DebugLogger;
import app.ui.DevModeHelper;
import app.ui.Dimens;
import app.ui.DialogHelper;
import app.ui.DrawableUtils;
import app.ui.FilterHelper;
import app.ui.LoadingHelper;
import app.ui.PlayControlPanel;
import app.ui.PrefsStore;
import app.ui.ThemeHelper;
import app.ui.TopTabView;
import app.ui.TopicPanel;
import app.ui.ResourceTranslator;
import app.ui.TtsHelper;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;
import com.talmeza.sentencemaster.sm.activities.ActivityMasterAction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    public TopicPanel topicManager;

    private TopTabView menuHelper;

    private boolean isLoading;
    private WeakReference<Activity> activityRef;
    private Timer refreshTimer;
    private int currentFilter;
    private String currentTopic = "English Sentence Master Default 2000 Sentences";
    private boolean countdownDone;
    private boolean hasPendingUpdate;
    private TtsHelper audioPlayer;
    private ViewAnimator playController;
    Context context;

    public void setupViews() {
        // initialize variable
        AppInfo.setLogo_Square(getActivity(), (ImageView) rootView.findViewById(R.id.viewShowBiz).findViewById(R.id.imvLogo), true);
        // The audio and animation helpers are created on every setup call, so calling this again
        // replaces them.
        audioPlayer = new TtsHelper(context);
        playController = new ViewAnimator(context);
        rootView.findViewById(R.id.view_goPremium).setVisibility(View.GONE);

        rootView.findViewById(R.id.viewShowBiz).setVisibility(View.GONE);
        rootView.findViewById(R.id.viewAssetPackDownload).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);

        rootView.findViewById(R.id.btnPlay).setBackground(ThemeHelper.getGradientButton(context));
        ((TextView) rootView.findViewById(R.id.tvAddCustomData)).setText(
                ResourceTranslator.createTranslateByID(context, R.string.addYourCustomData));
        ((TextView) rootView.findViewById(R.id.tvCreateSearchTopic)).setText(
                ResourceTranslator.createTranslateByID(context, R.string.createTopic));
        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setHint(
                ResourceTranslator.createTranslateByID(context, R.string.search_for_sentence));

        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setTypeface(FilterHelper.getFont_regular(getActivity()));
        /// Set gravity icon
        ((ImageView) rootView.findViewById(R.id.iconSwitchGravity_imv)).setImageResource(!PlayControlPanel.isCentralize(context) ? R.drawable.ic_align_center_64 : R.drawable.ic_left_align_64);

        LoadingHelper.hide(rootView.findViewById(R.id.pb_loading_dot));

        // setup views
        int horizontalPadding = 0;
        if (AppInfo.quickCheckSeries(context, 3)) {
            horizontalPadding = Dimens.dpToPx(context, 5);
        }
        // Series 3 gets 5 dp of side padding on the list; every other series gets 0.
        getVisibleRecyclerView().setPadding(horizontalPadding, 0, horizontalPadding, 0);
        setupRecycler();
        setupSearchView();
        setupTopicsPanel();
    /*only show search view for some cases*/
        if (getArguments() != null) {
            // The search view is shown unless the caller passes false under this key. With no
            // arguments, the layout's own visibility stays.
            rootView.findViewById(R.id.viewSearch).setVisibility(getArguments().getBoolean("intent extra show search view", true) ? View.VISIBLE : View.GONE);
        }

        // handle theme
        switch (AppInfo.defineSeriesCode(context)) {
            case 1: {
                rootView.findViewById(R.id.layout_fm_sentence).setBackground(ThemeHelper.getBackgroundGradientDrawable(context));
                // In series 1 the font-size icons may be absent from the layout, so they are
                // null-checked. Series 2 and 3 assume they are present.
                if (rootView.findViewById(R.id.view_font_size_icons) != null) {
                    rootView.findViewById(R.id.view_font_size_icons).setVisibility(View.VISIBLE);
                }
                rootView.findViewById(R.id.iconChangeLanguage).setVisibility(View.GONE);
                rootView.findViewById(R.id.iconSetting).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_subIcons1).setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the play controller's space in the layout.
                // Series 4 uses GONE and drops that space.
                rootView.findViewById(R.id.view_playController).setVisibility(View.INVISIBLE);
                ((LinearLayout) rootView.findViewById(R.id.view_playControllerInner)).setGravity(Gravity.CENTER);
                rootView.findViewById(R.id.s3TopIcons).setVisibility(View.GONE);
                ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setTextColor(ThemeHelper.getTextColorSentenceList(context));
                ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setHintTextColor(ThemeHelper.getHintTextColorSentenceList(context));
                rootView.findViewById(R.id.viewSearch).setBackground(ThemeHelper.getDrawableTopicViewBackground(context));
                break;
            }
            case 2: {
                rootView.findViewById(R.id.view_font_size_icons).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iconChangeLanguage).setVisibility(View.GONE);
                rootView.findViewById(R.id.iconSetting).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_subIcons1).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_playController).setVisibility(View.INVISIBLE);
                break;
            }
            case 3: {
                rootView.findViewById(R.id.view_font_size_icons).setVisibility(View.GONE);
                rootView.findViewById(R.id.viewSearch).setBackground(getResources().getDrawable(AppPreferences.isDark(context) ? R.drawable.rect_black : R.drawable.rect_white));
                rootView.findViewById(R.id.view_goPremium).setBackground(context.getResources().getDrawable(R.drawable.round_button_small_rad_orange));

                rootView.findViewById(R.id.iconSetting).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iconChangeLanguage).setVisibility(View.GONE);
                rootView.findViewById(R.id.iconDecreaseFont).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iconIncreaseFont).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iconSettingAtSide).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.iconColumn).setVisibility(View.VISIBLE);
                // The collection icon is visible only when more than one tab exists. At this point
                // currentFilter may not yet be set by the async tab load.
                rootView.findViewById(R.id.iconCollection).setVisibility(currentFilter > 1 ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.iconEye).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view_subIcons1).setVisibility(View.VISIBLE);
                ((LinearLayout) rootView.findViewById(R.id.view_playControllerInner)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ((TextView)rootView.findViewById(R.id.tvChangeLanguage)).setText(AppPreferences.getShowedLanguageText(context));

                rootView.findViewById(R.id.view_playController).setBackground(getResources().getDrawable(AppPreferences.isDark(context) ? R.drawable.rect_black : R.drawable.rect_white));
                getVisibleRecyclerView().setBackground(getResources().getDrawable(AppPreferences.isDark(context) ? R.drawable.rect_black : R.drawable.rect_white));
                ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setTextColor(AppPreferences.isDark(context) ? Color.WHITE : Color.DKGRAY);
                ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setHintTextColor(AppPreferences.isDark(context) ? Color.WHITE : getResources().getColor(R.color.tvColorGray));

                rootView.findViewById(R.id.icSearch).setVisibility(View.VISIBLE);
                ((ImageView) rootView.findViewById(R.id.iconColumnImv)).setImageResource(AppPreferences.oneColumn(context) ? R.drawable.ic_one_column_true : R.drawable.ic_one_column_false);
                ((ImageView) rootView.findViewById(R.id.iconEyeImv)).setImageResource(AppPreferences.getPlaylistMode(context) == 2 ? R.drawable.ic_blind_64 : R.drawable.ic_eye_48);
                break;
            }
            case 4: {
                rootView.findViewById(R.id.iconChangeLanguage).setVisibility(View.GONE);
                rootView.findViewById(R.id.iconSetting).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_subIcons1).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_playController).setVisibility(View.GONE);
                rootView.findViewById(R.id.s3TopIcons).setVisibility(View.GONE);
                // Only the first two colours returned are used, as the two gradient stops.
                int[] newListBg = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, Color.WHITE);
                rootView.findViewById(R.id.layout_fm_sentence).setBackground(DrawableUtils.createGradientDrawable(new int[]{newListBg[0], newListBg[1]}, null));
                ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setTextColor(ThemeHelper.getTextColorSentenceList(context));
                ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setHintTextColor(ThemeHelper.getHintTextColorSentenceList(context));
                rootView.findViewById(R.id.viewSearch).setBackground(ThemeHelper.getDrawableTopicViewBackground(context));
                // Only series 4 cycles its background on a timer.
                startRefreshTimer();
                break;
            }
            default:
        }
        // While the obsoleted-feature check is true, the filter button is shown for series 1 only.
        // Otherwise it is always hidden.
        if (DebugLogger.obsoletedFeature("v7 Eliminate the 'filter' icon")) {
            rootView.findViewById(R.id.btnFilter2).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        } else {
            rootView.findViewById(R.id.btnFilter2).setVisibility(View.GONE);
        }
        // load top tabs

        if (AppInfo.checkIfAppHasAppliedNewUI(context)) {
            isLoading = false;
            ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.topTabView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFilter).setOnClickListener(this);
            // The top tabs are built only after the module info arrives. The callback can run
            // after the view is gone, so context and rootView are checked before any view is
            // touched.
            FilterHelper.fetchFirebaseContentModuleInfo(context, new ReturnStringsListener() {
                @Override
                public void returnStrings(ArrayList<String> listStrings) {
                    menuHelper = new TopTabView();
                    if (context == null || rootView == null) {
                        return;
                    }
                    String[] modules = FilterHelper.getPackageTabsForFragmentSentence(context);
                    // currentFilter holds the number of tabs. A single tab in series 1 hides both
                    // the tab bar and the search view. Series 3 also uses this count to show the
                    // collection icon.
                    currentFilter = modules.length;
                    if (currentFilter == 1 && AppInfo.quickCheckSeries(context, 1)) {
                        rootView.findViewById(R.id.topTabView).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.viewSearch).setVisibility(View.GONE);
                    }
                    menuHelper.iniTopTabView_RecyclerViewStyle(context, rootView.findViewById(R.id.topTabView), modules, new ResultCallback() {
                        @Override
                        public void returnResult(String result) {
                            // The "Search" tab label opens the search field instead of selecting a
                            // collection. Any other label is treated as a collection name.
                            if (result.equals("Search")) {
                                toggleSearchView();
                            } else {
                                selectSentenceCollection(result, false, new ActionCallback() {
                                    @Override
                                    public void action(boolean isDone) {
                                        ActivityMasterAction.logStaticFieldState();
                                    }
                                });
                            }
                        }
                    }, ResourceTranslator.createTranslate(context, currentTopic),
                            R.color.white, R.color.unselectedTabColor, false, false);
                    menuHelper.updateSelectedTabPosRecycler(context, currentTopic);
                }
            }, new ResultCallback() {
                @Override
                public void returnResult(String result) {
                    // Load errors are shown in a dialog only in dev mode; otherwise they are
                    // dropped silently. The activity may be null if the reference was never set.
                    if (DevModeHelper.isOnDevMode(context)) {
                        DialogHelper.showMessageDialog(activityRef == null ? null : activityRef.get(), "Error", result, (dialog, which) -> dialog.cancel());
                    }
                }
            });
        } else {
            // The old UI shows the search field in place of the top tabs and sets isLoading, while
            // the new-UI branch clears it.
            isLoading = true;
            ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.topTabView).setVisibility(View.INVISIBLE);
        }
        // Series 3 always uses the search field with no tab bar, even when the new UI is on. This
        // runs after the new-UI branch so it wins.
        if (AppInfo.quickCheckSeries(context, 3)) {
            isLoading = true;
            ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.topTabView).setVisibility(View.GONE);
        }
    }

    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    void startRefreshTimer() {
        // Cancels any earlier timer first, so calling this again never leaves two timers animating
        // the same background.
        cancelTimer();
        refreshTimer = new Timer();
        // First tick after 100 ms, then every 15000 ms until the timer is cancelled.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's own thread, so the background animation is posted
                // to the UI thread. activityRef is dereferenced without a check, so a cleared or
                // unset reference throws here.
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateBackground();
                    }
                });

            }
        }, 100, 15000);
    }

    public void toggleOrientation() {
        int newDirection;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newDirection = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            // Save before rotate
            if (topicManager != null) {
                TopicItem topic = topicManager.currentSelectedGroupOrTopic;
                if (topic != null) {
                    PrefsStore.setString(context, "pref key saved topic trans", topic.topicTrans);
                }
            }
            newDirection = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        // Locks the activity to the opposite of the current orientation, so each call flips it.
        // Only portrait-to-landscape saves the selected topic first. requireNonNull throws if the
        // activity reference has been cleared.
        Objects.requireNonNull(activityRef.get()).setRequestedOrientation(newDirection);
        if (newDirection != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((ActivityMain) activityRef.get()).exitFullScreen();
        } else {
            ((ActivityMain) activityRef.get()).enterFullScreen();
            // Entering landscape resets this flag, so any countdown keyed on it starts again after
            // each switch to fullscreen.
            countdownDone = false;
        }
    }

}
