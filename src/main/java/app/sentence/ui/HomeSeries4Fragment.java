/*
 * Shows the series-4 home screen: a header naming the current sentence collection, a list of
 * topics built from that collection's sentences, and a background gradient that a timer animates
 * again and again. refreshCollection picks the collection code from preferences, fills the headers
 * and calls loadTopics. loadTopics fetches sentences from the source that matches the code, has
 * TopicPanel group them into TopicItem rows and passes the rows to TopicAdapter. collectionCode is
 * the shared state: the collection dialog, loadTopics, fetchSentences and startPracticeSession all
 * read or write it. Starting a practice saves the topic as the recent one and launches an activity
 * with request code 1; a successful result reloads the collection.
 */
package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import app.callback.AsyncCallback;
import app.callback.ListDialogCallback;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.callback.SentenceListCallback;
import app.callbacks.SentencesCallback;
import app.callback.TopicsCallback;
import app.model.Sentence;
import app.model.TopicItem;
import app.quiz.CommonSentenceSource;
import app.quiz.DefaultSentenceLoader;
import app.quiz.Expressions1Source;
import app.quiz.PackSentenceSource;
import app.quiz.SentencePatternSource;
import app.ui.AdUtils;
import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.BottomView;
import app.ui.DialogHelper;
import app.ui.DebugLog;
import app.ui.DrawableUtils;
import app.ui.ExportSettings;
import app.ui.FilterHelper;
import app.ui.FirebaseConfigHelper;
import app.ui.ThemeHelper;
import app.ui.IntentBuilder;
import app.ui.LoadingHelper;
import app.ui.ProgressTracker;
import app.ui.ResourceTranslator;
import app.ui.SentenceFilters;
import app.ui.SentenceRepository;
import app.ui.PrefsStore;
import app.ui.ToastHelper;
import app.ui.TopicPanel;
import app.ui.TextEffectFactory;
import app.ui.TtsHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lifecycle order: onCreateView builds the views and starts the background timer, onViewCreated
 * loads the collection, onPause cancels the timer and onDestroy releases the text-to-speech
 * helper.
 */
public class HomeSeries4Fragment extends Fragment {

    private View rootView;
    /**
     * Null when no background animation is scheduled. At most one timer exists at a time, because
     * startRefreshTimer cancels the previous one before creating a new one.
     */
    private Timer refreshTimer;
    /**
     * Created with an empty list in setupRecyclerView; every branch of loadTopics replaces its
     * contents through setTopics.
     */
    private TopicAdapter topicAdapter;
    /**
     * Created once in setupViews and reused by showBottomView for every topic that is opened.
     */
    private BottomView bottomView;
    /**
     * Start colours for the next gradient animation. Null until the first animateBackground call;
     * after that it holds the colours the last animation ended on.
     */
    private int[] gradientColors;
    /**
     * Orientation returned by the last animation and passed into the next one; null on the first
     * run.
     */
    private GradientDrawable.Orientation gradientOrientation;
    /**
     * Created in onCreateView and shut down in onDestroy; the bottom sheet uses it to read
     * sentences aloud.
     */
    TtsHelper ttsSpeaker;
    /**
     * Untranslated collection key that selects the data source in loadTopics and fetchSentences.
     * refreshCollection replaces this initial value before the first load, and the collection
     * dialog changes it later.
     */
    String collectionCode = "English Common Expressions 1";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate first, because every setup helper below looks up its views through rootView.
        rootView = inflater.inflate(R.layout.fragment_home_series4, container, false);
        // setupViews also creates bottomView and starts the background timer, so it must run after
        // inflation and before anything opens the bottom sheet.
        setupViews();
        setupClickListeners();
        // The adapter starts empty; topics arrive later from the loadTopics call that
        // onViewCreated triggers.
        setupRecyclerView();
        // Created last because it is only needed once a sentence is played from the bottom sheet.
        ttsSpeaker = new TtsHelper(getActivity());
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the timer here stops the TimerTask from calling requireActivity while the
        // fragment is paused; requireActivity would throw once the fragment is detached.
        stopRefreshTimer();
    }


    /**
     * Schedules animateBackground on a java.util.Timer: the first run comes after 100 ms, then one
     * every 15000 ms. It does nothing while export mode is on.
     */
    private void startRefreshTimer() {
        if (ExportSettings.exportingModeIsOn) return;
        // Cancel any earlier timer so that repeated calls never leave two timers animating the
        // same view.
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's background thread, so the animation is posted to
                // the UI thread. Below API level KitKat, no tick animates anything.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    requireActivity().runOnUiThread(() -> animateBackground());
                }
            }
        }, 100, 15000);
    }

    /**
     * Opens the bottom sheet for one topic with a single action button whose label follows
     * progress: exactly 0 gives "Start to learn", 100 or more gives "Start again", and anything in
     * between (say 40) gives "Continue". The caller's client is wrapped, so the sheet closes
     * before that client's takeAction runs. Sentence playback is handled here through the shared
     * TTS helper.
     */
    final void showBottomView(String title, String subtitle, String detail, float progress, ArrayList<Sentence> sentences, int value, BottomView.BottomViewClient client) {

        String[] btnNames;
        // Exact float comparison: a progress of 0.5 already counts as started and gets "Continue".
        if (progress == 0) {

            btnNames = new String[]{ResourceTranslator.createTranslate(getActivity(), "Start to learn")};
        } else {
            if (progress >= 100) {
                btnNames = new String[]{ResourceTranslator.createTranslate(getActivity(), "Start again")};

            } else {
                btnNames = new String[]{ResourceTranslator.createTranslate(getActivity(), "Continue")};
            }
        }
        // The label is translated before it is passed in. The caller's client is not handed to the
        // sheet directly; the wrapper below adds closing and playback.
        bottomView.show(title, sentences, subtitle, detail, progress,
                btnNames, new BottomView.BottomViewClient() {
                    @Override
                    public void takeAction(int value, String keyValue) {
                        // Close first, so the sheet is gone before the caller's action runs, since
                        // that action may open another screen.
                        bottomView.closeView();
                        if (client != null) {
                            client.takeAction(value, keyValue);
                        }
                    }

                    @Override
                    public void actionPlayTTS(Sentence item) {
                        // Speaks the sentence's content text through the helper created in
                        // onCreateView.
                        ttsSpeaker.speakOut(item.sentenceContent, null, new ActionCallback() {
                            @Override
                            public void action(boolean doWhatever) {
                                requireActivity().runOnUiThread(() -> {
                                });

                            }
                        });
                        // When the feature_download_audio_file config flag is on and the user has
                        // not chosen TTS-only playback, a translated download-error toast is
                        // posted to the UI thread after speech is requested.
                        if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {
                            if (!AppSettings.getAppSetting(getActivity(), "pref key play sentence by TTS only", false)) {
                                // getActivity returns null once the fragment is detached; the
                                // toast is skipped in that case instead of posting to a missing
                                // activity.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(() -> {
                                        ToastHelper.toast(getActivity(), ResourceTranslator.createTranslateByID(getActivity(), R.string.downloadErrorMessage), true);
                                    });

                                }
                            }
                        }

                    }
                });

    }

    /**
     * Can be called repeatedly. Clearing the field lets startRefreshTimer and later calls tell a
     * cancelled timer from a running one.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Runs callback after an optional ad. AdUtils chooses which ad kind applies from the two keys.
     * Each key has a persisted counter that is compared with a step value: below the step, the
     * counter is incremented and callback runs at once; at or above it, the ad is shown first. For
     * example, with a step of 3, counters 0, 1 and 2 each run at once, and the fourth call, at
     * counter 3, shows the ad. Any other returned value runs callback directly.
     */
    final void checkAdThenRun(ActionCallback callback) {

        AdUtils.getIntAdsKindDeciderInterstitialAdsOrRewardAds(getActivity(),
                new String[]{"show_inters_start1", "reward_start1"}, new ReturnStringListener() {
                    @Override
                    public void actionReturnInt(String value) {
                        switch (value) {
                            case "show_inters_start1": {
                                // Counter and step are read per key; the step comes from AdUtils,
                                // with -1 as the fallback passed in.
                                if (AdUtils.getAdCounter(getActivity(), "show_inters_start1") >= AdUtils.getAdsStepConfigFromBilling(getActivity(), "show_inters_start1", -1)) {

                                    if (getActivity() != null) {
                                        ((ActivityMain) getActivity()).showAdThenAction(true, "show_inters_start1", null, new ActionCallback() {
                                            @Override
                                            public void action(boolean doWhatever) {
                                                // The interstitial counter is reset only after the
                                                // ad flow finishes, and callback then always runs
                                                // with true, whatever the flow reports.
                                                AdUtils.resetAdCounter(getActivity(), "show_inters_start1");
                                                if (callback != null) {
                                                    callback.action(true);
                                                }
                                            }
                                        });
                                    }


                                } else {

                                    // Below the step: count this start and run the action without
                                    // an ad.
                                    AdUtils.increaseAdCounter(getActivity(), "show_inters_start1");
                                    if (callback != null) {
                                        callback.action(true);
                                    }


                                }
                            }
                            break;
                            case "reward_start1": {
                                if (AdUtils.getAdCounter(getActivity(), "reward_start1") >= AdUtils.getAdsStepConfigFromBilling(getActivity(), "reward_start1", -1)) {

                                    // Unlike the interstitial branch, the reward counter is reset
                                    // before the ad is shown.
                                    AdUtils.resetAdCounter(getActivity(), "reward_start1");
                                    if (getActivity() != null) {
                                        ((ActivityMain) getActivity()).showRewardAdThenAction("reward_start1", null, new ActionCallback() {
                                            @Override
                                            public void action(boolean doWhatever) {
                                                // For the reward ad, callback runs only when the ad
                                                // flow reports true; on false, the caller's action
                                                // does not run.
                                                if (doWhatever) {
                                                    if (callback != null) {
                                                        callback.action(true);
                                                    }

                                                }

                                            }
                                        });

                                    }


                                } else {

                                    AdUtils.increaseAdCounter(getActivity(), "reward_start1");
                                    if (callback != null) {
                                        callback.action(true);
                                    }


                                }
                            }
                            break;
                            // Any value other than the two keys skips counters and ads entirely.
                            default: {
                                if (callback != null) {
                                    callback.action(true);
                                }
                            }
                        }
                    }
                });

    }


    /**
     * Builds the fragment with no arguments Bundle, so all state comes from preferences when the
     * view is created.
     */
    public static Fragment newInstance() {
        return new HomeSeries4Fragment();
    }

    private void setupViews() {
        // The bottom sheet is hosted in the layout_empty_for_instant_using container of this
        // fragment's layout.
        bottomView = BottomView.getBottomView_StartToLearnEwaStyle(getActivity(), rootView.findViewById(R.id.layout_empty_for_instant_using));
        rootView.findViewById(R.id.viewScoreInfoAtTop).setVisibility(View.VISIBLE);
        // Starts the gradient timer as soon as the views exist; the first tick comes 100 ms later.
        startRefreshTimer();
        // The star animation layer appears only when the star-background preference is set; the
        // default is off.
        if (PrefsStore.getBoolean(getActivity(), "pref key star background", false)) {
            rootView.findViewById(R.id.view_starAnimation).setVisibility(View.VISIBLE);
        }
        // The tests panel gets a transparent background here, overriding whatever the layout sets.
        rootView.findViewById(R.id.view_tests).setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void setupClickListeners() {
        rootView.findViewById(R.id.tvHead1).setOnClickListener(v -> {

        });
        rootView.findViewById(R.id.icon_menu).setOnClickListener(v -> {

            // The tabs are display strings, so the loop compares the translated current code with
            // each one. If several match, the last index wins; if none match, the first entry is
            // marked as current.
            final String[] collections = FilterHelper.getPackageTabsForFragmentSentence2(getContext());
            int current = 0;
            for (int i = 0; i < collections.length; i++) {
                if (ResourceTranslator.createTranslate(getActivity(), collectionCode).equals(collections[i])) {
                    current = i;
                }
            }
            // The current entry gets the open-book drawable and every other entry the closed book;
            // the array has entries for four positions.
            int[] icon = {
                    current == 0 ? R.drawable.ic_open_book : R.drawable.ic_book_512,
                    current == 1 ? R.drawable.ic_open_book : R.drawable.ic_book_512,
                    current == 2 ? R.drawable.ic_open_book : R.drawable.ic_book_512,
                    current == 3 ? R.drawable.ic_open_book : R.drawable.ic_book_512,

            };

            DialogHelper.showCustomListDialog(getActivity(), ResourceTranslator.createTranslateByID(getActivity(), R.string.selectACollection),
                    collections,
                    null, icon,
                    null, null, current, new ListDialogCallback() {
                        @Override
                        public void action(DialogInterface dialog, String[] items, int position) {
                            // The dialog shows translated names, so the choice is mapped back to
                            // its untranslated code before loadTopics uses it as a key.
                            collectionCode = ResourceTranslator.getOrigin(getActivity(), collections[position]);
                            // Saved under the same key that refreshCollection reads, so the choice
                            // is kept on the next refresh.
                            PrefsStore.setString(getActivity(), "pref key saved collection code series 4", collectionCode);
                            // Passing null means nothing runs after the new topics are set.
                            loadTopics(null);

                        }
                    }, null, null);

        });

    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // A vertical LinearLayoutManager, so topics are shown one per row in collection order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        topicAdapter = new TopicAdapter(getActivity(), new ArrayList<>(), new TopicSelectListener(this));
        recyclerView.setAdapter(topicAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load runs here, after the view exists, because refreshCollection writes to the
        // header views and the adapter. The loading text is hidden once the topics are set.
        refreshCollection(new ActionCallback() {
            @Override
            public void action(boolean doWhatever) {
                setLoadingVisible(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one startPracticeSession uses. Only a successful result reloads
        // the list; a cancelled practice leaves it as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshCollection(new ActionCallback() {
                @Override
                public void action(boolean doWhatever) {
                    setLoadingVisible(false);
                }
            });
        }
    }

    /**
     * Shows the loading text, sets collectionCode from preferences with a language-dependent
     * default, fills both header lines and loads the topics. callback is passed through to
     * loadTopics and runs once the topics are set.
     */
    public void refreshCollection(ActionCallback callback) {
        setLoadingVisible(true);
        String headText;
        // The default collection depends on which language data is bundled with the app
        if (AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "english", null)
                || !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "french", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "german", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "italian", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "japanese", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "korean", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "chinese", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "turkish", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "russian", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "dutch", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "danish", null)
                && !AppInfo.quickCheckSeriesAndAppAndJsonData(getContext(), 4, "portuguese", null)) {
            // Because && binds tighter than ||, this branch is taken when English data is present
            // or when none of the other eleven languages is. An app with only German data goes to
            // the else branch. Here the first header shows the collection code itself.
            collectionCode = PrefsStore.getString(getActivity(), "pref key saved collection code series 4", "English Sentence Master Default 2000 Sentences");
            headText = collectionCode;
        } else {
            // Otherwise the saved code defaults to English Common Expressions 1 and the first
            // header shows the app name.
            collectionCode = PrefsStore.getString(getActivity(), "pref key saved collection code series 4", "English Common Expressions 1");
            headText = getResources().getString(R.string.app_name);
        }
        ((TextView) rootView.findViewById(R.id.tvHead1)).setText(headText);
        ((TextView) rootView.findViewById(R.id.tvHead2)).setText(ResourceTranslator.createTranslate(getActivity(), collectionCode));
        // Loading starts only after collectionCode is set, since loadTopics switches on it;
        // tvHead2 shows the translated code while the field keeps the untranslated key.
        loadTopics(callback);
    }

    /**
     * Animates the gradient of the view with id layout from the current start colours to a target
     * pair over 2000 ms. It then stores what DrawableUtils returns, so the next tick starts from
     * there.
     */
    private void animateBackground() {
        int[] colorTo;
        // Outside series 4, the target is the theme's two gradient colours, and on the first call
        // the start colours are the same as the target.
        if (AppInfo.defineSeriesCode(getActivity()) != 4) {
            colorTo = new int[]{
                    getActivity().getResources().getColor(ThemeHelper.getCurrentThemeColorModel(getActivity()).gradientColors[0]),
                    getActivity().getResources().getColor(ThemeHelper.getCurrentThemeColorModel(getActivity()).gradientColors[1])
            };
            if (gradientColors == null) {
                gradientColors = colorTo;
            }
        } else {
            // In series 4, the start colours are filled on the first call, and every tick fetches
            // a new target pair from DrawableUtils with -1.
            if (gradientColors == null) {
                gradientColors = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(getActivity(), -1);
            }
            colorTo = DrawableUtils.getBackgroundDropStyleCoupleColors_series4(getActivity(), -1);

        }

        DrawableUtils.GradientColors result = DrawableUtils.animateBackgroundGradient(rootView.findViewById(R.id.layout), gradientColors, colorTo, 2000, gradientOrientation, null);
        // Keeping the returned colours and orientation is what links the ticks; without it, every
        // tick would start again from the first colours.
        gradientColors = result.getColor();
        gradientOrientation = result.getOrient();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy without onCreateView having run, since the helper is
        // created there.
        if (ttsSpeaker != null) {
            ttsSpeaker.shutDown();
        }
    }

    /**
     * Fetches every sentence of the current collection, turns the sentences into topics through
     * TopicPanel, replaces the adapter's list and then calls callback with false. The five named
     * collections each have their own source. Any other code is loaded from PackSentenceSource by
     * collection code.
     */
    public void loadTopics(ActionCallback callback) {
        switch (collectionCode) {
            case "English Sentence Master Default 2000 Sentences":
                // This branch shows the loading view itself and hides it in the topics callback,
                // because the repository call takes no AsyncCallback.
                LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                SentenceRepository.getSentencesInBackground(getActivity(), false, null, "all, no filter", "All sentences", new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentenceArrayList) {
                        // The grouping mode passed to TopicPanel depends on the app language:
                        // English uses the content-search mode, and every other language uses the
                        // mode named for groups of ten spread alphabetically.
                        switch (AppInfo.getLanguage()) {
                            case "english": {
                                // A copy is passed because TopicPanel takes an ArrayList while the
                                // repository returns a List.
                                TopicPanel.getTopicTAgsFromSentence(getActivity(), collectionCode, new ArrayList<>(sentenceArrayList), "search in sentence content", false, true, new TopicsCallback() {
                                    @Override
                                    public void returnTopics(String tag, ArrayList<TopicItem> topics) {
                                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                                        topicAdapter.setTopics(topics);
                                        if (callback != null) {
                                            callback.action(false);
                                        }
                                    }
                                });

                            }
                            break;

                            default: {
                                TopicPanel.getTopicTAgsFromSentence(getActivity(), collectionCode, new ArrayList<>(sentenceArrayList), "devide to 10 items each group and spread alphabet ", false, true, new TopicsCallback() {
                                    @Override
                                    public void returnTopics(String tag, ArrayList<TopicItem> topics) {
                                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                                        topicAdapter.setTopics(topics);
                                        if (callback != null) {
                                            callback.action(false);
                                        }
                                    }
                                });
                            }
                            break;
                        }
                    }
                }, null);
                break;
            case "2000 Commonly Used Sentences":
                // For these fixed collections, the fetch's AsyncCallback shows the loading view
                // before the work and hides it after. Topics are then built in the "predefined
                // topic" mode.
                CommonSentenceSource.fetchAll(getActivity(), null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentenceArrayList) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), collectionCode, sentenceArrayList, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String tag, ArrayList<TopicItem> topics) {

                                topicAdapter.setTopics(topics);
                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                    }
                });
                break;
            case "English Common Expressions 2":
                DefaultSentenceLoader.fetchAll(getActivity(), null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentenceArrayList) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), collectionCode, sentenceArrayList, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String tag, ArrayList<TopicItem> topics) {

                                topicAdapter.setTopics(topics);
                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                    }
                });
                break;
            case "English Common Sentence Pattern":
                SentencePatternSource.fetchAll(getActivity(), null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentenceArrayList) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), collectionCode, sentenceArrayList, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String tag, ArrayList<TopicItem> topics) {
                                // Each topic tag is written to the debug log before the list is
                                // shown.
                                for (TopicItem topic : topics) {
                                    DebugLog.d("adfasfd", topic.tagTopic);
                                }

                                topicAdapter.setTopics(topics);
                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                    }
                });
                break;
            case "English Common Expressions 1":
                Expressions1Source.fetchAll(getActivity(), null, false, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentenceArrayList) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), collectionCode, sentenceArrayList, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String tag, ArrayList<TopicItem> topics) {

                                topicAdapter.setTopics(topics);
                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                    }
                });
                break;
            default:
                // Pack collections are fetched with empty completion and progress listeners, so no
                // loading view is shown for them in this method.
                PackSentenceSource.fetchByCollection(getActivity(), collectionCode, null, false, new ActionCallback() {
                    @Override
                    public void action(boolean doWhatever) {

                    }
                }, null, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentenceArrayList) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), collectionCode, sentenceArrayList, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String tag, ArrayList<TopicItem> topics) {

                                topicAdapter.setTopics(topics);
                                if (callback != null) {
                                    callback.action(false);
                                }
                            }
                        });
                    }
                }, new ProgressListener() {
                    @Override
                    public void updateProgress(int progress) {

                    }
                });
                break;
        }
    }

    /**
     * Holds only the item root; the bind code looks up each child by id on every bind.
     */
    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    /**
     * Row 0 also carries the recent-practice panel (view_1) above its normal topic row (view_2);
     * every other row shows only view_2. The adapter always keeps its own copy of the list, so
     * later changes to the caller's list do not reach it.
     */
    static class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {
        private ArrayList<TopicItem> topics;
        private TopicActionListener listener;
        private final Context context;

        public TopicAdapter(Context injectedActivity, ArrayList<TopicItem> topics, TopicActionListener listener) {
            // Copying separates the adapter from the list that was passed in.
            this.topics = new ArrayList<>(topics);
            context = injectedActivity;
            this.listener = listener;
        }

        /**
         * Row taps and the continue button call onItemClick, and the expand icon calls
         * onExpandClick; both receive a position and that topic.
         */
        interface TopicActionListener {
            void onItemClick(int position, TopicItem topic);

            void onExpandClick(int position, TopicItem topic);
        }

        @NonNull
        @Override
        public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_list_item_15, parent, false);
            return new TopicViewHolder(itemView);
        }

        /**
         * Index of the recent topic parsed in bindRecentPractice, or -1 when there is none. The
         * continue button's listener reads this field when it is tapped, not when the row is
         * bound.
         */
        private int selectedIndex = -1;

        /**
         * Reads the saved recent topic, which startPracticeSession stores as tag-kind-value, and
         * takes the third dash-separated part as the topic index: "Greetings-2-3" gives 3. A
         * missing value, too few parts or a non-number leaves -1, and view_1 stays hidden. An
         * index past the end of the list falls back to topic 0; only row 0 calls this method, so
         * topic 0 exists.
         */
        private void bindRecentPractice(TopicViewHolder holder, Context context) {
            holder.rootView.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
            holder.rootView.findViewById(R.id.view_1).setVisibility(View.GONE);
            String value = PrefsStore.getString(context, "pref key last topic", null);
            // Reset on every bind, so a failed parse does not reuse an index from an earlier bind.
            selectedIndex = -1;
            try {
                if (value != null) {
                    selectedIndex = Integer.parseInt(value.split("-")[2]);
                }
            } catch (Exception e) {

            }
            if (selectedIndex == -1) {

                return;
            } else {
                holder.rootView.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
                holder.rootView.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                ((ImageView) holder.rootView.findViewById(R.id.recentPracticeGroupImvCheck)).setImageResource(DrawableUtils.getIconIDyNameAndMax(context, "ic_school_things_", 50, selectedIndex));

                ((TextView) holder.rootView.findViewById(R.id.view_1_tv1)).setText(topics.get(selectedIndex < topics.size() ? selectedIndex : 0).tagTopic);
                ((TextView) holder.rootView.findViewById(R.id.view_1_tv2)).setText(topics.get(selectedIndex < topics.size() ? selectedIndex : 0).topicTrans);

                // The panel's button label follows this progress: 0 gives Start, below 100 gives
                // Continue, otherwise Start again. For example, 100 gives Start again.
                float progress = topics.get(selectedIndex < topics.size() ? selectedIndex : 0).progress;
                ProgressTracker.setValueGenericProgressBar(context,
                        holder.rootView.findViewById(R.id.view_1).findViewById(R.id.progress_1d),
                        holder.rootView.findViewById(R.id.view_1).findViewById(R.id.progress_2d),
                        holder.rootView.findViewById(R.id.view_1).findViewById(R.id.progress_3d),
                        null,
                        progress,
                        -1,
                        -1,
                        null,
                        context.getResources().getColor(R.color.white),
                        context.getResources().getColor(R.color.white),
                        context.getResources().getColor(R.color.white),
                        context.getResources().getColor(R.color.transparent_05),
                        0, true);

                ((TextView) holder.rootView.findViewById(R.id.btnContinueRecentTv)).setText(ResourceTranslator.createTranslate(context, progress == 0 ? "Start" : progress < 100 ? "Continue" : "Start again"));
                holder.rootView.findViewById(R.id.btnContinueRecent).setOnClickListener(v -> {
                    listener.onItemClick(selectedIndex, topics.get(selectedIndex < topics.size() ? selectedIndex : 0));

                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {

            // Rows are recycled, so rows other than 0 must hide view_1 again; otherwise a reused
            // row 0 view would keep showing the panel.
            if (position == 0) {
                bindRecentPractice(holder, context);
            } else {
                holder.rootView.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                holder.rootView.findViewById(R.id.view_1).setVisibility(View.GONE);
            }


            ImageView imageView = holder.rootView.findViewById(R.id.imv);

            // The icon is picked by position from the ic_school_things_ set, with 50 passed as the
            // maximum.
            imageView.setImageResource(DrawableUtils.getIconIDyNameAndMax(context, "ic_school_things_", 50, position));
            ((TextView) holder.rootView.findViewById(R.id.tv)).setText(topics.get(holder.getAdapterPosition()).tagTopic);

            ((TextView) holder.rootView.findViewById(R.id.tv2)).setText(TextEffectFactory.createSpannableMultiEffect(context,
                    topics.get(holder.getAdapterPosition()).topicTrans, topics.get(holder.getAdapterPosition()).tagTopic,
                    TextEffectFactory.getReadyToUseSpanStyle(context)));

            // The position is read when the row is clicked rather than captured at bind time, so
            // recycling does not leave a stale index in the listener.
            holder.rootView.setOnClickListener(v -> {

                listener.onItemClick(holder.getAdapterPosition(), topics.get(holder.getAdapterPosition()));
            });

            // Same progress-bar setup as the recent panel, using this row's progress: white for
            // the three progress views and transparent_05 as the fourth colour.
            ProgressTracker.setValueGenericProgressBar(context,
                    holder.rootView.findViewById(R.id.view_2).findViewById(R.id.progress_1d),
                    holder.rootView.findViewById(R.id.view_2).findViewById(R.id.progress_2d),
                    holder.rootView.findViewById(R.id.view_2).findViewById(R.id.progress_3d),
                    null,
                    topics.get(holder.getAdapterPosition()).progress,
                    -1,
                    -1,
                    null,
                    context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.transparent_05),
                    0, true);

            holder.rootView.findViewById(R.id.imvIconExpand).setOnClickListener(v -> {

                listener.onExpandClick(holder.getAdapterPosition(), topics.get(holder.getAdapterPosition()));
            });

        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        /**
         * Replaces the whole list with a copy and redraws every row, including the recent-practice
         * panel in row 0.
         */
        public void setTopics(ArrayList<TopicItem> topics) {
            this.topics = new ArrayList<>(topics);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the translated please-wait text on every call, then shows or hides it; INVISIBLE keeps
     * its space in the layout, so nothing shifts.
     */
    private void setLoadingVisible(boolean value) {
        ((TextView) rootView.findViewById(R.id.tvLoading)).setText(ResourceTranslator.createTranslateByID(getActivity(), R.string.addingDataPleaseWait));
        rootView.findViewById(R.id.tvLoading).setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Stores the topic as the recent one, then builds the practice intent from the collection,
     * sentences and topic while the loading view is shown. It starts the activity with request
     * code 1, so onActivityResult reloads the list on success. value becomes the third part of the
     * recent-topic string, which bindRecentPractice parses as the topic index.
     */
    final void startPracticeSession(ArrayList<Sentence> items, TopicItem item, int value) {
        // This format must stay tag-kind-value, because bindRecentPractice reads the part after
        // the second dash as an integer.
        PrefsStore.setString(getActivity(), "pref key last topic", item.tagTopic + "-" + item.kind + "-" + value);

        IntentBuilder.putExtra_forPracticeSituation4(getActivity(), collectionCode, null, items, item, new AsyncCallback() {
            @Override
            public void onPreExecute() {
                LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
            }

            @Override
            public void onPostExecute() {
                LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));

            }
        }, new IntentBuilder.PracticeResultCallback() {
            @Override
            public void actionReturn(Intent intent) {
                // Request code 1 must match the check in onActivityResult, or finished practices
                // would not reload the topics.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Loads the sentences of one topic and hands them to callback. The collection code is first
     * mapped to a source index, then each index calls its source. The default collection queries
     * the repository by the topic tag, the other four named collections filter by tag and kind,
     * and any other code loads the pack through PackSentenceSource.
     */
    final void fetchSentences(TopicItem item, SentencesCallback callback) {

        final int SOURCE_1 = 0;
        final int SOURCE_2 = 1;
        final int SOURCE_3 = 2;
        final int SOURCE_4 = 3;
        final int SOURCE_5 = 4;
        final int SOURCE_UNKNOWN = -1;

        // SOURCE_UNKNOWN is the fallback for codes that match none of the named collections; the
        // default and SOURCE_UNKNOWN labels share one branch below.
        int sourceIndex = SOURCE_UNKNOWN;
        switch (collectionCode) {
            case "English Sentence Master Default 2000 Sentences":
                sourceIndex = SOURCE_1;
                break;
            case "English Common Expressions 1":
                sourceIndex = SOURCE_2;
                break;
            case "English Common Expressions 2":
                sourceIndex = SOURCE_3;
                break;
            case "English Common Sentence Pattern":
                sourceIndex = SOURCE_4;
                break;
            case "2000 Commonly Used Sentences":
                sourceIndex = SOURCE_5;
                break;
            default:
                sourceIndex = SOURCE_UNKNOWN;
                break;
        }

        switch (sourceIndex) {
            case SOURCE_1:
                // The repository call has no AsyncCallback, so the loading view is shown here and
                // hidden in the result callback before the results are passed on.
                LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                SentenceRepository.getSentencesInBackground(getActivity(), false, null, "all, no filter", item.tagTopic, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentenceArrayList) {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                        // Copied because callback takes an ArrayList while the repository returns
                        // a List.
                        callback.returnSentences(new ArrayList<>(sentenceArrayList));
                    }
                }, null);
                break;
            case SOURCE_2:
                // FilterFactory combines the topic's tag and kind. These topic fetches pass true
                // where the whole-collection fetches in loadTopics pass false.
                Expressions1Source.fetchByTopic(getActivity(), new SentenceFilters.FilterFactory(item.tagTopic, item.kind), true, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> returnArray) {
                        callback.returnSentences(returnArray);
                    }
                });
                break;
            case SOURCE_3:
                DefaultSentenceLoader.fetchByTopic(getActivity(), new SentenceFilters.FilterFactory(item.tagTopic, item.kind), true, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> returnArray) {
                        callback.returnSentences(returnArray);
                    }
                });
                break;
            case SOURCE_4:
                SentencePatternSource.fetchByTopic(getActivity(), new SentenceFilters.FilterFactory(item.tagTopic, item.kind), true, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> returnArray) {
                        callback.returnSentences(returnArray);
                    }
                });
                break;
            case SOURCE_5:
                CommonSentenceSource.fetchByTopic(getActivity(), new SentenceFilters.FilterFactory(item.tagTopic, item.kind), true, new AsyncCallback() {
                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> returnArray) {
                        callback.returnSentences(returnArray);
                    }
                });
                break;
            default:
            case SOURCE_UNKNOWN:
                // The pack is looked up by collection code only and item is not read, so callback
                // receives the sentences of the whole pack.
                PackSentenceSource.fetchByCollection(getActivity(), collectionCode, null, false, new ActionCallback() {
                    @Override
                    public void action(boolean doWhatever) {

                    }
                }, null, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> sentenceArrayList) {

                        callback.returnSentences(sentenceArrayList);

                    }
                }, new ProgressListener() {
                    @Override
                    public void updateProgress(int progress) {

                    }
                });
                break;
        }
    }


}
