/*
 * Runs the app's main screen: a three-tab bottom navigation whose tab fragments are chosen by
 * AppInfo's series code, plus the app bar, menus, theme tool and overlay panels around them.
 * onCreate restores the last tab and wires NavTabHelper's listener so each tab switch creates a
 * fresh fragment and destroys the other two. It then loads sentence data and word translations on
 * background AsyncTasks, which refresh the current tab when done. onResume recreates the
 * interstitial, banner and rewarded ads, checks the on-demand asset packs one at a time, and
 * reapplies the store listing layout; onStart and onStop create and release the billing client.
 * Shared state lives in NavTabHelper.currentTab, the three tab fragment fields and PrefsStore
 * keys. A store listing mode, gated by a dev mode flag, turns the screen into an editor whose
 * chosen option in selectedStoreOption drives applyStoreListingAction.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sentence.list.ThemeColorAdapter;
import app.callback.ActionCallback;
import app.callback.AdManager;
import app.callback.AsyncCallback;
import app.callback.ClickCallback;
import app.listener.DialogCallback;
import app.callback.GroupSelectListener;
import app.english.learning.core.callback.IntActionListener;
import app.callback.ListDialogCallback;
import app.listener.ProgressListener;
import app.callback.ResultCallback;
import app.callbacks.SentencesCallback;
import app.english.learning.core.callback.TagSelectListener;
import app.english.learning.core.callback.TakeActionListener;
import app.callback.TopicsCallback;
import app.english.learning.core.callback.WordAnalysisCallback;
import app.sentence.ui.ErrorReportFragment;
import app.sentence.ui.HomeSeries4Fragment;
import app.sentence.ui.PracticeFragment;
import app.sentence.ui.ProgressFragment;
import app.sentence.ui.SentenceListFragment;
import app.sentence.ui.SeriesFragment;
import app.sentence.ui.SettingsFragment;
import app.sentence.ui.WordListFragment;
import app.shared.base.common.models.FaqModal;
import app.model.LearningPlanItem;
import app.model.Sentence;
import app.model.TopicItem;
import app.quiz.CommonSentenceSource;
import app.quiz.DefaultSentenceLoader;
import app.quiz.Expressions1Source;
import app.quiz.PackSentenceSource;
import app.english.learning.core.source.PlaygroundForPronAlgorithm;
import app.quiz.SentencePatternSource;
import app.ui.AdIdUtils;
import app.ui.AdUtils;
import app.ui.AppInfo;
import app.ui.AppPreferences;
import app.ui.AppPromoUtil;
import app.ui.AppSettings;
import app.ui.ArrayUtils;
import app.ui.AssetPackUtils;
import app.ui.AuthHelper;
import app.english.learning.core.util.ContentFixHelper;
import app.english.learning.core.util.DataLoadStatus;
import app.ui.DebugLog;
import app.ui.DebugLogger;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.Dimens;
import app.ui.ExampleSentenceFixHelper;
import app.ui.ExportSettings;
import app.ui.FaqHelper;
import app.ui.FirebaseConfigHelper;
import app.ui.FontUtils;
import app.ui.FreeTimeChecker;
import app.ui.InAppReviewHelper;
import app.ui.LearningPlanView;
import app.ui.LoadingHelper;
import app.ui.NavTabHelper;
import app.english.learning.core.util.PermissionHelper;
import app.ui.PlayControlPanel;
import app.ui.PlayRepeatOptions;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.QuestionKindHelper;
import app.ui.SentenceGroups;
import app.ui.SentenceRepository;
import app.ui.SentenceTagManager;
import app.ui.SentenceTranslator;
import app.ui.ShareUtils;
import app.english.learning.core.util.StoreListingPrefs;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.TopicDialogHelper;
import app.ui.TopicPanel;
import app.ui.TopicSelectDialog;
import app.ui.ResourceTranslator;
import app.ui.ViewHelper;
import app.ui.LanguageManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.billing.ActivityPremium;
import com.talmeza.sentencemaster.sm.billing.BillingChecker;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;
import com.talmeza.sentencemaster.sm.billing.BillingListener;
import com.talmeza.sentencemaster.sm.billing.BillingManager;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ramijemli.percentagechartview.PercentageChartView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements AdManager so hosted screens can ask for interstitial and rewarded ads through this
 * activity. It also serves as View.OnClickListener and OnLongClickListener for the asset retry
 * text and for every store listing editor view, which register this activity directly and are told
 * apart by view id in onClick and onLongClick.
 */
public class ActivityMain extends AppCompatActivity implements AdManager, View.OnClickListener, View.OnLongClickListener {
    /**
     * Created by loadRewardedAd on every onResume and reloaded after each close in
     * showRewardAdThenAction, so it stays null until the first onResume has run.
     */
    public RewardedAd rewardedAd;
    /**
     * Reports true only while a rewarded ad object exists and has finished loading, letting
     * callers check availability before they ask showRewardAdThenAction to show one.
     */
    public final AdsHelper adsHelper = () -> rewardedAd != null && rewardedAd.isLoaded();
    /**
     * Counts back presses that reach the exit branches of onBackPressed; the activity finishes
     * when the count reaches 2, and nothing resets it between presses.
     */
    private int backPressCount = 0;
    Context appContext;
    /**
     * Language code handed to ExportSettings.showOptionExport when a screenshot is exported;
     * nothing in this class assigns it after its initial value.
     */
    private String translateLanguageCode = "vi";
    /**
     * Last option picked in the store listing menu. applyStoreListingAction switches on this
     * string, so showStoreListingMenu must have set it before any up or down button press reaches
     * that method.
     */
    private String selectedStoreOption;
    /**
     * Name of the pack that checkFastFollowAssets is looking at. When the walk ends, only this
     * last checked pack is tested to decide whether the audio download finished.
     */
    String currentAssetPackName;
    /**
     * Progress label built from the pack position, e.g. the second of three packs gives
     * 'Installing lesson's audio part 2/3'.
     */
    String pendingAssetPackName;
    /**
     * Position in the on-demand pack list. It starts at -1 because checkFastFollowAssets
     * increments before reading, so the first call checks index 0; a 'second check' pass sets it
     * back to -1.
     */
    int assetPackIndex = -1;
    /**
     * Number of times the pack walk has reached the end of the list. Once it exceeds 2 at the end
     * of a pass, checkFastFollowAssets gives its final verdict; only the retry button sets it back
     * to 0.
     */
    int assetRetryCount = 0;
    String assetProgressText;
    /**
     * Receives bottom navigation taps from NavTabHelper; set once in onCreate and cleared in
     * onDestroy.
     */
    private NavTabHelper.NavTabListener tabSelectListener;
    /**
     * Fragment for each tab. After any tab switch only the selected tab's field is kept, because
     * each select method destroys the other two and sets them to null; code that casts these
     * fields must allow for null or another fragment type.
     */
    Fragment tab1Fragment;
    Fragment tab2Fragment;
    private Fragment tab3Fragment;
    /**
     * True while the app bar and bottom bar are hidden; every change is mirrored in the 'pref key
     * is fullscreen' preference.
     */
    private boolean fullScreenMode;
    /**
     * Kept in a field so the asynchronous source-pack loaders in showSentencePackageDialog can
     * reset this same dialog's topic lists after their sentences arrive.
     */
    private TopicSelectDialog topicDialog;
    /**
     * Weak reference to this activity for helpers and delayed tasks that need an Activity; set to
     * null in onDestroy.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Listener currently registered for asset pack state updates; startAssetDownload unregisters
     * it before registering a replacement, and the final pack check unregisters it too.
     */
    AssetPackStateListener assetPackListener;
    /**
     * Set by onUserEarnedReward while a rewarded ad is showing and handed to the caller's callback
     * when the ad closes; reset to false at the start of each showRewardAdThenAction.
     */
    boolean rewardEarned;
    /**
     * Makes requestUpdateConfirmation show the mobile-data consent dialog at most once per
     * activity instance.
     */
    boolean updateConfirmationRequested;
    /**
     * Load callback stored so showRewardAdThenAction can pass the same callback when it reloads
     * the rewarded ad after a close.
     */
    private com.google.android.gms.ads.rewarded.RewardedAdLoadCallback rewardedAdCallback;
    /**
     * Main-thread handler for delayed work; onDestroy removes all its pending callbacks, so a
     * delayed instruction panel or rewarded ad show posted here does not run after teardown.
     */
    private Handler uiHandler;
    private InstructionViewTask instructionTask;
    /**
     * Created on the first showLearningOptions call and reused afterwards, with only its theme
     * refreshed, so its click listener and state persist across openings.
     */
    private LearningPlanView learningOptionDialog;
    /**
     * Fragment tag of the shown tab, 'fragment1' to 'fragment3'; the word count and duplicate
     * check menu items use it to find the visible fragment.
     */
    private String currentTabTag;
    /**
     * Created through initBilling in onStart and destroyed in onStop, so a billing manager exists
     * only while the activity is visible.
     */
    private BillingManager billingClient;
    /**
     * Callbacks for the asset pack walk, rebuilt in startAssetDownloadCheck: onAssetsReady
     * re-enters checkFastFollowAssets to advance to the next pack, and onAssetsFailed shows the
     * connection message and the retry text.
     */
    private ActionCallback onAssetsReady;
    private ActionCallback onAssetsFailed;

    /**
     * Reloads or redraws the fragment of the current tab. It finds the fragment by the tab's tag,
     * returns if none is attached, and then chooses a method by series code. refreshData true
     * reloads data, as after background loading finishes; false only rebuilds views from existing
     * data, as after a theme or color change. Series codes without a matching case leave the
     * fragment alone.
     */
    private void refreshCurrentTab(boolean refreshData) {
        Fragment fragment;
        switch (NavTabHelper.currentTab) {
            case 1:
                fragment = getSupportFragmentManager().findFragmentByTag("fragment1");
                if (fragment ==null) return;
                int seriesCode= AppInfo.defineSeriesCode(appContext);
                switch (seriesCode){
                    case 1:
                      // Series 1 may put a SeriesFragment on tab 1 (see createFragmentForTab), so
                      // this case checks the type before casting and skips any other fragment.
                      if (!(fragment instanceof SentenceListFragment)) break;
                      if (refreshData){
                          ((SentenceListFragment)fragment).reloadSentences();
                      }else{
                          ((SentenceListFragment)fragment).setupViews();
                          ((SentenceListFragment)fragment).loadContent(null);
                      }

                        break;
                    // Series 2 reloads the word list whether or not refreshData is set.
                    case 2:
                        ((WordListFragment)fragment).loadSentences();
                        break;
                    case 3:
                        if (refreshData){
                            ((SentenceListFragment)fragment).reloadSentences();
                        }else{
                            ((SentenceListFragment)fragment).setupViews();
                            ((SentenceListFragment)fragment).loadContent(null);
                        }
                        break;
                    // Series 4 tab 1 may hold either fragment type: a HomeSeries4Fragment reloads
                    // its topics, a PracticeFragment hides its tip text.
                    case 4:
                        if (fragment instanceof HomeSeries4Fragment){
                            ((HomeSeries4Fragment)fragment).loadTopics(null);
                        }
                        if (fragment instanceof PracticeFragment){
                            ((PracticeFragment)fragment).hideTipText();
                        }
                        break;
                }

                break;
            case 2:
                fragment = getSupportFragmentManager().findFragmentByTag("fragment2");
                if (fragment == null) return;
                seriesCode= AppInfo.defineSeriesCode(appContext);
                switch (seriesCode){
                    case 1:
                    case 2: {
                        // The quiz view reapplies the theme first and the question is loaded in
                        // its completion callback, so it appears with the new colors. refreshData
                        // true reloads progress and shows it; false only redraws the current
                        // question.
                        final Fragment practiceFragment = fragment;
                        ((PracticeFragment) practiceFragment).quizView.applyTheme(new ActionCallback() {
                            @Override
                            public void action(boolean ok) {
                                ((PracticeFragment) practiceFragment).quizView.applyTheme(null);
                                if (refreshData) {
                                    ((PracticeFragment) practiceFragment).loadProgressAndShow(true);
                                } else {
                                    ((PracticeFragment) practiceFragment).showQuestion(null, null);
                                }
                            }
                        });
                        break;
                    }
                    case 3:
                        if (refreshData) {
                            ((SentenceListFragment) fragment).reloadSentences();
                        } else {
                            ((SentenceListFragment) fragment).setupViews();
                            ((SentenceListFragment) fragment).loadContent(null);
                        }
                        break;
                }
                break;
            case 3:
                fragment = getSupportFragmentManager().findFragmentByTag("fragment3");
                if (fragment == null) return;
                seriesCode= AppInfo.defineSeriesCode(appContext);
                // Tab 3 refresh depends on series: ProgressFragment for series 1 and 2, the
                // sentence list for series 3; series 4 has no case here.
                switch (seriesCode) {
                    case 1:
                    case 2:
                        ((ProgressFragment)fragment).refresh();
                        break;
                    case 3:
                        if (refreshData) {
                            ((SentenceListFragment) fragment).reloadSentences();
                        } else {
                            ((SentenceListFragment) fragment).setupViews();
                            ((SentenceListFragment) fragment).loadContent(null);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Puts a new unfiltered practice fragment in tab2Fragment before switching to the practice
     * tab. Callers such as startPracticeForTopic store the quiz list and question kind before
     * calling this.
     */
    public void startPractice() {
        tab2Fragment = PracticeFragment.newInstance("practice", null, null);
        NavTabHelper.switchToPractiseTab(appContext, this, findViewById(R.id.layout_bottom), null);
    }

    /**
     * Chooses the practice group by priority: the given groupName, else the group of
     * selectedSentence, else no group. For example, groupName null with a selected sentence
     * practises that sentence's group; both null practises without a group.
     */
    public void startPracticeWithGroup(String groupName, int mode, Sentence selectedSentence) {

        if (groupName == null) {
            if (selectedSentence == null) {
                tab2Fragment = PracticeFragment.newInstance("practice", null, null);
            } else {
                String group = SentenceGroups.getGroupName(selectedSentence);
                tab2Fragment = PracticeFragment.newInstance("practice", group, null);
            }
        } else {
            tab2Fragment = PracticeFragment.newInstance("practice", groupName, null);
        }
        NavTabHelper.switchToPractiseTab(appContext, this, findViewById(R.id.layout_bottom), null);
    }


    /**
     * Shows one FAQ entry in the instruction panel. Called at app opening, it shows only once
     * ever: the preference is checked first and set after showing. Calls from the Tips menu pass
     * false and skip both the check and the write, so they always show.
     */
    private void showInstructionView(boolean fromAppOpening) {

        if (fromAppOpening) {
            if (PrefsStore.getBoolean(appContext, "pref key show instruction view at the beginning", false)){
                return;
            }
        }

        // The FAQ entry's image, title, content and index fill the panel, and its close action
        // hides the panel again.
        FaqModal chosenFaq = FaqHelper.getFAQModal(appContext, -1, true);
        FaqHelper.updateInfo(appContext,this,
                findViewById(R.id.layout_custom_instruction_view),chosenFaq.getImageID(),
                chosenFaq.getTittle(),chosenFaq.getContent(),
                chosenFaq.index,new ActionCallback(){

                    @Override
                    public void action(boolean ok) {
                        findViewById(R.id.layout_custom_instruction_view).setVisibility(View.GONE);
                    }
                });
        findViewById(R.id.layout_custom_instruction_view).setVisibility(View.VISIBLE);

        if (fromAppOpening) {
            PrefsStore.setBoolean(appContext, "pref key show instruction view at the beginning", true);
        }
    }

    /**
     * Reads the free-time percentage from FreeTimeChecker and animates the question chart to it.
     */
    public void updateQuestionChart() {

        float percentage = FreeTimeChecker.getPercentage(appContext);
        ((PercentageChartView) findViewById(R.id.questionChartView)).setProgress(percentage, true);

    }

    /**
     * Shows the learning board, where each item picks a sentence set or quiz type and the index
     * passed with the click picks what to open: 1 flash cards, 2 the listening list on tab 1, 3
     * practice, 4 a test. The first switch stores lists and question kinds and fills contentType,
     * questionkind and quizKind; the second switch launches with them unless allowContinueProcess
     * was cleared by an item that runs its own flow.
     */
    private void showLearningOptions() {
        View layout = getLayoutInflater().inflate(R.layout.layout_learn_option, null, false);
        if (learningOptionDialog == null) {
            learningOptionDialog = new LearningPlanView(appContext, (FrameLayout) findViewById(R.id.layout_empty),
                    layout, new LearningPlanView.ItemClickListener() {
                @Override
                public void actionClickItem(LearningPlanItem item, int index) {

                    // These defaults reach the launch switch unchanged for items that set nothing,
                    // such as a default item whose title is not 'Tag sentences'.
                    String contentType=null;
                    String questionkind=null;
                    String quizKind=null;
                    boolean allowContinueProcess=true;
                    switch (item.id) {
                        case R.id.item_all:{
                            if (index==2){
                                // 'All sentences' is stored as the saved playlist category for
                                // index 2 and as the quiz list for index 3, so the listening list
                                // or practice opened next reads it.
                                PlayControlPanel.setSavedPlayListCategory(appContext, "All sentences");
                            }
                            if (index==3){
                                PlayControlPanel.setSavedPlayListForQuiz(appContext, "All sentences");
                            }
                            contentType="All sentences";
                            questionkind=null;
                            quizKind="all, no filter";
                            break;
                        }
                        case R.id.item_review: {
                            if (index==2){
                                PlayControlPanel.setSavedPlayListForQuiz(appContext, "Review learned sentences");
                            }
                            if (index==3){
                                PlayControlPanel.setSavedPlayListCategory(appContext, "Review learned sentences");
                            }
                            QuestionKindHelper.setSavedQuestionKind(appContext, "Random quiz kind");
                            contentType="Review learned sentences";
                            questionkind=null;
                            quizKind="all, no filter";
                            break;
                        }
                        case R.id.item_bookmark: {
                            if (index==2){
                                PlayControlPanel.setSavedPlayListCategory(appContext, "Bookmarked");
                            }
                            if (index==3){
                                PlayControlPanel.setSavedPlayListForQuiz(appContext, "Bookmarked");
                            }
                            QuestionKindHelper.setSavedQuestionKind(appContext, "Random quiz kind");
                            contentType="Bookmarked";
                            questionkind=null;
                            quizKind="all, no filter";
                            break;
                        }
                        // Group item: with index 2 the shared launch code below runs with
                        // contentType still null. Any other index opens a multi-select group
                        // dialog whose callback handles indexes 1, 3 and 4 itself, so the shared
                        // code is skipped.
                        case R.id.item_group: {

                            int groupMode;
                            if (index==2){
                                allowContinueProcess=true;
                                groupMode = 1;
                            }else{
                                allowContinueProcess=false;
                                groupMode=0;
                            }
                            if (groupMode == 0) {
                                SentenceGroups.actionUpdateListBySelectingAGroup(ActivityMain.this, true, new GroupSelectListener() {
                                    @Override
                                    public void action(DialogInterface dialog, String selectedGroup, int groupIndex) {
                                    }
                                }, new DialogCallback() {
                                    @Override
                                    public void action(DialogInterface dialog, ArrayList<String> groupList, ArrayList<Integer> indexList) {
                                        switch (index) {
                                            case 1:
                                                learningOptionDialog.close();
                                                // The chosen groups are joined into one string by
                                                // createAMultipleGroupString, and that single string
                                                // is the group passed to flash cards.
                                                String group = SentenceGroups.createAMultipleGroupString(appContext, groupList);

                                                Intent intent = new Intent(appContext, ActivityFlashCard.class);
                                                intent.putExtra("intent extra group", group);
                                                intent.putExtra("intent extra quiz kind", "all, no filter");
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.fade_in_normal, R.anim.fade_out_normal);
                                                break;
                                            // Index 3 stores the joined groups as both the
                                            // playlist category and the quiz list, then practises
                                            // them with a random question kind.
                                            case 3: {
                                                learningOptionDialog.close();
                                                PlayControlPanel.setSavedPlayListCategory(appContext, SentenceGroups.createAMultipleGroupString(appContext, groupList));
                                                PlayControlPanel.setSavedPlayListForQuiz(appContext, SentenceGroups.createAMultipleGroupString(appContext, groupList));
                                                String group2 = SentenceGroups.createAMultipleGroupString(appContext, groupList);
                                                // On tabs 1 and 3 practice starts through
                                                // startPracticeWithGroup; on tab 2 the existing
                                                // practice fragment only reloads its questions from
                                                // the stored list.
                                                switch (NavTabHelper.currentTab) {
                                                    case 1:
                                                    case 3:
                                                        QuestionKindHelper.setSavedQuestionKind(appContext, "Random quiz kind");
                                                        startPracticeWithGroup(group2, -1, null);
                                                        break;
                                                    case 2:
                                                        QuestionKindHelper.setSavedQuestionKind(appContext, "Random quiz kind");
                                                        ((PracticeFragment) tab2Fragment).reloadQuestions(true, null);
                                                        break;
                                                }
                                                break;
                                            }
                                            // Index 4 opens a test over the joined groups with no
                                            // fixed question kind.
                                            case 4: {
                                                learningOptionDialog.close();
                                                String group3 = SentenceGroups.createAMultipleGroupString(appContext, groupList);
                                                Intent intent2 = new Intent(appContext, ActivityTest.class);
                                                intent2.putExtra("intent extra group name", group3);
                                                intent2.putExtra("intent extra question kind", (String) null);
                                                startActivity(intent2);
                                                break;
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        // Grammar items use every sentence but fix the question kind. Only indexes
                        // 2 and 3 store it in preferences; flash cards receive quizKind and tests
                        // receive questionkind as intent extras below.
                        case R.id.item_tobe: {
                            if (index==2||index==3){
                                PlayControlPanel.setSavedPlayListForQuiz(appContext, "All sentences");
                                QuestionKindHelper.setSavedQuestionKind(appContext, "Select the correct 'be' verb");
                            }
                            contentType="All sentences";
                            questionkind="Select the correct 'be' verb";
                            quizKind="tobe";


                            break;
                        }
                        case R.id.item_articles: {
                            if (index==2||index==3){
                                PlayControlPanel.setSavedPlayListForQuiz(appContext, "All sentences");
                                QuestionKindHelper.setSavedQuestionKind(appContext, "Select the correct article");
                            }
                            contentType="All sentences";
                            questionkind="Select the correct article";
                            quizKind="article";
                            break;
                        }
                        case R.id.item_prep: {
                            if (index==2||index==3){
                                PlayControlPanel.setSavedPlayListForQuiz(appContext, "All sentences");
                                QuestionKindHelper.setSavedQuestionKind(appContext, "Select the correct preposition");
                            }
                            contentType="All sentences";
                            questionkind="Select the correct preposition";
                            quizKind="preposition";
                            break;
                        }
                        case R.id.item_modal: {
                            if (index==2||index==3){
                                PlayControlPanel.setSavedPlayListForQuiz(appContext, "All sentences");
                                QuestionKindHelper.setSavedQuestionKind(appContext, "Select the correct modal verb");
                            }
                            contentType="All sentences";
                            questionkind="Select the correct modal verb";
                            quizKind="modal";
                            break;
                        }
                        case R.id.item_adj: {
                            if (index==2||index==3){
                                PlayControlPanel.setSavedPlayListForQuiz(appContext, "All sentences");
                                QuestionKindHelper.setSavedQuestionKind(appContext, "Select the proper adjective");
                            }
                            contentType="All sentences";
                            questionkind="Select the proper adjective";
                            quizKind="adjective";
                            break;
                        }
                        // Item id 789 closes the board and opens the sentence package dialog,
                        // which handles the index itself.
                        case 789:{
                            allowContinueProcess=false;
                            learningOptionDialog.close();
                            showSentencePackageDialog(index);
                            break;
                        }
                        default: {
                            // Tag item: shows the tag picker and returns at once, leaving the
                            // picked tag to the callback. The tag becomes 'tag_' plus its name,
                            // e.g. a tag named Food gives 'tag_Food', used as the flash card
                            // group, playlist category or quiz list.
                            if (item.title.equals("Tag sentences")) {
                                SentenceTagManager.showSelectTagDialog(appContext, ActivityMain.this, "English Sentence Master Default 2000 Sentences", new TagSelectListener() {

                                    @Override
                                    public void onTagSelected(String uniquePracticeName) {
                                        learningOptionDialog.close();
                                        String tagName = "tag_" + uniquePracticeName;
                                        switch (index) {
                                            case 1:
                                                learningOptionDialog.close();
                                                Intent intent = new Intent(appContext, ActivityFlashCard.class);
                                                intent.putExtra("intent extra group", tagName);
                                                intent.putExtra("intent extra quiz kind", "all, no filter");
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.fade_in_normal, R.anim.fade_out_normal);
                                                break;
                                            case 2: {
                                                PlayControlPanel.setSavedPlayListCategory(appContext, tagName);
                                                // On tab 1 the list fragment filters by the tag at
                                                // once. From tabs 2 and 3 the app first switches to
                                                // the listening tab, then waits one second before
                                                // calling applyTag on tab1Fragment; any exception
                                                // there is printed and ignored.
                                                switch (NavTabHelper.currentTab) {
                                                    case 1:
                                                        ((SentenceListFragment)tab1Fragment).applyTag(-1,tagName);
                                                        break;
                                                    case 3:
                                                    case 2: {
                                                        NavTabHelper.switchToListeningTab(appContext, ActivityMain.this, findViewById(R.id.layout_bottom), new ActionCallback() {
                                                            @Override
                                                            public void action(boolean ok) {
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            ((SentenceListFragment)tab1Fragment).applyTag(-1,tagName);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }, 1000);
                                                            }
                                                        });
                                                        break;
                                                    }
                                                }
                                                break;
                                            }
                                            // Index 3 stores the tag as the quiz list and then
                                            // starts or reloads practice with a random question
                                            // kind and no group argument.
                                            case 3: {

                                                PlayControlPanel.setSavedPlayListForQuiz(appContext, tagName);
                                                switch (NavTabHelper.currentTab) {
                                                    case 1:
                                                    case 3:
                                                        QuestionKindHelper.setSavedQuestionKind(appContext, "Random quiz kind");
                                                        startPracticeWithGroup(null, -1, null);
                                                        break;
                                                    case 2:
                                                        QuestionKindHelper.setSavedQuestionKind(appContext, "Random quiz kind");
                                                        ((PracticeFragment) tab2Fragment).reloadQuestions(true, null);
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                });
                                return;
                            }
                            break;
                        }
                    }

                    // Items that opened their own dialog or activity stop here, before the shared
                    // launch code.
                    if (!allowContinueProcess) return ;

                    // Launch by index: 1 opens flash cards with the content type and quiz kind, 2
                    // filters the listening list by the item, 3 starts or reloads practice, 4
                    // opens a test with the content type and question kind.
                    switch (index) {
                        case 1:
                            learningOptionDialog.close();
                            Intent intent = new Intent(appContext, ActivityFlashCard.class);
                            intent.putExtra("intent extra group", contentType);
                            intent.putExtra("intent extra quiz kind", quizKind);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in_normal, R.anim.fade_out_normal);
                            break;
                        case 2: {
                            learningOptionDialog.close();
                            switch (NavTabHelper.currentTab) {
                                case 1:
                                    ((SentenceListFragment)tab1Fragment).applyTag(item.id,item.title);
                                    break;
                                case 3:
                                case 2: {
                                    NavTabHelper.switchToListeningTab(appContext, ActivityMain.this, findViewById(R.id.layout_bottom), new ActionCallback() {
                                        @Override
                                        public void action(boolean ok) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        ((SentenceListFragment)tab1Fragment).applyTag(item.id,item.title);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 1000);
                                        }
                                    });
                                    break;
                                }
                            }
                            break;
                        }
                        case 3: {
                            learningOptionDialog.close();
                            switch (NavTabHelper.currentTab) {
                                case 1:
                                case 3:
                                    startPracticeWithGroup(contentType, -1, null);
                                    break;
                                case 2:
                                    ((PracticeFragment) tab2Fragment).reloadQuestions(true, null);
                                    break;
                            }
                            break;
                        }
                        case 4: {
                            learningOptionDialog.close();
                            Intent intent2 = new Intent(appContext, ActivityTest.class);
                            intent2.putExtra("intent extra group name", contentType);
                            intent2.putExtra("intent extra question kind", questionkind);
                            startActivity(intent2);
                            break;
                        }
                    }
                }
            });
        } else {
            // On reuse only the theme is refreshed, so the dialog keeps the listener and state
            // from its first creation.
            learningOptionDialog.updateTheme();
        }
        learningOptionDialog.show();
    }

    /**
     * Hides the bottom bar and app bar and saves the mode. It returns early when already in full
     * screen, so the preference and status bar are not rewritten; on the practice tab the quiz
     * view then reapplies its theme.
     */
    public void enterFullScreen() {
        if (fullScreenMode) {
            return;
        }

        fullScreenMode = true;
        PrefsStore.setBoolean(appContext, "pref key is fullscreen", true);
        findViewById(R.id.layout_bottom).setVisibility(View.GONE);
        findViewById(R.id.layout_app_bar).setVisibility(View.GONE);
        ThemeHelper.setStatusBarColor(activityRef.get(), findViewById(R.id.layout_app_bar), null, 0, true);
        if (NavTabHelper.currentTab == 2 && tab2Fragment != null && tab2Fragment instanceof PracticeFragment) {
            ((PracticeFragment) tab2Fragment).quizView.applyTheme(null);
        }

    }

    /**
     * Starts practice on a topic by storing a translation question kind, the quiz list and the
     * displayed collection, then calling startPractice. With no item the whole displayed
     * collection is practised. Search-pattern and word-kind topics only show a toast; a
     * 'predefined topic' uses 'Topic: ' plus its tag, a 'default sentence devided into group' uses
     * its tag directly, and any other kind does nothing.
     */
    public void startPracticeForTopic(String displayingContentTagTopic, TopicItem selectedItem) {


        if (selectedItem == null) {
            QuestionKindHelper.setSavedQuestionKind(appContext, "Select the correct sentence's translation (2)");
            PlayControlPanel.setSavedPlayListForQuiz(appContext, "All sentences");
            PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(appContext, displayingContentTagTopic);
            startPractice();
            return;
        } else {
            // Kinds are compared as exact strings, so a kind spelled differently matches no branch
            // and starts nothing.
            if (selectedItem.kind.equals("search in sentence content")) {
                ToastHelper.toast(appContext, "Sorry, can not practise on search-pattern topic now. Please select a group or topic", false);
                return;
            } else if (selectedItem.kind.equals("search sentence contain word kind")) {
                ToastHelper.toast(appContext, "Ch\u01b0a l\u00e0m!", false);
                return;
            } else {
                if (selectedItem.kind.equals("predefined topic")) {
                    QuestionKindHelper.setSavedQuestionKind(appContext, "Select the correct sentence's translation (2)");
                    PlayControlPanel.setSavedPlayListForQuiz(appContext, "Topic: " + selectedItem.tagTopic);
                    PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(appContext, displayingContentTagTopic);
                    startPractice();
                }
            }
            if (selectedItem.kind.equals("default sentence devided into group")) {
                QuestionKindHelper.setSavedQuestionKind(appContext, "Select the correct sentence's translation (2)");
                PlayControlPanel.setSavedPlayListForQuiz(appContext, selectedItem.tagTopic);
                PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(appContext, displayingContentTagTopic);
                startPractice();
            }
        }
    }


    /**
     * Updates the app bar title, adds or replaces the fragment in the container under the given
     * tag, commits, and saves the tab as the one restored on the next start. replace is false only
     * for the first fragment in onCreate, when the container is still empty.
     */
    private void switchFragment(boolean replace, int inAnim, int outAnim, Fragment targetFragment, String targetFragmentTag, int navTab) {
        updateAppBarTitle(navTab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (replace) {
            transaction.replace(R.id.view_fragment_container, targetFragment, targetFragmentTag);
        } else {
            transaction.add(R.id.view_fragment_container, targetFragment, targetFragmentTag);
        }
        // commit() schedules the transaction rather than running it at once, so findFragmentByTag
        // may not see the new fragment until the transaction has executed.
        transaction.commit();
        PrefsStore.setInt(appContext, "pref key last tab", navTab);

    }

    /**
     * Builds a fresh fragment for a tab from the series checks. Each check is a separate if, so if
     * more than one quickCheckSeries call returned true the last match would win; with no match
     * the result is null. Series 1 apps that use the series 4 design get SeriesFragment,
     * ErrorReportFragment and SettingsFragment in place of the list, practice and progress
     * fragments.
     */
    private Fragment createFragmentForTab(int navTab) {
        Fragment currentFragment = null;

        if (navTab == 1 && AppInfo.quickCheckSeries(getApplicationContext(), 1)){
            currentFragment = AppInfo.defineAppIsSeries1ButHaveSeries4SimilarDesign(getApplicationContext())?SeriesFragment.newInstance():SentenceListFragment.newInstance(true, true, navTab);
        }
        if (navTab == 1 && AppInfo.quickCheckSeries(getApplicationContext(), 3)){
            currentFragment = SentenceListFragment.newInstance(false, true, navTab);
        }
        if (navTab == 1 && AppInfo.quickCheckSeries(getApplicationContext(), 4)){
            currentFragment = HomeSeries4Fragment.newInstance();
        }
        if (navTab == 2 && AppInfo.quickCheckSeries(getApplicationContext(), 1)){
            currentFragment =  AppInfo.defineAppIsSeries1ButHaveSeries4SimilarDesign(getApplicationContext())? ErrorReportFragment.newInstance(0, null) : PracticeFragment.newInstance("practice", null, null);
        }

        if (navTab == 2 && AppInfo.quickCheckSeries(getApplicationContext(), 3)){
            currentFragment = SentenceListFragment.newInstance(false, true, navTab);
        }

        if (navTab == 2 && AppInfo.quickCheckSeries(getApplicationContext(), 4)){
            currentFragment = SentenceListFragment.newInstance(false, true, navTab);
        }

        if (navTab == 3 && AppInfo.quickCheckSeries(getApplicationContext(), 1)){
            currentFragment = AppInfo.defineAppIsSeries1ButHaveSeries4SimilarDesign(getApplicationContext())?SettingsFragment.newInstance():new ProgressFragment();
        }

        if (navTab == 3 && AppInfo.quickCheckSeries(getApplicationContext(), 3)){
            currentFragment = SentenceListFragment.newInstance(false, true, navTab);
        }

        if (navTab == 3 && AppInfo.quickCheckSeries(getApplicationContext(), 4)){
            currentFragment = SettingsFragment.newInstance();
        }
        return currentFragment;
    }

    /**
     * Calls onDestroy on the fragment directly and always returns null, so callers clear their
     * field in the same assignment; a null argument is accepted.
     */
    private Fragment destroyFragment(Fragment fragment) {
        if (fragment != null) {
            fragment.onDestroy();
        }
        return null;
    }

    /**
     * Loads the banner into bannerContainer under the 'show_banner1' ad name. The listener only
     * adds toasts, and only when the dev 'Enable show ads process indicator' mode is on.
     */
    private void loadBannerAd() {
        AdListener adListener = new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("iniBannerAd onAdFailedToLoad: " + i, true, appContext);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("iniBannerAd onAdLoaded ", true, appContext);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };

        AdUtils.iniBannerAd(getApplicationContext(), (FrameLayout) findViewById(R.id.bannerContainer), "show_banner1", adListener);
    }

    /**
     * Replaced on every onResume by loadInterstitialAd.
     */
    private InterstitialAd interstitialAd;

    /**
     * Action to run when the current interstitial closes. showAdThenAction sets it and it clears
     * itself after running, so a close with no pending request runs nothing.
     */
    private AdUtils.Action interstitialCallback;

    /**
     * Creates the interstitial on each resume. Its close handler requests a new ad when none is
     * loaded or loading, so a later showAdThenAction can find one ready, and then runs the pending
     * interstitialCallback.
     */
    private void loadInterstitialAd() {
        AdListener adListener = new AdListener() {

            @Override
            public void onAdClosed() {
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest adRequest = AdUtils.getAdBuilder(getApplicationContext()).build();
                    interstitialAd.loadAd(adRequest);
                }

                if (interstitialCallback != null) {
                    interstitialCallback.action();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("initInterstitialAd onAdFailedToLoad: " + i, true, appContext);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("initInterstitialAd onAdLoaded ", true, appContext);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
        interstitialAd = AdUtils.iniInterstitialAd(appContext, AdIdUtils.getInterstitialID(appContext, -1), adListener);
    }

    /**
     * Shows an interstitial before an action when one is loaded and AdUtils allows the named ad;
     * otherwise the action runs at once. In both paths the action receives false. With a waiting
     * view, the view is shown and its click listener removed, the ad appears after 2 seconds, and
     * the view is hidden when the ad closes.
     */
    @Override
    public void showAdThenAction(boolean forceToShow, String adName, View waitingView, ActionCallback actionWhenCompleteOrFail) {
        if (interstitialAd != null && interstitialAd.isLoaded() && AdUtils.isShowInterstitialAds(appContext, adName)) {
            interstitialCallback = new AdUtils.Action() {
                @Override
                public void action() {

                    if (waitingView != null) {
                        waitingView.setVisibility(View.GONE);
                    }
                    if (actionWhenCompleteOrFail != null) {
                        actionWhenCompleteOrFail.action(false);
                    }
                    interstitialCallback = null;
                }
            };
            if (waitingView != null) {
                waitingView.setOnClickListener(null);
                waitingView.setVisibility(View.VISIBLE);
                // This delay uses a new Handler rather than uiHandler, so onDestroy's removal of
                // uiHandler callbacks does not cancel it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.show();
                    }
                }, 2000);

            } else {
                interstitialAd.show();
            }
        } else if (actionWhenCompleteOrFail != null) {
            actionWhenCompleteOrFail.action(false);
        }
    }

    /**
     * Shows a rewarded ad before an action. The action's argument says whether to grant the
     * reward: it gets rewardEarned when the ad closes, and true when no ad is ready or the ad
     * fails to show, so a missing ad does not block the user. Closing the ad before
     * onUserEarnedReward fires gives false; watching to the end gives true.
     */
    @Override
    public void showRewardAdThenAction(String adName, View waitingView, ActionCallback actionWhenCompleteOrFail) {
        rewardEarned = false;
        if (rewardedAd != null && rewardedAd.isLoaded() && AdUtils.isShowRewardAds(appContext, adName)) {
            com.google.android.gms.ads.rewarded.RewardedAdCallback adCallback = new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    super.onRewardedAdClosed();

                    if (waitingView != null) {
                        waitingView.setVisibility(View.GONE);
                    }
                    // A new ad is requested on close with the stored load callback, so the next
                    // call can find one loaded.
                    AdRequest adRequest = AdUtils.getAdBuilder(getApplicationContext()).build();
                    rewardedAd.loadAd(adRequest, rewardedAdCallback);
                    if (actionWhenCompleteOrFail != null) {
                        actionWhenCompleteOrFail.action(rewardEarned);
                    }
                }

                // A failed show hides the waiting view and still calls the action with true, so
                // the user gets the feature without the ad.
                @Override
                public void onRewardedAdFailedToShow(int i) {
                    super.onRewardedAdFailedToShow(i);
                    if (waitingView != null) {
                        waitingView.setVisibility(View.GONE);
                    }

                    if (DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                        ToastHelper.toast("onRewardedAdFailedToShow: " + i, true, appContext);
                    }
                    if (actionWhenCompleteOrFail != null) {
                        actionWhenCompleteOrFail.action(true);
                    }
                }

                @Override
                public void onRewardedAdOpened() {
                    super.onRewardedAdOpened();
                    if (waitingView != null) {
                        waitingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                    rewardEarned = true;
                }
            };
            if (waitingView != null) {
                waitingView.setVisibility(View.VISIBLE);
                waitingView.setOnClickListener(null);
                // Posted on uiHandler, so a pending show is dropped if onDestroy removes the
                // handler's callbacks during the 2 second wait.
                uiHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                rewardedAd.show(activityRef.get(), adCallback);
                            }
                        },
                        2000);
            } else {
                rewardedAd.show(activityRef.get(), adCallback);
            }
        } else if (actionWhenCompleteOrFail != null) {
            actionWhenCompleteOrFail.action(true);
        }
    }

    /**
     * Reverse of enterFullScreen but without an early return, so it runs in any state;
     * onBackPressed calls it to leave full screen before any other back handling.
     */
    public void exitFullScreen() {
        fullScreenMode = false;
        PrefsStore.setBoolean(appContext, "pref key is fullscreen", false);
        findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_app_bar).setVisibility(View.VISIBLE);
        ThemeHelper.setStatusBarColor(ActivityMain.this, findViewById(R.id.layout_app_bar), null, 0, false);
        if (NavTabHelper.currentTab == 2 && tab2Fragment != null && tab2Fragment instanceof PracticeFragment) {
            ((PracticeFragment) tab2Fragment).quizView.applyTheme(null);
        }
    }

    /**
     * Shows the theme picker scrolled to the current choice: series 1 uses the theme index, series
     * 3 the selected combo position; other series leave the list where it is.
     */
    public void showThemeTool() {
        findViewById(R.id.view_themeTool).setVisibility(View.VISIBLE);
        if (AppInfo.quickCheckSeries(ActivityMain.this, 1)) {
            ((RecyclerView) findViewById(R.id.recyclerViewTheme)).scrollToPosition(ThemeHelper.getTheme(appContext));
        }
        if (AppInfo.quickCheckSeries(ActivityMain.this, 3)) {
            ((RecyclerView) findViewById(R.id.recyclerViewTheme)).scrollToPosition(  AppPreferences.getSelectedComboPos(appContext));
        }
    }

    /**
     * Fills the three bottom tab progress circles and labels from tag counts. The filtered list is
     * used when non-empty, otherwise the original list, and each sentence's tag is counted as No
     * tag, Easy or Medium. With 10 sentences, 3 untagged, 4 Easy and 2 Medium, the circles show
     * 70, 60 and 20 and the labels read NEW (3), LEARNED (4) and REMEMBERED (2). A null original
     * list leaves everything unchanged.
     */
    public void updateProgressCircles(ArrayList<Sentence> originalList, ArrayList<Sentence> filteredList) {
        if (originalList == null) return;
        int maxPracticeSentencecount = 0;
        int noTagCount = 0;
        int easyCount = 0;
        int mediumCount = 0;

        if (filteredList != null && filteredList.size() != 0) {
            maxPracticeSentencecount = filteredList.size();
            // The chosen list is copied, so counting runs over a snapshot even if the caller's
            // list changes meanwhile.
            filteredList = new ArrayList<>(filteredList);
        } else {
            maxPracticeSentencecount = originalList.size();
            filteredList = new ArrayList<>(originalList);
        }

        for (Sentence s : filteredList) {
            if (SentenceTagManager.getTagsOfSentence(ActivityMain.this, s).equals("No tag")) {
                noTagCount++;
            }

            if (SentenceTagManager.getTagsOfSentence(ActivityMain.this, s).equals("Easy")) {
                easyCount++;
            }
            if (SentenceTagManager.getTagsOfSentence(ActivityMain.this, s).equals("Medium")) {
                mediumCount++;
            }
        }
        // The percentages are computed in int before conversion to float, so they truncate: 2
        // Medium out of 7 gives 200/7 = 28, not 28.57. The zero check returns 0 when both lists
        // are empty instead of dividing by zero.
        float progressMax1 = maxPracticeSentencecount == 0 ? 0 : (100 * (maxPracticeSentencecount - noTagCount) / maxPracticeSentencecount);
        float progressMax2 = maxPracticeSentencecount == 0 ? 0 : (100 * (easyCount + mediumCount) / maxPracticeSentencecount);
        float progressMax3 = maxPracticeSentencecount == 0 ? 0 : (100 * (mediumCount) / maxPracticeSentencecount);
        ((CircularProgressBar) findViewById(R.id.tabCircularProgressBar1)).setProgressWithAnimation(progressMax1, 1000L);
        ((CircularProgressBar) findViewById(R.id.tabCircularProgressBar2)).setProgressWithAnimation(progressMax2, 1000L);
        ((CircularProgressBar) findViewById(R.id.tabCircularProgressBar3)).setProgressWithAnimation(progressMax3, 1000L);

        ((TextView) findViewById(R.id.bottomTab1Tv)).setText("NEW" + String.format(" (%s)", noTagCount + ""));
        ((TextView) findViewById(R.id.bottomTab2Tv)).setText("LEARNED" + String.format(" (%s)", easyCount + ""));
        ((TextView) findViewById(R.id.bottomTab3Tv)).setText("REMEMBERED" + String.format(" (%s)", mediumCount + ""));
    }


    /**
     * Reapplies colors after a theme or color change: status bar, current tab content redrawn
     * without reloading data, bottom navigation colors and labels, app bar title, then the action
     * button colors of any list fragments still held. Exceptions from the button updates are
     * printed and ignored.
     */
    public void refreshUiColors() {
        ThemeHelper.setStatusBarColor(ActivityMain.this, findViewById(R.id.layout_app_bar), null, 0, false);
        refreshCurrentTab(false);
        NavTabHelper.updateColor(appContext, findViewById(R.id.layout_bottom));
        NavTabHelper.updateTabText(appContext, findViewById(R.id.layout_bottom));
        updateAppBarTitle(NavTabHelper.currentTab);

        try {

            if (tab1Fragment != null && tab1Fragment instanceof SentenceListFragment) {
                ((SentenceListFragment) tab1Fragment).actionButtons.updateButtonColor(0);
            }
            if (tab2Fragment != null && tab2Fragment instanceof SentenceListFragment) {
                ((SentenceListFragment) tab2Fragment).actionButtons.updateButtonColor(0);
            }
            if (tab3Fragment != null && tab3Fragment instanceof SentenceListFragment) {
                ((SentenceListFragment) tab3Fragment).actionButtons.updateButtonColor(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Opens the export options with the top label text and translateLanguageCode. A new label text
     * that comes back is set on both labels through runOnUiThread, so the update runs on the main
     * thread whichever thread delivers the result. ExportSettings.client is set to a new
     * ExportClient for this activity after the options call.
     */
    public void exportScreenshot() {
        ExportSettings.showOptionExport(getApplicationContext(), activityRef,
                ((TextView) findViewById(R.id.sl_tv_top)).getText().toString(),
                translateLanguageCode,
                new ResultCallback() {

                    @Override
                    public void returnResult(final String newText) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) findViewById(R.id.sl_tv_top)).setText(newText);
                                ((TextView) findViewById(R.id.sl_tv_bottom)).setText(newText);
                            }
                        });
                    }
                });
        ExportSettings.client = new ExportClient(this);
    }


    /**
     * Request codes handled: 1 from the settings and note color screens refreshes colors and the
     * store listing layout on OK; 2 from the premium screen restarts billing on OK; 4 is the
     * background image picker; 3 restarts this activity whatever the result; 789 checks for an app
     * update again when the result is not OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    refreshUiColors();
                    applyStoreListingMode();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    ToastHelper.toast(appContext, "Changed package", false);
                }

                // CLEAR_TASK with NEW_TASK replaces the whole task with a single new ActivityMain,
                // so the app starts over with the changed package.
                Intent mStartActivity = new Intent(appContext, ActivityMain.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mStartActivity);
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            Uri imageUri = data.getData();
                            // The background color is cleared so it does not cover the picked
                            // image, the status bar takes the saved background color, and the
                            // image uri is stored with a transparent color for later restores.
                            findViewById(R.id.sl_background).setBackgroundColor(0);
                            ((ImageView) findViewById(R.id.sl_background)).setImageURI(imageUri);
                            ThemeHelper.setStatusBarColor(ActivityMain.this, StoreListingPrefs.getBackgroundColor(ActivityMain.this, 0));
                            StoreListingPrefs.setBackgroundColor(ActivityMain.this, imageUri, android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ActivityMain.this, "Something went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 789:
                if (resultCode != RESULT_OK) {
                    InAppReviewHelper.checkAvailableUpdate(ActivityMain.this);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    initBilling();
                }
                break;

        }
    }

    /**
     * Handles back in priority order: leave landscape on the tab 1 list, leave full screen, ignore
     * back during a time-locked series 4 practice, then act per tab. Tab 1 closes multi-select,
     * the instruction panel or the theme tool first; tab 2 in series 1 shows the pause dialog
     * instead of exiting. Every other path shows 'Tap again to exit' and finishes on the second
     * counted press.
     */
    @Override
    public void onBackPressed() {

        // Landscape on the tab 1 list takes priority: back toggles it back instead of leaving.
        if (NavTabHelper.currentTab == 1 && tab1Fragment != null && tab1Fragment instanceof SentenceListFragment && ((SentenceListFragment) tab1Fragment).isLandscape()) {
            ((SentenceListFragment) tab1Fragment).toggleOrientation();
            return;
        }
        if (fullScreenMode) {
            exitFullScreen();
            return;
        }
        // While a series 4 practice on tab 1 reports a time lock, back is ignored entirely.
        if (AppInfo.defineSeriesCode(appContext) == 4 && tab1Fragment != null && tab1Fragment instanceof PracticeFragment && ((PracticeFragment) tab1Fragment).isTimeLocked()) {
            return;
        }

        switch (NavTabHelper.currentTab) {
            case 1:
                // multiSelectMode is a static field of SentenceListFragment, not state read from
                // tab1Fragment.
                if (SentenceListFragment.multiSelectMode) {
                    ((SentenceListFragment) tab1Fragment).exitMultiSelect();
                    return;
                } else {
                    if (findViewById(R.id.layout_custom_instruction_view).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.layout_custom_instruction_view).setVisibility(View.GONE);
                        return;
                    } else if (findViewById(R.id.view_themeTool).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.view_themeTool).setVisibility(View.GONE);
                        return;
                    }

                    // backPressCount is shared by every exit branch and never reset, so one press
                    // on tab 1 and a later press on tab 3 also finish the activity.
                    backPressCount++;
                    ToastHelper.toast(appContext, "Tap again to exit", false);
                    if (backPressCount == 2) {
                        finish();
                    }
                    return;
                }
            case 2:
                if (AppInfo.quickCheckSeries(ActivityMain.this, 1)) {

                    // The pause dialog offers exit, a settings shortcut and sound switches. Each
                    // switch writes its AppSettings key as soon as it changes, and the four values
                    // read at the end, in the same key order as the listeners, set the initial
                    // checked states.
                    DialogHelper.showPauseLearningDialog(ActivityMain.this, "Exit", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            }, ResourceTranslator.createTranslate(appContext, "Go to setting"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(appContext, ActivityFragmentContainer.class);
                                    intent.putExtra("intent extra fragment name", "FragmentSetting");
                                    intent.putExtra("intent extra app tittle", "SETTING");
                                    startActivity(intent);
                                }
                            }, null,
                            ResourceTranslator.createTranslate(appContext, "Turn off all effect sound"),
                            ResourceTranslator.createTranslate(appContext, "Don't play sentence's audio when showing question"),
                            ResourceTranslator.createTranslate(appContext, "Don't play sentence's audio after complete the question"),
                            new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    AppSettings.setAppSetting(appContext, "pref key practise comment sound", b);

                                }
                            },
                            new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    AppSettings.setAppSetting(appContext, "pref key do not play all quiz effect sound", b);

                                }
                            }, new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    AppSettings.setAppSetting(appContext, "pref key quiz do not play sentence audio", b);

                                }
                            },
                            new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    AppSettings.setAppSetting(appContext, "pref key quiz do not play sentence audio in result screen", b);

                                }
                            }, AppSettings.getAppSetting(appContext, "pref key practise comment sound", true),
                            AppSettings.getAppSetting(appContext, "pref key do not play all quiz effect sound", false),
                            AppSettings.getAppSetting(appContext, "pref key quiz do not play sentence audio", false),
                            AppSettings.getAppSetting(appContext, "pref key quiz do not play sentence audio in result screen", false));
                    return;
                }
                // In other series, tab 2 uses the same two-press exit as the other tabs.
                backPressCount++;
                ToastHelper.toast(appContext, "Tap again to exit", false);
                if (backPressCount == 2) {
                    finish();
                }
                return;
            default:
                backPressCount++;
                ToastHelper.toast(appContext, "Tap again to exit", false);
                if (backPressCount == 2) {
                    finish();
                }
                break;
        }

    }

    /**
     * Wires the app bar: the menu button builds its item list on each tap, the question chart
     * opens the premium screen, and the learning option, search and expand icons call into this
     * activity. The asset download retry text uses this activity's onClick.
     */
    private void setupClickListeners() {

        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items are rebuilt on each tap, so dev mode, the realtime message and promo
                // availability are read at that moment. Each case value in the click switch below
                // equals the fifth argument of a MenuItem2 here, e.g. 17 for 'Change theme
                // colors'.
                ArrayList<ViewHelper.MenuItem2> listItems = new ArrayList<>();
                listItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslate(appContext, "Setting"), -1, -1, 0, 1,1));
                listItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslate(appContext, "Premium version"), -1, -1, 0, 2,2));
                listItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslateByID(appContext, R.string.checkUpdate), -1, -1, 0, 3,3));
                // The realtime message entry appears only when billing returned a message;
                // selecting it, id 999, shows that message's first and second parts in a dialog.
                String message=AppSettings.getRealtimeAppMessageFromBilling(appContext, 1, null);
                if (message!=null) {
                    listItems.add(new ViewHelper.MenuItem2("*New: "+AppSettings.getRealtimeAppMessageFromBilling(appContext, 1, null), -1, -1, 0, 999,3));
                }
                listItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslate(appContext, "Give feedback"), -1, -1, 0, 4,4));
                if (!AppInfo.defineAppIsSeries1ButHaveSeries4SimilarDesign(appContext)){
                    listItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslate(appContext, "Change theme colors"), -1, -1, 0, 17,9));
                }
                listItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslateByID(appContext, R.string.tips), -1, -1, 0, 18,10));
                // 'More of our apps' appears only when AppPromoUtil returns a non-empty array.
                if (AppPromoUtil.createConversationSeries1AppPromote(appContext).length != 0) {
                    listItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslate(appContext, "More of our apps"), -1, -1, 0, 16,8));
                }
                listItems.add(new ViewHelper.MenuItem2(ResourceTranslator.createTranslateByID(appContext, R.string.fullScreenMode), -1, -1, 0, 19,11));
                listItems.add(new ViewHelper.MenuItem2(
                        ResourceTranslator.createTranslateByID(appContext, R.string.errorAnalytic)+" (beta)", -1, -1, 0, 20,12));

                // Developer items appear only in dev mode; 'Beta new feature 1' is gated by a
                // separate preference and toggles the tab 1 list orientation.
                if (DevModeHelper.isOnDevMode(appContext)) {
                    listItems.add(new ViewHelper.MenuItem2("Export single screenshot", -1, -1, 0, 23,15));
                    listItems.add(new ViewHelper.MenuItem2("Clear all screenshot listener", -1, -1, 0, 21,13));


                    listItems.add(new ViewHelper.MenuItem2("Export multi screenshot", -1, -1, 0, 22,14));
                    listItems.add(new ViewHelper.MenuItem2("Check duplicate sentences", -1, -1, 0, 30,30));
                    listItems.add(new ViewHelper.MenuItem2("Word count", -1, -1, 0, 25,25));
                }

                if (PrefsStore.getBoolean(appContext, "On showbiz mode", false)) {
                    listItems.add(new ViewHelper.MenuItem2("Beta new feature 1", -1, -1, 0, 24,14));

                }
                if (DevModeHelper.isOnDevMode(getApplicationContext())) {
                    listItems.add(new ViewHelper.MenuItem2("Remote Config", 1, -1, 28, 28,28));
                }
                if (DevModeHelper.isOnDevMode(appContext)) {
                    listItems.add(new ViewHelper.MenuItem2("Master mode", 1, -1, 31, 31,31));
                }
                if (DevModeHelper.isOnOtherMode(appContext, "enable fake series")) {
                    listItems.add(new ViewHelper.MenuItem2("Fake series", 1, -1, 32, 32,32));
                }

                ViewHelper.showMenu(view, ActivityMain.this, listItems.isEmpty() ? null : listItems, R.menu.menu_empty, new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1: {
                                Intent intent1 = new Intent(appContext, ActivityFragmentContainer.class);
                                intent1.putExtra("intent extra fragment name", "FragmentSetting");
                                intent1.putExtra("intent extra app tittle", "SETTING");
                                // Request code 1 makes onActivityResult refresh colors and the
                                // store listing layout when settings return OK.
                                startActivityForResult(intent1, 1);
                                break;
                            }
                            case 2:{
                                // Request code 2 makes onActivityResult recreate the billing
                                // client when the premium screen returns OK, so a new purchase is
                                // read.
                                startActivityForResult(new Intent(appContext, ActivityPremium.class), 2);
                                break;
                            }
                            case 3:{
                                // Opens the store app page first; if no app handles that intent,
                                // it falls back to the store's web page in a browser.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.sentenceapp")));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.sentenceapp")));
                                }
                                break;
                            }
                            case 4:{
                                BillingHelper.sendSuggestionEmail(appContext, ActivityMain.this);
                                break;
                            }
                            case 15: {
                                SentenceRepository.analyzeWords(new WordAnalysisCallback() {
                                    @Override
                                    public void onWordsAnalyzed(HashMap<String, Integer> wordFrequency) {
                                        String text = "";
                                        for (String key : wordFrequency.keySet()) {
                                            text += "\n" + key;
                                        }
                                        ShareUtils.actionSendTextToOtherApps(appContext, ActivityMain.this, text);


                                    }
                                });
                                break;
                            }
                            case 16: {
                                startActivity(new Intent(appContext, ActivitySimilarApp.class));
                                break;
                            }
                            case 17:{
                                findViewById(R.id.view_themeTool).setVisibility(View.VISIBLE);
                                ((RecyclerView)findViewById(R.id.recyclerViewTheme)).scrollToPosition(ThemeHelper.getTheme(appContext));
                                break;
                            }
                            case 18:{
                                showInstructionView(false);
                                break;
                            }
                            // Toggles full screen in place, like enterFullScreen and
                            // exitFullScreen but without touching the practice quiz view.
                            case 19:{
                                if (!fullScreenMode) {
                                    findViewById(R.id.layout_bottom).setVisibility(View.GONE);
                                    findViewById(R.id.layout_app_bar).setVisibility(View.GONE);
                                    ThemeHelper.setStatusBarColor(activityRef.get(), findViewById(R.id.layout_app_bar), null, 0, true);
                                } else {
                                    findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
                                    findViewById(R.id.layout_app_bar).setVisibility(View.VISIBLE);
                                    ThemeHelper.setStatusBarColor(activityRef.get(), findViewById(R.id.layout_app_bar), null, 0, false);

                                }
                                fullScreenMode = !fullScreenMode;
                                PrefsStore.setBoolean(appContext, "pref key is fullscreen", fullScreenMode);
                                break;
                            }
                            case 20: {
                                Intent intent1 = new Intent(appContext, ActivityFragmentContainer.class);
                                intent1.putExtra("intent extra fragment name", "FragmentErrorReport");
                                startActivity(intent1);

                                break;
                            }
                            // Removes the question-shown hook from the practice fragment, if
                            // tab2Fragment is set.
                            case 21: {
                                if (tab2Fragment!=null){
                                    ((PracticeFragment)tab2Fragment).onQuestionShown=null;
                                }
                                break;
                            }
                            case 22: {
                                exportScreenshot();
                                break;
                            }
                            // After a label is entered, waits 5 seconds, then saves a single
                            // screenshot tagged with the entered label and the app name and toasts
                            // when done.
                            case 23: {
                                DialogHelper.showSimpleEditTextDialog(ActivityMain.this, "Enter label", "", "Ex. 1_English_PL1", new TakeActionListener() {
                                    @Override
                                    public void takeAction(String n, String data) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ExportSettings.takeScreenshot(activityRef.get(), data, "*" + getResources().getString(R.string.app_name)+"_SingleSS", false, new ActionCallback() {

                                                    @Override
                                                    public void action(boolean ok) {
                                                        ToastHelper.toast(appContext, "Done!", false);
                                                    }
                                                });
                                            }
                                        }, 5000);
                                    }
                                });
                                break;
                            }

                            // Toggles the tab 1 list orientation when tab1Fragment is a list
                            // fragment; onBackPressed later turns landscape back first.
                            case 24: {
                                if (tab1Fragment!=null&&tab1Fragment instanceof SentenceListFragment){
                                    ((SentenceListFragment) tab1Fragment).toggleOrientation();
                                }
                                break;
                            }

                            case 25: {
                                // Like the duplicate check, the count reads the sentence list the user has open.
                                Fragment listTab = getSupportFragmentManager().findFragmentByTag(currentTabTag);
                                if (listTab instanceof SentenceListFragment) ((SentenceListFragment) listTab).startWordCount();
                                break;
                            }
                            case 27: {
                                startActivity(new Intent(ActivityMain.this, FirebaseUIActivity.class));
                                break;
                            }
                            case 26: {
                                PlaygroundForPronAlgorithm.showDialog(ActivityMain.this);
                                break;
                            }
                            // Fetches and activates remote config, then lists its report lines in
                            // a dialog whose selection does nothing.
                            case 28: {
                                FirebaseConfigHelper.get().fetchAndActivateFirebaseConfig(ActivityMain.this, new ActionCallback() {
                                    @Override
                                    public void action(boolean ok) {
                                        String[] listItem = FirebaseConfigHelper.get().getReport();
                                        DialogHelper.showCustomListDialog(ActivityMain.this, true, "Firebase App Config", listItem, 0, false, new GroupSelectListener() {
                                            @Override
                                            public void action(DialogInterface dialog, String selectedItem, int index) {

                                            }
                                        }, null);

                                    }
                                });
                                break;
                            }

                            case 30:  {
                                // The check reads the sentence list the user has open (tab 1 in series 1 and 3, tab 2 in series 4).
                                Fragment shownTab = getSupportFragmentManager().findFragmentByTag(currentTabTag);
                                if (shownTab instanceof SentenceListFragment) ((SentenceListFragment) shownTab).showDuplicateSentences();
                                break;
                            }
                            case 31:{
                                startActivity(new Intent(appContext, ActivityMasterAction.class));

                                break;
                            }
                            // Stores a fake series for testing; the toast asks for a restart
                            // because the series is read when onCreate builds the tab fragments.
                            // Choosing series 1 also sets theme 26.
                            case 32:{
                                DialogHelper.showCustomContextMenu(ActivityMain.this, true, "Series 1", "Series 3", "Series 4",null,null, -1, -1, -1, -1, -1, new ClickCallback() {
                                    @Override
                                    public void onClick() {
                                        DevModeHelper.setFakeAppSeries(appContext, 1);
                                        ThemeHelper.setTheme(appContext, 26, true);
                                        ToastHelper.toast(appContext, "Lets restart!",false);

                                    }
                                }, new ClickCallback() {
                                    @Override
                                    public void onClick() {
                                        DevModeHelper.setFakeAppSeries(appContext, 3);
                                        ToastHelper.toast(appContext, "Lets restart!",false);
                                    }
                                }, new ClickCallback() {
                                    @Override
                                    public void onClick() {
                                        DevModeHelper.setFakeAppSeries(appContext, 4);
                                        ToastHelper.toast(appContext, "Lets restart!",false);
                                    }
                                },null,null);
                                break;
                            }
                            case 999:  {
                                DialogHelper.showMessageDialog(ActivityMain.this, "*New: "+AppSettings.getRealtimeAppMessageFromBilling(appContext, 1, null), AppSettings.getRealtimeAppMessageFromBilling(appContext, 2, null), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                break;
                            }
                        }
                        return false;
                    }
                });

            }
        });

        // Tapping the free-time chart opens the premium screen without a request code, so its
        // return does not restart billing.
        findViewById(R.id.questionChartView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext, ActivityPremium.class));
            }
        });

        findViewById(R.id.iconLearningOption).setVisibility(DebugLogger.obsoletedFeature("v7 Eliminate the 'learning board'")?View.VISIBLE:View.GONE);
        findViewById(R.id.iconLearningOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLearningOptions();
            }
        });
        findViewById(R.id.iconSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearch();
            }
        });
        findViewById(R.id.iconExpand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullScreen();
            }
        });

        findViewById(R.id.viewProgress_downloadAssetPackage_tvRetry).setOnClickListener(this);
    }

    /**
     * Only the tab 1 list fragment has a search view; on other tabs or with another fragment type
     * the icon does nothing.
     */
    private void toggleSearch() {
        if (NavTabHelper.currentTab == 1) {
            if (tab1Fragment instanceof SentenceListFragment) {
                ((SentenceListFragment) tab1Fragment).toggleSearchView();
            }
        }
    }

    /**
     * Asks for write storage permission only when checkSelfPermission does not return 0
     * (PackageManager.PERMISSION_GRANTED); request code 1000 is matched in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        List<String> requestedList = new ArrayList<>();

        if (androidx.core.content.ContextCompat.checkSelfPermission(appContext, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            requestedList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (requestedList.size() == 0) {
            return;
        }
        String[] permissions = requestedList.toArray(new String[requestedList.size()]);
        ActivityCompat.requestPermissions(this, permissions, 1000);
    }

    /**
     * Number of times the storage explanation was shown; keeps it to one, so later denials get no
     * further prompt.
     */
    int permissionDenialCount;

    /**
     * On the first denial of request 1000, shows an explanation whose button asks for the
     * permission again; grants and later denials are not followed up.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000) {
            // A grant needs no action; only a denial leads to the explanation.
            if (PermissionHelper.checkPermission(appContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            } else if (permissionDenialCount < 1) {
                permissionDenialCount += 1;
                DialogHelper.showMessageDialog(ActivityMain.this, "Important permission: Access device storage", ResourceTranslator.createTranslateByID(appContext, R.string.message_permission_required), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<String> permissions = new ArrayList<>();
                                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

                                ActivityCompat.requestPermissions(ActivityMain.this, permissions.toArray(new String[permissions.size()]), 1000);
                            }
                        });
            }
        }
    }

    /**
     * Creates a new rewarded ad on each resume with a load callback that only toasts in ad debug
     * mode. The null checks on appContext cover callbacks that arrive after onDestroy cleared it.
     */
    private void loadRewardedAd() {
        rewardedAdCallback = new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int i) {
                super.onRewardedAdFailedToLoad(i);
                if (appContext != null && DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("onRewardedAdFailedToLoad: " + i, true, appContext);
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                if (appContext != null && DevModeHelper.isOnOtherMode(appContext, "Enable show ads process indicator")) {
                    ToastHelper.toast("onRewardedAdLoaded", true, appContext);
                }
            }
        };
        rewardedAd = AdUtils.iniRewardAd(appContext, AdIdUtils.getRewardID(appContext, -1), rewardedAdCallback);

    }

    /**
     * Switches the screen between normal use and the store listing editor. Without the dev 'store
     * listing mode' flag the frame around the app is stripped: no background, labels, padding,
     * margins or tool. With it, editor views get click handlers and the saved background, margins,
     * rotation, label place, padding, text, colors, size, alignment and caps are restored, and the
     * phone frame gets a shadow and padding.
     */
    private void applyStoreListingMode() {

        if (!DevModeHelper.isOnOtherMode(ActivityMain.this, "store listing mode")) {
            findViewById(R.id.sl_background).setBackgroundColor(0);
            findViewById(R.id.sl_tvs_top).setVisibility(View.GONE);
            findViewById(R.id.sl_tvs_bottom).setVisibility(View.GONE);
            findViewById(R.id.sl_phone).setPadding(0, 0, 0, 0);
            ((RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams()).setMargins(0, 0, 0, 0);
            findViewById(R.id.sl_phone).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.sl_tool).setVisibility(View.GONE);
        } else {

            // Editor views are wired to this activity's onClick and onLongClick, which dispatch by
            // view id; the tool starts hidden until a stepped option is chosen.
            findViewById(R.id.sl_background).setOnClickListener(ActivityMain.this);
            findViewById(R.id.sl_tvs_top).setOnClickListener(ActivityMain.this);
            findViewById(R.id.sl_tvs_bottom).setOnClickListener(ActivityMain.this);
            findViewById(R.id.sl_phone).setOnClickListener(ActivityMain.this);
            findViewById(R.id.sl_tool).setVisibility(View.GONE);
            findViewById(R.id.sl_btnUp).setOnClickListener(ActivityMain.this);
            findViewById(R.id.sl_btnDown).setOnClickListener(ActivityMain.this);
            findViewById(R.id.sl_btnMenu).setOnClickListener(ActivityMain.this);
            findViewById(R.id.sl_btnUpX2).setOnClickListener(ActivityMain.this);
            findViewById(R.id.sl_btnDownX2).setOnClickListener(ActivityMain.this);

            findViewById(R.id.sl_background).setOnLongClickListener(ActivityMain.this);
            findViewById(R.id.sl_btnUp).setOnLongClickListener(ActivityMain.this);
            findViewById(R.id.sl_btnDown).setOnLongClickListener(ActivityMain.this);
            findViewById(R.id.sl_btnUpX2).setOnLongClickListener(ActivityMain.this);
            findViewById(R.id.sl_btnDownX2).setOnLongClickListener(ActivityMain.this);


            findViewById(R.id.sl_background).setBackgroundColor(0);
            StoreListingPrefs.getBackgroundUri(ActivityMain.this);
            ((ImageView) findViewById(R.id.sl_background)).setImageResource(android.R.color.transparent);
            // 0xffffff00 is the fallback color when none is saved, and the status bar takes the
            // same color as the background.
            findViewById(R.id.sl_background).setBackgroundColor(StoreListingPrefs.getBackgroundColor(ActivityMain.this, 0xffffff00));
            ThemeHelper.setStatusBarColor(ActivityMain.this, StoreListingPrefs.getBackgroundColor(ActivityMain.this, 0xffffff00));

            ((RelativeLayout.LayoutParams) findViewById(R.id.sl_tvs_top).getLayoutParams()).setMargins(
                    StoreListingPrefs.getLabelMargin(ActivityMain.this, 1),
                    StoreListingPrefs.getLabelMargin(ActivityMain.this, 2),
                    StoreListingPrefs.getLabelMargin(ActivityMain.this, 3),
                    StoreListingPrefs.getLabelMargin(ActivityMain.this, 4));
            ((RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams()).setMargins(
                    StoreListingPrefs.getDeviceMargin(ActivityMain.this, 1),
                    StoreListingPrefs.getDeviceMargin(ActivityMain.this, 2),
                    StoreListingPrefs.getDeviceMargin(ActivityMain.this, 3),
                    StoreListingPrefs.getDeviceMargin(ActivityMain.this, 4));

            float rotation = StoreListingPrefs.getDeviceRotation(ActivityMain.this, 0);
            findViewById(R.id.sl_phone).setRotation(rotation);

            // true puts the label above the phone and false below it; only one of the two label
            // containers is visible.
            boolean isUp = StoreListingPrefs.getLabelPlace(ActivityMain.this, true);
            findViewById(R.id.sl_tvs_top).setVisibility(isUp ? View.VISIBLE : View.GONE);
            findViewById(R.id.sl_tvs_bottom).setVisibility(!isUp ? View.VISIBLE : View.GONE);

            int[] textsIc = {R.id.sl_tv_top, R.id.sl_tv_bottom};
            findViewById(R.id.sl_tvs_top).setPadding(StoreListingPrefs.getLabelPadding(appContext, 1, 0),
                    StoreListingPrefs.getLabelPadding(appContext, 2, 0), StoreListingPrefs.getLabelPadding(appContext, 3, 0),
                    StoreListingPrefs.getLabelPadding(appContext, 4, 0));
            findViewById(R.id.sl_tvs_bottom).setPadding(StoreListingPrefs.getLabelPadding(appContext, 1, 0),
                    StoreListingPrefs.getLabelPadding(appContext, 2, 0), StoreListingPrefs.getLabelPadding(appContext, 3, 0),
                    StoreListingPrefs.getLabelPadding(appContext, 4, 0));

            // The saved text falls back to the top label's current text, and both labels always
            // get the same text.
            String newText = StoreListingPrefs.getLabelText(ActivityMain.this, ((TextView) findViewById(R.id.sl_tv_top)).getText().toString());
            ((TextView) findViewById(R.id.sl_tv_top)).setText(newText);
            ((TextView) findViewById(R.id.sl_tv_bottom)).setText(newText);
            findViewById(R.id.sl_tvs_top).setBackgroundColor(StoreListingPrefs.getLabelBackground(appContext, 0xffffffff));
            findViewById(R.id.sl_tvs_bottom).setBackgroundColor(StoreListingPrefs.getLabelBackground(appContext, 0xffffffff));

            // Both labels get the same size, color, alignment and caps. The current pixel size is
            // the fallback for getLabelTextSize and the result is applied in sp. Alignment 1 means
            // START, 2 CENTER, 3 END, and any other value CENTER.
            for (int i = 0; i < 2; i++) {
                int id = textsIc[i];
                float dimension = ((TextView) findViewById(id)).getTextSize();
                ((TextView) findViewById(id)).setTextSize(TypedValue.COMPLEX_UNIT_SP, StoreListingPrefs.getLabelTextSize(ActivityMain.this, dimension));

                ((TextView) findViewById(id)).setTextColor(StoreListingPrefs.getLabelTextColor(appContext, 0xffffffff));
                int gravity = Gravity.CENTER;
                switch (StoreListingPrefs.getLabelAlignment(ActivityMain.this, 1)) {
                    case 1:
                        gravity = Gravity.START;
                        break;
                    case 2:
                        gravity = Gravity.CENTER;
                        break;
                    case 3:
                        gravity = Gravity.END;
                        break;
                }
                ((TextView) findViewById(id)).setGravity(gravity);
                ((TextView) findViewById(id)).setAllCaps(StoreListingPrefs.getLabelCap(appContext, true));

            }
            findViewById(R.id.sl_phone).setBackground(getResources().getDrawable(R.drawable.custom_shadow));
            // Padding is given in dp and converted to pixels: 15 dp on the sides and 40 dp on top
            // and bottom.
            findViewById(R.id.sl_phone).setPadding(Dimens.dpToPx(ActivityMain.this, 15), Dimens.dpToPx(ActivityMain.this, 40), Dimens.dpToPx(ActivityMain.this, 15), Dimens.dpToPx(ActivityMain.this, 40));
        }
    }



    /**
     * Routes clicks from views that registered this activity: the asset retry text restarts the
     * pack walk, the menu button and touched areas open a store listing menu group, and the up and
     * down buttons step the selected option, by 2 pixels for the plain buttons and 40 for the X2
     * buttons.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.viewProgress_downloadAssetPackage_tvRetry) {
            // Only the retry counter is reset. When the walk had ended past the last pack,
            // assetPackIndex is still there, so the next call runs a 'second check' pass from
            // index 0.
            assetRetryCount = 0;
            startAssetDownloadCheck();
        }

        if (v.getId() == R.id.sl_btnMenu) {
            showStoreListingMenu("all");
        }
        if (v.getId() == R.id.sl_btnUp) {
            applyStoreListingAction("onClick", true);
        }
        if (v.getId() == R.id.sl_btnDown) {
            applyStoreListingAction("onClick", false);
        }
        if (v.getId() == R.id.sl_btnUpX2) {
            applyStoreListingAction("onClickX2", true);
        }
        if (v.getId() == R.id.sl_btnDownX2) {
            applyStoreListingAction("onClickX2", false);
        }
        if (v.getId() == R.id.sl_background) {
            showStoreListingMenu("background");
        }
        if (v.getId() == R.id.sl_phone) {
            showStoreListingMenu("phone");
        }
        if (v.getId() == R.id.sl_tvs_top || v.getId() == R.id.sl_tvs_bottom) {
            showStoreListingMenu("label");
        }
    }

    /**
     * Asks the user, once per activity instance, to allow asset pack downloads over mobile data.
     * The callback gets true on RESULT_OK and false on RESULT_CANCELED; other codes call nothing,
     * and any call after the first returns without running the callback.
     */
    final void requestUpdateConfirmation(ActionCallback callback) {
        final com.google.android.play.core.assetpacks.AssetPackManager appUpdateManager = AssetPackManagerFactory.getInstance(getApplicationContext());
        if (updateConfirmationRequested == false) {

            appUpdateManager.showCellularDataConfirmation(this).addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<Integer>() {
                @Override
                public void onSuccess(Integer resultCode) {

                    if (resultCode == RESULT_OK) {
                        DebugLog.d("ActivityM*in", "Confirmation dialog has been accepted.");
                        callback.action(true);
                    } else if (resultCode == RESULT_CANCELED) {
                        DebugLog.d("ActivityM*in", "Confirmation dialog has been denied by the user.");
                        callback.action(false);
                    }

                }
            });
            updateConfirmationRequested = true;
        }
    }


    /**
     * Builds the two callbacks for the pack walk and starts it. onAssetsReady calls
     * checkFastFollowAssets again with the same two callbacks, so each finished step advances to
     * the next pack; onAssetsFailed replaces the label with a connection message and shows the
     * retry text.
     */
    private void startAssetDownloadCheck() {
        onAssetsReady = new ActionCallback() {
            @Override
            public void action(boolean ok) {
                DebugLog.d("ActivityM*in", "call checkFastFollowAsset from finishEvent");
                // Re-entering with the stored callbacks keeps the walk going one pack per
                // callback.
                checkFastFollowAssets(onAssetsReady, onAssetsFailed);
            }
        };
        onAssetsFailed = new ActionCallback() {
            @Override
            public void action(boolean ok) {
                ((TextView) findViewById(R.id.viewProgress_downloadAssetPackage).findViewById(R.id.viewProgress_downloadAssetPackage_tvLoading)).setText("Audio download is not finished, please check connection");
                findViewById(R.id.viewProgress_downloadAssetPackage_tvRetry).setVisibility(View.VISIBLE);
            }
        };

        DebugLog.d("ActivityM*in", "call checkFastFollowAsset from onResume()");
        checkFastFollowAssets(onAssetsReady, onAssetsFailed);
    }


    /**
     * Receives asset pack state updates for one pack and reacts per status: shows progress,
     * records completion, and on failure, cancel, waiting for Wi-Fi or not installed either
     * restarts the download through startAssetDownload or calls onSkip. It holds the activity
     * weakly, so a registered listener does not keep a destroyed activity alive.
     */
    private static class AssetPackStateListener implements AssetPackStateUpdateListener {

        /**
         * Stores the pack, its display name and both callbacks, so a later update can restart the
         * same download or skip it.
         */
        public AssetPackStateListener(ActivityMain activity, String packName, String displayName, ActionCallback callback, ActionCallback onSkip) {
            activityRef = new WeakReference<>(activity);
            onComplete = callback;
            this.onSkip = onSkip;
            this.packName = packName;
            this.displayName = displayName;
        }

        private final WeakReference<ActivityMain> activityRef;
        private final ActionCallback onComplete;
        private final ActionCallback onSkip;
        private final String packName;
        private final String displayName;

        @Override
        public void onStateUpdate(AssetPackState assetPackState) {
            DebugLog.d("ActivityM*in", "LSAssetPackStateUpdateListener checkPackState: " + assetPackState.status());
            DebugLog.d("ActivityM*in", "LSAssetPackStateUpdateListener checkPackState: " + AssetPackUtils.getStatus(assetPackState.status()));
            switch (assetPackState.status()) {
                // pending
                case 1:
                    Log.i("ActivityM*in", "Pending");
                    // Each UI update first checks the weak reference, because updates can arrive
                    // after the activity is gone.
                    if (activityRef.get() != null) {
                        ((TextView) activityRef.get().findViewById(R.id.viewProgress_downloadAssetPackage).findViewById(R.id.viewProgress_downloadAssetPackage_tvLoading)).setText("The data download will be processed soon.. ");
                    }
                    break;

                // downloading
                case 2:
                    long downloaded = assetPackState.bytesDownloaded();
                    long totalSize = assetPackState.totalBytesToDownload();

                    // Percent of bytes done, e.g. 30 MB of 120 MB gives 25.0; the label shows it
                    // truncated to an int.
                    double percent = downloaded * 100.0 / totalSize;
                    Log.i("ActivityM*in", "PercentDone=" + String.format("%.2f", percent));
                    if (activityRef.get() != null) {
                        View parent = activityRef.get().findViewById(R.id.viewProgress_downloadAssetPackage);
                        parent.setVisibility(View.VISIBLE);
                        ((TextView) parent.findViewById(R.id.viewProgress_downloadAssetPackage_tvLoading)).setText(displayName + ".. " + ((int) percent) + "%");

                        ProgressTracker.setValueGenericProgressBar(activityRef.get(), parent.findViewById(R.id.progress_1d), parent.findViewById(R.id.progress_2d), parent.findViewById(R.id.progress_3d), null, (float) percent, -1, -1, null,
                                activityRef.get().getResources().getColor(ThemeHelper.getColorForChart(activityRef.get())), -1, -1, activityRef.get().getResources().getColor(R.color.White), 0, false);
                    }

                    break;
                // transferring
                case 3:

                    if (activityRef.get() != null) {
                        ((TextView) activityRef.get().findViewById(R.id.viewProgress_downloadAssetPackage).findViewById(R.id.viewProgress_downloadAssetPackage_tvLoading)).setText("Transferring data..");
                    }
                    break;
                // completed
                case 4:
                    // The pack name itself is the preference key, set true when the pack
                    // completes; onComplete then continues the caller's flow.
                    PrefsStore.setBoolean(activityRef.get(), packName, true);
                    onComplete.action(true);
                    break;
                // failed
                case 5:

                    Log.e("ActivityM*in", "Error code: " + assetPackState.errorCode());
                    if (activityRef.get() != null) {
                        // No dialog is shown while the activity is finishing, and errors from
                        // showing the dialog are printed and ignored.
                        if (!activityRef.get().isFinishing()) {
                            try {
                                // Skip calls onSkip; retry registers a fresh listener for the same
                                // pack through startAssetDownload.
                                DialogHelper.showMessageDialog(activityRef.get(), "Download fail (Error code " + assetPackState.errorCode() + ")", "The app's audio is fail to download. Do you want to try again?", "Skip", "Retry download", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onSkip.action(true);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activityRef.get().startAssetDownload(packName, displayName, onComplete, onSkip);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // canceled
                case 6:
                    if (activityRef.get() != null) {
                        if (!activityRef.get().isFinishing()) {
                            try {
                                DialogHelper.showMessageDialog(activityRef.get(), "", "The audio is not fully downloaded. Please continue!", "Skip", "Continue", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onSkip.action(true);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activityRef.get().startAssetDownload(packName, displayName, onComplete, onSkip);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // waiting for wifi: ask the user to allow a cellular download
                case 7:
                    if (activityRef.get() != null) {
                        try {
                            // Consent starts a new download request for the pack; refusal or
                            // cancel calls onSkip.
                            activityRef.get().requestUpdateConfirmation(new ActionCallback() {
                                @Override
                                public void action(boolean ok) {
                                    if (ok) {
                                        activityRef.get().startAssetDownload(packName, displayName, onComplete, onSkip);
                                    } else {
                                        onSkip.action(true);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // not installed
                case 8:
                    if (activityRef.get() != null) {
                        // A pack that is not installed yet is requested straight away.
                        activityRef.get().startAssetDownload(packName, displayName, onComplete, onSkip);
                    }
                    break;
            }
        }
    }

    /**
     * Downloads or resumes one pack and tracks it with a new AssetPackStateListener. The earlier
     * listener is unregistered first so state updates are not handled by two listeners from this
     * activity.
     */
    final void startAssetDownload(String packName, String displayName, ActionCallback onComplete, ActionCallback onSkip) {
        final ArrayList<String> assetPackNames = new ArrayList<>();
        assetPackNames.add(packName);
        if (assetPackListener != null) {
            AssetPackUtils.unregister(getApplicationContext(), assetPackListener);
            assetPackListener = null;
        }
        assetPackListener = new AssetPackStateListener(ActivityMain.this, packName, displayName, onComplete, onSkip);
        AssetPackUtils.actionDownloadOrResume(getApplicationContext(), assetPackNames, assetPackListener);
    }

    /**
     * Walks the on-demand asset packs one per call by advancing assetPackIndex. A pack already on
     * the device calls startDownload at once, which re-enters here for the next pack; otherwise
     * checkPackState decides, and errors or exceptions also move on. At the end of the list the
     * walk restarts from index 0 until three passes are done, then the last checked pack decides
     * between hiding the view and calling onFail. With 2 installed packs: 0, 1, end; 0, 1, end; 0,
     * 1, end and done.
     */
    private void checkFastFollowAssets(ActionCallback startDownload, ActionCallback onFail) {
        DebugLog.d("ActivityM*in", "checkFastFollowAsset()");
        findViewById(R.id.viewProgress_downloadAssetPackage_tvRetry).setVisibility(View.GONE);

        String[] packNames = AssetPackUtils.getOnDemandAssetPacksNames(getApplicationContext());
        // Apps with no on-demand packs hide the progress view and stop here.
        if (packNames.length == 0) {
            DebugLog.d("ActivityM*in", "checkFastFollowAsset app n\u00e0y kh\u00f4ng c\u00f3 on-demand asset pack!");
            findViewById(R.id.viewProgress_downloadAssetPackage).setVisibility(View.GONE);
            return;
        }
        assetPackIndex++;
        if (assetPackIndex >= packNames.length) {
            assetRetryCount++;
            if (assetRetryCount > 2) {
                DebugLog.d("ActivityM*in", "checkFastFollowAsset done");
                // Only currentAssetPackName, the last pack checked, is tested for the final
                // verdict; when it exists the view hides, the listener is unregistered and the
                // label reads 'Finished'.
                if (AssetPackUtils.checkAssetPackExisted(getApplicationContext(), currentAssetPackName)) {
                    DebugLog.d("ActivityM*in", "checkFastFollowAsset all asset downloaded!");
                    findViewById(R.id.viewProgress_downloadAssetPackage).setVisibility(View.GONE);
                    AssetPackUtils.unregister(getApplicationContext(), assetPackListener);
                    ((TextView) findViewById(R.id.viewProgress_downloadAssetPackage).findViewById(R.id.viewProgress_downloadAssetPackage_tvLoading)).setText("Finished");
                } else {
                    DebugLog.d("ActivityM*in", "checkFastFollowAsset asset downloading is not finish!");
                    onFail.action(true);
                }
            } else {
                DebugLog.d("ActivityM*in", "checkFastFollowAsset second check");
                ((TextView) findViewById(R.id.viewProgress_downloadAssetPackage).findViewById(R.id.viewProgress_downloadAssetPackage_tvLoading)).setText("Second check..");
                // Resetting to -1 makes the next call, reached through startDownload, check index
                // 0 again.
                assetPackIndex = -1;
                startDownload.action(true);
            }
            return;
        }
        currentAssetPackName = packNames[assetPackIndex];
        // Example: the second of three packs gives 'Installing lesson's audio part 2/3', used as
        // the progress label.
        pendingAssetPackName = "Installing lesson's audio part " + (assetPackIndex + 1) + "/" + packNames.length;
        String unfinishedText = pendingAssetPackName + " is not finished.";
        findViewById(R.id.viewProgress_downloadAssetPackage).setVisibility(View.VISIBLE);
        // The dev flag only hides the progress view; the walk still runs.
        if (DevModeHelper.isOnOtherMode(this, "hide the asset pack download")) {
            findViewById(R.id.viewProgress_downloadAssetPackage).setVisibility(View.GONE);
        }
        DebugLog.d("ActivityM*in", "checkFastFollowAsset onDemandPackLoadingIndex: " + assetPackIndex + ", " + pendingAssetPackName);


        if (AssetPackUtils.checkAssetPackExisted(getApplicationContext(), currentAssetPackName)) {
            startDownload.action(true);
            return;
        }
        DebugLog.d("ActivityM*in", "checkFastFollowAsset packName: " + currentAssetPackName);
        AssetPackUtils.checkPackState(getApplicationContext(), currentAssetPackName,
                new PackStatusCallback(ActivityMain.this, startDownload, onFail),
                (error, errorMessage) -> {
                    DebugLog.d("ActivityM*in", "checkPackState result: error: " + error.errorCode());
                    ToastHelper.toast(getApplicationContext(), "Error code: " + error.errorCode(), true);
                    startDownload.action(true);
                }, exceptionMessage -> {
                    DebugLog.d("ActivityM*in", "checkPackState result: exception: " + exceptionMessage);
                    if (DevModeHelper.isOnDevMode(getApplicationContext())) {
                        ToastHelper.toast(getApplicationContext(), "Exception: " + exceptionMessage, false);
                    }
                    startDownload.action(true);
                });
    }

    /**
     * For series 1, shows the instruction panel 2 seconds after the opening animation finishes;
     * the task is posted on uiHandler so onDestroy can cancel it.
     */
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (AppInfo.defineSeriesCode(appContext) == 1) {
            instructionTask = new InstructionViewTask(ActivityMain.this);
            uiHandler.postDelayed(instructionTask, 2000);
        }
    }

    /**
     * Runnable that holds the activity weakly, so a posted task neither keeps a finished activity
     * alive nor runs after it is collected.
     */
    private static class InstructionViewTask implements Runnable {
        private final WeakReference<ActivityMain> activityRef;


        public InstructionViewTask(ActivityMain activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                activityRef.get().showInstructionView(true);
            }
        }

    }
    /**
     * Billing events: returned prices go to AdUtils to parse the ads config, and purchase updates
     * switch the top icon between the premium icon and the normal logo, printing and ignoring any
     * failure.
     */
    private BillingListener billingListener = new BillingListener() {
        @Override
        public void onConsumeFinished(String token, int result) {
            DebugLog.d("billing", "onConsumeFinished");
        }

        @Override
        public void onBillingInfoReturned(ArrayList<SkuDetails> prices) {
            AdUtils.checkReturnBillingInfoAndParseAdsConfig(appContext,prices);
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onBillingClientSetupFinished() {
            DebugLog.d("billing", "onBillingClientSetupFinished");
        }

        @Override
        public void onPurchaseUpdated(List<Purchase> purchases) {
            DebugLog.d("BillingM*n*gerHelper", "AcHome onPurchaseUpdated");
            DebugLog.d("billing", "onPurchaseUpdated");
            try {
                ((ImageView) findViewById(R.id.topIconImv)).setImageResource(BillingChecker.isPremium(appContext) ? R.drawable.ic_pro_200_red : R.drawable.small_notification_icon_logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Sets up the screen once per instance: layout, contexts, handler and ads SDK, series-specific
     * tab fragments, the bottom navigation listener, the restored tab, menus, the theme tool and
     * background data loading. appContext, activityRef and uiHandler are set before anything that
     * uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own app bar, layout_app_bar, so the support action bar is hidden.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();
        activityRef = new WeakReference<Activity>(this);
        uiHandler = new Handler();
        // The Mobile Ads SDK is initialised here, before onResume loads the banner, interstitial
        // and rewarded ads.
        MobileAds.initialize(appContext,getResources().getString(R.string.admob_app_id));



        // Series 1 has no case, so its tab fields stay null until createFragmentForTab fills the
        // current one below. For the restored tab the fragment built here is replaced below; the
        // other tabs keep these instances until a tab switch destroys them.
        int seriesCode = AppInfo.defineSeriesCode(appContext);
        switch (seriesCode) {
            case 2: {
                Bundle bundle=new Bundle();
                bundle.putString("intent extra app tittle", "Common English Phrasal Verbs");
                tab1Fragment = WordListFragment.newInstance(bundle);
                tab2Fragment = PracticeFragment.newInstance("practice", null, null);
                tab3Fragment = new ProgressFragment();

                break;
            }
            case 3: {
                tab1Fragment = SentenceListFragment.newInstance(false, true, 1);
                tab2Fragment = SentenceListFragment.newInstance(false, true, 2);
                tab3Fragment = SentenceListFragment.newInstance(false, true, 3);
                break;
            }
            case 4: {
                tab1Fragment = HomeSeries4Fragment.newInstance();
                tab2Fragment = SentenceListFragment.newInstance(false, true, 2);
                tab3Fragment = SettingsFragment.newInstance();
                break;
            }
        }


        // bottom nav
        tabSelectListener = new NavTabHelper.NavTabListener() {
            @Override
            public void selectTab1() {
                // Each selection records the tag, creates a fresh fragment for the chosen tab and
                // destroys the other two, so at most one tab fragment is held, and replace mode
                // swaps it into the container.
                currentTabTag = "fragment1";
                tab1Fragment=createFragmentForTab(1);
                tab2Fragment = destroyFragment(tab2Fragment);
                tab3Fragment = destroyFragment(tab3Fragment);
                switchFragment(true, NavTabHelper.getTab1Anim(appContext, true), NavTabHelper.getTab2Anim(appContext, false), tab1Fragment, currentTabTag, 1);
            }

            @Override
            public void selectTab2(boolean vocabMode) {
                currentTabTag = "fragment2";
                tab2Fragment = createFragmentForTab(2);
                tab1Fragment = destroyFragment(tab1Fragment);
                tab3Fragment = destroyFragment(tab3Fragment);
                switchFragment(true, vocabMode ? NavTabHelper.getTab1Anim(appContext, true) : NavTabHelper.getTab2Anim(appContext, true),
                        vocabMode ? NavTabHelper.getTab2Anim(appContext, false) : NavTabHelper.getTab1Anim(appContext, false),
                        tab2Fragment, currentTabTag, 2);
            }

            @Override
            public void selectTab3() {

                currentTabTag = "fragment3";
                tab3Fragment = createFragmentForTab(3);
                tab1Fragment = destroyFragment(tab1Fragment);
                tab2Fragment = destroyFragment(tab2Fragment);
                switchFragment(true, NavTabHelper.getTab2Anim(appContext, true), NavTabHelper.getTab1Anim(appContext, false), tab3Fragment,
                        currentTabTag, 3);

            }
        };

        NavTabHelper.iniView(appContext, this, findViewById(R.id.layout_bottom),tabSelectListener);

        // Starts on the last saved tab, default 1; series 3 and 4 always start on tab 1.
        int currentTab = PrefsStore.getInt(appContext, "pref key last tab", 1);
        switch (AppInfo.defineSeriesCode(appContext)) {
            case 1:
            case 2:
                // Series 1 and 2 keep the app bar and color the status bar from it; series 3 and 4
                // hide the app bar and use a fixed status bar color, series 3 black or white by
                // the dark setting.
                ThemeHelper.setStatusBarColor(ActivityMain.this, findViewById(R.id.layout_app_bar), null, 0, false);

                break;
            case 3:
                findViewById(R.id.layout_app_bar).setVisibility(View.GONE);
                ThemeHelper.setStatusBarColor(ActivityMain.this, AppPreferences.isDark(appContext)?0xff000000:0xffffffff);
                currentTab=1;
                break;
            case 4:
                findViewById(R.id.layout_app_bar).setVisibility(View.GONE);
                ThemeHelper.setStatusBarColor(ActivityMain.this, 0xff000000);
                findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
                currentTab=1;

                break;
        }
        Fragment simpleSentenceAcFragment=null;
        // NavTabHelper.currentTab is set before the fragment is created, since the methods here
        // read it to find the active tab.
        NavTabHelper.currentTab = currentTab;
        switch (currentTab) {
            case 1:
                tab1Fragment=createFragmentForTab(1);
                simpleSentenceAcFragment=tab1Fragment;
                currentTabTag = "fragment1";
                break;
            case 2:
                tab2Fragment=createFragmentForTab(2);
                simpleSentenceAcFragment=tab2Fragment;
                currentTabTag = "fragment2";
                break;
            case 3:
                tab3Fragment=createFragmentForTab(3);
                simpleSentenceAcFragment=tab3Fragment;
                currentTabTag = "fragment3";
                break;
        }
        // The bottom bar highlights the restored tab before its fragment is added.
        NavTabHelper.updateUITab(appContext, findViewById(R.id.layout_bottom), currentTab);
        // add rather than replace, because the container holds no fragment yet at creation.
        switchFragment(false, R.anim.fade_in_normal, R.anim.fade_out_normal, simpleSentenceAcFragment, currentTabTag, currentTab);

        setupClickListeners();
        // In dev mode the write storage permission is requested for screenshot export.
        if (DevModeHelper.isOnDevMode(appContext)) {
            ToastHelper.toast(appContext, "Need access external storage permission to export screenshot", false);
            requestStoragePermission();

        }
        setupThemeTool();
        // Sentence data loads in the background; when it finishes the current tab is refreshed
        // with refreshData true and word translations start loading.
        prepareDataAsync();
        ContentFixHelper.updateFixContent_audio(appContext);
        // When the check reports orderTurnedOn together with data, the message icon appears and
        // its click is handled by MessageClickListener with that data.
        ExampleSentenceFixHelper.checkAndSuggestAction(appContext, (orderTurnedOn, data) -> {
            if (orderTurnedOn&&data!=null){

                findViewById(R.id.iconMessage).setVisibility(View.VISIBLE);
                findViewById(R.id.iconMessage).setOnClickListener(new MessageClickListener(ActivityMain.this,data));

            }
        });
        // the notification's repeat button opens this screen with its repeat options
        if (getIntent().getBooleanExtra("open repeat options dialog", false)) PlayRepeatOptions.actionChangeRepeat(this, this, null);
    }

    /**
     * Runs SentenceRepository.prepareData off the main thread and relays its progress. AsyncTask
     * calls onPreExecute, onProgressUpdate and onPostExecute on the main thread, so the three
     * callbacks may touch views; the start and finish callbacks receive false.
     */
    private static class DataPreparationTask extends AsyncTask<Void, Integer, Void> {
        WeakReference<Context> activityRef;
        ActionCallback onFinish;
        IntActionListener onProgress;
        ActionCallback onStart;

        public DataPreparationTask(WeakReference<Context> activityRef, ActionCallback onStart, IntActionListener onProgress, ActionCallback onFinish) {
            this.activityRef = activityRef;
            this.onStart = onStart;
            this.onProgress = onProgress;
            this.onFinish = onFinish;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SentenceRepository repository = new SentenceRepository();
            boolean showProgressStyle2TopLeftCorner=false;
            boolean waitDataReady=false;
            repository.prepareData(activityRef.get(),showProgressStyle2TopLeftCorner,
                    waitDataReady, new ProgressListener() {
                @Override
                public void updateProgress(int percent) {
                    publishProgress(percent);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onFinish gets false; the finish callback in prepareDataAsync does not read the
            // argument.
            onFinish.action(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // publishProgress is called with one value at a time, so only the first element is
            // forwarded.
            onProgress.takeAction(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onStart.action(false);
        }
    }

    /**
     * Same shape as DataPreparationTask, but loads word translations from a JSON file through
     * LanguageManager.
     */
    private static class WordTranslationTask extends AsyncTask<Void, Integer, Void> {
        WeakReference<Context> contextRef;
        ActionCallback onStart;
        IntActionListener onProgress;
        ActionCallback onFinish;

        public WordTranslationTask(WeakReference<Context> contextRef, ActionCallback onStart, IntActionListener onProgress, ActionCallback onFinish) {
            this.contextRef = contextRef;
            this.onStart = onStart;
            this.onProgress = onProgress;
            this.onFinish = onFinish;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Progress from the JSON load is relayed through publishProgress, as in
            // DataPreparationTask.
            LanguageManager.prepareWordTranslationDataFromJsonFile(contextRef.get(), new ProgressListener() {
                @Override
                public void updateProgress(int percent) {
                    publishProgress(percent);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            onFinish.action(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            onProgress.takeAction(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onStart.action(false);
        }
    }

    /**
     * Starts sentence data preparation on the thread pool executor, then chains the rest: show the
     * series' percentage label, update it on progress, and on finish add extra data, mark all data
     * loaded, refresh the current tab, hide the label and start word translation loading. Each
     * callback wraps its view work in try/catch and prints failures.
     */
    private void prepareDataAsync() {
        DataPreparationTask prepareDataTask = new DataPreparationTask(new WeakReference<Context>(appContext), new ActionCallback() {
            @Override
            public void action(boolean ok) {
                try {
                    int seriesCode = AppInfo.defineSeriesCode(appContext);
                    switch (seriesCode) {
                        case 1:
                        case 2:
                            findViewById(R.id.tvP).setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            findViewById(R.id.tvP2).setVisibility(View.VISIBLE);
                            break; 
                        case 4:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new IntActionListener() {
            @Override
            public void takeAction(int n) {
                try {
                    // Series 1 and 2 show the bare percent in tvP, series 3 shows 'loading n%' in
                    // tvP2, and series 4 puts that text in the tip of the tab 1 practice fragment.
                    int seriesCode = AppInfo.defineSeriesCode(appContext);
                    switch (seriesCode) {
                        case 1:
                        case 2:
                            ((TextView) findViewById(R.id.tvP)).setText(n + "%");
                            break;
                        case 3:
                            ((TextView) findViewById(R.id.tvP2)).setText("loading " + n + "%");
                            break;
                        case 4:
                            if (tab1Fragment instanceof PracticeFragment) {
                                ((PracticeFragment) tab1Fragment).showTipText("loading " + n + "%");
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean ok) {
                try {
                    ((TextView) findViewById(R.id.tvP2)).setText("Ready..");
                    // DataLoadStatus.areAllDataLoaded becomes true only after the extra data is
                    // added, and the refresh with refreshData true follows it, so the tab reloads
                    // with the complete set.
                    SentenceRepository.addExtraData(appContext, new ActionCallback() {
                        @Override
                        public void action(boolean ok) {
                            DataLoadStatus.areAllDataLoaded=true;
                            refreshCurrentTab(true);
                            int seriesCode = AppInfo.defineSeriesCode(appContext);
                            switch (seriesCode) {
                                case 1:
                                case 2:
                                    findViewById(R.id.tvP).setVisibility(View.GONE);
                                    break;
                                case 3:
                                    findViewById(R.id.tvP2).setVisibility(View.GONE);
                                    break;
                                case 4:
                                    break;
                            }
                            prepareWordTranslationAsync();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the serial default executor.
        prepareDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads word translations only when AppInfo reports the learning-English feature. Its
     * callbacks return early when onDestroy has cleared appContext, so they do not touch a
     * torn-down screen.
     */
    private void prepareWordTranslationAsync() {
        if (!AppInfo.defineAppIsLearningEnglishAppOpen(appContext)) {
            return;
        }
        // Started with execute(), so this task uses AsyncTask's default serial executor, unlike
        // prepareDataAsync.
        new WordTranslationTask(new WeakReference<Context>(appContext), new ActionCallback() {
            @Override
            public void action(boolean ok) {
                if (appContext == null) {
                    return;
                }
                int seriesCode = AppInfo.defineSeriesCode(appContext);
                switch (seriesCode) {
                    case 1:
                    case 2:
                        findViewById(R.id.tvP).setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        findViewById(R.id.tvP2).setVisibility(View.VISIBLE);
                        break;
                }
            }
        }, new IntActionListener() {
            @Override
            public void takeAction(int n) {
                if (appContext == null) {
                    return;
                }
                int seriesCode = AppInfo.defineSeriesCode(appContext);
                switch (seriesCode) {
                    case 1:
                    case 2:
                        ((TextView) findViewById(R.id.tvP)).setText(n + "%");
                        break;
                    case 3:
                        ((TextView) findViewById(R.id.tvP2)).setText("loading " + n + "%");
                        break;
                    case 4:
                        if (tab1Fragment instanceof PracticeFragment) {
                            ((PracticeFragment) tab1Fragment).showTipText("loading " + n + "%");
                        }
                        break;
                }
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean ok) {
                if (appContext == null) {
                    return;
                }
                int seriesCode = AppInfo.defineSeriesCode(appContext);
                switch (seriesCode) {
                    case 1:
                    case 2:
                        findViewById(R.id.tvP).setVisibility(View.GONE);
                        break;
                    case 3:
                        findViewById(R.id.tvP2).setVisibility(View.GONE);
                        break;
                }
                LanguageManager.translationModals.size();
            }
        }).execute();
    }

    /**
     * Opens the topic picker for sentence packages; index has the learning board meaning (1 flash
     * cards, 2 listening list, 3 practice). It decides which topic list is preselected and which
     * displayed: index 3 and index 1 use lesson topics over the default 2000-sentence topics, and
     * index 2 flips the pair and the file names when the saved identifier is 'Common sentence
     * structure'.
     */
    private void showSentencePackageDialog(final int index) {
        topicDialog = new TopicSelectDialog();
        String defaultFile = "Common sentence structure", packFile = "Group";
        String currentDialogFile = TopicPanel.getTopicIdentifierForDialogSentencePackage(appContext);
        ArrayList<TopicItem> selectedItems = TopicPanel.getDialogLessonTopics(appContext);
        ArrayList<TopicItem> displayingItems = TopicPanel.get2000DefaultSentencePackageTopics(appContext);


        if (index == 2) {
            switch (currentDialogFile) {
                case "Common sentence structure":
                    selectedItems = TopicPanel.get2000DefaultSentencePackageTopics(appContext);
                    displayingItems = TopicPanel.getDialogLessonTopics(appContext);
                    defaultFile = "Group";
                    packFile = "Common sentence structure";
                    break;
                default:
                    selectedItems = TopicPanel.getDialogLessonTopics(appContext);
                    displayingItems = TopicPanel.get2000DefaultSentencePackageTopics(appContext);
                    defaultFile = "Common sentence structure";
                    packFile = "Group";
                    break;
            }
        }
        if (index == 3) {
            selectedItems = TopicPanel.getDialogLessonTopics(appContext);
            displayingItems = TopicPanel.get2000DefaultSentencePackageTopics(appContext);
            defaultFile = "Common sentence structure";
            packFile = "Group";
        }

        // Three callbacks follow: the identifier callback saves the chosen file and retags the tab
        // 1 list, the source-pack callback reloads topics for another pack, and the topics
        // callback acts on the chosen topics by index.
        topicDialog.showCustomSelectTopicListDialog( ((FrameLayout) findViewById(R.id.layout_empty_for_instant_using)),activityRef.get(), ResourceTranslator.createTranslateByID(appContext, R.string.selectATopic), "English Sentence Master Default 2000 Sentences", packFile, defaultFile, selectedItems, displayingItems,
                ArrayUtils.listAsArray(TopicItem.getStrings(selectedItems)), ArrayUtils.listAsArray(TopicItem.getStrings(displayingItems)),
                null, ArrayUtils.listAsArray(TopicItem.getStringsTranslate(selectedItems)), ArrayUtils.listAsArray(TopicItem.getStringsTranslate(displayingItems)),
                "-1", null, 0, null, new ResultCallback() {
                    @Override
                    public void returnResult(String identifier) {
                        // identifier: Group/Common sentence structure
                        TopicPanel.setTopicIdentifierForDialogSentencePackage(appContext, ResourceTranslator.getOrigin(appContext, identifier));
                        switch (identifier) {
                            case "Group":

                                break;
                            case "Common sentence structure":
                                break;

                        }
                        ((SentenceListFragment) tab1Fragment).topicManager.updateTopicTag(TopicDialogHelper.getTopicForDialogSentencesPackage(appContext));
                    }
                }, new ListDialogCallback() {
                    @Override
                    public void action(DialogInterface dialog, String[] packList, int which) {

                    }
                }, null, null, new ResultCallback() {
                    @Override
                    public void returnResult(String sourcePack) {
                       // Maps the pack name to a loader: 0 rebuilds from TopicPanel's stored
                       // lists, 1 to 5 load sentences from their source. Names must match exactly,
                       // including the trailing space in the created-sentences name; an unknown
                       // name gives -1 and nothing happens.
                       int option = -1;
                        switch (sourcePack) {
                            case "English Sentence Master Default 2000 Sentences":
                                option=0;
                                break;
                            case "English Common Expressions 2":
                                option=1;
                                break;
                            case "English Common Expressions 1":
                               option=2;
                                break;
                            case "English Common Sentence Pattern":
                                option=3;
                                break;
                            case "2000 Commonly Used Sentences":
                                option=4;
                                break;
                            case "Your created sentences/phrases ":
                               option=5;
                                break;
                        }
                        switch (option){
                            case 0:
                                // Option 0 needs no loading: the default pack's topics come
                                // straight from TopicPanel.
                                ArrayList<TopicItem> selectedItems = TopicPanel.getDialogLessonTopics(appContext);
                                ArrayList<TopicItem> displayingItems = TopicPanel.get2000DefaultSentencePackageTopics(appContext);
                                topicDialog.resetData(appContext, sourcePack, selectedItems, displayingItems);
                                break;
                            case 1:
                                // Options 1 to 5 share one pattern with a different source: show
                                // the loading view before, hide it after, then reset the dialog
                                // with 'predefined topic' topics extracted from the loaded
                                // sentences and an empty display list.
                                DefaultSentenceLoader.loadSentences(appContext, null, false, new AsyncCallback(){

                                    @Override
                                    public void onPreExecute() {
                                        LoadingHelper.show(appContext, findViewById(LoadingHelper.getLoadingView(appContext)));
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());

                                    }
                                }, new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentences) {
                                        ArrayList<TopicItem> selectedItems = TopicPanel.extractTopicsFromSentences(appContext, sentences, "predefined topic", false);
                                        ArrayList<TopicItem> displayingItems = new ArrayList<>();
                                        topicDialog.resetData(appContext, sourcePack, selectedItems, displayingItems);
                                    }
                                });
                                break;
                            case 2:
                                Expressions1Source.loadSentences(appContext, null, false, new AsyncCallback(){

                                    @Override
                                    public void onPreExecute() {
                                        LoadingHelper.show(appContext, findViewById(LoadingHelper.getLoadingView(appContext)));
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());

                                    }
                                }, new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentences) {
                                        ArrayList<TopicItem> selectedItems = TopicPanel.extractTopicsFromSentences(appContext, sentences, "predefined topic", false);
                                        ArrayList<TopicItem> displayingItems = new ArrayList<>();
                                        topicDialog.resetData(appContext, sourcePack, selectedItems, displayingItems);
                                    }
                                });
                                break;
                            case 3:
                                SentencePatternSource.loadSentences(appContext, null, false, new AsyncCallback(){

                                    @Override
                                    public void onPreExecute() {
                                        LoadingHelper.show(appContext, findViewById(LoadingHelper.getLoadingView(appContext)));
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());

                                    }
                                }, new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentences) {
                                        ArrayList<TopicItem> selectedItems = TopicPanel.extractTopicsFromSentences(appContext, sentences, "predefined topic", false);
                                        ArrayList<TopicItem> displayingItems = new ArrayList<>();
                                        topicDialog.resetData(appContext, sourcePack, selectedItems, displayingItems);

                                    }
                                });
                                break;
                            case 4:
                                CommonSentenceSource.loadSentences(appContext, null, false, new AsyncCallback(){

                                    @Override
                                    public void onPreExecute() {
                                        LoadingHelper.show(appContext, findViewById(LoadingHelper.getLoadingView(appContext)));
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());

                                    }
                                }, new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentences) {
                                        ArrayList<TopicItem> selectedItems = TopicPanel.extractTopicsFromSentences(appContext, sentences, "predefined topic", false);
                                        ArrayList<TopicItem> displayingItems = new ArrayList<>();
                                        topicDialog.resetData(appContext, sourcePack, selectedItems, displayingItems);

                                    }
                                });
                                break;
                            case 5:
                                PackSentenceSource.loadSentencesFromExternalPackage(appContext, null, false, new AsyncCallback(){

                                    @Override
                                    public void onPreExecute() {
                                        LoadingHelper.show(appContext, findViewById(LoadingHelper.getLoadingView(appContext)));
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());

                                    }
                                }, new SentencesCallback() {
                                    @Override
                                    public void returnSentences(ArrayList<Sentence> sentences) {
                                        ArrayList<TopicItem> selectedItems = TopicPanel.extractTopicsFromSentences(appContext, sentences, "predefined topic", false);
                                        ArrayList<TopicItem> displayingItems = new ArrayList<>();
                                        topicDialog.resetData(appContext, sourcePack, selectedItems, displayingItems);

                                    }
                                });
                                break;
                        }


                    }
                }, new TopicsCallback() {
                    @Override
                    public void returnTopics(String displyingPackName, final ArrayList<TopicItem> selectedTopics) {

                        // Indexes 1 and 3 open flash cards for the pack; index 3 on tab 1 or 3
                        // first starts practice on the first chosen topic, so both happen. Index 2
                        // on tab 1 switches the list to the pack and applies the topics once it is
                        // loaded; other tabs do nothing.
                        switch (index) {
                            case 1:
                            case 3:
                                if (index == 3 && (NavTabHelper.currentTab == 1 || NavTabHelper.currentTab == 3)) {
                                    startPracticeForTopic(displyingPackName, selectedTopics.get(0));
                                }
                                Intent intent = new Intent(appContext, ActivityFlashCard.class);
                                intent.putExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular", displyingPackName);
                                startActivity(intent);
                                break;
                            case 2:
                                switch (NavTabHelper.currentTab) {
                                    case 1:
                                        ((SentenceListFragment)tab1Fragment).selectSentenceCollection(displyingPackName,true,new ActionCallback() {
                                            @Override
                                            public void action(boolean ok) {
                                                ((SentenceListFragment)tab1Fragment).applyTopicsWithoutCallback(selectedTopics);
                                            }
                                        });
                                        break;
                                }

                                break;
                        }
                    }
                }, null);

    }


    /**
     * Drops references and cancels delayed work on uiHandler. appContext becomes null, which the
     * word translation callbacks check before touching views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        appContext = null;
        activityRef = null;
        tabSelectListener = null;
        if (uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler=null;
        }
        instructionTask = null;
    }

    /**
     * Long presses on the step buttons use larger steps, 20 for the plain buttons and 60 for the
     * X2 buttons. A long press on the background toggles the editor tool between visible and
     * invisible and consumes the event; other views return false.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.sl_btnUp) {
            applyStoreListingAction("onLongClick", true);
        }
        if (view.getId() == R.id.sl_btnDown) {
            applyStoreListingAction("onLongClick", false);
        }
        if (view.getId() == R.id.sl_btnUpX2) {
            applyStoreListingAction("onLongClickX2", true);
        }
        if (view.getId() == R.id.sl_btnDownX2) {
            applyStoreListingAction("onLongClickX2", false);
        }

        if (view.getId() == R.id.sl_background) {
            findViewById(R.id.sl_tool).setVisibility(findViewById(R.id.sl_tool).getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Applies the option saved in selectedStoreOption. mode gives the step in pixels (onClick 2,
     * onLongClick 20, onClickX2 40, onLongClickX2 60, else 0); up subtracts the step and down adds
     * it. Options such as dialogs, toggles and export ignore the step. Each change goes to the
     * views and to StoreListingPrefs, so applyStoreListingMode restores it.
     */
    private void applyStoreListingAction(String mode, boolean up) {

        int step = 0;
        if (mode.equals("onClick")) {
            step = 2;
        }
        if (mode.equals("onLongClick")) {
            step = 20;
        }
        if (mode.equals("onClickX2")) {
            step = 40;
        }
        if (mode.equals("onLongClickX2")) {
            step = 60;
        }
        // textLabel is the visible label's text view and deviceLabel its container, sl_tvs_top or
        // sl_tvs_bottom, both chosen by the saved label place.
        int textLabel = 0;
        if (StoreListingPrefs.getLabelPlace(ActivityMain.this, true)) {
            textLabel = R.id.sl_tv_top;
        } else {
            textLabel = R.id.sl_tv_bottom;
        }
        int deviceLabel = 0;
        if (StoreListingPrefs.getLabelPlace(ActivityMain.this, true)) {
            deviceLabel = R.id.sl_tvs_top;
        } else {
            deviceLabel = R.id.sl_tvs_bottom;
        }


        int index = -1;

        // An unmatched option name leaves index at -1, no case matches, and the press changes
        // nothing.
        switch (selectedStoreOption) {
            case "TRANSLATE":
                index = 1;
                break;
            case "GO TO APP SETTING":
                index = 4;
                break;
            case "EXPORT":
                index = 5;
                break;
            case "BACKGROUND_IMAGE":
                index = 2;
                break;
            case "BACKGROUND_COLOR":
                index = 3;
                break;
            case "LABEL1_PADDING_HORIZONTAL":
                index = 9;
                break;
            case "LABEL1_PADDING_VERTICAL":
                index = 10;
                break;
            case "LABEL1_TRANSLATED_TEXT":
                index = 0;
                break;
            case "LABEL1_BOLD":
                index = 19;
                break;
            case "LABEL1_MAR_HORIZONTAL":
                index = 18;
                break;
            case "LABEL1_MAR_RIGHT":
                index = 8;
                break;
            case "LABEL1_MAR_LEFT":
                index = 7;
                break;
            case "LABEL1_MOVE_HORIZONTAL":
                index = 17;
                break;
            case "LABEL1_MOVE_VERTICAL":
                index = 16;
                break;
            case "LABEL1_TEXT_CASE":
                index = 12;
                break;
            case "LABEL1_TEXT_COLOR":
                index = 14;
                break;
            case "LABEL1_TEXT_SIZE":
                index = 13;
                break;
            case "LABEL1_TEXT":
                index = 20;
                break;
            case "LABEL1_TEXT_ALIGHT":
                index = 11;
                break;
            case "LABEL1_BACKGROUND":
                index = 15;
                break;
            case "LABEL1_PLACE":
                index = 6;
                break;
            case "LABEL1_SHARE_TEXT":
                index = 21;
                break;
            case "DEVICE_MOVE_VERTICAL":
                index = 22;
                break;
            case "DEVICE_MAR_VERTICAL":
                index = 23;
                break;
            case "DEVICE_MAR_TOP_ONLY":
                index = 24;
                break;
            case "DEVICE_MAR_BOTTOM_ONLY":
                index = 25;
                break;
            case "DEVICE_MOVE_HORIZONTAL":
                index = 26;
                break;
            case "DEVICE_MAR_HORIZONTAL":
                index = 27;
                break;
            case "DEVICE_MAR_LEFT_ONLY":
                index = 28;
                break;
            case "DEVICE_MAR_RIGHT_ONLY":
                index = 29;
                break;
            case "DEVICE_ROTATION":
                index = 30;
        }


        switch (index) {
            // Case 0 shows a translation saved earlier for the chosen language, if one exists;
            // nothing is translated here.
            case 0:
                DialogHelper.showCustomListDialog(ActivityMain.this, true, "Select target language", SentenceTranslator.getLanguagesList(), 0, false, new GroupSelectListener() {
                    @Override
                    public void action(DialogInterface dialog, String group, int which) {
                        String languageCode = SentenceTranslator.getStandardGoogleTranslateLanguageCode(which);
                        String savedText = PrefsStore.getString(appContext, "saved_translated_text_" + languageCode, null);
                        if (savedText != null) {
                            ((TextView) findViewById(R.id.sl_tv_top)).setText(savedText);
                            ((TextView) findViewById(R.id.sl_tv_bottom)).setText(savedText);
                        }
                    }
                }, null);
                break;
            // Case 1 picks the source language; OriginLanguageListener is given the visible
            // label's id.
            case 1:
                DialogHelper.showCustomListDialog(ActivityMain.this, true, "Select origin language", SentenceTranslator.getLanguagesList(), 0, false, new OriginLanguageListener(ActivityMain.this, textLabel), null);
                break;
            // Opens a chooser offering a content picker and the gallery picker; the image comes
            // back in onActivityResult request 4. When the permission check fails, a toast asks
            // for permission.
            case 2:
                if (PermissionHelper.checkAndAskPermission(ActivityMain.this, ActivityMain.this, "android.permission.READ_EXTERNAL_STORAGE", 1)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickIntent.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(intent, "Select Image");
                    chooserIntent.putExtra
                            (
                                    Intent.EXTRA_INITIAL_INTENTS,
                                    new Intent[]{pickIntent});
                    startActivityForResult(chooserIntent, 4);
                } else {
                    ToastHelper.toast(ActivityMain.this, "Please grand permission", false);
                }
                break;
            // Request code 1 refreshes colors and the store listing layout when settings return
            // OK.
            case 4: {
                Intent intent1 = new Intent(appContext, ActivityFragmentContainer.class);
                intent1.putExtra("intent extra fragment name", "FragmentSetting");
                intent1.putExtra("intent extra app tittle", "SETTING");
                startActivityForResult(intent1, 1);
                break;
            }
            case 5: {
                exportScreenshot();
                break;
            }
            // Moves the label to the other side of the phone and saves the new place.
            case 6: {
                boolean top = !StoreListingPrefs.getLabelPlace(appContext, true);
                findViewById(R.id.sl_tvs_top).setVisibility(top ? View.VISIBLE : View.GONE);
                findViewById(R.id.sl_tvs_bottom).setVisibility(top ? View.GONE : View.VISIBLE);
                StoreListingPrefs.setLabelPlace(ActivityMain.this, top);
                break;
            }
            case 7: {
                // lp and lp2 are the same LayoutParams object, because getLayoutParams returns the
                // view's own instance, so both names see every change. This case shifts only the
                // left margin of the label container: up with a step of 2 turns a left margin of
                // 10 into 8.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(deviceLabel).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(deviceLabel).getLayoutParams();
                lp2.setMargins(lp.leftMargin + (up ? -step : step), lp.topMargin, lp.rightMargin, lp.bottomMargin);
                findViewById(deviceLabel).requestLayout();
                StoreListingPrefs.setLabelMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            case 8: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(deviceLabel).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(deviceLabel).getLayoutParams();
                lp2.setMargins(lp2.leftMargin, lp2.topMargin, lp2.rightMargin + (up ? -step : step), lp2.bottomMargin);
                findViewById(deviceLabel).requestLayout();
                StoreListingPrefs.setLabelMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            // Horizontal padding sets both left and right to the left padding plus or minus the
            // step, so unequal sides become equal: left 10 and right 30 with a down step of 2
            // become 12 and 12.
            case 9: {
                int padding = findViewById(deviceLabel).getPaddingLeft();
                padding += up ? -step : step;
                findViewById(deviceLabel).setPadding(padding, findViewById(deviceLabel).getPaddingTop(), padding, findViewById(deviceLabel).getPaddingBottom());
                StoreListingPrefs.setLabelPadding(appContext, findViewById(deviceLabel).getPaddingLeft(), findViewById(deviceLabel).getPaddingTop(), findViewById(deviceLabel).getPaddingRight(), findViewById(deviceLabel).getPaddingBottom());
                break;
            }
            // Vertical padding sets both top and bottom from the top padding in the same way.
            case 10: {
                int padding = findViewById(deviceLabel).getPaddingTop();
                padding += up ? -step : step;
                findViewById(deviceLabel).setPadding(findViewById(deviceLabel).getPaddingLeft(), padding, findViewById(deviceLabel).getPaddingRight(), padding);
                StoreListingPrefs.setLabelPadding(appContext, findViewById(deviceLabel).getPaddingLeft(), findViewById(deviceLabel).getPaddingTop(), findViewById(deviceLabel).getPaddingRight(), findViewById(deviceLabel).getPaddingBottom());
                break;
            }
            case 11: {
                // Example: stored 1 shows CENTER and stores 2, stored 2 shows END and stores 3,
                // stored 3 shows START and stores 1, so the saved value matches
                // applyStoreListingMode's mapping for the gravity shown.
                int newAl = StoreListingPrefs.getLabelAlignment(ActivityMain.this, 1);

                // shows the alignment for the stored value and stores the next one
                int gravity;
                switch (newAl) {
                    case 1:
                        gravity = Gravity.CENTER;
                        newAl = 2;
                        break;
                    case 2:
                        gravity = Gravity.END;
                        newAl = 3;
                        break;
                    case 3:
                        gravity = Gravity.START;
                        newAl = 1;
                        break;
                    default:
                        gravity = Gravity.CENTER;
                        break;

                }
                ((TextView) findViewById(R.id.sl_tv_top)).setGravity(gravity);
                ((TextView) findViewById(R.id.sl_tv_bottom)).setGravity(gravity);
                StoreListingPrefs.setLabelAlignment(appContext, newAl <= 3 ? newAl : 1);

                break;
            }
            // TextView.isAllCaps exists only from API 28, so on older devices the toggle starts
            // from false and each press turns caps on.
            case 12: {
                boolean newBool = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    newBool = ((TextView) findViewById(textLabel)).isAllCaps();
                }

                newBool = !newBool;
                ((TextView) findViewById(R.id.sl_tv_top)).setAllCaps(newBool);
                ((TextView) findViewById(R.id.sl_tv_bottom)).setAllCaps(newBool);
                StoreListingPrefs.setLabelCap(appContext, newBool);

                break;
            }
            // Text size changes by 1 sp per press regardless of step; the current pixel size is
            // converted to sp first.
            case 13: {
                float dimension = ((TextView) findViewById(textLabel)).getTextSize();
                dimension = Dimens.pixelsToSp(this, dimension);
                if (up) {
                    dimension += 1;
                } else {
                    dimension += -1;
                }
                ((TextView) findViewById(R.id.sl_tv_top)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
                ((TextView) findViewById(R.id.sl_tv_bottom)).setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
                StoreListingPrefs.setLabelTextSize(ActivityMain.this, dimension);

                break;
            }

            // Move cases shift one side by the step and the opposite side by the reverse, so the
            // total margin and the view's size stay the same: up with step 20 turns top 100 and
            // bottom 50 into 80 and 70, moving the label up.
            case 16: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(deviceLabel).getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin + (up ? -step : step), lp.rightMargin, lp.bottomMargin - (up ? -step : step));
                findViewById(deviceLabel).requestLayout();
                StoreListingPrefs.setLabelMargin(ActivityMain.this, lp.topMargin, lp.bottomMargin, lp.leftMargin, lp.rightMargin);
                break;
            }
            case 17: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(deviceLabel).getLayoutParams();
                lp.setMargins(lp.leftMargin + (up ? -step : step), lp.topMargin, lp.rightMargin - (up ? -step : step), lp.bottomMargin);
                findViewById(deviceLabel).requestLayout();
                StoreListingPrefs.setLabelMargin(ActivityMain.this, lp.topMargin, lp.bottomMargin, lp.leftMargin, lp.rightMargin);
                break;
            }
            // Margin cases move both sides the same way: up with step 40 takes 40 from both the
            // left and the right margin.
            case 18: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(deviceLabel).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(deviceLabel).getLayoutParams();
                lp2.setMargins(lp.leftMargin + (up ? -step : step), lp2.topMargin, lp2.rightMargin + (up ? -step : step), lp2.bottomMargin);
                findViewById(deviceLabel).requestLayout();
                StoreListingPrefs.setLabelMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            // Bold is toggled from the saved value rather than from the view's current typeface.
            case 19: {
                boolean bold = !StoreListingPrefs.getLabelBold(appContext, false);
                ((TextView) findViewById(R.id.sl_tv_top)).setTypeface(bold ? FontUtils.sf_Display_Bold(ActivityMain.this) : FontUtils.sf_Display_Reg(ActivityMain.this));
                ((TextView) findViewById(R.id.sl_tv_bottom)).setTypeface(bold ? FontUtils.sf_Display_Bold(ActivityMain.this) : FontUtils.sf_Display_Reg(ActivityMain.this));
                StoreListingPrefs.setLabelBold(appContext, bold);
                break;
            }
            // Edits the label text with the visible label's current text prefilled; both labels
            // and the preference get the new text.
            case 20: {
                DialogHelper.showSimpleEditTextDialog(ActivityMain.this, "Enter text", ((TextView) findViewById(textLabel)).getText().toString(), "Enter text here", new TakeActionListener() {
                    @Override
                    public void takeAction(String n, String s) {
                        ((TextView) findViewById(R.id.sl_tv_top)).setText(s);
                        ((TextView) findViewById(R.id.sl_tv_bottom)).setText(s);
                        StoreListingPrefs.setLabelText(appContext, s);

                    }
                });

                break;
            }
            case 21: {
                ShareUtils.actionSendTextToOtherApps(ActivityMain.this, ActivityMain.this, ((TextView)
                        findViewById(R.id.sl_tv_top)).getText().toString());

                break;
            }
            // Cases 22 to 29 repeat the label move and margin logic for the phone frame sl_phone,
            // saving through setDeviceMargin.
            case 22: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                lp2.setMargins(lp.leftMargin, lp.topMargin + (up ? -step : step), lp.rightMargin, lp.bottomMargin - (up ? -step : step));
                findViewById(R.id.sl_phone).requestLayout();
                StoreListingPrefs.setDeviceMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            case 23: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                lp2.setMargins(lp.leftMargin, lp.topMargin + (up ? -step : step), lp.rightMargin, lp.bottomMargin + (up ? -step : step));
                findViewById(R.id.sl_phone).requestLayout();
                StoreListingPrefs.setDeviceMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            case 24: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                lp2.setMargins(lp.leftMargin, lp.topMargin + (up ? -step : step), lp.rightMargin, lp.bottomMargin);
                findViewById(R.id.sl_phone).requestLayout();
                StoreListingPrefs.setDeviceMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            case 25: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                lp2.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin + (up ? -step : step));
                findViewById(R.id.sl_phone).requestLayout();
                StoreListingPrefs.setDeviceMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            case 26: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                lp2.setMargins(lp.leftMargin + (up ? -step : step), lp.topMargin, lp.rightMargin - (up ? -step : step), lp.bottomMargin);
                findViewById(R.id.sl_phone).requestLayout();
                StoreListingPrefs.setDeviceMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            case 27: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                lp2.setMargins(lp.leftMargin + (up ? -step : step), lp.topMargin, lp.rightMargin + (up ? -step : step), lp.bottomMargin);
                findViewById(R.id.sl_phone).requestLayout();
                StoreListingPrefs.setDeviceMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            case 28: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                lp2.setMargins(lp.leftMargin + (up ? -step : step), lp.topMargin, lp.rightMargin, lp.bottomMargin);
                findViewById(R.id.sl_phone).requestLayout();
                StoreListingPrefs.setDeviceMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            case 29: {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.sl_phone).getLayoutParams();
                lp2.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin + (up ? -step : step), lp.bottomMargin);
                findViewById(R.id.sl_phone).requestLayout();
                StoreListingPrefs.setDeviceMargin(ActivityMain.this, lp2.topMargin, lp2.bottomMargin, lp2.leftMargin, lp2.rightMargin);
                break;
            }
            // Rotation moves by 1 degree per press whatever the step.
            case 30: {
                float rotation = findViewById(R.id.sl_phone).getRotation();
                rotation += up ? 1 : -1;
                findViewById(R.id.sl_phone).setRotation(rotation);
                StoreListingPrefs.setDeviceRotation(ActivityMain.this, rotation);

            }
        }


    }


    /**
     * Lists the options for a touched area ('label', 'background', 'phone', or all four groups for
     * any other value, as from the menu button), preselecting the current option; indexOf gives -1
     * when it is not in the list. One-shot options run at once through applyStoreListingAction
     * with the smallest step; stepped options show the tool so later up and down presses apply
     * them.
     */
    private void showStoreListingMenu(String group) {
        String[] itemsDevice = new String[]{
                "DEVICE_MOVE_HORIZONTAL",
                "DEVICE_MOVE_VERTICAL",
                "DEVICE_MAR_HORIZONTAL",
                "DEVICE_MAR_VERTICAL",
                "DEVICE_MAR_LEFT_ONLY",
                "DEVICE_MAR_RIGHT_ONLY",
                "DEVICE_MAR_TOP_ONLY",
                "DEVICE_MAR_BOTTOM_ONLY",
                "DEVICE_ROTATION"
        };
        String[] itemsTextView = new String[]{
                "LABEL1_BOLD",
                "LABEL1_TEXT",
                "LABEL1_SHARE_TEXT",
                "LABEL1_MOVE_HORIZONTAL",
                "LABEL1_MOVE_VERTICAL",
                "LABEL1_MAR_HORIZONTAL",
                "LABEL1_MAR_LEFT",
                "LABEL1_MAR_RIGHT",
                "LABEL1_PADDING_HORIZONTAL",
                "LABEL1_PADDING_VERTICAL",
                "LABEL1_TEXT_ALIGHT",
                "LABEL1_TEXT_CASE",
                "LABEL1_TEXT_SIZE",
                "LABEL1_BACKGROUND",
                "LABEL1_TEXT_COLOR",
                "LABEL1_PLACE",
                "TRANSLATE",
                "LABEL1_TRANSLATED_TEXT"

        };
        String[] itemsBackground = new String[]{
                "BACKGROUND_COLOR",
                "BACKGROUND_IMAGE"

        };
        String[] itemsOther = new String[]{

                "GO TO APP SETTING",
                "EXPORT"
        };

        String[] items;
        switch (group) {
            case "label":
                items = itemsTextView;
                break;
            case "background":
                items = itemsBackground;
                break;
            case "phone":
                items = itemsDevice;
                break;
            default:
                items = ArrayUtils.combineArrays(new String[][]{itemsOther, itemsDevice, itemsTextView, itemsBackground});
                break;
        }
        DialogHelper.showCustomListDialog(ActivityMain.this, true, "Select option", items, ArrayUtils.arrayAsList(items).indexOf(selectedStoreOption), false, new GroupSelectListener() {
            @Override
            public void action(DialogInterface dialog, String selection, int which) {
                // The choice is stored before acting, because applyStoreListingAction reads
                // selectedStoreOption instead of taking the option as an argument.
                selectedStoreOption = selection;
                switch (selectedStoreOption) {
                    case "LABEL1_BACKGROUND":
                    case "TRANSLATE":
                    case "GO TO APP SETTING":
                    case "EXPORT":
                    case "LABEL1_BOLD":
                    case "LABEL1_TEXT":
                    case "LABEL1_SHARE_TEXT":
                    case "LABEL1_TEXT_ALIGHT":
                    case "LABEL1_TEXT_CASE":
                    case "LABEL1_TEXT_COLOR":
                    case "LABEL1_PLACE":
                    case "LABEL1_TRANSLATED_TEXT":
                    case "BACKGROUND_COLOR":
                    case "BACKGROUND_IMAGE":
                        findViewById(R.id.sl_tool).setVisibility(View.GONE);
                        applyStoreListingAction("onClick", true);
                        break;
                    default:
                        findViewById(R.id.sl_tool).setVisibility(View.VISIBLE);
                        break;
                }

            }
        }, null);
    }

    /**
     * Sets the per-tab app bar extras and title: the search icon only on tab 1, the timer only on
     * tab 2, and the title translated and upper-cased. An unknown tab hides search, leaves the
     * timer as it was and passes an empty title.
     */
    final void updateAppBarTitle(int tab){
        findViewById(R.id.iconSearch).setVisibility(View.GONE);
        String tittle="";
        switch (tab){
            case 1:
                findViewById(R.id.view_timerCountDownView).setVisibility(View.GONE);
                findViewById(R.id.iconSearch).setVisibility(View.VISIBLE);
                tittle="Playlist";

                break;
            case 2:
                findViewById(R.id.view_timerCountDownView).setVisibility(View.VISIBLE);
                tittle="Practice";
                break;
            case 3:
                findViewById(R.id.view_timerCountDownView).setVisibility(View.GONE);
                tittle="Progress";
                break;
        }
        ((TextView)findViewById(R.id.tvAppBar)).setText(ResourceTranslator.createTranslate(appContext,tittle).toUpperCase());


    }

    /**
     * Creates a new billing manager each time; onStop destroys the previous one, and a premium
     * purchase result, request 2, calls this again.
     */
    private void initBilling() {
        billingClient = new BillingManager(activityRef.get(), billingListener);
    }
    /**
     * For series 1, signs in anonymously when there is no user or only an anonymous one, and
     * otherwise greets the signed-in user with a snackbar; billing starts on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (AppInfo.quickCheckSeries(getApplicationContext(), 1)) {
            FirebaseUser firebaseUser = AuthHelper.getCurrentUser();
            if (firebaseUser == null || AuthHelper.isAnonymous()) {
                FirebaseAuth fbAuth = FirebaseAuth.getInstance();
                fbAuth.signInAnonymously().addOnSuccessListener(this, authResult -> {
                }).addOnFailureListener(this, e -> ToastHelper.toast(getApplicationContext(), e.getMessage(), true));
            } else {
                Snackbar sb = Snackbar.make(findViewById(R.id.activity_main), "Signed in as " + firebaseUser.getDisplayName(), Snackbar.LENGTH_LONG);
                sb.setAction("CLOSE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                sb.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                sb.show();
            }
        }
        initBilling();


    }
    /**
     * Releases the billing client, so it lives only between onStart and onStop.
     */
    @Override
    protected void onStop () {
        super.onStop();
        if (billingClient != null) {
            billingClient.destroy();
            billingClient = null;
        }
    }

    /**
     * Sets up the hidden theme picker: a horizontal list whose choice is applied at once and
     * redraws the current tab, a reset action that opens the note color screen with request code
     * 1, and a close button that may first show a rewarded ad.
     */
    private void setupThemeTool() {
        findViewById(R.id.view_themeTool).setVisibility(View.GONE);


        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false);
        ((RecyclerView)findViewById(R.id.recyclerViewTheme)).setLayoutManager(horizontalLayoutManagaer);
        ((RecyclerView)findViewById(R.id.recyclerViewTheme)).setAdapter(new ThemeColorAdapter(ActivityMain.this, new ThemeColorAdapter.ThemeActionListener() {
            @Override
            public void takeAction(int themeModal) {
                ThemeHelper.setTheme(appContext, themeModal, true);
                ThemeHelper.setStatusBarColor(activityRef.get(), findViewById(R.id.layout_app_bar), null, 0, false);
                refreshCurrentTab(false);
            }
            @Override
            public void onReset() {

                Intent intent = new Intent(appContext, ActivityFragmentContainer.class);
                intent.putExtra("intent extra fragment name","FragmentNoteColor");
                startActivityForResult(intent, 1);

            }
        }));

        findViewById(R.id.tvCloseThemeTool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When remote config enables it and the current theme is premium, the tool closes
                // only after the rewarded ad flow, whatever its result; otherwise it closes at
                // once.
                if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("attr_show_reward_ads_when_selecting_theme")) {
                    if (
                            ThemeHelper.getCurrentThemeColorModel(appContext).isPremium()
                    ) {
                        showRewardAdThenAction("reward_start1", findViewById(R.id.viewWaitInResult), new ActionCallback() {
                            @Override
                            public void action(boolean ok) {
                                findViewById(R.id.view_themeTool).setVisibility(View.GONE);

                            }
                        });
                    } else {
                        findViewById(R.id.view_themeTool).setVisibility(View.GONE);

                    }
                } else {
                    findViewById(R.id.view_themeTool).setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Runs on every return to the screen: all three ads are recreated, an app update check runs,
     * the asset pack walk restarts with its counters as they were left, and the store listing
     * layout is reapplied. After a completed walk, a later resume therefore goes straight to the
     * final pack check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadInterstitialAd();
        loadBannerAd();
        loadRewardedAd();
        InAppReviewHelper.checkAvailableUpdate(this);
        startAssetDownloadCheck();
        applyStoreListingMode();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Passing true hides the bottom bar and false shows it.
     */
    public void setBottomBarVisible(boolean visibility) {
        findViewById(R.id.layout_bottom).setVisibility(visibility?View.GONE:View.VISIBLE);
    }

    /**
     * Hides the countdown timer; updateAppBarTitle shows it again when tab 2 is selected.
     */
    public void hideTimerView() {
        findViewById(R.id.view_timerCountDownView).setVisibility(View.GONE);
    }

}
