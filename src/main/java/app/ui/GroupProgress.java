package app.ui;

import android.content.Context;

import app.model.Sentence;

/**
 * Practice progress of a group ("Group N", ten sentences) and of a topic, counted in correct
 * practice answers and kept in the preferences. A group or topic is complete (100 %) when every
 * one of its sentences has been practised the default practice target number of times.
 */
public class GroupProgress {

    /**
     * The key texts must stay as they are: counts already saved under these keys are read back
     * under the same strings.
     */
    private static final String PREF_KEY_GROUP = "pref key group progress - group ";
    private static final String PREF_KEY_TOPIC = "pref key group progress - topic - ";
    /** Progress levels shown by the lesson tracking view: 0 (none) to 5 (complete). */
    private static final int LEVELS = 5;

    private static boolean hasText(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /**
     * Adds amount to the counts of the group (when above 0), the topic and the temporary topic
     * (when given and different); reset sets those counts to 0 instead.
     */
    public static void setProgress(Context context, int group, String topic, String tempTopic, boolean reset, int amount) {
        if (group > 0) add(context, PREF_KEY_GROUP + group, reset, amount);
        if (hasText(topic)) add(context, PREF_KEY_TOPIC + topic.trim(), reset, amount);
        // A temporary topic equal to the topic (compared trimmed and case-sensitive) is skipped,
        // so one answer is not counted twice on the same key.
        if (hasText(tempTopic) && !tempTopic.trim().equals(topic == null ? null : topic.trim())) {
            add(context, PREF_KEY_TOPIC + tempTopic.trim(), reset, amount);
        }
    }

    private static void add(Context context, String key, boolean reset, int amount) {
        // Counts grow without limit and can pass the target; percent caps the shown value at 100.
        // A reset writes 0 and ignores amount.
        PrefsStore.setInt(context, key, reset ? 0 : PrefsStore.getInt(context, key, 0) + amount);
    }

    /** The count of the group when above 0, otherwise of the topic (or temporary topic). */
    public static int getProgressIndex(Context context, int group, String topic, String tempTopic) {
        if (group > 0) return PrefsStore.getInt(context, PREF_KEY_GROUP + group, 0);
        if (hasText(topic)) return PrefsStore.getInt(context, PREF_KEY_TOPIC + topic.trim(), 0);
        if (hasText(tempTopic)) return PrefsStore.getInt(context, PREF_KEY_TOPIC + tempTopic.trim(), 0);
        return 0;
    }

    /**
     * Percent done (0 to 100) of the group when above 0, otherwise of the topic.
     */
    public static float getProgressValue(Context context, int group, String topic) {
        int size = countSentences(group, topic);
        if (size == 0) return 0;
        // The temporary topic is not consulted here: a topic that is only a temporary topic is
        // read when it is passed as topic.
        int done = getProgressIndex(context, group, topic, null);
        // For example, 10 sentences and a target of 5 give 50 answers; 20 done gives 40 %.
        return percent(done, size * ProgressTracker.getDefaultPracticeTarget(context));
    }

    /** Percent done of the topic against a given number of answers. */
    public static float getProgressValue_specificTarget(Context context, int position, String topic, float target) {
        return percent(getProgressIndex(context, 0, topic, null), target);
    }

    /** The progress as a level from 0 to 5, 5 meaning complete. */
    public static int getProgressLevel(Context context, int group, String topic, String tempTopic) {
        float value = getProgressValue(context, group, hasText(topic) ? topic : tempTopic);
        // For example, 39 % gives floor(1.95) = 1; only 100 % reaches level 5.
        return (int) Math.floor(value * LEVELS / 100f);
    }

    private static float percent(int done, float target) {
        if (target <= 0) return 0;
        return Math.min(100f, done * 100f / target);
    }

    private static int countSentences(int group, String topic) {
        Sentence[] all = SentenceRepository.sentences;
        if (all == null) return 0;
        int count = 0;
        for (Sentence s : all) {
            if (group > 0) {
                if (SentenceGroups.getGroupPos(s) == group) count++;
            } else if (hasText(topic) && ((s.topic != null && s.topic.trim().equalsIgnoreCase(topic.trim()))
                    || (s.tempTopic != null && s.tempTopic.trim().equalsIgnoreCase(topic.trim())))) {
                count++;
            }
        }
        return count;
    }
}
