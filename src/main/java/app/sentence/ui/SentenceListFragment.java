/*
 * Shows a list of learning sentences and lets the user search, filter, play, tag, bookmark and
 * quiz on them. onCreateView builds the views through setupViews and setupPlaylistView, and
 * onViewCreated calls loadContent. loadContent and selectSentenceCollection fetch a collection
 * asynchronously and write it into the shared sentences, filteredList and SentenceAdapter state.
 * loadSavedTopic and applyTopics then narrow that list to a saved topic and hand the displayed
 * rows to the playlist panel. A local broadcast receiver, registered in onStart and removed in
 * onStop, passes playback state to handlePlayerBroadcast, which scrolls to the playing row.
 * releaseResources sets the flags that many late callbacks check before touching views, then drops
 * the helpers and pending handler work.
 */
package app.sentence.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sentence.list.SentenceAdapter;
import app.sentence.list.SentenceListLoader;
import app.ui.LoadingHelper;
import app.ui.SentenceRepository;
import app.ui.ScorePlayer;
import app.ui.FontSizeUtil;
import app.ui.AddCustomSentenceWizard;
import app.ui.TtsHelper;
import app.ui.SentenceGroups;
import app.ui.DebugLog;
import app.ui.SentenceTagManager;
import app.ui.DevModeHelper;
import app.ui.MiniQuizView;
import app.ui.AppInfo;
import app.ui.TopTabView;
import app.ui.Dimens;
import app.ui.PlaylistSettingView;
import app.ui.TopicSelectDialog;
import app.ui.TopicPanel;
import app.ui.ViewAnimator;
import app.ui.AppPreferences;
import app.ui.PlayControlPanel;
import app.ui.PrefsStore;
import app.ui.PlaybackPanel;
import app.ui.IntentBuilder;
import app.ui.OpenCloseHelper;
import app.callback.AsyncCallback;
import app.callback.ActionCallback;
import app.model.Sentence;
import app.model.TopicItem;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Timer;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.callback.AdManager;
import app.callback.BooleanCallback;
import app.callback.ClickCallback;
import app.callback.GroupSelectListener;
import app.callback.ItemSelectListener;
import app.callback.ListDialogCallback;
import app.callback.ResultCallback;
import app.callback.SentenceListCallback;
import app.callbacks.SentencesCallback;
import app.english.learning.core.util.DataLoadStatus;
import app.listener.AnimationEndListener;
import app.listener.DialogCallback;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.listener.ReturnStringsListener;
import app.listeners.ItemClickListener2;
import app.model.CloudRecord;
import app.model.QuizOption;
import app.quiz.CommonSentenceSource;
import app.quiz.ConnectivityChecker;
import app.quiz.DefaultSentenceLoader;
import app.quiz.Expressions1Source;
import app.quiz.PackSentenceSource;
import app.quiz.QuizUtils;
import app.quiz.SentencePatternSource;
import app.ui.AdUtils;
import app.ui.AppSettings;
import app.ui.ArrayUtils;
import app.ui.BookmarkLoader;
import app.ui.ConfettiHelper;
import app.ui.ContextMenuHelper;
import app.ui.CustomDefStore;
import app.ui.DateUtils;
import app.ui.DebugLogger;
import app.ui.DialogHelper;
import app.ui.DrawableUtils;
import app.ui.ExportSettings;
import app.ui.FilterHelper;
import app.ui.FirebaseConfigHelper;
import app.ui.GroupProgress;
import app.ui.IpaHelper;
import app.ui.MenuDataFactory;
import app.ui.MiniQuizTextBuilder;
import app.ui.NavTabHelper;
import app.ui.PatternProvider;
import app.ui.PlayListHelper;
import app.ui.PlayRepeatOptions;
import app.ui.PlaySpeedHelper;
import app.ui.ProgressTracker;
import app.ui.ResourceTranslator;
import app.ui.SentenceReader;
import app.ui.SentenceTranslator;
import app.ui.ShareUtils;
import app.ui.SmartOptionProvider;
import app.ui.StickyNoteColors;
import app.ui.StringUtils;
import app.ui.SwipeActionCallback;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.TopicDialogHelper;
import app.ui.ViewHelper;
import com.google.android.material.snackbar.Snackbar;
import com.talmeza.sentencemaster.sm.activities.ActivityFragmentContainer;
import com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice;
import com.talmeza.sentencemaster.sm.activities.ActivityMasterAction;
import com.talmeza.sentencemaster.sm.activities.FirebaseUIActivity;
import com.talmeza.sentencemaster.sm.billing.ActivityPremium;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;
import com.talmeza.sentencemaster.sm.services.ServicePlayConversation;
import com.talmeza.sentencemaster.sm.widget.WidgetPlayGroupMenu;
import io.gresse.hugo.vumeterlibrary.VuMeterView;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Acts as the click listener for every toolbar, selection and custom-data button, and as the
 * checked-change listener for the select-all radio button. onClick and onCheckedChanged therefore
 * dispatch on the view id instead of using one listener object per view, so a new button only
 * needs a case there plus a setOnClickListener call in setupPlaylistView or setupViews.
 */
public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Plays short sounds. isCorrect chooses code 7 or 8 after a mini-quiz answer, code 9 plays
     * when the landscape countdown runs out, and playResult runs after a correct answer. Created
     * in onCreateView, then stopped and set to null in releaseResources. Callbacks that fire after
     * release would find it null.
     */
    private ScorePlayer pageTracker;
    /**
     * Counts how many times the mini quiz has been closed. When it reaches the configured ad step
     * (10 when no other value is configured), the close handler asks the activity for an
     * interstitial. The ad's completion callback resets the count to 0, so the next ad needs
     * another full run of closes.
     */
    private int closeCount;
    /**
     * Written only by setupViews: false when the new top-tab interface is applied, true for the
     * plain search box and always true in series 3, which overrides the earlier assignment.
     */
    private boolean isLoading;
    /**
     * Checked by the search and practice loading callbacks before they touch the loading view. It
     * is set together with destroyed and detached in releaseResources and cleared again in
     * onCreateView, so a recreated view accepts callbacks again.
     */
    private boolean isDestroyed;
    /**
     * Landscape "show-biz" panel. showSentenceDetail creates it the first time it runs in
     * landscape and reuses it for later broadcasts. releaseResources sets it back to null.
     */
    private PlaybackPanel playbackController;
    /**
     * Sentence currently shown in the mini quiz. The quiz's refresh, play and completion callbacks
     * read this field rather than their own parameters, so showMiniQuiz assigns it before building
     * or refreshing the quiz view.
     */
    private Sentence currentItem;
    /**
     * Mini-quiz view. The first showMiniQuiz call creates it, and later calls reuse it through
     * displayNewQuiz. The listener and completion callback passed at creation are therefore the
     * ones that stay attached for as long as this object lives. It is destroyed and set to null in
     * releaseResources.
     */
    private MiniQuizView adLoader;
    /**
     * Topic or group currently applied to the list; null means no topic filter.
     * updateCirclePlayButton writes it, selectSentenceCollection and reloadSentences clear it, and
     * onStart restores it from the topic panel after onStop cleared it.
     */
    private TopicItem currentTopic2;
    /**
     * Application context taken in onCreate, so it does not hold the activity. Calls that need an
     * Activity, such as dialogs or starting activities for a result, go through getActivity() or
     * activityRef instead.
     */
    Context context;
    /**
     * Timer behind the series 4 background animation. startRefreshTimer creates it, and
     * cancelTimer, called from onPause and before each new start, cancels it and sets the field to
     * null.
     */
    private Timer refreshTimer;
    /**
     * Inflated fragment layout. releaseResources sets it to null, which is why several callbacks
     * that may run late check it for null first.
     */
    private View rootView;
    /**
     * Playlist control panel. Every list change ends with assignServiceData on it, so the player
     * uses the same sentences that the list displays. It is set to null on release, which is why
     * most calls are guarded.
     */
    private PlayControlPanel dataManager;
    /**
     * Adapter position of the sentence in the mini quiz. The long-press handler writes it to
     * preferences, and loadContent reads it back to reopen the quiz. The refresh listener also
     * reuses it.
     */
    private int noteIndex = 0;
    /**
     * Weak reference to the hosting activity, taken in onCreate. Callbacks that can outlive the
     * view reach the activity through it, and many of them check get() for null first.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Adapter for the visible list. initAdapter recreates it on each loadContent call for series
     * 1, 3 and 4, and releaseResources sets it to null. The speech and progress callbacks check
     * for that null before redrawing.
     */
    public SentenceAdapter sentenceAdapter;
    /**
     * Text-to-speech helper. It speaks user-created sentences directly and acts as the fallback
     * voice when SentenceReader reports a failure. It is shut down in releaseResources.
     */
    private TtsHelper audioPlayer;
    /**
     * Runnable posted 2 seconds after a correct mini-quiz answer when auto-move is on.
     * releaseResources clears it so that a late run returns at its first check.
     */
    private QuizCompletionRunnable autoMoveTask;
    /**
     * Number of content-module tabs found when the top tabs are built; it stays 0 until that fetch
     * finishes. In series 1 a single tab hides the tab bar and search area. The collection icon is
     * shown only when the count is above 1.
     */
    private int currentFilter;
    /**
     * Animator that slides the play controller, the multi-select bar and the mini quiz in and out.
     * setupViews creates it, and releaseResources sets it to null.
     */
    private ViewAnimator playController;
    /**
     * Topic picker dialog. showChangeTopicDialog builds a new one every time it opens.
     */
    private TopicSelectDialog sentenceFilter;
    /**
     * Main-thread handler for the delayed countdown, auto-move and export runnables. It is created
     * in onCreateView, and releaseResources removes all of its callbacks and messages before
     * setting it to null.
     */
    private Handler handler;
    /**
     * Start colours of the next background animation. animateBackground seeds it on the first call
     * and then replaces it with the colours the animation reports.
     */
    private int[] colors;
    /**
     * Gradient direction carried from one animateBackground call to the next; it is null before
     * the first call.
     */
    private GradientDrawable.Orientation gradientOrientation;
    /**
     * List given to the adapter's constructor in initAdapter. Loaders clear and refill this same
     * object rather than replacing it, and updateEmptyView and updateSearchHint read it.
     */
    private ArrayList<Sentence> filteredList;
    private AddCustomSentenceWizard customDataHelper;
    /**
     * Most recent clear-tag task started from the selection menu.
     */
    private ClearTagTask tagTask;
    /**
     * Makes the end-of-countdown sequence in landscape run only once while repeated broadcasts
     * keep reporting a negative remaining time. toggleOrientation resets it to false when it
     * enters landscape.
     */
    private boolean countdownDone;
    /**
     * Topic and tag strip above the list. setupTopicsPanel creates it. It is public so other
     * screens can reach it, and releaseResources sets it to null.
     */
    public TopicPanel topicManager;
    /**
     * Top tab bar. The module fetch in setupViews creates it, so it is null before that fetch
     * finishes and in the old interface.
     */
    private TopTabView menuHelper;
    /**
     * Local broadcast manager. onStart obtains it to register receiver, and onStop uses it to
     * unregister.
     */
    private LocalBroadcastManager activityTopic;
    /**
     * Playlist settings and practice bar built in setupPlaylistView. Its callbacks start practice,
     * flashcards, mini tests and font changes, and releaseResources destroys it.
     */
    public PlaylistSettingView actionButtons;
    /**
     * Receiver for player broadcasts. createReceiver builds it, onStart registers it and onStop
     * unregisters it.
     */
    BroadcastReceiver receiver;
    /**
     * Counts topic switches from the topic panel. Once it reaches the configured step (10 when no
     * other value is configured), an interstitial is requested, and the ad's callback resets it to
     * 0.
     */
    private int pageNumber;
    private ActionCallback callback;
    /**
     * Delayed task that stops the alert sound and toggles orientation 5 seconds after the
     * countdown ends. It is posted on handler.
     */
    private PlaybackStopTask pendingRunnable;
    /**
     * Static, so it is shared by every instance of this fragment. While it is true, switching
     * topics does not count toward the interstitial. r2 sets it and exitMultiSelect clears it.
     */
    public static boolean multiSelectMode = false;
    private SentenceListLoader sentenceLoader;
    /**
     * Full collection last loaded by resetSentenceList, or null for the default collection. Many
     * SentenceRepository calls take it as the source to filter, so it must hold the collection
     * those filters should search.
     */
    private ArrayList<Sentence> sentences;
    /**
     * Name of the active sentence collection. It is compared by exact string, including the
     * trailing space of the user-created collection name, to pick loaders and to choose "record
     * sentence" versus "standard sentence" as the playlist source label.
     */
    private String currentTopic = "English Sentence Master Default 2000 Sentences";
    /**
     * True while the search box is open. The "Disable sentences" menu item also sets it. While it
     * is true, the long-press menu drops its detail entry, the selection menu drops "Add tag", and
     * bookmarking selected items is refused.
     */
    private boolean isSearching = false;
    private boolean refreshPending;
    BroadcastReceiver broadcastReceiver;
    public static boolean isActive;
    private boolean receiverRegistered;
    public PlaylistSettingView alo;
    /**
     * Second field pointing at the same adapter, assigned at the end of initAdapter.
     * handleMenuItem and showSentenceDetail use this name rather than sentenceAdapter.
     */
    public SentenceAdapter adapter;
    private boolean hasPendingReload;
    /**
     * Checked by every loadSentenceCollection callback before it shows or hides the progress
     * circle or touches the list. It is set in releaseResources.
     */
    private boolean destroyed;
    private boolean backgroundReady;
    private boolean resumed;

    /**
     * Checked by the series 4 default load in loadContent, so a result arriving after release is
     * ignored.
     */
    private boolean released;
    private boolean hasPendingUpdate;
	private FirebaseConfigHelper configHelper;
	private boolean detached; // when set, async callbacks no longer touch the views

    public PlaylistSettingView playlistSettingView;
    private boolean ready;

    /**
     * Picks the recycler to use and enforces that only it is visible. Under the dev-mode "test
     * grid layout" option recyclerView2 is shown and recyclerView hidden; otherwise it is the
     * reverse. Every caller therefore also resets both visibilities, so the result has to be
     * consistent with getDisplayMode and createLayoutManager, which read the same option.
     */
    private RecyclerView getVisibleRecyclerView() {
        AppInfo.defineSeriesCode(context);
        if (DevModeHelper.isOnOtherMode(context, "test grid layout")) {
            rootView.findViewById(R.id.recyclerView).setVisibility(View.GONE);
            rootView.findViewById(R.id.recyclerView2).setVisibility(View.VISIBLE);
            return rootView.findViewById(R.id.recyclerView2);
        } else {
            rootView.findViewById(R.id.recyclerView2).setVisibility(View.GONE);
            rootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
            return rootView.findViewById(R.id.recyclerView);
        }
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        // series 3 always uses a staggered grid, with one column when that option is set
        if (AppInfo.defineSeriesCode(context) == 3) {
            return new StaggeredGridLayoutManager(AppPreferences.oneColumn(context) ? 1 : Dimens.getColumn(context), StaggeredGridLayoutManager.VERTICAL);
        }
        // Outside series 3 a staggered grid is used only under the dev grid option, which matches
        // getVisibleRecyclerView switching to recyclerView2. Both grids take their column count
        // from Dimens.getColumn.
        if (DevModeHelper.isOnOtherMode(context, "test grid layout")) {
            return new StaggeredGridLayoutManager(Dimens.getColumn(context), StaggeredGridLayoutManager.VERTICAL);
        }
        // Default layout: a single vertical list.
        return new LinearLayoutManager(context);
    }

    /**
     * Reads displayedSentences, so the position must be an index into the rows currently shown and
     * not into allSentences. An index outside that list throws IndexOutOfBoundsException.
     */
    private Sentence getSentenceAt(Context context, int position) {
        return sentenceAdapter.displayedSentences.get(position);
    }

    /**
     * Layout mode handed to the adapter. The dev grid option forces 3 so that grid rows render the
     * way series 3 rows do; otherwise the app's own series code is used.
     */
    private int getDisplayMode() {
        return DevModeHelper.isOnOtherMode(context, "test grid layout") ? 3 : AppInfo.defineSeriesCode(context);
    }

    /**
     * Fills the search box suggestions with group names. For series 1, 3 and 4 it also reruns the
     * adapter search after every edit.
     */
    private void setupSearchView() {
        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setAdapter(
                new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, SentenceGroups.getGroupNames(context)));
        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit and searches for the entire current text as one term. The
            // callback argument s is the whole content, not just the changed part.
            public void afterTextChanged(Editable s) {
                int code = AppInfo.defineSeriesCode(context);
                if (code == 1 || code == 3 || code == 4) {
                    if (sentenceAdapter != null) {
                        sentenceAdapter.searchSentences(new ArrayList(Arrays.asList(new String[]{s.toString()})), new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                // The search can finish after the view is released, so isDestroyed
                                // is checked before the loading view is touched.
                                if (!isDestroyed) {
                                    LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                    rootView.findViewById(R.id.tvCreateSearchTopic).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onPostExecute() {
                                if (!isDestroyed) {
                                    LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                }
                            }
                        }, new ActionCallback() {
                            @Override
                            public void action(boolean result) {
                                // A search result replaces any topic. The topic panel is cleared,
                                // the play button is reset, and the saved topic playlist is set to
                                // none, so the player follows the search result. The source label
                                // is "record sentence" only for the default collection.
                                topicManager.clearTopic();
                                updateCirclePlayButton(null);
                                if (dataManager != null) {
                                    dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(),
                                            currentTopic.equals("English Sentence Master Default 2000 Sentences") ? "record sentence" : "standard sentence");
                                }
                                PlayControlPanel.setSavedPlayListForPlayList_sentenceCollectionTopic(context, null, null, -1);
                                if (AppInfo.quickCheckSeries(context, 1)) {
                                    // result decides whether the link that turns the search into a
                                    // custom topic appears. Only series 1 ever shows it.
                                    rootView.findViewById(R.id.tvCreateSearchTopic).setVisibility(result ? View.VISIBLE : View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        };
        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).addTextChangedListener(textWatcher);
    }

    /**
     * Builds the playlist panel and the settings and practice bar, then registers this fragment as
     * click listener on the toolbar and custom-data views. onCreateView calls it after setupViews,
     * and the bar's callbacks use sentenceAdapter, topicManager and actionButtons when they fire.
     */
    private void setupPlaylistView() {
        dataManager = new PlayControlPanel();
        dataManager.iniViewAndListener(rootView, context, getActivity());
        actionButtons = new PlaylistSettingView(context, activityRef, rootView,
                rootView.findViewById(R.id.view_playlist_setting_and_take_practice_options),
                (TextView) rootView.findViewById(R.id.tvSentencePlaylistSetting),
                (TextView) rootView.findViewById(R.id.tvSentencePlaylistPractice),
                new PlaylistSettingView.ActionItem[0], 2,
                new PlaylistSettingView.PlaylistCallback() {
                    @Override
                    public void actionUpdateList() {
                        // Redraws the list with the adapter's current data.
                        sentenceAdapter.refreshList();
                    }

                    @Override
                    public void actionChangeFont(boolean increase) {
                        // increase maps to a step of +1 or -1. The list is redrawn in the
                        // callback, after the new text size has been applied.
                        FontSizeUtil.actionChangeTextSizeSentenceList(context, getActivity(), increase ? 1 : -1,
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean result) {
                                        sentenceAdapter.refreshList();
                                    }
                                });
                    }

                    @Override
                    public void actionOpenThemeView() {
                        if (getActivity() instanceof ActivityMain) {
                            ((ActivityMain) getActivity()).showThemeTool();
                        }
                    }

                    @Override
                    public void actionStartPractice(final String topicName) {
                        DebugLog.d("IntentHelper", "actionStartPractice: " + currentTopic2);
                        // showAdThenAction may run the action at once or only after an ad, so
                        // everything below may run later than this call.
                        showAdThenAction(new ActionCallback() {
                            @Override
                            public void action(boolean result) {
                                DebugLog.d("startATopic", "prepareIntent");
                                IntentBuilder.putExtra_forPracticeSituation1(context, currentTopic, topicName,
                                        actionButtons.sentences, currentTopic2, new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (!isDestroyed) {
                                                    LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                                }
                                            }
                                        }, new IntentBuilder.PracticeResultCallback() {
                                            @Override
                                            public void actionReturn(Intent intent) {
                                                DebugLog.d("startATopic", "startActivity");
                                                startActivity(intent);
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void actionStartFlashCard() {
                        showAdThenAction(new ActionCallback() {
                            @Override
                            public void action(boolean result) {
                                // The flashcard intent is built synchronously from
                                // actionButtons.sentences plus the adapter's selected positions,
                                // so no loading indicator is shown.
                                Intent intent = IntentBuilder.putExtra_forPracticeSituation_Flashcard(context, currentTopic,
                                        actionButtons.sentences, sentenceAdapter.getSelectedPositions(), currentTopic2);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void actionStartMniTest() {
                        // Unlike practice and flashcards, the mini test does not go through
                        // showAdThenAction. It passes the displayed rows and the selected
                        // positions.
                        IntentBuilder.putExtra_forMiniTestSituation_MiniTest(context, currentTopic,
                                sentenceAdapter.displayedSentences, sentenceAdapter.getSelectedPositions(), currentTopic2,
                                new AsyncCallback() {
                                    @Override
                                    public void onPreExecute() {
                                        if (!isDestroyed) {
                                            LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                        }
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        if (!isDestroyed) {
                                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                        }
                                    }
                                }, new IntentBuilder.PracticeResultCallback() {
                                    @Override
                                    public void actionReturn(Intent intent) {
                                        DebugLog.d("startATopic", "startActivity");
                                        startActivity(intent);
                                    }
                                });
                    }

                    @Override
                    public void openPractice() {
                        // Opens the practice options for the saved topic name and the rows
                        // currently displayed.
                        actionButtons.openPractice(currentTopic,
                                PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(context),
                                sentenceAdapter.displayedSentences);
                    }
                },
                new ActionCallback() {
                    // Redraws the eye icon after the playlist mode changes: mode 2 shows the
                    // "blind" icon, any other mode the eye.
                    @Override
                    public void action(boolean result) {
                        ((ImageView) rootView.findViewById(R.id.iconEyeImv)).setImageResource(
                                AppPreferences.getPlaylistMode(context) == 2 ?
                                        R.drawable.ic_blind_64 : R.drawable.ic_eye_48);
                    }
                });
        rootView.findViewById(R.id.btnRecord).setOnClickListener(this);
        rootView.findViewById(R.id.iconSetting).setOnClickListener(this);
        rootView.findViewById(R.id.btnFilter2).setOnClickListener(this);
        rootView.findViewById(R.id.view_goPremium).setOnClickListener(this);
        // These three buttons exist only in some layouts, so each is looked up before a listener
        // is attached. The buttons below are attached without a check.
        if (rootView.findViewById(R.id.iconDecreaseFont2) != null) {
            rootView.findViewById(R.id.iconDecreaseFont2).setOnClickListener(this);
        }
        if (rootView.findViewById(R.id.iconIncreaseFont2) != null) {
            rootView.findViewById(R.id.iconIncreaseFont2).setOnClickListener(this);
        }
        if (rootView.findViewById(R.id.iconSwitchGravity) != null) {
            rootView.findViewById(R.id.iconSwitchGravity).setOnClickListener(this);
        }
        rootView.findViewById(R.id.iconChangeLanguage).setOnClickListener(this);
        rootView.findViewById(R.id.iconIncreaseFont).setOnClickListener(this);
        rootView.findViewById(R.id.iconSettingAtSide).setOnClickListener(this);
        rootView.findViewById(R.id.iconColumn).setOnClickListener(this);
        rootView.findViewById(R.id.iconEye).setOnClickListener(this);
        rootView.findViewById(R.id.iconCollection).setOnClickListener(this);
        rootView.findViewById(R.id.iconShuffleAtSide).setOnClickListener(this);
        rootView.findViewById(R.id.iconDecreaseFont).setOnClickListener(this);
        rootView.findViewById(R.id.view_MultiSelectIconClose).setOnClickListener(this);
        rootView.findViewById(R.id.tvAction).setOnClickListener(this);
        rootView.findViewById(R.id.tvMore).setOnClickListener(this);
        rootView.findViewById(R.id.tvCreateSearchTopic).setOnClickListener(this);
        ((RadioButton) rootView.findViewById(R.id.radioButtonSelectAll)).setOnCheckedChangeListener(this);
        (rootView.findViewById(R.id.iconShuffleAtSide_imv))
                .setAlpha(AppPreferences.isShuffleData(context) ? 1.f : 0.3f);

        rootView.findViewById(R.id.btnCreateCustomData).setOnClickListener(this);
        rootView.findViewById(R.id.btnMoreCustomData).setOnClickListener(this);
        rootView.findViewById(R.id.showbiz_tvLast).setOnClickListener(this);
        rootView.findViewById(R.id.showbiz_tvNext).setOnClickListener(this);
        // In series 3 the list's open and close gestures show or hide the main activity's bottom
        // bar: the first callback shows it and the second hides it. Other host activities are
        // ignored.
        if (AppInfo.quickCheckSeries(getContext(), 3)) {
            OpenCloseHelper.setOpenCloseListener(rootView, new ActionCallback() {
                        @Override
                        public void action(boolean result) {
                            if (getActivity() != null && getActivity() instanceof ActivityMain) {
                                ((ActivityMain) getActivity()).setBottomBarVisible(true);
                            }
                        }
                    },
                    new ActionCallback() {
                        @Override
                        public void action(boolean result) {
                            if (getActivity() != null && getActivity() instanceof ActivityMain) {
                                ((ActivityMain) getActivity()).setBottomBarVisible(false);
                            }
                        }
                    });
        }
        // Long-pressing the check icon stores that the quiz is open and which position it shows,
        // then asks the main activity for a screenshot. loadContent reads the same two preferences
        // to reopen the quiz. Returning false leaves the long click unconsumed.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.icCheck).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PrefsStore.setBoolean(getContext(), "s3 mini quiz", true);
                PrefsStore.setInt(getContext(), "s3 mini quiz sentence id", noteIndex);
                ((ActivityMain) Objects.requireNonNull(activityRef.get())).exportScreenshot();
                return false;
            }
        });
    }

    /**
     * The receiver holds only a weak reference to this fragment, so registering it does not keep
     * the fragment alive. Broadcasts that arrive after the fragment has been collected are
     * dropped.
     */
    private void createReceiver() {
        receiver = new FragmentReceiver(new WeakReference<>(this));
    }

    /**
     * Creates a new adapter over a new empty filteredList and installs it on whichever recycler is
     * visible. Every row interaction comes back through the listener defined here. Because
     * loadContent calls this each time, earlier selection or expansion state is lost.
     */
    private void initAdapter() {
        // Khởi tạo danh sách
        filteredList = new ArrayList<>();

        // Khởi tạo adapter với listener
        sentenceAdapter = new SentenceAdapter(context, filteredList, true, getDisplayMode(), new SentenceAdapter.SentenceActionListener() {
            @Override
            public void onItemTap(SentenceAdapter.SentenceViewHolder holder, Sentence sentence) {

                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
                // longer bound, and that value is passed on unchanged to the playing position and
                // setExpandedItem.
                final int position = holder.getAdapterPosition();

                PlayListHelper.updatePlayingPosition(context, ""+position);

                sentenceAdapter.setExpandedItem(position);
                sentenceAdapter.setShowMeaning(true);
                sentenceAdapter.setHidePartially(false);
                sentenceAdapter.restoreAll(false);

                // If the conversation service is playing, its delayed tasks are removed, so its
                // next scheduled step does not start while the tapped sentence plays.
                if(ServicePlayConversation.getInstance() != null)
                {
                    if(ServicePlayConversation.getInstance().playing)
                    {
                        ServicePlayConversation.getInstance().removeDelayedTasks();
                    }
                }

                // User-created sentences are matched by this exact collection code, trailing space
                // included. They go straight to text-to-speech instead of through SentenceReader.
                if(sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ")) {
                    audioPlayer.speakOut(sentence.sentenceContent, null, new ActionCallback() {
                        @Override
                        public void action(boolean success) {
                            // requireNonNull throws if the activity has been collected before
                            // speech ends; this path has no null check.
                            Objects.requireNonNull(activityRef.get()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sentenceAdapter.setShowMeaning(false);
                                    sentenceAdapter.restoreAll(false);

                                    if (ServicePlayConversation.getInstance() != null) {
                                        if (ServicePlayConversation.getInstance().playing) {
                                            // Notify for practise
                                            if (ServicePlayConversation.getInstance().onSentenceFinished != null) {
                                                // Tells a running conversation service that this
                                                // sentence has finished, so the practice flow it
                                                // drives can continue.
                                                ServicePlayConversation.getInstance().onSentenceFinished.action(false);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    });

                } else {
                    // Reads the sentence at the saved play speed. After the flags, three listeners
                    // follow: progress reports keep the text partly hidden until 100, the next
                    // listener clears partial hiding, and the last shows an error state and then
                    // falls back to text-to-speech. The ActionCallback in the fifth position runs
                    // when reading finishes.
                    SentenceReader.readSentence(context, sentence, PlaySpeedHelper.getPlaySpeedAsString(context), null, new ActionCallback() {
                        @Override
                        public void action(boolean success) {
                            // Without an activity there is no UI thread to post to, so the redraw
                            // is skipped.
                            if (activityRef == null || activityRef.get() == null) {
                            } else {
                                activityRef.get().runOnUiThread(() -> {

                                    // The adapter may already have been released when speech
                                    // finishes.
                                    if(sentenceAdapter == null){
                                        return;
                                    }

                                    sentenceAdapter.setHidePartially(false);
                                    sentenceAdapter.setShowMeaning(false);
                                    sentenceAdapter.restoreAll(false);

                                    // Notify for practise
                                    if (ServicePlayConversation.getInstance() != null) {
                                        if (ServicePlayConversation.getInstance().playing) {
                                            if (ServicePlayConversation.getInstance().onSentenceFinished != null) {
                                                ServicePlayConversation.getInstance().onSentenceFinished.action(false);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }, true, false, new ProgressListener() {
                                @Override
                                public void updateProgress(int current) {

                                    if (activityRef == null || activityRef.get() == null) {
                                    } else {
                                        activityRef.get().runOnUiThread(() -> {

                                            if(sentenceAdapter == null){
                                                return;
                                            }

                                            // Progress below 100 keeps part of the text hidden.
                                            // For example 40 hides and 100 reveals; the list is
                                            // redrawn on each report.
                                            sentenceAdapter.setHidePartially(current < 100);
                                            sentenceAdapter.restoreAll(false);
                                        });
                                    }
                                }
                            },
                            new ReturnStringListener() {
                                @Override
                                public void actionReturnInt(String string) {

                                    if (activityRef == null || activityRef.get() == null) {
                                    } else {
                                        activityRef.get().runOnUiThread(() -> {

                                            if(sentenceAdapter == null){
                                                return;
                                            }

                                            sentenceAdapter.setHidePartially(false);
                                            sentenceAdapter.restoreAll(false);
                                        });
                                    }
                                }
                            }, new ReturnStringListener() {
                                @Override
                                public void actionReturnInt(String string) {

                                    // The remote feature flag only controls whether the error
                                    // state and toast appear. The text-to-speech fallback further
                                    // down runs whether or not the flag is on.
                                    if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {

                                        if (activityRef == null || activityRef.get() == null) {
                                        } else {
                                            activityRef.get().runOnUiThread(() -> {

                                                if(sentenceAdapter == null){
                                                    return;
                                                }

                                                // With the "TTS only" setting on, the text stays
                                                // fully visible and no download-error toast appears,
                                                // because speaking through text-to-speech is then
                                                // the expected path.
                                                boolean playASpeciallySentenceByTheirTTS = AppSettings.getAppSetting(context, "pref key play sentence by TTS only", false);

                                                if (!playASpeciallySentenceByTheirTTS) sentenceAdapter.setHidePartially(true);
                                                sentenceAdapter.setShowMeaning(true);
                                                sentenceAdapter.restoreAll(false);

                                                if (!playASpeciallySentenceByTheirTTS) {
                                                    ToastHelper.toast(context, ResourceTranslator.createTranslateByID(context, R.string.downloadErrorMessage), true);
                                                }
                                            });
                                        }
                                    }

                                    // Fallback voice. When it finishes, the meaning is hidden
                                    // again and a running conversation service is told the
                                    // sentence ended.
                                    if (audioPlayer != null) {
                                        audioPlayer.speakOut(sentence.sentenceContent, null, new ActionCallback() {
                                            @Override
                                            public void action(boolean success) {
                                                Objects.requireNonNull(activityRef.get()).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (sentenceAdapter == null) {
                                                            return;
                                                        }

                                                        sentenceAdapter.setShowMeaning(false);
                                                        sentenceAdapter.setHidePartially(false);
                                                        sentenceAdapter.restoreAll(false);

                                                        if (ServicePlayConversation.getInstance() != null) {
                                                            if (ServicePlayConversation.getInstance().playing) {
                                                                // Notify for practise
                                                                if (ServicePlayConversation.getInstance().onSentenceFinished != null) {
                                                                    ServicePlayConversation.getInstance().onSentenceFinished.action(false);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            });


                    // Series 3 records the playing position once more after reading has been
                    // started.
                    if(AppInfo.defineSeriesCode(context) == 3){

                        PlayListHelper.updatePlayingPosition(context, ""+position);

                    }
                }

            }

            @Override
            public void onItemLongPress(Context context, int position, Sentence sentence) {


                // Detail is offered only in series 1 and not while searching; "select" only in
                // series 1.
                String text1 = !AppInfo.quickCheckSeries(getActivity(),1) ? null
                        : (isSearching ? null : ResourceTranslator.createTranslateByID(context, R.string.detail));
                String text2 = !AppInfo.quickCheckSeries(getActivity(), 1) ? null : ResourceTranslator.createTranslateByID(context, R.string.selectItem);

                String text3;

                // Entries 3, 4, 7 and 8 are developer tools and appear only under the matching dev
                // mode.
                if (DevModeHelper.isOnOtherMode(context, "enable quick check smo")) {
                    text3 = "Quick check SMO";
                } else {
                    text3 = null;
                }

                String text4;

                if (DevModeHelper.isOnOtherMode(context, "enable quick check sentence translation")) {
                    text4 = "Quick check sentence translation";
                } else {
                    text4 = null;
                }

                String text5;

                // Only sentences the user created can be deleted, so text5 stays null for any
                // other collection.
                if (sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ")) {
                    text5 = "Delete";
                } else {
                    text5 = null;
                }
                
                String text6 = null;

                // Bookmark toggling from this menu is offered only in series 3.
                if(AppInfo.quickCheckSeries(context, 3)){
                    text6 =  "Bookmark/Remove bookmark";
                }

                String text7;
                String text8;

                if(DevModeHelper.isOnDevMode(context)){
                    text7 = "See sentence's info";
                    text8 = "Mini quiz";
                } else {
                    text7 = null;
                    text8 = null;
                }

                String text9 = null;
                String text10 = null;


                 // Opens instant practice on this sentence. When a topic is applied, the whole
                 // displayed list and its id string are added as well, so the practice screen has
                 // the topic's sentences beside the chosen one.
                 ClickCallback r1 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        Intent intent2 = new Intent(context, ActivityInstantPractice.class);
                        intent2.putExtra("intent extra instant case", 1);

                        intent2.putExtra("intent extra open from app", true);

                        intent2.putExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular", currentTopic);

                        if(currentTopic2 != null) {
                            intent2.putParcelableArrayListExtra("intent extra specific sentence modals", sentenceAdapter.displayedSentences);
                            intent2.putExtra("specific sentence standard ids", IntentBuilder.createIDsString("Specific sentences: ", sentenceAdapter.displayedSentences));
                        }

                        intent2.putExtra("intent extra specific sentence", sentence);
                        intent2.putExtra("extra list view item", sentence.tempSentenceIDForUse);

                        startActivity(intent2);
                    }
                };

                // Enters multi-select with the pressed row already selected, slides in the
                // selection bar and hides the play controller. exitMultiSelect undoes each of
                // these steps.
                ClickCallback r2 = new ClickCallback() {
                    @Override
                    public void onClick() {

                        // Multi-selection mode
                        multiSelectMode = true;
                        sentenceAdapter.setSelectionMode(true);
                        sentenceAdapter.toggleSelection(position);
                        TextView tvSub = rootView.findViewById(R.id.tvMultiSelect1);
                        tvSub.setText("1 selected");

                        playController.animation(true, rootView.findViewById(R.id.view_MultiSelect), R.anim.slide_in_from_bottom,
                                0, 0, null);
                        rootView.findViewById(R.id.view_playController).setVisibility(View.GONE);

                    }
                };

                 // Developer check of the smart wrong options: lists the options generated for
                 // this sentence under its quiz text. A null option array shows an error message
                 // instead.
                 ClickCallback r3 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        QuizUtils.getLanguageFamily(context);

                        String scriptUse = QuizUtils.getNativeScriptSetting(context);

                        QuizOption[] objectsOp = SmartOptionProvider.getSmartWrongOption(context, sentence, scriptUse, sentence.extraSentenceCollectionCode);
                        String message = "";

                        if(objectsOp != null) {
                            String message2 = "";
                            // Each option's text goes on its own line, e.g. three options give
                            // three lines.
                            for(QuizOption temp: objectsOp){
                                message2 += temp.text + "\n";
                            }

                            String sen;

                            sen = sentence.getSentenceScriptUseInSmartOptionFeatureG2(context, sentence.extraSentenceCollectionCode, scriptUse);

                            message = "Quiz: \n" + sen + "\n"
                                    + "Best option:\n" + message2;
                        } else {
                            message = "Error happened, lets take a deep check";
                        }

                        DialogHelper.showMessageDialog(getActivity(), "Super Smart Option", message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                    }
                };

                ClickCallback r4 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        // Developer check of the script adjustment for this sentence's content.
                        ActivityMasterAction.checkScriptAdjustment(context, getActivity(), sentence.sentenceContent(context));
                    }
                };

                 // Deletes the sentence, then reloads the created-sentences collection and only
                 // after that reapplies the saved topic, so the topic filter runs on the reloaded
                 // list.
                 ClickCallback r5 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        ConnectivityChecker.deleteCreatedSentence(context, sentence.sentenceStandardID, new ActionCallback() {
                            @Override
                            public void action(boolean success) {
                                loadSentenceCollection("Your created sentences/phrases ", new ActionCallback() {
                                    @Override
                                    public void action(boolean success) {
                                        loadSavedTopic(null);
                                    }
                                });
                            }
                        });
                    }
                };

                 ClickCallback r6 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        // Toggles the bookmark, then redraws every row so the bookmark icons
                        // match.
                        BookmarkLoader.switchBookmarkASentence(context, sentence.sentenceContent(context), sentence, sentence.extraSentenceCollectionCode);
                        sentenceAdapter.notifyDataSetChanged();
                    }
                };

                 ClickCallback r7 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        DialogHelper.showMessageDialog(getActivity(), "Sentence's info", sentence.getSentenceInfo(context), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                    }};

                 ClickCallback r8 = new ClickCallback() {
                    @Override
                    public void onClick() {
                        // Opens the mini quiz for this row in plain "quiz" mode; no view holder is
                        // passed.
                        showMiniQuiz(null, position, sentence,
                                "quiz");

                    }
                };

                // Ten texts, ten -1 values and ten callbacks are passed in matching order. Slots 9
                // and 10 get null texts and null callbacks.
                DialogHelper.showCustomContextMenu10(getActivity(), true, text1, text2, text3,
                        text4, text5, text6, text7, text8, text9, text10, -1, -1,
                        -1, -1, -1, -1, -1, -1, -1, -1, r1, r2, r3, r4, r5, r6, r7, r8, null, null);


            }

            @Override
            public void onTopicClick(String topic) {
                // Khi nhấn vào TOPIC để xem chi tiết:
                sentenceAdapter.toggleCollapsedTopic(topic);

            }

            @Override
            public void onListUpdated(ArrayList<Sentence> list) {
                updateEmptyView(list);
            }

            @Override
            public void onQuizAction(SentenceAdapter.SentenceViewHolder holder, Sentence sentence, String quizType) {
                showMiniQuiz(holder,holder.getAdapterPosition(),sentence,quizType);
            }

            @Override
            public void onExpandClick(SentenceAdapter.SentenceActionListener listener, int position, Sentence sentence) {
                Intent intent2 = new Intent(context, ActivityInstantPractice.class);
                intent2.putExtra("intent extra instant case", 1);

                intent2.putExtra("intent extra open from app", true);

                intent2.putExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular", currentTopic);

                intent2.putExtra("intent extra specific sentence", sentence);

                intent2.putExtra("extra list view item", sentence.tempSentenceIDForUse);

                startActivity(intent2);
            }

            @Override
            public void onBookmarkClick(SentenceAdapter.SentenceViewHolder holder, Sentence sentence) {
                boolean mode = BookmarkLoader.switchBookmarkASentence(context, sentence.sentenceContent(context), sentence, sentence.extraSentenceCollectionCode);

                // Bổ sung update UI cho nút này khi bấm Save.
                View iconBookmark = holder.itemView.findViewById(R.id.imvIconBookmarkItem_topRight);

                if (mode) {
                    iconBookmark.setAlpha(1f);
                } else {
                    iconBookmark.setAlpha(0.1f);
                }

            }

            @Override
            public void onMarkLearned(Context context, int position, Sentence sentence) {

                if (activityRef == null || activityRef.get() == null) {

                } else {

                    if (getActivity() instanceof ActivityMain) {
                        // practise by group:
                        String topic = "English Sentence Master Default 2000 Sentences";
                        PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(context, topic);
                        PlayControlPanel.setSavedPlayListForQuiz(context, "Group " + position);

                        ((ActivityMain) activityRef.get()).startPracticeWithGroup(null, position, sentence);
                    }
                }
            }

            @Override
            public void onNoteClick(SentenceAdapter.SentenceActionListener listener, int position, Sentence sentence) {

                String sentenceContent = sentence.sentenceContent ;
                String sub = CustomDefStore.getCreatedDefLong(context, sentence, "" + sentence.tempSentenceIDForUse);
                DialogHelper.showMessageDialogWithImage(getActivity(), R.drawable.ic_notepad_64,
                        sentenceContent, sub,
                        "Close", null, null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }, null, null);
            }

            @Override
            public void onFlipClick(View view, SentenceAdapter.SentenceActionListener listener, int position, Sentence sentence, Spannable spannable) {
                ViewAnimator.animationFlipCard(view, new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                        String text1 = ((TextView) view.findViewById(R.id.tvHidden1)).getText().toString();
                        String text2 = ((TextView) view.findViewById(R.id.tvHidden2)).getText().toString();
                        String text3 = ((TextView) view.findViewById(R.id.tvHidden3)).getText().toString();
                        String position = ((TextView) view.findViewById(R.id.tvSmall3)).getText().toString();

                        if (position.equals("front")) {
                            ((TextView) view.findViewById(R.id.tvSmall3)).setText("back");
                            ((TextView) view.findViewById(R.id.tv)).setText(text1);
                            ((TextView) view.findViewById(R.id.tv1Sub)).setText(text2);

                            view.findViewById(R.id.vEdtAnswer).setVisibility(View.GONE);
                        } else {
                            ((TextView) view.findViewById(R.id.tvSmall3)).setText("front");
                            ((TextView) view.findViewById(R.id.tv)).setText(text2);
                            ((TextView) view.findViewById(R.id.tv1Sub)).setText(text3);
                            view.findViewById(R.id.vEdtAnswer).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onSpeakerClick(SentenceAdapter.SentenceViewHolder holder, Sentence sentence) {
                boolean mode = BookmarkLoader.switchBookmarkASentence(context, sentence.sentenceContent(context), sentence, sentence.extraSentenceCollectionCode);

                // Bổ sung update UI cho nút này khi bấm Save.
                View iconBookmark = holder.bookmarkIcon.findViewById(R.id.imvIconBookmarkItem);

                if (mode) {
                    iconBookmark.setAlpha(1f);
                } else {
                    iconBookmark.setAlpha(0.1f);
                }
            }

            @Override
            public void onShareText(Context context, String sentenceTopic, String suitableContentName) {
                // Call other quiz task

                if (activityRef == null || activityRef.get() == null) {

                } else {

                    if (getActivity() instanceof ActivityMain) {
                        PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(context, sentenceTopic);
                        PlayControlPanel.setSavedPlayListForQuiz(context, "Topic: " + suitableContentName);
                        ((ActivityMain) activityRef.get()).startPractice();
                    }
                }
            }

            @Override
            public void onSelectionToggle(int position) {

                TextView tvSub = rootView.findViewById(R.id.tvMultiSelect1);

                sentenceAdapter.toggleSelection(position);
                tvSub.setText(sentenceAdapter.getSelectedPositions().size() + " selected");
            }

            @Override
            public void onPlayClick(SentenceAdapter.SentenceViewHolder holder, Sentence sentence) {
                SentenceReader.readSentence(context, sentence, PlaySpeedHelper.getPlaySpeedDecreasing(sentence), null, null, true, false, new ProgressListener() {
                    @Override
                    public void updateProgress(int current) {
                        if(sentenceAdapter == null){
                            return;
                        }

                        sentenceAdapter.setHidePartially(current < 100);
                        sentenceAdapter.restoreAll(false);
                    }
                },
                        new ReturnStringListener() {
                            @Override
                            public void actionReturnInt(String string) {
                                if(sentenceAdapter == null){
                                    return;
                                }

                                sentenceAdapter.setHidePartially(false);
                                sentenceAdapter.setShowMeaning(true);
                                sentenceAdapter.restoreAll(false);
                            }
                        }, new ReturnStringListener() {
                            @Override
                            public void actionReturnInt(String string) {
                                if(sentenceAdapter == null){
                                    return;
                                }

                                sentenceAdapter.setHidePartially(false);
                                sentenceAdapter.restoreAll(false);

                                if (audioPlayer != null) {
                                    audioPlayer.speakOut(sentence.sentenceContent, null, success -> {
                                        Objects.requireNonNull(activityRef.get()).runOnUiThread(() -> {

                                            if(sentenceAdapter == null){
                                                return;
                                            }

                                            sentenceAdapter.setShowMeaning(false);
                                            sentenceAdapter.setHidePartially(false);
                                            sentenceAdapter.restoreAll(false);
                                        });
                                    });
                                }

                                // The toast appears only when the remote flag is on and the "TTS
                                // only" setting is off.
                                if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {
                                    if (!AppSettings.getAppSetting(context, "pref key play sentence by TTS only", false)) {

                                        // context is the application context from onCreate, so
                                        // this branch is taken only if that assignment never
                                        // happened.
                                        if(context == null){
                                        } else {
                                            ((Activity) activityRef.get()).runOnUiThread(() -> ToastHelper.toast(context, ResourceTranslator.createTranslateByID(context, R.string.downloadErrorMessage), true));

                                        }
                                    }
                                }

                            }
                        });
            }

        });

        // Set adapter cho recyclerView
        getVisibleRecyclerView().setAdapter(sentenceAdapter);
        adapter = sentenceAdapter;

    }

    /**
     * Installs a fresh layout manager on each call, which is how the one-column toggle in onClick
     * takes effect. In series 3 it also attaches swipe handling that tags and removes rows.
     */
    private void setupRecycler() {

        getVisibleRecyclerView().setLayoutManager(createLayoutManager());


        if (AppInfo.defineSeriesCode(context) == 3) {
            try {
                // The swipe callback gets the tab's "situation" from
                // SwipeActionCallback.getSituation, which defaults to tab 1 when there are no
                // arguments.
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new
                        SwipeActionCallback(getContext(), new ItemClickListener2() {
                    @Override
                    public void onItemClick(int position, int type) {
                        // Tag the swiped sentence according to the tab it was swiped in
                        int category = getArguments().getInt("intent extra number in tab");
                        // Tabs 1 and 3 tag the row "Easy" in any swipe direction. Tab 2 clears the
                        // tag for swipe type 4 and tags "Medium" for type 8; other types leave the
                        // tag as it is.
                        switch (category) {
                            case 1:
                                SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), "Easy");
                                break;
                            case 2:
                                switch (type) {
                                    case 4:
                                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), null);
                                        break;
                                    case 8:
                                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), "Medium");
                                        break;
                                }
                                break;
                            case 3:
                                SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), "Easy");
                                break;
                        }

                        // The row is removed only after tagging. The empty view and the main
                        // activity's progress circles are then redrawn from the adapter's lists.
                        sentenceAdapter.removeItem(position, type);
                        updateEmptyView(sentenceAdapter.displayedSentences);
                        ((ActivityMain) requireActivity()).updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);
                    }
                }, SwipeActionCallback.getSituation(getArguments() != null ? getArguments().getInt("intent extra number in tab") : 1)));
                itemTouchHelper.attachToRecyclerView(rootView.findViewById(R.id.recyclerView));
            } catch (Exception e) {
                ToastHelper.toast(context, "Exception", false);
            }
        }
    }

    /**
     * Creates the topic strip. Picking topics applies them to the list, and its second action
     * opens the full topic dialog.
     */
    private void setupTopicsPanel() {

        topicManager = new TopicPanel(
                context,
                rootView.findViewById(R.id.view_topics_tags),
                new TopicPanel.TopicActionListener() {
                    @Override
                    public void takeAction1(ArrayList<TopicItem> items) {

                        // Every topic switch counts toward the interstitial step (10 when no other
                        // value is configured) unless multi-select is on. The ad's callback resets
                        // the count to 0. For example, with a step of 10 the tenth switch requests
                        // the ad.
                        pageNumber++;
                        if (!multiSelectMode && context != null && pageNumber >= AdUtils.getAdsStepConfigFromBilling(context, "show_inters_switch_topic", 10)) {
                            ((AdManager) activityRef.get()).showAdThenAction(true, "show_inters_switch_topic", rootView.findViewById(R.id.viewWaitInResult), new ActionCallback() {
                                @Override
                                public void action(boolean success) {
                                    pageNumber = 0;
                                }
                            });
                        }

                        // The first item's kind, tag and id are saved as the topic playlist before
                        // the topics are applied, so loadSavedTopic can rebuild the same selection
                        // later.
                        if (!items.isEmpty())
                            PlayControlPanel.setSavedPlayListForPlayList_sentenceCollectionTopic(context, items.get(0).kind, items.get(0).tagTopic, items.get(0).tempID);
                        applyTopics(items, null);
                    }

                    @Override
                    public void takeAction2() {
                        showChangeTopicDialog();
                    }
                }


        );


    }

    /**
     * Creates the fragment with three arguments: whether to show the play controller, whether to
     * show the search view, and the tab number. In series 3, loadSavedTopic accepts only tabs 1, 2
     * and 3.
     */
    public static SentenceListFragment newInstance(boolean showPlayerController, boolean showSearchView, int positionInTab) {
        SentenceListFragment fragment = new SentenceListFragment();
        Bundle args = new Bundle();
        args.putBoolean("intent extra show play controller", showPlayerController);
        args.putBoolean("intent extra show search view", showSearchView);
        args.putInt("intent extra number in tab", positionInTab);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reflects the player's state in the list. It switches the play or pause icon, expands and
     * scrolls to the playing row, shows meanings while playing, and in countdown mode updates or
     * ends the remaining-time display. It finishes by refreshing the landscape detail view, except
     * when the countdown is on and no service exists.
     */
    private void handlePlayerBroadcast(Intent intent) {
        DebugLog.d("FragmentSentences", "onReceive");
        // Broadcasts can still arrive after the view has been released.
        if (rootView == null) return;
        boolean isPlaying = intent.getBooleanExtra("intent extra play state", false);
        boolean isPause = intent.getBooleanExtra("intent extra pausing state", false);
        boolean isDownload = intent.getBooleanExtra("intent extra downloading state", false);

        ImageView btnPlay = rootView.findViewById(R.id.view_controller_fab);
        btnPlay.setImageResource((isPlaying ? R.drawable.ic_pause_ios_50 : R.drawable.ic_play_50_no_padding));
        if (dataManager != null)
            dataManager.updateTurnAroundAnimationOfIconPlay(isPlaying, isPause);

        int changeLessonToId = intent.getIntExtra("change lesson to id", 0);
        // Position of the playing sentence within filteredList. It is then used as an index into
        // the adapter's rows, so the two lists must line up.
        int playingIndex = PlayListHelper.getPositionToScrollTo(context, filteredList);
        sentenceAdapter.setHidePartially(isDownload);
        if (isPlaying) {
            sentenceAdapter.setShowMeaning(true);
        } else {
            sentenceAdapter.setShowMeaning(false);
        }
        // scrollToPosition followed by scrollToPositionWithOffset(position, 0) pins the playing
        // row to the top for both linear and staggered layout managers.
        sentenceAdapter.setExpandedItem(playingIndex);
        getVisibleRecyclerView().scrollToPosition(playingIndex);

        if (getVisibleRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getVisibleRecyclerView().getLayoutManager()).scrollToPositionWithOffset(playingIndex, 0);
        }
        if (getVisibleRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) getVisibleRecyclerView().getLayoutManager()).scrollToPositionWithOffset(playingIndex, 0);
        }
        sentenceAdapter.restoreAll(false);
        boolean countDownTimerOn = PlayControlPanel.getSavedCountDownTimer(context, false);
        if (countDownTimerOn) {
            // Countdown mode without a running service hides the label and returns before
            // showSentenceDetail runs.
            if (ServicePlayConversation.getInstance() == null) {
                TextView tv_remainingTimeCountDown = rootView.findViewById(R.id.tvRemainingTime);
                tv_remainingTimeCountDown.setVisibility(View.GONE);
                return;
            }
            // The remaining time is in seconds and is converted to milliseconds for formatting;
            // for example 75 becomes 75000.
            int countdown = PlayRepeatOptions.getRemainingTimeInSecond(context);
            if (countdown >= 0) {
                TextView tv_remainingTimeCountDown = rootView.findViewById(R.id.tvRemainingTime);
                tv_remainingTimeCountDown.setText(DateUtils.formatDurationFromMilli2(countdown * 1000));
                // The remaining time is shown only in portrait; landscape keeps whatever
                // visibility the label already has.
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    tv_remainingTimeCountDown.setVisibility(View.VISIBLE);
                }
            } else {
                // A negative remaining time means the countdown has ended.
                final TextView tv_remainingTimeCountDown = rootView.findViewById(R.id.tvRemainingTime);
                tv_remainingTimeCountDown.setVisibility(View.GONE);
                // Only landscape runs the end sequence. countdownDone keeps later broadcasts from
                // replaying the sound and scheduling another toggle.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (countdownDone) return;
                    countdownDone = true;
                    // Timer ran out: play the alert sound, then stop it and run the follow-up action after 5 seconds
                    pageTracker.play(context, 9, false);
                    // The callback is kept in a field because PlaybackStopTask holds it only
                    // weakly; without this strong reference it could be collected before the
                    // 5-second delay fires and the orientation toggle would never run.
                    callback = new ActionCallback() {
                        @Override
                        public void action(boolean success) {
                            toggleOrientation();
                        }
                    };

                    // After 5000 ms the task stops the sound player and then runs callback, which
                    // turns the screen back to portrait.
                    pendingRunnable = new PlaybackStopTask(pageTracker, callback);

                    handler.postDelayed(pendingRunnable, 5000);
                }


            }

        } else {
            TextView tv_remainingTimeCountDown = rootView.findViewById(R.id.tvRemainingTime);
            tv_remainingTimeCountDown.setVisibility(View.GONE);
        }

        // The broadcast's extras and the playing index are passed on to the landscape panel.
        showSentenceDetail(intent, playingIndex, isPlaying);
    }


    /**
     * Shows the empty message when the given list is empty. The create button appears only for the
     * user-created collection, and the backup button only when the remote flag also allows it. The
     * early return keeps the backup button visible; every other path hides it at the end.
     */
    private void updateEmptyView(ArrayList<Sentence> displayedSentences) {
        TextView tvEmpty = rootView.findViewById(R.id.tvEmpty);
        String text = ResourceTranslator.createTranslateByID(context, R.string.message_empty_list);
        tvEmpty.setText(text);
        rootView.findViewById(R.id.viewEmpty).setVisibility(displayedSentences.isEmpty() ? View.VISIBLE : View.GONE);
        if (currentTopic.equals("Your created sentences/phrases ")) {
            rootView.findViewById(R.id.btnCreateCustomData).setVisibility(View.VISIBLE);
            DebugLog.d("FirebaseConfig", "btnMore visible: " + FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_users_created_sentence_or_phrases_backup"));
            if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_users_created_sentence_or_phrases_backup")) {
                rootView.findViewById(R.id.btnMoreCustomData).setVisibility(View.VISIBLE);
                return;
            }
        } else rootView.findViewById(R.id.btnCreateCustomData).setVisibility(View.GONE);
        rootView.findViewById(R.id.btnMoreCustomData).setVisibility(View.GONE);
    }

    private void updateSearchHint() {
        String savedPlayListCategory = PlayControlPanel.getSavedPlayListCategory(context);
        // The saved category is checked in a fixed order: group, tag, "Bookmarked", grammar quiz,
        // archived target, then review. For example "Group 3" takes the first branch and "tag_x"
        // the second. Only the fallback branch sets the search hint itself.
        if (savedPlayListCategory.contains("group") || savedPlayListCategory.contains("Group") || savedPlayListCategory.contains("Group ")) {
            loadSentencesByPlaylist();
        } else if (savedPlayListCategory.contains("tag")) {
            loadSentencesByTag(null, null);
        } else if (savedPlayListCategory.equalsIgnoreCase("Bookmarked")) {
            loadBookmarkedSentences(null);
        } else if (savedPlayListCategory.contains("Grammar quiz: ")) {
            loadSentencesByCategory();
        } else if (savedPlayListCategory.contains("Unarchived target") || savedPlayListCategory.contains("Archived target: ")) {
            loadListenedSentences();
        } else if (savedPlayListCategory.equalsIgnoreCase("Review learned sentences")) {
            loadListenedOrPractised(new int[]{1, 1});
        } else {
            AutoCompleteTextView aut = rootView.findViewById(R.id.edtSearch2);

            // Under the matching dev option the hint shows the list size, e.g. "Search in 120
            // sentences".
            if (DevModeHelper.isOnDevMode(context) && DevModeHelper.isOnOtherMode(context, "enable show sentence number in search view"))
                aut.setHint("Search in " + filteredList.size() + " sentences");
            else
                aut.setHint(ResourceTranslator.createTranslateByID(context, R.string.search_for_sentence));
        }
    }

    private void showMenu(View view, int mode) {
        // The check icon is reset to grey every time the menu opens.
        ImageView btnCheckedImv = rootView.findViewById(R.id.btnCheckedImv);
        btnCheckedImv.setImageResource(R.drawable.ic_approval_48_grey);
        final ArrayList<ViewHelper.MenuItem2> menuItems = new ArrayList<>();
        menuItems.addAll(MenuDataFactory.createMenuData(context));
        // Mode 1 shows the items as a popup anchored to view, and mode 2 shows them as a list
        // dialog. Any other mode shows nothing. Both routes end in handleMenuItem.
        switch (mode) {
            case 1:
                ViewHelper.showMenu(view, getActivity(), menuItems, R.menu.menu_empty,
                        new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                return handleMenuItem(menuItem.getItemId(), menuItem.getTitle().toString());
                            }
                        });
                break;
            case 2:
                // countId starts at -1 and is incremented before use, so the first item is written
                // at index 0.
                int countId = -1;
                final String[] strings = new String[menuItems.size()];
                final int[] icons = new int[menuItems.size()];
                final int[] colors = new int[menuItems.size()];
                for (ViewHelper.MenuItem2 item : menuItems) {
                    countId++;
                    strings[countId] = item.title;
                    icons[countId] = item.iconID;
                    colors[countId] = item.iconTintColor;
                }
                DialogHelper.showCustomListDialog(getActivity(), "Select an option",
                        strings, null, icons, null, colors, 0,
                        new ListDialogCallback() {
                            @Override
                            public void action(DialogInterface dialog, String[] items2, int which) {
                                // which indexes the same menuItems list the arrays were built
                                // from, so the tapped row maps back to its item.
                                ViewHelper.MenuItem2 item = menuItems.get(which);
                                dialog.cancel();
                                handleMenuItem(item.itemId, item.title);
                            }
                        }, "Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                break;
        }

    }

    private boolean handleMenuItem(int id, String title) {
        // Resets search state and empties filteredList before dispatching, so every branch starts
        // from an empty list. Returning false tells the popup the click was not consumed.
        isSearching = false;
        adapter.setShowHints(false);
        filteredList.clear();
        Context context = this.context;
        switch (id) {
            // The grammar filters all follow one pattern: load the matching sentences from
            // sentences in the background, fill filteredList, set a hashtag hint, make the list
            // non-interactive and pass the filter key to the adapter.
            case R.id.item_tobe: {
                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                SentenceRepository.getSentencesInBackground(context,
                        false,
                        sentences,
                        "tobe",
                        null,
                        new SentenceListCallback() {
                            @Override
                            public void takeAction(List<Sentence> sentences) {
                                try {
                                    filteredList.addAll(sentences);
                                    AutoCompleteTextView searchBox = rootView.findViewById(R.id.edtSearch2);
                                    searchBox.setHint("#be verb");
                                    updateEmptyView(filteredList);
                                    adapter.setInteractive(false);
                                    adapter.setFilteredSentences(filteredList, "tobe");

                                    adapter.restoreAll(false);
                                    LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(SentenceListFragment.this.context)));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, null);
                return false;
            }
            case R.id.item_prep: {
                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                SentenceRepository.getSentencesInBackground(context, false, sentences, "preposition", null, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentences) {
                        try {
                            filteredList.addAll(sentences);
                            AutoCompleteTextView widget = rootView.findViewById(R.id.edtSearch2);
                            widget.setHint("#preposition");
                            updateEmptyView(filteredList);
                            adapter.setInteractive(false);
                            adapter.setFilteredSentences(filteredList, "preposition");

                            adapter.restoreAll(false);
                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(SentenceListFragment.this.context)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, null);
                return false;
            }
            case R.id.item_modal: {
                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                SentenceRepository.getSentencesInBackground(context, false, sentences, "modal", null, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentences) {
                        try {
                            filteredList.addAll(sentences);
                            AutoCompleteTextView widget = rootView.findViewById(R.id.edtSearch2);
                            widget.setHint("#modal verb");
                            updateEmptyView(filteredList);
                            adapter.setInteractive(false);
                            adapter.setFilteredSentences(filteredList, "modal");
                            adapter.restoreAll(false);
                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(SentenceListFragment.this.context)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, null);
                return false;
            }
            case R.id.item_adj: {
                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                SentenceRepository.getSentencesInBackground(context, false, sentences, "adjective", null, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentences) {
                        try {
                            filteredList.addAll(sentences);
                            AutoCompleteTextView widget = rootView.findViewById(R.id.edtSearch2);
                            widget.setHint("#adjective");
                            updateEmptyView(filteredList);
                            adapter.setInteractive(false);
                            // The adjective filter passes null as the adapter key.
                            adapter.setFilteredSentences(filteredList, null);
                            adapter.restoreAll(false);
                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(SentenceListFragment.this.context)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, null);
                return false;
            }
            case R.id.item_articles: {
                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                SentenceRepository.getSentencesInBackground(context, false, sentences, "article", null, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentences) {
                        try {
                            filteredList.addAll(sentences);
                            AutoCompleteTextView widget = rootView.findViewById(R.id.edtSearch2);
                            widget.setHint("#article");
                            updateEmptyView(filteredList);
                            adapter.setInteractive(false);
                            adapter.setFilteredSentences(filteredList, "article");
                            adapter.restoreAll(false);
                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(SentenceListFragment.this.context)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, null);
                return false;
            }
            // Restores the whole collection as an interactive list, records "All sentences" as the
            // category and sets playListCase to 1.
            case R.id.item_all: {
                PlayControlPanel.setSavedPlayListCategory(context, "All sentences");
                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentences) {
                        try {
                            updateSentenceList(sentences, false, null);
                            adapter.setAllSentences(filteredList);
                            adapter.showAll = true;
                            adapter.restoreAll(false);
                            PlayControlPanel.playListCase = 1;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, null);
                return false;
            }
            case R.id.item_bookmark: {
                PlayControlPanel.setSavedPlayListCategory(context, "Bookmarked");
                // The category is saved first, so updateSearchHint can repeat this load later.
                loadBookmarkedSentences(null);
                return false;
            }
            case R.id.item_review: {
                // Review of learned sentences does not save a category here.
                loadListenedOrPractised(new int[]{1, 1});
                return false;
            }
            // Only the multi-group callback does anything: the chosen groups are joined into one
            // category string, saved, and loaded through loadSentencesByPlaylist.
            case R.id.item_group: {
                SentenceGroups.actionUpdateListBySelectingAGroup(getActivity(), true, new GroupSelectListener() {
                    @Override
                    public void action(DialogInterface dialog, String g, int c) {
                    }
                }, new DialogCallback() {
                    @Override
                    public void action(DialogInterface dialog, ArrayList<String> g, ArrayList<Integer> c) {
                        String s = SentenceGroups.createAMultipleGroupString(SentenceListFragment.this.context, g);
                        PlayControlPanel.setSavedPlayListCategory(SentenceListFragment.this.context, s);
                        loadSentencesByPlaylist();
                    }
                });
                return false;
            }
        }

        // Titles that match no known id are dispatched by text. Tag, grammar-quiz and
        // archived-target titles are saved as the category before loading, so updateSearchHint can
        // repeat the same load later.
        if (title.startsWith("tag_")) {
            PlayControlPanel.setSavedPlayListCategory(context, title);
            loadSentencesByTag(null, null);
            return false;
        }
        // This branch does not return, so the checks below still run on the same title.
        if (title.contains("Grammar quiz: ")) {
            PlayControlPanel.setSavedPlayListCategory(context, title);
            loadSentencesByCategory();
        }

        if (title.contains("Unarchived target") || title.contains("Archived target: ")) {
            PlayControlPanel.setSavedPlayListCategory(context, title);
            loadListenedSentences();
            return false;
        }

        // "Long time ago" opens a second menu of fixed time ranges instead of loading anything
        // directly.
        if (title.equals("Long time ago")) {
            showAgoContextMenu();

        }

        if (title.equals("Review learned sentences")) {
            loadListenedOrPractised(new int[]{1, 1});
        }

        // "Disable sentences" shows the hidden list with hints. It also sets isSearching, which
        // makes showSelectionMenu refuse to bookmark and hide "Add tag".
        if (title.equals("Disable sentences")) {
            isSearching = true;
            adapter.setShowHints(true);
            showHiddenSentences();
        }
        return false;
    }


    private void updateCirclePlayButton(TopicItem currentTopic) {
        // Stores the topic in currentTopic2 and redraws both play buttons, the portrait panel's
        // and the landscape one. Null means no topic.
        this.currentTopic2 = currentTopic;
        if (this.dataManager != null) {
            this.dataManager.updateCirclePlayButtonImage(currentTopic);
        }
        // landscape
        PlaybackPanel.updateCirclePlayButtonImage(context, rootView, currentTopic2);

    }


    private void showSentenceDetail(Intent intent, int activeSentenceIndex, boolean intitialised) {
        // An index outside displayedSentences is caught, and s stays null instead of throwing.
        Sentence s = null;
        try {
            s = adapter.displayedSentences.get(activeSentenceIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In landscape the list controls are hidden and the show-biz panel displays the active
        // sentence together with the current, previous and next topics. requireNonNull throws if
        // the activity is gone.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((ActivityMain) Objects.requireNonNull(activityRef.get())).enterFullScreen();

            rootView.findViewById(R.id.viewShowBiz).setVisibility(View.VISIBLE);
            topicManager.hide();
            rootView.findViewById(R.id.viewSearch).setVisibility(View.GONE);
            dataManager.hide();
            rootView.findViewById(R.id.view_font_size_icons).setVisibility(View.GONE);

            // The panel is created once and reused by later broadcasts.
            if (playbackController == null)
                playbackController = new PlaybackPanel(context, rootView);

            playbackController.updateShowBiz(
                    context,
                    intent,
                    s,
                    rootView,
                    adapter.highlightWords,
                    adapter.currentTopic,
                    adapter.showTranslation,
                    topicManager!= null ? topicManager.currentSelectedGroupOrTopic : null,
                    topicManager != null ? topicManager.getPreviousTopic() : null,
                    topicManager != null ? topicManager.getNextTopic() : null
                    );
        } else {
            // Portrait restores the search bar, topic strip, playlist panel and font icons.
            rootView.findViewById(R.id.viewShowBiz).setVisibility(View.GONE);
            topicManager.unHidden();
            rootView.findViewById(R.id.viewSearch).setVisibility(View.VISIBLE);
            dataManager.unHidden();
            rootView.findViewById(R.id.view_font_size_icons).setVisibility(View.VISIBLE);
        }
    }

    private void loadSentenceCollection(String collectionCode, ActionCallback callback) {
        // Shows an "adding data" message over the list, in white text on a dark rectangle with
        // padding 30, 20, 30, 20. Every branch hides it in the final callback of updateTopicTag.
        LoadingHelper.updateEmptyViewMessage(
                this.rootView,
                ResourceTranslator.createTranslateByID(this.context, R.string.addingDataPleaseWait),
                new LoadingHelper.TextStyle(
                        context.getResources().getColor(R.color.textColorWhite),
                        context.getResources().getDrawable(R.drawable.rect_transparent_dark),
                        new int[]{30, 20, 30, 20}
                )
        );
        // The collection code picks the source; any unmatched code goes to the pack download in
        // default. Each branch then hands the result to the playlist panel, resets the list,
        // re-tags the topic panel and finally calls callback.
        switch (collectionCode) {
            case "English Common Expressions 2": {
                DefaultSentenceLoader.loadSentences(
                        context,
                        FilterHelper.getSpecialFilter1(context),
                        false,
                        new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                // destroyed is checked because the loader can report back after
                                // the fragment has been released.
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                            }

                            @Override
                            public void onPostExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                            }
                        },
                        new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {

                                // A result that arrives after release is dropped before it can
                                // reach dataManager or topicManager, which are null by then.
                                if (destroyed) {
                                    return;
                                }

                                // 10. assign data for the dataManager
                                dataManager.assignServiceData(context, sentences, "standard sentence");


                                // 11. re-load IRecyler view and inform the DataSet changed
                                resetSentenceList(sentences);


                                // 12. store the tag for topic play list
                                topicManager.updateTopicTag(
                                        collectionCode,
                                        sentences,
                                        "predefined topic",
                                        new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                                            }
                                        },
                                        new ActionCallback() {
                                            @Override
                                            public void action(boolean requirePause) {
                                                LoadingHelper.hideEmptyViewMessage(rootView);
                                                if (callback != null) {
                                                    callback.action(false);
                                                }
                                            }
                                        });
                            }
                        });
            }
            break;
            case "English Common Sentence Pattern": {

                SentencePatternSource.loadSentences(
                        context,
                        FilterHelper.getSpecialFilter1(context),
                        false,
                        new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                            }

                            @Override
                            public void onPostExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                            }
                        },
                        new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {


                                if (destroyed) {
                                    return;
                                }

                                // 10. assign data for the dataManager
                                dataManager.assignServiceData(context, sentences, "standard sentence");


                                // 11. re-load IRecyler view and inform the DataSet changed
                                resetSentenceList(sentences);


                                // 12. store the tag for topic play list
                                topicManager.updateTopicTag(
                                        collectionCode,
                                        sentences,
                                        "predefined topic",
                                        new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                                            }
                                        },
                                        new ActionCallback() {
                                            @Override
                                            public void action(boolean requirePause) {
                                                LoadingHelper.hideEmptyViewMessage(rootView);
                                                if (callback != null) {
                                                    callback.action(false);
                                                }
                                            }
                                        });
                            }
                        });
            }
            break;
            // From this branch on, the spinner is also requested before the loader starts, in
            // addition to onPreExecute.
            case "English Common Expressions 1": {
                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

                Expressions1Source.loadSentences(
                context,
                FilterHelper.getSpecialFilter1(context),
                false,
                new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        if (destroyed) {
                            return;
                        }
                        LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                    }

                    @Override
                    public void onPostExecute() {
                        if (destroyed) {
                            return;
                        }
                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                    }
                },
                new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentences) {


                        if (destroyed) {
                            return;
                        }

                        // 10. assign data for the dataManager
                        dataManager.assignServiceData(context, sentences, "standard sentence");


                        // 11. re-load IRecyler view and inform the DataSet changed
                        resetSentenceList(sentences);


                        // 12. store the tag for topic play list
                        topicManager.updateTopicTag(
                                collectionCode,
                                sentences,
                                "predefined topic",
                                new AsyncCallback() {
                                    @Override
                                    public void onPreExecute() {
                                        if (destroyed) {
                                            return;
                                        }
                                        LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                    }

                                    @Override
                                    public void onPostExecute() {
                                        if (destroyed) {
                                            return;
                                        }
                                        LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                                    }
                                },
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean requirePause) {
                                        LoadingHelper.hideEmptyViewMessage(rootView);
                                        if (callback != null) {
                                            callback.action(false);
                                        }
                                    }
                                });
                    }
                });
            }
            break;
            // User-created sentences come from ConnectivityChecker rather than a bundled source,
            // but they follow the same three steps afterwards.
            case "Your created sentences/phrases ": {
                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

                ConnectivityChecker.loadSentences(context, FilterHelper.getSpecialFilter1(context), false,
           new AsyncCallback() {
               @Override
               public void onPreExecute() {
                   if (destroyed) {
                       return;
                   }
                   LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
               }

               @Override
               public void onPostExecute() {
                   if (destroyed) {
                       return;
                   }
                   LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
               }
           },
           new SentencesCallback() {
               @Override
               public void returnSentences(ArrayList<Sentence> sentences) {


                   if (destroyed) {
                       return;
                   }

                   // 10. assign data for the dataManager
                   dataManager.assignServiceData(context, sentences, "standard sentence");


                   // 11. re-load IRecyler view and inform the DataSet changed
                   resetSentenceList(sentences);


                   // 12. store the tag for topic play list
                   topicManager.updateTopicTag(
                           collectionCode,
                           sentences,
                           "predefined topic",
                           new AsyncCallback() {
                               @Override
                               public void onPreExecute() {
                                   if (destroyed) {
                                       return;
                                   }
                                   LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                               }

                               @Override
                               public void onPostExecute() {
                                   if (destroyed) {
                                       return;
                                   }
                                   LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                               }
                           },
                           new ActionCallback() {
                               @Override
                               public void action(boolean requirePause) {
                                   LoadingHelper.hideEmptyViewMessage(rootView);
                                   if (callback != null) {
                                       callback.action(false);
                                   }
                               }
                           });
               }
           });
            }
            break;
            case "2000 Commonly Used Sentences": {
                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

                CommonSentenceSource.loadSentences(
                        context,
                        FilterHelper.getSpecialFilter1(context),
                        false,
                        new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                            }

                            @Override
                            public void onPostExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                            }
                        },
                        new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {


                                if (destroyed) {
                                    return;
                                }

                                // 10. assign data for the dataManager
                                dataManager.assignServiceData(context, sentences, "standard sentence");


                                // 11. re-load IRecyler view and inform the DataSet changed
                                resetSentenceList(sentences);


                                // 12. store the tag for topic play list
                                topicManager.updateTopicTag(
                                        collectionCode,
                                        sentences,
                                        "predefined topic",
                                        new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());
                                            }
                                        },
                                        new ActionCallback() {
                                            @Override
                                            public void action(boolean requirePause) {
                                                LoadingHelper.hideEmptyViewMessage(rootView);
                                                if (callback != null) {
                                                    callback.action(false);
                                                }
                                            }
                                        });
                            }
                        });
            }
            break;
            // for the sentence collection created from the server
            default: {

                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());

                // Packs take an extra failure callback first and a download progress listener
                // last.
                PackSentenceSource.loadSentences(
                        context,
                        collectionCode,
                        FilterHelper.getSpecialFilter1(context),
                        false,
                        new ActionCallback() {
                            // If the pack cannot be loaded, the user is told, the saved collection
                            // falls back to the default one, and loadContent runs again from the
                            // start.
                            @Override
                            public void action(boolean requirePause) {

                                ToastHelper.toast(context, "Can't download lesson. Please check the internet connection", false);
                                // if we have problem, switch to the default one.
                                PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Sentence Master Default 2000 Sentences");


                                // then reload the list
                                loadContent(null);

                            }
                        },
                        new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                            }

                            @Override
                            public void onPostExecute() {
                                if (destroyed) {
                                    return;
                                }
                                LoadingHelper.hideProgressStyle3_rotatingCircle(
                                        Objects.requireNonNull(activityRef.get())
                                );
                            }
                        },
                        new SentencesCallback() {
                            @Override
                            public void returnSentences(ArrayList<Sentence> sentences) {


                                if (destroyed) {
                                    return;
                                }

                                // 10. assign data for the dataManager
                                dataManager.assignServiceData(context, sentences, "standard sentence");


                                // 11. re-load IRecyler view and inform the DataSet changed
                                resetSentenceList(sentences);


                                // 12. store the tag for topic play list
                                topicManager.updateTopicTag(
                                        collectionCode,
                                        sentences,
                                        "predefined topic",
                                        new AsyncCallback() {
                                            @Override
                                            public void onPreExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
                                            }

                                            @Override
                                            public void onPostExecute() {
                                                if (destroyed) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle(
                                                        Objects.requireNonNull(activityRef.get())
                                                );
                                            }
                                        },
                                        new ActionCallback() {
                                            @Override
                                            public void action(boolean requirePause) {
                                                LoadingHelper.hideEmptyViewMessage(rootView);
                                                if (callback != null) {
                                                    callback.action(false);
                                                }
                                            }
                                        });
                            }
                        },
                        new ProgressListener() {
                            @Override
                            public void updateProgress(int progressPercent) {
                                // Only values strictly between 0 and 100 show a percentage, e.g.
                                // 37 shows "37%". 0 and 100 hide the progress circle.
                                if (progressPercent < 100 && progressPercent != 0) {
                                    String progressTxt = progressPercent + "%";
                                    // show progress bar
                                    LoadingHelper.showProgressStyle3_rotatingCircleWithProgress(Objects.requireNonNull(activityRef.get()),
                                            ThemeHelper.isGradient(context),
                                            progressTxt);
                                } else {
                                    LoadingHelper.hideProgressStyle3_rotatingCircleWithProgress(Objects.requireNonNull(activityRef.get()),
                                            ThemeHelper.isGradient(context)
                                    );
                                }
                            }
                        });
            }
            break;
        }
    }


    /**
     * show the context menu for the selected sentences
     *
     * @param currentLangMode 0 for the main menu, 1 for the bookmark menu
     */
    private void showSelectionMenu(int currentLangMode) {
        // Both menus act on sentenceAdapter.getSelectedPositions(), whose values are indexes into
        // displayedSentences.
        switch (currentLangMode) {
            case 0: {
                DialogHelper.showCustomContextMenuExtend(
                        getActivity(),
                        true,
                        -1,
                        ResourceTranslator.createTranslateByID(this.context, R.string.practiseSelectedItems),
                        ResourceTranslator.createTranslateByID(this.context, R.string.translate),
                        null,
                        null,
                        isSearching?null:"Add tag",
                        -1,
                        -1,
                        -1,
                        -1,
                        -1,
                        // practise the selected sentece
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                // The selected rows are collected in the iteration order of the
                                // selection set, practice is opened on them, and multi-select is
                                // closed.
                                ArrayList<Sentence> selectedSentence = new ArrayList<>();
                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                    selectedSentence.add(getSentenceAt(context, index));
                                }

                                actionButtons.openPractice(
                                        currentTopic,
                                        PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(context),
                                        selectedSentence
                                );

                                exitMultiSelect();
                            }
                        },
                        // send the selected message as text into other apps
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                // Each selected row adds one line, e.g. three rows give three
                                // lines. A null sentence still adds an empty line.
                                String text = "";
                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                    Sentence sentence = getSentenceAt(context, index);
                                    text = text + (sentence != null ? sentence.getSentenceForTranslate() : "") + "\n";
                                }
                                ShareUtils.actionSendLessonText(context, getActivity(), text);
                            }
                        },
                        // bookmark the selected sentences that are not bookmarked yet
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                    Sentence sentence = sentenceAdapter.displayedSentences.get(index);
                                    // Only rows whose sentence is not yet bookmarked in its own
                                    // collection are switched, so already bookmarked rows are not
                                    // switched off.
                                    if (!BookmarkLoader.containedSentence(context, sentence, sentence.extraSentenceCollectionCode)) {
                                        BookmarkLoader.switchBookmarkASentence(context, sentence.getSentence(context), sentence, sentence.extraSentenceCollectionCode);
                                    }
                                }
                                sentenceAdapter.notifyDataSetChanged();
                            }
                        },
                        // hide the selected sentences (no longer supported)
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                DebugLogger.obsoletedFeature("Eliminate hidden feature - to reduce the static data ");
                            }
                        },
                        // add tag to the selected sentence, so we can use this to learn (with easy/medium/hard mode)
                        new ClickCallback() {
                            @Override
                            public void onClick() {
                                // Four tag choices map to four callbacks in order. Each tag choice
                                // loops over the selection and then redraws the list.
                                DialogHelper.showCustomContextMenu(
                                        getActivity(),
                                        true,
                                        // tag as easy
                                        "Easy",
                                        // tag as medium
                                        "Medium",
                                        // tag as hard
                                        "Hard",
                                        // clear tag
                                        "No tag",
                                        null,
                                        -1,
                                        -1,
                                        -1,
                                        -1,
                                        -1,
                                        new ClickCallback() {
                                            @Override
                                            public void onClick() {
                                                // tag as easy
                                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                                    SentenceTagManager.actionSetTag(context, getSentenceAt(context, index), "Easy");
                                                }
                                                sentenceAdapter.notifyDataSetChanged();
                                            }
                                        },
                                        new ClickCallback() {
                                            @Override
                                            public void onClick() {
                                                // tag as medium
                                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                                    SentenceTagManager.actionSetTag(context, getSentenceAt(context, index), "Medium");
                                                }
                                                sentenceAdapter.notifyDataSetChanged();
                                            }
                                        },
                                        new ClickCallback() {
                                            @Override
                                            public void onClick() {
                                                // tag as hard
                                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                                    SentenceTagManager.actionSetTag(context, getSentenceAt(context, index), "Hard");
                                                }
                                                sentenceAdapter.notifyDataSetChanged();
                                            }
                                        },
                                        new ClickCallback() {
                                            @Override
                                            public void onClick() {
                                                // clear the tag
                                                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));

                                                // The selected sentences are resolved here, on the
                                                // main thread, before the task starts, so later
                                                // selection changes do not affect what gets cleared.
                                                // The task is stored in tagTask, so the fragment
                                                // keeps a reference to it.
                                                tagTask = new ClearTagTask(new WeakReference<>(context), sentenceAdapter.getSelectedPositions(),
                                                        new ActionCallback() {
                                                            @Override
                                                            public void action(boolean requirePause) {

                                                                LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                                                sentenceAdapter.notifyDataSetChanged();
                                                            }
                                                        });
                                                for (int index : sentenceAdapter.getSelectedPositions()) {
                                                    tagTask.sentences.add(getSentenceAt(context, index));
                                                }
                                                // The callback hides the loading view and redraws
                                                // the list once the background loop has finished.
                                                tagTask.execute();
                                            }
                                        }
                                        ,null);
                            }
                        },
                        null,
                        null,
                        null,
                        new ContextMenuHelper(
                                R.drawable.ic_question_gray_128,
                                new int[]{
                                        R.drawable.ic_question_gray_128,
                                        R.drawable.ic_question_gray_128
                                },
                                new ItemSelectListener() {
                                    // The help icon only shows an explanation dialog. Its second
                                    // button sends the same text to another app, and returning
                                    // false leaves the menu handling to the caller.
                                    @Override
                                    public boolean onItemSelect() {
                                        // show dialog to alert this is experimetal function
                                        DialogHelper.showMessageDialog(
                                                getActivity(),
                                                "About this feature",
                                                "The sentence will be move to a hidden list, so you will not see it in playlist & practice. We create this feature for many reason, for example there are some sentences/phrases that you don't want to learn because they are too simple (or too complex), or because they have wrong translation, or just simple because you don't like them.",
                                                R.drawable.ic_question_gray_128,
                                                "Ok, got it", //button name
                                                "Translate the message", //button name
                                                // "ok got it" click
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                },
                                                // "translate the message" click
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        ShareUtils.actionSendLessonText(
                                                                context,
                                                                getActivity(),
                                                                "The sentence will be move to a hidden list, so you will not see it in playlist & practice. We create this feature for many reason, for example there are some sentences/phrases that you don't want to learn because they are too simple (or too complex), or because they have wrong translation, or just simple because you don't like them."
                                                        );
                                                    }
                                                }
                                        );
                                        return false;
                                    }
                                }),
                        null,
                        null
                );
            }
            break;
            case 1: {
                // Bookmark mode
                if (isSearching) {
                    ToastHelper.toast(context, "Can not bookmark hidden item.", false);
                } else {
                    // Context menu mode
                    DialogHelper.showCustomContextMenu(
                            getActivity(),
                            true,
                            // button 1 - Bookmark all selected sentences
                            ResourceTranslator.createTranslateByID(this.context, R.string.bookmarkAll),
                            // button 2 - Remove bookmark all selected sentences
                            ResourceTranslator.createTranslateByID(this.context, R.string.removeBookmark),
                            null, null, null, -1, -1, -1, -1, -1,
                            new ClickCallback() {
                                @Override
                                public void onClick() {
                                    // bookmark all sentences
                                    for (int index : sentenceAdapter.getSelectedPositions()) {
                                        // Bookmark-all switches only rows not yet bookmarked and
                                        // remove-all only rows that are, so the same switch call
                                        // adds or removes depending on the branch.
                                        Sentence sentence = sentenceAdapter.displayedSentences.get(index);
                                        if (!BookmarkLoader.containedSentence(context, sentence, currentTopic)) {
                                            BookmarkLoader.switchBookmarkASentence(context, sentence.getSentence(context), sentence, sentence.extraSentenceCollectionCode);
                                        }
                                    }
                                    sentenceAdapter.notifyDataSetChanged();
                                }
                            },
                            new ClickCallback() {
                                @Override
                                public void onClick() {
                                    // remove bookmark all sentences
                                    for (int index : sentenceAdapter.getSelectedPositions()) {

                                        Sentence sentence = sentenceAdapter.displayedSentences.get(index);
                                        if (BookmarkLoader.containedSentence(context, sentence, currentTopic)) {
                                            BookmarkLoader.switchBookmarkASentence(context, sentence.getSentence(context), sentence, sentence.extraSentenceCollectionCode);
                                        }
                                    }
                                    sentenceAdapter.notifyDataSetChanged();
                                }
                            },
                            null,
                            null,
                            null
                    );
                }
            }
            break;
        }
    }

    private void scrollToLastPosition() {
        // Restores the saved playing position: the value is parsed as an int, that row is expanded
        // and scrolled to the top, and the rows are redrawn. A value that is not a number, or any
        // other failure, ends in the catch and nothing scrolls.
        try {
            String temp = PlayListHelper.getPlayingPosition(context, sentenceAdapter.displayedSentences);
            Log.d("PPOS", "actionScrollToTheLastPosition: " + temp);
            int savedPosition = Integer.parseInt(temp);
            sentenceAdapter.setExpandedItem(savedPosition);
            getVisibleRecyclerView().scrollToPosition(savedPosition);

            // The offset call pins the row to the top; scrollToPosition alone only brings it into
            // view.
            if (getVisibleRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getVisibleRecyclerView().getLayoutManager()).scrollToPositionWithOffset(savedPosition, 0);
            }
            if (getVisibleRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) getVisibleRecyclerView().getLayoutManager()).scrollToPositionWithOffset(savedPosition, 0);
            }
            sentenceAdapter.restoreAll(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChangeTopicDialog() {
        // A new dialog object is built for every opening. The two topic lists and their titles
        // come from TopicDialogHelper for the current collection and topics.
        sentenceFilter = new TopicSelectDialog();
        TopicDialogHelper.TopicDialogData topicDialogData = TopicDialogHelper.getTopicOrGroupNamesInChangeTopicDialog(context, currentTopic, topicManager.getCurrentTopics());

        String title1 = topicDialogData.text1;
        String textSearchHint = topicDialogData.text2;
        ArrayList<TopicItem> topics = topicDialogData.topicsData1;
        ArrayList<TopicItem> topics1 = topicDialogData.topicsData2;

        sentenceFilter.showCustomSelectTopicListDialog(rootView.findViewById(R.id.layout_empty_for_instant_using), Objects.requireNonNull(activityRef.get()),
                ResourceTranslator.createTranslateByID(context, R.string.selectATopic),
                "English Sentence Master Default 2000 Sentences", title1, textSearchHint, topics, topics1, ArrayUtils.listAsArray(TopicItem.getStrings(topics)),
                ArrayUtils.listAsArray(TopicItem.getStrings(topics1)), null,
                ArrayUtils.listAsArray(TopicItem.getStringsTranslate(topics)),
                ArrayUtils.listAsArray(TopicItem.getStringsTranslate(topics1)), TopicPanel.getTopicIdentifierForDialogSentencePackage(context),
                null, -1, currentTopic2,
                (ResultCallback) s -> {
                    // Choosing a data source stores its untranslated name and reloads the topic
                    // panel for that source.
                    TopicPanel.setTopicIdentifierForDialogSentencePackage(SentenceListFragment.this.context, ResourceTranslator.getOrigin(SentenceListFragment.this.context, s));
                    switch (s) {
                        case "Group":
                        case "Common sentence structure":
                            break;

                        default:
                            break;
                    }
                    topicManager.updateTopicTag(TopicDialogHelper.getTopicForDialogSentencesPackage(context));
                }, (dialog, tags, action) -> {
                }, null, null, null,
                (dataSource, topics2) -> {
                    // Choosing a topic saves it as the topic playlist and applies only that one
                    // item. The last callback refreshes the topic panel's data.
                    TopicItem topicItem = topics2.get(0);
                    PlayControlPanel.setSavedPlayListForPlayList_sentenceCollectionTopic(context, topicItem.kind, topicItem.tagTopic, topicItem.tempID);
                    applyTopics(ArrayUtils.arrayAsList(new TopicItem[]{topicItem}), null);
                }, action -> topicManager.updateData());
    }

    private void showAdThenAction(ActionCallback onFinished) {
        // AdUtils picks one of the two placements. An ad is shown only when that placement's
        // counter has reached its configured step; otherwise the counter is increased and the
        // action runs at once. For example, with a step of 3 and a counter of 2, this call raises
        // it to 3 and runs onFinished, and the next call shows the ad.
        AdUtils.getIntAdsKindDeciderInterstitialAdsOrRewardAds(context, new String[]{"show_inters_start1", "reward_start1"}, key -> {
            switch (key) {
                case "show_inters_start1":
                    int currentSCounter = AdUtils.getAdCounter(context, "show_inters_start1");
                    int adStep = AdUtils.getAdsStepConfigFromBilling(context, "show_inters_start1", -1);
                    // The interstitial path resets its counter in the ad callback and runs
                    // onFinished from there, then returns so the final call below does not run as
                    // well.
                    if (currentSCounter >= adStep) {
                        if (activityRef != null && activityRef.get() != null) {
                            ((ActivityMain) activityRef.get()).showAdThenAction(true, "show_inters_start1", null, action -> {
                                AdUtils.resetAdCounter(context, "show_inters_start1");
                                if (onFinished != null) {
                                    onFinished.action(true);
                                }
                            });
                        }
                        return;
                    } else {
                        AdUtils.increaseAdCounter(context, "show_inters_start1");
                    }
                    break;

                case "reward_start1":
                    currentSCounter = AdUtils.getAdCounter(getActivity(), "reward_start1");
                    adStep = AdUtils.getAdsStepConfigFromBilling(context, "reward_start1", -1);
                    // The reward path shows the ad only if it is loaded and allowed. onFinished
                    // then runs only when the ad reports true; otherwise it runs directly. The
                    // counter resets right away in both cases.
                    if (currentSCounter >= adStep) {
                        if (activityRef != null && activityRef.get() != null
                                && ((ActivityMain) activityRef.get()).rewardedAd.isLoaded()
                                && AdUtils.isShowRewardAds(context, "reward_start1")) {
                            ((ActivityMain) activityRef.get()).showRewardAdThenAction("reward_start1", null, action -> {
                                if (action) {
                                    if (onFinished != null) {
                                        onFinished.action(true);
                                    }
                                }
                            });
                        } else {
                            if (onFinished != null) {
                                onFinished.action(true);
                            }
                        }
                        AdUtils.resetAdCounter(context, "reward_start1");
                        return;
                    } else {
                        AdUtils.increaseAdCounter(context, "reward_start1");
                    }
                    break;
            }

            // Reached when no ad was due, or when the key matches neither placement, so the action
            // still runs exactly once.
            if (onFinished != null) {
                onFinished.action(true);
            }
        });

    }

    private void showHiddenSentences() {
        // The hidden list is copied and shown with showAll off, so the adapter works on its own
        // copy.
        sentenceAdapter.displayedSentences = new ArrayList<>(SentenceRepository.hiddenSentences);
        sentenceAdapter.showAll = false;
        sentenceAdapter.refreshList();
    }

    private void updateSentenceList(List<Sentence> sentences, boolean updateCurrentTopicNameBeforeUpdateData, ActionCallback actionCallback) {
        DebugLog.d("devuser01", "actionUpdateList " + sentences.size());
        // Thoát sớm nếu Fragment không còn hoạt động
        if (!isAdded()) return;
        // Central handler for a full collection load. It replaces filteredList, resets the adapter
        // to all sentences and makes it interactive again, refreshes the empty view, and then
        // restores the scroll position and the category view for each series.
        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
        filteredList.clear();
        filteredList.addAll(sentences);
        sentenceAdapter.setAllSentences(sentences);
        sentenceAdapter.showAll = true;
        sentenceAdapter.setInteractive(true);

        updateEmptyView(filteredList);

        switch (AppInfo.defineSeriesCode(context)) {
            case 1:
                scrollToLastPosition();
                updateSearchHint();
                break;
            // Series 3 skips assignServiceData here and returns. applyTopics, reached through
            // loadSavedTopic when a topic is saved, hands the list to the playlist panel in most
            // topic kinds.
            case 3:
                scrollToLastPosition();
                updateSearchHint();
                loadSavedTopic(actionCallback);
                return;
            case 4:
                scrollToLastPosition();
                updateSearchHint();
                break;
        }

        if (dataManager != null) {
            String source = "standard sentence";
            dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), source);
        }
        // Other series reapply the saved topic last, so the topic filter works on the list just
        // installed.
        loadSavedTopic(actionCallback);
    }

    private void resetSentenceList(List<Sentence> sentences) {
        // Synchronous variant used after a collection load. It also keeps a copy in sentences, so
        // later filters search this collection, and it skips scrolling and topic work.
        this.sentences = new ArrayList<>(sentences);
        filteredList.clear();
        filteredList.addAll(sentences);
        sentenceAdapter.setAllSentences(sentences);
        sentenceAdapter.showAll = true;
        sentenceAdapter.setInteractive(true);
        sentenceAdapter.restoreAll(true);
        updateEmptyView(filteredList);
    }

    private void loadSentencesByPlaylist() {
        String topic = PlayControlPanel.getSavedPlayListCategory(context);
        LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
        // Loads the sentences of the saved category, such as a joined group string, from sentences
        // and shows them with showAll off. The loading view is hidden when the result arrives.
        SentenceRepository.getSentencesInBackground(
                context,
                false,
                sentences,
                "all, no filter",
                topic,
                sentenceList -> {
                    try {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                        this.sentenceAdapter.displayedSentences = new ArrayList<>(sentenceList);
                        sentenceAdapter.showAll = false;
                        this.sentenceAdapter.refreshList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, null
        );
    }

    private void showAgoContextMenu() {
        // Five fixed time ranges, each loading the sentences practised in that range.
        DialogHelper.showCustomContextMenu(getActivity(), true, "#yesterday", "#1 week ago",
                "#2 weeks ago", "#1 month ago", "#3 months ago",
                -1, -1, -1, -1, -1, () -> loadSentencesAgo("#yesterday"),
                () -> loadSentencesAgo("#1 week ago"),
                () -> loadSentencesAgo("#2 weeks ago"),
                () -> loadSentencesAgo("#1 month ago"),
                () -> loadSentencesAgo("#3 months ago"));
    }

    private void loadSentencesAgo(String type) {
        LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
        // The lambda parameter also named sentences is the result; it shadows the field passed as
        // the source.
        SentenceRepository.getAgoSentenceInBackground(context, type, sentences, sentences -> {
            try {
                LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                this.sentenceAdapter.displayedSentences = new ArrayList<>(sentences);
                sentenceAdapter.showAll = false;
                this.sentenceAdapter.refreshList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void loadSentencesByCategory() {
        String topic = PlayControlPanel.getSavedPlayListCategory(context);
        LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
        // Loads the grammar-quiz sentences of the saved category into filteredList and makes the
        // list non-interactive.
        SentenceRepository.getSentencesInBackground(
                context,
                false,
                sentences,
                topic,
                "",
                sentenceList -> {
                    try {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                        filteredList.clear();
                        filteredList.addAll(sentenceList);
                        updateEmptyView(filteredList);
                        this.sentenceAdapter.setInteractive(false);
                        this.sentenceAdapter.restoreAll(true);
                        AutoCompleteTextView edtSearch = rootView.findViewById(R.id.edtSearch2);
                        // The hint shows the category and the count, e.g. "#Grammar quiz: x (12
                        // sentences)". playListCase 5 marks this source.
                        edtSearch.setHint("#" + topic + " (" + filteredList.size() + " sentences)");
                        PlayControlPanel.playListCase = 5;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, null);
    }

    private void loadSentencesByTag(String tag, ActionCallback actionCallback) {
        // A null tag falls back to the saved category, so callers that saved the category first
        // can pass null.
        if (tag == null) {
            tag = PlayControlPanel.getSavedPlayListCategory(context);
        }
        LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
        SentenceTagManager.getTagSentenceInBackground(
                context,
                tag,
                currentTopic,
                sentenceList -> {
                    try {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                        // The adapter receives the tag's sentences directly. actionCallback runs
                        // after the redraw, so callers can act on the new rows.
                        this.sentenceAdapter.setSentences(sentenceList);
                        sentenceAdapter.showAll = false;
                        this.sentenceAdapter.refreshList();
                        if (actionCallback != null) {
                            actionCallback.action(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void loadListenedSentences() {
        String topic = PlayControlPanel.getSavedPlayListCategory(context);
        LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
        // Loads the listened sentences for the saved archive category and writes the count into
        // the hint. playListCase 6 marks this source.
        SentenceRepository.getListenedSentenceInBackground(
                context,
                topic,
                sentences,
                sentenceList -> {
                    try {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                        filteredList.clear();
                        filteredList.addAll(sentenceList);
                        updateEmptyView(filteredList);
                        this.sentenceAdapter.setInteractive(false);
                        this.sentenceAdapter.restoreAll(true);
                        AutoCompleteTextView edtSearch = rootView.findViewById(R.id.edtSearch2);
                        edtSearch.setHint(topic + " (" + filteredList.size() + " sentences)");
                        PlayControlPanel.playListCase = 6;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void loadBookmarkedSentences(ActionCallback actionCallback) {
        LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
        // Loads the bookmarks of the current collection and runs actionCallback after the redraw.
        BookmarkLoader.getBookmarkedSentenceInBackground(
                context, currentTopic,
                sentenceList -> {
                    try {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                        this.sentenceAdapter.displayedSentences = new ArrayList<>(sentenceList);
                        sentenceAdapter.showAll = false;
                        this.sentenceAdapter.refreshList();
                        if (actionCallback != null) {
                            actionCallback.action(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    private void loadListenedOrPractised(int[] practices) {
        LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
        // The practices array is passed to the repository unchanged; both current callers use {1,
        // 1}.
        SentenceRepository.getListenedOrPractisedSentenceInBackground(
                context, sentences, sentenceList -> {
                    try {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));

                        this.sentenceAdapter.displayedSentences = new ArrayList<>(sentenceList);
                        sentenceAdapter.showAll = false;
                        this.sentenceAdapter.refreshList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, practices);
    }

    private void loadSavedTopic(ActionCallback actionCallback) {
        // Shows an "updating saved topic" message, then reapplies the saved topic playlist if one
        // exists. The applied topic's completion or the no-topic path later removes the message.
        LoadingHelper.updateEmptyViewMessage(rootView, ResourceTranslator.createTranslateByID(context, R.string.updatingSavedTopicPleaseWait),
                new LoadingHelper.TextStyle(context.getResources().getColor(R.color.textColorWhite), context.getResources().getDrawable(R.drawable.rect_transparent_dark), new int[]{30, 20, 30, 20}));
        ArrayList<TopicItem> topicItemList;
        switch (AppInfo.defineSeriesCode(context)) {
            case 3:
                // Series 3 needs the tab number, so without arguments nothing is applied.
                if (getArguments() == null) {
                    return;
                }
                switch (getArguments().getInt("intent extra number in tab")) {
                    // Tab 1 falls through to the same handling as tabs 2 and 3, and any other tab
                    // number throws IllegalStateException.
                    case 1:

                    case 2:
                    case 3:
                        ActionCallback localActionCallback = null;
                        // Wraps actionCallback so applyTopics always gets a callback object, even
                        // when the caller passed null.
                        localActionCallback = new ActionCallback() {
                            @Override
                            public void action(boolean result) {
                                if (actionCallback != null) {
                                    actionCallback.action(result);
                                }
                            }
                        };
                        Object o = PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic(context);
                        if (o != null) {
                            topicItemList = ArrayUtils.arrayAsList(new TopicItem[]{TopicItem.createTopicTagFromSavedData(context)});
                            applyTopics(topicItemList, localActionCallback);
                        } else {
                            // Nothing saved: the adapter searches with an empty term list, as
                            // applyTopics does for an empty topic list, then the callback runs and
                            // the progress circles are redrawn.
                            sentenceAdapter.searchSentences(new ArrayList<>(), null, null);

                            if (actionCallback != null) {
                                actionCallback.action(false);
                            }
                            ((ActivityMain) requireActivity()).updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unexpected value: " + getArguments().getInt("intent extra number in tab"));
                }
                break;
            default:
                // Other series reapply a saved topic the same way but do not check the tab.
                if (PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic(context) != null) {
                    topicItemList = ArrayUtils.arrayAsList(new TopicItem[]{TopicItem.createTopicTagFromSavedData(context)});
                    applyTopics(topicItemList, actionCallback);
                } else {
                    // Nothing saved: only the waiting message is removed.
                    LoadingHelper.hideEmptyViewMessage(rootView);
                }
                break;
        }
    }

    private void animateBackground() {
        int[] tempColors;
        // Series 4 takes a fresh colour pair from DrawableUtils on each call, seeding colors from
        // a separate call the first time. Other series use the theme's two gradient colours.
        switch (AppInfo.defineSeriesCode(context)) {
            case 4:
                if (colors == null) {
                    colors = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, -1);
                }
                tempColors = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, -1);
                break;
            default:
                tempColors = new int[]{context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).gradientColors[0]), context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).gradientColors[1])};
                if (colors == null) {
                    colors = tempColors;
                }
        }


        // Animates from the previous colours to the new pair over 2000 ms, then keeps the colours
        // and orientation reported back for the next call.
        DrawableUtils.GradientColors gradientColors = DrawableUtils.animateBackgroundGradient(rootView.findViewById(R.id.layout_sentences), colors, tempColors, 2000, gradientOrientation, null);
        colors = gradientColors.getColor();
        gradientOrientation = gradientColors.getOrient();
    }

    private void showMiniQuiz(SentenceAdapter.SentenceViewHolder holder, int position, Sentence item, String mode) {
        // Shows the mini quiz for one sentence over the list. It styles the text, fills the
        // progress bars, builds or refreshes the quiz, and then wires the play, close, next and
        // move buttons. currentItem and noteIndex are set first because callbacks created here
        // read them later.
        int index = position;
        currentItem = item;
        noteIndex = index;

        // Scrolls the list behind the quiz to the quizzed row.
        getVisibleRecyclerView().scrollToPosition(noteIndex);

        int[] miniQuizViewIds =
                {
                        R.id.tv,
                        R.id.tv2,
                        R.id.tv3,
                        R.id.tv4,
                        R.id.edtMiniQuiz,
                        R.id.hint
                };


        for (int viewId : miniQuizViewIds) {
            TextView setTextColor;
            int color;
            // With an image background, the text colour contrasts with this index's note colour:
            // white on a dark note and dark text otherwise. Without it, the app's dark mode
            // decides.
            if (AppPreferences.isNoteImageBackground(context)) {
                color = StickyNoteColors.isColorDark(context.getResources().getColor(AppPreferences.getNoteColor(context, index)[0])) ? R.color.White : R.color.textColorDarkX2;
                setTextColor = (TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(viewId);
                setTextColor.setTextColor(getResources().getColor(color));
            } else {
                setTextColor = (TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(viewId);
                color = AppPreferences.isDark(getContext()) ? R.color.White : R.color.textColorLightDark;
                setTextColor.setTextColor(getResources().getColor(color));
            }
        }


        // The bar shows progress toward the default practice target, and the circle below shows
        // progress toward the three series 3 targets.
        ProgressTracker.setValueGenericProgressBar(
                context,
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_1d),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_2d),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_3d),
                null,
                ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget(context)),
                -1,
                -1,
                null,
                context.getResources().getColor(R.color.blueDarker),
                context.getResources().getColor(R.color.blueDarker),
                context.getResources().getColor(R.color.blueDarker),
                context.getResources().getColor(R.color.light_gray),
                0,
                true
        );

        ProgressTracker.setValueGenericProgressBar_Circle(
                context,
                true,
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar1),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar2),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar3),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.tv),
                ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 1)),
                ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 2)),
                ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 3)),
                null,
                -1,
                -1,
                -1,
                -1,
                context.getResources().getColor(R.color.light_gray),
                true
        );

        ImageView ic =
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.icCheck);
        // The check image replaces the rocket once progress toward the third target reaches 100
        // percent.
        ic.setImageResource(ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 3)) >= 100f ? R.drawable.img_checked_128 : R.drawable.ic_rocket_64_2);
        // The panel is made INVISIBLE first so the fade-in animation starts from a hidden state.
        rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.INVISIBLE);
        playController.animation(
                true,
                rootView.findViewById(R.id.layout_mini_quiz),
                R.anim.drop_style_abc_fade_in,
                0,
                0,
                null
        );
        // The IPA line, result image and play icon stay hidden until a correct answer reveals
        // them.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.imvMiniQuizResult)).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play).setVisibility(View.INVISIBLE);

        String accentOption = "";
        // The builder returns the text with part of it hidden, the correct answer, the result
        // layout, the confusable words offered as options and the answer kinds.
        MiniQuizTextBuilder.PartialHiddenResult miniQuizText =
                MiniQuizTextBuilder.createPartialHiddenTextForMiniQuiz(context, item, sentenceAdapter, index);
        String correctText = miniQuizText.correctText;
        String partialHiddenText = miniQuizText.partialHiddenText;
        app.model.quiz.CustomResultModal customResultModal = miniQuizText.customResultModal;
        ArrayList<String> otherPossibleOptions = miniQuizText.confusedWords;
        String[] kindsPractice = miniQuizText.answerKinds;

        CharSequence translation_chars = null;
        // The translation is filled in only when native sentence translation is supported;
        // otherwise tv2 is set to null text.
        if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
            translation_chars = StringUtils.makeSectionOfTextBoldAndHighlight(
                    context,
                    StringUtils.uppercaseFirstLetterAndIgnoreTheRest(SentenceTranslator.getSentenceTranslationAllCase(context, currentItem, null)),
                    "",
                    -1
            );
        }

        // Series 1 and 3 use either the note colour with a landscape image chosen by position, or
        // a plain dark or white background.
        if (AppInfo.quickCheckSeries(context, new int[]{1, 3})) {
            if (AppPreferences.isNoteImageBackground(context)) {
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background_color).setBackgroundColor(getResources().getColor(AppPreferences.getNoteColor(context, index)[1]));
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background)).setImageResource(
                        DrawableUtils.getLandscapeDrawable(position)
                );
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background_color).setBackgroundColor(getResources().getColor(AppPreferences.isDark(getContext()) ? R.color.dark : R.color.White));
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background).setVisibility(View.GONE);
            }

        }


        // The quiz view is created on the first call only. Later calls go to displayNewQuiz, so
        // the listeners given here stay in use.
        if (adLoader == null) {
            adLoader = new MiniQuizView(kindsPractice,
                    context,
                    currentItem, true,
                    otherPossibleOptions,
                    AppPreferences.getNoteColor(context, index),
                    rootView.findViewById(R.id.layout_mini_quiz),
                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_text_snippet),
                    correctText,
                    customResultModal,
                    (TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv),
                    new MiniQuizView.QuizActionListener() {
                        @Override
                        public void actionPlayButtonSound(boolean isCorrect) {
                            // A correct answer plays sound 7 and a wrong one sound 8.
                            pageTracker.play(SentenceListFragment.this.getContext(), isCorrect ? 7 : 8, false);
                        }

                        @Override
                        public void actionRefresh() {
                            // Refresh rebuilds the quiz for the same sentence and position.
                            showMiniQuiz(null, noteIndex, currentItem, mode);
                        }
                    },
                    new ActionCallback() {
                        @Override
                        public void action(boolean result) {
                            // The rest runs only for a correct answer. It reveals the phrase
                            // meaning and IPA, reads the sentence aloud, updates practice counts
                            // and group progress, redraws the bars, and may schedule the
                            // auto-move.
                            if (!result) return;

                            String phraseTran = "";
                            CharSequence phraseTran_chars = SpannableStringBuilder.valueOf("");
                            // The phrase line is built only when the sentence has sub-data;
                            // otherwise tv4 receives an empty string.
                            if (currentItem.subDataInGeneral != null) {
                                phraseTran = SentenceTranslator.getPhraseTranslation(context, currentItem.subDataInGeneral);
                                phraseTran_chars = StringUtils.makeSectionOfTextLarger(currentItem.getWordAndMeaningText() + (phraseTran.isEmpty() ? "" : "<br>" + phraseTran), phraseTran, 0.8f);
                            }
                            StringUtils.setHtmlText((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv4), phraseTran_chars.toString());
                            ViewHelper.hideOfShowText(((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv4)));


                            // An empty IPA string hides its line.
                            String phonics = IpaHelper.getIPA(context, currentItem);
                            ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3)).setText(phonics);
                            ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3)).setVisibility(phonics.isEmpty() ? View.GONE : View.VISIBLE);


                            rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play).setVisibility(View.VISIBLE);

                            // Reading toggles the equalizer on start and back to the speaker icon
                            // on end.
                            SentenceReader.readSentence(context, currentItem, accentOption, new ActionCallback() {
                                @Override
                                public void action(boolean speaking) {
                                    View itemView = rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play);

                                    ((VuMeterView) itemView.findViewById(R.id.mini_quiz_equalizer)).resume(true);

                                    itemView.findViewById(R.id.mini_quiz_equalizer).setVisibility(View.VISIBLE);
                                    itemView.findViewById(R.id.mini_quiz_iconSound).setVisibility(View.INVISIBLE);
                                }

                            }, new ActionCallback() {
                                @Override
                                public void action(boolean speaking) {
                                    View itemView = rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play);

                                    ((VuMeterView) itemView.findViewById(R.id.mini_quiz_equalizer)).stop(true);

                                    itemView.findViewById(R.id.mini_quiz_equalizer).setVisibility(View.INVISIBLE);
                                    itemView.findViewById(R.id.mini_quiz_iconSound).setVisibility(View.VISIBLE);
                                }
                            }, true, true,
                                    null,
                                    null,
                                    null
                            );


                            // Group progress moves only while this sentence's count is below the
                            // group target. For example, with target 3 and count 2, id 47 gives
                            // lesson index 4, and group 5 (index plus one) advances by 1.
                            int practiceCount = ProgressTracker.getTrackingCountOfSentence(context, currentItem, 2);
                            DebugLog.d("PINFO", String.format("-------START------\npracticeCount: %s", practiceCount));
                            DebugLog.d("PINFO", String.format("target: %s", ProgressTracker.getDefaultPracticeTarget_S3(context, 1)));
                            int practiceCountGroupSentenceTarget = ProgressTracker.getDefaultPracticeTarget_S3(context, 1);

                            String practiceInfo;
                            if (practiceCount < practiceCountGroupSentenceTarget) {
                                DebugLog.d("PINFO", String.format("Thực hiện update group progress"));
                                int lessonIndex = currentItem.tempSentenceIDForUse / 10;
                                DebugLog.d("PINFO", String.format("before update: %s", GroupProgress.getProgressIndex(context, lessonIndex + 1, currentItem.topic, currentItem.tempTopic)));
                                GroupProgress.setProgress(context, lessonIndex + 1, currentItem.topic, currentItem.tempTopic, false, 1);
                                practiceInfo = String.format("after update: %s", (GroupProgress.getProgressIndex(context, lessonIndex + 1, currentItem.topic, currentItem.tempTopic)));
                            } else {
                                practiceInfo = "Không update group progress";
                            }
                            DebugLog.d("PINFO", practiceInfo);


                            // The daily total and this sentence's count go up only after the group
                            // check. The check therefore sees the count from before this answer.
                            ProgressTracker.addTotal(context, true, Calendar.getInstance(), 2, null);

                            ProgressTracker.updateSentenceTrackingCount(context, currentItem, 2);
                            DebugLog.d("PINFO", "Update sentence progress");
                            DebugLog.d("PINFO", String.format("practiceCount: %s", ProgressTracker.getTrackingCountOfSentence(context, currentItem, 2)));
                            // In "redo" mode the sentence's review count is changed by -1.
                            if (mode.equals("redo")) {
                                DebugLog.d("PINFO", String.format("redoCount: %s" +
                                                "\n-----END-----",
                                        ProgressTracker.getReviewCount(context, currentItem)));
                                DebugLog.d("PINFO", "Update sentence redo count");
                                ProgressTracker.updateReviewCount(context, currentItem, -1);
                                DebugLog.d("PINFO", String.format("redoCount: %s" + "\n-----END-----",
                                        ProgressTracker.getReviewCount(context, currentItem)));
                            }
                            // The topic panel is refreshed so its progress matches the new counts.
                            topicManager.updateData();


                            // The bars are redrawn with the updated counts and the percentage
                            // label visible.
                            rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.tv).setVisibility(View.GONE);
                            ProgressTracker.setValueGenericProgressBar(
                                    context,
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_1d),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_2d),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_3d),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.tv),
                                    ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget(context)),
                                    -1,
                                    -1,
                                    null,
                                    context.getResources().getColor(R.color.blue),
                                    context.getResources().getColor(R.color.blue),
                                    context.getResources().getColor(R.color.blue),
                                    context.getResources().getColor(R.color.light_gray),
                                    context.getResources().getColor(R.color.light_gray),
                                    true
                            );

                            ProgressTracker.setValueGenericProgressBar_Circle(
                                    context,
                                    false,
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar1),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar2),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar3),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.tv),
                                    ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 1)),
                                    ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 2)),
                                    ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 3)),
                                    null,
                                    -1,
                                    -1,
                                    -1,
                                    -1,
                                    context.getResources().getColor(R.color.light_gray),
                                    true
                            );
                            ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.icCheck)).setImageResource(ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 3)) >= 100f ? R.drawable.img_checked_128 : R.drawable.ic_rocket_64_2);
                            // Confetti plays, the text snippet is hidden, and the check image
                            // pushes up in its place.
                            ConfettiHelper.play(rootView.findViewById(R.id.layout_mini_quiz));
                            rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_text_snippet).setVisibility(View.GONE);
                            ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.imvMiniQuizResult)).setImageResource(
                                    R.drawable.img_checked
                            );
                            playController.animation(
                                    true,
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.imvMiniQuizResult),
                                    R.anim.drop_style_catalyst_push_up_in,
                                    0,
                                    0,
                                    null
                            );
                            if (result) pageTracker.playResult(context, true);
                            // All rows are redrawn so the list shows the new progress.
                            sentenceAdapter.notifyDataSetChanged();
                            // Auto-move is on by default. After 2000 ms the task checks whether
                            // the sentence has met the target and, if so, tags and removes it. It
                            // holds only weak references to the fragment and views.
                            if (AppSettings.getAppSetting(context, "pref key auto move note", true)) {
                                autoMoveTask = new QuizCompletionRunnable(currentItem, noteIndex, getContext(), rootView, getArguments().getInt("intent extra number in tab"), sentenceAdapter, new WeakReference<>(getActivity()), new WeakReference<>(SentenceListFragment.this));
                                handler.postDelayed(autoMoveTask, 2000);
                            }

                        }

                    });
        } else {
            // Reuses the existing quiz with the new sentence, options and note colours.
            adLoader.displayNewQuiz(currentItem, kindsPractice, true, otherPossibleOptions,
                    AppPreferences.getNoteColor(context, index),
                    customResultModal);
        }

        ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv4)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv)).setText(partialHiddenText);
        ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv2)).setText(translation_chars);
        ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3)).setText("");
        // The IPA line is cleared and hidden again for the new question.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3).setVisibility(View.GONE);
        // The play icon's listener is replaced on every call, so it reads the currentItem of the
        // latest quiz.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View itemView = rootView.findViewById(R.id.layout_mini_quiz);

                SentenceReader.readSentence(context, currentItem, accentOption, new ActionCallback() {
                    @Override
                    public void action(boolean speaking) {
                        ((VuMeterView) itemView.findViewById(R.id.mini_quiz_equalizer)).resume(true);

                        itemView.findViewById(R.id.mini_quiz_equalizer).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.mini_quiz_iconSound).setVisibility(View.INVISIBLE);
                    }

                }, new ActionCallback() {
                    @Override
                    public void action(boolean speaking) {
                        ((VuMeterView) itemView.findViewById(R.id.mini_quiz_equalizer)).stop(true);

                        itemView.findViewById(R.id.mini_quiz_equalizer).setVisibility(View.INVISIBLE);
                        itemView.findViewById(R.id.mini_quiz_iconSound).setVisibility(View.VISIBLE);
                    }
                }, true, true,
                        null,
                        null,
                        null
                );


            }
        });
        // Closing hides the quiz and clears the saved "quiz open" flag, so loadContent will not
        // reopen it. Every close counts toward the interstitial step (10 when no other value is
        // configured), and the ad's callback resets the count.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnCloseMiniQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);
                PrefsStore.setBoolean(getContext(), "s3 mini quiz", false);
                closeCount += 1;
                // Show an interstitial once enough quizzes have been closed
                if (context != null && closeCount >= AdUtils.getAdsStepConfigFromBilling(context, "inters_process_s4", 10)) {
                    ((AdManager) activityRef.get()).showAdThenAction(
                            true,
                            "inters_process_s4",
                            rootView.findViewById(R.id.viewWaitInResult),
                            new ActionCallback() {
                                @Override
                                public void action(boolean result) {
                                    closeCount = 0;
                                }
                            }
                    );
                }

            }
        });
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnNextMiniQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps to the first row after the last one; for example, with 5 rows position 4
                // moves to 0. It uses this call's position, not noteIndex.
                int nextIndex = position < sentenceAdapter.displayedSentences.size() - 1 ? (position + 1) : 0;
                Sentence item = sentenceAdapter.displayedSentences.get(nextIndex);

                showMiniQuiz(null, nextIndex, item, mode);

            }
        });

        // The tab's situation decides which move buttons appear; without arguments tab 1 is
        // assumed.
        int situation = SwipeActionCallback.getSituation(getArguments() != null ? getArguments().getInt("intent extra number in tab") : 1);

        // Both buttons are hidden first, so only the case below shows any of them.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setVisibility(View.GONE);

        // Show the move buttons that fit the situation of the current tab
        switch (situation) {
            // Situation 1 shows only the left button, situation 2 only the right button, and
            // situation 3 both buttons with their own colours.
            case 1:
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setVisibility(View.VISIBLE);
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeftArrow)).setImageResource(R.drawable.ic_right_arrow_blue);

                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeftIcon)).setImageResource(R.drawable.ic_tag_blue);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setBackground(getResources().getDrawable(R.drawable.background_button_practice9));
                break;
            case 2:
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setVisibility(View.VISIBLE);

                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRightArrow)).setImageResource(R.drawable.ic_right_arrow_blue);
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRightIcon)).setImageResource(R.drawable.ic_tag_blue);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setBackground(getResources().getDrawable(R.drawable.background_button_practice9));
                break;
            case 3:
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setVisibility(View.VISIBLE);

                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRightArrow)).setImageResource(R.drawable.ic_right_arrow_red);
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRightIcon)).setImageResource(R.drawable.ic_tag_red);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setBackground(getResources().getDrawable(R.drawable.background_button_practice10));
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeftArrow)).setImageResource(R.drawable.ic_right_arrow_yellow);

                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeftIcon)).setImageResource(R.drawable.ic_tag_yellow);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setBackground(getResources().getDrawable(R.drawable.background_button_practice11));
                break;
        }
        // The left button tags like a type-4 swipe: "Easy" in tabs 1 and 3, and the tag cleared in
        // tab 2. It then removes the row, refreshes the counts and hides the quiz.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tagName = "Easy";
                switch (getArguments().getInt("intent extra number in tab")) {
                    case 1:
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                    case 2:
                        tagName = null;
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                    case 3:
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                }


                // The row is removed with the same type 4 as the matching swipe.
                sentenceAdapter.removeItem(position, 4);
                updateEmptyView(sentenceAdapter.displayedSentences);
                ActivityMain activity = (ActivityMain) requireActivity();
                activity.updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);

                rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);

            }
        });
        // The right button mirrors a type-8 swipe: "Easy" in tabs 1 and 3 and "Medium" in tab 2,
        // then the same removal and refresh.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tagName = "Easy";
                switch (getArguments().getInt("intent extra number in tab")) {
                    case 1:
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                    case 2:
                        tagName = "Medium";
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                    case 3:
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                }

                sentenceAdapter.removeItem(position, 8);
                updateEmptyView(sentenceAdapter.displayedSentences);
                ActivityMain activity = (ActivityMain) requireActivity();
                activity.updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);
                rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Forwards received broadcasts to the fragment while it is still alive.
     */
    private static class IntentReceiver extends BroadcastReceiver {
        private final WeakReference<SentenceListFragment> fragmentRef;

        public IntentReceiver(WeakReference<SentenceListFragment> ref) {
            fragmentRef = ref;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().handlePlayerBroadcast(intent);
            }
        }
    }



    /**
     * Runs from both onDestroyView and onDestroy, so every step has to cope with fields that the
     * first call has already cleared.
     */
    private void releaseResources() {
        // Mark as released to prevent async callbacks
        released = true;
        // All three flags are set together, because different callbacks check different ones.
        isDestroyed = destroyed = detached = true;

        // Setting the field to null is enough, because removeCallbacksAndMessages further down
        // removes the posted task from handler.
        if (pendingRunnable != null) {
            pendingRunnable = null;
        }

        // clear() nulls the task's references, so a run that still happens returns at its first
        // check.
        if (autoMoveTask != null) {
            autoMoveTask.clear();
        }
        autoMoveTask = null;

        callback = null;

        // Text-to-speech is shut down, but the field keeps its reference.
        if (audioPlayer != null) {
            audioPlayer.shutDown();
        }

        if (pageTracker != null) {
            pageTracker.stop();
            pageTracker = null;
        }

        // The adapter is released and set to null. Speech and progress callbacks check for this
        // null before redrawing.
        if (sentenceAdapter != null) {
            sentenceAdapter.release();
            sentenceAdapter.listener = null;
            sentenceAdapter = null;
        }

        if (sentenceLoader != null) {
            sentenceLoader.listener = null;
            sentenceLoader = null;
        }

        receiver = null;

        if (actionButtons != null) {
            actionButtons.destroy();
            actionButtons = null;
        }

        if (customDataHelper != null) {
            customDataHelper.destroy();
            customDataHelper = null;
        }
        customDataHelper = null;

        topicManager = null;
        sentenceFilter = null;
        playbackController = null;
        menuHelper = null;
        dataManager = null;
        playController = null;
        rootView = null;
        activityTopic = null;

        // Clean handler callbacks
        if (handler != null) {
            // removeCallbacksAndMessages(null) removes every runnable and message still pending on
            // this handler, including the countdown, auto-move and export tasks.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // The quiz view is destroyed last, after nothing can post work to it any more.
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
    }


    /**
     * Does nothing when no timer is running. The field is set to null so startRefreshTimer can
     * tell there is no timer.
     */
    void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * If select-all was checked, unchecking it fires onCheckedChanged with false, which passes -2
     * to toggleSelection before selection mode is switched off.
     */
    public void exitMultiSelect() {
        ((RadioButton) rootView.findViewById(R.id.radioButtonSelectAll)).setChecked(false);
        sentenceAdapter.setSelectionMode(false);
        multiSelectMode = false;
        rootView.findViewById(R.id.view_MultiSelect).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.view_playController).setVisibility(View.VISIBLE);
    }

    /**
     * Entry point for filling the list. It shows the spinner, rebuilds the adapter for series 1, 3
     * and 4, reads the default collection name and loads that collection. Two callbacks finish the
     * work: showPlayController slides in the play bar, and onDataReady reopens a saved quiz,
     * handles export mode and redraws the play buttons.
     */
    public void loadContent(AnimationEndListener animationEnd) {

        // In export mode the topic is cleared first, so the play button starts without a topic.
        if (ExportSettings.exportingModeIsOn) {
            updateCirclePlayButton(null);
        }
        LoadingHelper.showProgressStyle3_rotatingCircle(activityRef.get());
        int result = AppInfo.defineSeriesCode(context);
        if (result == 1 || result == 3 || result == 4) {
            rootView.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.recyclerView2).setVisibility(View.GONE);
            initAdapter();
        }

        // The main button text is updated before any data arrives.
        actionButtons.updateMainButtonText();

        // currentTopic is replaced by the default collection name from FilterHelper before the
        // switch below chooses a loader.
        currentTopic = FilterHelper.getDefaultContentKind(context);

        ActionCallback showPlayController = new ActionCallback() {
            @Override
            public void action(boolean isLoadedSuccessfully) {

                // The tab bar's selection is updated even in export mode.
                if (menuHelper != null) {
                    menuHelper.updateSelectedTabPosRecycler(context, currentTopic);
                }
                if (ExportSettings.exportingModeIsOn) {
                    return;
                }

                // The play bar slides in only when all data is loaded or the app language is
                // English, and only if the fragment was created with the play controller enabled
                // (true when the argument is missing).
                if ((DataLoadStatus.areAllDataLoaded || AppInfo.getLanguage().equals("english"))
                        && getArguments() != null && getArguments().getBoolean("intent extra show play controller", true)) {
                    playController.animation(true, rootView.findViewById(R.id.view_playController), R.anim.slide_in_from_bottom, 0, 0, animationEnd);
                }
            }
        };
        ActionCallback onDataReady = new ActionCallback() {
            @Override
            public void action(boolean isDataReady) {

                // Reopens a quiz that was left open, at the saved position. That position indexes
                // displayedSentences, so a value outside the list throws here.
                if (PrefsStore.getBoolean(getContext(), "s3 mini quiz", false)) {
                    String sentenceID = "s3 mini quiz sentence id";
                    int lastQuizPos = PrefsStore.getInt(getContext(), sentenceID, 0);
                    Sentence sentence = sentenceAdapter.displayedSentences.get(lastQuizPos);
                    showMiniQuiz(null, lastQuizPos, sentence, "quiz");
                }

                // Export mode shows the play bar after 1000 ms and then reports the end of the
                // animation to the caller.
                if (ExportSettings.exportingModeIsOn) {
                    Runnable endRunnable = new Runnable() {
                        @Override
                        public void run() {

                            rootView.findViewById(R.id.view_playController).setVisibility(View.VISIBLE);
                            DebugLog.d("EXPORT", "onAnimationEnd");

                            animationEnd.onAnimationEnd();
                        }
                    };
                    handler.postDelayed(endRunnable, 1000);
                }

                // Data is ready, so the waiting message is removed and both play buttons are drawn
                // for the current topic.
                LoadingHelper.hideEmptyViewMessage(rootView);

                dataManager.updateCirclePlayButtonImage(currentTopic2);
                PlaybackPanel.updateCirclePlayButtonImage(context, rootView, currentTopic2);

            }
        };


        switch (currentTopic) {
            case "English Sentence Master Default 2000 Sentences":
                // The field is cleared before loading the default collection, so no earlier
                // collection is passed as the source.
                sentences = null;
                DebugLogger.pinThis("code còn chưa tối ưu");
                // Series 4 loads the original collection directly and passes onDataReady to
                // updateSentenceList.
                if (AppInfo.quickCheckSeries(context, 4)) {

                    SentenceRepository.getOriginalSentencesCollection(context, false, null, FilterHelper.getSpecialFilter1(context), new SentencesCallback() {
                        @Override
                        public void returnSentences(ArrayList<Sentence> sentences) {

                            // STOP if fragment has been released (before or during async operation)
                            if (released) return;
                            try {

                                LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                updateSentenceList(sentences, false, onDataReady);
                                showPlayController.action(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                // Series 1 and 3 load twice. The first call passes the default word count as its
                // last argument and its result is shown at once. The second call passes null and
                // its result replaces the first; only this second result runs onDataReady and
                // shows the play bar.
                if (AppInfo.quickCheckSeries(context, new int[]{1, 3})) {
                    SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {
                        @Override
                        public void takeAction(List<Sentence> filtered) {
                            DebugLog.d("qa_user42", "getSentencesInBackground " + filtered.size());
                            try {
                                updateSentenceList(filtered, true, null);
                                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));

                                SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {
                                    @Override
                                    public void takeAction(List<Sentence> filtered) {
                                        try {

                                            DebugLog.d("qa_user42", "getSentencesInBackground " + filtered.size());
                                            LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                                            updateSentenceList(filtered, false, onDataReady);
                                            showPlayController.action(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, null);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, QuizUtils.getDefaultWordCount());

                }
                break;
            // Named collections load through loadSentenceCollection. Its callback then restores
            // the scroll position, reapplies the saved topic and shows the play bar.
            case "Your created sentences/phrases ":
                loadSentenceCollection("Your created sentences/phrases ", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {

                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;
            case "2000 Commonly Used Sentences":
                loadSentenceCollection("2000 Commonly Used Sentences", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;
            case "English Common Expressions 1":
                loadSentenceCollection("English Common Expressions 1", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;

            case "English Common Expressions 2":
                loadSentenceCollection("English Common Expressions 2", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;
            case "English Common Sentence Pattern":
                loadSentenceCollection("English Common Sentence Pattern", new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        scrollToLastPosition();
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });

                break;
            // Any other name is loaded as a pack. This path does not restore the scroll position.
            default:
                loadSentenceCollection(currentTopic, new ActionCallback() {
                    @Override
                    public void action(boolean isDataReady) {
                        loadSavedTopic(onDataReady);
                        showPlayController.action(false);
                    }
                });
                break;
        }


    }

    /**
     * Prepares the fixed view state before any data arrives: helpers, texts, gravity icon,
     * recycler, search and topic panel. It then applies the series-specific theme and sets up
     * either the top tabs or the plain search box.
     */
    public void setupViews() {
        // initialize variable
        AppInfo.setLogo_Square(getActivity(), (ImageView) rootView.findViewById(R.id.viewShowBiz).findViewById(R.id.imvLogo), true);
        // The text-to-speech helper and the animator are created here, so they exist before
        // setupPlaylistView and the list callbacks need them.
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

        // The dot loading indicator starts hidden.
        LoadingHelper.hide(rootView.findViewById(R.id.pb_loading_dot));

        // setup views
        int horizontalPadding = 0;
        // Only series 3 gets a 5 dp side padding on the list.
        if (AppInfo.quickCheckSeries(context, 3)) {
            horizontalPadding = Dimens.dpToPx(context, 5);
        }
        // Padding goes on the visible recycler, which getVisibleRecyclerView also decides.
        getVisibleRecyclerView().setPadding(horizontalPadding, 0, horizontalPadding, 0);
        setupRecycler();
        setupSearchView();
        setupTopicsPanel();
    /*only show search view for some cases*/
        if (getArguments() != null) {
            // The search view is shown unless the fragment was created with the search view
            // disabled.
            rootView.findViewById(R.id.viewSearch).setVisibility(getArguments().getBoolean("intent extra show search view", true) ? View.VISIBLE : View.GONE);
        }

        // handle theme
        switch (AppInfo.defineSeriesCode(context)) {
            // Series 1 uses the theme gradient and the font icons, hides the language, settings
            // and series 3 icons, and starts with the play bar invisible until data arrives.
            case 1: {
                rootView.findViewById(R.id.layout_fm_sentence).setBackground(ThemeHelper.getBackgroundGradientDrawable(context));
                if (rootView.findViewById(R.id.view_font_size_icons) != null) {
                    rootView.findViewById(R.id.view_font_size_icons).setVisibility(View.VISIBLE);
                }
                rootView.findViewById(R.id.iconChangeLanguage).setVisibility(View.GONE);
                rootView.findViewById(R.id.iconSetting).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_subIcons1).setVisibility(View.GONE);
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
            // Series 3 uses plain black or white backgrounds according to dark mode and shows its
            // own row of side icons.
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
                // On the first call currentFilter is still 0, so the collection icon starts
                // hidden.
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
            // Series 4 hides the play bar, paints a two-colour gradient and starts the timer that
            // animates the background every 15 seconds.
            case 4: {
                rootView.findViewById(R.id.iconChangeLanguage).setVisibility(View.GONE);
                rootView.findViewById(R.id.iconSetting).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_subIcons1).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_playController).setVisibility(View.GONE);
                rootView.findViewById(R.id.s3TopIcons).setVisibility(View.GONE);
                int[] newListBg = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(context, Color.WHITE);
                rootView.findViewById(R.id.layout_fm_sentence).setBackground(DrawableUtils.createGradientDrawable(new int[]{newListBg[0], newListBg[1]}, null));
                ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setTextColor(ThemeHelper.getTextColorSentenceList(context));
                ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setHintTextColor(ThemeHelper.getHintTextColorSentenceList(context));
                rootView.findViewById(R.id.viewSearch).setBackground(ThemeHelper.getDrawableTopicViewBackground(context));
                startRefreshTimer();
                break;
            }
            default:
        }
        // DebugLogger.obsoletedFeature decides whether the filter icon can appear at all; if it
        // does, only series 1 shows it.
        if (DebugLogger.obsoletedFeature("v7 Eliminate the 'filter' icon")) {
            rootView.findViewById(R.id.btnFilter2).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        } else {
            rootView.findViewById(R.id.btnFilter2).setVisibility(View.GONE);
        }
        // load top tabs

        if (AppInfo.checkIfAppHasAppliedNewUI(context)) {
            // The new interface hides the search box behind the tab bar and builds tabs from the
            // fetched module list. The "Search" tab toggles search, and any other tab loads that
            // collection.
            isLoading = false;
            ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.topTabView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnFilter).setOnClickListener(this);
            FilterHelper.fetchFirebaseContentModuleInfo(context, new ReturnStringsListener() {
                @Override
                public void returnStrings(ArrayList<String> listStrings) {
                    menuHelper = new TopTabView();
                    // The fetch can finish after the view is released, so it stops when context or
                    // rootView is gone. menuHelper has already been created by then.
                    if (context == null || rootView == null) {
                        return;
                    }
                    String[] modules = FilterHelper.getPackageTabsForFragmentSentence(context);
                    currentFilter = modules.length;
                    // With a single module in series 1, the tab bar and search area are both
                    // hidden.
                    if (currentFilter == 1 && AppInfo.quickCheckSeries(context, 1)) {
                        rootView.findViewById(R.id.topTabView).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.viewSearch).setVisibility(View.GONE);
                    }
                    menuHelper.iniTopTabView_RecyclerViewStyle(context, rootView.findViewById(R.id.topTabView), modules, new ResultCallback() {
                        @Override
                        public void returnResult(String result) {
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
                    // The current collection's tab is selected once the tabs exist.
                    menuHelper.updateSelectedTabPosRecycler(context, currentTopic);
                }
            }, new ResultCallback() {
                @Override
                public void returnResult(String result) {
                    // Fetch errors are shown only in dev mode; otherwise the error is dropped.
                    if (DevModeHelper.isOnDevMode(context)) {
                        DialogHelper.showMessageDialog(activityRef == null ? null : activityRef.get(), "Error", result, (dialog, which) -> dialog.cancel());
                    }
                }
            });
        } else {
            // The old interface shows the plain search box and hides the tab bar.
            isLoading = true;
            ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.topTabView).setVisibility(View.INVISIBLE);
        }
        // Series 3 always uses the plain search box and hides the tab bar completely, whatever the
        // branch above chose.
        if (AppInfo.quickCheckSeries(context, 3)) {
            isLoading = true;
            ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.topTabView).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current configuration, not the requested orientation.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Cancels any earlier timer, then redraws the background on the UI thread after 100 ms and
     * every 15000 ms after that. Each tick reads activityRef.
     */
    void startRefreshTimer() {
        cancelTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateBackground();
                    }
                });

            }
        }, 100, 15000);
    }

    /**
     * Switches the requested orientation. Before turning to landscape, it saves the current
     * topic's translated name under a preference key. Landscape also enters full screen and
     * re-arms the countdown end sequence, and portrait leaves full screen.
     */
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
        // requireNonNull throws if the activity has already been collected.
        Objects.requireNonNull(activityRef.get()).setRequestedOrientation(newDirection);
        if (newDirection != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((ActivityMain) activityRef.get()).exitFullScreen();
        } else {
            ((ActivityMain) activityRef.get()).enterFullScreen();
            countdownDone = false;
        }
    }
	/**
	 * Reloads all sentences except in the English app and the two language apps listed. The list
	 * is refreshed after the play bar has slid in, when the bar is enabled. For the default
	 * collection the topic is also cleared and the topic panel rebuilt.
	 */
	public void reloadSentences(){
		DebugLogger.pinThis("code còn chưa tối ưu");
		if(AppInfo.getLanguage().equals("english")) return;
		if(AppInfo.quickCheckApps(getContext(), new String[]{"vietnamese", "brazilian"})) return;

		LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
		SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {
			@Override public void takeAction(List<Sentence> sentences1) {
				try {
					// When the play bar is enabled, the list update waits for its slide-in
					// animation to end. The open and close gestures are then attached to slide the
					// bar out and back in.
					if(getArguments() != null && getArguments().getBoolean("intent extra show play controller", true)){
						playController.animation(true, rootView.findViewById(R.id.view_playController),
								R.anim.slide_in_from_bottom, 0, 0, new AnimationEndListener() {
									@Override public void onAnimationEnd() {
										updateSentenceList(sentences1, false, new ActionCallback() {
											@Override public void action(boolean isSuccess) {
												if(rootView == null) return;
												LoadingHelper.hideEmptyViewMessage(rootView);
											}
										});
										OpenCloseHelper.setOpenCloseListener(rootView, new ActionCallback() {
											@Override public void action(boolean isSuccess) {
												// The gestures can fire after release, so both the
												// animator and rootView are checked.
												if(playController == null || rootView == null) return;
												playController.animation(false, rootView.findViewById(R.id.view_playController), R.anim.slide_out_to_bottom, 700, 0, null);
											}
										}, new ActionCallback() {
											@Override public void action(boolean isSuccess) {
												if(playController == null || rootView == null) return;
												playController.animation(true, rootView.findViewById(R.id.view_playController), R.anim.slide_in_from_bottom, 0, 0, null);
											}
										});
									}
								});
					} else {
						// Without the play bar the list is updated at once.
						updateSentenceList(sentences1, false, new ActionCallback() {
							@Override public void action(boolean isSuccess) {
								if(rootView == null) return;
								LoadingHelper.hideEmptyViewMessage(rootView);
							}
						});
					}
				} catch (Exception e) {e.printStackTrace();}
			}
		}, null);

		DebugLog.d("UPDATETOPIC", currentTopic);
		// Only the default collection clears currentTopic2 and rebuilds the topic panel.
		if(currentTopic != null && currentTopic.equals("English Sentence Master Default 2000 Sentences")) {
			DebugLog.d("UPDATETOPIC", "updateTopic");
			this.currentTopic2 = null;
			topicManager.iniView(context, rootView.findViewById(R.id.view_topics_tags));
		} else {
			DebugLog.d("UPDATETOPIC", "no updateTopic");
		}
	}
	/**
	 * Closing takes two steps. If the box has text, the first press only clears it. A press on an
	 * empty box closes search, restores the tab bar (or hides the search area in single-tab series
	 * 1) and hides the filter button. Opening shows the box in place of the tab bar and turns the
	 * button into a close icon.
	 */
	public void toggleSearchView() {
		rootView.findViewById(R.id.btnFilter).setVisibility(View.VISIBLE);
		if (isSearching) {
			rootView.findViewById(R.id.tvCreateSearchTopic).setVisibility(View.GONE);
			if(!((EditText)rootView.findViewById(R.id.edtSearch2)).getText().toString().trim().isEmpty()){
				((AutoCompleteTextView)rootView.findViewById(R.id.edtSearch2)).setText("");
			} else {
				if(currentFilter > 1 || !AppInfo.quickCheckSeries(context, 1)) rootView.findViewById(R.id.topTabView).setVisibility(View.VISIBLE);
				else rootView.findViewById(R.id.viewSearch).setVisibility(View.GONE);

				rootView.findViewById(R.id.edtSearch2).setVisibility(View.INVISIBLE);
				((ImageView)rootView.findViewById(R.id.btnFilterImv)).setImageResource(R.drawable.ic_search_filled_50);
				isSearching = false;
				rootView.findViewById(R.id.btnFilter).setVisibility(View.GONE);
			}
		} else {
			rootView.findViewById(R.id.viewSearch).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.edtSearch2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.topTabView).setVisibility(View.INVISIBLE);

			((ImageView)rootView.findViewById(R.id.btnFilterImv)).setImageResource(R.drawable.ic_close_96);
			isSearching = true;
		}
	}
	/*-----------------------------------------------------------------NEW FILTER SENTENCES-----------------------------------------------------------------*/


	/*---------------------------------------------UPDATE TOPIC/TAG SELECTED BEHAVIORS---------------------------------------------*/
	public void applyTopics(ArrayList<TopicItem> list, ActionCallback onDone) {
		// Applies a topic selection to the list; only the first item's kind decides the path. Each
		// path fetches or filters, highlights the topic in the panel and redraws the play button
		// when the panel accepts it, runs onDone, and hands the displayed rows to the playlist
		// panel. In series 3 the "pin widget" link appears only for a bookmark kind.
		if(AppInfo.quickCheckSeries(context, 3)){
			if(list == null || list.isEmpty() || !list.get(0).kind.equals("bookmark"))
				rootView.findViewById(R.id.tvSentencePlaylistPinWidget).setVisibility(View.GONE);
			else {
				((TextView)rootView.findViewById(R.id.tvSentencePlaylistPinWidget)).setText("Pin bookmarked list");
				rootView.findViewById(R.id.tvSentencePlaylistPinWidget).setVisibility(View.VISIBLE);
			}
		}


		// Series 3 wraps onDone so the main activity's progress circles are redrawn after the
		// caller's own callback.
		if(AppInfo.quickCheckSeries(getContext(), 3)) {
			ActionCallback callback = onDone;
			onDone = new ActionCallback() {
				@Override public void action(boolean isSuccess) {
					if(callback != null) callback.action(isSuccess);
					((ActivityMain)requireActivity()).updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);
				}
			};
		}

		// In export mode the action buttons are re-translated; otherwise they are hidden.
		if(ExportSettings.exportingModeIsOn) actionButtons.updateActionButtonsTextLanguage(context);
		else actionButtons.hide();

		// onDone was reassigned above, so the inner classes below need this unchanged local copy.
		ActionCallback onDone_ = onDone;
		// An empty or null selection removes every filter. The adapter searches with no terms, the
		// playlist panel gets the result, and the saved topic playlist is cleared.
		if(list == null || list.isEmpty()){
			updateCirclePlayButton(null);
			sentenceAdapter.searchSentences(new ArrayList<>(), null, null);

			if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(),
					currentTopic.equals("English Sentence Master Default 2000 Sentences") ? "record sentence" : "standard sentence");
			PlayControlPanel.setSavedPlayListForPlayList_sentenceCollectionTopic(context, null, null, -1);

			if(AppInfo.quickCheckSeries(getContext(), 3)) ((ActivityMain)requireActivity()).updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);

			return;// return ở đây luôn
		}


		// Highlights are cleared and any scroll is stopped before the rows are swapped.
		sentenceAdapter.setHighlightWords(new ArrayList<>());
		getVisibleRecyclerView().stopScroll();



		// BOOKMARK
		if(list.get(0).kind.equals("bookmark")) {
			// Bookmarks load asynchronously, so the panel highlight, onDone and the playlist
			// hand-off happen in the load callback.
			loadBookmarkedSentences(new ActionCallback() {@Override public void action(boolean isSuccess) {
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(onDone_ != null) onDone_.action(false);
				if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
			}});
		}

		// REVIEW
		else if(list.get(0).kind.equals("smart review")) {
			// Smart review runs onDone only when loadReviewSentences reports true, but the
			// playlist panel is updated in any case.
			if(sentenceAdapter.loadReviewSentences() && onDone_ != null) onDone_.action(false);
			if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
		}
		else if(list.get(0).kind.equals("tag")) {
			// A tag topic loads that tag's sentences within the current collection.
			loadSentencesByTag(list.get(0).tagTopic, new ActionCallback() {@Override public void action(boolean isSuccess) {
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(onDone_ != null) onDone_.action(false);
				if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
			}});
		}
		else if(list.get(0).kind.equals("search sentence contain word kind")){
			// The tag text, in lower case, is the repository filter. Each result gets the tag as
			// its tempTopic before it is shown.
			LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
			SentenceRepository.getSentencesInBackground(context, false, sentences, list.get(0).tagTopic.toLowerCase(), null, new SentenceListCallback() {@Override public void takeAction(List<Sentence> sentences1) {
				for (Sentence sentence: sentences1) {sentence.tempTopic = list.get(0).tagTopic;}

				try {
					sentenceAdapter.displayedSentences = new ArrayList<>(sentences1);
					for (Sentence sentence: sentences1) {sentence.tempTopic = list.get(0).tagTopic;}
					sentenceAdapter.showAll = false;
					sentenceAdapter.setFilteredSentences(sentences1, list.get(0).tagTopic.toLowerCase());

					sentenceAdapter.refreshList();
					LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));

					if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
					if(onDone_ != null) onDone_.action(false);
					if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
				} catch (Exception e) {e.printStackTrace();}
			}}, null);
		}
		else if(list.get(0).kind.equals("default sentence devided into group")) {
			// Groups and predefined topics filter synchronously. The highlight and onDone happen
			// only when the filter reports true.
			if(sentenceAdapter.filterByTopics(list, null)){
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(onDone_ != null) onDone_.action(false);
			}
			if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
		}
		else if(list.get(0).kind.equals("predefined topic")) {
			if(sentenceAdapter.filterByTopics(list, null)){
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(onDone_ != null) onDone_.action(false);
			}
			if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
		}

		else if(list.get(0).kind.equals("ago")){
			LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
			// Time-range topics filter the adapter's full list rather than the sentences field.
			SentenceRepository.getAgoSentenceInBackground(context, list.get(0).tagTopic, sentenceAdapter.allSentences, new SentenceListCallback() {@Override public void takeAction(List<Sentence> filteredSentences) {
				for (Sentence sentence: filteredSentences) {sentence.tempTopic = list.get(0).tagTopic;}

				try {
					sentenceAdapter.displayedSentences = new ArrayList<>(filteredSentences);
					for (Sentence sentence: filteredSentences) {sentence.tempTopic = list.get(0).tagTopic;}
					sentenceAdapter.showAll = false;
					sentenceAdapter.setFilteredSentences(filteredSentences, list.get(0).tagTopic.toLowerCase());

					sentenceAdapter.refreshList();
					LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));

					if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
					if(onDone_ != null) onDone_.action(false);
					if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), "standard sentence");
				} catch (Exception e) {e.printStackTrace();}
			}});
		}

		// Any other kind: search sentences by the topic strings
		else {
			// Any other kind searches by the topic strings of the whole list. The loading view is
			// skipped once detached is set.
			ActionCallback done = new ActionCallback() {@Override public void action(boolean isSuccess) {
				if(topicManager.selectAndScrollToTopic(currentTopic2, list.get(0))) updateCirclePlayButton(list.get(0));
				if(dataManager != null) dataManager.assignServiceData(context, sentenceAdapter.getDisplayedSentences(), currentTopic.equals("English Sentence Master Default 2000 Sentences") ? "record sentence" : "standard sentence");
				if(onDone_ != null) onDone_.action(false);
			}};

			sentenceAdapter.searchSentences(TopicItem.getStrings(list), new AsyncCallback() {
				@Override public void onPreExecute() {if(detached) return; LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));}
				@Override public void onPostExecute() {if(detached) return; LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));}}, done);
		}
	}
	/**
	 * Applies the items without a completion callback.
	 */
	public void applyTopicsWithoutCallback(ArrayList<TopicItem> items) {applyTopics(items, null);}

	/*---------------------------------------------UPDATE TOPIC/TAG SELECTED BEHAVIORS---------------------------------------------*/

	/*---------------------------------------------CHANGE STANDARD SENTENCES---------------------------------------------*/
	public void selectSentenceCollection(String sentenceCollection, boolean isCallingFromTabView, ActionCallback actionCallback) {
		// Switches the collection. It hides the action bar, resets the topic selection, optionally
		// moves the tab highlight, records the name, starts the load and saves the name as the
		// playlist collection. The loads are asynchronous, so the name is saved before the data
		// arrives.
		actionButtons.hide();

		topicManager.resetSelected();
		currentTopic2 = null;
		if(isCallingFromTabView) menuHelper.updateSelectedTabPosRecycler(context, sentenceCollection);
		currentTopic = sentenceCollection;

		switch (sentenceCollection){
			case "English Sentence Master Default 2000 Sentences":
				sentences = null;
				PlayControlPanel.setSavedPlayListCategory(context, "All sentences");
				LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
				DebugLogger.pinThis("code còn chưa tối ưu");

				// For the default collection only series 4 and series 1 load anything here. Both
				// re-tag the topic panel, update the list and set playListCase to 1 before calling
				// actionCallback.
				if(AppInfo.quickCheckSeries(context, 4)) {
					Context context__ = context;
					SentenceRepository.getOriginalSentencesCollection(context__, false, null, FilterHelper.getSpecialFilter1(context__), new SentencesCallback() {
						@Override public void returnSentences(ArrayList<Sentence> sentences1) {
							// A result that arrives after release is dropped.
							if(detached) return;
							try {
								topicManager.updateTopicTag(TopicDialogHelper.getTopicForDialogSentencesPackage(context));
								updateSentenceList(sentences1, false, null);
								PlayControlPanel.playListCase = 1;
								if(actionCallback != null) actionCallback.action(false);
							} catch (Exception e) {e.printStackTrace();}
						}});
					PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Sentence Master Default 2000 Sentences");
				}

				if(AppInfo.quickCheckSeries(context, 1)) {
					SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {@Override public void takeAction(List<Sentence> sentences1) {
						try {
							topicManager.updateTopicTag(TopicDialogHelper.getTopicForDialogSentencesPackage(context));
							updateSentenceList(sentences1, false, null);
							PlayControlPanel.playListCase = 1;
							if(actionCallback != null) actionCallback.action(false);
						} catch (Exception e) {e.printStackTrace();}
					}}, null);
					PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Sentence Master Default 2000 Sentences");
				}
				break;
			// Named collections share loadSentenceCollection, and the saved collection name is
			// written right after the load starts.
			case "English Common Expressions 1": loadSentenceCollection("English Common Expressions 1", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Common Expressions 1"); break;
			case "English Common Expressions 2": loadSentenceCollection("English Common Expressions 2", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Common Expressions 2"); break;
			case "English Common Sentence Pattern": loadSentenceCollection("English Common Sentence Pattern", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "English Common Sentence Pattern"); break;
			case "2000 Commonly Used Sentences": loadSentenceCollection("2000 Commonly Used Sentences", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "2000 Commonly Used Sentences"); break;
			case "Your created sentences/phrases ": loadSentenceCollection("Your created sentences/phrases ", actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, "Your created sentences/phrases "); break;

			// Any other name is treated as a downloadable pack, with the same saving step.
			default:
				loadSentenceCollection(currentTopic, actionCallback);
				PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, currentTopic); break;
		}
	}

	/*---------------------------------------------CHANGE STANDARD SENTENCES---------------------------------------------*/

	/*---------------------------------------------RADIO BUTTON IN ACTION BUTTONS---------------------------------------------*/
	@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// Checking select-all passes -1 to toggleSelection and updates the count label. Unchecking
		// passes -2 and leaves the label as it is.
		if(compoundButton.getId() == R.id.radioButtonSelectAll){ // Select all
			if(b) {
				sentenceAdapter.toggleSelection(-1);
				((TextView)rootView.findViewById(R.id.tvMultiSelect1)).setText(sentenceAdapter.getSelectedPositions().size() + " selected");
			} else sentenceAdapter.toggleSelection(-2);

		}
	}
	/*---------------------------------------------RADIO BUTTON IN ACTION BUTTONS---------------------------------------------*/


    @Override
    public void onClick(View v) {
        // One dispatch for every view this fragment registered itself on.
        switch (v.getId()) {
            case R.id.tvAction:
                showSelectionMenu(1);
                break;
            case R.id.tvMore:
                showSelectionMenu(0);
                break;
            case R.id.view_MultiSelectIconClose:
                exitMultiSelect();
                break;
            case R.id.view_goPremium:
                startActivity(new Intent(context, ActivityPremium.class));
                break;
            case R.id.showbiz_tvNext:
                if (topicManager != null) {
                    topicManager.actionNextTopic();
                }
                break;
            case R.id.showbiz_tvLast:
                if (topicManager != null) {
                    topicManager.actionPreviousTopic();
                }
                break;
            // After the centring preference changes, the icon shows the other alignment and the
            // rows are redrawn.
            case R.id.iconSwitchGravity:
                PlayControlPanel.switchCentralize(context, new ActionCallback() {
                    @Override
                    public void action(boolean playAudio) {
                        ((ImageView) rootView.findViewById(R.id.iconSwitchGravity_imv))
                                .setImageResource(!PlayControlPanel.isCentralize(context) ? R.drawable.ic_align_center_64 : R.drawable.ic_left_align_64);
                        sentenceAdapter.restoreAll(false);
                    }
                });
                break;
            case R.id.iconShuffleAtSide:
                // Only the preference and icon change here; the toast asks the user to restart.
                AppPreferences.setShuffleData(context, !AppPreferences.isShuffleData(context));
                rootView.findViewById(R.id.iconShuffleAtSide_imv).setAlpha(AppPreferences.isShuffleData(context) ? 1f : 0.3f);
                ToastHelper.toast(context, "Let's restart the app", false);
                break;
            // Both the side and toolbar font buttons share these cases, with steps of -1 and +1.
            case R.id.iconDecreaseFont:
            case R.id.iconDecreaseFont2:
                FontSizeUtil.actionChangeTextSizeSentenceList(context, getActivity(), -1, new ActionCallback() {
                    @Override
                    public void action(boolean playAudio) {
                        sentenceAdapter.restoreAll(false);
                    }
                });
                break;
            case R.id.iconIncreaseFont:
            case R.id.iconIncreaseFont2:
                FontSizeUtil.actionChangeTextSizeSentenceList(context, getActivity(), 1, new ActionCallback() {
                    @Override
                    public void action(boolean playAudio) {
                        sentenceAdapter.restoreAll(false);
                    }
                });
                break;
            // Switches the playlist mode, redraws the icon and rows, and keeps the settings bar's
            // switch in step.
            case R.id.iconEye:
                AppPreferences.switchPlaylistMode(context);
                ((ImageView) rootView.findViewById(R.id.iconEyeImv)).setImageResource(AppPreferences.getPlaylistMode(context) == 2 ? R.drawable.ic_blind_64 : R.drawable.ic_eye_48);
                sentenceAdapter.restoreAll(false);
                if (actionButtons != null) {
                    actionButtons.updateSwitch();
                }
                break;
            // Builds a settings popup with ids 1 to 4; the dev-mode ad item uses id 14, which no
            // case handles.
            case R.id.iconSetting:
                ArrayList<ViewHelper.MenuItem2> menuItems = new ArrayList<>();
                menuItems.add(new ViewHelper.MenuItem2("Setting", -1, -1, Menu.NONE, 1, 1));
                menuItems.add(new ViewHelper.MenuItem2("Premium version", -1, -1, Menu.NONE, 2, 2));
                menuItems.add(new ViewHelper.MenuItem2("Check update", -1, -1, Menu.NONE, 3, 3));
                menuItems.add(new ViewHelper.MenuItem2("Contact", -1, -1, Menu.NONE, 4, 4));
                if (DevModeHelper.isOnDevMode(context)) {
                    menuItems.add(new ViewHelper.MenuItem2("Show ad", -1, -1, Menu.NONE, 14, 6));
                }

                ViewHelper.showMenu(v, getActivity(), menuItems == null || menuItems.isEmpty() ? null : menuItems
                        , R.menu.menu_empty, new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case 1:
                                        Intent i = new Intent(context, ActivityFragmentContainer.class);
                                        i.putExtra("intent extra fragment name", "FragmentSetting");
                                        i.putExtra("intent extra app tittle", "SETTING");
                                        startActivity(i);
                                        break;
                                    case 2:
                                        startActivityForResult(new Intent(context, ActivityPremium.class), 2);
                                        break;
                                    case 3:
                                        // Opens the app's store page, and falls back to the web
                                        // page when no store app can handle the market link.
                                        try {
                                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.sentences")));
                                        } catch (ActivityNotFoundException exc) {
                                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.sentences")));
                                        }
                                        break;
                                    case 4:
                                        BillingHelper.sendSuggestionEmail(context, getActivity());
                                        break;
                                }
                                return false;
                            }
                        });
                break;
            case R.id.iconSettingAtSide:
                // Dev mode offers a menu of developer tools. Otherwise it goes straight to the
                // settings screen, started for result 1.
                if (DevModeHelper.isOnDevMode(context)) {
                    DialogHelper.showCustomContextMenu(getActivity(), true,
                            "Go to setting", DevModeHelper.isOnDevMode(context) ? "Export screenshot" : null,
                            DevModeHelper.isOnDevMode(context) ? "Master mode" : null, DevModeHelper.isOnOtherMode(context, "enable fake series") ? "Fake series" : null,
                            null, -1, -1, -1, -1, -1, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    Intent i = new Intent(context, ActivityFragmentContainer.class);
                                    i.putExtra("intent extra fragment name", "FragmentSetting");
                                    i.putExtra("intent extra app tittle", "SETTING");
                                    Objects.requireNonNull((Activity) activityRef.get()).startActivityForResult(i, 1);
                                }
                            }, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    ((ActivityMain) Objects.requireNonNull((Activity) activityRef.get())).exportScreenshot();
                                }
                            }, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    startActivity(new Intent(context, ActivityMasterAction.class));
                                }
                            }, new ClickCallback() {
                                @Override
                                public void onClick() {
                                    // The fake series setting takes effect after a restart. Series
                                    // 1 also switches to theme 26.
                                    DialogHelper.showCustomContextMenu(getActivity(), true, "Series 1", "Series 3", "Series 4", null, null, -1, -1, -1, -1, -1, new ClickCallback() {
                                        @Override
                                        public void onClick() {
                                            DevModeHelper.setFakeAppSeries(context, 1);
                                            ThemeHelper.setTheme(context, 26, true);
                                            ToastHelper.toast(context, "Lets restart!", false);
                                        }
                                    }, new ClickCallback() {
                                        @Override
                                        public void onClick() {
                                            DevModeHelper.setFakeAppSeries(context, 3);
                                            ToastHelper.toast(context, "Lets restart!", false);
                                        }
                                    }, new ClickCallback() {
                                        @Override
                                        public void onClick() {
                                            DevModeHelper.setFakeAppSeries(context, 4);
                                            ToastHelper.toast(context, "Lets restart!", false);
                                        }
                                    }, null, null);
                                }
                            }, null);
                } else {
                    Intent i = new Intent(context, ActivityFragmentContainer.class);
                    i.putExtra("intent extra fragment name", "FragmentSetting");
                    i.putExtra("intent extra app tittle", "SETTING");
                    Objects.requireNonNull(activityRef.get()).startActivityForResult(i, 1);
                }
                break;
            case R.id.tvCreateSearchTopic:
                TopicPanel.CustomTopicStore.createCustomSearchTopic(context, getActivity(),
                        ((AutoCompleteTextView) rootView.findViewById(R.id.edtSearch2)).getText().toString(), new ActionCallback() {
                            @Override
                            public void action(boolean playAudio) {

                            }
                        });
                break;
            case R.id.btnCreateCustomData:
                // The wizard is created once and reused. Its finish callback stores the new
                // sentence and reloads the user collection.
                ActionCallback action = new ActionCallback() {
                    @Override
                    public void action(boolean done) {
                        if (customDataHelper == null) {
                            customDataHelper = new AddCustomSentenceWizard();
                        }
                        customDataHelper.startAddNewData(context, getActivity(),
                                rootView.findViewById(R.id.layout_create_custom_sentence), new CustomSentenceAddedCallback(SentenceListFragment.this)
                        );
                    }
                };
                // The reward placement for custom sentences counts uses in the same way as the ad
                // gate in showAdThenAction.
                String rewardPlacementId8 = "show_reward_custom_sen";
                // Show a rewarded ad once the counter reaches the configured step, otherwise just count this use
                if (AdUtils.getAdCounter(context, rewardPlacementId8) >= AdUtils.getAdsStepConfigFromBilling(context, rewardPlacementId8, -1)
                        && activityRef != null && getActivity() instanceof AdManager
                        && ((ActivityMain) activityRef.get()).rewardedAd.isLoaded() && AdUtils.isShowRewardAds(context, rewardPlacementId8)) {
                    ((AdManager) activityRef.get()).showRewardedAd(rewardPlacementId8, null, new ActionCallback() {
                        @Override
                        public void action(boolean playAudio) {
                            AdUtils.resetAdCounter(context, rewardPlacementId8);
                            action.action(true);
                        }
                    });
                } else {
                    // No ad due or none available: the use is counted and the wizard opens at
                    // once.
                    AdUtils.increaseAdCounter(context, rewardPlacementId8);
                    action.action(true);

                }

                break;
            case R.id.btnMoreCustomData:
                DialogHelper.showCustomContextMenu(getActivity(), true, "Back up data (save your data to cloud)", "Restore data (reload your data from cloud)",
                        DevModeHelper.isOnDevMode(context) ? "Show device's data" : null, null, null, -1, -1, -1, -1, -1, new ClickCallback() {
                            @Override
                            public void onClick() {
                                // Backup runs in two stages: startBackUp, and continueBackUp only
                                // when the first stage reports done. Either stage can show a
                                // sign-in snackbar, and both show the percentage in the progress
                                // circle.
                                ConnectivityChecker.startBackUp(context, fail -> {
                                    Snackbar snackbar = Snackbar.make(rootView, "Please sign in to sync data", Snackbar.LENGTH_LONG);
                                    snackbar.setAction("Sign in", new ClickCallbackSignIn(this));
                                    snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                                    snackbar.show();
                                }, percent -> LoadingHelper.showProgressStyle3_rotatingCircleWithProgress((Activity) activityRef.get(), ThemeHelper.isGradient(context), "" + percent + "%"), done -> {
                                    if (done) {
                                        ConnectivityChecker.continueBackUp(context, fail -> {
                                            Snackbar snackbar = Snackbar.make(rootView, "Please sign in to sync data", Snackbar.LENGTH_LONG);
                                            snackbar.setAction("Sign in", new ClickCallbackSignIn(this));
                                            snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                                            snackbar.show();
                                        }, percent -> {
                                            DebugLog.d("SyncData", "SyncData: " + percent + "%");
                                            LoadingHelper.showProgressStyle3_rotatingCircleWithProgress((Activity) activityRef.get(), ThemeHelper.isGradient(context), "" + percent + "%");
                                        }, finished -> LoadingHelper.hideProgressStyle3_rotatingCircleWithProgress((Activity) activityRef.get(), ThemeHelper.isGradient(context)));
                                    }
                                });
                            }
                        }, new ClickCallback() {
                            @Override
                            public void onClick() {
                                LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                // Restore shows the spinner, converts the cloud records to
                                // sentences, saves them locally and then shows them like a fresh
                                // load of the user collection. A null result only hides the
                                // spinner.
                                ConnectivityChecker.restoreData(context, new BooleanCallback() {
                                            @Override
                                            public void actionReturnBoo(boolean fail) {
                                                Snackbar snackbar = Snackbar.make(rootView, "Please sign in to sync data", Snackbar.LENGTH_LONG);
                                                snackbar.setAction("Sign in", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        startActivity(new Intent(context, FirebaseUIActivity.class));
                                                    }
                                                });
                                                snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                                                snackbar.show();
                                            }
                                        }, new ConnectivityChecker.DataCallback() {
                                            @Override
                                            public void onDataLoaded(ArrayList<CloudRecord> js) {
                                                LoadingHelper.hideProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                // A null record list ends the restore after the
                                                // spinner is hidden.
                                                if (js == null) {
                                                    return;
                                                }
                                                ArrayList<Sentence> sens = ConnectivityChecker.toSentences(context, js);
                                                ConnectivityChecker.saveLocalSentences(context, sens);
                                                dataManager.assignServiceData(context, sens, "standard sentence");
                                                resetSentenceList(sens);
                                                topicManager.updateTopicTag("Your created sentences/phrases ", sens, "predefined topic", new AsyncCallback() {
                                                    @Override
                                                    public void onPostExecute() {
                                                        if (detached) {
                                                            return;
                                                        }
                                                        LoadingHelper.hideProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                    }

                                                    @Override
                                                    public void onPreExecute() {
                                                        if (detached) {
                                                            return;
                                                        }
                                                        LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                    }
                                                }, new ActionCallback() {
                                                    @Override
                                                    public void action(boolean done) {
                                                        LoadingHelper.hideEmptyViewMessage(rootView);
                                                    }
                                                });
                                            }

                                        }, new ResultCallback() {
                                            @Override
                                            public void returnResult(String error) {
                                            }
                                        }
                                );
                            }
                        }, new ClickCallback() {
                            @Override
                            public void onClick() {
                                LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                // Dev-only view of the sentences stored on the device, shown the
                                // same way as a restore.
                                ConnectivityChecker.loadDeviceSentences(context, FilterHelper.getSpecialFilter1(context), false, new AsyncCallback() {
                                            @Override
                                            public void onPostExecute() {
                                                if (detached) {
                                                    return;
                                                }
                                                LoadingHelper.hideProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                            }

                                            @Override
                                            public void onPreExecute() {
                                                if (detached) {
                                                    return;
                                                }
                                                LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                            }
                                        }, new SentencesCallback() {
                                            @Override
                                            public void returnSentences(ArrayList<Sentence> sens) {
                                                if (detached) {
                                                    return;
                                                }
                                                dataManager.assignServiceData(context, sens, "standard sentence");
                                                resetSentenceList(sens);
                                                topicManager.updateTopicTag("Your created sentences/phrases ", sens, "predefined topic", new AsyncCallback() {
                                                    @Override
                                                    public void onPostExecute() {
                                                        if (detached) {
                                                            return;
                                                        }
                                                        LoadingHelper.hideProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                    }

                                                    @Override
                                                    public void onPreExecute() {
                                                        if (detached) {
                                                            return;
                                                        }
                                                        LoadingHelper.showProgressStyle3_rotatingCircle((Activity) activityRef.get());
                                                    }
                                                }, new ActionCallback() {
                                                    @Override
                                                    public void action(boolean done) {
                                                        LoadingHelper.hideEmptyViewMessage(rootView);
                                                    }
                                                });
                                            }
                                        }
                                );
                            }
                        }, null, null);
                break;
            // Switches the one-column preference and calls setupRecycler, which installs a new
            // layout manager with the updated column count.
            case R.id.iconColumn:
                AppPreferences.setOneColumn(context, !AppPreferences.oneColumn(context));
                setupRecycler();
                ((ImageView) rootView.findViewById(R.id.iconColumnImv)).setImageResource(AppPreferences.oneColumn(context) ? R.drawable.ic_one_column_true : R.drawable.ic_one_column_false);
                break;
            case R.id.btnFilter:
                toggleSearchView();
                break;
            // Opens the series 3 home screen, started for result 3.
            case R.id.iconCollection:
                Intent i2 = new Intent(context, ActivityFragmentContainer.class);
                i2.putExtra("intent extra fragment name", "FragmentSeries3Home");
                Objects.requireNonNull(activityRef.get()).startActivityForResult(i2, 3);
                break;
            case R.id.btnFilter2:
                // The filter button shows the menu as a list dialog.
                showMenu(v, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the application context instead of the activity, so helper calls made with it do
        // not hold the activity.
        this.context = getActivity().getApplicationContext();
        activityRef = new WeakReference<>(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sentence, container, false);

        // Flags are reset so that callbacks work again on a recreated view after an earlier
        // release.
        this.rootView = view;
        released = isDestroyed = destroyed = detached = false;

        // setupViews runs before setupPlaylistView, so the animator, text-to-speech helper and
        // topic panel exist before the bar's callbacks can fire. The receiver, sound player and
        // handler are created after that.
        setupViews();
        setupPlaylistView();
        createReceiver();

        this.pageTracker = new ScorePlayer();

        handler = new Handler();
        return view;
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The same release runs here and again in onDestroy.
        releaseResources();
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Home-screen widgets are refreshed and the background timer stops. The code shown here
        // does not restart the timer on resume.
        WidgetPlayGroupMenu.refreshWidgets(context);
        cancelTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver listens for a single action string on the local broadcast manager.
        activityTopic = LocalBroadcastManager.getInstance(context);
        activityTopic.registerReceiver(receiver,
                new IntentFilter("com.controlj.copame.backend.COPAService." + "REQUEST_PROCESSED"));

        // onStop cleared currentTopic2, so it is restored from the topic panel's current
        // selection.
        TopicPanel copame = this.topicManager;
        if (copame != null) {
            currentTopic2 = copame.currentSelectedGroupOrTopic;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (activityTopic != null) {
            // Unregistering here pairs with the registration in onStart.
            activityTopic.unregisterReceiver(receiver);
        }
        // Clearing the topic button also sets currentTopic2 to null, and onStart restores it.
        this.updateCirclePlayButton(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data loading starts once the view exists, with no end-of-animation listener.
        loadContent(null);
    }

    public void applyTag(int buttonId, String tag) {
        // Lets code outside this fragment run a filter-menu action by item id and title.
        handleMenuItem(buttonId, tag);
    }

    /**
     * Counts, for each pattern word, how many sentences contain it, ignoring case and trimming the
     * word. Words found in at least 3 sentences are kept and shown in alphabetical order. The
     * dialog's button shares the comma-separated word list.
     */
    private static class WordCountTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        private final WeakReference<Activity> activityRef;
        private final ArrayList<Sentence> sentences;
        private final ArrayList<String> words;
        TreeMap<String, Integer> wordCounts;

        public WordCountTask(WeakReference<Context> contextRef,
                             WeakReference<Activity> activityRef,
                             ArrayList<Sentence> sentences, ArrayList<String> words) {
            this.contextRef = contextRef;
            this.activityRef = activityRef;
            // The sentence list is copied, so later changes to the adapter's list do not affect
            // the background loop.
            this.sentences = new ArrayList<Sentence>(sentences);
            this.words = words;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            wordCounts = new TreeMap<>();
            for (String word : words) {
                int sentenceCount = 0;
                // A sentence counts once, however often the word appears in it. For example "go"
                // is counted once in "go and go".
                for (Sentence sentence : sentences)
                    if (sentence.getSentence(contextRef.get()) != null &&
                            sentence.getSentence(contextRef.get()).toLowerCase().contains(
                                    word.toLowerCase().trim()))
                        ++sentenceCount;
                // The threshold is 3: a word found in 2 sentences is dropped and one found in 3 is
                // kept.
                if (sentenceCount >= 3) wordCounts.put(word, sentenceCount);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Nothing is shown once the activity is gone.
            if (activityRef.get() == null) return;

            LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());

            // If no word reaches 3 sentences, both strings stay null and the dialog gets a null
            // message.
            String allWordsString = null;
            String description = null;
            for (String key : wordCounts.keySet()) {
                String str = key + " (" + wordCounts.get(key) + ")\n";
                if (allWordsString == null) allWordsString = str;
                else allWordsString += str;

                if (description == null) description = key;
                else description += ", " + key;
            }
            final String shareText = description;

            DialogHelper.showMessageDialog(activityRef.get(),
                    "Result", allWordsString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ShareUtils.actionSendTextToOtherApps(contextRef.get(), activityRef.get(), shareText);
                        }
                    });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The context reference was created from getActivity(), so the cast to Activity holds.
            LoadingHelper.showProgressStyle3_rotatingCircle((Activity) contextRef.get());
        }
    }

    /**
     * Runs the word count over the adapter's full list, using the common patterns from
     * PatternProvider.
     */
    public void startWordCount() {
        WordCountTask task = new WordCountTask(new WeakReference<Context>(getActivity()),
                new WeakReference<Activity>(getActivity()),
                sentenceAdapter.allSentences,
                PatternProvider.getSomeCommonlyPattern(context));
        task.execute();
    }

    /**
     * Lists every occurrence of a sentence text after its first. For example, a text that appears
     * three times is listed twice. The dialog's button closes it and shares the list.
     */
    public void showDuplicateSentences() {
        TreeMap<String, Integer> sentenceCounts = new TreeMap<>();
        ArrayList<Sentence> duplicatedSentenceArrays = new ArrayList<>();
        for (int i = 0; i < sentenceAdapter.allSentences.size(); ++i) {
            Sentence sentence = sentenceAdapter.allSentences.get(i);
            // Matching is on the exact sentenceContent string, so case or spacing differences
            // count as different sentences.
            if (sentenceCounts.containsKey(sentence.sentenceContent)) {
                sentenceCounts.put(sentence.sentenceContent, sentenceCounts.get(sentence.sentenceContent) + 1);
                duplicatedSentenceArrays.add(sentence);
            } else sentenceCounts.put(sentence.sentenceContent, 1);
        }
        String description = "";
        for (Sentence sentence : duplicatedSentenceArrays)
            description += "\n" + sentence.sentenceContent;
        final String duplicatesText = description;
        DialogHelper.showMessageDialog(getActivity(),
                "Duplicate sentences", description, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        ShareUtils.actionSendTextToOtherApps(context, getActivity(), duplicatesText);
                    }
                });
    }



    /**
     * Runs 2 seconds after a correct answer. If the sentence has reached the target for the
     * current tab, it tags the row by tab number (1 "Easy", 2 "Medium") and removes it, then
     * refreshes the counts and hides the quiz. In tab 3 no tag or removal happens, but the counts
     * still refresh.
     */
    private static class QuizCompletionRunnable implements Runnable {
        private WeakReference<SentenceAdapter> dataRef;
        private WeakReference<View> viewRef;
        private WeakReference<Context> contextRef;
        private WeakReference<Activity> activityRef;
        private WeakReference<SentenceListFragment> fragmentRef;
        private Sentence sentence;
        /**
         * mode holds the fragment's tab number, not the quiz mode string.
         */
        private int position, mode;

        public QuizCompletionRunnable(Sentence sentence, int position,
                                      Context context, View view, int mode,
                                      SentenceAdapter data,
                                      WeakReference<Activity> activityRef,
                                      WeakReference<SentenceListFragment> fragmentRef) {
            this.sentence = sentence;
            this.position = position;
            this.contextRef = new WeakReference<Context>(context);
            this.viewRef = new WeakReference<>(view);
            this.mode = mode;
            this.dataRef = new WeakReference<>(data);
            this.activityRef = activityRef;
            this.fragmentRef = fragmentRef;
        }

        /**
         * Called from releaseResources. The references become null, so run returns at its first
         * check.
         */
        public void clear() {
            this.sentence = null;
            this.contextRef = null;
            this.viewRef = null;
            this.dataRef = null;
            this.activityRef = null;
            this.fragmentRef = null;
        }

        @Override
        public void run() {
            // Exceptions from references that were collected in the meantime are caught and
            // printed.
            if (contextRef == null || contextRef.get() == null) return;
            try {
                // Once the sentence is fully practised, tag it by mode, refresh progress and hide the mini quiz
                if (ProgressTracker.getPercentageOfSentence(contextRef.get(), sentence, 2,
                        ProgressTracker.getDefaultPracticeTarget_S3(contextRef.get(),
                                NavTabHelper.currentTab)) >= 100f) {
                    switch (mode) {
                        case 1:
                            SentenceTagManager.actionSetTag(
                                    contextRef.get(), dataRef.get().getItem(position),
                                    "Easy");
                            dataRef.get().removeItem(position, 4);
                            fragmentRef.get().updateEmptyView(dataRef.get().displayedSentences);
                            break;
                        case 2:
                            SentenceTagManager.actionSetTag(
                                    contextRef.get(), dataRef.get().getItem(position),
                                    "Medium");
                            dataRef.get().removeItem(position, 4);
                            fragmentRef.get().updateEmptyView(dataRef.get().displayedSentences);
                            break;
                    }
                    ((ActivityMain) activityRef.get()).updateProgressCircles(
                            dataRef.get().allSentences, dataRef.get().reviewSentences);

                    viewRef.get().findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the sentence made in the custom-sentence wizard (sentence, translation, topic and the
     * two wrong translations) with the user's own sentences, then reloads that collection and the
     * saved topic, as after a deletion.
     */
    private static class CustomSentenceAddedCallback implements AddCustomSentenceWizard.FinishCallback {
        /**
         * Holds the fragment strongly while the wizard keeps this callback.
         */
        private final SentenceListFragment fragment;

        CustomSentenceAddedCallback(SentenceListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void actionFinishAddCustomSentence(String[] data) {
            // The sentence is stored first, and only in its callback are the collection and then
            // the saved topic reloaded.
            ConnectivityChecker.addCreatedSentence(fragment.context, data, new ActionCallback() {
                @Override
                public void action(boolean success) {
                    fragment.loadSentenceCollection("Your created sentences/phrases ", new ActionCallback() {
                        @Override
                        public void action(boolean done) {
                            fragment.loadSavedTopic(null);
                        }
                    });
                }
            });
        }
    }

    /**
     * Clears the tag of each sentence in sentences off the main thread, then runs callback on the
     * main thread. The caller fills sentences before execute.
     */
    private static class ClearTagTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        private final HashSet<Integer> sentenceIds;
        private final ArrayList<Sentence> sentences = new ArrayList<>();
        private ActionCallback callback;

        public ClearTagTask(WeakReference<Context> contextRef, HashSet<Integer> sentenceIds, ActionCallback callback) {
            this.contextRef = contextRef;
            this.sentenceIds = sentenceIds;
            this.callback = callback;
        }

        protected Void doInBackground(Void... params) {
            // An empty sentence list tags nothing, but the callback still runs.
            for (Sentence sentence : sentences) {
                // Clearing is done by setting the tag "No tag" on each sentence.
                SentenceTagManager.actionSetTag(contextRef.get(), sentence,
                        "No tag");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // callback must not be null, because it is called without a check.
            callback.action(false);
        }
    }

    /**
     * Receiver used by createReceiver. It forwards each broadcast to handlePlayerBroadcast while
     * the fragment is still reachable, and drops it otherwise.
     */
    private static class FragmentReceiver extends BroadcastReceiver {
        private final WeakReference<SentenceListFragment> fragmentRef;

        public FragmentReceiver(WeakReference<SentenceListFragment> ref) {
            this.fragmentRef = ref;
        }

        public void onReceive(Context context, Intent intent) {
            if (fragmentRef.get() != null) {
                fragmentRef.get().handlePlayerBroadcast(intent);
            }
        }
    }

    /**
     * Stops the sound player and then runs the callback with true. Each step is skipped if its
     * weak reference has already been cleared.
     */
    private static class PlaybackStopTask implements Runnable {
        private final WeakReference<ScorePlayer> playbackRef;
        private final WeakReference<ActionCallback> callbackRef;

        public PlaybackStopTask(ScorePlayer pageTracker, ActionCallback callback) {
            this.playbackRef = new WeakReference<>(pageTracker);
            this.callbackRef = new WeakReference<>(callback);
        }

        public void run() {
            if (playbackRef.get() != null) {
                playbackRef.get().stop();
            }
            if (callbackRef.get() != null) {
                callbackRef.get().action(true);
            }
        }
    }

}
