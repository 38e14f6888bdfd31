/*
 * Shows a list of sentences in a RecyclerView row by row, and filters that list by keywords, by
 * `#` group names, by review state or by selected topics. It keeps two lists: `allSentences` is
 * the master copy, and `displayedSentences` is what is rendered and counted. Every filter rebuilds
 * the displayed list from the master list and then calls `refreshList`, which redraws the rows and
 * reports the new list to the listener. Keyword search runs in a background `AsyncTask`, whose
 * results reach the displayed list through a callback. Row drawing and click handling go through
 * `SentenceInfoHelper` and the `SentenceActionListener`.
 */
package app.sentence.list;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.FontUtils;
import app.ui.SentenceInfoHelper;
import app.ui.ResourceTranslator;
import app.ui.SentenceGroups;
import app.ui.SentenceTagManager;
import app.ui.StringUtils;
import app.ui.AppInfo;
import app.ui.ThemeHelper;
import app.ui.ReviewModeHelper;
import app.ui.NavTabHelper;
import app.ui.ArrayUtils;
import app.ui.PrefsStore;
import app.ui.PlayControlPanel;
import app.ui.PlayListHelper;
import app.callbacks.SentencesCallback;
import app.callback.AsyncCallback;
import app.callback.ActionCallback;
import app.model.Sentence;
import app.model.TopicItem;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@SuppressWarnings("CanBeFinal")
public class SentenceAdapter extends RecyclerView.Adapter<SentenceAdapter.SentenceViewHolder> {
    /**
     * Master list that the filters read from; it is copied from the constructor argument and is
     * replaced by `setAllSentences` or overwritten by `restoreAll(true)`.
     */
    public ArrayList<Sentence> allSentences;
    /**
     * Rows actually shown; `getItemCount` and `getItem` read this list. After the constructor it
     * is the caller's own list object, so clearing it also clears the caller's list until a setter
     * replaces it.
     */
    public ArrayList<Sentence> displayedSentences;
    /**
     * Rebuilt by the review, topic and search methods; the review and topic filters fill it in
     * step with `reviewCount`.
     */
    public ArrayList<Sentence>  reviewSentences;
    private Context context;
    private Typeface typeface;
    /**
     * Starts at -1 and is only passed through to the binding helper.
     */
    private int expandedItem = -1;

    //SELECTION
    private boolean selectionMode;
    /**
     * Holds adapter positions, not sentences, so the entries refer to whatever
     * `displayedSentences` currently has at those indexes.
     */
    private HashSet<Integer> selectedItems = new HashSet<>();
    /**
     * Listener of the running search; set when a search starts and set to null by `cancelSearch`
     * once that search delivers results or is replaced.
     */
    private AsyncCallback loadListener;
    /**
     * Passed to the tracking helper on every bind; set true while a keyword search runs and false
     * when the keywords are empty.
     */
    private boolean loading;
    private SentenceSearchTask searchTask;
    public SentenceActionListener listener;
    /**
     * Scans the full list off the main thread, then hands the matches to the callback on the main
     * thread. `onPreExecute` and `onPostExecute` bracket the scan with the load listener's
     * matching calls.
     */
    private static class SentenceSearchTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<String> keywords;
        private ArrayList<Sentence> sentences, results;
        private final SentencesCallback callback;
        private final AsyncCallback loadListener;
        private WeakReference<Context> contextRef;

        /**
         * The context is held weakly so that a running task does not keep it alive.
         */
        public SentenceSearchTask(WeakReference<Context> context, ArrayList<String> keywords,
                                  ArrayList<Sentence> fullList, AsyncCallback loadListener, SentencesCallback callback) {
            this.contextRef = context;
            this.keywords = keywords;
            this.sentences = fullList;
            this.results = new ArrayList<>();
            this.callback = callback;
            this.loadListener = loadListener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                for (Sentence sentence : sentences) {
                    for (String keyword : keywords) {
                        if (matchesSentence(contextRef.get(), sentence, keyword)) {
                            results.add(sentence);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.returnSentences(results);
            loadListener.onPostExecute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadListener.onPreExecute();
        }
    }
    /**
     * Null means no topic filter; it is set by `setFilteredSentences` and cleared by
     * `setAllSentences`.
     */
    public String currentTopic;
    public ArrayList<String> highlightWords = new ArrayList<>();
    /**
     * Callbacks for row actions and list changes. The adapter passes the sentence bound to the row
     * at bind time, plus its current adapter position where one is needed.
     */
    public interface SentenceActionListener {
        void onQuizAction(SentenceViewHolder holder, Sentence sentence, String action);
        void onListUpdated(ArrayList<Sentence> sentences);
        void onTopicClick(String topic);
        void onExpandClick(SentenceActionListener adapter, int which, Sentence sentence);
        void onSpeakerClick(SentenceViewHolder itemView, Sentence sentence);
        void onPlayClick(SentenceViewHolder itemView, Sentence sentence);
        void onItemTap(SentenceViewHolder itemView, Sentence sentence);
        void onItemLongPress(Context context, int position, Sentence sentence);
       void onShareText(Context context, String title, String text);
        void onSelectionToggle(int position);
        void onNoteClick(SentenceActionListener listener, int annotation, Sentence sentence);
       void onBookmarkClick(SentenceViewHolder holder, Sentence sentence);
        void onFlipClick(View tvFlip, SentenceActionListener listener, int tvFlipWhich, Sentence sentence, Spannable text1);
        void onMarkLearned(Context context, int adapterPosition, Sentence sentence);
    }

    /**
     * Display flags that are forwarded unchanged to `SentenceInfoHelper` on each bind.
     */
    private boolean showHints;
    public int reviewCount;
    public boolean showMeaning;
    private boolean showCollapsed;
    /**
     * Starts true and becomes false after a topic filter is applied; it is forwarded to the
     * tracking helper.
     */
    public boolean showAll = true;
    public boolean showTranslation = false;
    /**
     * Topic names stored in preferences as one string joined with ";". The constructor reads it
     * and `toggleCollapsedTopic` writes it back under the same key.
     */
    private ArrayList<String> collapsedTopics = new ArrayList<>();

    /** Layout mode passed to the item UI helpers */
    private int layoutMode;

    /**
     * Keeps the caller's list as the displayed list and a copy as the master list, so later
     * changes to the displayed list do not reach `allSentences`.
     */
    public SentenceAdapter(Context context, ArrayList<Sentence> sentences, boolean showHints, int layoutMode, SentenceActionListener listener) {
        this.context = context;
        this.displayedSentences = sentences;
        this.allSentences = new ArrayList<>(sentences);
        this.listener = listener;
        this.typeface = FontUtils.getBrandingFontNormal(context);
        this.layoutMode = layoutMode;

        collapsedTopics = StringUtils.parseStringToArrayList(
                PrefsStore.getString(context, "pref key s4 collapse topic", ""), ";");
    }

    @NonNull
    @Override
    public SentenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        AppInfo.defineSeriesCode(context);
        View view = inflater.inflate(R.layout.custom_list_item_1, parent, false);
        return new SentenceViewHolder(view,context);
    }

@Override
public void onBindViewHolder(@NonNull SentenceViewHolder holder, int position)  {
    // `release` sets the context to null; after that, binding draws nothing.
    if(context == null) return;
    // Reads the holder's current adapter position rather than `position`, and the neighbours below
    // use that same index.
    Sentence sentence = displayedSentences.get(holder.getAdapterPosition());
    Sentence nextSentence = null;
    // Past the last row, `get` throws and `nextSentence` stays null.
    try {
        nextSentence = displayedSentences.get(holder.getAdapterPosition()+1);
    }catch (Exception e){}
    Sentence prevSentence = null;
    // Only positions from 2 upward get a previous sentence for this helper.
    if(holder.getAdapterPosition() - 1 > 0) {
         prevSentence = displayedSentences.get(holder.getAdapterPosition() - 1);
    }

    SentenceInfoHelper.helpFragmentSentence_setUIAndContent(context,layoutMode, holder, sentence, nextSentence,
            prevSentence, showMeaning, showCollapsed, expandedItem, showHints,
            highlightWords, typeface, currentTopic, showTranslation);

    // The neighbours are bounds-checked here, so the first row gets a null previous sentence and
    // the last row gets a null next sentence.
    SentenceInfoHelper.setTrackingInfo(context, layoutMode, holder, sentence,
            holder.getAdapterPosition() - 1 >= 0 ? displayedSentences.get(holder.getAdapterPosition() - 1) : null,
            holder.getAdapterPosition() + 1 < displayedSentences.size() ? displayedSentences.get(holder.getAdapterPosition() + 1) : null,
            selectionMode, loading,showAll, listener);

    // Applies the persisted collapsed-topic state to this row.
    SentenceInfoHelper.collapseExpandTopicViewS4(context, holder, sentence, collapsedTopics);

    updateTagIcon(holder, sentence);
    updateSelection(holder, sentence);
    // Listeners are reattached on every bind, so each one captures the sentence bound this time,
    // not the one from an earlier bind of a recycled holder.
    bindClickListeners(holder, sentence, highlightWords, currentTopic);

}

    /**
     * In series 3 the tag icon is always hidden. Otherwise it is shown, with the tag's colour
     * drawable, only when the tag text differs from "Add tag".
     */
    private void updateTagIcon(SentenceViewHolder holder, Sentence sentence) {
        if(AppInfo.quickCheckSeries(context, 3)) {
            holder.itemView.findViewById(R.id.imvTag).setVisibility(View.GONE);
        } else {
            if(!SentenceTagManager.getTag(context, sentence).equals("Add tag")){
                holder.itemView.findViewById(R.id.imvTag).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.imvTag).setBackground(SentenceTagManager.getTagColorDrawableIcon(context,sentence));
            } else
                holder.itemView.findViewById(R.id.imvTag).setVisibility(View.GONE);
        }
    }

    /**
     * Outside selection mode only the radio button is hidden, and the background is left as it
     * was. In selection mode, selected positions get the highlight colour and the others get
     * transparent.
     */
    private void updateSelection(SentenceViewHolder holder, Sentence sentence) {
        //selection mode
        if(selectionMode) {
            holder.itemView.findViewById(R.id.radioButton).setVisibility(View.VISIBLE);
            if(isSelected(holder.getAdapterPosition())) {
                ((RadioButton)holder.itemView.findViewById(R.id.radioButton)).setChecked(true);
                holder.itemView.setBackgroundColor(context.getResources().getColor(
                        ThemeHelper.getPlayListHighlightColor(context)));
            } else {
                ((RadioButton)holder.itemView.findViewById(R.id.radioButton)).setChecked(false);
                holder.itemView.setBackgroundColor(context.getResources().getColor(
                        R.color.transparent));
            }
        } else {
            holder.itemView.findViewById(R.id.radioButton).setVisibility(View.GONE);
        }
    }

    /**
     * Positions are read with `getAdapterPosition()` inside each handler, so they reflect where
     * the row is at click time.
     */
    private void bindClickListeners(SentenceViewHolder holder, Sentence sentence,ArrayList<String> highlightWords,String currentTopic) {

        holder.itemView.findViewById(R.id.iconPlayItemS3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemTap(holder, sentence);
            }
        });
        holder.itemView.findViewById(R.id.edtAnswer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuizAction(holder, sentence, "quiz");
            }
        });
        holder.itemView.findViewById(R.id.btnRedo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQuizAction(holder, sentence, "redo");
            }
        });

        // This view is null-checked before use, so a layout without it is skipped.
        if(holder.itemView.findViewById(R.id.btnPlay)!=null) {
            holder.itemView.findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPlayClick(holder, sentence);
                }
            });
        }

        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemTap(holder, sentence);
            }
        });

        // The bookmark icon forwards to `onSpeakerClick`; the top-right bookmark view forwards to
        // `onBookmarkClick`.
        holder.bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSpeakerClick(holder, sentence);
            }
        });

        holder.itemView.findViewById(R.id.imvIconBookmarkItem_topRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBookmarkClick(holder, sentence);
            }
        });

        // In selection mode a tap toggles the row. Otherwise it forwards `onItemTap` only in
        // series 1 or 4 and does nothing in other series.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!selectionMode)
                    if (!AppInfo.quickCheckSeries(context,new int[]{1,4}))
                        //tapping the item does nothing outside series 1 and 4
                    {}
                    else
                        listener.onItemTap(holder, sentence);
                else listener.onSelectionToggle(holder.getAdapterPosition());
            }
        });

        // Returns false, so the long press is reported as not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!selectionMode)
                    listener.onItemLongPress(context,holder.getAdapterPosition(), sentence);
                else listener.onSelectionToggle(holder.getAdapterPosition());
                return false;
            }
        });
        holder.itemView.findViewById(R.id.imvNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoteClick(listener, holder.getAdapterPosition(), sentence);
            }
        });

        // The expand icon stays INVISIBLE rather than GONE outside series 1, so it still takes up
        // layout space.
        holder.itemView.findViewById(R.id.imvIconExpand).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.findViewById(R.id.imvIconExpand).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onExpandClick(listener, holder.getAdapterPosition(), sentence);
                    }
        });

        ((TextView)holder.itemView.findViewById(R.id.tvFlip)).setText(ResourceTranslator.createTranslate(context, "Flip"));
        // Flip is shown only in series 3, and only when both the saved show-flip and
        // hide-partially settings are on.
        holder.itemView.findViewById(R.id.tvFlip).setVisibility(AppInfo.quickCheckSeries(context, 3) && PlayControlPanel.getSavedShowFlip(context) &&
                PlayControlPanel.getSavedHideSentencePartially(context) ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.tvFlip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the per-holder state first, so the text passed to the listener
                        // is rebuilt for the new state.
                        holder.hidePartially = !holder.hidePartially;
                        listener.onFlipClick( holder.itemView.findViewById(R.id.itemViewOutside), listener,holder.getAdapterPosition(),sentence,
                                SentenceInfoHelper.getItemText1(context, holder.hidePartially, sentence, highlightWords, currentTopic));
                    }
        });

        holder.itemView.findViewById(R.id.view_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String topic = "";
                // An empty, non-null topic is replaced by the sentence's group name. Any other
                // topic value, including null, is passed on as is.
                if(sentence.topic!=null && sentence.topic.isEmpty()) topic = SentenceGroups.getGroupNameV2(sentence);
                else topic= sentence.topic;
                listener.onTopicClick(topic);
            }
        });
    }



    private boolean isSelected(int position) {
        return selectedItems.contains(position);
    }

    /**
     * -2 clears the selection and -1 selects every displayed index; with 3 rows, -1 gives {0,1,2}.
     * Any other value adds the position if absent or removes it if present. Each path redraws
     * every row.
     */
    public void toggleSelection(int position) {
        if(position == -2) {
            selectedItems.clear();
            notifyDataSetChanged();
        } else if(position == -1) {
            int i=-1;
            selectedItems.clear();
            for (Sentence sentence : displayedSentences) {
                selectedItems.add(++i);
            }
            notifyDataSetChanged();
        } else {
            if(selectedItems.contains(position)) selectedItems.remove(position);
            else selectedItems.add(position);
            notifyDataSetChanged();
        }
    }

    public void setHighlightWords(ArrayList<String> highlightWords) {
        this.highlightWords = highlightWords;
    }

    /**
     * Stores the inverse of its argument, so `setInteractive(true)` sets `loading` to false.
     */
    public void setInteractive(boolean loading) {
        this.loading = !loading;
    }
    /**
     * Removes the row only from the displayed list; `allSentences` keeps the sentence.
     */
    public void removeItem(int gotoPosition, int selectedPosition) {
        displayedSentences.remove(gotoPosition);
        notifyItemRemoved(gotoPosition);
    }

    /**
     * Tries the sentence's text fields in order and returns true at the first match. The first
     * check lowercases only the content, so an uppercase keyword matches through the
     * case-insensitive check that follows. Topic must equal the keyword exactly. Any exception,
     * such as a null `topic` or `subDataInGeneral`, makes the result false.
     */
    public static boolean matchesSentence(Context context,Sentence sentence, String keyword) {
        try {
            if (sentence.sentenceContent(context) != null &&
                    sentence.sentenceContent(context).toLowerCase().contains(keyword))
                return true;
            if (sentence.sentenceContent(context) != null && StringUtils.checkContainIgnoreCase(
                    sentence.sentenceContent(context), keyword))
                return true;
            if (StringUtils.checkContainIgnoreCase(sentence.sentenceContent2, keyword))
                return true;
            if (StringUtils.checkContainIgnoreCase(sentence.sentenceContent3, keyword))
                return true;
            if (StringUtils.checkContainIgnoreCase(sentence.sentenceContent4, keyword))
                return true;
            if (StringUtils.checkContainIgnoreCase(sentence.subDataInGeneral.learningWordInfoToShowInPlayList, keyword))
                return true;
            if (StringUtils.checkContainIgnoreCase(sentence.getSentenceWhichIsTheSecondLanguage(context), keyword))
                return true;
            if (sentence.topic.equals(keyword)) return true;
        }catch (Exception e){}
        return false;
    }

    /**
     * Each mode switch starts with an empty selection.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        selectedItems = new HashSet<>();
        refreshList();
    }

    /**
     * When shuffling is enabled, the caller's list is shuffled in place before both lists are
     * copied from it. The topic is also reset.
     */
    public void setAllSentences(List<Sentence> sentences) {
        if(PlayListHelper.isShuffleListData(context)) Collections.shuffle(sentences);
        this.allSentences = new ArrayList<>(sentences);
        this.displayedSentences = new ArrayList<>(sentences);
        currentTopic = null;
    }

    /**
     * Replaces only the displayed rows; the master list, topic and highlights are left unchanged.
     */
    public void setSentences(List<Sentence> sentences) {
        if(PlayListHelper.isShuffleListData(context)) Collections.shuffle(sentences);
        this.displayedSentences = new ArrayList<>(sentences);
    }

    /**
     * Does not redraw; callers follow it with `refreshList`.
     */
    public void setFilteredSentences(List<Sentence> filteredSentences, String topic) {
        this.displayedSentences = new ArrayList<>(filteredSentences);
        this.currentTopic = topic;
    }

    public void setShowHints(boolean showHints) { this.showHints = showHints; }

    public void setExpandedItem(int which) {
        expandedItem = which;
    }

    /**
     * Null is ignored. Each call adds or removes the topic, saves the whole list and redraws.
     */
    public void toggleCollapsedTopic(String tagTopic) {
        if(tagTopic==null) return;
        if(collapsedTopics.contains(tagTopic)) collapsedTopics.remove(tagTopic);
        else collapsedTopics.add(tagTopic);
        PrefsStore.setString(context, "pref key s4 collapse topic",
                ArrayUtils.arrayListToString(collapsedTopics, ";"));
        notifyDataSetChanged();
    }

    public void setHidePartially(boolean hidePartially) {
        this.showCollapsed = hidePartially;
    }

    public void setShowMeaning(boolean showMeaninng) {
        this.showMeaning = showMeaninng;
    }

    /**
     * With `isFound`, the current displayed rows become the new master list, so later filters only
     * see those sentences.
     */
    public void restoreAll(boolean isFound) {
        if(isFound) {
            allSentences.clear();
            allSentences.addAll(displayedSentences);
        }
        refreshList();
    }

    /**
     * Redraws before notifying the listener, which receives the live displayed list rather than a
     * copy.
     */
    public void refreshList() {
        notifyDataSetChanged();
        listener.onListUpdated(displayedSentences);
    }

    public ArrayList<Sentence> getDisplayedSentences() {
        return displayedSentences;
    }

    /**
     * Cancels any running search so it cannot deliver, and drops the context. After this, binding
     * returns early.
     */
    public void release() {
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        context = null;
    }

    public Sentence getItem(int which) {
        return displayedSentences.get(which);
    }

    /**
     * Keeps the reference to the task, so cancelling a finished task again is harmless. Setting
     * `loadListener` to null means a cancelled search's listener is not told later.
     */
    private void cancelSearch(){
        if(searchTask!=null) {
            searchTask.cancel(true);
            loadListener = null;
        }
    }


    /**
     * Empties the displayed list first, then rebuilds it in one of three ways. Empty keywords
     * restore the list. A first keyword starting with "#" matches groups right away. Any other
     * keywords start a background search and return before `refreshList`, which then runs when the
     * results arrive.
     */
    public void searchSentences(final ArrayList<String> keywords, final AsyncCallback which,
                                final ActionCallback actionCallback) {
        setHighlightWords(keywords);
        displayedSentences.clear();
        reviewSentences = new ArrayList<>();
        // Any earlier search is cancelled, and both the new and the previous load listeners are
        // told loading has ended before the list is restored.
        if (StringUtils.checkStringListIsEmptyOrContainEmpty(keywords)) {
            cancelSearch();
            if (which != null) which.onPostExecute();
            if (loadListener != null) loadListener.onPostExecute();
            loading = false;
            // In series 3 only tabs 1 to 3 keep sentences, those tagged "No tag", "Easy" or
            // "Medium" respectively; any other tab value leaves the list empty.
            if(AppInfo.quickCheckSeries(context, 3)) {
                //show in tabs
                ArrayList<Sentence> sentenceList = new ArrayList<>();
                for(Sentence sentence: allSentences) {
                    if (NavTabHelper.currentTab == 1) {
                        if ((SentenceTagManager.getTagsOfSentence(context, sentence).equals("No tag")))
                            sentenceList.add(sentence);
                    }
                    if (NavTabHelper.currentTab == 2) {
                        if ((SentenceTagManager.getTagsOfSentence(context, sentence).equals("Easy")))
                            sentenceList.add(sentence);
                    }
                    if (NavTabHelper.currentTab == 3) {
                        if ((SentenceTagManager.getTagsOfSentence(context, sentence).equals("Medium")))
                            sentenceList.add(sentence);
                    }
                }
                displayedSentences.addAll(sentenceList);
            }else {
                //show all
                displayedSentences.addAll(allSentences);
            }

            //callback after added sentences from allSentences to displayedSentences.
            if(actionCallback!=null) actionCallback.action(false);

        }else if(keywords.get(0).startsWith("#")) {
            // Only the first keyword is used for the group match, which runs synchronously on the
            // main thread.
            cancelSearch();
            if (which != null) which.onPostExecute();
            if (loadListener != null) loadListener.onPostExecute();

            for (Sentence sentence : allSentences) {
                if(SentenceGroups.contain(sentence, keywords.get(0))) displayedSentences.add(sentence);
            }
            // The action callback runs only when at least one sentence matched.
            if (!displayedSentences.isEmpty() && actionCallback!=null) actionCallback.action(true);

        } else {
            //changing keywords
            loading = true;
            // The previous task is cancelled before its listener is replaced, so a stale search
            // cannot add rows to the new result.
            cancelSearch();
            loadListener = which; //when A Search task is done, loadListener set to null.

            // The task scans `allSentences` itself, not a copy.
            searchTask = new SentenceSearchTask(new WeakReference<Context>(context), keywords, allSentences, which, new SentencesCallback() {
                @Override
                public void returnSentences(ArrayList<Sentence> sentences) {
                    for(Sentence sentence: sentences) {
                        // Tags each hit with the first keyword, even when a later keyword is the
                        // one that matched.
                        sentence.tempTopic = keywords.get(0);
                    }
                    displayedSentences.addAll(sentences);
                    if (!sentences.isEmpty() && actionCallback!=null) actionCallback.action(true);
                    refreshList();
                    // Runs after the task has finished; its effect here is to set `loadListener`
                    // to null.
                    cancelSearch();
                }
            });

            searchTask.execute();
            // Redraws right away, so the list shows empty until results arrive.
            notifyDataSetChanged();
            return;
        }

        refreshList();
    }

    /**
     * Rebuilds the review list, count and displayed rows from every sentence that the review
     * helper flags. Series 3 always returns true; otherwise it returns whether any sentence was
     * flagged.
     */
    public boolean loadReviewSentences() {
        reviewCount = 0;
        reviewSentences = new ArrayList<>();
        ArrayList<Sentence> reviewSentencesTemp = new ArrayList<>();;

        for (Sentence sentence : allSentences) {
            if (ReviewModeHelper.alertReviewMode(context, sentence)) {
                reviewCount ++;
                reviewSentences.add(sentence);
                reviewSentencesTemp.add(sentence);
            }
        }
        setFilteredSentences(reviewSentencesTemp, null);

        refreshList();
        if(AppInfo.quickCheckSeries(context, 3)) return true;
        return !reviewSentencesTemp.isEmpty();
    }

    /**
     * Collects the highlight patterns of every selected topic before filtering. A sentence
     * matching several selected items is added once per match.
     */
    public boolean filterByTopics(ArrayList<TopicItem> selectedItems, AsyncCallback which) {
        reviewCount = 0;
        reviewSentences = new ArrayList<>();
        ArrayList<String> eachTopic_HighlightPattern = new ArrayList<>();
        for(TopicItem item: selectedItems) {
            eachTopic_HighlightPattern.addAll(item.getPatternForHighlight());
        }
        setHighlightWords(eachTopic_HighlightPattern);

        // With no topics the displayed list is replaced by the full list.
        if(selectedItems.isEmpty()) {
            displayedSentences.clear();
            displayedSentences.addAll(allSentences);
            refreshList();
            return false;
        }

        ArrayList<Sentence> sentenceList = new ArrayList<>();

        for (Sentence sentence : allSentences) {
            for(TopicItem selectItem: selectedItems) {

                // For predefined topics the review count and list take every topic match, even one
                // that the series 3 tab check below leaves out of the displayed rows.
                if(selectItem.kind.equals("predefined topic") &&
                        sentence.topic.equals(selectItem.tagTopic)) {

                    reviewCount ++;
                    reviewSentences.add(sentence);

                    if(AppInfo.quickCheckSeries(context, 3)) {
                        if (NavTabHelper.currentTab == 1) {
                            if ((SentenceTagManager.getTagsOfSentence(context, sentence).equals("No tag")))
                                sentenceList.add(sentence);
                        }
                        if (NavTabHelper.currentTab == 2) {
                            if ((SentenceTagManager.getTagsOfSentence(context, sentence).equals("Easy")))
                                sentenceList.add(sentence);
                        }
                        if (NavTabHelper.currentTab == 3) {
                            if ((SentenceTagManager.getTagsOfSentence(context, sentence).equals("Medium")))
                                sentenceList.add(sentence);
                        }
                    }else sentenceList.add(sentence);
                }
                // Group matches skip the tab check and record the group name in `tempTopic`.
                if(selectItem.kind.equals("default sentence devided into group") &&
                        SentenceGroups.getGroupNameV2(sentence).equals(selectItem.tagTopic)) {
                    sentence.tempTopic = selectItem.tagTopic;
                    sentenceList.add(sentence);
                }
            }
        }

        setFilteredSentences(sentenceList, null);
        showAll = false;
        refreshList();
        // As with review mode, series 3 always reports success.
        if(AppInfo.quickCheckSeries(context, 3)) return true;
        return !sentenceList.isEmpty();
    }


    @Override
    public int getItemCount() {
        return displayedSentences.size();
    }

    /**
     * Returns the live set, so later selection changes show through it.
     */
    public HashSet<Integer> getSelectedPositions() {
        return selectedItems;
    }



    //view holder
    public static class SentenceViewHolder extends RecyclerView.ViewHolder {
        /**
         * This `itemView` field hides the base class field and holds the child with id `itemView`,
         * so the adapter's `findViewById` calls search inside that child, not inside the row root.
         */
        public View itemView, playIcon,bookmarkIcon;
        public boolean hidePartially;
        SentenceViewHolder(View v, Context context) {
            super(v);
            itemView = v.findViewById(R.id.itemView);
            playIcon = v.findViewById(R.id.iconPlayItem);
            bookmarkIcon= v.findViewById(R.id.iconBookmarkItem);
            // Starts from the saved setting when the holder is created. A Flip tap changes it per
            // holder, and the change survives when the holder is recycled.
            hidePartially = PlayControlPanel.getSavedHideSentencePartially(context);
        }
    }
}
