/*
 * Keeps the audio repeat mode and the auto-stop duration in preferences, and builds the dialogs
 * and labels for both. actionChangeRepeat lists the seven title constants and maps the tapped
 * title back to a mode code from 0 to 6 through parseRepeatMode, then saves it. When the mode
 * plays each sentence X times, it asks for that count before passing the mode to a running
 * ServicePlayConversation and calling the caller's listener. The duration is saved in seconds;
 * setStartTime records when playback began and getRemainingTimeInSecond measures against that
 * moment.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;

import app.callback.ActionCallback;
import app.listener.NumberPickListener;
import app.callback.ListDialogCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.services.ServicePlayConversation;

import java.util.Calendar;

import mobi.upod.timedurationpicker.TimeDurationPicker;
import mobi.upod.timedurationpicker.TimeDurationPickerDialog;

public class PlayRepeatOptions {
    /**
     * Holds the start time in epoch milliseconds, written by setStartTime and read by
     * getRemainingTimeInSecond.
     */
    private static final String PREF_KEY_TIME_TO_START_SERVICE = "pref key time to start service";
    /**
     * The auto-stop duration in whole seconds, shared by the duration dialog and both getters
     * below.
     */
    public static final String PREF_KEY_PLAY_REMAINING_TIME_BY_SECOND = "pref key playlist predefined remaining time";


    /**
     * The titles are also lookup keys: parseRepeatMode matches these exact strings, so editing a
     * text changes which mode a dialog choice maps to. getRepeatOptionText replaces the standalone
     * word X with the repeat count.
     */
    public static final String TITTLE_REPEAT_PLAY_ONCE_AND_STOP = "Play sentence's audio just 1 time and then STOP";
    public static final String TITTLE_REPEAT_X_TIME_AND_STOP = "Automatically replay sentence's audio X time and then STOP";
    public static final String TITTLE_REPEAT_PLAY_REPEATEDLY_UNTIL_CLICK_STOP = "Automatically replay sentence's audio REPEATEDLY until you click to stop";

    /**
     * These three titles are shown only for the mode codes 100, 101 and 102 in
     * getRepeatOptionText; parseRepeatMode has no case for them.
     */
    public static final String TITTLE_REPEAT_PLAY_REPEATEDLY_UNTIL_TIME_OFF = "Automatically replay sentence's audio REPEATEDLY until the predefined time is finished";
    public static final String TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY_UNTIL_TIME_OFF = "Automatically move to next sentence CONTINUOUSLY. When the last one is finished, REPLAY the whole list until the predefined time is finished";
    public static final String TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY_UNTIL_TIME_OFF = "Play each sentence's audio X TIMES and then automatically move to next sentence CONTINUOUSLY. When the last one is finished, REPLAY the whole list until the predefined time is finished";


    public static final String TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END = "Automatically move to next sentence CONTINUOUSLY. When the last one is finished, STOP";
    public static final String TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY = "Automatically move to next sentence CONTINUOUSLY. When the last one is finished, REPLAY the whole list.";
    public static final String TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY = "Play each sentence's audio X TIMES and then automatically move to next sentence CONTINUOUSLY. When the last one is finished, REPLAY the whole list.";
    public static final String TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON = "Play each sentence's audio X TIMES and then automatically move to next sentence CONTINUOUSLY. When the last one is finished, STOP.";


    /**
     * Codes are stored under the pref key repeat mode, and their order matches the dialog rows in
     * actionChangeRepeat, so a stored code is also the row index to preselect.
     */
    public static final int REPEAT_PLAY_ONCE_AND_STOP = 0;
    public static final int REPEAT_X_TIME_AND_STOP = 1;
    public static final int REPEAT_PLAY_REPEATEDLY_UNTIL_CLICK_STOP = 2;
    public static final int REPEAT_PLAY_LIST_UNTIL_THE_END = 3;
    public static final int REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY = 4;
    public static final int REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON = 5;
    public static final int REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY = 6;


    public static void actionChangeRepeat(final Context context, final Activity activity, final ActionCallback listener) {
        // Row texts, subtitles and icons are parallel arrays: entry i of each describes mode code
        // i.
        String[] dataShown = {
                ResourceTranslator.createTranslate(context, TITTLE_REPEAT_PLAY_ONCE_AND_STOP),
                ResourceTranslator.createTranslate(context, TITTLE_REPEAT_X_TIME_AND_STOP),
                ResourceTranslator.createTranslate(context, TITTLE_REPEAT_PLAY_REPEATEDLY_UNTIL_CLICK_STOP),
                ResourceTranslator.createTranslate(context, TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END),
                ResourceTranslator.createTranslate(context, TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY),
                ResourceTranslator.createTranslate(context, TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON),
                ResourceTranslator.createTranslate(context, TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY)
        };
        String[] dataSub = {
                "",
                "",
                "",
                "",
                "",
                "",
                "",
        };

        int[] ic = new int[]{
                R.drawable.ic_play_once_50_color,
                R.drawable.ic_play_one_repeat_x_50_color,
                R.drawable.ic_play_one_repeat_50_color,

                R.drawable.ic_list_50_color,
                R.drawable.ic_list_repeat_50_color,
                R.drawable.ic_list_repeat_x_50_color,
                R.drawable.ic_list_repeat_x_50_color_repeat,
        };
        // With no mode stored, the dialog preselects code 3, while getRepeatOption uses 4 and
        // getRepeatOptionText uses 0 as their defaults for the same key.
        int tempOption = PrefsStore.getInt2("pref key repeat mode", context, 3);
        int ranDom = tempOption;

        DialogHelper.showCustomListDialog(activity, ResourceTranslator.createTranslateByID(context,R.string.selectRepeatOption),
                dataShown, dataSub, ic,
                null, null,
                ranDom,
                new ListDialogCallback() {
                    @Override
                    public void action(DialogInterface dialog, String[] items, int which) {
                        // items[0] is taken as the shown text of the chosen row. It goes through
                        // getOrigin before parseRepeatMode because that method matches only the
                        // untranslated title constants; a title that matches none becomes mode 0.
                        String tittle = ResourceTranslator.getOrigin(context, items[0]);
                        int select = PlayRepeatOptions.setRepeatOption(context, tittle);

                        // The service and the caller are updated only from this callback, after
                        // any count has been picked.
                        PlayRepeatOptions.actionCheckIfOptionIsRepeatXTimeOption(context, activity, select, new ActionCallback() {
                            @Override
                            public void action(boolean isError) {
                                // The mode is passed only to an existing service instance;
                                // otherwise only the stored preference changes.
                                if (ServicePlayConversation.getInstance() != null) {
                                    ServicePlayConversation.getInstance().setRepeatOption(select);
                                }
                                if (listener != null) {
                                    listener.action(false);
                                }
                            }
                        });
                    }
                }, null, null);
    }


    /**
     * The X-count modes are 1, 5, 6 and 102. For them a number dialog from 1 to 50 opens,
     * preselected with the last saved count or 3; it stores the pick and only then calls the
     * callback. Every other mode calls the callback at once.
     */
    static void actionCheckIfOptionIsRepeatXTimeOption(final Context context, Activity activity, int select, final ActionCallback customActionListener) {
        if (select != REPEAT_X_TIME_AND_STOP && select != 102 && select != REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON && select != REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY) {
            if (customActionListener != null) {
                customActionListener.action(false);
            }
        } else {
            int lastNumber = PrefsStore.getInt2("play the lesson x time and stop", context, 3);
            DialogHelper.showCustomSelectNumberDialog(activity, "Select a number", 1, 50, new NumberPickListener() {
                @Override
                public void takeAction(int selectNumber) {
                    PrefsStore.setInt(context, "play the lesson x time and stop", selectNumber);
                    if (customActionListener != null) {
                        customActionListener.action(false);
                    }
                }
            }, lastNumber, null);
        }
    }

    /**
     * Only codes 100 to 102 open the duration picker. The picked duration in milliseconds is
     * divided by 1000 and saved as whole seconds, so 90500 ms becomes 90. Any other code calls the
     * listener immediately.
     */
    static void actionCheckIfOptionIsTimeOff(final Activity activity, final int select, final ActionCallback listener) {
        switch (select) {
            // options that stop after a predefined time
            case 100:
            case 101:
            case 102:
                int sec = PrefsStore.getInt2(PREF_KEY_PLAY_REMAINING_TIME_BY_SECOND, activity, 5);

                DialogHelper.showCustomSelectTimeDurationDialog(activity, new TimeDurationPickerDialog.OnDurationSetListener() {
                    @Override
                    public void onDurationSet(TimeDurationPicker view, long duration) {
                        setPredefineDurationInSec(activity, (((int) duration) / 1000));

                        if (listener != null) {
                            listener.action(false);
                        }
                    }
                });
                break;
            default:
                if (listener != null) {
                    listener.action(false);
                }
        }
    }

    /**
     * True for codes 100, 101 and 102, the modes whose titles stop when the predefined time is
     * finished.
     */
    public static boolean checkIfRepeatOptionIsTimeOff(Context context) {
        switch (getRepeatOption(context)) {
            // options that stop after a predefined time
            case 100:
            case 101:
            case 102:
                return true;
            default:
                return false;
        }
    }

    /**
     * Defaults to 300 s. The product is formed in int before widening, so it is exact only up to
     * 2147483 seconds.
     */
    static long getPredefineDurationInMillis(Context context) {
        int sec = PrefsStore.getInt(context, PREF_KEY_PLAY_REMAINING_TIME_BY_SECOND, 300);
        return sec * 1000;
    }

    /**
     * Splits the seconds into hours, minutes and seconds, drops the parts that are zero and uses
     * the plural word above 1. For example 3725 s yields 1 hour 2 minutes 5 seconds with a
     * trailing space, and 0 yields an empty string.
     */
    static String getPredefineDurationTextToShow(Context context) {
        String textShow = "";
        int sec = PrefsStore.getInt(context, PREF_KEY_PLAY_REMAINING_TIME_BY_SECOND, 300);

        int l;
        l = sec / 3600;
        String hourS = l <= 0 ? "" : l + " " + ResourceTranslator.createTranslateByID(context, l > 1 ? R.string.hours : R.string.hour) + " ";
        sec = sec - l * 3600;

        l = sec / 60;
        String minuteS = l <= 0 ? "" : l + " " + ResourceTranslator.createTranslateByID(context, l > 1 ? R.string.minutes : R.string.minute) + " ";
        sec = sec - l * 60;

        l = sec;
        String secS = l <= 0 ? "" : l + " " + ResourceTranslator.createTranslateByID(context, l > 1 ? R.string.seconds : R.string.second) + " ";

        hourS = hourS.isEmpty() ? hourS : hourS;
        minuteS = minuteS.isEmpty() ? minuteS : minuteS;
        secS = secS.isEmpty() ? secS : secS;
        textShow = hourS + minuteS + secS;

        return textShow;
    }

    /**
     * Call this when playback starts; getRemainingTimeInSecond measures from this stamp.
     */
    public static void setStartTime(Context context) {
        PrefsStore.setLongPref(context, PREF_KEY_TIME_TO_START_SERVICE, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Remaining time is start + duration - now, truncated to seconds: with 300 s set and playback
     * started 120 s ago, the result is 180. It goes negative once the time is up, and with no
     * stamp saved the start is 0, which gives a large negative value.
     */
    public static int getRemainingTimeInSecond(Context context) {
        Calendar cNow = Calendar.getInstance();

        Calendar calendarStartTime = Calendar.getInstance();
        long startTime = PrefsStore.getLongPref(context, PREF_KEY_TIME_TO_START_SERVICE, 0);
        calendarStartTime.setTimeInMillis(startTime);

        long timeOffMilli = getPredefineDurationInMillis(context);
        long remainingTimeMill = (calendarStartTime.getTimeInMillis() + timeOffMilli) - cNow.getTimeInMillis();
        int remainingSeconds = (int) (remainingTimeMill / 1000);
        return remainingSeconds;
    }

    /**
     * An exact, case-sensitive match against the English title constants. Any other string,
     * including a translated one, returns REPEAT_PLAY_ONCE_AND_STOP, and a null title throws
     * NullPointerException from the string switch.
     */
    public static int parseRepeatMode(String tittle) {
        int select;
        switch (tittle) {
            case PlayRepeatOptions.TITTLE_REPEAT_PLAY_ONCE_AND_STOP:
                select = PlayRepeatOptions.REPEAT_PLAY_ONCE_AND_STOP;
                break;

            case PlayRepeatOptions.TITTLE_REPEAT_X_TIME_AND_STOP:
                select = PlayRepeatOptions.REPEAT_X_TIME_AND_STOP;
                break;

            case PlayRepeatOptions.TITTLE_REPEAT_PLAY_REPEATEDLY_UNTIL_CLICK_STOP:
                select = PlayRepeatOptions.REPEAT_PLAY_REPEATEDLY_UNTIL_CLICK_STOP;
                break;

            case PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END:
                select = PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END;
                break;

            case PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY:
                select = PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY;
                break;

            case PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON:
                select = PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON;
                break;

            case PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY:
                select = PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY;
                break;
            default:
                select = REPEAT_PLAY_ONCE_AND_STOP;
        }

        return select;
    }

    /**
     * Takes whole seconds; the stored value feeds both getPredefineDurationInMillis and the
     * duration text.
     */
    static void setPredefineDurationInSec(Context context, int sec) {
        PrefsStore.setInt(context, PREF_KEY_PLAY_REMAINING_TIME_BY_SECOND, sec);
    }

    /**
     * Saves the parsed code and returns it, so callers act on the same value that was stored.
     */
    public static int setRepeatOption(Context context, String tittle) {
        int select = parseRepeatMode(tittle);
        PrefsStore.setInt(context, "pref key repeat mode", select);
        return select;
    }

    public static int getRepeatOption(Context context) {
        int mode = PrefsStore.getInt2("pref key repeat mode", context, PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY);
        return mode;
    }

    /**
     * Reads the mode with a default of 0 and the count with a default of 1. For the X-count modes
     * the count replaces X and is given the bold and 1.5 size effects, so with count 3 the label
     * reads Play each sentence's audio 3 TIMES with 3 styled. A code outside the cases returns
     * null.
     */
    public static Spannable getRepeatOptionText(Context context) {
        int select = PrefsStore.getIntPref("pref key repeat mode", context, PlayRepeatOptions.REPEAT_PLAY_ONCE_AND_STOP);
        int numberOfRepeat = PrefsStore.getInt(context, "play the lesson x time and stop", 1);
        String tittle = "";

        SpannableString spannableString = null;

        Object[] e = {FontUtils.getEffect("change text bold case", -1, -1.0F), FontUtils.getEffect("change text size", -1, 1.5F)};
        switch (select) {
            case PlayRepeatOptions.REPEAT_PLAY_ONCE_AND_STOP:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_PLAY_ONCE_AND_STOP);
                spannableString = new SpannableString(tittle);
                break;


            case PlayRepeatOptions.REPEAT_PLAY_REPEATEDLY_UNTIL_CLICK_STOP:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_PLAY_REPEATEDLY_UNTIL_CLICK_STOP);
                spannableString = new SpannableString(tittle);
                break;

            case PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END);
                spannableString = new SpannableString(tittle);
                break;

            case PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY);
                spannableString = new SpannableString(tittle);
                break;

            case PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON);
                // Only a space-delimited X is replaced; a translation without one keeps its own
                // wording, and the count is not inserted.
                tittle = tittle.replace(" X ", " " + numberOfRepeat + " ");
                spannableString = FontUtils.createSpannableMultiEffect(context, tittle, "" + numberOfRepeat, e);

                break;

            case PlayRepeatOptions.REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY);
                tittle = tittle.replace(" X ", " " + numberOfRepeat + " ");
                spannableString = FontUtils.createSpannableMultiEffect(context, tittle, "" + numberOfRepeat, e);
                break;

            case PlayRepeatOptions.REPEAT_X_TIME_AND_STOP:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_X_TIME_AND_STOP);
                tittle = tittle.replace(" X ", " " + numberOfRepeat + " ");
                spannableString = FontUtils.createSpannableMultiEffect(context, tittle, "" + numberOfRepeat, e);
                break;

            // replay one sentence until the predefined time is finished
            case 100:
                tittle = ResourceTranslator.createTranslate(context, TITTLE_REPEAT_PLAY_REPEATEDLY_UNTIL_TIME_OFF);
                spannableString = new SpannableString(tittle);
                break;

            // replay the whole list until the predefined time is finished
            case 101:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_AND_REPLAY_UNTIL_TIME_OFF);
                spannableString = new SpannableString(tittle);
                break;

            // X times each sentence, replay the list until the predefined time is finished
            case 102:
                tittle = ResourceTranslator.createTranslate(context, PlayRepeatOptions.TITTLE_REPEAT_PLAY_LIST_UNTIL_THE_END_WITH_X_TIME_EACH_LESSON_AND_REPLAY_UNTIL_TIME_OFF);
                tittle = tittle.replace(" X ", " " + numberOfRepeat + " ");
                spannableString = FontUtils.createSpannableMultiEffect(context, tittle, "" + numberOfRepeat, e);
                break;
        }

        return spannableString;
    }
}
