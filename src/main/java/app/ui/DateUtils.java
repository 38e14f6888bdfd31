/*
 * Static date and duration helpers for the UI. They format dates with fixed SimpleDateFormat
 * patterns, turn millisecond durations into clock-style strings, count the gap between two dates
 * in one Calendar unit, and build a TimeAgo value holding English and localized "N units ago"
 * text. The localized text comes from ResourceTranslator.createTranslateByID.
 */
package app.ui;

import android.content.Context;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    private static final String FORMAT1 = "yyyy-MM-dd";
    private static final String FORMAT2 = "dd/MM/yyyy";
    private static final String FORMAT3 = "dd MMM";
    private static final String FORMAT4 = "dd-MMM-yyyy";
    public static final String FORMAT5 = "dd/MM/yy";
    public static final String FORMAT6 = "hh:mm aa, dd/MM/yyyy";


    /**
     * Subtracts then from current and divides by a fixed unit length, truncating toward zero. For
     * example, 90 minutes with Calendar.HOUR gives 1, and a then after current gives a negative
     * count. Fields other than the five listed return 0.
     */
    public static long checkDistance(Date current, Date then, int field) {
        long distanceInMilliseconds = current.getTime() - then.getTime();
        long divisor;
        switch (field) {
            case Calendar.MONTH:
                // A month counts as 30 days; the long literal keeps the 2,592,000,000 product from
                // overflowing int.
                divisor = 1000L * 60 * 60 * 24 * 30;
                break;
            case Calendar.HOUR:
                divisor = 1000 * 60 * 60;
                break;
            case Calendar.MINUTE:
                divisor = 1000 * 60;
                break;
            case Calendar.SECOND:
                divisor = 1000;
                break;
            case Calendar.DAY_OF_MONTH:
                divisor = 1000 * 60 * 60 * 24;
                break;
            default:
                return 0;
        }
        return distanceInMilliseconds / divisor;
    }


    static String formatDate(Calendar currentDate) {
        // A new formatter per call means no SimpleDateFormat instance is shared; the pattern gives
        // two-digit day, month and year.
        SimpleDateFormat format = new SimpleDateFormat(FORMAT5);
        return format.format(currentDate.getTime());
    }

    /**
     * Hours are padded to at least four digits and are not wrapped at 24. For example, 3,725,000
     * ms is 3725 s, which gives "0001:02:05".
     */
    public static String formatDurationFromMilli2(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;     // total seconds
        long hours = seconds / 3600;
        long minutes = (seconds % 3600)/60;
        seconds = seconds % 60;

        return String.format("%04d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Same split with two-digit hours, so 3,725,000 ms gives "01:02:05"; 100 hours or more still
     * prints every digit.
     */
    static String formatDurationFromMilli_HMS(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;     // total seconds
        long hours = seconds / 3600;
        long minutes = (seconds % 3600)/60;
        seconds = seconds % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String formatDurationFromMilli_MS(long durationInMilliseconds) {
        long seconds = durationInMilliseconds / 1000;     // total seconds
        // The modulo discards whole hours, so 3,725,000 ms gives "02:05", not "62:05".
        long minutes = (seconds % 3600)/60;
        seconds = seconds % 60;

        return String.format("%02d:%02d", minutes, seconds);
    }

    public static  String formatTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT3);
        return dateFormat.format(date);
    }

    /**
     * An invalid caller pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException.
     */
    public static  String formatTime(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static class TimeAgo {
        final long val;
        final String unit;
        public final String textToShow, textToShowLocalized;

        public TimeAgo(Date date, long value, String unit, String textToShow, String textToShowLocalized) {
            this.textToShow = textToShow;
            this.val = value;
            this.unit = unit;
            this.date = date;
            this.textToShowLocalized = textToShowLocalized;
        }

        private final Date date;

        public Date getDate() {
            return date;
        }
    }

    /**
     * Keeps the coarsest unit that fits, because the minute, hour, day and year checks run in that
     * order and each match overwrites the last. For 150 minutes the minute check fails and the
     * hour check gives "2 hours ago". For 400 days, 400/30/12 = 1 gives "1 year ago". Returns null
     * under one minute, for future dates, and from 1080 days on.
     */
    public static TimeAgo getAgoTimeString(Context context, Date date1Time) {
        Calendar cal = Calendar.getInstance();

        long timeInMilliSeconds = 0;

        // A date at or after now leaves the elapsed time at 0, which matches no branch.
        if (date1Time.getTime() < cal.getTimeInMillis()) {
            timeInMilliSeconds = cal.getTimeInMillis() - date1Time.getTime();
        }
        long date2minute = TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds);
        long date2hour = TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds) ;
        long date2days = TimeUnit.MILLISECONDS.toDays(timeInMilliSeconds) ;
        // Years are 360-day blocks, so 360 to 364 days match both the day check and the year
        // check, and the later year check wins.
        long date2month12 = TimeUnit.MILLISECONDS.toDays(timeInMilliSeconds) / 30 / 12;

        TimeAgo mTimeAgo = null;

        // The localized text puts the count in front of the translated resource string, with every
        // "x" character removed.
        if (date2minute > 0 && date2minute < 60) {
            mTimeAgo = new TimeAgo(date1Time, date2minute,
                    "minute",
                    date2minute + (date2minute > 1 ? " minutes" : " minute") + " ago",
                    date2minute + ResourceTranslator.createTranslateByID(context, R.string.xMinuteAgo).replace("x", "")
                    )
            ;
        }

        if (date2hour > 0 && date2hour < 24) {
            mTimeAgo = new TimeAgo(date1Time, date2hour,
                    "hour",
                    date2hour + (date2hour > 1 ? " hours" : " hour") + " ago",
                    date2hour + ResourceTranslator.createTranslateByID(context, R.string.xHourAgo).replace("x", "")
            );
        }
        if (date2days > 0 && date2days < 365) {
            mTimeAgo = new TimeAgo(date1Time, date2days,
                    "day",
                    date2days + (date2days > 1 ? " days" : " day") + " ago",
                    date2days + ResourceTranslator.createTranslateByID(context, R.string.xDayAgo).replace("x", "")
            );
        }
        if (date2month12 > 0 && date2month12 < 3) {
            mTimeAgo = new TimeAgo(date1Time, date2month12,
                    "year",
                    date2month12 + (date2month12 > 1 ? " years" : " year") + " ago",
                    date2month12 + ResourceTranslator.createTranslateByID(context, R.string.xYearAgo).replace("x", "")
            );
        }

        return mTimeAgo;
    }

}
