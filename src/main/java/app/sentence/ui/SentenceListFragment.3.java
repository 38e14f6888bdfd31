package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.ScorePlayer;
import app.ui.AddCustomSentenceWizard;
import app.ui.SwipeActionCallback;
import app.ui.ResourceTranslator;
import app.ui.DateUtils;
import app.ui.DebugLog;
import app.ui.SentenceTagManager;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.MenuDataFactory;
import app.ui.AppInfo;
import app.ui.PlayRepeatOptions;
import app.ui.ToastHelper;
import app.ui.TopicPanel;
import app.sentence.util.RemoteConfig;
import app.ui.PlayControlPanel;
import app.ui.ViewHelper;
import app.ui.AdUtils;
import app.ui.PlayListHelper;
import app.sentence.list.SentenceAdapter;
import app.callback.AdManager;
import app.callback.ActionCallback;
import app.listeners.ItemClickListener2;
import app.callback.ListDialogCallback;
import app.model.Sentence;
import app.model.TopicItem;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;
import com.talmeza.sentencemaster.sm.services.ServicePlayConversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static boolean isActive;
    public SentenceAdapter sentenceAdapter;
    public TopicPanel topicManager;
    private boolean isSearching = false;
    private String currentTopic = "English Sentence Master Default 2000 Sentences";
    private AddCustomSentenceWizard customDataHelper;

    private PlayControlPanel dataManager;
    private Handler handler;
    private CountdownRunnable pendingRunnable;
    private ActionCallback callback;
    private boolean countdownDone;
    private int pageNumber;
    private View rootView;
    private ScorePlayer pageTracker;
    private ArrayList<Sentence> filteredList;
    private boolean receiverRegistered;
    private WeakReference<Activity> activityRef;
    Context context;

    private int currentFilter;

    private void setupRecycler() {

        getVisibleRecyclerView().setLayoutManager(createLayoutManager());


        // Swipe-to-tag is attached only when the series code is 3; other builds get a list without
        // swipe handling.
        if (AppInfo.defineSeriesCode(context) == 3) {
            try {
                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new
                        SwipeActionCallback(getContext(), new ItemClickListener2() {
                    @Override
                    public void onItemClick(int position, int type) {
                        // Tag the swiped sentence according to the tab it was swiped in
                        int category = getArguments().getInt("intent extra number in tab");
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

                        // The item is removed after tagging because the tag call reads the
                        // sentence through getItem(position); removing first would shift the
                        // positions.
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

    private void setupTopicsPanel() {

        topicManager = new TopicPanel(
                context,
                rootView.findViewById(R.id.view_topics_tags),
                new TopicPanel.TopicActionListener() {
                    @Override
                    public void takeAction1(ArrayList<TopicItem> items) {

                        pageNumber++;
                        // Each topic switch counts toward the interstitial threshold, which
                        // defaults to 10 when no configured value is found. The counter resets
                        // only when the ad callback runs, and no ad is requested in selection
                        // mode.
                        if (!sentenceAdapter.isSelectionModeOn && context != null && pageNumber >= AdUtils.getAdsStepConfigFromBilling(context, "show_inters_switch_topic", 10)) {
                            ((AdManager) activityRef.get()).showAdThenAction(true, "show_inters_switch_topic", rootView.findViewById(R.id.viewWaitInResult), new ActionCallback() {
                                @Override
                                public void action(boolean success) {
                                    pageNumber = 0;
                                }
                            });
                        }

                        // Only the first selected topic is saved as the playlist, and an empty
                        // selection leaves the saved playlist unchanged.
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
     * Holds the sound player and callback through weak references, so a pending post on the
     * handler does not keep them alive; if either has been collected by the time it runs, that
     * step is skipped.
     */
    private static class CountdownRunnable implements Runnable {
        private final WeakReference<ScorePlayer> soundRef;
        private final WeakReference<ActionCallback> callbackRef;

        public CountdownRunnable(ScorePlayer sound, ActionCallback callback) {
            this.soundRef = new WeakReference<>(sound);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            if (soundRef.get() != null) {
                soundRef.get().stop();
            }
            if (callbackRef.get() != null) {
                callbackRef.get().action(true);
            }
        }
    }

    /**
     * The keys stored here are the ones read back from getArguments() elsewhere in this fragment,
     * so they must match exactly.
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


    private void handlePlayerBroadcast(Intent intent) {
        DebugLog.d("FragmentSentences", "onReceive");
        // Broadcasts can arrive before the view is created or after it is gone; every later step
        // reads views from rootView.
        if (rootView == null) return;
        boolean isPlaying = intent.getBooleanExtra("intent extra play state", false);
        boolean isPause = intent.getBooleanExtra("intent extra pausing state", false);
        boolean isDownload = intent.getBooleanExtra("intent extra downloading state", false);

        ImageView btnPlay = rootView.findViewById(R.id.view_controller_fab);
        btnPlay.setImageResource((isPlaying ? R.drawable.ic_pause_ios_50 : R.drawable.ic_play_50_no_padding));
        if (dataManager != null)
            dataManager.updateTurnAroundAnimationOfIconPlay(isPlaying, isPause);

        int changeLessonToId = intent.getIntExtra("change lesson to id", 0);
        // The playing index is computed against filteredList, so it matches the adapter only while
        // the adapter shows that same list.
        int playingIndex = PlayListHelper.getPositionToScrollTo(context, filteredList);
        sentenceAdapter.setHidePartially(isDownload);
        if (isPlaying) {
            sentenceAdapter.setShowMeaning(true);
        } else {
            sentenceAdapter.setShowMeaning(false);
        }
        sentenceAdapter.setExpandedItem(playingIndex);
        getVisibleRecyclerView().scrollToPosition(playingIndex);

        // The explicit offset-0 scroll pins the playing item to the top edge, which
        // scrollToPosition alone does not do; each layout manager type needs its own cast.
        if (getVisibleRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getVisibleRecyclerView().getLayoutManager()).scrollToPositionWithOffset(playingIndex, 0);
        }
        if (getVisibleRecyclerView().getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) getVisibleRecyclerView().getLayoutManager()).scrollToPositionWithOffset(playingIndex, 0);
        }
        sentenceAdapter.restoreAll(false);
        boolean countDownTimerOn = PlayControlPanel.getSavedCountDownTimer(context, false);
        if (countDownTimerOn) {
            // With the timer on but no playback service instance, there is no remaining time to
            // show, so the label is hidden and the method returns before the sentence detail step
            // runs.
            if (ServicePlayConversation.getInstance() == null) {
                TextView tv_remainingTimeCountDown = rootView.findViewById(R.id.tvRemainingTime);
                tv_remainingTimeCountDown.setVisibility(View.GONE);
                return;
            }
            int countdown = PlayRepeatOptions.getRemainingTimeInSecond(context);
            if (countdown >= 0) {
                TextView tv_remainingTimeCountDown = rootView.findViewById(R.id.tvRemainingTime);
                // The remaining time comes in seconds and the formatter takes milliseconds, so 90
                // seconds is passed as 90000.
                tv_remainingTimeCountDown.setText(DateUtils.formatDurationFromMilli2(countdown * 1000));
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    tv_remainingTimeCountDown.setVisibility(View.VISIBLE);
                }
            } else {
                final TextView tv_remainingTimeCountDown = rootView.findViewById(R.id.tvRemainingTime);
                tv_remainingTimeCountDown.setVisibility(View.GONE);
                // The expiry alert and orientation toggle happen only in landscape; in portrait an
                // expired timer just hides the label.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // countdownDone makes the expiry branch run at most once, since this handler
                    // runs on every player broadcast; without it each broadcast after expiry would
                    // replay the sound and post another delayed toggle.
                    if (countdownDone) return;
                    countdownDone = true;
                    // Timer ran out: play the alert sound, then stop it and run the follow-up action after 5 seconds
                    pageTracker.play(context, 9, false);
                    // The callback is kept in a field because CountdownRunnable holds it only
                    // weakly; without this strong reference it could be collected before the
                    // 5-second delay fires and the orientation toggle would never run.
                    callback = new ActionCallback() {
                        @Override
                        public void action(boolean success) {
                            toggleOrientation();
                        }
                    };

                    pendingRunnable = new CountdownRunnable(pageTracker, callback);

                    handler.postDelayed(pendingRunnable, 5000);
                }


            }

        } else {
            TextView tv_remainingTimeCountDown = rootView.findViewById(R.id.tvRemainingTime);
            tv_remainingTimeCountDown.setVisibility(View.GONE);
        }

        showSentenceDetail(intent, playingIndex, isPlaying);
    }


    private void updateEmptyView(ArrayList<Sentence> displayedSentences) {
        TextView tvEmpty = rootView.findViewById(R.id.tvEmpty);
        String text = ResourceTranslator.createTranslateByID(context, R.string.message_empty_list);
        tvEmpty.setText(text);
        rootView.findViewById(R.id.viewEmpty).setVisibility(displayedSentences.isEmpty() ? View.VISIBLE : View.GONE);
        // The trailing space in this topic string is part of the match, so equals() fails if it is
        // dropped.
        if (currentTopic.equals("Your created sentences/phrases ")) {
            rootView.findViewById(R.id.btnCreateCustomData).setVisibility(View.VISIBLE);
            DebugLog.d("FirebaseConfig", "btnMore visible: " + RemoteConfig.get().getBooleanAppFirebaseConfig("feature_users_created_sentence_or_phrases_backup"));
            // The backup button shows only when the remote flag is on; the early return keeps the
            // final line from hiding it again.
            if (RemoteConfig.get().getBooleanAppFirebaseConfig("feature_users_created_sentence_or_phrases_backup")) {
                rootView.findViewById(R.id.btnMoreCustomData).setVisibility(View.VISIBLE);
                return;
            }
        } else rootView.findViewById(R.id.btnCreateCustomData).setVisibility(View.GONE);
        rootView.findViewById(R.id.btnMoreCustomData).setVisibility(View.GONE);
    }

    private void updateSearchHint() {
        String savedPlayListCategory = PlayControlPanel.getSavedPlayListCategory(context);
        // Any saved category containing "group" or "Group" reloads by playlist; the "Group " check
        // is already covered by "Group".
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
            // Only the fallback branch updates the search hint; every named category reloads its
            // sentences instead.
            AutoCompleteTextView aut = rootView.findViewById(R.id.edtSearch2);

            // The sentence count appears in the hint only when dev mode and this separate option
            // are both on.
            if (DevModeHelper.isOnDevMode(context) && DevModeHelper.isOnOtherMode(context, "enable show sentence number in search view"))
                aut.setHint("Search in " + filteredList.size() + " sentences");
            else
                aut.setHint(ResourceTranslator.createTranslateByID(context, R.string.search_for_sentence));
        }
    }

    private void showMenu(View view, int mode) {
        ImageView btnCheckedImv = rootView.findViewById(R.id.btnCheckedImv);
        btnCheckedImv.setImageResource(R.drawable.ic_approval_48_grey);
        final ArrayList<ViewHelper.MenuItem2> menuItems = new ArrayList<>();
        menuItems.addAll(MenuDataFactory.createMenuData(context));
        // Mode 1 shows a popup menu anchored on the view and mode 2 shows a list dialog. Any other
        // mode shows nothing, but the checked icon above is still reset.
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
                // countId starts at -1 and is incremented before use, so the entries fill indexes
                // 0 to size-1 in the same order as menuItems; "which" then indexes menuItems
                // directly.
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
}
