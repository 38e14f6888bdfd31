package app.ui;

import android.content.Context;

import app.model.Sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters that pick part of a sentence collection, the way the topic cards and the collection
 * loaders ask for it: a topic (or pattern, word kind or group name) with the kind of topic it is.
 * The kinds are the TopicItem kinds.
 */
public class SentenceFilters {

    /**
     * These values are compared with equals against the TopicItem kinds, so their text must stay
     * exactly as it is.
     */
    public static final String KIND_PREDEFINED_TOPIC = "predefined topic";
    public static final String KIND_SEARCH_IN_CONTENT = "search in sentence content";
    public static final String KIND_WORD_KIND = "search sentence contain word kind";
    public static final String KIND_GROUP = "default sentence devided into group";
    public static final String KIND_ALL = "all, no filter";

    /**
     * One filter: the topic text and its kind. A null or "All sentences" topic keeps every
     * sentence.
     */
    public static class FilterFactory {
        public final String topic;
        public final String kind;

        public FilterFactory(String topic, String kind) {
            this.topic = topic;
            this.kind = kind;
        }

        /**
         * A filter on a predefined topic, the kind the saved playlist topics and the quiz use.
         */
        public static FilterFactory createFilterByTopic(String topic) {
            return new FilterFactory(topic, KIND_PREDEFINED_TOPIC);
        }

        public boolean keepsAll() {
            // A blank topic keeps every sentence, whatever the kind. The all-items name is matched
            // ignoring case and surrounding spaces.
            return topic == null || topic.trim().isEmpty() || KIND_ALL.equals(kind)
                    || SentenceGroups.ITEM_ALL.equalsIgnoreCase(topic.trim());
        }

        /**
         * Whether the sentence belongs to this filter's topic.
         */
        public boolean accept(Context context, Sentence sentence) {
            if (sentence == null) return false;
            if (keepsAll()) return true;
            String t = topic.trim();
            // A null kind is read as a predefined topic.
            String k = kind == null ? KIND_PREDEFINED_TOPIC : kind;
            switch (k) {
                case KIND_SEARCH_IN_CONTENT:
                    return sentence.sentenceContent != null
                            && StringUtils.checkContainIgnoreCase(sentence.sentenceContent, t);
                case KIND_WORD_KIND:
                    return SentenceRepository.containsWordOfKind(context, sentence, t);
                case KIND_GROUP:
                    // Group names are compared ignoring case.
                    return SentenceGroups.getGroupNameV2(sentence).equalsIgnoreCase(t);
                default:
                    // A sentence matches when either its topic or its temporary topic equals the
                    // filter topic, trimmed and ignoring case.
                    return (sentence.topic != null && sentence.topic.trim().equalsIgnoreCase(t))
                            || (sentence.tempTopic != null && sentence.tempTopic.trim().equalsIgnoreCase(t));
            }
        }

        /**
         * The sentences of the list this filter keeps, in list order.
         */
        public ArrayList<Sentence> apply(Context context, List<Sentence> sentences) {
            ArrayList<Sentence> result = new ArrayList<>();
            if (sentences == null) return result;
            for (Sentence sentence : sentences) {
                if (accept(context, sentence)) result.add(sentence);
            }
            return result;
        }

        @Override
        public String toString() {
            // For example "predefined topic: Travel"; a null kind prints as "null".
            return kind + ": " + topic;
        }
    }
}
