package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.model.Sentence;
import app.sentence.list.SentenceAdapter;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Fills the texts of a sentence wherever one is shown: a row of the sentence list
 * (custom_list_item_1: tv, tv1Sub, the flip faces and the topic header view_topic/tvTopic), the
 * sentence detail page (tv1, tv2, tv3, tvSmallText1_ForIPA, tvSmallText2_forCustomDef) and the
 * full-screen show view while it plays (showbiz_tv1 to showbiz_tv3). A view a layout lacks is
 * skipped.
 */
public class SentenceInfoHelper {

    /**
     * Gives null when the view is missing or is not a TextView, and every caller then skips it.
     */
    private static TextView text(View parent, int id) {
        if (parent == null) return null;
        View v = parent.findViewById(id);
        return v instanceof TextView ? (TextView) v : null;
    }

    /**
     * Null or empty text clears the view and hides it with GONE, so a recycled view keeps no old
     * text.
     */
    private static void show(TextView view, CharSequence value) {
        if (view == null) return;
        boolean has = value != null && value.length() > 0;
        view.setText(has ? value : "");
        view.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty HTML only hides the view. The old text stays in it, hidden.
     */
    private static void showHtml(TextView view, String html) {
        if (view == null) return;
        boolean has = html != null && !html.isEmpty();
        if (has) StringUtils.setHtmlText(view, html);
        view.setVisibility(has ? View.VISIBLE : View.GONE);
    }

    /** The name of the topic header a sentence falls under: its topic, or its group. */
    private static String headerOf(Sentence sentence) {
        if (sentence == null) return null;
        // A blank topic falls back to the group name, so rows without a topic are still grouped
        // under a header.
        return sentence.topic != null && !sentence.topic.trim().isEmpty() ? sentence.topic.trim() : SentenceGroups.getGroupNameV2(sentence);
    }

    /** The translation to show with a sentence, or else its learning word's meaning. */
    private static String meaningOf(Context context, Sentence sentence) {
        // sentence must not be null. The order is translation, then the learning word's info, then
        // sentenceContent2, which may itself be null.
        String translation = SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);
        if (translation != null && !translation.isEmpty()) return translation;
        if (sentence.subDataInGeneral != null && sentence.subDataInGeneral.learningWordInfoToShowInPlayList != null) {
            return sentence.subDataInGeneral.learningWordInfoToShowInPlayList;
        }
        return sentence.sentenceContent2;
    }

    /**
     * The list text of a sentence: its learning word highlighted, the words of the current search
     * (or of the current word-kind filter) marked, and, when hidePartially is set, the learning
     * word shown only partly (its first letter and one more).
     */
    public static Spannable getItemText1(Context context, boolean hidePartially, Sentence sentence,
                                         ArrayList<String> highlightWords, String currentTopic) {
        if (sentence == null) return new SpannableString("");
        String content = sentence.sentenceContent == null ? "" : sentence.sentenceContent;
        String word = sentence.subDataInGeneral == null ? null : sentence.subDataInGeneral.word;
        if (hidePartially && word != null && !word.isEmpty()) {
            // Both sides are lowercased with Locale.ENGLISH so the match does not depend on the
            // device language. Only the first occurrence is hidden, and its original casing is
            // passed on.
            int at = content.toLowerCase(Locale.ENGLISH).indexOf(word.toLowerCase(Locale.ENGLISH));
            if (at >= 0) {
                return new SpannableString(content.substring(0, at)
                        + StringUtils.getPartlyHiddenWord(context, content.substring(at, at + word.length()))
                        + content.substring(at + word.length()));
            }
        }
        // Only the first keyword found in the content is highlighted, bold and in the filter
        // colour. The rest are ignored.
        if (highlightWords != null && !highlightWords.isEmpty()) {
            for (String keyword : highlightWords) {
                if (keyword != null && !keyword.trim().isEmpty() && StringUtils.checkContainIgnoreCase(content, keyword.trim())) {
                    return TextEffectFactory.createSpannableMultiEffect(context, content, keyword.trim(),
                            new Object[]{TextEffectFactory.getEffect("change text bold case", -1, -1),
                                    TextEffectFactory.getEffect("change text color",
                                            context.getResources().getColor(ThemeHelper.getColorHighlightOfFilterWordInSentenceList(context)), -1)});
                }
            }
        }
        // The word-kind highlight applies only when no search keyword matched.
        if (currentTopic != null && GrammarWordLists.getListByKind(context, currentTopic) != null) {
            return TextEffectFactory.createSentenceWithHighlight(context, content, currentTopic, -1);
        }
        // A highlighted text prepared on the sentence is used only when none of the cases above
        // applied.
        if (sentence.textHasWordHighlightedToShowOnList != null) return sentence.textHasWordHighlightedToShowOnList;
        return new SpannableString(content);
    }

    /**
     * Fills a sentence row: the sentence (tv), its translation or word meaning (tv1Sub, shown when
     * the row is expanded with meanings on, or when translations are switched on), in the list's
     * font size and alignment, and the two faces of the row's flip card.
     */
    public static void helpFragmentSentence_setUIAndContent(Context context, int layoutMode, SentenceAdapter.SentenceViewHolder holder,
                                                            Sentence sentence, Sentence nextSentence, Sentence prevSentence,
                                                            boolean showMeaning, boolean hidePartially, int expandedItem,
                                                            boolean showHints, ArrayList<String> highlightWords, Typeface typeface,
                                                            String currentTopic, boolean showTranslation) {
        if (holder == null || sentence == null) return;
        View row = holder.itemView;
        TextView tv = text(row, R.id.tv);
        if (tv != null) {
            // Either the caller's flag or the saved setting hides the word.
            tv.setText(getItemText1(context, hidePartially || PlayControlPanel.getSavedHideSentencePartially(context), sentence, highlightWords, currentTopic));
            if (typeface != null) tv.setTypeface(typeface);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getTextSizeSentenceListItemInSP(context, true));
            tv.setGravity(PlayControlPanel.getSavedTextGravity(context));
        }
        boolean expanded = holder.getAdapterPosition() == expandedItem;
        TextView sub = text(row, R.id.tv1Sub);
        if (sub != null) {
            sub.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getTextSizeSentenceListItemInSP(context, false));
            sub.setGravity(PlayControlPanel.getSavedTextGravity(context));
        }
        // Switched-on translations show in every row. Otherwise only the expanded row shows its
        // meaning, and only with meanings on.
        if (showTranslation || (expanded && showMeaning)) {
            showHtml(sub, meaningOf(context, sentence));
        } else if (sub != null) {
            sub.setVisibility(View.GONE);
        }
        // The faces the flip button turns between (kept in hidden views, tvSmall3 saying which
        // face shows): the row starts on the front, its sentence partly hidden; the back shows the
        // sentence and its meaning; turned again, the front asks for the sentence from its
        // meaning, with the partly hidden sentence as a hint.
        setHidden(text(row, R.id.tvHidden1), sentence.sentenceContent);
        setHidden(text(row, R.id.tvHidden2), meaningOf(context, sentence));
        // The hint is the partly hidden sentence as plain text; its spans are dropped by toString.
        setHidden(text(row, R.id.tvHidden3), getItemText1(context, true, sentence, null, null).toString());
        // Reset on every bind, so a recycled row never starts on the back face.
        setHidden(text(row, R.id.tvSmall3), "front");
    }

    private static void setHidden(TextView view, String value) {
        if (view != null) view.setText(value == null ? "" : value);
    }

    /**
     * Shows the topic header above the first sentence of each topic (or group) while the whole
     * list is shown, with the learning status of the sentence, and joins both to the practice.
     */
    public static void setTrackingInfo(Context context, int layoutMode, SentenceAdapter.SentenceViewHolder holder, Sentence sentence,
                                       Sentence prevSentence, Sentence nextSentence, boolean selectionMode, boolean loading,
                                       boolean showAll, SentenceAdapter.SentenceActionListener listener) {
        if (holder == null || sentence == null) return;
        View header = holder.itemView.findViewById(R.id.view_topic);
        if (header == null) return;
        String topic = headerOf(sentence);
        // The header shows when the previous row's header differs, compared case-sensitively. The
        // first row, which has no previous sentence, always gets one.
        boolean firstOfTopic = prevSentence == null || !topic.equals(headerOf(prevSentence));
        // Headers are hidden in selection mode and whenever only part of the list is shown.
        header.setVisibility(showAll && !selectionMode && firstOfTopic ? View.VISIBLE : View.GONE);
        TextView tvTopic = text(header, R.id.tvTopic);
        if (tvTopic != null) tvTopic.setText(ResourceTranslator.createTranslate(context, topic));
        TextView tvStatus = text(holder.itemView, R.id.tvStatus);
        if (tvStatus != null) tvStatus.setText(ProgressTracker.getStatusText(context, sentence));
        if (listener == null) return;
        // The status practises the sentence's group; a long press on the topic header practises
        // that topic.
        if (tvStatus != null) {
            // The position is read at click time, not bind time, so it stays right after rows
            // move.
            tvStatus.setOnClickListener(v -> listener.onMarkLearned(context, holder.getAdapterPosition(), sentence));
        }
        header.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so no click follows it.
            listener.onShareText(context, sentence.extraSentenceCollectionCode, topic);
            return true;
        });
    }

    /** Hides the sentence rows of the topics the user collapsed (series 4 list). */
    public static void collapseExpandTopicViewS4(Context context, SentenceAdapter.SentenceViewHolder holder, Sentence sentence,
                                                 ArrayList<String> collapsedTopics) {
        if (holder == null || sentence == null) return;
        View content = holder.itemView.findViewById(R.id.itemViewOutside);
        if (content == null) return;
        // Collapsed topics are matched by the exact header name, topic or group, as headerOf gives
        // it.
        boolean collapsed = collapsedTopics != null && collapsedTopics.contains(headerOf(sentence));
        content.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    /**
     * Fills the sentence detail page: the sentence (tv1), its translation or meaning (tv2), the
     * learning word with its kind and meaning (tv3), the IPA and the user's note.
     */
    public static void helpFragmentInstant_updateSentenceInfo(Context context, Sentence sentence, View root) {
        if (root == null || sentence == null) return;
        TextView tv1 = text(root, R.id.tv1);
        if (tv1 != null) tv1.setText(getItemText1(context, false, sentence, null, null));
        String translation = SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);
        // An empty translation hides tv2. Only a null translation falls back to sentenceContent2.
        show(text(root, R.id.tv2), translation != null ? translation : sentence.sentenceContent2);
        showHtml(text(root, R.id.tv3), sentence.subDataInGeneral == null ? null : sentence.subDataInGeneral.learningWordInfoToShowInPlayList);
        show(text(root, R.id.tvSmallText1_ForIPA), IpaHelper.getIPA(context, sentence));
        // The note is looked up by the sentence's temporary id as a string.
        show(text(root, R.id.tvSmallText2_forCustomDef), CustomDefStore.getCreatedDef(context, sentence, "" + sentence.tempSentenceIDForUse));
    }

    /**
     * Fills the show view while a sentence plays: the sentence with the words being played
     * marked (showbiz_tv1), its translation (the given one first) or meaning (showbiz_tv2), and
     * the topic (showbiz_tv3). When nothing plays the panel shows the topic itself.
     */
    public static void helpShowbizView_setContent(int mode, Context context, View view, Sentence sentence,
                                                  ArrayList<String> wordsOfSentencePlaying, String translation,
                                                  String topicName, int[] topicIds, boolean allowEditContent, boolean playing) {
        // When nothing plays, or the sentence or view is null, the views are left untouched.
        if (view == null || sentence == null || !playing) return;
        TextView tv1 = text(view, R.id.showbiz_tv1);
        if (tv1 != null) tv1.setText(getItemText1(context, false, sentence, wordsOfSentencePlaying, null));
        // A given translation, even an empty one, takes precedence. An empty one hides
        // showbiz_tv2.
        showHtml(text(view, R.id.showbiz_tv2), translation != null ? translation : meaningOf(context, sentence));
        // A null or empty topic name falls back to the sentence's topic or group.
        show(text(view, R.id.showbiz_tv3), topicName != null && !topicName.isEmpty() ? topicName : headerOf(sentence));
    }
}
