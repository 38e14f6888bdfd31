package app.ui;

import android.content.Context;

/**
 * Which sounds may play, from the sound switches of the settings screen, the practice pause
 * dialog and the flash card settings.
 */
public class ButtonSoundSetting {

    private static final String PREF_KEY_NO_EFFECT_SOUND = "pref key do not play all quiz effect sound";
    private static final String PREF_KEY_COMMENT_SOUND = "pref key practise comment sound";
    private static final String PREF_KEY_BUTTON_SOUND = "pref key button sound";
    private static final String PREF_KEY_FLIP_SOUND = "pref key flip sound";

    private static boolean effectSoundsOn(Context context) {
        // The stored flag is negative ("do not play"), so its default of false leaves effect
        // sounds on.
        return !PrefsStore.getBoolean(context, PREF_KEY_NO_EFFECT_SOUND, false);
    }

    public static boolean allowButtonSound(Context context) {
        // Button sounds stay off until the switch is turned on.
        return PrefsStore.getBoolean(context, PREF_KEY_BUTTON_SOUND, false);
    }

    public static boolean allowCorrectInCorrectEffect(Context context) {
        return effectSoundsOn(context);
    }

    public static boolean allowResultEffect(Context context) {
        return effectSoundsOn(context);
    }

    public static boolean allowScoringEffect(Context context) {
        return effectSoundsOn(context);
    }

    public static boolean allowArchiveEffect(Context context) {
        return effectSoundsOn(context);
    }

    /** The spoken praise after an answer: its own switch, and off with all effect sounds. */
    public static boolean allowComment(Context context) {
        // This is on by default, but turning off all effect sounds also silences it.
        return effectSoundsOn(context) && PrefsStore.getBoolean(context, PREF_KEY_COMMENT_SOUND, true);
    }

    /** Flip and button sounds of the flash cards (the "Flip sound" switch). */
    public static boolean allowFlashcardSounds(Context context) {
        // This is off by default and does not depend on the effect sound switch.
        return PrefsStore.getBoolean(context, PREF_KEY_FLIP_SOUND, false);
    }

    public static void setAllowFlashcardSound(Context context, boolean allow) {
        PrefsStore.setBoolean(context, PREF_KEY_FLIP_SOUND, allow);
    }
}
