/*
 * Decides which features, labels, icons and numbers apply to the running build by finding its
 * entry in a built-in app table and reading back a language-name string. getDataModal builds the
 * table with createData and matches the build id formed from PRE_PACKAGE_NAME and
 * getAppAbbreviateName, and getLanguage returns that entry's name, which most checks then switch
 * on. defineSeriesCode gives the series from a developer override, a special case for "New app",
 * or an integer string resource. The quickCheck helpers combine the series code, the exact
 * language name and the entry's first JSON file name into one test. Nothing is cached: every call
 * rebuilds the table, and DevModeHelper settings can change both the series and the matched entry.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import app.model.AppDataModel;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.billing.BillingChecker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * All members except assadvas are static, and the class keeps no mutable state, so any two calls
 * see the same table and resources unless a DevModeHelper setting changed in between. Most public
 * checks are chains of getLanguage comparisons, and each getLanguage call builds the whole
 * createData array again, so a chain of twenty checks builds it twenty times. When a new app is
 * added, its language name usually has to be added to several of the switch lists below, not just
 * to createData.
 */
public class AppInfo {

    /**
     * Series codes compared with the value from defineSeriesCode. The build's own code comes from
     * the series_code string resource, parsed as an int, so that resource must hold one of these
     * digits for the series-based branches to match. SERIES_4_DP also gets its own branch in
     * getMainActivityAppTittle, getMainVersionExpansionFileNumber and continueParsingData.
     */
    public static final int SERIES_1_SM = 1;
    public static final int SERIES_2_WIP = 2;
    public static final int SERIES_3_GK = 3;
    public static final int SERIES_4_DP = 4;

    /**
     * Prefix placed before getAppAbbreviateName to form the id that getDataModal compares with
     * each table entry's packageName. getAppAbbreviateName also strips this exact prefix from a
     * fixed id, so changing it here alters the lookup key.
     */
    public static final String PRE_PACKAGE_NAME = "com.example.sentencemaster.";
    public static final String PACKAGE_NAME9 = "Vocabularycom_Pictures";
    public static final String PACKAGE_NAME10 = "McGraw-Hills_Conversational_American_English";
    public static final String PACKAGE_NAME41 = "Essential_German_for_English_Speakers";
    public static final String PACKAGE_NAME42 = "Deutsch_All_200_Irregular_Base_Verbs_of_German_with_Hints";
    public static final String PACKAGE_NAME43 = "German_Top_4000_vocabulary";
    public static final String PACKAGE_NAME49 = "Spanish_Top_5000_Vocabulary";
    public static final String PACKAGE_NAME45 = "Essential_French";
    public static final String PACKAGE_NAME44 = "fr_5000words";
    public static final String PACKAGE_NAME31 = "Duolingo_English_to_German_and_German_to_English";
    public static final String PACKAGE_NAME30 = "Engish_for_Children_level_2";
    public static final String PACKAGE_NAME29 = "Engish_for_Children_level_1";
    public static final String PACKAGE_NAME23 = "English_Alphabet__Numbers_to_1000000";
    public static final String PACKAGE_NAME22 = "English_Intermediate_for___B1_PET";
    public static final String PACKAGE_NAME21 = "Irregular_Verbs_English_with_definition_from_Oxford";
    public static final String PACKAGE_NAME18 = "English irregular_verbs";
    public static final String PACKAGE_NAME24 = "Advanced_English_Vocabulary_part_I";
    public static final String PACKAGE_NAME25 = "Advanced_English_Vocabulary_part_II";
    public static final String PACKAGE_NAME26 = "Advanced_English_Vocabulary_part_III";
    public static final String PACKAGE_NAME27 = "Advanced_English_Vocabulary_part_IV";
    public static final String PACKAGE_NAME28 = "Advanced_English_Vocabulary_part_V";
    /**
     * These values are compared with the current entry's firstJsonFileName by the
     * quickCheckSeriesAndAppAndJsonData overloads and by defineSeriesCode. Several are also passed
     * into createData rows. A renamed value must stay equal to the string used in those rows,
     * because every comparison is an exact, case-sensitive equals.
     */
    public static final String JSON_FILE_NAME_3000EnglishWords = "_3000_English_Words";
    public static final String JSON_FILE_NAME_1000BasicEnglishWords = "_1000_Basic_English_Words";
    public static final String JSON_FILE_NAME_2000CoreEnglishWords = "_2000_Core_English_Words";
    public static final String JSON_FILE_NAME_LongmanCommonError = "Longman_Dictionary_of_Common_Errors";
    public static final String JSON_FILE_NAME_VOASpecialEnglishWords1500 = "VOA_Special_English_Words_1500_English-Chinese";
    public static final String JSON_FILE_NAME_Easy_English_1 = "Easy_English_1";
    public static final String JSON_FILE_NAME_wetHenIdiom = "Mad_as_a_Wet_Hen";
    public static final String JSON_FILE_NAME_iKnowEnglishCourse = "iKnow_English_Courses";
    public static final String JSON_FILE_NAME_BarronsTOEFLiBTCampus = "Barrons_TOEFL_iBT_Campus_Vocabulary_Flash_Cards";
    public static final String JSON_FILE_NAME_CambridgeVocabForIELTSAdvance = "Cambridge_Vocabulary_for_IELTS_Advanced";
    public static final String PACKAGE_NAME11 = "NTC's Dictionary of Everyday American English Expressions";
    public static final String PACKAGE_NAME17 = "What_did_you_say_What_do_you_mean";
    public static final String PACKAGE_NAME8 = "Illustrated_Everyday_Idioms_with_Stories";

    public static final String JSON_FILE_NAME_HSK1 = "hsk1";
    public static final String JSON_FILE_NAME_Lingodeer_Korean = "Lingodeer_Korean";
    public static final String JSON_FILE_NAME_KoreanTravelPhrasebook = "Korean_Travel_Phrasebook_by_LingoDeer";
    public static final String JSON_FILE_NAME_Lingodeer_Japanese = "Lingodeer_Japanese";
    public static final String JSON_FILE_NAME_JapaneseCoreWords1 = "japaneseCore2000_1";
    public static final String JSON_FILE_NAME_JapaneseCoreWords2 = "japaneseCore2000_2";
    public static final String JSON_FILE_NAME_JapaneseCoreWords3 = "japaneseCore2000_3";
    public static final String JSON_FILE_NAME_JapaneseCoreWords4 = "japaneseCore2000_4";
    public static final String JSON_FILE_NAME_JapaneseCoreWords5 = "japaneseCore2000_5";
    public static final String JSON_FILE_NAME_JapaneseCoreWords6 = "japaneseCore2000_6";
    public static final String JSON_FILE_NAME_JapaneseCoreWords7 = "japaneseCore2000_7";
    public static final String JSON_FILE_NAME_JapaneseCoreWords8 = "japaneseCore2000_8";
    public static final String JSON_FILE_NAME_JapaneseCoreWords9 = "japaneseCore2000_9";
    public static final String PACKAGE_NAME51 = "EnglishExpressions";
    public static final String JSON_FILE_NAME_data_CommonEnglishIdioms = "_data_CommonEnglishIdioms";
    public static final String JSON_FILE_NAME_englishPhrasalVerbsForBusiness = "_englishPhrasalVerbsForBusiness";
    public static final String JSON_FILE_NAME_englishEssentialWordsForTOEIC = "englishEssentialWordsForTOEIC";
    public static final String JSON_FILE_NAME_englishBarronIELTS = "englishBarronIELTS";
    public static final String JSON_FILE_NAME_english200PhrasalVerb = "_english200PhrasalVerb";
    public static final String JSON_FILE_NAME_English_Course_Jackson_Roger = "English_Course_Jackson_Roger";
    public static final String JSON_FILE_NAME_english4000EssentialWords1 = "_english4000EssentialWord1";
    /**
     * Unlike its neighbours this field isn't final and has package access. It is read by the en_iv
     * row of createData, so a change made before that call reaches the next table that is built.
     */
    static String JSON_FILE_NAME_englishIrregularVerbs = "_englishIrregularVerbs";

    /**
     * Works as a wildcard only in the int overload of quickCheckSeriesAndAppAndJsonData, which
     * skips the series test when given 0. The int[] overloads and quickCheckSeries compare it as a
     * plain code, so there it matches only a build whose series resource is 0.
     */
    public static final int ALL_SERIES = 0;

    /**
     * True only for the six HSK beginner language names. The context is ignored. Each equals call
     * runs getLanguage again, so up to six tables are built before a non-matching app gets false.
     */
    public static boolean appAbsoluteHasNoDownloadFeature(Context context) {
        return getLanguage().equals("Learn Chinese for Beginner HSK1")
                || getLanguage().equals("Learn Chinese for Beginner HSK2")
                || getLanguage().equals("Learn Chinese for Beginner HSK3")
                || getLanguage().equals("Learn Chinese for Beginner HSK4")
                || getLanguage().equals("Learn Chinese for Beginner HSK5")
                || getLanguage().equals("Learn Chinese for Beginner HSK6");
    }

    /**
     * Decided in three stages. First, any one of the listed series-free checks is enough. The
     * first check needs the exact app name "English 1000 Basic Words for Beginner" with no file
     * filter. The "Any app" entries accept any app whose first JSON file equals the given name.
     * The last two also require the language "New app". For example, an entry whose
     * firstJsonFileName is JSON_FILE_NAME_Easy_English_1 passes on the "Any app" line whatever its
     * series or name.
     */
    public static boolean checkAppHasIPA(Context context) {

        if (quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "English 1000 Basic Words for Beginner", null)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Oxford 3000 Core Words in English", JSON_FILE_NAME_3000EnglishWords)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_English_Course_Jackson_Roger)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_iKnowEnglishCourse)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_VOASpecialEnglishWords1500)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_data_CommonEnglishIdioms)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", "Essential_Idiom_In_English")
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_english4000EssentialWords1)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", "Advanced_English_Vocabulary_part_I")
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", "Advanced_English_Vocabulary_part_II")
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", "Advanced_English_Vocabulary_part_III")
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", "Advanced_English_Vocabulary_part_IV")
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", "Advanced_English_Vocabulary_part_V")
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_wetHenIdiom)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", "Illustrated_Everyday_Idioms_with_Stories")
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_Easy_English_1)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_1000BasicEnglishWords)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_2000CoreEnglishWords)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_3000EnglishWords)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_BarronsTOEFLiBTCampus)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "Any app", JSON_FILE_NAME_CambridgeVocabForIELTSAdvance)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_3000EnglishWords)
                || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_1000BasicEnglishWords)) {
            return true;
        }
        // Second stage: a series-1 build that isn't an English app by checkIfAppIsLearningApp's
        // "english" tag gets false here. Series-1 builds that pass this line still reach the last
        // line, which also needs series 3.
        if (quickCheckSeries(context, SERIES_1_SM) && !checkIfAppIsLearningApp(context, "english")) {
            return false;
        }
        // Third stage: only a series-3 build whose language matches one of the five tags gets
        // true. The "english" tag also accepts "New app" with certain first JSON files, "korean"
        // covers two names, "russian" covers three, and "chinese" and "japanese" each match only
        // their plain lowercase name.
        return quickCheckSeries(context, SERIES_3_GK) && checkIfAppIsLearningApps(context, new String[]{"english", "korean", "chinese","russian","japanese"});
    }


    /**
     * The logic is inverted: the method returns false only for series-3 builds whose language is
     * one of the listed names, and true for everything else, including every build outside series
     * 3. Each line passes a single-element array and runs defineSeriesCode again, so in a series-3
     * build the names are tried in order until one matches.
     */
    public static boolean checkAppHasPracticeFromSentenceListFeature(Context context) {
        if (quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"New app"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"English Common Word Master"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"English Essential Words for IELTS/TOEIC"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"English Essential Words for IELTS"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"English Phrases and Words for Business"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"VOA Special English Words"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"English 1000 Basic Words for Beginner"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"English 2000 Core Words for Beginner"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"Oxford 3000 Core Words in English"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"Barrons TOEFL iBT Campus Vocabulary"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"Cambridge Vocabulary for IELTS Advanced"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"English Common Idioms With Picture"})
                || quickCheckSeriesAndApps(context, new int[]{SERIES_3_GK}, new String[]{"Easy English 1"})) {
            return false;
        }
        return true;
    }

    /**
     * Needs both a series-3 build and the AppSettings mode flag. Both values are computed before
     * they are combined, so the settings read happens even when the series check already fails.
     */
    public static boolean checkAppHasReviewFeatures(Context context) {
        boolean isLatestSeries = quickCheckSeries(context, SERIES_3_GK);
        boolean isOnReviewMode = AppSettings.reviewModeIsON(context);
        return isLatestSeries && isOnReviewMode;
    }

    /**
     * Decides whether word definitions are available, with a translator phrase file taking
     * priority over the language name.
     */
    public static boolean checkAppHasWordDefinition(Context context) {
        // Any non-null phrase file name from SentenceTranslator makes the answer true at once,
        // whatever the language, so the switch below only decides for apps without such a file.
        if (SentenceTranslator.getFileNamePhrase(context) != null) {
            return true;
        }

        switch (getLanguage()) {
            case "english phrasal verbs":
            case "Cambridge Vocabulary for IELTS Advanced":
            case "English Common Word Master":
            case "English Common Idioms With Picture":
            case "VOA Special English Words":
            case "English 1000 Basic Words for Beginner":
            case "English 2000 Core Words for Beginner":
            case "Oxford 3000 Core Words in English":
                return true;
            // "New app" is decided by its data set. Only a first JSON file equal to
            // JSON_FILE_NAME_3000EnglishWords or JSON_FILE_NAME_english200PhrasalVerb gives true.
            // The braces let the case return on both paths, so it never falls through to the final
            // return.
            case "New app": {
                if (quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_3000EnglishWords)
                        || quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_english200PhrasalVerb)) {
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Lists the plain "english" and "chinese" names, Cantonese, and the six HSK names explicitly,
     * then falls back to the general English-app list. An English name missing from the switch,
     * such as "english idioms", still gets true through that fallback.
     */
    public static boolean checkAppHavePronunciationScript(Context context) {
        switch (getLanguage()) {
            case "english":
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                return true;
        }
        // The fallback ignores the context and reads the language again. So every name accepted by
        // defineAppIsLearningEnglishApp, including the English-for-other-speakers entries, also
        // counts as having a pronunciation script.
        boolean appIsLearningEnglishApp = defineAppIsLearningEnglishApp();
        if (appIsLearningEnglishApp) {
            return true;
        }
        return false;
    }

    /**
     * True for every name in defineAppIsLearningEnglishApp plus "Business English Phrasal Verbs".
     * The context is unused. This gives the same result as defineAppIsLearningEnglishAppOpen.
     */
    public static boolean checkAppHaveWordBuiltInMeaning(Context context) {
        return defineAppIsLearningEnglishApp() || getLanguage().equals("Business English Phrasal Verbs");
    }

    /**
     * Closed list of Chinese-family names, including Cantonese and the HSK apps. The switch is
     * exact and case-sensitive, so the plain lowercase "chinese" and "Learn Chinese for Beginner
     * HSK1" both match, but a differently cased name would not.
     */
    public static boolean checkAppIsLearningChineseApp(Context context) {
        switch (getLanguage()) {
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "chinese (unused)":
                return true;
            default: {
                return false;
            }
        }
    }

    /**
     * Returns 0 for every context.
     */
    public static int checkContentModules(Context context) {
        return 0;
    }

    /**
     * Answers whether a content module applies to this build. It finds the first tag from
     * language2Array that checkIfAppIsLearningApp accepts for the current language, then looks
     * that tag up in the module's comma-separated list of tags.
     */
    public static boolean checkToAddModule(Context context, String moduleId) {
        // Maps each module id to one string listing the tags of the apps that carry it. A new
        // module or app has to be written into these strings by hand, and the separator between
        // tags is just text inside one string, not a list structure.
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("2000 Commonly Used Sentences", "french1, german1");
        hm.put("English Common Expressions 1", "english1, english2, english3, french1, french2, french3, german1, german2, german3, chinese, italian1, italian2, japanese, korean, portuguese, russian1, russian2, russian3, spanish, spanish2, turkish, dutch, swedish, hindi, danish, greek, finnish, polish, norwegian, czech, vietnamese");
        hm.put("English Common Expressions 2", "english1");
        hm.put("English Common Sentence Pattern", "english1");
        // This key ends with a space, so a caller's moduleId must include that trailing space or
        // the equals test in the loop never matches it. The value is assembled from several
        // literals, and some of them join without a space after the comma.
        hm.put("Your created sentences/phrases ", "english1, english2, french, german, italian, korean, chinese, japanese," +
                "spanish, russian, turkish, englishPV, englishIDM, hindi, swedish, englishPVForBusiness, british," +
                "french2, french3, italian2, german2, german3, danish, dutch, polish, icelandic, portuguese," +
                "english common words, english word toeic ielts, english word ielts," +
                "french 5000 words, german 4000 words, german essential words, spanish 5000 words," +
                "japanese 5000 sentences, japanese essential words, korean sentences in uses," +
                "finnish, greek, hungarian, czech, cantonese, english word iknow");

        // Tags are tried in this order, and only the first tag the build matches is used, so the
        // order decides the answer for apps that match more than one tag. A French app, for
        // example, reaches "french" after the three english tags fail.
        String[] language2Array = {"english1", "english2", "english3", "french", "german", "italian", "korean", "chinese", "japanese", "spanish", "russian"
                , "turkish", "englishPV", "hindi", "swedish", "englishPVForBusiness", "british", "french2", "french3", "italian2", "german2", "german3", "danish", "dutch", "norwegian"
                , "czech", "polish", "icelandic", "portuguese", "english common words", "english word toeic ielts", "english word ielts"
                , "french 5000 words", "german 4000 words", "german essential words", "spanish 5000 words"
                , "japanese 5000 sentences", "japanese essential words", "korean sentences in uses", "finnish", "greek", "hungarian"
                , "czech", "cantonese", "englishIDM", "english word iknow"};

        // For each tag the build matches, the loop scans every map key for one equal to moduleId
        // and returns at once. So when moduleId is a key, the result comes from the first matching
        // tag only. When moduleId isn't a key, the loops finish and the method returns false.
        for (String language2 : language2Array) {
            if (checkIfAppIsLearningApp(context, language2)) {
                for (String learningApp : hm.keySet()) {
                    String appsHavingModule = hm.get(learningApp);
                    if (moduleId.equals(learningApp) && appsHavingModule != null) {
                        // This is a substring test, not a per-tag match. For language "French
                        // Sentence Master 2", the first matching tag is "french", and for module
                        // "2000 Commonly Used Sentences" the value "french1, german1" contains
                        // "french", so the result is true. A tag that is a prefix of a listed tag
                        // is accepted the same way.
                        return appsHavingModule.contains(language2);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Maps a short tag to the exact language names it stands for, and returns true when
     * getLanguage equals one of them. Each branch builds its list and reads the language again. An
     * unknown tag, or a known tag whose names don't match, falls through to false. Most tags cover
     * one name, while "english", "french", "german", "italian", "korean" and "russian" cover
     * several.
     */
    public static boolean checkIfAppIsLearningApp(Context context, String appName) {
        List<String> taskAppsMatchingList;
        // The numbered english tags each accept exactly one name: "english1" only the plain
        // "english", and "english2" and "english3" only the Sentence Master 2 and 3 names. So
        // "english1" is narrower than the "english" tag below.
        if (appName.equals("english1")) {
            if (Arrays.asList("english").contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english2")) {
            if (Arrays.asList("English Sentence Master 2").contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english3")) {
            if (Arrays.asList("English Sentence Master 3").contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english")) {
            if (Arrays.asList("english", "English Sentence Master 2", "English Sentence Master 3",
                    "english phrasal verbs", "english idioms", "English Common Word Master",
                    "English Essential Words for IELTS", "English Essential Words for IELTS/TOEIC",
                    "English Phrases and Words for Business",
                    "English 1000 Basic Words for Beginner", "English 2000 Core Words for Beginner",
                    "Oxford 3000 Core Words in English", "English Common Idioms With Picture", "Easy English 1",
                    "Barrons TOEFL iBT Campus Vocabulary", "Cambridge Vocabulary for IELTS Advanced",
                    "VOA Special English Words", "English Common Errors from Longman").contains(getLanguage())) {
                return true;
            }

            // Reached only when the language isn't in the list above. The chain is true, and the
            // method returns false, only when none of the "New app" checks matches. For example,
            // language "New app" with first JSON file JSON_FILE_NAME_english200PhrasalVerb makes
            // the second check true, so the chain is false and the method returns true. Any other
            // language makes every check false and gives false.
            if (!quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_English_Course_Jackson_Roger)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_english200PhrasalVerb)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_englishPhrasalVerbsForBusiness)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_data_CommonEnglishIdioms)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_english4000EssentialWords1)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_englishEssentialWordsForTOEIC)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_englishBarronIELTS)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_iKnowEnglishCourse)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_VOASpecialEnglishWords1500)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_data_CommonEnglishIdioms)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_wetHenIdiom)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_Easy_English_1)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_1000BasicEnglishWords)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_2000CoreEnglishWords)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_3000EnglishWords)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", JSON_FILE_NAME_BarronsTOEFLiBTCampus)
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", "Illustrated_Everyday_Idioms_with_Stories")
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", "Essential_Idiom_In_English")
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", "Advanced_English_Vocabulary_part_I")
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", "Advanced_English_Vocabulary_part_II")
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", "Advanced_English_Vocabulary_part_III")
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", "Advanced_English_Vocabulary_part_IV")
                    && !quickCheckSeriesAndAppAndJsonData(context, ALL_SERIES, "New app", "Advanced_English_Vocabulary_part_V")) {
                return false;
            }

            return true;
        } else if (appName.equals("french")) {
            taskAppsMatchingList = Arrays.asList("french", "French Sentence Master 2", "French Sentence Master 3");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("german")) {
            taskAppsMatchingList = Arrays.asList("german", "German Sentence Master 2", "German Sentence Master 3");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("italian")) {
            taskAppsMatchingList = Arrays.asList("italian", "Italian Sentence Master 2");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("korean")) {
            taskAppsMatchingList = Arrays.asList("korean", "Korean Sentence In Use");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("chinese")) {
            taskAppsMatchingList = Arrays.asList("chinese");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("japanese")) {
            taskAppsMatchingList = Arrays.asList("japanese");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("cantonese")) {
            taskAppsMatchingList = Arrays.asList("Cantonese Sentences In Use");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("spanish")) {
            taskAppsMatchingList = Arrays.asList("spanish");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("russian1")) {
            taskAppsMatchingList = Arrays.asList("russian");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("russian")) {
            taskAppsMatchingList = Arrays.asList("russian", "Russian Sentence Master 2", "Russian Sentence Master 3");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("turkish")) {
            taskAppsMatchingList = Arrays.asList("turkish");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("englishPV")) {
            taskAppsMatchingList = Arrays.asList("english phrasal verbs");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("englishIDM")) {
            taskAppsMatchingList = Arrays.asList("english idioms");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("englishIV")) {
            taskAppsMatchingList = Arrays.asList("English Irregular Verb Master");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("hindi")) {
            taskAppsMatchingList = Arrays.asList("hindi");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("swedish")) {
            taskAppsMatchingList = Arrays.asList("swedish");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("vietnamese")) {
            taskAppsMatchingList = Arrays.asList("vietnamese");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("brazilian")) {
            taskAppsMatchingList = Arrays.asList("brazilian");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("englishPVForBusiness")) {
            taskAppsMatchingList = Arrays.asList("Business English Phrasal Verbs");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("british")) {
            taskAppsMatchingList = Arrays.asList("British English Phrases, Sentences & Grammar");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("french1")) {
            taskAppsMatchingList = Arrays.asList("french");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("french2")) {
            taskAppsMatchingList = Arrays.asList("French Sentence Master 2");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("french3")) {
            taskAppsMatchingList = Arrays.asList("French Sentence Master 3");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("italian1")) {
            taskAppsMatchingList = Arrays.asList("italian");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("italian2")) {
            taskAppsMatchingList = Arrays.asList("Italian Sentence Master 2");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("german1")) {
            taskAppsMatchingList = Arrays.asList("german");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("german2")) {
            taskAppsMatchingList = Arrays.asList("German Sentence Master 2");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("german3")) {
            taskAppsMatchingList = Arrays.asList("German Sentence Master 3");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("danish")) {
            taskAppsMatchingList = Arrays.asList("danish");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("dutch")) {
            taskAppsMatchingList = Arrays.asList("dutch");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("norwegian")) {
            taskAppsMatchingList = Arrays.asList("norwegian");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("polish")) {
            taskAppsMatchingList = Arrays.asList("polish");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("icelandic")) {
            taskAppsMatchingList = Arrays.asList("icelandic");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("portuguese")) {
            taskAppsMatchingList = Arrays.asList("portuguese");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english common words")) {
            taskAppsMatchingList = Arrays.asList("English Common Word Master");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english word toeic ielts")) {
            taskAppsMatchingList = Arrays.asList("English Essential Words for IELTS/TOEIC");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english word ielts")) {
            taskAppsMatchingList = Arrays.asList("English Essential Words for IELTS");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("french 5000 words")) {
            taskAppsMatchingList = Arrays.asList("french 5000 words");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("german 4000 words")) {
            taskAppsMatchingList = Arrays.asList("german 4000 words");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("german essential words")) {
            taskAppsMatchingList = Arrays.asList("German Essential Words 1");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("spanish 5000 words")) {
            taskAppsMatchingList = Arrays.asList("spanish 5000 words");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("japanese 5000 sentences")) {
            taskAppsMatchingList = Arrays.asList("Japanese 5000 Daily Sentences and Phrases");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("japanese essential words")) {
            taskAppsMatchingList = Arrays.asList("Japanese Essential Words 1");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("korean sentences in uses")) {
            taskAppsMatchingList = Arrays.asList("Korean Sentence In Use");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("finnish")) {
            taskAppsMatchingList = Arrays.asList("finnish");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("greek")) {
            taskAppsMatchingList = Arrays.asList("greek");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("hungarian")) {
            taskAppsMatchingList = Arrays.asList("hungarian");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("czech")) {
            taskAppsMatchingList = Arrays.asList("czech");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("cantonese")) {
            taskAppsMatchingList = Arrays.asList("Cantonese Sentences In Use");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english word iknow")) {
            taskAppsMatchingList = Arrays.asList("English Phrases and Words for Business");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english 1000 words")) {
            taskAppsMatchingList = Arrays.asList("English 1000 Basic Words for Beginner");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english 2000 words")) {
            taskAppsMatchingList = Arrays.asList("English 2000 Core Words for Beginner");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english 3000 words")) {
            taskAppsMatchingList = Arrays.asList("Oxford 3000 Core Words in English");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english barron toefl essential words")) {
            taskAppsMatchingList = Arrays.asList("Barrons TOEFL iBT Campus Vocabulary");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english cambridge vocab ielts advance")) {
            taskAppsMatchingList = Arrays.asList("Cambridge Vocabulary for IELTS Advanced");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english voa special english words")) {
            taskAppsMatchingList = Arrays.asList("VOA Special English Words");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english mad as wet hen")) {
            taskAppsMatchingList = Arrays.asList("English Common Idioms With Picture");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        } else if (appName.equals("english word iknow")) {
            taskAppsMatchingList = Arrays.asList("New app");
            if (taskAppsMatchingList.contains(getLanguage())) {
                return true;
            }
        }

        // Reached both for a known tag whose names don't match the current language and for a tag
        // with no branch. Callers can't tell these two cases apart.
        return false;
    }

    /**
     * True as soon as any tag matches, and false for an empty array. Tags are tried in array
     * order, and each one reads the language again.
     */
    public static boolean checkIfAppIsLearningApps(Context context, String[] appNames) {
        for (String appName : appNames) {
            if (checkIfAppIsLearningApp(context, appName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only "English Grammar Practice" gives true. The switch has no default, so every other name
     * falls through to the final false.
     */
    public static boolean defineAppIsSeries1ButHaveSeries4SimilarDesign(Context context) {
        switch (getLanguage()) {
            case "English Grammar Practice":
                return true;
        }
        return false;
    }

    /**
     * Always View.GONE, so the play button takes no layout space, whatever the app or series.
     */
    public static int getButtonPlayVisibility() {
        return View.GONE;
    }

    /**
     * The five word- and idiom-list names get GONE first, whatever the series. After that the
     * result depends on the series.
     */
    public static int getWidgetPlayIconVisibility(Context context) {
        switch (getLanguage()) {
            case "english idioms":
            case "german 4000 words":
            case "korean 3000 words":
            case "french 5000 words":
            case "spanish 5000 words":
                return View.GONE;
        }

        // Series 1 shows the icon and series 3 removes it. Any other series, including 2 and 4,
        // gets INVISIBLE, which hides the icon but keeps its space in the layout, unlike GONE.
        int seriesCode = defineSeriesCode(context);
        if (seriesCode == SERIES_1_SM) {
            return View.VISIBLE;
        }

        if (seriesCode == SERIES_3_GK) {
            return View.GONE;
        }
        return View.INVISIBLE;
    }

    /**
     * True for a closed set of five names. Each || term reads the language again, so a
     * non-matching app builds the table five times.
     */
    public static boolean checkShowPictureInSelectCharQuiz(Context context) {
        if (getLanguage().equals("English Essential Phrases & Words for Arabian") ||
                getLanguage().equals("English Essential Words for IELTS") ||
                getLanguage().equals("Japanese Essential Words 1") ||
                getLanguage().equals("Chinese 150 Basic Words Hanzi Practice") ||
                getLanguage().equals("English Irregular Verb Master")) {
            return true;
        }

        return false;
    }

    /**
     * Closed list of apps that use the newer layout. The HSK names and "New app" are included. A
     * name absent from it, such as "English Irregular Verb Master" or any of the
     * English-for-other-speakers entries, gets false.
     */
    public static boolean checkIfAppHasAppliedNewUI(Context context) {
        switch (getLanguage()) {
            case "english":
            case "english phrasal verbs":
            case "english idioms":
            case "English Sentence Master 2":
            case "English Sentence Master 3":
            case "french":
            case "French Sentence Master 2":
            case "French Sentence Master 3":
            case "italian":
            case "Italian Sentence Master 2":
            case "german":
            case "German Sentence Master 2":
            case "German Sentence Master 3":
            case "korean":
            case "Korean Sentence In Use":
            case "japanese":
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
            case "spanish":
            case "russian":
            case "Russian Sentence Master 2":
            case "Russian Sentence Master 3":
            case "turkish":
            case "hindi":
            case "swedish":
            case "Business English Phrasal Verbs":
            case "British English Phrases, Sentences & Grammar":
            case "danish":
            case "dutch":
            case "norwegian":
            case "polish":
            case "icelandic":
            case "portuguese":
            case "English Common Word Master":
            case "English Essential Words for IELTS/TOEIC":
            case "English Essential Words for IELTS":
            case "french 5000 words":
            case "german 4000 words":
            case "German Essential Words 1":
            case "spanish 5000 words":
            case "Japanese 5000 Daily Sentences and Phrases":
            case "Japanese Essential Words 1":
            case "finnish":
            case "vietnamese":
            case "brazilian":
            case "greek":
            case "hungarian":
            case "czech":
            case "English Grammar Practice":
            case "English Phrases and Words for Business":
            case "English 1000 Basic Words for Beginner":
            case "English 2000 Core Words for Beginner":
            case "Oxford 3000 Core Words in English":
            case "English Common Idioms With Picture":
            case "Easy English 1":
            case "Barrons TOEFL iBT Campus Vocabulary":
            case "Cambridge Vocabulary for IELTS Advanced":
            case "VOA Special English Words":
            case "English Common Errors from Longman":
            case "New app":
                return true;
        }
        return false;
    }

    /**
     * True for English apps, the two names tested in the condition, and any app where
     * SentenceTranslator reports its translation feature. The translator test runs only when the
     * language-based checks fail.
     */
    public static boolean checkAppHaveToAskLanguage(Context context) {
        boolean appIsLearningEnglishApp = defineAppIsLearningEnglishApp();
        if (appIsLearningEnglishApp || getLanguage().equals("Business English Phrasal Verbs") ||
                getLanguage().equals("English Irregular Verb Master")) {
            return true;
        }

        if (SentenceTranslator.checkIfAppHasThisSentenceTranslationFeature(context)) {
            return true;
        }
        return false;
    }

    /**
     * Resolves the build's series code in three stages, and the first stage that applies wins.
     */
    public static int defineSeriesCode(Context context) {
        // The developer "enable fake series" mode overrides everything else, so while it is on
        // every series test in this class sees the fake value from DevModeHelper.
        if (DevModeHelper.isOnOtherMode(context, "enable fake series")) {
            return DevModeHelper.getFakeAppSeries(context);
        }

        // A "New app" build whose data is the 4000-essential-words, 200-phrasal-verbs or
        // common-idioms set counts as series 1 even if the resource says otherwise. The model is
        // read with the context, so a developer fake app code can change which file is compared
        // here, while the name check goes through getLanguage, which ignores that override. The
        // model is expected to be non-null in this branch.
        if (quickCheckApp(context, "New app")) {
            AppDataModel appDataModel = getDataModal(context);
            if (appDataModel.firstJsonFileName.equals(JSON_FILE_NAME_english4000EssentialWords1)
                    || appDataModel.firstJsonFileName.equals(JSON_FILE_NAME_english200PhrasalVerb)
                    || appDataModel.firstJsonFileName.equals(JSON_FILE_NAME_data_CommonEnglishIdioms)) {
                return SERIES_1_SM;
            }
        }

        Resources res = context.getResources();
        // The series_code resource must be a plain decimal integer, since Integer.parseInt throws
        // NumberFormatException for anything else. A value like "3" gives SERIES_3_GK.
        int seriesCode = Integer.parseInt(res.getString(R.string.series_code));
        return seriesCode;
    }

    /**
     * Get the data model object that holds all data of the current app, or of the fake app code when that mode is on.
     *
     * @return an object AppDataModel, or null if no app matches
     */
    public static AppDataModel getDataModal(Context context) {
        // A new table is built on every call, so returned objects are not shared between calls.
        AppDataModel[] objects = createData();
        // For this build the key is PRE_PACKAGE_NAME followed by
        // "gk_english_1000_basic_words_for_beginner", because getAppAbbreviateName returns a fixed
        // id.
        String currentAppCode = PRE_PACKAGE_NAME + getAppAbbreviateName(context);
        // A null context skips the developer override entirely. getLanguage passes null, so the
        // language name always comes from the real build id even while a fake app code is active
        // here.
        if (context != null) {
            String fakeAppCode = DevModeHelper.getFakeAppCode(context);
            // The override applies only when the "fake app code" mode is on and the stored code is
            // non-empty. The code is compared with packageName as given, with no prefix added.
            if (DevModeHelper.isOnOtherMode(context, "fake app code") && !fakeAppCode.isEmpty()) {
                for (AppDataModel obj : objects) {
                    if (fakeAppCode.equals(obj.packageName)) {
                        AppDataModel object = obj;
                        return object;
                    }
                }
                // When no entry matched the fake code, the general search below runs with the fake
                // code as its key instead of the real build id.
                currentAppCode = fakeAppCode;
            }
        }

        AppDataModel object;
        // First match in table order wins, so when two rows had the same packageName the earlier
        // one would be returned.
        for (AppDataModel obj : objects) {
            if (currentAppCode.equals(obj.packageName)) {
                object = obj;
                return object;
            }
        }

        // Null means no row matched. getLanguage and several other callers use the result without
        // a null check, so the table must contain the running build's id.
        return null;
    }

    /**
     * Returns the fixed id with the prefix removed, here
     * "gk_english_1000_basic_words_for_beginner". The context is ignored and the same string comes
     * back on every call.
     */
    static String getAppAbbreviateName(Context context) {
        String applicationId = "com.example.sentencemaster.gk_english_1000_basic_words_for_beginner";
        String pkg = applicationId.replace("com.example.sentencemaster.", "").trim();
        return pkg;
    }

    /**
     * The language-name string that nearly every switch in this class compares against. Because it
     * passes a null context, it never follows the developer fake app code, so it can disagree with
     * getDataModal(context) while that mode is on.
     */
    public static String getLanguage() {
        return getDataModal(null).appNameAsLanguageIdentification;
    }

    /**
     * Uses the same rules as getWidgetPlayIconVisibility. The five list-style names get GONE,
     * series 1 gets VISIBLE, series 3 gets GONE and any other series gets INVISIBLE. Changing one
     * method without the other makes the two widget icons differ.
     */
    public static int getWidgetSearchIconVisibility(Context context) {
        switch (getLanguage()) {
            case "english idioms":
            case "german 4000 words":
            case "korean 3000 words":
            case "french 5000 words":
            case "spanish 5000 words":
                return View.GONE;
        }

        int seriesCode = defineSeriesCode(context);
        if (seriesCode == SERIES_1_SM) {
            return View.VISIBLE;
        }

        if (seriesCode == SERIES_3_GK) {
            return View.GONE;
        }
        return View.INVISIBLE;
    }


    /**
     * Always View.GONE, whatever the context.
     */
    public static int getWidgetSettingIconVisibility(Context context) {
        return View.GONE;
    }

    /**
     * The ordered table of every known app row. getDataModal returns the first row whose
     * packageName matches, so rows must keep unique ids. Many names appear twice, once with a
     * plain id and once with a "gk_" id, so both builds resolve to the same language string in the
     * switches.
     */
    private static AppDataModel[] createData() {
        return new AppDataModel[]{
                new AppDataModel("sample",
                        "New app",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_2000CoreEnglishWords, "",
                        68, 1, -1, 1),
                new AppDataModel("english_common_phrases_word_for_business",
                        "English Phrases and Words for Business",
                        new int[]{SERIES_1_SM, 5}, 0, JSON_FILE_NAME_iKnowEnglishCourse, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_english_common_phrases_word_for_business",
                        "English Phrases and Words for Business",
                        new int[]{SERIES_1_SM, 5}, 0, JSON_FILE_NAME_iKnowEnglishCourse, "",
                        68, 1, -1, 1),
                new AppDataModel("voa_special_english_words",
                        "VOA Special English Words",
                        new int[]{SERIES_2_WIP, SERIES_1_SM}, 0, JSON_FILE_NAME_VOASpecialEnglishWords1500, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_voa_special_english_words",
                        "VOA Special English Words",
                        new int[]{SERIES_2_WIP, SERIES_1_SM}, 0, JSON_FILE_NAME_VOASpecialEnglishWords1500, "",
                        68, 1, -1, 1),
                new AppDataModel("english_1000_basic_words_for_beginner",
                        "English 1000 Basic Words for Beginner",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_1000BasicEnglishWords, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_english_1000_basic_words_for_beginner",
                        "English 1000 Basic Words for Beginner",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_1000BasicEnglishWords, "",
                        68, 1, -1, 1),
                new AppDataModel("english_2000_core_words_for_beginner",
                        "English 2000 Core Words for Beginner",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_2000CoreEnglishWords, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_english_2000_core_words_for_beginner",
                        "English 2000 Core Words for Beginner",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_2000CoreEnglishWords, "",
                        68, 1, -1, 1),
                new AppDataModel("english_oxford_3000_core_words_for_beginner",
                        "Oxford 3000 Core Words in English",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_3000EnglishWords, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_english_oxford_3000_core_words_for_beginner",
                        "Oxford 3000 Core Words in English",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_3000EnglishWords, "",
                        68, 1, -1, 1),
                new AppDataModel("english_common_idioms_with_picture",
                        "English Common Idioms With Picture",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_wetHenIdiom, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_english_common_idioms_with_picture",
                        "English Common Idioms With Picture",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_wetHenIdiom, "",
                        68, 1, -1, 1),
                new AppDataModel("english_easy_english_vocabulary",
                        "Easy English 1",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_Easy_English_1, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_english_easy_english_vocabulary",
                        "Easy English 1",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_Easy_English_1, "",
                        68, 1, -1, 1),
                new AppDataModel("english_toefl_ibt_essential_words",
                        "Barrons TOEFL iBT Campus Vocabulary",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_BarronsTOEFLiBTCampus, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_english_toefl_ibt_essential_words",
                        "Barrons TOEFL iBT Campus Vocabulary",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_BarronsTOEFLiBTCampus, "",
                        68, 1, -1, 1),
                new AppDataModel("english_vocab_for_ielts_advance",
                        "Cambridge Vocabulary for IELTS Advanced",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_CambridgeVocabForIELTSAdvance, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_english_vocab_for_ielts_advance",
                        "Cambridge Vocabulary for IELTS Advanced",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_CambridgeVocabForIELTSAdvance, "",
                        68, 1, -1, 1),
                new AppDataModel("grammar_practice_master",
                        "English Grammar Practice",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, "_data_EnglishGrammarTestBasic", "",
                        68, 1, -1, 1),
                new AppDataModel("learn_chinese_hsk1",
                        "Learn Chinese for Beginner HSK1",
                        new int[]{SERIES_1_SM, 5}, 1, JSON_FILE_NAME_HSK1, "hsk16_",
                        68, 1, -1, 1),
                new AppDataModel("learn_chinese_hsk2",
                        "Learn Chinese for Beginner HSK2",
                        new int[]{SERIES_1_SM, 5}, 1, "hsk2", "hsk16_",
                        68, 1, -1, 1),
                new AppDataModel("learn_chinese_hsk3",
                        "Learn Chinese for Beginner HSK3",
                        new int[]{SERIES_1_SM, 5}, 1, "hsk3", "hsk16_",
                        68, 1, -1, 1),
                new AppDataModel("learn_chinese_hsk4",
                        "Learn Chinese for Beginner HSK4",
                        new int[]{SERIES_1_SM, 5}, 1, "hsk4", "hsk16_",
                        68, 1, -1, 1),
                new AppDataModel("learn_chinese_hsk5",
                        "Learn Chinese for Beginner HSK5",
                        new int[]{SERIES_1_SM, 5}, 1, "hsk5", "hsk16_",
                        68, 1, -1, 1),
                new AppDataModel("learn_chinese_hsk6",
                        "Learn Chinese for Beginner HSK6",
                        new int[]{SERIES_1_SM, 5}, 1, "hsk6", "hsk16_",
                        68, 1, -1, 1),
                new AppDataModel("en_iv",
                        "English Irregular Verb Master",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, JSON_FILE_NAME_englishIrregularVerbs, "",
                        46, 1, -1, 1),
                new AppDataModel("en_pv",
                        "english phrasal verbs",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, JSON_FILE_NAME_english200PhrasalVerb, "",
                        46, 1, -1, 1),
                new AppDataModel("gk_en_pv",
                        "english phrasal verbs",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, JSON_FILE_NAME_english200PhrasalVerb, "",
                        46, 1, -1, 1),
                new AppDataModel("en_idm",
                        "english idioms",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, JSON_FILE_NAME_data_CommonEnglishIdioms, "",
                        46, 1, -1, 1),
                new AppDataModel("gk_en_idm",
                        "english idioms",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, JSON_FILE_NAME_data_CommonEnglishIdioms, "",
                        46, 1, -1, 1),
                new AppDataModel("french_sentence_master2",
                        "French Sentence Master 2",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, "frenchSentenceMasterP2", "",
                        46, 1, -1, 1),
                new AppDataModel("french_sentence_master3",
                        "French Sentence Master 3",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, "frenchSentenceMasterP3", "",
                        46, 1, -1, 1),
                new AppDataModel("german_sentence_master2",
                        "German Sentence Master 2",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, "germanSentenceMasterP2", "",
                        46, 1, -1, 1),
                new AppDataModel("german_sentence_master3",
                        "German Sentence Master 3",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, "germanSentenceMasterP3", "",
                        46, 1, -1, 1),
                new AppDataModel("italian_sentence_master2",
                        "Italian Sentence Master 2",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, "italianSentenceMasterP2", "",
                        46, 1, -1, 1),
                new AppDataModel("rs2",
                        "Russian Sentence Master 2",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, "russian_sentence_master2", "russian_",
                        46, 1, -1, 1),
                new AppDataModel("rs3",
                        "Russian Sentence Master 3",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 0, "russian_sentence_master3", "russian_",
                        46, 1, -1, 1),
                new AppDataModel("english_sentence_for_vietnamese",
                        "500 Common English sentences & phrases \n(with Vietnamese translation)",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "_englishCommonWordPhraseSentenceForVietnamese", "english_sentence_for_vietnamese_",
                        25, 3, -1, 5),
                new AppDataModel("english_sentence_for_vietnamese2",
                        "*Common English sentences for Vietnamese",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "_englishSentenceForVietnamese", "english_sentence_for_vietnamese_2_",
                        25, 3, -1, 0),
                new AppDataModel("english_sentence_for_portuguese",
                        "1400 basic English phrases for Portuguese",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "_englishSentenceForPortuguese", "english_sentence_for_portuguese_",
                        25, 3, -1, 0),
                new AppDataModel("po_sentences_phrases_for_en",
                        "*Common Portuguese sentences & phrases \n(with English translation)",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 2, "_portugueseSentencesAndPhrasesForEnglish", "po_sentences_phrases_for_en",
                        25, 3, -1, 0),
                new AppDataModel("en_po_expression",
                        "*Common English Sentences for Portuguese",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 2, "_englishIdiomExpressionForPortuguese", "",
                        25, 3, -1, 0),
                new AppDataModel("en_po_phrasal",
                        "Common English phrasal verbs \n(with Portuguese translation)",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "_englishPhrasalVerbForPortuguese", "",
                        25, 3, -1, 0),
                new AppDataModel("english_sentence_for_russian_beginner",
                        "English sentences & phrases for Russian beginner",
                        new int[]{SERIES_1_SM, ALL_SERIES}, 2, "_englishSentenceForRussianBeginner", "english_sentence_for_russian_",
                        25, 3, -1, 0),
                new AppDataModel("english_sentence_for_russian_1",
                        "English sentences for Russian beginner 1",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 2, "_englishSentenceForRussian1", "english_sentence_for_russian_1_",
                        25, 3, -1, 0),
                new AppDataModel("en_sentences_for_ru_2",
                        "Common English sentences for Russian 2",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 3, "_englishSentenceAndRussianSentence", "",
                        25, 3, -1, 0),
                new AppDataModel("ru_sentences_for_en",
                        "Common Russian sentences \n(with English translation)",
                        new int[]{SERIES_1_SM, SERIES_2_WIP}, 4, "_englishSentenceAndRussianSentence", "",
                        25, 3, -1, 0),
                new AppDataModel("no",
                        "norwegian",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 2, "norwegian_sentence", "norwegian_",
                        25, 3, -1, 0),
                new AppDataModel("vi",
                        "vietnamese",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 2, "", "vietnamese_",
                        25, 3, -1, 0),
                new AppDataModel("br",
                        "brazilian",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 2, "", "brasil_",
                        25, 3, -1, 0),
                new AppDataModel("english_sentences_for_german",
                        "Common English sentences for German",
                        new int[]{SERIES_1_SM, ALL_SERIES}, 3, "_englishSentenceAndGermanSentence", "english_sentence_german_sentence_",
                        25, 3, -1, 0),
                new AppDataModel("german_sentences_for_english",
                        "Common German sentences \n(with English translation)",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 2, "_englishSentenceAndGermanSentence", "english_sentence_german_sentence_",
                        25, 3, -1, 0),
                new AppDataModel("german_essential_word1",
                        "German Essential Words 1",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "_germanEssentialWords1", "",
                        42, 1, -1, 1),
                new AppDataModel("spanish_sentences_for_english",
                        "Common Spanish sentences \n(with English translation)",
                        new int[]{SERIES_1_SM, ALL_SERIES}, 2, "_spanishSentenceForEnglish", "spanish_sentence_for_english_",
                        25, 3, -1, 0),
                new AppDataModel("english_sentences_for_chinese",
                        "Common English sentences for Chinese",
                        new int[]{SERIES_2_WIP + 7, SERIES_4_DP + 7}, 10, "_englishSentenceForChinese", "english_sentence_for_chinese_",
                        25, 3, -1, 2),
                new AppDataModel("chinese_150_basic_words_hanzi",
                        "Chinese 150 Basic Words Hanzi Practice",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "_chinese150BasicWords", "",
                        43, 1, -1, 1),
                new AppDataModel("cantonese_sentences_inuse",
                        "Cantonese Sentences In Use",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 2, "_cantoneseSentenceInUse", "",
                        25, 3, -1, 2),
                new AppDataModel("en2",
                        "English Sentence Master 2",
                        new int[]{ALL_SERIES, ALL_SERIES}, 0, "4000_Essential_English_Words_all_books_en-en", "",
                        33, 1, -1, 1),
                new AppDataModel("en3",
                        "English Sentence Master 3",
                        new int[]{ALL_SERIES, ALL_SERIES}, 1, JSON_FILE_NAME_English_Course_Jackson_Roger, "",
                        68, 1, -1, 1),
                new AppDataModel("english_grammar_practice",
                        "British English Phrases, Sentences & Grammar",
                        new int[]{5, -1}, 1, "_englishGrammarInUse", "grammar_in_use_",
                        25, 3, -1, 2),
                new AppDataModel("english_grammar_practice2",
                        "British English Phrases, Sentences & Grammar 2",
                        new int[]{5, -1}, 1, "_englishGrammarInUseAdvance", "grammar_in_use_advance_",
                        25, 3, -1, 2),
                new AppDataModel("english_business_phrasal_verbs",
                        "Business English Phrasal Verbs",
                        new int[]{2}, 3, JSON_FILE_NAME_englishPhrasalVerbsForBusiness, "",
                        40, 1, -1, 1),
                new AppDataModel("english_common_words_master",
                        "English Common Word Master",
                        new int[]{SERIES_1_SM, 1}, 3, JSON_FILE_NAME_english4000EssentialWords1, "",
                        40, 1, -1, 1),
                new AppDataModel("gk_english_common_words_master",
                        "English Common Word Master",
                        new int[]{SERIES_1_SM, 1}, 3, JSON_FILE_NAME_english4000EssentialWords1, "",
                        40, 1, -1, 1),
                new AppDataModel("english_essential_words_for_ielts_toeic",
                        "English Essential Words for IELTS/TOEIC",
                        new int[]{SERIES_1_SM, 1}, 3, "englishEssentialWordsForTOEIC", "",
                        41, 1, -1, 1),
                new AppDataModel("gk_english_essential_words_for_ielts_toeic",
                        "English Essential Words for IELTS/TOEIC",
                        new int[]{SERIES_1_SM, 1}, 3, "englishEssentialWordsForTOEIC", "",
                        41, 1, -1, 1),
                new AppDataModel("english_words_for_ielts",
                        "English Essential Words for IELTS",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "englishBarronIELTS", "",
                        42, 1, -1, 1),
                new AppDataModel("gk_english_words_for_ielts",
                        "English Essential Words for IELTS",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "englishBarronIELTS", "",
                        42, 1, -1, 1),
                new AppDataModel("ko_sen_in_use",
                        "Korean Sentence In Use",
                        new int[]{ALL_SERIES, SERIES_1_SM}, 3, "_koreanSentenceInUse", "ko_sen_in_use_",
                        33, 1, -1, 1),
                new AppDataModel("english_essential_words_and_phrases_for_arabian",
                        "English Essential Phrases & Words for Arabian",
                        new int[]{SERIES_1_SM, SERIES_3_GK}, 2, "_englishCommonPhrasesAndWordsForArabian", "",
                        42, 1, -1, 1),
                new AppDataModel("japanese_essential_words1",
                        "Japanese Essential Words 1",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, JSON_FILE_NAME_JapaneseCoreWords1, "",
                        42, 1, -1, 1),
                new AppDataModel("japanese_essential_words2",
                        "Japanese Essential Words 2",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords2, "",
                        68, 1, -1, 1),
                new AppDataModel("japanese_essential_words3",
                        "Japanese Essential Words 3",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords3, "",
                        68, 1, -1, 1),
                new AppDataModel("japanese_essential_word4",
                        "Japanese Essential Words 4",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords4, "",
                        68, 1, -1, 1),
                new AppDataModel("japanese_essential_word5",
                        "Japanese Essential Words 5",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords5, "",
                        68, 1, -1, 1),
                new AppDataModel("japanese_essential_words6",
                        "Japanese Essential Words 6",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords6, "",
                        68, 1, -1, 1),
                new AppDataModel("japanese_essential_words7",
                        "Japanese Essential Words 7",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords7, "",
                        68, 1, -1, 1),
                new AppDataModel("japanese_essential_words8",
                        "Japanese Essential Words 8",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords8, "",
                        68, 1, -1, 1),
                new AppDataModel("japanese_essential_words9",
                        "Japanese Essential Words 9",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords9, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_words1",
                        "Japanese Essential Words 1",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "japaneseCore2000_1", "",
                        42, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_words2",
                        "Japanese Essential Words 2",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords2, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_words3",
                        "Japanese Essential Words 3",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords3, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_word4",
                        "Japanese Essential Words 4",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords4, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_word5",
                        "Japanese Essential Words 5",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords5, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_words6",
                        "Japanese Essential Words 6",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords6, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_words7",
                        "Japanese Essential Words 7",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords7, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_words8",
                        "Japanese Essential Words 8",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords8, "",
                        68, 1, -1, 1),
                new AppDataModel("gk_japanese_essential_words9",
                        "Japanese Essential Words 9",
                        new int[]{SERIES_4_DP, 5}, 0, JSON_FILE_NAME_JapaneseCoreWords9, "",
                        68, 1, -1, 1),
                new AppDataModel("japanese_5000_daily_sentence_phrase",
                        "Japanese 5000 Daily Sentences and Phrases",
                        new int[]{ALL_SERIES, SERIES_2_WIP}, 1, "japaneseNayrCore5k", "",
                        43, 1, -1, 1)

        };
    }

    /**
     * The broad English list: the English vocabulary and sentence apps, "New app", both British
     * grammar apps, and the English-for-other-speakers entries. Names must match exactly,
     * including the embedded "\n" in the two-line names. A name missing here also loses
     * pronunciation, built-in meaning and ask-language behaviour in the methods that call this.
     */
    public static boolean defineAppIsLearningEnglishApp() {
        switch (getLanguage()) {
            case "english":
            case "english phrasal verbs":
            case "english idioms":
            case "English Sentence Master 2":
            case "English Sentence Master 3":
            case "English Common Errors from Longman":
            case "English Common Word Master":
            case "English Essential Words for IELTS/TOEIC":
            case "English Essential Words for IELTS":
            case "English Phrases and Words for Business":
            case "English 1000 Basic Words for Beginner":
            case "English 2000 Core Words for Beginner":
            case "Oxford 3000 Core Words in English":
            case "English Common Idioms With Picture":
            case "Easy English 1":
            case "Barrons TOEFL iBT Campus Vocabulary":
            case "Cambridge Vocabulary for IELTS Advanced":
            case "VOA Special English Words":
            case "New app":
            case "British English Phrases, Sentences & Grammar":
            case "British English Phrases, Sentences & Grammar 2":
            case "Common English sentences for German":
            case "Common English sentences for Chinese":
            case "English sentences for Russian beginner 1":
            case "Common English sentences for Russian 2":
            case "English sentences & phrases for Russian beginner":
            case "1400 basic English phrases for Portuguese":
            case "Common English phrasal verbs \n(with Portuguese translation)":
            case "500 Common English sentences & phrases \n(with Vietnamese translation)":
            case "*Common English Sentences for Portuguese":
            {
                return true;
            }
        }

        return false;
    }

    /**
     * A second English list that differs from defineAppIsLearningEnglishApp. It leaves out
     * "english phrasal verbs", "english idioms" and the entries for German, Chinese, Russian,
     * Portuguese and Vietnamese speakers, and adds "Business English Phrasal Verbs" and "English
     * Grammar Practice". The context is unused.
     */
    public static boolean defineAppIsLearningEnglishAppNoNativeDef(Context context) {
        switch (getLanguage()) {
            case "english":
            case "English Sentence Master 2":
            case "English Sentence Master 3":

            case "English Common Word Master":
            case "English Essential Words for IELTS/TOEIC":
            case "English Phrases and Words for Business":
            case "English 1000 Basic Words for Beginner":
            case "English 2000 Core Words for Beginner":
            case "Oxford 3000 Core Words in English":
            case "English Common Idioms With Picture":
            case "Easy English 1":
            case "Barrons TOEFL iBT Campus Vocabulary":
            case "Cambridge Vocabulary for IELTS Advanced":
            case "VOA Special English Words":
            case "New app":
            case "English Common Errors from Longman":
            case "British English Phrases, Sentences & Grammar":
            case "British English Phrases, Sentences & Grammar 2":
            case "Business English Phrasal Verbs":
            case "English Essential Words for IELTS":
            case "English Grammar Practice": {
                return true;
            }
        }

        return false;
    }

    /**
     * True for any name in defineAppIsLearningEnglishApp plus "Business English Phrasal Verbs", so
     * the result always equals that of checkAppHaveWordBuiltInMeaning.
     */
    public static boolean defineAppIsLearningEnglishAppOpen(Context context) {
        if (defineAppIsLearningEnglishApp()) {
            return true;
        }

        if (getLanguage().equals("Business English Phrasal Verbs")) {
            return true;
        }


        return false;
    }

    /**
     * Returns true in every case. The series test and the switch run, but their break statements
     * only leave the switch and change nothing about the result.
     */
    public static boolean continueParsingData(Context context) {
        if (defineSeriesCode(context) != SERIES_4_DP) {
            switch (getLanguage()) {
                case "english idioms":
                case "french 5000 words":
                case "spanish 5000 words":
                case "korean 3000 words":
                case "german 4000 words": {
                    break;
                }
            }
        }

        return true;
    }

    /**
     * Returns the hyphen-separated list of numeric ids stored for the current language and the
     * given kind. The parameter named word is compared with the kind codes "v", "adv", "adj" and
     * "n", not with an actual word.
     */
    public static String getReadyToUseSentenceIdContainWordKind(Context context, String word) {
        // Each row holds a language name, a kind code and either a list of numbers joined by
        // hyphens, which may repeat a number, or null. The whole array is built on every call.
        WordAttribute[] objects = new WordAttribute[]{
                new WordAttribute("english", "v",
                        "118-123-139-141-159-163-165-168-188-197-209-210-211-212-212-213-214-215-216-217-218-220-284-298-303-317-340-358-364-380-383-384-386-387-409-417-424-437-439-453-473-481-500-516-518-525-526-532-537-538-541-556-579-582-590-596-598-601-602-604-626-649-663-677-707-709-711-811-879-880-897-1040-1046-1121-1131-1133-1187-1200-1207-1221-1234-1235-1239-1295-1336-1381-1386-1395-1402-1428-1429-1495-1561-1595-1596-1599-1665-1676-1688-1694-1712-1835-1869-1881-1893-1896-1901-1904-1915-1947-1948-1951-1954-1964-2006-2018-2033-2034-2037-2062-2118-2122-2183-2188-2201-2210"),
                new WordAttribute("english", "adv",
                        "562-727-937-1086-1122-1129-1311-1335-1381-1481-1483-1516-1565-1749-1773-1793-1956-1961-1997-2076-2171"),
                new WordAttribute("english", "adj",
                        "79-81-90-130-137-147-186-207-220-222-222-275-297-326-365-365-366-441-461-490-511-516-518-529-535-545-546-551-553-554-555-556-557-558-559-560-567-597-604-626-634-647-647-667-671-695-702-730-758-769-772-798-799-800-801-802-803-804-805-806-807-850-858-863-864-868-885-886-887-888-889-890-891-892-893-894-915-929-931-933-937-937-953-956-969-970-988-1008-1014-1014-1023-1037-1044-1056-1059-1062-1077-1078-1089-1090-1094-1101-1101-1102-1104-1106-1110-1111-1115-1117-1117-1118-1120-1124-1125-1128-1129-1134-1135-1136-1149-1152-1153-1154-1155-1156-1158-1160-1161-1186-1187-1194-1194-1203-1204-1211-1218-1218-1238-1238-1239-1304-1305-1307-1310-1311-1312-1314-1325-1328-1331-1334-1336-1340-1345-1345-1353-1356-1357-1362-1363-1364-1364-1365-1379-1388-1391-1394-1405-1407-1408-1412-1424-1425-1426-1427-1438-1442-1448-1454-1468-1468-1470-1473-1475-1476-1499-1502-1511-1522-1537-1541-1544-1554-1555-1558-1559-1560-1562-1571-1576-1577-1579-1591-1592-1593-1594-1597-1606-1631-1632-1636-1639-1641-1646-1646-1669-1673-1686-1686-1687-1705-1713-1747-1753-1757-1772-1772-1772-1807-1824-1827-1828-1828-1841-1841-1845-1847-1848-1849-1858-1878-1882-1885-1888-1897-1901-1902-1903-1904-1906-1913-1914-1925-1927-1930-1932-1936-1938-1946-1947-1951-1952-1952-1958-1960-1960-1960-1960-1963-1964-1966-1967-1972-1972-1974-1979-1980-1987-1990-1996-1996-1996-2001-2006-2007-2010-2023-2037-2039-2042-2044-2047-2058-2060-2060-2061-2063-2066-2066-2070-2071-2073-2073-2076-2076-2087-2094-2095-2120-2124-2146-2151-2155-2159-2162-2166-2167-2173-2181-2207-2208"),
                new WordAttribute("english", "n",
                        "78-114-226-324-425-440-600-621-860-916-932-1008-1013-1023-1043-1044-1108-1116-1121-1132-1133-1141-1143-1144-1147-1149-1151-1153-1153-1156-1162-1189-1201-1209-1212-1271-1312-1318-1318-1339-1345-1345-1378-1380-1483-1495-1518-1521-1545-1559-1560-1579-1580-1597-1653-1675-1685-1704-1709-1710-1758-1759-1773-1835-1856-1859-1860-1872-1892-1898-1899-1934-1938-1985-1987-1991-2037-2070-2100-2122-2133-2137-2142-2150-2151-2155-2165-2166-2173-2176-2213"),
                new WordAttribute("English Sentence Master 2", "v",
                        "1-9-15-44-55-57-59-61-66-68-74-75-76-77-81-87-94-96-106-107-113-114-120-126-132-133-136-137-141-142-143-145-155-158-165-167-174-178-186-189-194-217-255-294-306-312-323-349-358-375-394-402-411-443-543-577-596-608-617-620-625-645-646-649-650-653-654-656-666-667-671-672-677-697-705-706-744-755-757-758-760-771-793-794-813-819-839-848-849-886-936-938-971-984-1001-1084-1153-1159-1191-1207-1216-1219-1223-1233-1244-1245-1287-1291-1308-1352-1354-1361-1375-1377-1391-1392-1425-1430-1473-1482-1495-1507-1511-1513-1520-1539-1545-1552-1559-1584-1587-1610-1622-1647-1656-1667-1669-1687-1690-1692-1713-1726-1757-1805-1818-1842-1842-1855-1869-1879-1881-1903-1903-1915-1921-1948-1951-1958-1964-1966-1972-1988-2010-2023-2050-2058-2072-2081-2118-2118-2137-2138-2148-2149-2191-2195-2240-2251-2254-2255-2290-2303-2334-2336-2353-2422-2484-2485-2489-2502-2518-2538-2539-2543-2559-2561-2563-2564-2567-2580-2581-2582-2588-2589-2590-2591-2613-2616-2643-2672-2677-2685-2714-2715-2722-2724-2726-2727-2729-2780-2801-2803-2805-2806-2815-2818-2936-2948-2962-2996-2998-2999-3013-3026-3035-3050-3050-3060-3082-3090-3093-3095-3123-3126-3141-3183-3190-3193-3193-3248-3265-3280-3290-3315-3332-3363-3367-3397-3412-3457-3466-3477-3480-3546"),
                new WordAttribute("English Sentence Master 2", "adv",
                        "8-22-46-50-56-62-81-89-113-170-176-299-308-360-514-615-648-661-684-700-705-713-733-804-999-1062-1216-1358-1380-1389-1567-1784-1785-1860-1877-1904-1915-1929-1968-1990-1997-2007-2011-2044-2152-2176-2386-2445-2475-2513-2532-2545-2666-2733-2746-2754-2865-2941-2946-3043-3067-3138-3159-3195-3293-3376-3415-3507-3545-3555-3558"),
                new WordAttribute("English Sentence Master 2", "adj",
                        "6-13-13-20-30-31-32-36-41-41-43-46-51-58-63-63-70-73-79-82-92-93-99-100-101-104-107-108-113-114-132-132-134-140-149-151-157-158-161-162-163-165-169-175-179-179-193-200-200-207-208-208-210-218-218-219-221-233-233-236-241-258-263-264-270-270-274-274-276-277-281-282-286-288-294-298-300-301-302-302-304-309-310-310-316-319-319-319-321-324-331-336-337-342-343-344-344-348-350-353-356-360-361-369-371-380-383-398-403-408-408-411-416-425-427-428-433-434-441-442-444-452-462-464-466-467-470-481-481-483-487-489-493-493-499-500-505-516-520-521-523-524-528-529-535-535-539-541-544-557-561-562-565-566-567-570-572-574-581-583-584-584-598-598-598-602-603-604-610-621-625-626-626-631-633-638-638-641-643-652-653-658-659-660-664-669-671-674-675-676-683-702-704-710-711-714-717-718-735-736-738-740-741-741-765-767-768-779-795-804-810-812-822-823-824-832-838-840-842-845-853-865-868-872-881-887-903-904-910-911-917-918-932-961-986-992-995-1006-1011-1024-1028-1032-1035-1036-1044-1047-1057-1059-1066-1069-1069-1071-1071-1083-1084-1094-1099-1101-1103-1105-1106-1108-1110-1112-1113-1113-1118-1121-1135-1136-1144-1153-1156-1158-1166-1167-1169-1172-1176-1177-1183-1184-1184-1186-1187-1193-1195-1198-1203-1213-1216-1219-1234-1235-1235-1244-1253-1253-1255-1262-1262-1270-1274-1276-1278-1283-1288-1291-1296-1297-1303-1304-1312-1315-1319-1320-1331-1335-1347-1349-1350-1354-1355-1356-1360-1360-1366-1377-1388-1388-1390-1393-1397-1398-1402-1424-1432-1436-1443-1445-1446-1446-1447-1448-1452-1457-1468-1469-1482-1486-1491-1492-1506-1511-1513-1516-1519-1521-1526-1526-1532-1534-1540-1540-1541-1543-1543-1544-1548-1552-1556-1556-1556-1561-1562-1576-1578-1588-1592-1592-1594-1607-1608-1611-1612-1613-1630-1632-1634-1636-1636-1639-1646-1647-1671-1672-1673-1682-1686-1688-1689-1693-1694-1695-1699-1701-1719-1723-1723-1729-1731-1732-1733-1736-1740-1741-1743-1747-1754-1756-1757-1761-1770-1773-1787-1789-1789-1790-1792-1793-1794-1795-1801-1803-1805-1808-1811-1812-1813-1815-1818-1820-1825-1825-1827-1828-1829-1835-1836-1837-1841-1842-1842-1843-1850-1850-1851-1858-1859-1860-1868-1870-1879-1887-1895-1902-1902-1906-1907-1909-1910-1920-1925-1927-1930-1935-1942-1947-1950-1965-1966-1970-1971-1974-1976-1980-1983-1984-1984-1988-1988-1989-1990-1992-2000-2002-2005-2006-2011-2011-2026-2026-2028-2029-2037-2043-2046-2048-2048-2058-2060-2072-2074-2085-2090-2090-2095-2096-2102-2105-2107-2113-2123-2127-2133-2134-2135-2148-2148-2150-2150-2151-2158-2167-2169-2175-2179-2183-2183-2187-2191-2191-2193-2198-2202-2204-2205-2208-2209-2209-2214-2215-2216-2218-2218-2222-2240-2240-2246-2252-2256-2260-2261-2267-2275-2277-2282-2285-2292-2292-2311-2317-2324-2326-2337-2341-2343-2348-2351-2360-2364-2365-2367-2373-2383-2387-2389-2391-2403-2404-2405-2409-2411-2419-2442-2443-2443-2446-2448-2452-2453-2454-2456-2457-2458-2460-2461-2462-2470-2473-2483-2486-2494-2499-2500-2503-2506-2511-2517-2521-2525-2531-2533-2537-2538-2548-2549-2562-2571-2573-2573-2579-2580-2581-2584-2584-2587-2593-2594-2597-2598-2604-2604-2606-2606-2607-2613-2621-2629-2641-2646-2647-2648-2652-2659-2660-2665-2674-2679-2682-2695-2696-2700-2703-2705-2706-2710-2713-2722-2728-2738-2748-2754-2762-2763-2768-2770-2783-2792-2796-2808-2811-2815-2816-2819-2821-2834-2836-2838-2845-2849-2856-2863-2866-2867-2868-2874-2878-2887-2888-2891-2891-2900-2903-2903-2904-2910-2911-2921-2922-2923-2925-2925-2929-2930-2938-2945-2951-2952-2955-2957-2961-2969-2969-2972-2973-2974-2976-2978-2986-2992-3002-3005-3006-3023-3024-3033-3034-3036-3038-3040-3042-3043-3043-3061-3061-3074-3084-3085-3090-3094-3097-3097-3098-3100-3101-3101-3101-3106-3107-3114-3121-3121-3128-3130-3135-3136-3140-3145-3145-3151-3154-3157-3160-3164-3164-3169-3182-3190-3190-3193-3194-3195-3208-3212-3213-3217-3221-3229-3236-3239-3242-3244-3246-3247-3250-3250-3255-3256-3260-3263-3265-3267-3273-3274-3276-3277-3279-3292-3304-3316-3319-3323-3325-3330-3337-3340-3343-3345-3350-3364-3380-3385-3387-3387-3389-3391-3400-3402-3404-3404-3405-3405-3405-3406-3415-3417-3419-3434-3436-3438-3446-3457-3460-3466-3466-3467-3469-3479-3482-3487-3493-3510-3514-3515-3521-3522-3530-3536-3541-3546-3549-3553-3563-3565-3568-3571-3579-3582-3583-3586-3587-3594-3598"),
                new WordAttribute("English Sentence Master 2", "n",
                        "4-5-11-12-18-26-29-30-33-40-42-49-51-52-53-58-60-64-68-70-82-84-86-88-95-100-101-102-103-105-111-118-123-125-127-129-131-132-132-135-144-151-153-157-159-159-164-169-171-177-180-182-183-187-187-188-190-195-197-198-199-215-230-263-263-269-293-323-399-405-420-431-440-446-473-479-540-553-565-571-605-606-607-611-612-621-625-628-629-633-634-636-637-640-641-642-644-645-646-652-654-661-662-664-675-677-678-679-683-683-685-688-690-698-699-702-708-709-711-713-717-718-721-722-723-724-730-732-735-736-737-739-742-750-751-753-754-756-759-763-764-767-769-773-775-777-781-786-788-791-796-798-803-825-827-844-848-850-855-865-907-934-948-955-1027-1043-1052-1064-1097-1097-1105-1117-1133-1134-1159-1201-1202-1211-1218-1222-1226-1226-1227-1231-1237-1239-1239-1240-1241-1242-1244-1245-1246-1253-1254-1255-1256-1266-1269-1270-1271-1273-1278-1284-1285-1289-1291-1294-1297-1300-1301-1302-1306-1311-1312-1331-1334-1338-1340-1343-1344-1345-1350-1351-1351-1352-1355-1356-1367-1369-1374-1376-1379-1382-1384-1386-1388-1391-1393-1397-1400-1443-1445-1487-1487-1488-1489-1519-1520-1522-1524-1557-1563-1600-1614-1662-1672-1727-1729-1748-1748-1757-1761-1764-1777-1782-1799-1801-1803-1808-1809-1816-1816-1820-1822-1823-1825-1826-1827-1829-1830-1831-1832-1835-1841-1848-1851-1852-1859-1863-1866-1870-1871-1872-1882-1890-1891-1896-1897-1907-1907-1908-1910-1911-1913-1918-1919-1923-1924-1927-1933-1936-1938-1939-1943-1944-1950-1951-1956-1957-1957-1961-1961-1963-1967-1971-1973-1978-1984-1985-1991-1993-1994-2005-2011-2013-2013-2014-2016-2017-2017-2019-2021-2026-2027-2039-2052-2053-2055-2058-2063-2070-2075-2084-2086-2087-2089-2090-2095-2096-2099-2108-2111-2112-2116-2117-2121-2124-2126-2127-2130-2133-2134-2138-2139-2140-2140-2141-2154-2156-2157-2161-2212-2224-2226-2227-2228-2271-2280-2291-2294-2311-2313-2318-2323-2342-2352-2353-2390-2396-2399-2400-2408-2414-2438-2444-2446-2448-2455-2456-2458-2479-2497-2519-2527-2527-2531-2532-2541-2548-2567-2568-2570-2571-2572-2574-2578-2583-2584-2586-2587-2588-2590-2591-2593-2593-2594-2595-2601-2602-2603-2604-2606-2614-2615-2616-2618-2623-2625-2630-2631-2635-2637-2638-2644-2649-2650-2654-2656-2661-2661-2665-2668-2675-2679-2686-2692-2697-2697-2704-2706-2711-2712-2716-2720-2728-2729-2731-2734-2741-2742-2743-2743-2744-2744-2748-2751-2752-2753-2757-2758-2760-2760-2765-2766-2793-2805-2805-2809-2811-2815-2820-2849-2867-2875-2908-2923-2927-2934-2939-2940-2951-2956-2958-2969-2988-2999-2999-3008-3009-3016-3020-3021-3053-3064-3069-3069-3070-3081-3103-3113-3120-3128-3134-3162-3163-3176-3186-3187-3189-3192-3194-3214-3221-3226-3253-3260-3263-3282-3291-3295-3297-3297-3302-3322-3346-3365-3383-3395-3396-3406-3422-3437-3442-3444-3458-3460-3479-3487-3488-3511-3521-3523-3541-3544-3553-3556-3558"),
                new WordAttribute("British English Phrases, Sentences & Grammar", "v",
                        "7-44-138-141-200-239-280-321-390-413-420-434-439-441-486-530-556-571-572-573-607-636-640-653-664-776-810-879-884-911-946-1030-1058-1168-1186-1222-1276-1279-1323-1323-1326-1332-1333-1338-1354-1357-1360-1372-1377-1381-1466-1469-1532-1537-1545-1564-1577-1612-1612-1625-1649-1650-1665-1667-1736-1756-1761-1799-1804-1808-1820-1839-1884-1890-1895-1962-2018-2023-2027-2034-2038-2101-2119-2123-2140-2171-2175-2177-2229-2316-2358-2363-2385-2404-2413-2424-2475-2505-2513-2563-2608-2611-2627-2643-2653-2706-2714-2761-2775-2778-2851-2857-2925-2943-2944-2950-2954-2996-3027-3028-3032-3043-3072-3074-3075-3078-3100-3140-3205-3207-3218-3229-3246-3248-3263-3265-3272-3279-3279-3283-3323-3325-3334-3334-3337-3341-3354-3361-3369-3370-3372-3378-3387-3389-3405-3415-3426-3427-3445-3455-3456-3479-3492-3511-3512-3520-3532-3541-3566-3587-3596-3603-3613-3650"),
                new WordAttribute("British English Phrases, Sentences & Grammar", "adv",
                        "99-130-140-147-188-213-218-219-224-244-252-257-271-290-312-337-352-376-379-383-398-402-403-577-649-726-743-748-751-869-936-954-958-981-1014-1033-1061-1063-1111-1116-1136-1141-1166-1259-1272-1299-1392-1397-1403-1409-1482-1505-1514-1540-1543-1563-1576-1604-1624-1630-1646-1650-1662-1689-1698-1798-1886-1893-1916-1964-2026-2137-2143-2155-2248-2340-2371-2416-2419-2452-2464-2471-2483-2490-2493-2494-2495-2496-2497-2498-2500-2501-2501-2502-2502-2503-2504-2507-2509-2514-2517-2520-2568-2595-2599-2603-2644-2657-2659-2667-2668-2670-2673-2684-2687-2725-2733-2738-2741-2746-2749-2756-2791-2806-2838-2841-2855-2887-2932-2935-2955-3006-3011-3186-3247-3251-3273-3329-3359-3365-3381-3391-3411-3435-3503-3509-3543-3584-3597-3705"),
                new WordAttribute("British English Phrases, Sentences & Grammar", "adj",
                        "7-15-19-23-53-54-54-56-59-62-66-73-75-90-91-93-97-103-103-109-118-120-121-126-127-129-131-132-141-141-142-146-151-164-179-179-189-190-198-200-202-205-205-213-216-221-223-225-227-240-240-242-243-247-250-254-254-256-260-262-263-264-276-277-278-282-283-289-292-294-300-301-302-317-319-325-333-337-338-340-340-344-347-357-357-361-362-364-365-366-367-369-370-372-374-375-379-381-383-385-386-387-388-392-393-396-398-400-407-413-418-420-423-423-424-428-437-440-440-442-443-443-443-444-449-477-479-484-484-486-490-500-503-503-511-516-523-525-527-531-532-534-538-540-548-549-551-551-552-555-556-558-565-567-570-572-582-593-596-596-597-599-602-605-607-609-624-629-629-632-636-640-643-648-650-656-657-661-669-670-677-686-687-696-697-697-698-698-699-702-704-704-707-712-713-716-722-724-727-728-733-741-748-749-754-755-758-758-759-766-783-788-791-794-796-796-797-801-808-810-811-812-821-821-822-824-830-830-838-848-851-851-854-854-855-856-856-857-858-858-860-862-871-874-879-879-881-883-886-887-895-896-898-902-903-905-907-908-917-921-922-931-936-938-950-951-952-956-958-959-962-966-971-971-973-976-978-982-985-985-987-988-989-994-998-1001-1003-1014-1022-1025-1026-1029-1031-1035-1040-1043-1047-1048-1051-1060-1062-1063-1065-1066-1067-1070-1072-1072-1073-1073-1075-1083-1087-1087-1093-1096-1096-1096-1098-1100-1100-1104-1105-1107-1109-1112-1116-1118-1132-1138-1141-1145-1146-1148-1151-1168-1174-1184-1197-1200-1200-1201-1208-1210-1210-1215-1221-1237-1239-1240-1250-1251-1251-1252-1254-1263-1267-1276-1279-1285-1285-1289-1294-1297-1298-1300-1304-1314-1317-1318-1322-1344-1349-1364-1374-1376-1382-1387-1388-1388-1390-1392-1396-1400-1403-1405-1407-1418-1418-1420-1423-1434-1436-1446-1447-1449-1459-1463-1466-1478-1486-1494-1495-1503-1505-1508-1510-1512-1516-1525-1529-1551-1551-1561-1565-1565-1574-1576-1578-1578-1583-1585-1585-1588-1592-1594-1605-1606-1608-1609-1612-1613-1616-1618-1621-1623-1624-1630-1638-1646-1665-1666-1672-1673-1674-1675-1676-1676-1677-1686-1691-1691-1692-1700-1701-1708-1710-1713-1720-1725-1729-1731-1735-1735-1742-1742-1742-1743-1748-1752-1752-1756-1757-1758-1760-1760-1766-1771-1773-1774-1777-1778-1800-1805-1813-1815-1818-1839-1844-1853-1854-1855-1868-1869-1874-1875-1875-1878-1883-1884-1884-1886-1889-1892-1892-1894-1906-1916-1918-1929-1931-1932-1932-1942-1950-1951-1952-1955-1955-1957-1957-1961-1966-1975-1977-1980-1987-1988-1990-1996-2011-2014-2020-2021-2024-2028-2030-2033-2034-2035-2056-2060-2061-2067-2068-2073-2075-2076-2085-2091-2099-2106-2106-2110-2115-2118-2118-2121-2122-2130-2132-2140-2143-2143-2146-2147-2148-2149-2150-2150-2151-2154-2155-2157-2158-2158-2160-2161-2162-2165-2166-2166-2171-2172-2174-2176-2177-2179-2183-2191-2204-2211-2215-2221-2227-2255-2255-2260-2261-2262-2263-2265-2270-2274-2275-2277-2278-2280-2285-2285-2290-2308-2317-2320-2331-2332-2342-2342-2349-2352-2355-2358-2360-2361-2361-2365-2365-2371-2373-2374-2379-2382-2384-2384-2392-2401-2407-2407-2411-2412-2416-2424-2440-2445-2445-2445-2446-2446-2447-2448-2448-2449-2449-2450-2450-2451-2451-2452-2452-2453-2453-2454-2454-2454-2455-2455-2456-2456-2456-2457-2461-2463-2468-2468-2469-2476-2480-2481-2482-2485-2488-2492-2498-2500-2504-2505-2518-2521-2522-2523-2525-2526-2530-2534-2535-2536-2539-2541-2541-2543-2543-2544-2544-2545-2546-2548-2548-2550-2550-2551-2552-2554-2556-2558-2559-2559-2560-2560-2561-2564-2566-2567-2571-2571-2579-2581-2582-2583-2588-2588-2589-2590-2590-2596-2603-2605-2611-2612-2614-2615-2615-2617-2618-2620-2624-2626-2627-2630-2630-2631-2633-2633-2635-2639-2640-2642-2645-2646-2647-2650-2654-2655-2656-2657-2659-2661-2664-2666-2667-2669-2672-2673-2674-2674-2677-2679-2680-2683-2684-2689-2691-2697-2699-2704-2712-2713-2715-2717-2721-2722-2727-2740-2747-2752-2764-2775-2780-2790-2791-2793-2794-2795-2796-2800-2804-2815-2818-2820-2820-2826-2827-2832-2835-2836-2837-2837-2842-2843-2848-2850-2850-2851-2852-2855-2857-2858-2861-2861-2877-2881-2884-2894-2895-2897-2899-2901-2908-2908-2909-2919-2921-2922-2924-2929-2949-2959-2963-2968-2973-2978-2979-2983-2993-3002-3003-3003-3004-3011-3011-3018-3028-3034-3037-3040-3042-3047-3048-3049-3051-3052-3052-3056-3060-3066-3071-3079-3079-3084-3095-3096-3100-3101-3104-3104-3113-3116-3126-3135-3137-3143-3150-3151-3166-3172-3179-3179-3182-3184-3184-3184-3185-3194-3194-3199-3200-3200-3201-3203-3203-3213-3214-3216-3218-3219-3223-3224-3224-3225-3232-3234-3234-3236-3238-3240-3240-3244-3245-3246-3248-3248-3249-3252-3256-3259-3282-3286-3287-3288-3288-3295-3300-3302-3302-3307-3320-3323-3323-3328-3328-3331-3332-3335-3335-3341-3342-3352-3370-3373-3380-3384-3387-3389-3392-3395-3399-3401-3405-3407-3413-3414-3419-3440-3447-3449-3450-3455-3467-3469-3471-3472-3476-3476-3479-3482-3483-3483-3487-3489-3490-3493-3493-3495-3508-3509-3509-3511-3524-3525-3526-3530-3531-3532-3541-3542-3542-3549-3553-3555-3556-3561-3569-3569-3570-3571-3572-3575-3576-3579-3585-3586-3589-3592-3592-3596-3601-3602-3604-3605-3605-3613-3621-3625-3629-3659-3660-3660-3662-3665-3668-3672-3679-3681-3696-3697-3699-3703"),
                new WordAttribute("British English Phrases, Sentences & Grammar", "n",
                        "31-51-58-64-93-106-115-118-135-165-224-225-248-279-281-307-319-325-349-364-373-376-377-377-406-421-429-434-456-465-505-509-528-530-538-593-593-596-636-646-650-660-667-685-690-705-706-724-736-761-784-786-812-835-837-858-869-907-911-914-916-927-968-997-1005-1015-1019-1024-1036-1063-1070-1078-1088-1095-1102-1109-1125-1129-1133-1144-1175-1197-1199-1236-1283-1283-1289-1303-1309-1335-1352-1369-1375-1402-1405-1407-1409-1412-1434-1444-1451-1489-1499-1507-1514-1527-1531-1531-1546-1553-1555-1566-1568-1576-1586-1593-1600-1601-1632-1647-1654-1660-1665-1665-1668-1676-1686-1705-1708-1711-1722-1724-1727-1727-1727-1736-1753-1757-1769-1796-1813-1816-1817-1849-1851-1854-1861-1869-1886-1888-1902-1907-1909-1913-1917-1931-1945-1949-1959-1979-1980-1994-2014-2017-2043-2059-2061-2086-2103-2104-2128-2145-2149-2152-2156-2162-2167-2198-2200-2239-2239-2250-2253-2261-2265-2273-2273-2305-2313-2318-2319-2320-2322-2329-2331-2348-2360-2366-2366-2376-2382-2388-2395-2406-2429-2449-2487-2490-2496-2502-2520-2528-2531-2538-2546-2552-2553-2565-2566-2569-2570-2582-2584-2587-2613-2625-2626-2626-2627-2628-2629-2631-2633-2633-2634-2661-2670-2671-2673-2674-2683-2726-2776-2798-2798-2806-2846-2873-2886-2924-2946-2969-2983-3003-3029-3030-3042-3060-3072-3081-3087-3119-3120-3152-3157-3182-3190-3202-3207-3210-3211-3211-3223-3258-3278-3288-3318-3327-3331-3393-3396-3399-3409-3409-3413-3413-3459-3464-3499-3538-3559-3560-3563-3563-3571-3581-3594-3601-3637-3657-3664-3670-3699"),
                new WordAttribute("British English Phrases, Sentences & Grammar 2", "v", null),
                new WordAttribute("British English Phrases, Sentences & Grammar 2", "adv", null),
                new WordAttribute("British English Phrases, Sentences & Grammar 2", "adj", null),
                new WordAttribute("British English Phrases, Sentences & Grammar 2", "n", null),
                new WordAttribute("500 Common English sentences & phrases \n(with Vietnamese translation)", "v",
                        "33-158-162-187-221-298-329-362-375"),
                new WordAttribute("500 Common English sentences & phrases \n(with Vietnamese translation)", "adj",
                        "0-5-6-8-10-10-11-15-16-20-22-28-37-52-54-55-62-64-67-81-83-95-96-98-112-127-130-131-137-138-143-183-185-192-193-195-200-203-204-233-235-239-245-250-250-274-274-294-294-295-295-299-300-310-311-311-316-323-324-324-330-343-346-357-357-358-362-374-382-384-386-387-390-392-393-399-400-403-406"),
                new WordAttribute("500 Common English sentences & phrases \n(with Vietnamese translation)", "adv", "49-78-397"),
                new WordAttribute("500 Common English sentences & phrases \n(with Vietnamese translation)", "n",
                        "30-50-157-161-171-255-282-405"),
                new WordAttribute("1400 basic English phrases for Portuguese", "v",
                        "154-157-171-220-223-303-307-311-315-350-382-388-389-425-431-449-450-511-516-534-553-585-615-617-653-655-658-672-673-677-699-725-753-756-770-794-795-802-816-856-897-904-908-921-922-1007-1012-1036-1037-1057-1072-1075-1076-1084-1113-1142-1168-1170-1179-1200-1211-1232-1239-1245-1248-1306-1323-1372-1373-1410-1415-1423-1423-1424-1425"),
                new WordAttribute("1400 basic English phrases for Portuguese", "adj",
                        "2-5-20-30-30-51-69-70-82-83-84-113-140-153-164-186-193-200-213-213-219-222-228-240-241-245-255-256-277-277-278-302-317-317-323-341-350-363-399-404-419-420-421-434-435-435-436-437-446-462-468-496-509-549-550-552-553-555-563-594-607-612-615-617-619-622-623-651-651-663-667-674-675-682-693-729-731-732-745-746-748-748-749-750-751-752-752-753-754-755-756-783-785-797-798-811-812-813-816-832-835-844-865-866-876-894-899-945-946-946-947-948-950-952-953-956-960-978-980-981-981-987-992-994-1002-1004-1007-1009-1012-1013-1026-1027-1041-1054-1059-1065-1079-1080-1086-1093-1113-1114-1125-1144-1145-1147-1150-1150-1154-1154-1156-1159-1169-1176-1192-1195-1200-1216-1217-1234-1238-1259-1261-1267-1297-1298-1305-1306-1307-1331-1343-1344-1345-1352-1353-1354-1359-1359-1364-1390-1395-1412-1413-1422-1423-1428-1431-1446-1456-1456-1477-1495-1496-1508-1509-1510"),
                new WordAttribute("1400 basic English phrases for Portuguese", "adv",
                        "206-277-295-298-408-668-675-705-844-935-942-943-944-961-1000-1024-1028-1029-1035-1054-1055-1056-1258-1355-1356-1367-1368-1374-1404-1425"),
                new WordAttribute("1400 basic English phrases for Portuguese", "n",
                        "52-162-193-196-201-203-215-221-230-234-245-273-278-315-337-345-365-376-380-381-387-415-418-421-422-449-533-538-539-607-620-628-629-630-631-632-633-688-690-694-706-728-748-766-767-767-768-788-793-825-875-891-956-990-1008-1034-1079-1082-1086-1096-1132-1132-1140-1142-1143-1148-1150-1155-1162-1165-1166-1173-1175-1221-1222-1223-1240-1243-1244-1245-1246-1246-1264-1283-1298-1301-1306-1372-1377-1395-1402-1405-1407-1409-1414-1416-1424-1478"),
                new WordAttribute("English sentences & phrases for Russian beginner", "v",
                        "276-329-331-534-535-536-541-545-613-658-662-896-899-915-917-959-1173-1186-1240-1245-1308-1329-1388-1411-1413-1430-1449-1461-1483-1494-1519-1608"),
                new WordAttribute("English sentences & phrases for Russian beginner", "adv",
                        "352-728-729-730-744-1137-1219-1261-1262-1321-1339-1621-1622-1623-1654-1655-1656"),
                new WordAttribute("English sentences & phrases for Russian beginner", "adj",
                        "21-22-62-164-185-190-204-234-235-247-347-352-394-436-458-474-475-481-494-556-585-607-611-618-634-636-654-664-671-682-699-747-762-772-778-782-813-859-906-906-924-931-935-970-980-998-1020-1085-1129-1129-1135-1135-1138-1138-1141-1209-1242-1244-1304-1305-1308-1310-1311-1312-1313-1315-1316-1317-1322-1323-1324-1325-1327-1329-1331-1332-1334-1335-1342-1345-1430-1431-1432-1451-1484-1486-1487-1488-1494-1522-1540-1541-1542-1552-1553-1554-1617-1618-1619-1620-1690-1691-1723-1724-1764"),
                new WordAttribute("English sentences & phrases for Russian beginner", "n",
                        "60-61-164-188-190-233-401-450-486-561-567-589-610-642-693-694-794-853-867-872-880-971-1006-1016-1090-1243-1252-1253-1454-1489-1522-1547-1678-1762-1763"),
                new WordAttribute("Common English sentences for German", "v",
                        "0-38-115-140-217-246-308-348-382-446-492-498-531-770-778-825-827-906-936-1065-1101-1102-1106-1110-1143-1254-1302-1314-1428-1467-1555-1583-1591-1607-1631-1720-1748-1772-1778-1858-1865-1927-1955-2014-2021-2032-2084-2138-2146-2147-2152-2221-2315-2334-2410-2413-2442-2484-2584-2617-2667-2685-2755-2756-2759-2760-2762-2795-2802-2827-2852-2916-2953-2954-2956-2957-2960-2970-2997-2998-3014-3126-3127-3195-3225-3226-3260-3265-3267-3280-3378-3387-3400-3411-3439-3450-3453-3496-3534"),
                new WordAttribute("Common English sentences for German", "adv",
                        "130-192-204-208-212-372-524-646-652-653-654-655-658-659-728-753-754-774-803-858-879-886-899-900-1056-1068-1071-1217-1229-1400-1425-1435-1438-1440-1443-1444-1470-1482-1487-1502-1512-1527-1588-1644-1699-1763-1782-1783-1787-1818-1901-1904-1906-1988-2057-2079-2195-2241-2246-2250-2255-2267-2279-2359-2360-2393-2407-2453-2456-2549-2584-2585-2601-2604-2642-2644-2668-2669-2708-2728-2729-2730-2731-2732-2776-2815-2860-2868-2929-2964-2978-2993-2995-3078-3111-3192-3217-3218-3220-3285-3459-3482"),
                new WordAttribute("Common English sentences for German", "adj",
                        "2-6-11-13-29-52-53-55-93-118-122-127-130-145-150-192-207-214-232-277-279-299-300-303-306-320-323-323-324-331-332-339-347-348-361-362-376-381-382-388-403-407-409-425-427-429-431-432-435-437-437-449-467-474-490-497-497-499-499-540-548-563-570-573-595-599-600-605-607-617-618-643-643-649-653-663-671-674-711-743-773-780-799-799-800-803-803-809-814-816-818-821-827-842-844-852-852-862-863-864-871-871-872-878-879-879-906-909-910-911-913-915-916-922-923-950-963-968-969-1005-1008-1025-1031-1032-1034-1060-1064-1082-1082-1084-1085-1100-1101-1106-1107-1121-1122-1138-1142-1143-1159-1159-1167-1179-1185-1186-1187-1188-1190-1241-1241-1242-1265-1273-1274-1275-1286-1304-1304-1307-1322-1365-1374-1380-1394-1398-1406-1420-1421-1422-1424-1425-1426-1428-1432-1436-1452-1467-1469-1483-1501-1526-1527-1527-1528-1531-1532-1533-1535-1553-1554-1555-1561-1562-1562-1567-1570-1584-1584-1588-1598-1605-1645-1646-1647-1648-1664-1665-1678-1680-1694-1701-1711-1719-1719-1720-1722-1725-1726-1726-1736-1739-1760-1778-1779-1784-1790-1793-1801-1801-1818-1819-1820-1821-1833-1865-1885-1891-1895-1906-1906-1907-1921-1936-1937-1938-1939-1940-1941-1942-1949-1956-1978-1979-1981-1982-1988-1988-1990-1992-1997-1999-2038-2040-2041-2043-2071-2089-2091-2092-2106-2120-2121-2139-2148-2149-2150-2150-2151-2174-2188-2193-2206-2218-2224-2229-2231-2233-2245-2253-2276-2285-2296-2309-2324-2328-2341-2341-2346-2353-2354-2391-2392-2393-2419-2421-2426-2454-2465-2466-2489-2496-2498-2508-2530-2532-2533-2543-2546-2546-2546-2548-2550-2554-2563-2564-2567-2571-2580-2583-2616-2630-2643-2651-2653-2659-2668-2674-2679-2680-2681-2683-2725-2732-2732-2755-2773-2775-2791-2802-2807-2817-2817-2819-2820-2821-2822-2823-2826-2828-2829-2833-2838-2841-2843-2844-2849-2850-2854-2855-2855-2856-2857-2858-2859-2863-2871-2876-2879-2880-2881-2882-2883-2883-2884-2898-2902-2987-2995-2995-3007-3025-3046-3070-3076-3078-3082-3082-3084-3085-3107-3135-3142-3144-3146-3149-3165-3169-3171-3190-3196-3197-3197-3198-3206-3208-3208-3209-3210-3230-3230-3231-3241-3241-3242-3246-3280-3283-3289-3290-3290-3297-3310-3335-3337-3338-3339-3339-3349-3391-3398-3399-3401-3411-3422-3438-3441-3453-3461-3484-3484-3486-3489-3490-3490-3493-3498-3502-3507-3509-3525-3548-3549-3551-3589"),
                new WordAttribute("Common English sentences for German", "n",
                        "40-47-197-436-439-460-580-608-738-941-947-1055-1061-1071-1138-1187-1227-1264-1265-1266-1268-1269-1270-1271-1289-1305-1383-1406-1424-1425-1439-1441-1459-1466-1526-1539-1595-1634-1663-1756-1763-1817-1924-1932-1972-1973-2019-2105-2112-2224-2237-2238-2239-2240-2241-2242-2243-2252-2290-2370-2407-2468-2469-2471-2472-2475-2480-2489-2552-2574-2608-2659-2670-2673-2753-2836-2857-2863-2924-2934-2949-2954-3026-3059-3187-3355-3367-3373-3394-3399-3484-3536-3543"),
                new WordAttribute("Common English sentences for Chinese", "v", null),
                new WordAttribute("Common English sentences for Chinese", "adv",
                        "54-226-399-667-761-930-959-1119-1221-1349-1388-1420-1480-1769-1834-1991-2176-2177-2178-2206-2300-2311-2395-2436-2479-2510-2511-2710"),
                new WordAttribute("Common English sentences for Chinese", "adj",
                        "32-37-47-51-53-63-64-73-77-78-81-82-107-115-116-140-141-147-152-153-156-163-177-191-194-195-199-200-201-201-204-206-211-226-227-231-233-250-256-257-263-271-272-273-276-283-283-291-293-297-298-303-324-328-338-344-345-345-349-351-353-355-359-361-362-370-378-380-381-386-399-403-403-411-413-419-423-441-443-443-453-457-462-462-466-474-485-492-499-500-501-529-530-532-536-540-542-558-561-564-568-571-576-583-588-600-602-607-608-608-611-616-617-625-630-633-636-639-640-642-648-658-664-666-692-700-701-705-714-724-734-737-738-740-741-742-745-752-759-762-764-766-771-791-792-795-796-796-805-805-807-817-818-824-825-826-829-852-853-864-866-870-871-876-882-883-884-900-900-901-904-914-917-917-920-920-921-922-923-923-923-924-931-939-944-945-952-953-954-955-971-979-979-982-982-985-989-992-995-996-1001-1006-1006-1007-1008-1009-1010-1014-1024-1035-1037-1048-1050-1058-1059-1060-1067-1083-1089-1102-1103-1105-1112-1122-1123-1129-1143-1144-1146-1148-1151-1151-1152-1152-1162-1163-1169-1169-1170-1175-1176-1177-1178-1178-1182-1183-1184-1185-1185-1196-1197-1198-1198-1199-1203-1204-1205-1216-1232-1234-1262-1263-1264-1265-1268-1270-1274-1276-1278-1279-1280-1284-1285-1286-1287-1291-1293-1294-1295-1306-1307-1310-1315-1317-1342-1343-1352-1366-1369-1371-1382-1388-1393-1393-1394-1396-1396-1400-1402-1405-1415-1417-1419-1425-1426-1427-1431-1440-1451-1452-1453-1454-1456-1458-1458-1474-1475-1483-1520-1521-1552-1569-1581-1591-1600-1601-1617-1631-1647-1655-1656-1665-1666-1698-1698-1704-1707-1709-1722-1723-1726-1727-1747-1753-1754-1755-1757-1776-1777-1778-1778-1795-1805-1806-1813-1814-1822-1831-1848-1853-1854-1859-1862-1878-1879-1884-1896-1897-1901-1905-1907-1908-1909-1909-1910-1915-1925-1930-1936-1941-1941-1942-1945-1991-1993-1996-2005-2006-2007-2009-2022-2027-2028-2028-2038-2042-2046-2048-2054-2060-2067-2068-2069-2070-2071-2071-2074-2076-2076-2077-2078-2079-2079-2080-2080-2086-2088-2096-2097-2109-2110-2119-2120-2125-2125-2134-2134-2134-2138-2140-2140-2142-2146-2167-2174-2174-2188-2196-2196-2197-2197-2199-2203-2205-2218-2220-2230-2231-2232-2245-2248-2249-2252-2257-2272-2272-2273-2281-2286-2300-2305-2307-2317-2319-2320-2328-2331-2332-2347-2350-2351-2363-2375-2378-2381-2382-2394-2400-2414-2421-2421-2421-2456-2459-2465-2468-2468-2473-2479-2480-2492-2495-2500-2501-2501-2502-2502-2503-2506-2514-2515-2519-2525-2539-2540-2548-2549-2550-2550-2551-2560-2570-2571-2571-2572-2576-2577-2578-2589-2592-2595-2596-2607-2608-2618-2628-2637-2638-2641-2646-2647-2688-2693-2703-2707-2709-2719-2720-2729-2733-2734-2737-2738"),
                new WordAttribute("Common English sentences for Chinese", "n",
                        "9-36-48-54-54-58-58-69-82-96-126-163-164-166-169-176-208-217-220-226-240-243-285-286-287-313-317-319-329-330-330-331-331-333-337-340-341-357-372-380-386-390-397-399-449-456-467-475-479-500-513-516-521-522-522-531-533-543-556-559-572-574-575-577-596-597-600-613-619-619-621-623-677-681-693-693-694-697-701-704-718-720-728-805-809-814-825-826-827-831-880-896-903-909-913-918-950-960-961-962-963-975-980-981-985-1004-1021-1040-1046-1082-1103-1123-1136-1138-1148-1149-1151-1168-1184-1187-1198-1206-1207-1209-1210-1216-1240-1251-1257-1288-1295-1298-1302-1324-1333-1347-1353-1360-1361-1362-1364-1365-1370-1375-1382-1397-1402-1403-1404-1408-1426-1427-1430-1443-1473-1489-1490-1492-1518-1525-1541-1549-1563-1566-1574-1594-1595-1595-1597-1598-1599-1600-1615-1640-1641-1649-1649-1662-1668-1693-1702-1717-1741-1742-1753-1764-1780-1796-1843-1845-1848-1859-1868-1869-1871-1874-1900-1901-1950-1951-1952-1963-1975-1975-1981-1981-1987-2000-2006-2008-2020-2038-2043-2078-2117-2135-2136-2155-2167-2209-2210-2210-2253-2259-2268-2290-2299-2302-2305-2306-2307-2321-2336-2377-2396-2399-2403-2404-2405-2408-2409-2412-2429-2445-2451-2457-2458-2465-2474-2476-2481-2504-2506-2519-2540-2576-2597-2616-2621-2626-2627-2629-2630-2630-2632-2633-2637-2652-2665-2692-2704-2710-2710-2714-2714-2725-2738-2752")
        };

        // The first row whose language and kind both match wins. The language is read again on
        // each pass, so a full miss builds the app table once per row.
        for (WordAttribute object : objects) {
            String appCode = getLanguage();
            String wordKind = word;
            if (appCode.equals(object.appCode) && wordKind.equals(object.wordKind)) {
                return object.data;
            }
        }

        // Null comes back both when no row matches and when the matching row stores null, as the
        // second British grammar app and the Chinese verb row do. Callers can't distinguish the
        // two.
        return null;
    }

    /**
     * Plain holder for one lookup row. The fields are public and mutable, and the constructor
     * stores its third argument in data.
     */
    static class WordAttribute {

        public WordAttribute(String appCode, String wordKind, String list) {
            this.appCode = appCode;
            this.wordKind = wordKind;
            this.data = list;
        }

        public String appCode;
        public String wordKind;
        public String data;
    }

    /**
     * True only in series 1, tested with the literal code 1, which equals SERIES_1_SM.
     */
    public static boolean checkIfAppHasTagTopic(Context context) {
        if (quickCheckSeries(context, 1)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the main screen title from the series, adding a " PRO*" marker when
     * BillingChecker.isPro reports a purchase. Series 1, 3 and 4 each have one fixed pair of
     * titles.
     */
    public static String getMainActivityAppTittle(Context context) {
        String title = "";
        switch (defineSeriesCode(context)) {
            case SERIES_1_SM: {
                title = BillingChecker.isPro(context) ? "SENTENCE MASTER PRO*" : "SENTENCE MASTER";
            }
            break;

            case SERIES_3_GK:
                title = BillingChecker.isPro(context) ? "SENTENCE BOOK PRO*" : "SENTENCE BOOK";
                break;

            case SERIES_4_DP:
                title = BillingChecker.isPro(context) ? "PRACTICE PRO*" : "PRACTICE";
                break;

            // Series 2 chooses the title by language name. The four word-list apps, the idiom app
            // and the phrasal-verb app get their own titles, and any other name falls to the
            // default sentence title.
            case SERIES_2_WIP:
                switch (getLanguage()) {
                    case "french 5000 words": {
                        title = BillingChecker.isPro(context) ? "FRENCH WORDS MASTER PRO*" : "FRENCH MASTER WORDS";
                        break;
                    }
                    case "korean 3000 words": {
                        title = BillingChecker.isPro(context) ? "KOREAN WORDS MASTER PRO*" : "KOREAN WORDS MASTER";
                        break;
                    }
                    case "german 4000 words": {
                        title = BillingChecker.isPro(context) ? "GERMAN WORDS MASTER PRO*" : "GERMAN WORDS MASTER";
                        break;
                    }
                    case "spanish 5000 words": {
                        title = BillingChecker.isPro(context) ? "SPANISH WORDS MASTER PRO*" : "SPANISH WORDS MASTER";
                        break;
                    }
                    case "english idioms":{
                        title = BillingChecker.isPro(context) ? "ENGLISH IDIOM MASTER PRO*" : "ENGLISH IDIOM MASTER";
                        break;
                    }
                    case "english phrasal verbs":{
                        title = BillingChecker.isPro(context) ? "PHRASAL VERB MASTER PRO*" : "PHRASAL VERB MASTER";
                        break;
                    }

                    default:
                        title = BillingChecker.isPro(context) ? "SENTENCE MASTER PRO*" : "SENTENCE MASTER";
                }
                break;


            // Any other series code, including 0, leaves the title as the empty string it started
            // with.
            default:
                break;
        }

        return title;
    }

    /**
     * Returns true on the first name equal to the current language. "Any app" entries are skipped,
     * so an array holding only "Any app" gives false here, unlike the single-name checks that
     * treat it as matching everything.
     */
    public static boolean quickCheckApps(Context context, String[] appNames) {
        for (String appName : appNames) {
            if (appName.equals("Any app")) {
                continue;
            }

            boolean check = quickCheckApp(context, appName);
            if (check) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact, case-sensitive comparison with the current language name, so "English" wouldn't match
     * "english".
     */
    public static boolean quickCheckApp(Context context, String appName) {
        boolean check = getLanguage().equals(appName);
        return check;
    }

    /**
     * @param seriesCode is the main indicator that we call this function to check<br>
     * @param appNames   the apps to match; entries equal to "Any app" are skipped.
     */

    public static boolean quickCheckSeriesAndApps(Context context, int[] seriesCode, String[] appNames) {
        // The series test comes first and its result decides alone when it fails. The app names
        // are tested only for a matching series.
        if (!quickCheckSeries(context, seriesCode)) {
            return false;
        }

        boolean check = quickCheckApps(context, appNames);
        if (!check) {
            return false;
        }


        return true;
    }

    /**
     * @param seriesCode      is the main indicator that we call this function to check; ALL_SERIES skips it, a code of several digits matches any of its digits<br>
     * @param appNameIndicate the app to match; "Any app" matches every app.
     * @param jsonFileName    is a flexible, optional indicator that we can choose to filter. Pass 'null' to avoid usage.
     */
    public static boolean quickCheckSeriesAndAppAndJsonData(Context context, int seriesCode, String appNameIndicate, String jsonFileName) {
        // Series test. A code with more than one digit is split with split(""), which yields one
        // string per digit, and any digit may match. For example, 13 becomes "1" and "3" and
        // passes in series 1 or 3. A one-digit code is compared directly.
        if (seriesCode != ALL_SERIES) {
            String code = String.valueOf(seriesCode);
            if (code.length() > 1) {
                String[] seriesArray = String.valueOf(seriesCode).split("");
                if (!quickCheckSeries(context, seriesArray)) {
                    return false;
                }
            } else {
                if (!quickCheckSeries(context, seriesCode)) {
                    return false;
                }
            }
        }

        if (appNameIndicate.equals("Any app")) {
        } else {
            if (!quickCheckApp(context, appNameIndicate)) {
                return false;
            }
        }

        // With a file filter, a missing model gives false instead of a crash. The model is looked
        // up twice, and each lookup builds the table again.
        if (jsonFileName != null && (getDataModal(context) == null || !getDataModal(context).firstJsonFileName.equals(jsonFileName))) {
            return false;
        }

        return true;
    }

    /**
     * In this overload, series codes are compared as whole values, any one of which may match,
     * with no digit splitting, and ALL_SERIES is not a wildcard. "Any app" still skips the name
     * test.
     */
    public static boolean quickCheckSeriesAndAppAndJsonData(Context context, int[] seriesArray, String appNameIndicate, String jsonFileName) {
        if (!quickCheckSeries(context, seriesArray)) {
            return false;
        }

        if (!appNameIndicate.equals("Any app") && !quickCheckApp(context, appNameIndicate)) {
            return false;
        }

        // The file name is compared with the model read through the context, so the developer fake
        // app code can change which file is checked while the name test still uses the real
        // language.
        if (jsonFileName != null) {
            return getDataModal(context).firstJsonFileName.equals(jsonFileName);
        }

        return true;
    }

    /**
     * Exact comparison with defineSeriesCode, so the developer fake series setting is honoured by
     * every series check built on this.
     */
    public static boolean quickCheckSeries(Context context, int seriesCode) {
        int code = defineSeriesCode(context);
        return code == seriesCode;
    }

    /**
     * Any matching element gives true. An empty array gives false.
     */
    public static boolean quickCheckSeries(Context context, int[] seriesArray) {
        for (int seriesCode : seriesArray) {
            boolean checkPassed = quickCheckSeries(context, seriesCode);
            if (checkPassed) {
                return true;
            }
        }

        return false;
    }

    /**
     * Used for the one-digit strings produced by the split above. A string that isn't a plain
     * integer makes Integer.parseInt throw NumberFormatException.
     */
    public static boolean quickCheckSeries(Context context, String seriesCode) {
        return quickCheckSeries(context, Integer.parseInt(seriesCode));
    }

    /**
     * True on the first string whose parsed value equals the series code. An empty array gives
     * false.
     */
    public static boolean quickCheckSeries(Context context, String[] seriesArray) {
        for (String seriesCode : seriesArray) {
            boolean checkPassed = quickCheckSeries(context, seriesCode);
            if (checkPassed) {
                return true;
            }
        }

        return false;
    }

    /**
     * Version number of the main expansion file for the current series and app.
     */
    static int getMainVersionExpansionFileNumber(Context context) {
        // The returned number is chosen first by series, then by language name within series 1, 2,
        // 3 and 4. Series 1 and 2 share one table. Any other series returns 200.
        int seriesCode = defineSeriesCode(context);
        switch (seriesCode) {
            case SERIES_1_SM:
            case SERIES_2_WIP: {
                switch (getLanguage()) {
                    case "chinese (unused)":
                    case "chinese":
                    case "french":
                    {
                        return 2;
                    }
                    case "russian":
                    case "finnish":
                    case "german":
                        return 3;
                    case "spanish":
                    case "esperanto":
                        return 4;
                    case "german 4000 words":
                    case "french 5000 words":
                    case "spanish 5000 words":{
                        return 41;
                    }
                    case "danish":{
                        return 8;
                    }
                    case "indonesian":{
                        return 9;
                    }
                    case "japanese": {
                        return 60;
                    }
                    case "english":{
                        return 72;
                    }
                    case "thai":
                        return 12;
                    // Series 1 and 2 names not listed above take apkExtensionVersion from the
                    // model read through the context, or 2 when no model matches.
                    default: {
                        AppDataModel obj = getDataModal(context);
                        if (obj != null) {
                            return obj.apkExtensionVersion;
                        }
                        return 2;
                    }
                }
            }
            // In series 3, only "english" outside fake-series mode gets 5. "english" inside that
            // mode, "dutch" and every other name get 2.
            case SERIES_3_GK: {
                switch (getLanguage()) {
                    case "english":
                        if (DevModeHelper.isOnOtherMode(context, "enable fake series")) {
                            return 2;
                        } else {
                            return 5;
                        }
                    case "dutch": {
                        return 2;
                    }
                }
                return 2;
            }
            // In series 4, "english" gets 12 unless fake-series mode is on, in which case it gets
            // 2. "dutch" also gets 2, and every other name gets 1.
            case SERIES_4_DP:
                switch (getLanguage()) {
                    case "english":
                        if (DevModeHelper.isOnOtherMode(context, "enable fake series")) {
                            return 2;
                        } else {
                            return 12;
                        }
                    case "dutch": {
                        return 2;
                    }
                }
                return 1;
            default: {
                return 200;
            }
        }
    }

    /**
     * The plural noun shown for an item: "idioms" and "phrasal verbs" for the two English apps,
     * "words" for the four word-list apps, and "sentences" for all others.
     */
    public static String getUnitName() {
        switch (getLanguage()) {
            case "english idioms":
                return "idioms";
            case "english phrasal verbs":
                return "phrasal verbs";

            case "french 5000 words":
            case "german 4000 words":
            case "korean 3000 words":
            case "spanish 5000 words":
                return "words";
        }

        return "sentences";
    }

    /**
     * Chinese-family apps get the fixed label "Hanzi sentence". Every other app gets a label built
     * from its language name.
     */
    public static String getMainContentName1(Context context) {
        switch (getLanguage()) {
            case "chinese":
            case "Cantonese Sentences In Use":
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                return "Hanzi sentence";
        }
        // replaceAll is case-sensitive and treats its first argument as a regular expression.
        // These literals have no special characters, so every lowercase "sentence" and "master"
        // and every digit 2 is removed. For example, "Korean sentence master 2" becomes "Korean"
        // after the removals and trim, and the returned label is "Korean sentence ", with a
        // trailing space.
        String appName = StringUtils.uppercaseFirstLetterAndIgnoreTheRest(getLanguage()).replaceAll("sentence", "").replaceAll("master", "").replaceAll("2", "").trim();
        return appName + " sentence ";
    }

    /**
     * Vocabulary and idiom apps default to alphabetical ordering and everything else to the
     * sentence-structure topic. Each named app is checked by name and, for "New app", by its first
     * JSON file, so adding a data set needs both lines.
     */
    public static String getDefaultValueForTopicIdentifier(Context context) {
        String value = "Common sentence structure";
        if (quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Common Word Master",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_english4000EssentialWords1)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Essential Words for IELTS",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_englishBarronIELTS)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Essential Words for IELTS/TOEIC",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_englishEssentialWordsForTOEIC)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"english idioms", JSON_FILE_NAME_data_CommonEnglishIdioms)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app", JSON_FILE_NAME_data_CommonEnglishIdioms)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Business English Phrasal Verbs",JSON_FILE_NAME_englishPhrasalVerbsForBusiness)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app", JSON_FILE_NAME_englishPhrasalVerbsForBusiness)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Phrases and Words for Business",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_iKnowEnglishCourse)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English 1000 Basic Words for Beginner",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_1000BasicEnglishWords)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English 2000 Core Words for Beginner",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_2000CoreEnglishWords)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Oxford 3000 Core Words in English",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_3000EnglishWords)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Common Idioms With Picture",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_wetHenIdiom)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Easy English 1",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_Easy_English_1)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Barrons TOEFL iBT Campus Vocabulary",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_BarronsTOEFLiBTCampus)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Cambridge Vocabulary for IELTS Advanced",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_CambridgeVocabForIELTSAdvance)


                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"VOA Special English Words",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_VOASpecialEnglishWords1500)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Common Errors from Longman",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_LongmanCommonError)

        ){
            // Set only when at least one pair above matched. Evaluation stops at the first true
            // term, so apps near the top of the chain build fewer tables.
            value = "Alphabetical order";
        }

        return value;
    }

    /**
     * Passes the answer straight through from QuestionKindHelper, with nothing decided here.
     */
    public static String getDefaultQuestionKind() {
        return QuestionKindHelper.getDefaultQuestionKind();
    }

    /**
     * Prompt for choosing a meaning. Phrasal-verb, idiom and word-list apps name their unit, and
     * every other app gets the sentence-translation prompt. The text starts with a newline.
     */
    static String getSelectMeaningQuestionText() {
        switch (getLanguage()) {
            case "english phrasal verbs":
                return "\nWhich is the correct meaning \nof the above phrasal verb.";
            case "english idioms":
                return "\nWhich is the correct meaning \nof the above idiom.";
            case "korean 3000 words":
            case "french 5000 words":
            case "german 4000 words":
            case "spanish 5000 words":
                return "\nWhich is the correct meaning \nof the above word.";
        }

        return "\nWhich is the correct English translation \nof the above sentence.";
    }

    /**
     * Counterpart of getSelectMeaningQuestionText for choosing an item from its meaning, with the
     * same grouping of language names and the same leading newline.
     */
    static String getSelectQuestionText() {
        switch (getLanguage()) {
            case "english phrasal verbs":
                return "\nSelect the correct phrasal verb which have the above meaning.";
            case "english idioms":{
                return "\nSelect the correct idiom which have the above meaning.";
            }
            case "korean 3000 words":
            case "french 5000 words":
            case "german 4000 words":
            case "spanish 5000 words":
                return "\nSelect the correct word which have the above meaning.";
        }

        return "\nSelect the correct sentence which have the above meaning.";
    }

    /**
     * Returns 0 for any arguments and never touches the ImageView.
     */
    public static int setLogo_Square(final Context context, ImageView imageView, boolean expectToBeSquare) {
        return 0;
    }

    /**
     * Instance method with the same chain of checks as getDefaultValueForTopicIdentifier, plus
     * English Sentence Master 3 and its "New app" data set. Both branches end in a plain return,
     * so a call produces no result beyond running the lookups.
     */
    void assadvas(Context context) {
        if (quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Sentence Master 3",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_English_Course_Jackson_Roger)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Common Word Master",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_english4000EssentialWords1)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Essential Words for IELTS",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_englishBarronIELTS)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Essential Words for IELTS/TOEIC",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_englishEssentialWordsForTOEIC)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"english idioms", JSON_FILE_NAME_data_CommonEnglishIdioms)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app", JSON_FILE_NAME_data_CommonEnglishIdioms)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Business English Phrasal Verbs",JSON_FILE_NAME_englishPhrasalVerbsForBusiness)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app", JSON_FILE_NAME_englishPhrasalVerbsForBusiness)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Phrases and Words for Business",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_iKnowEnglishCourse)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English 1000 Basic Words for Beginner",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_1000BasicEnglishWords)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English 2000 Core Words for Beginner",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_2000CoreEnglishWords)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Oxford 3000 Core Words in English",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_3000EnglishWords)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Common Idioms With Picture",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_wetHenIdiom)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Easy English 1",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_Easy_English_1)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Barrons TOEFL iBT Campus Vocabulary",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_BarronsTOEFLiBTCampus)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"Cambridge Vocabulary for IELTS Advanced",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_CambridgeVocabForIELTSAdvance)


                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"VOA Special English Words",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_VOASpecialEnglishWords1500)

                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"English Common Errors from Longman",null)
                || quickCheckSeriesAndAppAndJsonData(context,ALL_SERIES,"New app",JSON_FILE_NAME_LongmanCommonError)

        ){
            return;
        }
    }
}
