/*
 * Keeps the app's display and note-color settings as static getters and setters over PrefsStore,
 * plus AppSettings and PlayControlPanel for two settings. Note colors pass through shared state:
 * actionSelectCombo and setColorEnableInSetting write one boolean flag per color number 1 to 25,
 * getColorNoteCombos reads those flags to drop disabled rows, and getNoteColor picks a surviving
 * row by list position. The showed-language mode is a stored int (NATIVE, ENGLISH, PRONUN) that
 * switchShowedLanguageText cycles and getSentence and getShowedLanguageText read. Theme selection
 * stores an index into the sticky color list, which getInstanceTheme turns into a theme model.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import app.quiz.QuizUtils;
import app.callback.ActionCallback;
import app.model.NoteColorCombo;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

/**
 * Holds no instance state; every value lives in the preference stores, so two calls with the same
 * Context see each other's writes.
 */
public class AppPreferences {

    private static final String PREF_KEY_ONE_COLUMN = "pref key one column";
    public static final String PREF_KEY_SHOWED_LANGUAGE = "pref key showed language";
    private static final String PREF_KEY_COLOR_COMBO = "pref key color combo";
    /**
     * Return values of getPlaylistMode, derived from PlayControlPanel's hide-partially flag rather
     * than a key of their own.
     */
    public static final int SHOW_FULL_INFO = 1, SHOW_FLASHCARD = 2;
    private static final String PREF_KEY_PLAYLIST_MODE = "pref key playlist mode";
    private static final String PREF_KEY_RANDOM_COLOR = "pref key random color";
    /**
     * Stored as 1 or 2, where 1 means notes use an image background; switchNoteImageBackground
     * writes it to both PrefsStore and its private-mode store.
     */
    private static final String PREF_KEY_NOTE_COLOR_BACKGROUND_SETTING = "pref key note background";
    private static final String PREF_KEY_DARK_MODE = "pref key dark mode";

    /**
     * Builds a fresh array of 25 color resource ids on each call. Its length bounds the loops in
     * actionSelectCombo, and index i there maps to enable flag number i + 1.
     */
    public static int[] colors() {
        return new int[]{
                R.color.google1,
                R.color.google2,
                R.color.google3,
                R.color.google4,
                R.color.google5,
                R.color.google6,
                R.color.google7,
                R.color.google8,
                R.color.google9,
                R.color.google10,
                R.color.google11,
                R.color.google12,
                R.color.google13,
                R.color.google14,
                R.color.google15,
                R.color.google16,
                R.color.google17,
                R.color.google18,
                R.color.google19,
                R.color.google20,

                R.color.google21,
                R.color.google22,
                R.color.google23,
                R.color.google24,
                R.color.google25

        };
    }

    /**
     * Returns two groups of rows, indexed by the stored int from getSelectedColorNoteCombo, so
     * only outer indices 0 and 1 exist. Each row holds five resource ids: the base color twice,
     * two darker variants, then a highlight color. Group 0 has six sticky-note rows with no enable
     * check. In group 1 a row becomes null when its color flag is off. Several colors appear more
     * than once, so they repeat when getNoteColor steps through positions. The flags are read
     * again on each call, so a change made by actionSelectCombo shows on the next getNoteColor.
     */
    private static int[][][] getColorNoteCombos(Context context) {
        return new int[][][]{
                // from sticker note
                {
                        {R.color.stickyNote10, R.color.stickyNote10, R.color.stickyNote10b, R.color.stickyNote10d, R.color.highlightGreenYellow},
                        {R.color.stickyNote1, R.color.stickyNote1, R.color.stickyNote1b, R.color.stickyNote1d, R.color.highlightGreenYellow},
                        {R.color.stickyNote12, R.color.stickyNote12, R.color.stickyNote12b, R.color.stickyNote12d, R.color.highlightGreenYellow},
                        {R.color.stickyNote2, R.color.stickyNote2, R.color.stickyNote2b, R.color.stickyNote2d, R.color.highlightGreenYellow},
                        {R.color.stickyNote5, R.color.stickyNote5, R.color.stickyNote5b, R.color.stickyNote5d, R.color.highlightGreenYellow},
                        {R.color.stickyNote9, R.color.stickyNote9, R.color.stickyNote9b, R.color.stickyNote9d, R.color.highlightGreenYellow}},
                // from the google colors, each only if enabled in settings

                {
                        checkColorEnableInSetting(context, 1) ? new int[]{R.color.google1, R.color.google1, R.color.google1D, R.color.google1D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 2) ? new int[]{R.color.google2, R.color.google2, R.color.google2D, R.color.google2D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 3) ? new int[]{R.color.google3, R.color.google3, R.color.google3D, R.color.google3D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 4) ? new int[]{R.color.google4, R.color.google4, R.color.google4D, R.color.google4D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 5) ? new int[]{R.color.google5, R.color.google5, R.color.google5D, R.color.google5D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 6) ? new int[]{R.color.google6, R.color.google6, R.color.google6D, R.color.google6D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 7) ? new int[]{R.color.google7, R.color.google7, R.color.google7D, R.color.google7D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 9) ? new int[]{R.color.google9, R.color.google9, R.color.google9D, R.color.google9D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 10) ? new int[]{R.color.google10, R.color.google10, R.color.google10D, R.color.google10D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 8) ? new int[]{R.color.google8, R.color.google8, R.color.google8D, R.color.google8D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 3) ? new int[]{R.color.google3, R.color.google3, R.color.google3D, R.color.google3D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 11) ? new int[]{R.color.google11, R.color.google11, R.color.google11D, R.color.google11D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 12) ? new int[]{R.color.google12, R.color.google12, R.color.google12D, R.color.google12D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 13) ? new int[]{R.color.google13, R.color.google13, R.color.google13D, R.color.google13D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 14) ? new int[]{R.color.google14, R.color.google14, R.color.google14D, R.color.google14D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 15) ? new int[]{R.color.google15, R.color.google15, R.color.google15D, R.color.google15D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 16) ? new int[]{R.color.google16, R.color.google16, R.color.google16D, R.color.google16D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 17) ? new int[]{R.color.google17, R.color.google17, R.color.google17D, R.color.google17D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 18) ? new int[]{R.color.google18, R.color.google18, R.color.google18D, R.color.google18D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 19) ? new int[]{R.color.google19, R.color.google19, R.color.google19D, R.color.google19D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 20) ? new int[]{R.color.google20, R.color.google20, R.color.google20D, R.color.google20D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 21) ? new int[]{R.color.google21, R.color.google21, R.color.google21D, R.color.google21D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 22) ? new int[]{R.color.google22, R.color.google22, R.color.google22D, R.color.google22D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 23) ? new int[]{R.color.google23, R.color.google23, R.color.google23D, R.color.google23D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 24) ? new int[]{R.color.google24, R.color.google24, R.color.google24D, R.color.google24D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 25) ? new int[]{R.color.google25, R.color.google25, R.color.google25D, R.color.google25D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 2) ? new int[]{R.color.google2, R.color.google2, R.color.google2D, R.color.google2D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 10) ? new int[]{R.color.google10, R.color.google10, R.color.google10D, R.color.google10D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 1) ? new int[]{R.color.google1, R.color.google1, R.color.google1D, R.color.google1D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 6) ? new int[]{R.color.google6, R.color.google6, R.color.google6D, R.color.google6D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 5) ? new int[]{R.color.google5, R.color.google5, R.color.google5D, R.color.google5D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 4) ? new int[]{R.color.google4, R.color.google4, R.color.google4D, R.color.google4D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 9) ? new int[]{R.color.google9, R.color.google9, R.color.google9D, R.color.google9D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 3) ? new int[]{R.color.google3, R.color.google3, R.color.google3D, R.color.google3D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 7) ? new int[]{R.color.google7, R.color.google7, R.color.google7D, R.color.google7D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 8) ? new int[]{R.color.google8, R.color.google8, R.color.google8D, R.color.google8D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 3) ? new int[]{R.color.google3, R.color.google3, R.color.google3D, R.color.google3D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 12) ? new int[]{R.color.google12, R.color.google12, R.color.google12D, R.color.google12D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 11) ? new int[]{R.color.google11, R.color.google11, R.color.google11D, R.color.google11D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 13) ? new int[]{R.color.google13, R.color.google13, R.color.google13D, R.color.google13D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 16) ? new int[]{R.color.google16, R.color.google16, R.color.google16D, R.color.google16D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 15) ? new int[]{R.color.google15, R.color.google15, R.color.google15D, R.color.google15D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 19) ? new int[]{R.color.google19, R.color.google19, R.color.google19D, R.color.google19D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 17) ? new int[]{R.color.google17, R.color.google17, R.color.google17D, R.color.google17D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 18) ? new int[]{R.color.google18, R.color.google18, R.color.google18D, R.color.google18D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 20) ? new int[]{R.color.google20, R.color.google20, R.color.google20D, R.color.google20D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 14) ? new int[]{R.color.google14, R.color.google14, R.color.google14D, R.color.google14D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 21) ? new int[]{R.color.google21, R.color.google21, R.color.google21D, R.color.google21D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 22) ? new int[]{R.color.google22, R.color.google22, R.color.google22D, R.color.google22D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 23) ? new int[]{R.color.google23, R.color.google23, R.color.google23D, R.color.google23D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 24) ? new int[]{R.color.google24, R.color.google24, R.color.google24D, R.color.google24D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 25) ? new int[]{R.color.google25, R.color.google25, R.color.google25D, R.color.google25D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 2) ? new int[]{R.color.google2, R.color.google2, R.color.google2D, R.color.google2D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 10) ? new int[]{R.color.google10, R.color.google10, R.color.google10D, R.color.google10D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 1) ? new int[]{R.color.google1, R.color.google1, R.color.google1D, R.color.google1D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 6) ? new int[]{R.color.google6, R.color.google6, R.color.google6D, R.color.google6D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 21) ? new int[]{R.color.google21, R.color.google21, R.color.google21D, R.color.google21D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 14) ? new int[]{R.color.google14, R.color.google14, R.color.google14D, R.color.google14D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 15) ? new int[]{R.color.google15, R.color.google15, R.color.google15D, R.color.google15D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 8) ? new int[]{R.color.google8, R.color.google8, R.color.google8D, R.color.google8D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 20) ? new int[]{R.color.google20, R.color.google20, R.color.google20D, R.color.google20D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 22) ? new int[]{R.color.google22, R.color.google22, R.color.google22D, R.color.google22D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 9) ? new int[]{R.color.google9, R.color.google9, R.color.google9D, R.color.google9D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 24) ? new int[]{R.color.google24, R.color.google24, R.color.google24D, R.color.google24D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 11) ? new int[]{R.color.google11, R.color.google11, R.color.google11D, R.color.google11D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 25) ? new int[]{R.color.google25, R.color.google25, R.color.google25D, R.color.google25D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 16) ? new int[]{R.color.google16, R.color.google16, R.color.google16D, R.color.google16D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 3) ? new int[]{R.color.google3, R.color.google3, R.color.google3D, R.color.google3D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 23) ? new int[]{R.color.google23, R.color.google23, R.color.google23D, R.color.google23D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 3) ? new int[]{R.color.google3, R.color.google3, R.color.google3D, R.color.google3D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 19) ? new int[]{R.color.google19, R.color.google19, R.color.google19D, R.color.google19D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 17) ? new int[]{R.color.google17, R.color.google17, R.color.google17D, R.color.google17D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 18) ? new int[]{R.color.google18, R.color.google18, R.color.google18D, R.color.google18D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 5) ? new int[]{R.color.google5, R.color.google5, R.color.google5D, R.color.google5D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 4) ? new int[]{R.color.google4, R.color.google4, R.color.google4D, R.color.google4D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 12) ? new int[]{R.color.google12, R.color.google12, R.color.google12D, R.color.google12D2, R.color.highlightBlue} : null,
                        checkColorEnableInSetting(context, 13) ? new int[]{R.color.google13, R.color.google13, R.color.google13D, R.color.google13D2, R.color.highlightGreenYellow} : null,
                        checkColorEnableInSetting(context, 7) ? new int[]{R.color.google7, R.color.google7, R.color.google7D, R.color.google7D2, R.color.highlightGreenYellow} : null,
                }

        };
    }

    /**
     * Defaults to false when the key was never written.
     */
    public static boolean oneColumn(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_ONE_COLUMN,false);
    }

    public static void setOneColumn(Context context, boolean b) {
        PrefsStore.setBoolean(context, AppPreferences.PREF_KEY_ONE_COLUMN, b);
    }

    /**
     * Returns a short label for the current mode. For NATIVE it upper-cases the first two letters
     * of AppInfo.getLanguage(), but only when the name is longer than two characters. For example
     * "vietnamese" gives "VI", while a two-letter value such as "fr" gives "NA". ENGLISH gives
     * "EN" and PRONUN gives "PR". Any other stored int returns null.
     */
    public static String getShowedLanguageText(Context context) {
        switch (PrefsStore.getInt(context, AppPreferences.PREF_KEY_SHOWED_LANGUAGE, AppPreferences.NATIVE)) {
            case AppPreferences.NATIVE:
                return (AppInfo.getLanguage().length()>2?AppInfo.getLanguage().substring(0, 2):"NA").toUpperCase();
            case AppPreferences.ENGLISH:
                return "EN";
            case AppPreferences.PRONUN:
                return "PR";
            default:
                return null;
        }
    }

    /**
     * Returns the raw stored mode, NATIVE when unset; getSentence branches on this value.
     */
    public static int getShowedLanguageTextCase(Context context) {
        return PrefsStore.getInt(context, AppPreferences.PREF_KEY_SHOWED_LANGUAGE, AppPreferences.NATIVE);

    }

    /**
     * Cycles NATIVE to ENGLISH, then ENGLISH to PRONUN when QuizUtils reports a character-based
     * language or back to NATIVE otherwise, then PRONUN to NATIVE. A stored value outside the
     * three constants is left unchanged. The callback, if given, fires after the write so it reads
     * the new mode. The return value is always null.
     */
    public static String switchShowedLanguageText(Context context, ActionCallback actionCallback) {
        switch (PrefsStore.getInt(context, AppPreferences.PREF_KEY_SHOWED_LANGUAGE, AppPreferences.NATIVE)) {
            case AppPreferences.NATIVE:
                PrefsStore.setInt(context, AppPreferences.PREF_KEY_SHOWED_LANGUAGE, AppPreferences.ENGLISH);
                break;
            case AppPreferences.ENGLISH:
                if (QuizUtils.isCharacterBasedLanguage()) {
                    PrefsStore.setInt(context, AppPreferences.PREF_KEY_SHOWED_LANGUAGE, AppPreferences.PRONUN);
                } else {
                    PrefsStore.setInt(context, AppPreferences.PREF_KEY_SHOWED_LANGUAGE, AppPreferences.NATIVE);
                }
                break;
            case AppPreferences.PRONUN:
                PrefsStore.setInt(context, AppPreferences.PREF_KEY_SHOWED_LANGUAGE, AppPreferences.NATIVE);
                break;
            default:
                break;
        }
        if (actionCallback != null)
            actionCallback.action(false);
        return null;
    }

    /**
     * Outer index into getColorNoteCombos; the default 1 selects the group filtered by the enable
     * flags.
     */
    private static int getSelectedColorNoteCombo(Context context) {
        return PrefsStore.getInt(context, PREF_KEY_COLOR_COMBO, 1);
    }

    /**
     * Finds the index of the stored combo code in getNoteColorCombo's list, or 0 when nothing
     * matches. For example "specific colors" gives 3 and "combo3" gives 6, since four named
     * entries come before combo1 at index 4. The list is rebuilt for each comparison.
     */
    public static int getSelectedComboPos(Context context) {
        String selected = getSelectedNoteColorCombo(context);
        // The loop bound and the element lookup each call getNoteColorCombo again, building a new
        // 24-entry list every time.
        for (int i = 0; i < getNoteColorCombo(context).size(); i++) {
            if (selected.equals(getNoteColorCombo(context).get(i).code)) return i;
        }
        return 0;
    }

    private static void setSelectedColorNoteCombo(Context context, int value) {
        PrefsStore.setInt(context, PREF_KEY_COLOR_COMBO, value);

    }

    /**
     * Builds 24 entries: four named combos followed by combo1 to combo20. The code strings are
     * what actionSelectCombo switches on and what getSelectedComboPos matches, so the two must
     * stay in step.
     */
    public static ArrayList<NoteColorCombo> getNoteColorCombo(Context context) {
        ArrayList<NoteColorCombo> allCombos = new ArrayList<>();
        allCombos.add(new NoteColorCombo("All colors", "all colors"));
        allCombos.add(new NoteColorCombo("Soft colors", "soft colors"));
        allCombos.add(new NoteColorCombo("Strong color", "strong colors"));
        allCombos.add(new NoteColorCombo("Selected colors", "specific colors"));
        for (int i = 1; i <= 20; i++) {
            allCombos.add(new NoteColorCombo("Combo " + i, "combo"+i));
        }
        return allCombos;
    }

    /**
     * Returns SHOW_FLASHCARD when the sentence is set to hide partially, otherwise SHOW_FULL_INFO.
     */
    public static int getPlaylistMode(Context context) {
        boolean showFlashCard = PlayControlPanel.getSavedHideSentencePartially(context);
        if (showFlashCard) return SHOW_FLASHCARD;
        else return SHOW_FULL_INFO;
    }

    /**
     * Flips the same PlayControlPanel flag that getPlaylistMode reads, so the mode alternates
     * between the two values.
     */
    public static void switchPlaylistMode(Context context) {
        PlayControlPanel.setSavedHideSentencePartially(context,!PlayControlPanel.getSavedHideSentencePartially(context));
    }

    /**
     * Stores the combo as its code string under its own key, separate from the int read by
     * getSelectedColorNoteCombo. The default "all colors" matches index 0 of getNoteColorCombo.
     */
    public static String getSelectedNoteColorCombo(Context context) {
        return PrefsStore.getString(context, "pref key s3 note combo", "all colors");
    }

    public static void setSelectedNoteColorCombo(Context context, String value) {
        PrefsStore.setString(context, "pref key s3 note combo", value);
    }

    /**
     * Defaults to true.
     */
    public static boolean noteRandomColor(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_RANDOM_COLOR, true);
    }

    public static void setNoteRandomColor(Context context, boolean value) {
        PrefsStore.setBoolean(context, PREF_KEY_RANDOM_COLOR, value);
    }

    /**
     * Defaults to true only when the app language is exactly "english phrasal verbs"; an explicit
     * write through the overload below overrides that default.
     */
    public static boolean makeItHarderMiniQuizEnabled(Context context) {
        return PrefsStore.getBoolean(context, "pref key show confused words", AppInfo.getLanguage().equals("english phrasal verbs"));
    }

    /**
     * Setter sharing the getter's name; Java tells the two apart by the boolean parameter.
     */
    public static void makeItHarderMiniQuizEnabled(Context context, boolean value) {
        PrefsStore.setBoolean(context, "pref key show confused words", value);
    }

    /**
     * Reads one flag per color number, with the number appended to the key. The default true keeps
     * every color enabled until a combo or a direct setter writes false.
     */
    public static boolean checkColorEnableInSetting(Context context, int number) {
        return PrefsStore.getBoolean(context, "pref key allowed note color " + number, true);
    }

    /**
     * True for stored value 1, which is also the default when unset.
     */
    public static boolean isNoteImageBackground(Context context) {
        return PrefsStore.getInt(context, PREF_KEY_NOTE_COLOR_BACKGROUND_SETTING, 1) == 1;
    }

    /**
     * Toggles 1 and 2 and mirrors each write into the private-mode store so
     * isNoteImageBackgroundForWidget sees the same value. Any other stored int matches neither
     * case and is left as is.
     */
    public static void switchNoteImageBackground(Context context) {
        switch (PrefsStore.getInt(context, PREF_KEY_NOTE_COLOR_BACKGROUND_SETTING, 1)){
            case 1:
                PrefsStore.setInt(context, PREF_KEY_NOTE_COLOR_BACKGROUND_SETTING, 2);
                PrefsStore.setPrefIntModePrivate(context, PREF_KEY_NOTE_COLOR_BACKGROUND_SETTING, 2);
                break;
            case 2:
                PrefsStore.setInt(context, PREF_KEY_NOTE_COLOR_BACKGROUND_SETTING, 1);
                PrefsStore.setPrefIntModePrivate(context, PREF_KEY_NOTE_COLOR_BACKGROUND_SETTING, 1);
                break;
        }
    }

    /**
     * Reads the private-mode copy written by switchNoteImageBackground, with the same default of
     * 1.
     */
    public static boolean isNoteImageBackgroundForWidget(Context context) {
        return PrefsStore.getPrefIntModePrivate(context, PREF_KEY_NOTE_COLOR_BACKGROUND_SETTING, 1) == 1;
    }

    /**
     * Rewrites the per-color enable flags from a combo code. "all colors" and "specific colors"
     * enable all 25. "soft colors" enables numbers 1 to 11 and disables 12 to 25, and "strong
     * colors" does the reverse. Any other code takes the default branch.
     */
    public static void actionSelectCombo(Context context, NoteColorCombo noteColorCombo) {
        switch (noteColorCombo.code) {
            case "all colors":
                for (int i = 0; i < colors().length; i++) {
                    setColorEnableInSetting(context, i + 1, true);
                }
                break;
            case "soft colors":
                for (int i = 0; i < colors().length; i++) {
                    // Index 10 is color number 11, so the soft set is numbers 1 to 11.
                    if (i < 11) {
                        setColorEnableInSetting(context, i + 1, true);
                    } else {
                        setColorEnableInSetting(context, i + 1, false);
                    }
                }
                break;
            case "strong colors":
                for (int i = 0; i < colors().length; i++) {
                    if (i >= 11) {
                        setColorEnableInSetting(context, i + 1, true);
                    } else {
                        setColorEnableInSetting(context, i + 1, false);
                    }
                }
                break;
            case "specific colors":
                for (int i = 0; i < colors().length; i++) {
                    setColorEnableInSetting(context, i + 1, true);
                }
                break;
            default:
                // "comboN": enable three consecutive colors starting at N - 1
                for (int i = 0; i < colors().length; i++) {
                    setColorEnableInSetting(context, i + 1, false);
                }
                // Removes "combo" and subtracts one. For example "combo1" gives 0, so flags 0, 1
                // and 2 are set and only colors 1 and 2 are among the numbers 1 to 25 that
                // getColorNoteCombos checks. "combo20" enables 19, 20 and 21. A code whose
                // remainder is not an integer makes parseInt throw NumberFormatException.
                int code = Integer.parseInt(noteColorCombo.code.replaceAll("combo", ""))-1;
                setColorEnableInSetting(context, code, true);
                setColorEnableInSetting(context, code + 1, true);
                setColorEnableInSetting(context, code + 2, true);
        }
    }

    /**
     * Writes the flag that checkColorEnableInSetting reads. The number is not range-checked, so
     * values outside 1 to 25 are stored but never read by getColorNoteCombos.
     */
    public static void setColorEnableInSetting(Context context, int number, boolean value) {
        PrefsStore.setBoolean(context, "pref key allowed note color " + number, value);
    }

    /**
     * Stored through AppSettings instead of PrefsStore, defaulting to true; the key string must
     * match the setter exactly as spelled.
     */
    public static boolean isShuffleData(Context context) {
        return AppSettings.getAppSetting(context, "pref key shufle list data", true);
    }

    public static void setShuffleData(Context context, boolean value) {
        AppSettings.setAppSetting(context, "pref key shufle list data", value);
    }

    /**
     * Values kept under PREF_KEY_SHOWED_LANGUAGE. The cycle in switchShowedLanguageText and the
     * cases in getSentence rely on these three ints.
     */
    public static final int NATIVE = 1, ENGLISH = 2, PRONUN = 3;

    /**
     * In the English-learning app every mode returns sentenceContent. Otherwise NATIVE, ENGLISH
     * and PRONUN select sentenceContent, sentenceContent2 and sentenceContent3. A stored value
     * outside the constants falls through to sentenceContent below.
     */
    public static String getSentence(Context context, Sentence currentSentence) {
        if (AppInfo.defineAppIsLearningEnglishApp()) {
            switch (AppPreferences.getShowedLanguageTextCase(context)) {
                case AppPreferences.NATIVE:
                case AppPreferences.ENGLISH:
                case AppPreferences.PRONUN:
                    return currentSentence.sentenceContent;
            }
        } else {
            switch (AppPreferences.getShowedLanguageTextCase(context)) {
                case AppPreferences.NATIVE:
                    return currentSentence.sentenceContent;
                case AppPreferences.ENGLISH:
                    return currentSentence.sentenceContent2;
                case AppPreferences.PRONUN:
                    return currentSentence.sentenceContent3;
            }

        }
        return currentSentence.sentenceContent;
    }

    /**
     * Advances the theme index by one and wraps to 0 when it reaches the sticky color count. For
     * example, with 10 color rows an index of 9 becomes 0.
     */
    public static void switchInstanceThemeInt(Context context) {
        int selected = getInstanceThemeInt(context) + 1;
        if (selected >= getStickyColors(context).length) selected = 0;
        setInstanceThemeInt(context, selected);
    }

    /**
     * Stores the raw index without bounds checking; getInstanceTheme indexes the sticky color list
     * with it directly.
     */
    public static void setInstanceThemeInt(Context context, int selected) {
        PrefsStore.setInt(context, "series3_ins_theme", selected);
    }

    /**
     * Uses the stored index to pick a row from the sticky colors. An index beyond the list's
     * length throws when the array is read. The row must hold at least two ids, because element 1
     * supplies most of the Notebook model's solid colors.
     */
    public static ThemeHelper.ThemeColorModel getInstanceTheme(Context context) {
        int[] noteColor = AppPreferences.getStickyColors(context)[getInstanceThemeInt(context)];

        // only the notebook theme is returned; the two themes below are built but not used
        new ThemeHelper.ThemeColorModel(
                context,

                "Dark Purple",
                "Premium",

                true,
                new int[]{R.color.gradient_theme_color_11a, R.color.gradient_theme_color_11b},
                R.color.White,
                R.color.gradient_theme_color_11a,
                null,
                new int[]{R.color.transparent, R.color.transparent},
                new int[]{R.color.White, R.color.lightGrayLighter},
                R.color.textColorDark,

                R.color.gradient_theme_color_11a, R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(
                        context,
                        1,
                        -1,
                        new int[]{R.color.gradient_theme_color_11b, R.color.gradient_theme_color_11c},
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        0,
                        R.color.gradient_theme_color_11b,
                        1
                ),
                new int[]{R.color.gradient_theme_color_11a, R.color.White}
        );

        // Like the model above, this result is not stored or returned; the constructor still runs,
        // including its gradient drawable.
        new ThemeHelper.ThemeColorModel(
                context,
                "Dark Purple 2",
                "Free",


                false,
                new int[]{R.color.gradient_theme_color_11a, R.color.gradient_theme_color_11b},
                R.color.gradient_theme_color_11a,
                R.color.gradient_theme_color_11a,
                new int[]{
                        R.color.White,
                        R.color.White,
                        R.color.gradient_theme_color_11a,
                },
                new int[]{
                        R.color.transparent,
                        R.color.transparent
                },
                new int[]{R.color.gradient_theme_color_11a, R.color.gradient_theme_color_11b},
                R.color.White,
                R.color.gradient_theme_color_11b,
                R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(
                        context,
                        1,
                        -1,
                        new int[]{R.color.gradient_theme_color_11b, R.color.gradient_theme_color_11a},
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        0,
                        0,
                        0
                ),
                new int[]{R.color.gradient_theme_color_11b, R.color.White}
        );


        // The row itself serves as the gradient color pair in several places, while element 1 is
        // used wherever a single color is needed.
        return new ThemeHelper.ThemeColorModel(
                context,
                "Notebook",
                "Free",
                false,

                noteColor,
                noteColor[1],
                noteColor[1],
                new int[]{R.color.White, R.color.White, noteColor[1]},
                new int[]{R.color.transparent, R.color.transparent},
                noteColor,
                R.color.White,
                noteColor[1],
                R.color.textColorForQuizInWhiteBackground,
                DrawableUtils.createGradientDrawable(context, 1, -1, noteColor, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, 0),
                new int[]{noteColor[1], R.color.White}
        );

    }

    /**
     * Defaults to 0, the first sticky color row.
     */
    private static int getInstanceThemeInt(Context context) {
        return PrefsStore.getInt(context, "series3_ins_theme", 0);
    }

    /**
     * Ignores the context and returns StickyNoteColors' table; switchInstanceThemeInt and
     * getInstanceTheme both take their bounds from it.
     */
    public static int[][] getStickyColors(Context context) {
        return StickyNoteColors.stickyNoteColors();
    }

    /**
     * Builds the combo table, takes the group chosen by the stored int, and keeps only its
     * non-null rows in order. It then picks the row for position by modulo, so colors repeat as
     * positions grow. For example, with 3 enabled rows, position 7 gives 7 % 3 = 1, the second
     * row. A negative position yields a negative remainder and an out-of-range index.
     */
    public static int[] getNoteColor(Context context, int position) {
        int[][][] colorCombos = getColorNoteCombos(context);
        int i;
        int[] result;
        i = getSelectedColorNoteCombo(context);

        int[][] colorCombo = colorCombos[i];
        ArrayList<int[]> resultSuperList = new ArrayList<>();
        for (int[] item : colorCombo) {
            if (item != null) resultSuperList.add(item);
        }
        // When every color in the group is disabled, the list would be empty and the modulo would
        // divide by zero; a single google3 row with four ids is used instead.
        if (resultSuperList.isEmpty())
            resultSuperList.add(new int[]{R.color.google3, R.color.google3, R.color.google3D, R.color.google3D2});
        result = resultSuperList.get(position % resultSuperList.size());

        return result;
    }

    public static boolean isDark(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_DARK_MODE,false);
    }

    public static void setIsDark(Context context, boolean b) {
        PrefsStore.setBoolean(context, PREF_KEY_DARK_MODE, b);
    }
}
