/*
 * Shows the topics of one sentence collection as a list, with a slowly animated gradient
 * background. reloadCollection reads the saved collection name and sets the headers. loadSentences
 * then picks a source loader by that name, groups the loaded sentences into TopicItems through
 * TopicPanel and replaces the TopicAdapter contents. Row clicks go to a TopicListener built on
 * this fragment; package-level members such as ttsPlayer, showSentenceSheet, loadTopicSentences,
 * startPractice and showInterstitialOrRewardAd are the hooks that helpers like
 * SentenceActionListener call. A finished practice run returns with request code 1 and triggers a
 * reload, so topic progress is refreshed.
 */
package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.CommonSentenceSource;
import app.quiz.DefaultSentenceLoader;
import app.quiz.Expressions1Source;
import app.quiz.PackSentenceSource;
import app.quiz.SentencePatternSource;
import app.ui.AdUtils;
import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.ArrayUtils;
import app.ui.BottomView;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.DrawableUtils;
import app.ui.ExportSettings;
import app.ui.FirebaseConfigHelper;
import app.ui.IntentBuilder;
import app.ui.LoadingHelper;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.SentenceFilters;
import app.ui.SentenceRepository;
import app.ui.TextEffectFactory;
import app.ui.StickyNoteColors;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.TopicPanel;
import app.ui.ResourceTranslator;
import app.ui.TtsHelper;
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

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds currentCollection as its main state: every switch, the collection picker and the saved
 * preference all use the untranslated collection name, while the UI shows translated labels.
 */
public class SeriesFragment extends Fragment {

    /**
     * Package-visible so sheet listeners can speak through it; it is created in onCreateView and
     * shut down in onDestroy, so it is null before the view exists.
     */
    TtsHelper ttsPlayer;
    private View rootView;

    /**
     * Built once in setupViews and reused for every sentence sheet shown by showSentenceSheet.
     */
    BottomView bottomView;
    /**
     * Created empty in setupRecyclerView; each branch of loadSentences replaces its topics when
     * loading finishes, so it must exist before the first load.
     */
    private TopicAdapter topicAdapter;

    /*Timer*/
    private Timer refreshTimer;
    /*Background animation*/
    private int[] gradientColors;
    /**
     * Together with gradientColors, this keeps where the last background animation ended; both
     * start null and animateBackground stores the returned values so each run starts from the
     * previous end.
     */
    private GradientDrawable.Orientation gradientOrientation;

    /*For resources loading*/
    String currentCollection = "English Common Expressions 1";

    public static Fragment newInstance() {
        return new SeriesFragment();
    }

    /**
     * The button label depends on progress: exactly 0 gives "Start to learn", 100 or more gives
     * "Start again", anything between gives "Continue"; for example 99.5 shows "Continue". The
     * sheet gets its own client, so TTS and the action button are handled here before the caller's
     * callback is involved.
     */
    final void showSentenceSheet(String topicLabel, String topicLabelTrans, String hint, float progress, ArrayList<Sentence> listSentences, int pos, BottomView.BottomViewClient callback) {
        String[] button = progress == 0 ? new String[]{ResourceTranslator.createTranslate(getActivity(), "Start to learn")} : new String[]{progress >= 100 ? ResourceTranslator.createTranslate(getActivity(), "Start again") : ResourceTranslator.createTranslate(getActivity(), "Continue")};
        bottomView.show(topicLabel, listSentences, topicLabelTrans, hint, progress, button, new BottomView.BottomViewClient() {
            @Override
            public void actionPlayTTS(Sentence sentence) {
                // Speech completion is ignored in this sheet; the empty callback only satisfies
                // the speakOut signature.
                ttsPlayer.speakOut(sentence.sentenceContent, null, new ActionCallback() {
                    @Override
                    public void action(boolean b) {

                    }
                });
                // Same gate as in SentenceActionListener: the download-error toast appears only
                // with the remote flag on, the TTS-only preference off and an attached activity.
                if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file") && !AppSettings.getAppSetting(getActivity(), "pref key play sentence by TTS only", false) && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        ToastHelper.toast(getActivity(), ResourceTranslator.createTranslateByID(getActivity(), R.string.downloadErrorMessage), true);
                    });
                }
            }

            @Override
            public void takeAction(int i, String s) {
                // The sheet is closed before the action is forwarded, so whatever the caller
                // starts next (practice or an ad) is not shown beneath it; with a null callback
                // the button only closes the sheet.
                bottomView.closeView();
                if (callback != null) callback.takeAction(i, s);
            }
        });

    }

    /**
     * Skipped entirely in export mode. Any previous timer is cancelled first, so only one schedule
     * ever runs. The first tick comes after 100 ms and then every 15000 ms until
     * cancelRefreshTimer runs on pause.
     */
    private void startRefreshTimer() {
        if (ExportSettings.exportingModeIsOn) return;
        cancelRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own background thread, so the view work is posted
                // to the UI thread; below KitKat each tick does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animateBackground();
                        }
                    });
                }

            }
        }, 100, 15000);
    }

    /**
     * The text is set on every call, and hiding uses INVISIBLE rather than GONE, so the label
     * keeps its layout space.
     */
    private void setLoadingVisible(boolean b) {
        ((TextView) rootView.findViewById(R.id.tvLoading)).setText(ResourceTranslator.createTranslateByID(getActivity(), R.string.addingDataPleaseWait));
        rootView.findViewById(R.id.tvLoading).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Chooses a loader by the untranslated currentCollection name; any name not listed falls to
     * the pack branch. Each branch loads the whole collection, turns the sentences into topics,
     * replaces the adapter contents and only then calls callback.action(false) when a callback is
     * given, so callers can rely on the list being filled when they are called back.
     */
    private void loadSentences(ActionCallback callback) {
        switch (currentCollection) {
            case "2000 Commonly Used Sentences" -> {
                // The AsyncCallback shows the shared loading view before the background load and
                // hides it after, so the overlay covers only the sentence load, not the topic
                // grouping that follows.
                CommonSentenceSource.load(getActivity(), null, false, new AsyncCallback() {
                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        // Topics come from the tags predefined on the sentences of this
                        // collection; currentCollection is read again at callback time, so a
                        // collection switch during loading changes the name passed here.
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), currentCollection, list, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String warning, ArrayList<TopicItem> resultList) {
                                topicAdapter.setTopics(resultList);
                                if (callback != null)
                                    callback.action(false);
                            }
                        });
                    }
                });
            }
            case "English Common Expressions 1" -> {
                Expressions1Source.load(getActivity(), null, false, new AsyncCallback() {
                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), currentCollection, list, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String warning, ArrayList<TopicItem> resultList) {
                                topicAdapter.setTopics(resultList);
                                if (callback != null)
                                    callback.action(false);
                            }
                        });
                    }
                });
            }
            case "English Common Expressions 2" -> {
                DefaultSentenceLoader.load(getActivity(), null, false, new AsyncCallback() {
                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), currentCollection, list, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String warning, ArrayList<TopicItem> resultList) {
                                topicAdapter.setTopics(resultList);
                                if (callback != null)
                                    callback.action(false);
                            }
                        });
                    }
                });
            }
            case "English Common Sentence Pattern" -> {
                SentencePatternSource.load(getActivity(), null, false, new AsyncCallback() {
                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), currentCollection, list, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String warning, ArrayList<TopicItem> resultList) {
                                // Logs each topic tag of the pattern collection before the list is
                                // shown; it has no effect on the result.
                                for (TopicItem item : resultList) DebugLog.d("adfasfd", item.tagTopic);
                                topicAdapter.setTopics(resultList);
                                if (callback != null)
                                    callback.action(false);
                            }
                        });
                    }
                });
            }
            // SentenceRepository takes no AsyncCallback, so the loading view is shown here by hand
            // and hidden in whichever topic callback runs. The returned List is copied into an
            // ArrayList because TopicPanel takes ArrayList.
            case "English Sentence Master Default 2000 Sentences" -> {
                LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                SentenceRepository.getSentencesInBackground(getActivity(), false, null, "all, no filter", "All sentences", new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> list) {
                        // In the grammar-practice app the topics come from predefined tags; in
                        // every other app they are built by searching the sentence content, with
                        // the last flag also differing (false here, true below).
                        if (AppInfo.getLanguage().equals("English Grammar Practice")) {
                            TopicPanel.getTopicTAgsFromSentence(getActivity(), currentCollection, new ArrayList<>(list), "predefined topic", false, false, new TopicsCallback() {
                                @Override
                                public void returnTopics(String warning, ArrayList<TopicItem> resultList) {
                                    LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                                    topicAdapter.setTopics(resultList);
                                    if (callback != null)
                                        callback.action(false);
                                }
                            });
                        } else
                            TopicPanel.getTopicTAgsFromSentence(getActivity(), currentCollection, new ArrayList<>(list), "search in sentence content", false, true, new TopicsCallback() {
                                @Override
                                public void returnTopics(String warning, ArrayList<TopicItem> resultList) {
                                    LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                                    topicAdapter.setTopics(resultList);
                                    if (callback != null)
                                        callback.action(false);
                                }
                            });
                    }
                }, null);

            }
            // Any other collection name is taken as a sentence pack and passed on as the pack
            // name; the null filter asks for the whole pack. Its action and progress callbacks are
            // empty, so this branch itself never shows or hides the loading view.
            default -> {
                PackSentenceSource.load(getActivity(), currentCollection, null, false, new ActionCallback() {
                    @Override
                    public void action(boolean b) {

                    }
                }, null, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        TopicPanel.getTopicTAgsFromSentence(getActivity(), currentCollection, list, "predefined topic", false, true, new TopicsCallback() {
                            @Override
                            public void returnTopics(String warning, ArrayList<TopicItem> resultList) {
                                topicAdapter.setTopics(resultList);
                                if (callback != null)
                                    callback.action(false);
                            }
                        });
                    }
                }, new ProgressListener() {
                    @Override
                    public void updateProgress(int progress) {

                    }
                });
            }
        }
    }

    /**
     * Saves the chosen topic as "tag-kind-position", for example "Food-k-3", which
     * bindContinueCard later splits on "-" to read the position 3. The practice intent is then
     * built with the loading view shown while it is prepared.
     */
    final void startPractice(ArrayList<Sentence> listSentences, TopicItem topicModel, int pos) {
        PrefsStore.setString(getActivity(), "pref key last topic", topicModel.tagTopic + "-" + topicModel.kind + "-" + pos);
        IntentBuilder.putExtra_forPracticeSituation4(getActivity(), currentCollection, null, listSentences, topicModel, new AsyncCallback() {
            @Override
            public void onPostExecute() {
                LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
            }

            @Override
            public void onPreExecute() {
                LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
            }
        }, new IntentBuilder.PracticeResultCallback() {
            @Override
            public void actionReturn(android.content.Intent intent) {
                // Request code 1 is the one onActivityResult matches to reload the topics after
                // practice.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Outside series 4 the target colors are the theme's two gradient colors, and the first run
     * starts from those same colors. In series 4 the start pair is fetched once and a fresh end
     * pair on every tick. Each run animates the layout background over 2000 ms.
     */
    private void animateBackground() {
        int[] gradientColorsEnd;
        if (!(AppInfo.defineSeriesCode(getActivity()) == 4)) {
            gradientColorsEnd = new int[]{getActivity().getResources().getColor(ThemeHelper.getCurrentThemeColorModel(getActivity()).gradientColors[0]),
                    getActivity().getResources().getColor(ThemeHelper.getCurrentThemeColorModel(getActivity()).gradientColors[1])};
            if (gradientColors == null) gradientColors = gradientColorsEnd;
        } else {
            if (gradientColors == null)
                gradientColors = DrawableUtils.getBackgroundDropStyleCoupleColors_series1(getActivity(), -1);
            gradientColorsEnd = DrawableUtils.getBackgroundDropStyleCoupleColors_series1(getActivity(), -1);
        }
        DrawableUtils.GradientColors gr = DrawableUtils.animateBackgroundGradient(
                rootView.findViewById(R.id.layout),
                gradientColors,
                gradientColorsEnd,
                2000,
                gradientOrientation, null);

        // Keeping the returned colors and orientation makes the next tick continue from where this
        // animation ended instead of jumping back.
        gradientColors = gr.getColor();
        gradientOrientation = gr.getOrient();

    }

    /**
     * Nulling the field makes repeated calls harmless; a cancelled java.util.Timer cannot take new
     * tasks, so startRefreshTimer always builds a new one.
     */
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * The adapter starts with an empty list and is filled only when loadSentences completes;
     * clicks from it go to a TopicListener built on this fragment.
     */
    private void setupRecyclerView() {

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        topicAdapter = new TopicAdapter(getActivity(), new ArrayList<TopicItem>(), new TopicListener(this));
        recyclerView.setAdapter(topicAdapter);
    }

    /**
     * The first header has an empty click handler; only the menu icon does anything, opening the
     * collection picker.
     */
    private void setupClickListeners() {


        rootView.findViewById(R.id.tvHead1).setOnClickListener(view -> {
        });

        rootView.findViewById(R.id.icon_menu).setOnClickListener(view -> {

            // The default collection is always offered; each of the other four appears only if
            // AppInfo.checkToAddModule allows it. removeNull drops the missing ones, so the
            // indices shift: with only Expressions 2 enabled it sits at index 1.
            String[] collections = ArrayUtils.removeNull(new String[]{ResourceTranslator.createTranslate(getActivity(), "English Sentence Master Default 2000 Sentences")
                    , !AppInfo.checkToAddModule(getActivity(), "English Common Expressions 1") ? null : ResourceTranslator.createTranslate(getActivity(), "English Common Expressions 1")
                    , !AppInfo.checkToAddModule(getActivity(), "English Common Expressions 2") ? null : ResourceTranslator.createTranslate(getActivity(), "English Common Expressions 2")
                    , !AppInfo.checkToAddModule(getActivity(), "English Common Sentence Pattern") ? null : ResourceTranslator.createTranslate(getActivity(), "English Common Sentence Pattern")
                    , !AppInfo.checkToAddModule(getActivity(), "2000 Commonly Used Sentences") ? null : ResourceTranslator.createTranslate(getActivity(), "2000 Commonly Used Sentences")
                    });
            // Compares translated labels, since the list holds translated names; the last match
            // wins, and if nothing matches (for example a pack collection) the first entry is
            // marked.
            int currentIndex = 0;
            for (int i = 0; i < collections.length; i++) {
                if (ResourceTranslator.createTranslate(getActivity(), currentCollection).equals(collections[i])) {
                    currentIndex = i;
                }
            }
            // The entry at currentIndex is swapped for the open-book icon; all others keep the
            // closed book.
            int[] iconResIds = new int[]{R.drawable.ic_book_512, R.drawable.ic_book_512, R.drawable.ic_book_512, R.drawable.ic_book_512};
            for (int i = 0; i < iconResIds.length; i++) {
                if (i == currentIndex) iconResIds[i] = R.drawable.ic_open_book;
            }

            DialogHelper.showCustomListDialog(getActivity(),
                    ResourceTranslator.createTranslateByID(getActivity(), R.string.selectACollection),
                    collections, null, iconResIds, null, null, currentIndex, new ListDialogCallback() {
                        @Override
                        public void action(DialogInterface dialogInterface, String[] strings, int which) {
                            // getOrigin turns the picked label back into the untranslated name
                            // that the switches and preference use. It is saved so
                            // reloadCollection restores it later, then topics are reloaded without
                            // a callback; unlike reloadCollection this path leaves the header
                            // texts and loading label untouched.
                            currentCollection = ResourceTranslator.getOrigin(getActivity(), collections[which]);
                            PrefsStore.setString(getActivity(), "pref key saved collection code series 4", currentCollection);
                            loadSentences(null);
                        }
                    }, null, null

            );

        });

    }

    /**
     * The bottom sheet is placed in the empty frame of this layout, and the background timer is
     * started here, so it begins each time the view is created.
     */
    private void setupViews() {
        bottomView = BottomView.getBottomView_StartToLearnEwaStyle(getActivity(), (FrameLayout) rootView.findViewById(R.id.layout_empty_for_instant_using));

        startRefreshTimer();


        rootView.findViewById(R.id.view_tests).setBackgroundColor(getResources().getColor(R.color.transparent));

    }

    /**
     * Keeps the row's root view so binding can look up its children by id on each bind.
     */
    private static class TopicViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        public TopicViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }
    }

    /**
     * Loads the sentences of one topic and passes them to the callback, which must not be null.
     * The default 2000-sentence collection filters by the topic tag alone. The other collections,
     * sentence packs included, filter by both tag and kind.
     */
    final void loadTopicSentences(TopicItem topicModel, SentencesCallback callback) {
        // Only the default 2000-sentence collection is queried by tag name through
        // SentenceRepository; all other branches build a FilterFactory from tag and kind and hand
        // the loaded list to the callback as is.
        switch (currentCollection) {
            case "English Common Expressions 1" -> {
                Expressions1Source.loadFiltered(getActivity(), new SentenceFilters.FilterFactory(topicModel.tagTopic, topicModel.kind), true, new AsyncCallback() {
                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
            }
            case "2000 Commonly Used Sentences" -> {
                CommonSentenceSource.loadFiltered(getActivity(), new SentenceFilters.FilterFactory(topicModel.tagTopic, topicModel.kind), true, new AsyncCallback() {
                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
            }
            case "English Sentence Master Default 2000 Sentences" -> {
                // SentenceRepository gets no AsyncCallback, so the loading view is shown here and
                // hidden in the result callback before the list, copied into an ArrayList, is
                // handed on.
                LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                SentenceRepository.getSentencesInBackground(getActivity(), false, null, "all, no filter", topicModel.tagTopic, new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> list) {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                        callback.returnSentences(new ArrayList<>(list));
                    }
                }, null);
            }
            case "English Common Expressions 2" -> {
                DefaultSentenceLoader.loadFiltered(getActivity(), new SentenceFilters.FilterFactory(topicModel.tagTopic, topicModel.kind), true, new AsyncCallback() {
                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
            }
            case "English Common Sentence Pattern" -> {
                SentencePatternSource.loadFiltered(getActivity(), new SentenceFilters.FilterFactory(topicModel.tagTopic, topicModel.kind), true, new AsyncCallback() {
                    @Override
                    public void onPostExecute() {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }

                    @Override
                    public void onPreExecute() {
                        LoadingHelper.show(getActivity(), rootView.findViewById(LoadingHelper.getLoadingView(getActivity())));
                    }
                }, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                });
            }
            default -> {
                // Pack collections load the chosen topic's sentences of the pack.
                PackSentenceSource.load(getActivity(), currentCollection, new SentenceFilters.FilterFactory(topicModel.tagTopic, topicModel.kind), false, new ActionCallback() {
                    @Override
                    public void action(boolean b) {

                    }
                }, null, new SentencesCallback() {
                    @Override
                    public void returnSentences(ArrayList<Sentence> list) {
                        callback.returnSentences(list);
                    }
                }, new ProgressListener() {
                    @Override
                    public void updateProgress(int progress) {

                    }
                });
            }
        }

    }

    /**
     * AdUtils picks one of two ad keys. For either key, a counter below the configured step is
     * only increased and the action continues at once; at or above the step an ad is shown first.
     * Example with a step of 3: counts 0, 1 and 2 continue directly, at 3 the ad shows and the
     * counter resets.
     */
    final void showInterstitialOrRewardAd(ActionCallback actionCallback) {
        AdUtils.getIntAdsKindDeciderInterstitialAdsOrRewardAds(getActivity(), new String[]{"show_inters_start1", "reward_start1"},
                new ReturnStringListener() {
                    @Override
                    public void actionReturnInt(String s) {
                        switch (s) {
                            case "show_inters_start1" -> {
                                if (AdUtils.getAdCounter(getActivity(), "show_inters_start1") >= AdUtils.getAdsStepConfigFromBilling(getActivity(), "show_inters_start1", -1)) {
                                    // If the fragment has lost its activity at this point, neither
                                    // the ad nor the action callback runs.
                                    if (getActivity() != null)
                                        ((ActivityMain) getActivity()).showInterstitialAd(true, "show_inters_start1", null, new ActionCallback() {
                                            @Override
                                            public void action(boolean b) {
                                                // The interstitial counter resets only after the ad
                                                // finishes, and the action then continues whatever
                                                // the ad's result flag is.
                                                AdUtils.resetAdCounter(getActivity(), "show_inters_start1");
                                                if (actionCallback != null) actionCallback.action(true);
                                            }
                                        });
                                } else {
                                    AdUtils.increaseAdCounter(getActivity(), "show_inters_start1");
                                    // In this arrow-case block, break just leaves the switch, so a
                                    // null callback only records the count.
                                    if (actionCallback == null) break;
                                    actionCallback.action(true);
                                }
                            }
                            case "reward_start1" -> {
                                if (AdUtils.getAdCounter(getActivity(), "reward_start1") >= AdUtils.getAdsStepConfigFromBilling(getActivity(), "reward_start1", -1)) {
                                    // Unlike the interstitial path, the reward counter resets
                                    // before the ad is shown.
                                    AdUtils.resetAdCounter(getActivity(), "reward_start1");
                                    if (getActivity() != null)
                                        ((ActivityMain) getActivity()).showRewardedAd("reward_start1", null, new ActionCallback() {
                                            @Override
                                            public void action(boolean b) {
                                                // The action continues only when the rewarded ad
                                                // reports true; with false the caller is never
                                                // called back.
                                                if (b && actionCallback != null) {
                                                    actionCallback.action(true);
                                                }
                                            }
                                        });
                                } else {
                                    AdUtils.increaseAdCounter(getActivity(), "reward_start1");
                                    if (actionCallback == null) break;
                                    actionCallback.action(true);
                                }
                            }
                            // Any other key returned by the decider skips ads and continues
                            // straight away.
                            default -> {
                                if (actionCallback != null) actionCallback.action(true);
                            }
                        }
                    }
                });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the practice screen started with code 1 reloads the
        // topics, so their progress values refresh; other results leave the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadCollection(new ActionCallback() {
                @Override
                public void action(boolean b) {
                    setLoadingVisible(false);
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // rootView must be set before the setup calls, since all of them look up views in it.
        // Setting up the list before returning ensures the adapter exists when onViewCreated
        // starts the first load.
        rootView = inflater.inflate(R.layout.fragment_home_series1,
                container, false);

        setupViews();

        setupClickListeners();

        setupRecyclerView();

        // The TTS helper is created only after the views, so sheet actions from
        // SentenceActionListener rely on onCreateView having run.
        ttsPlayer = new TtsHelper(getActivity());


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers a fragment destroyed before its view was ever created, when ttsPlayer
        // is still null.
        if (ttsPlayer != null) ttsPlayer.shutDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 15-second background ticks while the fragment is not visible.
        cancelRefreshTimer();
    }

    @Override
    public void onResume() {
        // Nothing is restarted here; the background timer starts only from setupViews in
        // onCreateView.
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load runs once the view exists, and the loading label is hidden when the
        // topics are in the adapter.
        reloadCollection(new ActionCallback() {
            @Override
            public void action(boolean b) {
                setLoadingVisible(false);
            }
        });
    }

    /**
     * Shows the loading label and reads the saved collection, falling back to the default 2000
     * sentences. The first header shows the raw name and the second its translation. The callback
     * runs after the topics are set, so callers usually hide the label there.
     */
    public void reloadCollection(ActionCallback callback) {
        setLoadingVisible(true);
        currentCollection = PrefsStore.getString(getActivity(), "pref key saved collection code series 4", "English Sentence Master Default 2000 Sentences");
        ((TextView) rootView.findViewById(R.id.tvHead1)).setText(currentCollection);
        ((TextView) rootView.findViewById(R.id.tvHead2)).setText(ResourceTranslator.createTranslate(getActivity(), currentCollection));
        loadSentences(callback);
    }

    /**
     * Row 0 serves twice: it shows the continue card for the last opened topic and also the normal
     * row of the first topic.
     */
    static class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {
        private final Context context;
        private final TopicClickListener listener;
        private ArrayList<TopicItem> topics;
        /**
         * -1 means no saved last topic; it is set only while binding row 0 and is read later by
         * the continue button.
         */
        private int selectedIndex = -1;

        public TopicAdapter(Context context, ArrayList<TopicItem> topics, TopicClickListener listener) {
            // The adapter keeps its own copy, so later changes to the caller's list do not affect
            // the rows shown.
            this.topics = new ArrayList<>(topics);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_list_item_17, parent, false);
            return new TopicViewHolder(view);
        }

        // The last opened topic is saved as "tag-kind-position"; the first row shows it as a continue card
        private void bindContinueCard(TopicViewHolder holder, Context context) {
            // Start with only the topic row visible, so that if no last topic was saved row 0
            // looks like any other row.
            View view2 = holder.rootView.findViewById(R.id.view_2);
            view2.setVisibility(View.VISIBLE);
            holder.rootView.findViewById(R.id.view_1).setVisibility(View.GONE);
            String result = PrefsStore.getString(context, "pref key last topic", null);
            int index = -1;
            if (result != null) {
                try {
                    // For "Food-k-3" the pieces are "Food", "k" and "3", so the index is 3; a
                    // value without a third piece or with a non-number there lands in the catch
                    // and gives -1.
                    String[] topicData = result.split("-");
                    index = Integer.parseInt(topicData[2]);
                } catch (Exception e) {
                    index = -1;
                }
            }
            selectedIndex = index;
            if (selectedIndex == -1) return;
            holder.rootView.findViewById(R.id.view_1).setVisibility(View.VISIBLE);
            holder.rootView.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
            ((TextView) holder.rootView.findViewById(R.id.view_1_tv1)).setText(topics.get(selectedIndex < topics.size() ? selectedIndex : 0).tagTopic);
            ((TextView) holder.rootView.findViewById(R.id.view_1_tv2)).setText(topics.get(selectedIndex < topics.size() ? selectedIndex : 0).topicTrans);
            // A saved index past the end of the list falls back to topic 0; for example 12 with 5
            // topics shows the first topic. The button label follows the same progress rule as
            // elsewhere: 0 is "Start", below 100 "Continue", otherwise "Start again".
            float progress = topics.get(selectedIndex < topics.size() ? selectedIndex : 0).progress;

            ProgressTracker.setValueGenericProgressBar(context, holder.rootView.findViewById(R.id.view_1).findViewById(R.id.progress_1d), holder.rootView.findViewById(R.id.view_1).findViewById(R.id.progress_2d),
                    holder.rootView.findViewById(R.id.view_1).findViewById(R.id.progress_3d), null, progress, -1, -1,
                    null, context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.transparent_05), 0, true);

            ((TextView) holder.rootView.findViewById(R.id.btnContinueRecentTv)).setText(
                    ResourceTranslator.createTranslate(context, progress == 0 ? "Start" : progress < 100 ? "Continue" : "Start again")
            );

            holder.rootView.findViewById(R.id.btnContinueRecent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // selectedIndex is read at click time and is sent with the same fallback topic
                    // that the card shows.
                    listener.onItemClick(selectedIndex, topics.get(selectedIndex < topics.size() ? selectedIndex : 0));
                }
            });
        }


        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position4) {
            // After the continue card is filled, row 0 still goes through the shared code below,
            // which fills its normal topic part.
            if (position4 == 0) {
                bindContinueCard(holder, context);
            } else {
                holder.rootView.findViewById(R.id.view_2).setVisibility(View.VISIBLE);
                holder.rootView.findViewById(R.id.view_1).setVisibility(View.GONE);
            }
            // Background color and icon are chosen by row position, so they stay fixed to a
            // position rather than to a topic.
            holder.rootView.setBackgroundColor(StickyNoteColors.getFlatColor(context, position4));


            ((ImageView) holder.rootView.findViewById(R.id.imv)).setImageResource(DrawableUtils.getIconIDyNameAndMax(context, "ic_school_things_", 50, position4));
            ((TextView) holder.rootView.findViewById(R.id.tv)).setText(topics.get(holder.getAdapterPosition()).tagTopic);
            ((TextView) holder.rootView.findViewById(R.id.tv2))
                    .setText(TextEffectFactory.createSpannableMultiEffect(context, topics.get(holder.getAdapterPosition()).topicTrans, topics.get(holder.getAdapterPosition()).tagTopic, TextEffectFactory.getReadyToUseSpanStyle(context)));

            // Position is read when the click happens, so a row that has moved reports where it is
            // now.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.getAdapterPosition(), topics.get(holder.getAdapterPosition()));

                }
            });
            float progress = topics.get(holder.getAdapterPosition()).progress;
            DebugLog.d("PROG", topics.get(holder.getAdapterPosition()).tagTopic + ": progress " + progress);
            ProgressTracker.setValueGenericProgressBar(context, holder.rootView.findViewById(R.id.view_2).findViewById(R.id.progress_1d), holder.rootView.findViewById(R.id.view_2).findViewById(R.id.progress_2d),
                    holder.rootView.findViewById(R.id.view_2).findViewById(R.id.progress_3d), null, progress, -1, -1,
                    null, context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.transparent_05), 0, true);

            // The percentage label is hidden at exactly 0; otherwise the float is printed as is,
            // so 50 shows as "50.0%".
            if (progress != 0) {

                ((TextView) holder.rootView.findViewById(R.id.tv3)).setText(progress + "%");
                holder.rootView.findViewById(R.id.tv3).setVisibility(View.VISIBLE);
            } else holder.rootView.findViewById(R.id.tv3).setVisibility(View.GONE);

            // The expand icon is handled apart from the row click and reaches the listener's
            // onExpandClick instead.
            holder.rootView.findViewById(R.id.imvIconExpand).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onExpandClick(holder.getAdapterPosition(), topics.get(holder.getAdapterPosition()));
                }
            });
        }

        /**
         * Replaces the whole list with a copy and redraws every row, including the continue card
         * in row 0.
         */
        public void setTopics(ArrayList<TopicItem> response) {
            this.topics = new ArrayList<>(response);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }

        /**
         * Implemented by the TopicListener handed in from setupRecyclerView; both calls get the
         * adapter position and that topic.
         */
        interface TopicClickListener {

            void onExpandClick(int position4, TopicItem topicItem);

            void onItemClick(int position4, TopicItem topicItem);

        }

    }


}
