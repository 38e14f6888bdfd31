package app.sentence.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.LoadingHelper;
import app.ui.SentenceRepository;
import app.ui.ResourceTranslator;
import app.ui.DebugLog;
import app.ui.SentenceTagManager;
import app.ui.DialogHelper;
import app.ui.DrawableUtils;
import app.ui.AppInfo;
import app.ui.ThemeHelper;
import app.ui.TopTabView;
import app.ui.PlaylistSettingView;
import app.ui.TopicSelectDialog;
import app.ui.TopicPanel;
import app.ui.TopicDialogHelper;
import app.ui.AdUtils;
import app.ui.ArrayUtils;
import app.ui.PlayControlPanel;
import app.ui.BookmarkLoader;
import app.ui.PlayListHelper;
import app.callback.ResultCallback;
import app.callback.ActionCallback;
import app.model.Sentence;
import app.model.TopicItem;
import app.sentence.list.SentenceAdapter;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public SentenceAdapter sentenceAdapter;
    private ArrayList<Sentence> sentences;
    private ArrayList<Sentence> filteredList;

    Context context;
    private PlayControlPanel dataManager;
    public PlaylistSettingView actionButtons;
    public TopicPanel topicManager;
    private TopTabView menuHelper;
    private TopicSelectDialog sentenceFilter;
    private WeakReference<Activity> activityRef;
    BroadcastReceiver receiver;
    private View rootView;

    private int[] colors;
    private GradientDrawable.Orientation gradientOrientation;
    private boolean backgroundReady;
    private TopicItem currentTopic2;
    private Timer refreshTimer;
    private String currentTopic = "English Sentence Master Default 2000 Sentences";

    /**
     * Reads the saved playing position for the displayed list, expands that item and scrolls it to
     * the top edge. It expects the helper to return a decimal integer string; if it can't be
     * parsed, or any other step throws, the whole restore is skipped and the list keeps its
     * current scroll.
     */
    private void scrollToLastPosition() {
        try {
            String temp = PlayListHelper.getPlayingPosition(context, sentenceAdapter.displayedSentences);
            Log.d("PPOS", "actionScrollToTheLastPosition: " + temp);
            int savedPosition = Integer.parseInt(temp);
            sentenceAdapter.setExpandedItem(savedPosition);
            getVisibleRecyclerView().j1(savedPosition);

            // The two layout-manager checks are separate because the visible list may use either a
            // linear or a staggered layout, and each class has its own scrollToPositionWithOffset.
            // An offset of 0 puts the saved item flush with the top.
            if (getVisibleRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) getVisibleRecyclerView().getLayoutManager()).scrollToPositionWithOffset(savedPosition, 0);
            }
            if (getVisibleRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) getVisibleRecyclerView().getLayoutManager()).scrollToPositionWithOffset(savedPosition, 0);
            }
            // Runs after the scroll so the adapter restores every item once the expanded position
            // is already set.
            sentenceAdapter.restoreAll(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChangeTopicDialog() {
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
                    TopicPanel.setTopicIdentifierForDialogSentencePackage(SentenceListFragment.this.context, ResourceTranslator.getOrigin(SentenceListFragment.this.context, s));
                    switch (s) {
                        case "Group":
                        // Both named cases and the default do nothing. Every selection just saves
                        // the topic identifier and refreshes the topic tag.
                        case "Common sentence structure":
                            break;

                        default:
                            break;
                    }
                    topicManager.updateTopicTag(TopicDialogHelper.getTopicForDialogSentencesPackage(context));
                }, (dialog, tags, action) -> {
                }, null, null, null,
                (dataSource, topics2) -> {
                    // Only the first selected topic is used. An empty selection list would throw
                    // here.
                    TopicItem topicItem = topics2.get(0);
                    PlayControlPanel.setSavedPlayListForPlayList_sentenceCollectionTopic(context, topicItem.kind, topicItem.tagTopic, topicItem.tempID);
                    applyTopics(ArrayUtils.arrayAsList(new TopicItem[]{topicItem}), null);
                }, action -> topicManager.updateData());
    }

    /**
     * Ad gate run before onFinished. The counter for the chosen key is compared with the
     * configured step. Below the step, the counter is raised by one and onFinished runs at once.
     * At or above the step, an ad is attempted and the counter is reset. For example, with a step
     * of 3, calls see counters 0, 1 and 2 and just increment, and the fourth call shows an ad.
     */
    private void showAdThenAction(ActionCallback onFinished) {
        AdUtils.getIntAdsKindDeciderInterstitialAdsOrRewardAds(context, new String[]{"show_inters_start1", "reward_start1"}, key -> {
            switch (key) {
                case "show_inters_start1":
                    int currentSCounter = AdUtils.getAdCounter(context, "show_inters_start1");
                    int adStep = AdUtils.getAdsStepConfigFromBilling(context, "show_inters_start1", -1);
                    // When the interstitial branch is due but no activity is held, nothing calls
                    // onFinished, because the return below skips the fallback call at the end.
                    if (currentSCounter >= adStep) {
                        if (activityRef != null && activityRef.get() != null) {
                            ((ActivityMain) activityRef.get()).showAdThenAction(true, "show_inters_start1", null, action -> {
                                // The interstitial counter is reset only from inside the ad
                                // callback, so if the activity is gone the counter stays at or
                                // above the step and the next call tries again.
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
                    // When the reward ad is not ready or not allowed, onFinished runs directly.
                    // When the ad does show, onFinished runs only if the ad callback reports true.
                    if (currentSCounter >= adStep) {
                        if (activityRef != null && activityRef.get() != null
                                && ((ActivityMain) activityRef.get()).rewardedAd.isReady()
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
                        // The reward counter is reset whether or not an ad was shown, unlike the
                        // interstitial branch.
                        AdUtils.resetAdCounter(context, "reward_start1");
                        return;
                    } else {
                        AdUtils.increaseAdCounter(context, "reward_start1");
                    }
                    break;
            }

            // Reached when the counter was below the step, or when the decider returned a key that
            // neither case handles.
            if (onFinished != null) {
                onFinished.action(true);
            }
        });

    }

    private void showHiddenSentences() {
        sentenceAdapter.displayedSentences = new ArrayList<>(SentenceRepository.hiddenSentences);
        sentenceAdapter.showAll = false;
        sentenceAdapter.refreshList();
    }

    /**
     * Replaces the full list and shows everything, then runs per-series follow-ups. Series 3
     * returns right after loadSavedTopic, so it never hands the displayed sentences to
     * dataManager. Series 1 and 4, and any other code, fall through to the service hand-off and
     * then load the saved topic.
     */
    private void updateSentenceList(List<Sentence> sentences, boolean updateCurrentTopicNameBeforeUpdateData, ActionCallback actionCallback) {
        DebugLog.d("devuser01", "actionUpdateList " + sentences.size());
        // Thoát sớm nếu Fragment không còn hoạt động
        if (!isAdded()) return;
        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
        // filteredList is cleared and refilled in place instead of being replaced, so any holder
        // of the same list object sees the new contents.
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
        loadSavedTopic(actionCallback);
    }

    /**
     * Unlike updateSentenceList, this also replaces the stored sentences with a copy and restores
     * all items. It does no scrolling, no topic loading and no service update.
     */
    private void resetSentenceList(List<Sentence> sentences) {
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
        SentenceRepository.getSentencesInBackground(
                context,
                false,
                sentences,
                "all, no filter",
                topic,
                sentenceList -> {
                    try {
                        LoadingHelper.hide(rootView.findViewById(LoadingHelper.getLoadingView(context)));
                        // The callback result is copied into a new list, so later edits to the
                        // adapter list do not change the list the repository returned.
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
        // The lambda parameter hides the sentences field. Inside the callback, sentences refers to
        // the loaded result.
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

    /**
     * Filters by the saved playlist category, using it as the filter argument with an empty topic.
     * The result goes into filteredList and the adapter restores all items in non-interactive
     * mode. The search hint then shows the category with a leading # and the count, for example
     * "#food (12 sentences)".
     */
    private void loadSentencesByCategory() {
        String topic = PlayControlPanel.getSavedPlayListCategory(context);
        LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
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
                        edtSearch.setHint("#" + topic + " (" + filteredList.size() + " sentences)");
                        // Records which playlist source is active, 5 here and 6 for the listened
                        // list, so playback can follow the shown list.
                        PlayControlPanel.playListCase = 5;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, null);
    }

    /**
     * A null tag means the saved playlist category is used instead.
     */
    private void loadSentencesByTag(String tag, ActionCallback actionCallback) {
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
                        this.sentenceAdapter.setSentences(sentenceList);
                        sentenceAdapter.showAll = false;
                        this.sentenceAdapter.refreshList();
                        // The callback is given false once the tagged sentences are shown; the
                        // bookmark loader does the same.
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

    /**
     * First shows a "please wait" message, then reapplies the saved collection topic if one
     * exists. Series 3 needs fragment arguments and accepts only tab numbers 1 to 3; any other
     * number throws. Case 1 has no body and falls through to the shared handling of 2 and 3.
     */
    private void loadSavedTopic(ActionCallback actionCallback) {
        LoadingHelper.updateEmptyViewMessage(rootView, ResourceTranslator.createTranslateByID(context, R.string.updatingSavedTopicPleaseWait),
                new LoadingHelper.TextStyle(context.getResources().getColor(R.color.textColorWhite), context.getResources().getDrawable(R.drawable.rect_transparent_dark), new int[]{30, 20, 30, 20}));
        ArrayList<TopicItem> topicItemList;
        switch (AppInfo.defineSeriesCode(context)) {
            case 3:
                if (getArguments() == null) {
                    return;
                }
                switch (getArguments().getInt("intent extra number in tab")) {
                    case 1:

                    case 2:
                    case 3:
                        // This wrapper only forwards the result to the caller's callback, or does
                        // nothing when that callback is null.
                        ActionCallback localActionCallback = null;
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
                            // With no saved topic in series 3, the adapter search runs on an empty
                            // list, the caller gets false and the activity's progress circles are
                            // refreshed. The wait message is not hidden on this path.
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
                if (PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic(context) != null) {
                    topicItemList = ArrayUtils.arrayAsList(new TopicItem[]{TopicItem.createTopicTagFromSavedData(context)});
                    applyTopics(topicItemList, actionCallback);
                } else {
                    // Outside series 3, having no saved topic just removes the wait message, and
                    // the caller's callback is never called.
                    LoadingHelper.hideEmptyViewMessage(rootView);
                }
                break;
        }
    }

    /**
     * Animates the background gradient from the last colours to the current ones over 2000 ms. On
     * the first run colors is null and is seeded from the target, so the first animation starts
     * and ends on the same colours.
     */
    private void animateBackground() {
        int[] tempColors;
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


        DrawableUtils.GradientColors gradientColors = DrawableUtils.animateBackgroundGradient(rootView.findViewById(R.id.layout_sentences), colors, tempColors, 2000, gradientOrientation, null);
        // Stores the returned colours and orientation so the next call starts from where this
        // animation ended.
        colors = gradientColors.getColor();
        gradientOrientation = gradientColors.getOrient();
    }

}
