/*
 * Shows topics as selectable tabs and reports the current selection to a listener after each
 * click. The selection lives in a map keyed by topic tag. onBindViewHolder derives each row's
 * selected look from that map, while toggleSelection and clearSelection change the map and refresh
 * the whole list. A stored preference sets the label language, and the app series and settings set
 * the colors and an optional progress figure. updateTopics swaps the list and records the language
 * that the label rule uses.
 */
package app.sentence.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TopicItem;
import app.ui.AppInfo;
import app.ui.AppPreferences;
import app.ui.FilterHelper;
import app.ui.GroupProgress;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.StickyNoteColors;
import app.ui.ThemeHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private final Context context;
    private final TopicSelectionListener listener;
    private ArrayList<TopicItem> topics;
    /**
     * Keyed by tagTopic, so topics that share a tag count as one selection, and the listener
     * receives them in tag order rather than list order.
     */
    private TreeMap<String, TopicItem> selectedTopics = new TreeMap<>();
    private boolean multipleSelect;
    private final Typeface font;
    private String language;

    public TopicAdapter(Context mContext, ArrayList<TopicItem> mtopics, final TopicSelectionListener mTopicSelectListener, boolean multipleSelect) {
        this.context = mContext;

        this.listener = mTopicSelectListener;

        // The given list is copied, so later changes to the caller's list don't alter the shown
        // rows until updateTopics is called.
        this.topics = new ArrayList<>();
        this.topics.addAll(mtopics);

        this.multipleSelect = multipleSelect;

        // init for font
        this.font = FilterHelper.getFont_regular(mContext);
    }

    /**
     * True only when the language set by updateTopics equals the one named pattern language; a
     * null language gives false.
     */
    private boolean isCommonSentencePattern(String language, String patternName) {
        if (language == null) return false; else return language.equals("English Common Sentence Pattern");
    }

    public interface TopicSelectionListener {
        void takeAction(ArrayList<TopicItem> selectedTopics);
    }

    public ArrayList<TopicItem> getTopics() {
        return this.topics;
    }


    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_recycler_item_topic, viewGroup, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TopicViewHolder holder, int position) {
        String topicEn = topics.get(holder.getAdapterPosition()).tagTopic;
        String topicVi = topics.get(holder.getAdapterPosition()).topicTrans;

        ((TextView) holder.itemView.findViewById(R.id.tvTopic)).setTypeface(font);

        // Setting 0 shows the tag. Setting 1 shows the translation, but falls back to the tag when
        // the translation is null or blank, or when the language is the common sentence pattern
        // one. For any other value the text is left as the recycled view had it.
        int pref_key_topic_display = PrefsStore.getInt(context, "pref key topic bar language setting", 0);
        switch (pref_key_topic_display) {
            case 0:
                ((TextView) holder.itemView.findViewById(R.id.tvTopic)).setText(topicEn);
                break;
            case 1:
                if (topicVi == null ||topicVi.trim().isEmpty() || isCommonSentencePattern(this.language, topicVi)) {
                    ((TextView) holder.itemView.findViewById(R.id.tvTopic)).setText(topicEn);
                } else {
                    ((TextView) holder.itemView.findViewById(R.id.tvTopic)).setText(topicVi);
                }
                break;
        }

        // Selection is checked by tag, so a row is highlighted whenever any selected topic has the
        // same tag.
        boolean isSelect = selectedTopics.containsKey(topics.get(holder.getAdapterPosition()).tagTopic);

        switch (AppInfo.defineSeriesCode(context)) {
            case 3:
                final int trueWhite = R.color.textColorWhite;
                final int flatColor32 = R.color.flatcolor32;

                boolean isDark = AppPreferences.isDark(context);

                // In dark mode a selected tab gets the flatcolor32 background, and its text turns
                // dark only if that color is judged not dark, otherwise white. Unselected tabs
                // keep a half-transparent outlined shape with white text.
                if (isDark) {
                    holder.itemView.findViewById(R.id.ll_topicTab).setBackground(context.getResources().getDrawable(isSelect ? flatColor32 : R.drawable.rect_haft_transparent_solid_small_rad_white_stroke));
                    ((TextView) holder.itemView.findViewById(R.id.tvTopic)).setTextColor(context.getResources().getColor(isSelect && !StickyNoteColors.isColorDark(context.getResources().getColor(R.color.flatcolor32)) ? R.color.textColorDark : trueWhite));
                } else {
                    ((TextView) holder.itemView.findViewById(R.id.tvTopic)).setTextColor(isSelect ? context.getResources().getColor(!StickyNoteColors.isColorDark(context.getResources().getColor(R.color.flatcolor32)) ? R.color.textColorDark : trueWhite) : context.getResources().getColor(R.color.textColorDark));
                    holder.itemView.findViewById(R.id.ll_topicTab).setBackgroundColor(context.getResources().getColor(isSelect ? flatColor32 : R.color.white));
                }

                // show topic completion progress
                if (AppInfo.quickCheckApp(context, "english phrasal verbs")) {
                    final TopicItem item = this.topics.get(holder.getAdapterPosition());
                    // The target is the topic's predefined item count times the default practice
                    // target; for example, 20 items with a target of 3 gives 60. The check icon
                    // shows only at exactly 100.
                    float mProgress_between0_and100 = GroupProgress.getProgressValue_specificTarget(this.context, holder.getAdapterPosition(), item.tagTopic, (item.predefinedItemCount * ProgressTracker.getDefaultPracticeTarget_S3(context, 1)));
                    if (mProgress_between0_and100 == 100) {
                        holder.itemView.findViewById(R.id.imgCheckTopic).setVisibility(View.VISIBLE);
                    } else {
                        holder.itemView.findViewById(R.id.imgCheckTopic).setVisibility(View.GONE);
                    }

                    // For predefined topics the percent is appended to the label set above,
                    // truncated by the int cast, so 45.8 shows as "Food (45%)".
                    if (item.kind.equals("predefined topic")) {
                        ((TextView)holder.itemView.findViewById(R.id.tvTopic)).setText(((TextView)holder.itemView.findViewById(R.id.tvTopic)).getText().toString()+ " (" + (int) mProgress_between0_and100 + "%" + ")");
                    }
                } else {
                    holder.itemView.findViewById(R.id.imgCheckTopic).setVisibility(View.GONE);
                }
                break;
            case 1:
            case 4:

                int background_list_item[] = {R.drawable.rect_small_rad_highlight_gray_stroke, R.drawable.rect_small_rad_highlight_gray_stroke_alpha_solid};
                // Slot 0 holds the selected background and slot 1 the unselected one, and slot 1
                // depends on whether the current theme is gradient or white.
                if (ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite) {
                    background_list_item[1] = R.drawable.rect_small_rad_highlight_gray_stroke_alpha_solid;

                    ((TextView) holder.itemView.findViewById(R.id.tvTopic)).setTextColor(context.getResources().getColor(selectedTopics.containsKey(topics.get(holder.getAdapterPosition()).tagTopic) ? R.color.textColorDark : R.color.textColorWhite));
                } else {
                    background_list_item[1] = R.drawable.rect_small_rad_white_gray_stroke;

                    ((TextView) holder.itemView.findViewById(R.id.tvTopic)).setTextColor(context.getResources().getColor(isSelect ? R.color.textColorDark : R.color.textColorDark));
                }

                holder.itemView.findViewById(R.id.ll_topicTab).setBackground(context.getResources().getDrawable(isSelect ? background_list_item[0] : background_list_item[1]));
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at click time, and the listener gets a fresh copy of
                    // the selected topics. Any Exception is printed and swallowed, so it does not
                    // leave the click handler.
                    toggleSelection(topics.get(holder.getAdapterPosition()), true);
                    listener.takeAction(new ArrayList<>(selectedTopics.values()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Empties the selection and redraws every row so no tab stays highlighted; the listener is not
     * notified.
     */
    public void clearSelection() {
        if (selectedTopics != null) {
            selectedTopics.clear();
        }
        notifyDataSetChanged();
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        private  final View itemView;
        public TopicViewHolder(View view) {
            super(view);
            this.itemView = view;
        }
    }

    /**
     * Replaces the list with a copy and stores the language for the label rule. The current
     * selection is kept, so selected tags that are still present stay highlighted.
     */
    public void updateTopics(String language, ArrayList<TopicItem> newTopics) {
        this.language = language;
        this.topics = new ArrayList<>(newTopics);
        notifyDataSetChanged();
    }

    /**
     * With isDoubleReset true, clicking an already selected tag removes it; otherwise the topic is
     * added. In single-select mode a new map replaces the old one, so selecting B after A leaves
     * only B. In multi-select mode the topic joins the existing map.
     */
    public void toggleSelection(TopicItem topic, boolean isDoubleReset) {
        if (selectedTopics.containsKey(topic.tagTopic) && isDoubleReset) {
            selectedTopics.remove(topic.tagTopic);
        } else {
            TreeMap<String, TopicItem> matches;
            if (multipleSelect) {
                matches = selectedTopics;
            } else {
                matches = new TreeMap<>();
                selectedTopics = matches;
            }

            matches.put(topic.tagTopic, topic);
        }
        notifyDataSetChanged();
    }
}
