package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import app.callback.ActionCallback;
import app.model.Sentence;

/**
 * The play speed of sentence audio: the saved speed the user picks, and the decreasing speed of a
 * sentence read again and again.
 */
public class PlaySpeedHelper {

    private static final String PREF_KEY_PLAY_SPEED = "pref key play speed";
    /**
     * The picker offers only these speeds; a saved speed outside them leaves nothing selected.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f};
    /** The speeds of the repeated reading of one sentence: each new reading is slower. */
    private static final String[] DECREASING_SPEEDS = {"1.0", "0.75", "0.5"};

    /**
     * Static, so there is one repeat sequence for all callers; reading another sentence in between
     * restarts it.
     */
    private static String lastDecreasingSentence;
    private static int decreasingStep = -1;

    /** Playback speed needs PlaybackParams (Android 6). */
    public static boolean isTheVersionSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static float getPlaySpeed(Context context) {
        return PrefsStore.getFloatPref(context, PREF_KEY_PLAY_SPEED, 1.0f);
    }

    /** The saved speed as the speed code the sentence reader takes, e.g. "0.75". */
    public static String getPlaySpeedAsString(Context context) {
        // E.g. 1.0f gives "1.0" and 0.75f gives "0.75".
        return String.valueOf(getPlaySpeed(context));
    }

    /** The saved speed as shown to the user, e.g. "0.75x". */
    public static String getPlaySpeedAsStringToDisplay(Context context) {
        return format(getPlaySpeed(context));
    }

    private static String format(float speed) {
        return speed + "x";
    }

    /**
     * The speed code for reading this sentence once more: normal speed the first time, then
     * slower on each new reading of the same sentence, and normal again after the slowest.
     */
    public static String getPlaySpeedDecreasing(Sentence sentence) {
        // A null sentence gives a null key, which never matches, so it always plays at "1.0" and
        // clears the remembered sentence.
        String key = sentence == null ? null : String.valueOf(sentence.tempSentenceIDForUse) + sentence.sentenceContent;
        if (key != null && key.equals(lastDecreasingSentence)) {
            // Reading the same sentence repeatedly cycles "1.0", "0.75", "0.5", then back to
            // "1.0".
            decreasingStep = (decreasingStep + 1) % DECREASING_SPEEDS.length;
        } else {
            lastDecreasingSentence = key;
            decreasingStep = 0;
        }
        return DECREASING_SPEEDS[decreasingStep];
    }

    /** Lets the user pick a speed from a list; callback runs after a pick is saved. */
    public static void actionChangePlaySpeed(Activity activity, final ActionCallback callback) {
        final Context context = activity.getApplicationContext();
        String[] items = new String[SPEEDS.length];
        int selected = -1;
        float current = getPlaySpeed(context);
        for (int i = 0; i < SPEEDS.length; i++) {
            items[i] = format(SPEEDS[i]);
            // Exact float comparison; saved values match because they are taken from SPEEDS
            // itself.
            if (SPEEDS[i] == current) selected = i;
        }
        DialogHelper.showCustomListDialog(activity, true, ResourceTranslator.createTranslate(context, "Speed"), items, selected, false,
                (dialog, name, position) -> {
                    // position indexes SPEEDS because items were built in the same order.
                    PrefsStore.setFloat(context, PREF_KEY_PLAY_SPEED, SPEEDS[position]);
                    if (callback != null) callback.action(true);
                }, null);
    }
}
