package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import app.listener.DialogCallback;
import app.callback.GroupSelectListener;
import app.callback.SentenceListCallback;
import app.model.Sentence;
import app.model.TopicItem;
import app.sentence.list.SentenceAdapter;
import app.ui.ViewAnimator;
import app.ui.LoadingHelper;
import app.ui.PlayControlPanel;
import app.ui.PlaybackPanel;
import app.ui.PlaylistSettingView;
import app.ui.SentenceGroups;
import app.ui.SentenceRepository;
import app.ui.TopicPanel;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public TopicPanel topicManager;
    public static boolean multiSelectMode = false;
    Context context;
    private WeakReference<Activity> activityRef;
    public PlaylistSettingView alo;
    private PlayControlPanel dataManager;
    private PlaybackPanel playbackController;
    private View rootView;
    private int[] colors;
    private ArrayList<Sentence> sentences;
    private boolean isSearching = false;
    private ArrayList<Sentence> filteredList;
    public SentenceAdapter adapter;
    private TopicItem currentTopic2;
    private ViewAnimator playController;
    private Timer refreshTimer;
    private boolean hasPendingReload;

    /**
     * Handles a menu selection. The menu id is checked first, and a matching case always returns
     * false. Otherwise the title is matched against several prefixes and texts. Search state,
     * hints and filteredList are reset before any branch runs, so each selection starts from an
     * empty filtered list.
     */
    private boolean handleMenuItem(int id, String title) {
        isSearching = false;
        adapter.setShowHints(false);
        filteredList.clear();
        Context context = this.context;
        switch (id) {
            case R.id.item_tobe: {
                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                // The callback appends to filteredList, which was cleared above. If two loads
                // overlap, both results end up in the same list.
                SentenceRepository.getSentencesInBackground(context,
                        false,
                        sentences,
                        "tobe",
                        null,
                        new SentenceListCallback() {
                            @Override
                            public void takeAction(List<Sentence> sentences) {
                                // Any failure while filling the view is only printed. In that case
                                // the loading view stays visible, because hide is the last call in
                                // the block.
                                try {
                                    filteredList.addAll(sentences);
                                    AutoCompleteTextView searchBox = rootView.findViewById(R.id.edtSearch2);
                                    searchBox.setHint("#be verb");
                                    updateEmptyView(filteredList);
                                    adapter.setInteractive(false);
                                    // The second argument is the category key, and it matches the
                                    // key passed to the repository in every case except adjective,
                                    // which passes null.
                                    adapter.setFilteredSentences(filteredList, "tobe");

                                    // restoreAll runs after the new list is set, so it acts on the
                                    // filtered sentences rather than the previous ones.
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
            // This is the only case that saves "All sentences" as the playlist category before
            // loading. It also does not hide the loading view itself.
            case R.id.item_all: {
                PlayControlPanel.setSavedPlayListCategory(context, "All sentences");
                LoadingHelper.show(context, rootView.findViewById(LoadingHelper.getLoadingView(context)));
                SentenceRepository.getSentencesInBackground(context, false, sentences, "all, no filter", "All sentences", new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> sentences) {
                        try {
                            // updateSentenceList is expected to fill filteredList. setAllSentences
                            // then receives that list, not the raw callback argument.
                            updateSentenceList(sentences, false, null);
                            adapter.setAllSentences(filteredList);
                            adapter.showAll = true;
                            adapter.restoreAll(false);
                            // playListCase is static, so setting it to 1 affects every user of
                            // PlayControlPanel.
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
                loadBookmarkedSentences(null);
                return false;
            }
            case R.id.item_review: {
                // The {1, 1} pair is the same one used for the "Review learned sentences" title
                // below, so both entries load the same list.
                loadListenedOrPractised(new int[]{1, 1});
                return false;
            }
            case R.id.item_group: {
                // Only the multi-group callback acts. It saves the combined group string as the
                // category and reloads by playlist. The single-group listener does nothing.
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

        // Tag titles are recognised only by the "tag_" prefix. The full title is stored as the
        // category.
        if (title.startsWith("tag_")) {
            PlayControlPanel.setSavedPlayListCategory(context, title);
            loadSentencesByTag(null, null);
            return false;
        }
        // This branch does not return, so the checks below still run for the same title. A title
        // that also contains an archived-target text would trigger a second load.
        if (title.contains("Grammar quiz: ")) {
            PlayControlPanel.setSavedPlayListCategory(context, title);
            loadSentencesByCategory();
        }

        // "Unarchived target" is matched without the colon that "Archived target: " carries. Both
        // are substring checks, so the wording anywhere in the title matches.
        if (title.contains("Unarchived target") || title.contains("Archived target: ")) {
            PlayControlPanel.setSavedPlayListCategory(context, title);
            loadListenedSentences();
            return false;
        }

        if (title.equals("Long time ago")) {
            showAgoContextMenu();

        }

        if (title.equals("Review learned sentences")) {
            loadListenedOrPractised(new int[]{1, 1});
        }

        // Disabled sentences are shown with hints on and isSearching set to true, reversing the
        // reset made at the top of the method.
        if (title.equals("Disable sentences")) {
            isSearching = true;
            adapter.setShowHints(true);
            loadDisabledSentences();
        }
        return false;
    }


    /**
     * Keeps currentTopic2 and refreshes the circle play button in two places. The portrait panel
     * is updated only when dataManager exists, while the landscape button is always updated
     * through the static PlaybackPanel call.
     */
    private void updateCirclePlayButton(TopicItem currentTopic) {
        this.currentTopic2 = currentTopic;
        if (this.dataManager != null) {
            this.dataManager.updateCirclePlayButtonImage(currentTopic);
        }
        // landscape
        PlaybackPanel.updateCirclePlayButtonImage(context, rootView, currentTopic2);

    }


    /**
     * Switches between the landscape detail view and the portrait list controls. The choice
     * depends on the current orientation, not on the index or the intent.
     */
    private void showSentenceDetail(Intent intent, int activeSentenceIndex, boolean intitialised) {
        Sentence s = null;
        // An index outside displayedSentences is caught here and leaves s as null. updateShowBiz
        // then receives a null sentence.
        try {
            s = adapter.displayedSentences.get(activeSentenceIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In landscape, the held activity must be an ActivityMain that is still referenced.
        // requireNonNull throws if the weak reference has been cleared.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((ActivityMain) Objects.requireNonNull(activityRef.get())).enterFullScreen();

            rootView.findViewById(R.id.viewShowBiz).setVisibility(View.VISIBLE);
            // topicManager and dataManager are dereferenced here without a null check. The null
            // checks in the updateShowBiz arguments below do not protect these calls.
            topicManager.hide();
            rootView.findViewById(R.id.viewSearch).setVisibility(View.GONE);
            dataManager.hide();
            rootView.findViewById(R.id.view_font_size_icons).setVisibility(View.GONE);

            // The playback panel is created lazily and then reused. It stays bound to the rootView
            // and context that were current when it was first created.
            if (playbackController == null)
                playbackController = new PlaybackPanel(context, rootView);

            // The trailing arguments pass the current group or topic and its neighbours. Each is
            // null when there is no topicManager.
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
            // Portrait restores exactly the views that landscape hid and hides the show view. Both
            // branches must toggle the same set of views to stay in step.
            rootView.findViewById(R.id.viewShowBiz).setVisibility(View.GONE);
            topicManager.unHidden();
            rootView.findViewById(R.id.viewSearch).setVisibility(View.VISIBLE);
            dataManager.unHidden();
            rootView.findViewById(R.id.view_font_size_icons).setVisibility(View.VISIBLE);
        }
    }

}
