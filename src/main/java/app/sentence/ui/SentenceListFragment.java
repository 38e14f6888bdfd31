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

import b.p.a.a_2;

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

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ScorePlayer pageTracker;
    private int closeCount;
    private boolean isLoading;
    private boolean isDestroyed;
    private PlaybackPanel playbackController;
    private Sentence currentItem;
    private MiniQuizView adLoader;
    private TopicItem currentTopic2;
    Context context;
    private Timer refreshTimer;
    private View rootView;
    private PlayControlPanel dataManager;
    private int noteIndex = 0;
    private WeakReference<Activity> activityRef;
    public SentenceAdapter sentenceAdapter;
    private TtsHelper audioPlayer;
    private QuizCompletionRunnable autoMoveTask;
    private int currentFilter;
    private ViewAnimator playController;
    private TopicSelectDialog sentenceFilter;
    private Handler handler;
    private int[] colors;
    private GradientDrawable.Orientation gradientOrientation;
    private ArrayList<Sentence> filteredList;
    private AddCustomSentenceWizard customDataHelper;
    private ClearTagTask tagTask;
    private boolean countdownDone;
    public TopicPanel topicManager;
    private TopTabView menuHelper;
    private a_2 activityTopic;
    public PlaylistSettingView actionButtons;
    BroadcastReceiver receiver;
    private int pageNumber;
    private ActionCallback callback;
    private PlaybackStopTask pendingRunnable;
    /**
     * Static, so the value is shared by every instance of this fragment and stays set after one
     * instance is destroyed.
     */
    public static boolean multiSelectMode = false;
    private SentenceListLoader sentenceLoader;
    private ArrayList<Sentence> sentences;
    /**
     * Compared by exact text when the playlist kind is chosen, so renaming this default changes
     * that choice.
     */
    private String currentTopic = "English Sentence Master Default 2000 Sentences";
    private boolean isSearching = false;

    /**
     * Shows exactly one of the two lists and hides the other, so callers always get the visible
     * one. Both visibilities are set on every call, so switching the "test grid layout" flag at
     * runtime takes effect the next time this runs.
     */
    private RecyclerView getVisibleRecyclerView() {
        AppInfo.defineSeriesCode(context);
        // The "test grid layout" flag picks the second list whatever the series code is.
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
        // Outside series 3, a grid is used only when the test flag is on. That grid always uses
        // the full column count and ignores the one-column preference.
        if (DevModeHelper.isOnOtherMode(context, "test grid layout")) {
            return new StaggeredGridLayoutManager(Dimens.getColumn(context), StaggeredGridLayoutManager.VERTICAL);
        }
        // Every other case gets a plain vertical list.
        return new LinearLayoutManager(context);
    }

    /**
     * The context argument is not used. A position outside the adapter's list throws
     * IndexOutOfBoundsException.
     */
    private Sentence getSentenceAt(Context context, int position) {
        return sentenceAdapter.sentenceList.get(position);
    }

    /**
     * The test grid flag overrides the series code and reports mode 3, the same value series 3
     * uses for its grid.
     */
    private int getDisplayMode() {
        return DevModeHelper.isOnOtherMode(context, "test grid layout") ? 3 : AppInfo.defineSeriesCode(context);
    }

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

            // Runs after every edit, so each keystroke starts a new search. Only series 1, 3 and 4
            // search from here. Other series ignore typing in this box.
            public void afterTextChanged(Editable s) {
                int code = AppInfo.defineSeriesCode(context);
                if (code == 1 || code == 3 || code == 4) {
                    // The adapter may not be created yet while the view is being set up. Typing
                    // before then does nothing.
                    if (sentenceAdapter != null) {
                        // The whole box text is sent as a single search term, not split into
                        // words.
                        sentenceAdapter.searchSentences(new ArrayList(Arrays.asList(new String[]{s.toString()})), new AsyncCallback() {
                            @Override
                            public void onPreExecute() {
                                // Asynchronous callbacks can arrive after the fragment is
                                // destroyed. The flag keeps them from touching a view that no
                                // longer exists.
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
                                // A search result is not a topic, so the selected topic and the
                                // circle play button are reset.
                                topicManager.clearTopic();
                                updateCirclePlayButton(null);
                                if (dataManager != null) {
                                    dataManager.assignServiceData(context, sentenceAdapter.getCurrentList(),
                                            currentTopic.equals("English Sentence Master Default 2000 Sentences") ? "record sentence" : "standard sentence");
                                }
                                // Clears the saved topic playlist, with -1 as the position, so
                                // playback does not resume a topic the search replaced.
                                PlayControlPanel.setSavedPlayListForPlayList_sentenceCollectionTopic(context, null, null, -1);
                                // Only series 1 offers to turn the search into a topic. The result
                                // flag decides whether that button shows.
                                if (AppInfo.quickCheckSeries(context, 1)) {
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
     * Builds the play controls and the playlist settings panel, then registers this fragment as
     * the click listener for the toolbar, side and custom data buttons.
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
                        sentenceAdapter.refresh();
                    }

                    @Override
                    public void actionChangeFont(boolean increase) {
                        FontSizeUtil.actionChangeTextSizeSentenceList(context, getActivity(), increase ? 1 : -1,
                                new ActionCallback() {
                                    @Override
                                    public void action(boolean result) {
                                        sentenceAdapter.refresh();
                                    }
                                });
                    }

                    @Override
                    public void actionOpenThemeView() {
                        if (getActivity() instanceof ActivityMain) {
                            ((ActivityMain) getActivity()).showThemeTool();
                        }
                    }

                    // Practice and flashcards open only after the ad step calls back. The mini
                    // test below starts directly without it.
                    @Override
                    public void actionStartPractice(final String topicName) {
                        DebugLog.d("IntentHelper", "actionStartPractice: " + currentTopic2);
                        showAdThenAction(new ActionCallback() {
                            @Override
                            public void action(boolean result) {
                                DebugLog.d("startATopic", "prepareIntent");
                                // Practice uses the panel's own sentence list, while the mini test
                                // uses the adapter's list and selection.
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
                                Intent intent = IntentBuilder.putExtra_forPracticeSituation_Flashcard(context, currentTopic,
                                        actionButtons.sentences, sentenceAdapter.selection, currentTopic2);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void actionStartMniTest() {
                        IntentBuilder.putExtra_forMiniTestSituation_MiniTest(context, currentTopic,
                                sentenceAdapter.sentenceList, sentenceAdapter.selection, currentTopic2,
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
                        // Passes the saved playlist topic name, so practice can start from the
                        // last saved playlist and not the topic currently shown.
                        actionButtons.openPractice(currentTopic,
                                PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_nameOnly(context),
                                sentenceAdapter.sentenceList);
                    }
                },
                new ActionCallback() {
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
        // These font and gravity buttons are missing from some layouts, so they are checked for
        // null before use.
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
        // Only series 3 lets the panel open and close. The two callbacks show and hide the main
        // bottom bar, and they do nothing when the host is not ActivityMain.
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
        // A long press on the mini quiz check stores a flag and the current note index, then asks
        // the activity for a screenshot.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.icCheck).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PrefsStore.setBoolean(getContext(), "s3 mini quiz", true);
                PrefsStore.setInt(getContext(), "s3 mini quiz sentence id", noteIndex);
                ((ActivityMain) Objects.requireNonNull(activityRef.get())).exportScreenshot();
                // Returning false leaves the long press unconsumed, so a normal click handler on
                // the view can still fire.
                return false;
            }
        });
    }

    private void createReceiver() {
        // The receiver holds the fragment only weakly, so a registration left in place does not
        // keep a destroyed fragment in memory.
        receiver = new FragmentReceiver(new WeakReference<>(this));
    }

    /**
     * Resets the tag of each given sentence to "No tag" off the main thread, then calls back on
     * the main thread. It is static and holds the context weakly so it does not keep the fragment
     * alive.
     */
    private static class ClearTagTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        private final HashSet<Integer> sentenceIds;
        private ActionCallback callback;

        public ClearTagTask(WeakReference<Context> contextRef, HashSet<Integer> sentenceIds, ActionCallback callback) {
            this.contextRef = contextRef;
            this.sentenceIds = sentenceIds;
            this.callback = callback;
        }

        protected Void doInBackground(Void... params) {
            // An empty id set tags nothing, but the callback still runs. Ids are turned into
            // strings to look the sentences up.
            for (int id : sentenceIds) {
                SentenceTagManager.actionSetTag(contextRef.get(), SentenceRepository.findSentence("" + id),
                        "No tag");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // Always reports false. The callback is required, and a null one would throw here.
            callback.action(false);
        }
    }

    /**
     * Forwards player broadcasts to the fragment while it is still reachable. Broadcasts that
     * arrive after the fragment is collected are dropped.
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
     * Stops the player and then reports true. Both are held weakly, so the task never keeps them
     * alive.
     */
    private static class PlaybackStopTask implements Runnable {
        private final WeakReference<ScorePlayer> playbackRef;
        private final WeakReference<ActionCallback> callbackRef;

        public PlaybackStopTask(ScorePlayer pageTracker, ActionCallback callback) {
            this.playbackRef = new WeakReference<>(pageTracker);
            this.callbackRef = new WeakReference<>(callback);
        }

        /**
         * Each step is skipped on its own when its target is gone. A callback with no other
         * reference can be collected before this runs, and then it is never called.
         */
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
