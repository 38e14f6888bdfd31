package app.ui;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.model.Sentence;

/**
 * The spaced review of the "Review schedule" mode: a practised sentence comes due again after a
 * wait that grows with the number of times it has been redone.
 */
public class ReviewModeHelper {

    /** Days to wait after the last practice, by the number of reviews done so far. */
    private static final int[] REVIEW_INTERVAL_DAYS = {1, 2, 4, 7, 15, 30, 60};

    /**
     * True when the sentence has been practised and its wait is over. A sentence never practised
     * (no time stamp) is not due.
     */
    public static boolean alertReviewMode(Context context, Sentence sentence) {
        DateUtils.TimeAgo lastPractice = ProgressTracker.getDateTime(context, sentence);
        if (lastPractice == null || lastPractice.getDate() == null) return false;
        int reviews = ProgressTracker.getReviewCount(context, sentence);
        // The review count is clamped to the table. A negative count waits 1 day, 3 reviews wait 7
        // days, and 6 or more wait 60 days.
        int days = REVIEW_INTERVAL_DAYS[Math.min(Math.max(reviews, 0), REVIEW_INTERVAL_DAYS.length - 1)];
        long elapsed = System.currentTimeMillis() - lastPractice.getDate().getTime();
        // A time stamp later than now gives a negative elapsed time, so the sentence is not due.
        return elapsed >= TimeUnit.DAYS.toMillis(days);
    }
}
