package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.callback.ActionCallback;
import app.listener.ProgressListener;
import app.model.Sentence;
import app.model.TopicItem;

import java.util.HashMap;
import java.util.List;

/**
 * Runs a practice through a fixed list of sentences instead of random ones: each sentence is
 * asked a set number of times, in list order, the progress is published after each answer and
 * the practice ends when every sentence has been asked often enough.
 */
public class NextSentenceHelper {

    /**
     * A sequence in which every sentence appears the given number of times; the topic, when
     * given, is the one whose progress the sequence updates.
     */
    public static NextSentenceState createAttr_Appearance(int appearanceTimes, TopicItem topic) {
        // Counts of 0 or less become 1, so every sentence is asked at least once.
        NextSentenceState state = new NextSentenceState(Math.max(1, appearanceTimes));
        state.topic = topic;
        return state;
    }

    /**
     * The state of one sequence. It travels in the practice intent; the listeners are set by the
     * screen that runs it.
     */
    public static class NextSentenceState implements Parcelable {
        public ActionCallback onFinishEventListener;
        public ProgressListener onPublishProgress;
        public TopicItem topic;

        private final int appearanceTimes;
        /**
         * Counts are kept per key(), not per object, so a reloaded copy of a sentence continues
         * its count.
         */
        private final HashMap<String, Integer> appearances = new HashMap<>();
        private int sentenceCount;
        private boolean finished;

        NextSentenceState(int appearanceTimes) {
            this.appearanceTimes = appearanceTimes;
        }

        /**
         * Must read in the order writeToParcel writes. Counts, listeners and the finished flag are
         * not in the parcel and start empty.
         */
        protected NextSentenceState(Parcel in) {
            appearanceTimes = in.readInt();
            topic = (TopicItem) in.readValue(NextSentenceState.class.getClassLoader());
        }

        /**
         * The first sentence of the list that has not yet appeared often enough, or null when
         * every one has.
         */
        Sentence getNextSentence(List<Sentence> sentences) {
            if (sentences == null) return null;
            // The list size is kept as the progress total; it stays 0 until the first call.
            sentenceCount = sentences.size();
            for (Sentence sentence : sentences) {
                Integer times = appearances.get(key(sentence));
                if (times == null || times < appearanceTimes) return sentence;
            }
            return null;
        }

        boolean isFinished() {
            return finished;
        }

        /**
         * Counts an answered sentence, publishes the share of the sequence done in percent and,
         * once every sentence has appeared often enough, tells the finish listener (once).
         */
        public void updateSentenceWhichDidAppeared(Sentence sentence) {
            if (sentence == null || finished) return;
            String key = key(sentence);
            Integer times = appearances.get(key);
            appearances.put(key, times == null ? 1 : times + 1);

            int done = 0;
            // Each count is capped at appearanceTimes. Example: 3 sentences asked twice give a
            // total of 6; answers A, A, A, B give done 3, which is 50%.
            for (Integer count : appearances.values()) done += Math.min(count, appearanceTimes);
            // Taking the larger size keeps the total at least as big as the keys counted, even
            // before getNextSentence ran.
            int total = Math.max(sentenceCount, appearances.size()) * appearanceTimes;
            int percent = total == 0 ? 0 : Math.min(100, done * 100 / total);
            if (onPublishProgress != null) onPublishProgress.updateProgress(percent);

            // Since finished is set here and checked on entry, the finish listener runs at most
            // once.
            if (total > 0 && done >= total) {
                finished = true;
                if (onFinishEventListener != null) onFinishEventListener.action(true);
            }
        }

        private static String key(Sentence sentence) {
            // Two sentences equal in collection code, id and content share one count.
            return sentence.extraSentenceCollectionCode + "|" + sentence.tempSentenceIDForUse + "|" + sentence.sentenceContent;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(appearanceTimes);
            dest.writeValue(topic);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<NextSentenceState> CREATOR = new Creator<NextSentenceState>() {
            @Override
            public NextSentenceState createFromParcel(Parcel in) {
                return new NextSentenceState(in);
            }

            @Override
            public NextSentenceState[] newArray(int size) {
                return new NextSentenceState[size];
            }
        };
    }
}
