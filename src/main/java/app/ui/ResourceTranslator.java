/*
 * Translates English UI labels into the user's native language through a static map of
 * TranslationEntry objects keyed by English text. getTitleTranslation is the central lookup:
 * createTranslate, createTranslateByID, updateStaticTitles and getTextByProgress all go through
 * it, and getOrigin runs it in reverse. The map fills lazily on the first lookup, from a
 * downloaded JSON file if one exists or else from the bundled asset. PrefsStore keeps the
 * downloaded file's version number, which is compared with a remote config value to decide on a
 * new download.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;

import app.listener.ProgressListener;
import app.model.TranslationEntry;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ResourceTranslator {
    /**
     * English label texts. getTextByProgress passes START, CONTINUE and REVIEW to createTranslate
     * as lookup keys, and createTranslateByID compares resource text against FLASHCARD.
     */
    public static final String CORRECT_ANSWER = "Correct answer";
    public static final String YOUR_ANSWER = "Your answer";
    public static final String CHANGE_QUESTION = "Change question";
    public static final String HELP_ME_TO_ANSWER = "Help me to answer";
    public static final String ANSWER_HINT = "Type your answer here";
    public static final String START = "Start";
    public static final String CONTINUE = "Continue";
    public static final String REVIEW = "Review";
    public static final String REDO = "REDO";
    public static final String TRAINING = "Training";
    public static final String HISTORY = "HISTORY";
    public static final String CORRECT_ANSWERS = "CORRECT ANSWERS";
    public static final String ERROR = "ERRORS";
    public static final String ERROR_STATISTIC = "Error rate statistic";
    public static final String COMMON_ERROR = "Common error";
    public static final String REDO_MESSAGE = "Redo the sentences you did wrong";
    public static final String PREPARING_QUESTION = "Preparing question...";
    public static final String REDO_MESSAGE2 = "Redo all";
    public static final String LEARNED = "Learned";
    public static final String DIALOG = "Dialogs";
    public static final String SENTENCES = "Dialog's sentences";
    public static final String LISTEN = "Open dialog lesson";
    public static final String BOOKMARKED_DIALOG_SENTENCES = "Bookmarked dialog lessons's sentence";
    public static final String BOOKMARKED_WORDS_PHRASES = "Bookmarked words/phrases";
    public static final String BOOKMARKED_IDIOMS = "Review bookmarked idioms";
    public static final String BOOKMARKED_IRREGULAR_VERBS = "Review bookmarked irregular verbs";
    public static final String BOOKMARKED_PHRASAL_VERBS = "Review bookmarked phrasal verbs";
    public static final String CHANGE_COLOR = "Change theme colors";
    public static final String FONT_SIZE = "Font size";
    public static final String FONTSIZE = "Font size";
    public static final String REPORT = "Report issue or give us advice (and get free Pro version)";
    public static final String QUESTION_KIND = "Question kind";
    public static final String TIME = "Time";
    public static final String HISTORY_HEADING = "History (recent answers)";
    public static final String TAB_PRACTICE = "Practice";
    public static final String TAB_CONSOLIDATE = "Consolidation";
    public static final String TAB_SENTENCE = "Sentences";
    public static final String TAB_SETTING = "Setting";
    public static final String PRACTISE = "Practise";
    public static final String PRACTICE = "Practice";
    public static final String CONSOLIDATE = "Redo";
    public static final String LEARN_TOGETHER = "Let's learn";
    public static final String REVIEW_ALL = "Review all";
    public static final String START_TO_LEARN = "Start to learn";
    public static final String ERROR2 = "Error";
    public static final String FLASHCARD = "Flashcard";
    public static final String REPEAT = "Repeat";
    public static final String ADD_TO_BOOKMARK = "Add to bookmark";
    public static final String REMOVE_BOOKMARK = "Remove bookmark";
    public static final String CORRECTNESS_RATE = "Correctness rate";
    public static final String GROUP = "Group";
    public static final String TAP_TO_LOAD_MORE = "Tap here to load more";
    public static final String LOADING_MORE = "Loading more...";
    public static final String FLIP = "Flip";
    public static final String CLICK_TO_SEE = "Click to see";
    public static final String LAST = "Previous";
    public static final String NEXT = "Next";
    public static final String REFRESH = "Refresh";
    public static final String BACK_LATER = "Come back later";
    public static final String COMBACK_LATER_MESSAGE = "Come back later to continue practising or upgrade to Pro version to practice without time limit!";
    public static final String SECOND = "Second";
    public static final String SECONDS = "Seconds";
    public static final String MINUTE = "MINUTE";
    public static final String HOUR = "hour";
    public static final String HOURS = "hours";
    public static final String MINUTES = "MINUTES";
    public static final String START_AGAIN = "Start again";
    public static final String LETS_GO = "Let's go!";
    public static final String SEE = "Let's see";
    public static final String FAST = "fast";
    public static final String SLOW = "slow";
    public static final String NORMAL = "normal";
    public static final String NO_PAUSE = "None";
    public static final String PAUSE_SOUND = "Play a sound before pausing time";
    public static final String PAUSE_AFTER_EACH_SENTENCE = "Pause after each sentence";
    public static final String VERY_FAST = "very fast";
    public static final String SLOWER_NORMAL = "slower than normal";
    public static final String FASTER = "faster than normal";
    public static final String FASTER_1 = "a little fast";
    public static final String OPEN = "Open";
    public static final String DAILY_LISTENING_TARGET = "DAILY LISTENING TARGET";
    public static final String TARGET1000HOURS = "1000 HOURS OF LISTENING";
    /**
     * Shared map keyed by English text. It stays null until the first load, and each load replaces
     * it as a whole instead of updating it.
     */
    public  static HashMap<String, TranslationEntry> translationModals_ExampleSentence;

    /**
     * A progress of exactly 0 gives Start, 100 or more gives Review, and anything between (for
     * example 50) gives Continue. A null Float throws on unboxing.
     */
    public static String getTextByProgress(Context context, Float progress) {
        return ResourceTranslator.createTranslate(context,  progress == 0 ? START : (progress >= 100 ? ResourceTranslator.REVIEW: CONTINUE));
    }

    /**
     * Returns "" when there is no context. A resource whose text is exactly "Flashcard" comes back
     * untranslated.
     */
    public static String createTranslateByID(  Context context, int id) {
        if (context == null ) return "";
        if (context.getResources().getString(id).equals(FLASHCARD)) {
            return context.getResources().getString(id);
        }
        return createTranslate(context,  context.getResources().getString(id));
    }
    public static String createTranslate(  Context context, String s) {
        return getTitleTranslation(context, s, null);
    }

    /**
     * Version of the last downloaded translation file, or init when none is stored.
     */
    private static int getVersion(Context context, int init) {
        return PrefsStore.getInt(context, PREF_KEY_VERSION, init);
    }
    private static final String PREF_KEY_VERSION = "pref key version";
    private static final String PREF_KEY_1 = "saved selected group translation in practice";

    public static String getSavedSelectedGroupTranslation(Context context) {
        return PrefsStore.getString(context, PREF_KEY_1, "");
    }

    public static void setSavedSelectedGroupTranslation(Context context, String group) {
        PrefsStore.setString(context, PREF_KEY_1, group);
    }

    /**
     * Each view's current text is the lookup key, so the views must still show their English
     * labels.
     */
    public static  void updateStaticTitles(Context context, TextView[] texts) {
        for (TextView v: texts) {
            v.setText(getTitleTranslation(context, v.getText().toString(), null));
        }
    }

    /**
     * Throws NumberFormatException on non-numeric text; the download callback passes an
     * already-checked value.
     */
    static void updateVersion(Context context, String version) {
        PrefsStore.setInt(context, PREF_KEY_VERSION, Integer.parseInt(version));
    }

    /**
     * Reverse lookup that translates every key in the map and returns the first key whose
     * translation equals s. It returns s when nothing matches or the feature is off. HashMap order
     * is unspecified, so when two keys share a translation, either key may be returned.
     */
    public static  String getOrigin(Context context, String s) {
        String result = s;
        if (!SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
            return result;
        }
        for (String origin: translationModals_ExampleSentence.keySet()) {
            String translate =
                    getTitleTranslation(context, origin, null)
                    ;
            if (translate.equals(s)) {
                return origin;
            }
        }
        return s;
    }

    /**
     * The checks run in order. With the feature off, s comes back unchanged, even if null. A null
     * s gives "", and the same learning and native language gives "". Only then is the map loaded
     * if needed and searched. A langCode of "ipa" asks for IPA; a null langCode uses the saved
     * native script code, with "english" as the default.
     */
    public static  String getTitleTranslation(Context context, String s, String langCode) {
        String origin = s;
        if (!SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
            return origin;
        }

        if (s == null) return "";

        //TODO Place to add more language
        DebugLogger.pinThis("sentence translation feature: Place to add more language");

        if (SentenceTranslator.checkIfLearningLanguageIsTheSameWithSelectedNativeLanguage(context)) {
            return "";
        }

        // An empty map also triggers a load, so a file that yields no entries is re-read on each
        // lookup.
        if (translationModals_ExampleSentence == null
                || translationModals_ExampleSentence.isEmpty()
        ) {
            prepareExampleSentenceTranslationDataFromJsonFile(context, null);
        }

        try {
            if ("You can add a short note here to show in the playlist and quiz".equals(s)) {

            }

            translationModals_ExampleSentence.containsKey(s);
            TranslationEntry en = translationModals_ExampleSentence.get(s);
            // The second try removes every period, so "Start." finds the "Start" entry. s keeps
            // this stripped form, so a miss returns the text without its periods.
            if (en == null) {
                s = s.replace(".", "");
                en = translationModals_ExampleSentence.get(s);
            }

            // IPA requests never fall back to the input; a missing entry gives "".
            if (langCode != null && langCode.equals("ipa")) {
                return en != null ? en.getIPA() : "";
            }

            // Check if the value returned is valid. If not, fall back to the original string.
            String result ="";
            if (en != null) {
                result = en.getContent(langCode != null ? langCode : AppSettings.getAppSettingString(context, "pref key native language script code", "english"));
            }
            // A missing entry or an empty translation yields the key text rather than a blank
            // label.
            return (result == null||result.isEmpty()) ? s : result;

        } catch (Exception ignored) {

        }
        // Reached only when something in the try block threw; the possibly period-stripped text
        // comes back.
        return s;
    }

    /**
     * Parses the remote config value version_AppTranslationData as an int and compares it with the
     * stored version. Only a higher number starts a download. The stored version rises only when
     * the callback gets a file, so a failed download is retried on the next load. The method then
     * reads the local copy, or the asset of the same name, parses it, and builds the map through
     * TranslationLoader.runCommonCode5 with callback.
     */
    public static void prepareExampleSentenceTranslationDataFromJsonFile(final Context context, ProgressListener callback) {
        String fileName = "_translationData_appTitle11.json";

        String fileVersion = FirebaseConfigHelper.get().getStringAppFirebaseConfig("version_AppTranslationData");

        try {
            Integer.parseInt(fileVersion);
        } catch (Exception e) {
            e.printStackTrace();
            // A bad value counts as version 0, which is never above the default stored version of
            // 0, so no download starts.
            fileVersion = "0";
        }

        DebugLog.log("_translationData", "Version: "+fileVersion);

        if (Integer.parseInt(fileVersion) > getVersion(context, 0) ) {
            DebugLog.log("_translationData", "Start download latest "+fileName);
            final String finalFileVersion = fileVersion;
            AudioDownloadHelper.downloadFile(context, true, FirebaseContentPathHelper.getPath_storagePath_FixedJson(context), null, fileName, null, new AudioDownloadHelper.FileDownloadCallback() {
                @Override
                public void returnFile(File file) {
                    if (file != null) {
                        ResourceTranslator.updateVersion(context, finalFileVersion);
                    }
                }
            }, null);
        } else {
            DebugLog.log("_translationData", "Using latest "+fileName);
        }

        File f = AudioFileChecker.checkFileExisted(context, FirebaseContentPathHelper.getPath_storagePath_FixedJson(context), fileName);
        String jsonStr;
        if (f != null) {
            DebugLog.log("_translationData", "from firebase");
            jsonStr = JsonLoader.loadJSONFromFile(context, f);
        } else {
            DebugLog.log("_translationData", "from asset");
            jsonStr = JsonLoader.loadJSONFromAsset(context, fileName);
        }
        ArrayList<JSONObject> objs = JsonLoader.parseJsonStringToListOfJSONObject(jsonStr);

        translationModals_ExampleSentence = new HashMap<>();
        translationModals_ExampleSentence = TranslationLoader.runCommonCode5(context, objs, callback);
    }

    /**
     * Returns a string resource ID, not text: ipa for English-learning apps, pinyin for the listed
     * Chinese and Cantonese app languages, and pronunciation otherwise.
     */
    public static  int whatCallPronunciationOrIpa(Context context) {
        if (AppInfo.defineAppIsLearningEnglishApp()) {
            return R.string.ipa;
        }
        int pron = R.string.pronunciation;
        switch (AppInfo.getLanguage()) {

            case "chinese":
            case "Learn Chinese for Beginner HSK1":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                pron = R.string.pinyin;
        }
        return  pron;
    }

}
