package app.ui;

import android.content.Context;

import com.talmeza.sentencemaster.sm.billing.BillingChecker;

import app.callback.ActionCallback;

/**
 * The free learning time of the free version: a practice session may run for the free time limit,
 * then practice locks for the lock time limit and opens again. Both limits (in minutes) come from
 * the billing configuration. A rewarded ad extends the time; premium users have no limit.
 */
public class FreeTimeChecker {

    private static final String PREF_KEY_FREE_LIMIT_MIN = "pref key free learning time limit in min";
    private static final String PREF_KEY_LOCK_LIMIT_MIN = "pref key lock learning time limit in min";
    private static final String PREF_KEY_USED_MILLIS = "pref key free learning time used in millis";
    private static final String PREF_KEY_LOCK_START = "pref key free learning time lock start";

    private static final int DEFAULT_FREE_LIMIT_MIN = 15;
    private static final int DEFAULT_LOCK_LIMIT_MIN = 60;
    /** The practice clock checks once a second; each check counts one second of use. */
    private static final long TICK_MILLIS = 1000L;

    private static long freeLimitMillis(Context context) {
        // The 60000L makes this a long multiplication, so large minute values do not overflow. The
        // default of 15 gives 900000 ms.
        return PrefsStore.getInt(context, PREF_KEY_FREE_LIMIT_MIN, DEFAULT_FREE_LIMIT_MIN) * 60000L;
    }

    private static long lockLimitMillis(Context context) {
        return PrefsStore.getInt(context, PREF_KEY_LOCK_LIMIT_MIN, DEFAULT_LOCK_LIMIT_MIN) * 60000L;
    }

    private static long lockStart(Context context) {
        return PrefsStore.getLong(context, PREF_KEY_LOCK_START, 0L);
    }

    /**
     * One tick of the practice clock. Returns true while free time is left (the tick is counted).
     * When the free time runs out, practice locks, onTimeEnd is called and false is returned;
     * while locked it returns false, and once the lock time has passed the free time starts again,
     * onReset is called and true is returned.
     */
    public static boolean checkFreeLearningTimeAvailable(Context context, ActionCallback onTimeEnd, ActionCallback onReset) {
        // Premium users are never counted or locked.
        if (BillingChecker.isPremium(context)) return true;
        long now = System.currentTimeMillis();
        long lockStart = lockStart(context);
        // A lock start of 0 means practice is not locked.
        if (lockStart != 0) {
            // With the default 60-minute lock, practice opens 3600000 ms after the lock started. A
            // clock set back gives a negative difference, so practice stays locked.
            if (now - lockStart < lockLimitMillis(context)) return false;
            // Both values are cleared so a full free period starts. The tick that opens practice
            // is not counted.
            PrefsStore.setLong(context, 0L, PREF_KEY_LOCK_START);
            PrefsStore.setLong(context, 0L, PREF_KEY_USED_MILLIS);
            if (onReset != null) onReset.action(true);
            return true;
        }
        // Each call counts a fixed second, not the real time passed, so calling more often than
        // once a second uses the time up faster.
        long used = PrefsStore.getLong(context, PREF_KEY_USED_MILLIS, 0L) + TICK_MILLIS;
        PrefsStore.setLong(context, used, PREF_KEY_USED_MILLIS);
        // With 15 minutes, practice locks on the 900th tick.
        if (used >= freeLimitMillis(context)) {
            PrefsStore.setLong(context, now, PREF_KEY_LOCK_START);
            if (onTimeEnd != null) onTimeEnd.action(false);
            return false;
        }
        return true;
    }

    /** A rewarded ad was watched: the lock ends and a new free period starts. */
    public static void extendTime(Context context) {
        PrefsStore.setLong(context, 0L, PREF_KEY_LOCK_START);
        PrefsStore.setLong(context, 0L, PREF_KEY_USED_MILLIS);
    }

    /** The time left until practice opens again, as "hh:mm:ss" ("00:00:00" when not locked). */
    public static String getLockRemainingTime(Context context) {
        long lockStart = lockStart(context);
        // This is clamped at 0 for the time between the lock running out and the next tick
        // clearing it.
        long remaining = lockStart == 0 ? 0 : Math.max(0, lockLimitMillis(context) - (System.currentTimeMillis() - lockStart));
        return DateUtils.formatDurationFromMilli_HMS(remaining);
    }

    /** The share of free time left, 0 to 100 (0 while locked). */
    public static float getPercentage(Context context) {
        if (lockStart(context) != 0) return 0f;
        long limit = freeLimitMillis(context);
        long used = PrefsStore.getLong(context, PREF_KEY_USED_MILLIS, 0L);
        // A limit of 0 or less returns 0 instead of dividing by it, and use beyond the limit gives
        // 0. For example, 300 s used of 15 minutes gives about 66.7.
        return limit <= 0 ? 0f : Math.max(0f, 100f * (limit - used) / limit);
    }

    /** Sets the free time limit from the billing configuration, e.g. "30" minutes. */
    public static void setFreeLearningTimeLimitInMinByBillingConfig(Context context, String minutes) {
        // A value that is not a whole number throws NumberFormatException, and nothing is saved.
        PrefsStore.setInt(context, PREF_KEY_FREE_LIMIT_MIN, Integer.parseInt(minutes.trim()));
    }

    /** Sets the lock time limit from the billing configuration, e.g. "60" minutes. */
    public static void setLockLearningTimeLimitInMinByBillingConfig(Context context, String minutes) {
        PrefsStore.setInt(context, PREF_KEY_LOCK_LIMIT_MIN, Integer.parseInt(minutes.trim()));
    }
}
