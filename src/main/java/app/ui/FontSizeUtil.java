/*
 * Keeps several independent text-size settings in PrefsStore: a named step ("Size 1" to "Size 12")
 * under two string keys, an integer mode from 1 to 7, and three raw float sizes. Action methods
 * move a setting up or down or open a picker dialog, save the new value, and then call the
 * callback with false. Getters read the same keys with the same defaults and turn them into sp or
 * dp values, mostly through integer resources. A writer and its getter must agree on key and
 * default, or a fresh install would show one size while stepping starts from another.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.callback.ActionCallback;
import app.callback.GroupSelectListener;
import app.quiz.QuizUtils;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Arrays;

public class FontSizeUtil {

    /**
     * Step names are saved as strings in preferences and matched by the switches below; they run
     * from the smallest, T1, to the largest, L3. Changing a literal would leave already saved
     * values unmatched, sending them to the default branches.
     */
    public static final String T1 = "Size 1";
    public static final String T2 = "Size 2";
    public static final String T3 = "Size 3";
    public static final String S1 = "Size 4";
    public static final String S2 = "Size 5";
    public static final String S3 = "Size 6";
    public static final String M1 = "Size 7";
    public static final String M2 = "Size 8";
    public static final String M3 = "Size 9";
    public static final String L1 = "Size 10";
    public static final String L2 = "Size 11";
    public static final String L3 = "Size 12";

    /**
     * Integer mode key shared by changeTextSize, which writes it, and getTextSizeGridItemSeriesGK,
     * which reads it; both default to 4.
     */
    private static final String PREF_KEY_TEXT_SIZE_CARD_SERIES_GK_VARIABLE = "pref key text size card series gk";

    /**
     * Moves the step stored under "pref key font size" through getTextSizeArr: actionID 0 opens a
     * picker, 1 moves one step larger, -1 one step smaller, and any other value does nothing.
     */
    static void actionChangeTextSize(Context context, Activity activity, int actionID, final ActionCallback customActionListener) {

        String[] arr = getTextSizeArr();

        ArrayList<String> data = new ArrayList<>(Arrays.asList(arr));

        String size = PrefsStore.getString(context, "pref key font size", M3);
        // indexOf gives -1 when the saved value is not in this list, for example T1, which this
        // list lacks; an increase then moves to index 0 and saves S1.
        int index = data.indexOf(size);

        switch (actionID) {
            case 0:
                // The dialog needs a live activity, so the picker case returns early without
                // touching the preference when the activity is missing or finishing.
                if (activity == null || activity.isFinishing())return;
                try {
                    DialogHelper.showCustomListDialog(activity, true, "Select font size", arr, index, false, new GroupSelectListener() {
                        @Override
                        public void action(DialogInterface dialog, String fontSizeSelected, int selectedIndex) {
                            PrefsStore.setString(context, "pref key font size", fontSizeSelected);
                            if (customActionListener != null) customActionListener.action(false);
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                // Clamped at the top: at L3 (index 8) the index stays 8, L3 is written again and
                // the callback still runs.
                if (index < data.size() - 1) {
                    index++;
                }
                PrefsStore.setString(context, "pref key font size", data.get(index));
                if (customActionListener != null)
                    customActionListener.action(false);
                break;

            case -1:
                // Clamped at the bottom: at S1 (index 0) the saved value stays S1.
                if (index > 0) {
                    index--;
                }
                PrefsStore.setString(context, "pref key font size", data.get(index));
                if (customActionListener != null)
                    customActionListener.action(false);
                break;

        }
    }

    /**
     * Same flow as actionChangeTextSize but on the separate key "pref key font size 2" and the
     * longer list from getTextSizeArr2, with no activity check before the dialog.
     */
    public static void actionChangeTextSizeSentenceList(Context context, Activity activity, int actionID, final ActionCallback customActionListener) {

        String[] arr = getTextSizeArr2();

        ArrayList<String> data = new ArrayList<>(Arrays.asList(arr));

        // Both possible defaults are in getTextSizeArr2, so with nothing saved the index is found:
        // T3 at 1 or S3 at 4.
        String size = PrefsStore.getString(context, "pref key font size 2", AppInfo.quickCheckSeries(context, 3) ? T3 : S3);
        int index = data.indexOf(size);

        switch (actionID) {
            case 0:
                DialogHelper.showCustomListDialog(activity, true, "Select font size", arr, index, false, new GroupSelectListener() {
                    @Override
                    public void action(DialogInterface dialog, String fontSizeSelected, int selectedIndex) {
                        PrefsStore.setString(context, "pref key font size 2", fontSizeSelected);
                        if (customActionListener != null) customActionListener.action(false);
                    }
                }, null);
                break;

            case 1:
                // Example: from L2 (index 9) an increase gives L3 (index 10); a further increase
                // stays at L3.
                if (index < data.size() - 1) {
                    index++;
                }
                PrefsStore.setString(context, "pref key font size 2", data.get(index));
                if (customActionListener != null)
                    customActionListener.action(false);
                break;

            case -1:
                if (index > 0) {
                    index--;
                }
                PrefsStore.setString(context, "pref key font size 2", data.get(index));
                if (customActionListener != null)
                    customActionListener.action(false);
                break;

        }
    }

    /**
     * Maps the step under "pref key font size" to an sp value read from an integer resource; with
     * nothing saved it uses M3, and an unrecognised string falls to a fixed 22.
     */
    static float getFontSizeFromSettingInSP(Context context) {
        String size = PrefsStore.getString(context, "pref key font size",
               M3);

        float res;

        switch (size) {
            case T1:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_t1_in_sp);
                break;
            case T2:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_t2_in_sp);
                break;
            case T3:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_t3_in_sp);
                break;

            case S1:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_s1_in_sp);
                break;
            case S2:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_s2_in_sp);
                break;
            case S3:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_s3_in_sp);
                break;

            case M1:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_m1_in_sp);
                break;
            case M2:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_m2_in_sp);
                break;
            case M3:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_m3_in_sp);
                break;

            case L1:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_l1_in_sp);
                break;
            case L2:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_l2_in_sp);
                break;
            case L3:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_l3_in_sp);
                break;
            default:
                res = 22f;
        }
        return res;
    }

    public static float getTextSizeSentenceListItemInSP(Context context, boolean isMainText) {
        // The default depends on the app series: series 3 starts at T3 and others at S3. This
        // getter and actionChangeTextSizeSentenceList apply the same rule.
        String size = PrefsStore.getString(context, "pref key font size 2", AppInfo.quickCheckSeries(context, 3) ? T3 : S3);

        // text that is not the main text is two steps larger
        float res;
        // Non-main text is capped at L3: L2 gives L3, only one step up, and L3 gives L3 for both
        // kinds; an unknown string gives 22 for both.
        switch (size) {
            case T1:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_t1_in_sp : R.integer.fmPractice_text_snippet_t3_in_sp);
                break;
            case T2:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_t2_in_sp : R.integer.fmPractice_text_snippet_s1_in_sp);
                break;
            case T3:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_t3_in_sp : R.integer.fmPractice_text_snippet_s2_in_sp);
                break;

            case S1:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_s1_in_sp : R.integer.fmPractice_text_snippet_s3_in_sp);
                break;
            case S2:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_s2_in_sp : R.integer.fmPractice_text_snippet_m1_in_sp);
                break;
            case S3:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_s3_in_sp : R.integer.fmPractice_text_snippet_m2_in_sp);
                break;

            case M1:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_m1_in_sp : R.integer.fmPractice_text_snippet_m3_in_sp);
                break;
            case M2:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_m2_in_sp : R.integer.fmPractice_text_snippet_l1_in_sp);
                break;
            case M3:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_m3_in_sp : R.integer.fmPractice_text_snippet_l2_in_sp);
                break;

            case L1:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_l1_in_sp : R.integer.fmPractice_text_snippet_l3_in_sp);
                break;
            case L2:
                res = context.getResources().getInteger(isMainText ? R.integer.fmPractice_text_snippet_l2_in_sp : R.integer.fmPractice_text_snippet_l3_in_sp);
                break;
            case L3:
                res = context.getResources().getInteger(R.integer.fmPractice_text_snippet_l3_in_sp);
                break;
            default:
                res = 22f;
        }
        return res;
    }

    /**
     * Nine steps, S1 to L3, for the main font-size key; T1 to T3 are not offered here, though
     * getFontSizeFromSettingInSP can map them.
     */
    private static String[] getTextSizeArr() {
        return new String[]{S1, S2,S3, M1,M2, M3,L1, L2, L3};
    }

    /**
     * Eleven steps, T2 to L3, for the sentence-list key; T1 is left out of both the picker and the
     * up/down stepping.
     */
    private static String[] getTextSizeArr2() {
        return new String[]{T2, T3, S1, S2, S3, M1, M2, M3, L1, L2, L3};
    }


    /**
     * Steps the integer mode by actionID 1 or -1, clamped to 1..7, then always saves and notifies
     * the callback; any other actionID saves the unchanged mode. Example: at 7 an increase gives
     * 8, which is clamped back to 7.
     */
    public static void changeTextSize(Context context, int actionID, final ActionCallback customActionListener) {
        // mode ranges from 1 to 7, 4 is the default
        int textSizeMode = PrefsStore.getInt(context, PREF_KEY_TEXT_SIZE_CARD_SERIES_GK_VARIABLE, 4);
        switch (actionID) {
            case 1:
                textSizeMode++;
                if (textSizeMode > 7) {
                    textSizeMode = 7;
                }
                break;

            case -1:
                textSizeMode--;
                if (textSizeMode < 1) {
                    textSizeMode = 1;
                }
                break;

        }
        PrefsStore.setInt(context, PREF_KEY_TEXT_SIZE_CARD_SERIES_GK_VARIABLE, textSizeMode);
        if (customActionListener != null)
            customActionListener.action(false);
    }

    /**
     * Three float keys, each holding a raw sp size; the flashcard and quiz-result sizes default to
     * 30 and the select-option size to 25.
     */
    private static final String PREF_KEY_FLASHCARD_TEXT_SIZE = "pref key flashcard textsize";
    private static final String PREF_KEY_QUIZ_RESULT_TEXT_SIZE = "pref key quiz result view text size";
    private static final String PREF_KEY_SELECT_OPTION_QUIZ_TEXT_SIZE = "pref key select option quiz view text size";
    public static float getFontSizeFlashCardMain(Context context) {
        return PrefsStore.getFloatPref(context, PREF_KEY_FLASHCARD_TEXT_SIZE, 30f);
    }
    public static void setFontSizeFlashCardMain(Context context, float fontSize) {
        PrefsStore.setFloat(context, PREF_KEY_FLASHCARD_TEXT_SIZE, fontSize);
    }

    public static float getFontSizeQuizResultMain (Context context) {
        return PrefsStore.getFloatPref(context, PREF_KEY_QUIZ_RESULT_TEXT_SIZE, 30f);
    }

    public static void setFontSizeQuizResultMain(Context context, float fontSize) {
        PrefsStore.setFloat(context, PREF_KEY_QUIZ_RESULT_TEXT_SIZE, fontSize);
    }



    /**
     * Sub sizes follow the main size at a fixed gap: with the default 30 this gives 24, and
     * getFontSizeFlashCardSub2 gives 22.
     */
    public static float getFontSizeFlashCardSub(Context context) {
        return getFontSizeFlashCardMain(context) - 6;
    }

    public static float getFontSizeFlashCardSub2(Context context) {
        return getFontSizeFlashCardMain(context) - 8;
    }

    /**
     * Example: a quiz-result main size of 30 gives 22.
     */
    public static float getFontSizeQuizResultSub(Context context) {
        return getFontSizeQuizResultMain(context) - 8;
    }

    public static float getFontSizeSelectOptionMain(Context context) {
        return PrefsStore.getFloatPref(context, PREF_KEY_SELECT_OPTION_QUIZ_TEXT_SIZE, 25f);
    }

    public static void setFontSizeSelectOptionQuizMain(Context context, float fontSize) {
        PrefsStore.setFloat(context, PREF_KEY_SELECT_OPTION_QUIZ_TEXT_SIZE, fontSize);
    }

    public static float getFontSizeSelectOptionSub(Context context) {
        return getFontSizeQuizResultMain(context) - 8;
    }

    /**
     * The bound is checked before stepping by 2, so the size can pass it once: from 60 an increase
     * gives 62, after which increases stop, and from 10 a decrease gives 8. Starting at the
     * default 30, the reachable sizes are the even values 8 to 62.
     */
    public static void switchFontSizeQuizResultMain(Context context, boolean isIncrease) {
        float mainTextSize = getFontSizeQuizResultMain(context);
        if (isIncrease) {
            if (mainTextSize > 60) return;
            setFontSizeQuizResultMain(context, mainTextSize + 2);
        } else {
            if (mainTextSize < 10) return;
            setFontSizeQuizResultMain(context, mainTextSize - 2);
        }
    }

    /**
     * Same bounds and step as switchFontSizeQuizResultMain, applied to the flashcard key.
     */
    public static void switchFontSizeFlashCardMain(Context context, boolean isIncrease) {
        float mainTextSize = getFontSizeFlashCardMain(context);
        if (isIncrease) {
            if (mainTextSize > 60) return;
            setFontSizeFlashCardMain(context, mainTextSize + 2);
        } else {
            if (mainTextSize < 10) return;
            setFontSizeFlashCardMain(context, mainTextSize - 2);
        }
    }

    /**
     * Same bounds and step on the select-option key; from its default 25 the reachable values are
     * the odd ones from 9 to 61.
     */
    public static void switchFontSizeSelectOptionMain(Context context, boolean isIncrease) {
        float mainTextSize = getFontSizeSelectOptionMain(context);
        if (isIncrease) {
            if (mainTextSize > 60) return;
            setFontSizeSelectOptionQuizMain(context, mainTextSize + 2);
        } else {
            if (mainTextSize < 10) return;
            setFontSizeSelectOptionQuizMain(context, mainTextSize - 2);
        }
    }

    /**
     * Returns a corner radius in dp from the same step key as getFontSizeFromSettingInSP: S steps
     * fall through to the T cases and give 2, M steps give 4, L steps a value from an integer
     * resource, and an unknown string 2.
     */
    public static int getRadiusFontSizeFromSettingInDP(Context context) {
        String size = PrefsStore.getString(context, "pref key font size", M3);

        switch (size) {

            case S1:
            case S2:
            case S3:

            case T1:
            case T2:
            case T3:
                return 2;

            case M3:
            case M2:
            case M1:
                return 4;


            case L1:
            case L2:
            case L3:
                return context.getResources().getInteger(R.integer.frPractice_button_radius_in_dp);

            default:
                return 2;

        }
    }


    /**
     * Base sizes shared by every call of getTextSizeGridItemSeriesGK, which copies them instead of
     * changing them in place.
     */
    private static final int[] REG_TEXT_SIZE_M_ARR;


    /**
     * Picks a grid-item size from the word count of candidateString and the saved integer mode.
     * The mode becomes an offset (1 gives -5, 2 gives -4, 3 gives -2, 5 gives 2, 6 gives 4, 7
     * gives 5, anything else 0) added to each base size.
     */
    public static float getTextSizeGridItemSeriesGK(Context context, String candidateString) {

        int textSizeMode = PrefsStore.getInt(context, PREF_KEY_TEXT_SIZE_CARD_SERIES_GK_VARIABLE, 4);
        final int offset;
        switch (textSizeMode) {
            case 1:
                offset = -5;
                break;
            case 2:
                offset = -4;
                break;
            case 3:
                offset = -2;
                break;
            case 5:
                offset = 2;
                break;
            case 6:
                offset = 4;
                break;
            case 7:
                offset = 5;
                break;
            default:
                offset = 0;
        }
        final int[] M;
        {
            M = new int[REG_TEXT_SIZE_M_ARR.length];
            int sz = M.length;
            for (int i = 0; i < sz; i++ ) {
                M[i] = REG_TEXT_SIZE_M_ARR[i] + offset;
            }
        }

                // the more words, the smaller the text
                int resFontSize;
                // Only the first nine entries of M are used. Example at mode 4: 9 words is more
                // than 8, so M[2] = 24, and 21 words gives M[8] = 12; at mode 1 those become 19
                // and 7.
                int mSplit = QuizUtils.splitSentenceIntoWords(context, candidateString).length;
                if (mSplit > 20) {
                    resFontSize = M[8];
                } else if (QuizUtils.splitSentenceIntoWords(context, candidateString).length > 18) {
                    resFontSize = M[7];
                } else if (QuizUtils.splitSentenceIntoWords(context, candidateString).length > 16) {
                    resFontSize = M[6];
                } else if (QuizUtils.splitSentenceIntoWords(context, candidateString).length > 14) {
                    resFontSize = M[5];
                } else if (QuizUtils.splitSentenceIntoWords(context, candidateString).length > 12) {
                    resFontSize = M[4];
                } else if (QuizUtils.splitSentenceIntoWords(context, candidateString).length > 10) {
                    resFontSize = M[3];
                } else if (QuizUtils.splitSentenceIntoWords(context, candidateString).length > 8) {
                    resFontSize = M[2];
                } else if (QuizUtils.splitSentenceIntoWords(context, candidateString).length > 6) {
                    resFontSize = M[1];
                } else {
                    resFontSize = M[0];
                }

        return resFontSize;
    }

    static {
        // Runs once when the class is initialised, before any of its static methods can run, so
        // the base array is filled before it is read; entry i is 28 - 2*i, giving 28 down to 6.
        REG_TEXT_SIZE_M_ARR = new int[12];
        for (int i = 0; i < 12; i++) {
            REG_TEXT_SIZE_M_ARR[i] = 28 - 2 * i;
        }
    }
}
