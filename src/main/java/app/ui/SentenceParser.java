/*
 * Turns one row of a study deck into a Sentence, where the row is a String[] of columns, a
 * JSONObject, or both. Each parseInfo method knows its own column layout: it strips simple HTML
 * tags and the "[sound:...]" and "<img src=...>" wrappers, then fills the sentence text, word,
 * meaning, playlist text, topic, sound and image fields. getRealFileName maps media names back to
 * asset keys and keeps the last loaded name map in static fields, so parsing rows of one nameTag
 * together avoids reloading. Many parsers then cut the learned phrase out of the sentence to make
 * a fill-in-the-blank text, and hand the finished Sentence to SpannableBuilder for the list text.
 * Static counters and tallies (sentenceCounter, topics, topicCounter, indexMap, currentHSK, noSen,
 * sen) are never reset in this class, so numbered sound names and topic grouping depend on call
 * order across every deck parsed in the process.
 */
package app.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import app.quiz.IdiomSentenceUtil;

import app.model.Sentence;
import app.model.SentencePhraseSplit;
import app.model.Vocab4000Info;
import app.model.GrammarInUseInfo;
import app.model.GrammarPackageInfo;
import app.model.SentenceSubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * All members are static, so every parse call reads and writes the same fields declared below and
 * nothing is kept per instance.
 */
public class SentenceParser {
    static int parseIndex;
    /**
     * Running count shared by every parser that builds numbered sound names or numbered debug
     * lines. It is only ever incremented, so the number a row gets depends on how many such rows
     * were parsed before it in the process, across all decks.
     */
    static int sentenceCounter;
    /**
     * Counts rows handled by the parseInfo14 method that have no simplified sample sentence. It is
     * incremented inside a log argument, so it advances on every such row whether or not the log
     * prints.
     */
    public static int noSen;
    public static String savedSentence;
    /**
     * Asset-name map of the deck last loaded by getRealFileName. Its keys are the asset names
     * returned to callers, and its values are the media names as written in rows.
     */
    private static Map<String, String> map;
    /**
     * The nameTag whose JSON filled map. Every lookup compares against it to decide whether the
     * map must be read again.
     */
    private static String mapNameTag;
    /**
     * Maps each topic label to a row count, for the sorted topic log written by several parsers.
     * All of them share it, so counts from different decks add together when more than one deck is
     * parsed.
     */
    static HashMap<String, Integer> topics = new HashMap<>();
    /**
     * Total number of rows added to topics. The logs print it next to the sum of the map's counts;
     * the two match because each put in this class is followed by exactly one increment.
     */
    static int topicCounter = 0;
    static int levelCount = 0;
    /**
     * Maps each phrase to how often parseInfo10_englishPV has seen it. Being a TreeMap, the logged
     * listing shows phrases in natural String order.
     */
    static TreeMap<String, Integer> indexMap = new TreeMap<>();
    /**
     * Counterpart of noSen: counts rows of the parseInfo14 method that do have a simplified sample
     * sentence.
     */
    public static int sen = 0;
    static String list = "";
    static HashSet<Integer> set = new HashSet<>();

    /**
     * Maps a media name as it appears in a row to the key of the asset-name map whose value equals
     * it. The map is read from "<nameTag>.json" on the first call, and read again whenever a later
     * call passes a different nameTag. Returns null when no value matches, and also when
     * fileNameFromOut is null.
     */
    private static String getRealFileName(Context context, String fileNameFromOut, String nameTag) {
        // Loading is lazy and is repeated only when the nameTag differs from the loaded one.
        if (map == null || (nameTag != null && !nameTag.equals(mapNameTag))) {
            // The asset read is "<nameTag>.json", so nameTag "deckA" loads "deckA.json" and turns
            // it into the map in two steps.
            String json = JsonLoader.loadJSONFromAsset(context, nameTag + ".json");
            map = JsonLoader.parseJsonStringToMap(JsonLoader.parseJson(json));
            // Set only after both loading steps return. A load that throws leaves map and
            // mapNameTag describing the previous deck, and the next call tries again.
            mapNameTag = nameTag;
        }

        // Reverse lookup by value: a linear scan of every entry on each call. Parsing n rows
        // against a map of m entries costs about n times m comparisons. When two keys share a
        // value, the key returned is the first one in the map's iteration order.
        for (String key : map.keySet()) {
            if (map.get(key).equals(fileNameFromOut)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Reads a row with the word in column 0, the word sound in 2, the sentence sound in 4, the
     * English explanation in 5 and the sentence in 6, putting the word data into a new
     * Vocab4000Info. These sound names are not mapped through getRealFileName. The column reads
     * sit outside any catch, so a row with fewer than 7 columns throws to the caller.
     */
    public static Sentence parseInfo(String[] arr) {
        Sentence sentence = new Sentence();
        boolean isNumber = false;
        try {
            // rows whose first field parses as a number are skipped
            NumberUtils.isInteger(Float.parseFloat(arr[0].replaceAll("_", "")));
            isNumber = true;
        } catch (Exception e) {

        }
        if (isNumber) {
            return null;
        }
        sentence.sentenceContent = arr[6];
        Vocab4000Info vocab4000Info = new Vocab4000Info();
        sentence.subDataFor4000Series = vocab4000Info;

        vocab4000Info.word = arr[0];
        vocab4000Info.wordExplanationInEnglish = arr[5];

        // Removing "[", "]", "sound:" and ".mp3" turns "[sound:cat.mp3]" into "cat". The same
        // chain below drops the extension from the word sound as well.
        sentence.sound = arr[4].replace("[", "").replace("]", "").replace("sound:", "").replace(".mp3", "");
        sentence.subDataFor4000Series.wordSound = arr[2].replace("[", "").replace("]", "").replace("sound:", "").replace(".mp3", "");
        return sentence;
    }

    /**
     * Builds a phrase entry from column 0 (the sentence, with div, b and i tags removed), 1 (the
     * phrase), 2 (its meaning) and 4 (the sentence sound). The first word left after removing
     * prepositions and the placeholders "someone" and "something" becomes both mainWord and topic,
     * so entries group by that word. Any exception is printed and the partly filled sentence is
     * returned. Because sentence is assigned first, the result is null only if the constructor
     * itself throws.
     */
    public static Sentence parseInfo10_englishPV(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            sentence.subDataInGeneral.word = arr[1];
            sentence.subDataInGeneral.wordMeaning = arr[2];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + ":<br>" + sentence.subDataInGeneral.wordMeaning;
            String word = arr[1];
            ArrayList<String> s1 = ArrayUtils.arrayAsList(word.split(" "));
            // removeAll drops every occurrence of each listed preposition. remove on the next two
            // lines drops only the first "someone" and the first "something".
            s1.removeAll(GrammarWordLists.prepArray(context, false));
            s1.remove("someone");
            s1.remove("something");
            // Example: "bring something back" loses "something"; if "back" is in the preposition
            // list, only "bring" remains and becomes the topic. If every word is removed, get(0)
            // throws IndexOutOfBoundsException, and the catch returns the sentence without topic,
            // sound or highlight.
            sentence.subDataInGeneral.mainWord = s1.get(0);
            sentence.topic = sentence.subDataInGeneral.mainWord;

            // Counts sightings of each phrase across all calls; the first sighting stores 1.
            if (indexMap.containsKey(word)) {
                indexMap.put(word, indexMap.get(word) + 1);
            } else {
                indexMap.put(word, 1);
            }
            // Rebuilds the full "phrase-count," listing on every row, so the cost grows with the
            // number of distinct phrases. After "give up" twice and "go on" once it reads "give
            // up-2,go on-1,".
            String s2 = "";
            for (String k : indexMap.keySet()) {
                s2 += String.format("%s-%s,", k, indexMap.get(k));
            }
            DebugLog.d("parseData", String.format("original:%s\nmain word:%s\nstring:%s", arr[1], word, s2));
            // Unlike parseInfo, ".mp3" is kept here. The cleaned and trimmed name is translated to
            // an asset key, and when nothing matches, sound stays null.
            sentence.sound = getRealFileName(context, arr[4].replace("[", "").replace("]", "").replace("sound:", "").trim(), nameTag);

            if (sentence.subDataInGeneral.word.contains("do something up")) {
                DebugLog.d("", "");
            }

            // The phrase is cut out only when the Sentence accepts itself for the select-character
            // quiz. stringToBeSplited is kept as the phrase found in the sentence, and arr[0] +
            // "_____" + arr[1] forms the quiz text. A split of {"I ", " smoking"} gives "I _____
            // smoking"; a one-element split keeps only the text before the blank. The same block
            // recurs in most parsers below.
            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            // Runs last, after every field it could read has been set, including the quiz text.
            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds an irregular-verb entry. Column 4 holds the three forms joined by "-", columns 8 to
     * 10 one example per form, 0 the word, 2 the meaning, 5 the sound and 7 an image tag. The
     * first example becomes sentenceContent and the other two go to sentenceContent2 and
     * sentenceContent3. The highlight span covers the whole first example rather than a single
     * word.
     */
    public static Sentence parseInfo11(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            // s1: Irregular Verb 3
            sentence = new Sentence();
            sentence.subDataInGeneral = new SentenceSubData();

            sentence.subDataInGeneral.specific_irregular3Verbs = arr[4]
                    .replace("*", "")
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            sentence.subDataInGeneral.irregularExampleSentenceV1 = arr[8];
            sentence.subDataInGeneral.irregularExampleSentenceV2 = arr[9];
            sentence.subDataInGeneral.irregularExampleSentenceV3 = arr[10];

            sentence.subDataInGeneral.word = arr[0];

            // Example: "go - went - gone" splits into three parts, trimmed to "go", "went" and
            // "gone", then shuffled. words therefore holds the forms in a new random order on each
            // parse.
            String[] split1 = sentence.subDataInGeneral.specific_irregular3Verbs.split("-");
            ArrayList<String> s = new ArrayList<>();
            for (String s1 : split1) {
                s.add(s1.trim().replace("*", ""));
            }
            Collections.shuffle(s);
            sentence.subDataInGeneral.words = ArrayUtils.listAsArray(s);

            // Each <div> opens a new line, so "<div>a</div><div>b</div>" becomes "\na\nb".
            sentence.subDataInGeneral.wordMeaning = arr[2].replaceAll("<div>", "\n").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;

            sentence.sentenceContent = sentence.subDataInGeneral.irregularExampleSentenceV1;
            sentence.sentenceContent2 = sentence.subDataInGeneral.irregularExampleSentenceV2;
            sentence.sentenceContent3 = sentence.subDataInGeneral.irregularExampleSentenceV3;

            String s2 = arr[5].replace("[", "").replace("]", "").replace("sound:", "").trim();
            // Strips the image wrapper with either closing: "<img src="cat.jpg" />" and "<img
            // src="cat.jpg">" both leave "cat.jpg". The same chain is used by the parsers below.
            String img = arr[7].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            sentence.sound = getRealFileName(context, s2, nameTag);
            String realImgName = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realImgName;


            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }
            SpannableString spannableString = new SpannableString(sentence.sentenceContent);
            // quickCheckSeries(context, 1) decides the span. True colours the whole sentence with
            // the theme's highlight colour; false applies the "change text size" effect with
            // arguments -1 and 1.5f instead.
            Object span = AppInfo.quickCheckSeries(context, 1)
                    ? new ForegroundColorSpan(context.getResources().getColor(ThemeHelper.getColorHighlightOfLearningWordInSentenceList(context)))
                    : TextEffectFactory.getEffect("change text size", -1, 1.5f);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either
            // end of the sentence.
            spannableString.setSpan(span, 0, sentence.sentenceContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sentence.textHasWordHighlightedToShowOnList = spannableString;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a grammar question from columns 2 to 7: main topic, topic, subtopic, requirement, the
     * question JSON and, when present, its options. QuestionKindResolver turns the question text
     * into the main sentence and fills more fields of the GrammarInUseInfo. An exception is
     * printed and the sentence built so far is returned, which is not null.
     */
    public static Sentence parseInfo12(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            // s1: Grammar in use
            sentence = new Sentence();
            // Column 6 is treated as optional here, so a row of 6 columns passes null to
            // customEditForMainSentenceText.
            String s1 = arr.length > 6 ? arr[6] : null;
            sentence = new Sentence(context, QuestionKindResolver.customEditForMainSentenceText(s1), null, null, -1, -1.0, -1.0);

            sentence.subDataForGrammarInUsePackage = new GrammarInUseInfo();
            sentence.subDataForGrammarInUsePackage.options = arr.length > 7 ? arr[7] : null;
            sentence.subDataForGrammarInUsePackage.originalQuestionInJson = arr[6];
            sentence.subDataForGrammarInUsePackage.mainTopic = arr[2];
            sentence.subDataForGrammarInUsePackage.topic = arr[3];
            sentence.subDataForGrammarInUsePackage.subTopic = arr[4];
            // Italic tags become single quotes, so "use <i>but</i>" reads "use 'but'".
            sentence.subDataForGrammarInUsePackage.requirement = arr[5].replaceAll("<i>", "'").replaceAll("</i>", "'");
            QuestionKindResolver.parseOtherInfo(sentence.subDataForGrammarInUsePackage);
            // Only rows whose topic equals "Conjunctions and prepositions" exactly are kept.
            // equals is case-sensitive, so any other spelling or topic ends with a null result.
            if (sentence.subDataForGrammarInUsePackage.topic.equals("Conjunctions and prepositions")) {
                if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                    SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                    sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                    sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                            sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
                }

                // The colour span covers the whole sentence, the same as the colour branch of
                // parseInfo11.
                SpannableString spannableString = new SpannableString(sentence.sentenceContent);
                int mColor = context.getResources().getColor(ThemeHelper.getColorHighlightOfLearningWordInSentenceList(context));
                spannableString.setSpan(new ForegroundColorSpan(mColor), 0, sentence.sentenceContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sentence.textHasWordHighlightedToShowOnList = spannableString;
            } else {
                sentence = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a dialogue line. Column 0 is the sentence, 1 its translation, stored in
     * sentenceContent2, and 2 a sound name that also carries the lesson number used for lessonID
     * and the topic "Lesson N".
     */
    public static Sentence parseInfo13(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0].trim();
            // Keeps only the text after the full-width colon, so "A：Hello" gives "Hello". A colon
            // at the very end leaves split with one element, and index 1 then throws into the
            // catch.
            if (sentence.sentenceContent.contains("：")) {
                sentence.sentenceContent = sentence.sentenceContent.split("：")[1].trim();
            }
            sentence.sentenceContent2 = arr[1];
            String s2 = arr[2].replace("[", "").replace("]", "").replace("sound:", "");
            // The third "-"-separated part, with every "a" removed, must be an integer. For
            // "abc-01-7a" the parts are "abc", "01" and "7a", giving 7 and the topic "Lesson 7". A
            // name with fewer parts or other letters throws here, before sound, lessonID and topic
            // are set.
            int lessonNum = Integer.parseInt(s2.split("-")[2].replace("a", ""));
            sentence.sound = getRealFileName(context, s2, nameTag);

            sentence.lessonID = lessonNum;
            sentence.topic = "Lesson " + lessonNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a vocabulary entry from up to 18 columns plus the note's JSON. Each optional column
     * is read only when arr is long enough, so short rows leave those fields null. Columns 1 to 6
     * describe the word and 10 to 16 a sample sentence. Each display field prefers the sample
     * sentence and falls back to the word when the sample column is absent.
     */
    public static Sentence parseInfo14_HSK16(Context context, JSONObject jsonBilangual, String[] arr, int i, String nameTag) {
        Sentence sentence = null;
        DebugLog.d("TOPI*", "i: " + i);
        try {
            // s1: Chinese HSK 16
            sentence = new Sentence();
            sentence.subDataInGeneral = new SentenceSubData();
            if (arr.length > 1) {
                sentence.subDataInGeneral.chineseWord_simplified = arr[1].trim();
            }
            if (arr.length > 2) {
                sentence.subDataInGeneral.chineseWord_traditional = arr[2].trim();
            }
            if (arr.length > 3) {
                sentence.subDataInGeneral.chineseWord_hanzi = arr[3].trim();
            }
            if (arr.length > 4) {
                sentence.subDataInGeneral.chineseWord_hanzi2 = arr[4].trim();
            }
            if (arr.length > 5) {
                sentence.subDataInGeneral.chineseWord_englishMeaning = arr[5].trim();
            }
            if (arr.length > 6) {
                sentence.subDataInGeneral.wordKind = arr[6];
            }


            sentence.subDataInGeneral.wordPronunciation = sentence.subDataInGeneral.chineseWord_hanzi;
            sentence.subDataInGeneral.wordMeaning = sentence.subDataInGeneral.chineseWord_englishMeaning;
            // The playlist text reads "simplified(traditional) - hanzi: englishMeaning", built
            // from the word columns only.
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = sentence.subDataInGeneral.chineseWord_simplified
                    + "(" + sentence.subDataInGeneral.chineseWord_traditional + ") - " + sentence.subDataInGeneral.chineseWord_hanzi
                    + ": " + sentence.subDataInGeneral.chineseWord_englishMeaning;
            if (arr.length > 7) {
                String sound = arr[7].replace("[", "").replace("]", "").replace("sound:", "");
                String file = getRealFileName(context, sound, nameTag);
                sentence.subDataInGeneral.wordSound = file;
            }
            if (arr.length > 10) {
                sentence.subDataInGeneral.chineseSampleSentence_simplified = arr[10].trim();
            }
            if (arr.length > 11) {
                sentence.subDataInGeneral.chineseSampleSentence_traditional = arr[11].trim();
            }
            if (arr.length > 12) {
                sentence.subDataInGeneral.chineseSampleSentence_simplified_blank = arr[12].trim();
            }
            if (arr.length > 13) {
                sentence.subDataInGeneral.chineseSampleSentence_traditional_blank = arr[13].trim();
            }
            if (arr.length > 14) {
                sentence.subDataInGeneral.chineseSampleSentence_hanzi = arr[14].trim();
            }
            if (arr.length > 15) {
                sentence.subDataInGeneral.chineseSampleSentence_hanzi2 = arr[15].trim();
            }
            if (arr.length > 16) {
                sentence.subDataInGeneral.chineseSampleSentence_englishMeaning = arr[16].trim();
            }

            sentence.sentenceContent = sentence.subDataInGeneral.chineseSampleSentence_simplified != null ?
                    sentence.subDataInGeneral.chineseSampleSentence_simplified :
                    sentence.subDataInGeneral.chineseWord_simplified;
            sentence.sentenceContent3 = sentence.subDataInGeneral.chineseSampleSentence_hanzi != null
                    ? sentence.subDataInGeneral.chineseSampleSentence_hanzi
                    : sentence.subDataInGeneral.chineseWord_hanzi;
            sentence.sentenceContent2 = sentence.subDataInGeneral.chineseSampleSentence_englishMeaning != null ?
                    sentence.subDataInGeneral.chineseSampleSentence_englishMeaning
                    : sentence.subDataInGeneral.chineseWord_englishMeaning;
            // words holds the single simplified word, and word repeats it, before the list text is
            // built.
            sentence.subDataInGeneral.words = new String[]{sentence.subDataInGeneral.chineseWord_simplified};
            sentence.subDataInGeneral.word = sentence.subDataInGeneral.chineseWord_simplified;
            SpannableBuilder.createSpannable(context, sentence);
            sentence.subDataInGeneral.chineseTraditional = sentence.subDataInGeneral.chineseSampleSentence_simplified;
            sentence.subDataInGeneral.chineseTraditional = sentence.subDataInGeneral.chineseSampleSentence_traditional;
            // The prefix ++ runs while the log string is built, so on every row either noSen or
            // sen advances, depending on whether a simplified sample sentence exists.
            DebugLog.d("NOSEN", sentence.subDataInGeneral.chineseSampleSentence_simplified == null ? "nosen: " + ++noSen : "sen: " + ++sen);

            // sentenceIPA takes the sample sentence's hanzi field, trimmed, or the word's hanzi
            // field when the sample column is absent.
            if (sentence.subDataInGeneral.chineseSampleSentence_hanzi != null) {
                sentence.sentenceIPA = sentence.subDataInGeneral.chineseSampleSentence_hanzi.trim();
            } else {
                sentence.sentenceIPA = sentence.subDataInGeneral.chineseWord_hanzi;
                DebugLog.d("", "");
            }

            // The level text is the JSON "tags" value with " HSK " removed, then trimmed.
            // getString throws JSONException when the key is missing, and the row then keeps no
            // topic or sound.
            String hskLevel = jsonBilangual.getString("tags").replace(" HSK ", "").trim();
            sentence.subDataInGeneral.hskLevel = hskLevel;
            // sfld must parse as an int. A non-numeric value throws NumberFormatException here,
            // and the row keeps no topic or sound.
            int sfld = Integer.parseInt(jsonBilangual.getString("sfld"));
            // Example: a level text "HSK3" loses "HSK" and parses to 3.
            int hskNum = Integer.parseInt(hskLevel.replaceAll("HSK", "").trim());
            // the first entry of a new HSK level goes into that level's first topic
            int topicIndex = 0;
            // currentHSK only rises, so levels arriving in ascending order each start at topic 1.
            // With currentHSK 2, a level-3 row gets topicIndex 0 and topic "HSK3-1". A later
            // level-3 row with i 25 gets 25 / 10 + 1 = 3 and topic "HSK3-3", so rows are grouped
            // by tens of i.
            if (hskNum > currentHSK) {
                currentHSK = hskNum;
            } else {
                topicIndex = i;
            }
            sentence.topic = hskLevel + "-" + (topicIndex / 10 + 1);
            DebugLog.d("TOPI*", hskLevel + "," + i + ", " + sentence.topic);
            // Column 17 gives the sentence sound when present. Otherwise the word sound found
            // above is reused, which is null when column 7 was absent or unmatched.
            sentence.sound = arr.length > 17 ? getRealFileName(context, arr[17].replace("[", "").replace("]", "").replace("sound:", ""), nameTag)
                    : sentence.subDataInGeneral.wordSound;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }
    /**
     * Highest level number seen so far by the parseInfo14 method. It starts at 0 and is never
     * lowered in this class, so re-parsing in the same process finds no higher level and places
     * every row by i alone.
     */
    static int currentHSK = 0;

    /**
     * Builds a grammar-package question from the JSONObject alone; context, nameTag and
     * parseOnline are not read. Ten string keys are required, and a missing key throws
     * JSONException, which makes this method return null, unlike most parsers here. The numeric
     * topic is replaced by a label when one is listed.
     */
    public static Sentence parseInfo15(Context context, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = new Sentence();
        try {
            sentence.subInfoForGrammarPackage = new GrammarPackageInfo();
            sentence.subInfoForGrammarPackage.level = jsonBilangual.getString("level");
            sentence.subInfoForGrammarPackage.grammar = jsonBilangual.getString("grammar");
            sentence.subInfoForGrammarPackage.pack = jsonBilangual.getString("package");
            sentence.subInfoForGrammarPackage.question = jsonBilangual.getString("question");
            sentence.subInfoForGrammarPackage.correct = jsonBilangual.getString("correct");
            // Options are separated by "____". "a____b____c" gives the array {"a","b","c"} and the
            // display string "a/b/c".
            sentence.subInfoForGrammarPackage.incorrectString = jsonBilangual.getString("incorrect").replaceAll("____", "/");
            sentence.subInfoForGrammarPackage.incorrect = jsonBilangual.getString("incorrect").split("____");
            sentence.subInfoForGrammarPackage.originalExplanation = jsonBilangual.getString("explanation");
            sentence.subInfoForGrammarPackage.packcode = jsonBilangual.getString("packcode");
            sentence.subInfoForGrammarPackage.topic = jsonBilangual.getString("topic");

            sentence.sentenceContent = sentence.subInfoForGrammarPackage.question;
            sentence.topic = sentence.subInfoForGrammarPackage.topic;
            // Called only after every package field above is filled.
            sentence.sentenceContent2 = sentence.subInfoForGrammarPackage.prepareTextToShowInResult();

            String top = "";
            DebugLog.d("XSPEC", sentence.sentenceContent2);
            // topic must be an integer string: "7" maps to "Modal verbs", while "x" throws
            // NumberFormatException and the method returns null.
            switch (Integer.parseInt(sentence.subInfoForGrammarPackage.topic)) {
                case 1:
                    top = "Words Order";
                    break;
                case 2:
                    top = "A/an/the";
                    break;
                case 3:
                    top = "Tenses 1";
                    break;
                case 4:
                    top = "Tenses 2";
                    break;
                case 5:
                    top = "Tenses 3";
                    break;
                case 6:
                    top = "Tenses 4";
                    break;
                case 7:
                    top = "Modal verbs";
                    break;
                case 8:
                    top = "Phrasal verbs";
                    break;
                case 9:
                    top = "Irregular verbs";
                    break;
                case 10:
                    top = "Pronouns";
                    break;
                case 11:
                    top = "Adjective";
                    break;
                case 12:
                    top = "Adverb";
                    break;
                case 13:
                    top = "Relative pronouns";
                    break;
                case 14:
                // Codes 14, 15 and 16 share one label and return at once. The result is the same
                // as breaking out, since only the topic assignment follows the switch.
                case 15:
                case 16:
                    top = "Preposition 1";
                    sentence.topic = top;
                    return sentence;
                case 17:
                    top = "Noun";
                    break;
                case 18:
                    top = "Determiner";
                    break;
                case 19:
                    top = "Conditional";
                    break;
                case 20:
                    top = "Reported Speech";
                    break;
                default:
                    // Codes outside 1 to 20 return with topic still holding the raw numeric text
                    // from the JSON, for example "21".
                    return sentence;
            }
            sentence.topic = top;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sentence;
    }

    /**
     * Builds an idiom entry. IdiomSentenceUtil.buildSentence combines column 2 with the idiom in
     * column 0 into the sentence, and column 1 is the meaning. The topic is the idiom's first
     * character in lower case, so "Break a leg" files under "b".
     */
    public static Sentence parseInfo16_englishIDM(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            // s1: English idioms
            sentence = new Sentence();
            sentence.sentenceContent = IdiomSentenceUtil.buildSentence(arr[2], arr[0]).trim();
            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordMeaning = arr[1];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + ":<br>" + sentence.subDataInGeneral.wordMeaning;

            // An empty idiom makes charAt(0) throw. The catch then returns the sentence with only
            // its text, word, meaning and playlist text set.
            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            // The assignment sits inside the log call, and sentenceCounter is raised first. The
            // first idiom parsed in the process gets "600_idiom_1", the next "600_idiom_2", so the
            // numbers follow call order rather than any column.
            DebugLog.d("600idiom", sentence.sound = "600_idiom_" + (++sentenceCounter));

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a word entry from columns 1 (word), 4 (meaning), 5 (image tag), 6 (sentence) and 13
     * to 15 (sounds). Nothing here catches, so a short row or a failure inside a lookup reaches
     * the caller as an exception.
     */
    public static Sentence parseInfo4(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        sentence = new Sentence();
        sentence.sentenceContent = arr[6]
                .replaceAll("<div>", "")
                .replaceAll("</div>", "")
                .replaceAll("<b>", "")
                .replaceAll("</b>", "")
                .replaceAll("<i>", "")
                .replaceAll("</i>", "");
        sentence.subDataInGeneral.word = arr[1];
        sentence.subDataInGeneral.wordMeaning = arr[4]
                .replaceAll("<div>", "")
                .replaceAll("</div>", "");
        sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;

        // The sentence sound is in column 15 when the row has 16 or more columns, otherwise in
        // column 14. A row of 15 columns reads arr[14].
        String s2 = (arr.length > 15 ? arr[15] : arr[14]).replace("[", "").replace("]", "").replace("sound:", "");
        String s3 = arr[13].replace("[", "").replace("]", "").replace("sound:", "");
        String img = arr[5].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
        sentence.sound = getRealFileName(context, s2, nameTag);
        String realWordSound = getRealFileName(context, s3, nameTag);
        sentence.subDataInGeneral.wordSound = realWordSound;
        String realimg = getRealFileName(context, img, nameTag);
        sentence.subDataInGeneral.img = realimg;
        return sentence;
    }

    /**
     * Builds an entry only for rows whose column 6 is exactly "sentence"; other rows give null, as
     * does an exception thrown before the Sentence is created. Column 1 packs the translation,
     * word and meaning as "translation<br />word -- meaning". Column 3 is the sound and 4 the
     * image tag.
     */
    public static Sentence parseInfo6_japaneseCore2000_part123456(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            // s1: japanese s2000: part 1-2-3-4-5-6
            if (arr[6].equals("sentence")) {
                sentence = new Sentence();
                sentence.sentenceContent = arr[0]
                        .replaceAll("<div>", "")
                        .replaceAll("</div>", "")
                        .replaceAll("<b>", "")
                        .replaceAll("</b>", "")
                        .replaceAll("<i>", "")
                        .replaceAll("</i>", "");
                sentence.sentenceContent2 = arr[1].split("<br />")[0];
                sentence.subDataInGeneral.word = arr[1].split("<br />")[1].split("--")[0].trim();
                sentence.subDataInGeneral.wordMeaning = arr[1].split("<br />")[1].split("--")[1].trim();
                sentence.subDataInGeneral.learningWordInfoToShowInPlayList = sentence.sentenceContent2 + "<br><br>*" + sentence.subDataInGeneral.word + "<br>" + sentence.subDataInGeneral.wordMeaning;

                String s2 = arr[3].replace("[", "").replace("]", "").replace("sound:", "");
                String img = arr[4].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
                sentence.sound = getRealFileName(context, s2, nameTag);
                String realimg = getRealFileName(context, img, nameTag);
                sentence.subDataInGeneral.img = realimg;
                // The image key goes into both subDataInGeneral.img and sentence.img.
                sentence.img = realimg;

                if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                    SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                    sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                    sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                            sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
                }

                SpannableBuilder.createSpannable(context, sentence);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Uses the layout of the method above for "sentence" rows, but every other row also becomes an
     * entry: the word in column 0 is the sentence, column 1 its meaning, 3 the sound and 4 the
     * image. It skips the fill-in-the-blank step and builds the list text with createSpannable2
     * for both kinds of row.
     */
    public static Sentence parseInfo6_japaneseCore2000_part123456_includeWord(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            if (arr[6].equals("sentence")) {
                sentence = new Sentence();
                sentence.sentenceContent = arr[0]
                        .replaceAll("<div>", "")
                        .replaceAll("</div>", "")
                        .replaceAll("<b>", "")
                        .replaceAll("</b>", "")
                        .replaceAll("<i>", "")
                        .replaceAll("</i>", "");
                sentence.sentenceContent2 = arr[1].split("<br />")[0];
                sentence.subDataInGeneral.word = arr[1].split("<br />")[1].split("--")[0].trim();
                sentence.subDataInGeneral.wordMeaning = arr[1].split("<br />")[1].split("--")[1].trim();
                // Same playlist layout as the method above, except that a ":" follows the word.
                sentence.subDataInGeneral.learningWordInfoToShowInPlayList = sentence.sentenceContent2 + "<br><br>*" + sentence.subDataInGeneral.word + ":<br>" + sentence.subDataInGeneral.wordMeaning;

                String s2 = arr[3].replace("[", "").replace("]", "").replace("sound:", "");
                String img = arr[4].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
                sentence.sound = getRealFileName(context, s2, nameTag);
                String realimg = getRealFileName(context, img, nameTag);
                sentence.subDataInGeneral.img = realimg;
                sentence.img = realimg;
            } else {
                sentence = new Sentence();
                sentence.sentenceContent = arr[0]
                        .replaceAll("<div>", "")
                        .replaceAll("</div>", "")
                        .replaceAll("<b>", "")
                        .replaceAll("</b>", "")
                        .replaceAll("<i>", "")
                        .replaceAll("</i>", "");
                // word keeps the raw column while sentenceContent has the tags removed, so the two
                // differ when column 0 holds markup.
                sentence.subDataInGeneral.word = arr[0];
                sentence.subDataInGeneral.wordMeaning = arr[1];
                sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "<br>" + sentence.subDataInGeneral.wordMeaning;
                sentence.sentenceContent2 = sentence.subDataInGeneral.wordMeaning;
                String s2 = arr[3].replace("[", "").replace("]", "").replace("sound:", "");
                String img = arr[4].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
                sentence.sound = getRealFileName(context, s2, nameTag);
                String realimg = getRealFileName(context, img, nameTag);
                sentence.subDataInGeneral.img = realimg;
                sentence.img = realimg;
            }
            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a word entry from columns 0 (word), 1 (meaning), 6 (sentence), 7 (translation), 15
     * (word sound) and 16 (sentence sound). The playlist text shows the translation, a blank line,
     * "*word" and then the meaning. Failures are printed and the partial sentence is returned with
     * no "Error" topic.
     */
    public static Sentence parseInfo7(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[6]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            String sentencetranslate = arr[7];
            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordMeaning = arr[1];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = sentencetranslate + "\n\n*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[16].replace("[", "").replace("]", "").replace("sound:", "");
            String s3 = arr[15].replace("[", "").replace("]", "").replace("sound:", "");
            sentence.sound = getRealFileName(context, s2, nameTag);
            String realWordSound = getRealFileName(context, s3, nameTag);
            sentence.subDataInGeneral.wordSound = realWordSound;

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a word entry from columns 1 to 5 (word, pronunciation, kind, meaning, sentence), 7 (a
     * translation shown first in the playlist text), 8 (sound) and 9 (an HTML note kept as is).
     */
    public static Sentence parseInfo8(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[5]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            String sentencetranslate = arr[7];
            sentence.subDataInGeneral.word = arr[1];
            sentence.subDataInGeneral.wordMeaning = arr[4];
            sentence.subDataInGeneral.wordPronunciation = arr[2];
            sentence.subDataInGeneral.wordKind = arr[3];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = sentencetranslate + "\n\n*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            sentence.subInfoWhichIsHtmlInGeneralShowAsANote = arr[9];
            String sound = arr[8].replace("[", "").replace("]", "").replace("sound:", "");
            sentence.sound = getRealFileName(context, sound, nameTag);
            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }
            SpannableBuilder.createSpannable(context, sentence);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a word entry whose column 2 packs several facts separated by "---": part 0
     * traditional, part 1 simplified, part 2 pinyin and part 4 the meanings, each written as
     * "label-value". Columns 1, 3, 5 and 7 give the word and texts, 8 and 9 the sounds, and 10 the
     * image tag. The note joins the script forms and the meaning as HTML lines.
     */
    public static Sentence parseInfo9(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[3]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            sentence.sentenceContent2 = arr[5];
            sentence.sentenceContent3 = arr[7];
            String sentencetranslate = arr[7];

            String s = null;
            // Needs at least five "---" parts. Fewer make split[4] throw, and the catch returns
            // the sentence with only its three texts set.
            String[] split = arr[2].split("---");
            String[] meaningParts = split[4].split("--");
            // the first part holds no meaning, so collection starts at index 1
            for (int k = 1; k < meaningParts.length; k++) {
                if ((s == null)) {
                    // Example: part 4 "m--1-cat--2-feline" splits into "m", "1-cat" and
                    // "2-feline", and the loop collects "cat, feline". With only one part, s stays
                    // null.
                    s = meaningParts[k].split("-")[1];
                } else {
                    s += ", " + meaningParts[k].split("-")[1];
                }
            }
            sentence.subDataInGeneral.word = arr[1];
            sentence.subDataInGeneral.wordMeaning = s;
            sentence.subDataInGeneral.wordPronunciation = arr[2];
            sentence.subDataInGeneral.wordKind = arr[3];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            // Only the text between the first and second "-" is kept, so a value that itself
            // contains "-" is cut there.
            sentence.subDataInGeneral.chineseTraditional = split[0].split("-")[1];
            sentence.subDataInGeneral.chineseSimplified = split[1].split("-")[1];
            sentence.subDataInGeneral.chinesePinyin = split[2].split("-")[1];
            sentence.subInfoWhichIsHtmlInGeneralShowAsANote = "Traditional: " + sentence.subDataInGeneral.chineseTraditional +
                    "<br>Simplified: " + sentence.subDataInGeneral.chineseSimplified +
                    "<br>Pinyin: " + sentence.subDataInGeneral.chinesePinyin +
                    "<br>Meaning: " + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[9].replace("[", "").replace("]", "").replace("sound:", "").trim();
            String s3 = arr[8].replace("[", "").replace("]", "").replace("sound:", "").trim();
            String img = arr[10].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            sentence.sound = getRealFileName(context, s2, nameTag);
            String realWordSound = getRealFileName(context, s3, nameTag);
            sentence.subDataInGeneral.wordSound = realWordSound;
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a vocabulary entry into both a Vocab4000Info (word 1, pronunciation 2, kind 3,
     * explanation 4, image 7, word sound 8, sentence sound 9) and subDataInGeneral, with the
     * sentence from column 5. The topic is the word's first letter in lower case. Any exception is
     * printed, logged with the sentence text and marks the topic "Error".
     */
    public static Sentence parseInfo_1000_Basic_English_Words(Context context, String[] arr, String nameTag) {
        Sentence sentence = new Sentence();
        try {
            sentence.sentenceContent = arr[5]
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            Vocab4000Info vocab4000Info = new Vocab4000Info();
            sentence.subDataFor4000Series = vocab4000Info;
            vocab4000Info.word = arr[1];
            vocab4000Info.wordExplanationInEnglish = arr[4]
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            vocab4000Info.wordKind = arr[3];
            vocab4000Info.wordPronunciation = arr[2];
            String s2 = arr[9].replace("[", "").replace("]", "").replace("sound:", "");
            String s3 = arr[8].replace("[", "").replace("]", "").replace("sound:", "");
            String img = arr[7].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            DebugLog.d("LONGWORD", ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataFor4000Series.word.split(" ")).length >= 2 ?
                    sentence.subDataFor4000Series.word : "short word: " + sentence.subDataFor4000Series.word);
            String realSentSound = getRealFileName(context, s2, nameTag);
            // ".mp3" is appended only when the key does not contain "mp3": "cat" becomes "cat.mp3"
            // and "cat.mp3" stays. The test is contains, so a key such as "mp3_cat" also stays as
            // it is.
            sentence.sound = realSentSound.contains("mp3") ? realSentSound : realSentSound + ".mp3";
            String realWordSound = getRealFileName(context, s3, nameTag);
            sentence.subDataFor4000Series.wordSound = realWordSound;
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataFor4000Series.img = realimg + ".mp3";
            sentence.img = sentence.subDataFor4000Series.img;
            sentence.subDataInGeneral.word = arr[1];
            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            DebugLog.d("SOUND", "sentence.sound: " + sentence.sound);
            sentence.subDataInGeneral.wordMeaning = sentence.subDataFor4000Series.wordExplanationInEnglish;
            // Example: "*run /rʌn/ (verb): <br>to move fast", built from word, pronunciation, kind
            // and meaning.
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + " " + sentence.subDataFor4000Series.wordPronunciation + " (" + sentence.subDataFor4000Series.wordKind + "): <br>" + sentence.subDataInGeneral.wordMeaning;

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            // Marks the failed row. Fields set before the failure, such as sentenceContent, stay
            // in place.
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Overload that ignores the JSONObject and parseOnline and parses the columns only.
     */
    public static Sentence parseInfo_1000_Basic_English_Words(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        return parseInfo_1000_Basic_English_Words(context, arr, nameTag);
    }

    /**
     * Same shape as the 1000-word parser with shifted columns: sentence 6, word 1, pronunciation
     * 3, kind 4, explanation 5, image 11, word sound 12, sentence sound 14. The topic comes from
     * column 10 instead of the word's first letter.
     */
    public static Sentence parseInfo_2000_Core_English_Words(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = new Sentence();
        try {
            sentence.sentenceContent = arr[6]
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            Vocab4000Info vocab4000Info = new Vocab4000Info();
            sentence.subDataFor4000Series = vocab4000Info;
            vocab4000Info.word = arr[1];
            vocab4000Info.wordExplanationInEnglish = arr[5]
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            vocab4000Info.wordKind = arr[4];
            vocab4000Info.wordPronunciation = arr[3];
            String s2 = arr[14].replace("[", "").replace("]", "").replace("sound:", "");
            String s3 = arr[12].replace("[", "").replace("]", "").replace("sound:", "");
            String img = arr[11].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            String realSentSound = getRealFileName(context, s2, nameTag);
            sentence.sound = realSentSound.contains("mp3") ? realSentSound : realSentSound + ".mp3";
            String realWordSound = getRealFileName(context, s3, nameTag);
            sentence.subDataFor4000Series.wordSound = realWordSound;
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataFor4000Series.img = realimg + ".mp3";
            sentence.img = sentence.subDataFor4000Series.img;
            sentence.subDataInGeneral.word = arr[1];
            sentence.topic = arr[10];
            // The word is split on spaces and the tokens are filtered by
            // removeEmptyCharIncludingBlank. Two or more remaining tokens move the entry to "Idiom
            // & Phrase" with the first token as mainWord: "take off" gives "take" if both tokens
            // survive the filter.
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                sentence.topic = "Idiom & Phrase";
                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;

            }
            DebugLog.d("SOUND", "sentence.sound: " + sentence.sound);
            sentence.subDataInGeneral.wordMeaning = sentence.subDataFor4000Series.wordExplanationInEnglish;
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + " " + sentence.subDataFor4000Series.wordPronunciation + "  (" + sentence.subDataFor4000Series.wordKind + ") :<br>" + sentence.subDataInGeneral.wordMeaning;

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a vocabulary entry from columns 1 to 6 and, when present, 7. The sentence sound gets
     * a numbered "audio_N" name instead of a value read from the row. The word is lower-cased, and
     * its first letter is the topic unless it has two or more words.
     */
    public static Sentence parseInfo_3000_English_Words(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = new Sentence();
        try {
            // The conditional binds first. With more than 7 columns, arr[7] is used untouched;
            // otherwise the tag removal applies to arr[3], the same column that supplies the word.
            sentence.sentenceContent = arr.length > 7 ? arr[7] : arr[3]
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");

            sentence.subDataInGeneral = new SentenceSubData();
            sentence.subDataInGeneral.word = arr[3].toLowerCase();
            sentence.subDataInGeneral.wordMeaning = HtmlTextUtil.commonEditHltmElement(arr[4], null);
            sentence.subDataInGeneral.wordKind = arr[1];
            // A pronunciation made only of slashes, such as "//", becomes empty; anything else is
            // kept with its slashes.
            sentence.subDataInGeneral.wordPronunciation = arr[2].replaceAll("/", "").isEmpty()
                    ? "" : arr[2];
            String s2 = arr[6].replace("[", "").replace("]", "").replace("sound:", "");
            String img = arr[5].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");

            sentenceCounter++;
            // The number comes from the shared sentenceCounter. The asset check below only logs a
            // missing file and never changes sound.
            sentence.sound = "audio_" + sentenceCounter;
            boolean b = AudioFileChecker.checkAudioFileExistedIn_Asset(context, sentence.sound);
            if (!b) {
                DebugLog.d("CHECKFILE", sentence.sound + ": " + (b ? "YES" : " _______NO_____"));
            }
            String realWordSound = getRealFileName(context, s2, nameTag);
            sentence.subDataInGeneral.wordSound = realWordSound;
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg != null ? realimg + ".mp3" : null;
            if (realimg != null) {
                DebugLog.d("", "");
            }
            sentence.img = sentence.subDataInGeneral.img;
            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            sentence.subDataInGeneral.wordMeaning = sentence.subDataInGeneral.wordMeaning;
            // Example: word "run", kind "v", pronunciation "/run/" and meaning "move fast" give
            // "*run (v):<br>/run/<br>move fast<br>" followed by column 7, or by nothing when the
            // row has 7 or fewer columns.
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = String.format("*%s (%s):<br>%s<br>%s<br>%s",
                    sentence.subDataInGeneral.word, sentence.subDataInGeneral.wordKind, sentence.subDataInGeneral.wordPronunciation,
                    sentence.subDataInGeneral.wordMeaning,
                    (arr.length > 7 ? arr[7] : ""));

            // Runs after the first-letter topic, so a multi-word entry ends under "Idiom &
            // Phrase".
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                sentence.topic = "Idiom & Phrase";
            } else {
                DebugLog.d("SHORTWORD", "" + sentence.subDataInGeneral.word);
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a vocabulary entry whose sentence is the first line of column 2, or the headword in
     * column 0 when column 2 is empty, with markup then stripped. Column 1 is the meaning, 3 the
     * image tag and 4 the sound. The topic is the first letter, or "Phrase & Idiom" for entries of
     * several words, and each row also updates and logs the shared topic tally.
     */
    public static Sentence parseInfo_Advanced_English_Vocabulary_part(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            // If arr[2] is empty after these tags and "&nbsp;" are removed, the headword in arr[0]
            // is used as the sentence instead.
            boolean exampleIsEmpty = HtmlTextUtil.cleanHltmElement(arr[2], new String[]{"<div>", "</div>", "<br>", "<br />", "<i>", "</i>", "<b>", "</b>", " &nbsp;"}).isEmpty();
            // Only the text before the first "<br />" (tried first) or "<br>" is kept, so "One.<br
            // />Two." gives "One.". The replacements then turn "&nbsp;" into a space and
            // ".</div><div>" or ".<div>" into ". " before the other div tags are dropped. This
            // keeps sentences split across divs apart; dropping divs first would run them
            // together.
            sentence.sentenceContent = (exampleIsEmpty ? arr[0]
                    : arr[2].contains("<br />") ? arr[2].split("<br />")[0] : arr[2].contains("<br>") ? arr[2].split("<br>")[0] : arr[2])
                    .replaceAll("<br>", "")
                    .replaceAll("&nbsp;", " ")
                    .replaceAll("\\.</div><div>", ". ")
                    .replaceAll("\\.<div>", ". ")

                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "")
                    .replaceAll("<span style=\"background-color: rgba(255, 255, 255, 0)\">", "")
                    .replaceAll("</span>", "")
                    .trim();
            if (sentence.sentenceContent.contains("Here are the things you need to d")) {
                DebugLog.d("", "");
            }
            if (sentence.sentenceContent.isEmpty()) {
                DebugLog.d("CHECKERROR", "arr0: " + arr[0] + ", arr2: " + arr[2]);
            }
            sentence.sentenceContent.replaceAll("\\.", ". ").trim();

            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordMeaning = arr[1].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = String.format("*%s:<br>%s", sentence.subDataInGeneral.word, sentence.subDataInGeneral.wordMeaning);
            String s2 = arr[4].replace("[", "").replace("]", "").replace("sound:", "");
            String img = arr[3].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");

            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            DebugLog.d("TOPIC", sentence.topic);
            // The multi-word check runs after the first-letter topic, so it replaces it and also
            // records the first token as mainWord.
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;
                sentence.topic = "Phrase & Idiom";
            } else {
                DebugLog.d("SHORTWORD", "" + sentence.subDataInGeneral.word);
            }
            // Tally step shared with several parsers below: topics counts rows per topic label
            // across all parsers and decks, and topicCounter counts every tallied row.
            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            // Sorts case-insensitively, so "a" and "B" list as "a" then "B"; plain code-point
            // order would put upper case first.
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            // Builds the "label-count" list and sums the counts. With topics {"a"=2, "B"=1} and
            // three tallied rows, the logs read "a-2,B-1" and "count: 3 - 3".
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);


            SpannableBuilder.createSpannable2(context, sentence);


        } catch (Exception e) {
            e.printStackTrace();
            // Also logs columns 0 and 2, the two sources the sentence text can come from.
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent + "|arr0: " + arr[0] + ", arr2: " + arr[2]);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a vocabulary entry from columns 0 (word), 1 (kind), 2 (explanation), 3 (sentence,
     * with em and i tags removed), 4 and 5 (sounds). The sentence sound gets a numbered name from
     * sentenceCounter, while the word sound is looked up in the asset map. Multi-word entries set
     * mainWord to their first token but keep the first-letter topic.
     */
    public static Sentence parseInfo_Barrons_TOEFL_iBT_Campus_Vocabulary_Flash_Cards(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = new Sentence();
        try {
            sentence.sentenceContent = arr[3]
                    .replaceAll("<em>", "")
                    .replaceAll("</em>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            Vocab4000Info vocab4000Info = new Vocab4000Info();
            sentence.subDataFor4000Series = vocab4000Info;
            vocab4000Info.word = arr[0];
            vocab4000Info.wordExplanationInEnglish = arr[2]
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            vocab4000Info.wordKind = arr[1];
            String s2 = arr[4].replace("[", "").replace("]", "").replace("sound:", "");
            String s3 = arr[5].replace("[", "").replace("]", "").replace("sound:", "");

            String realSentSound = getRealFileName(context, s2, nameTag);
            sentenceCounter++;
            // Numbering follows call order across all parsers that share sentenceCounter, so a
            // deck parsed after other numbered decks does not start at 1.
            sentence.sound = "barron_toefl_ibt_campus_sentence_" + sentenceCounter;
            String realWordSound = getRealFileName(context, s3, nameTag);
            sentence.subDataFor4000Series.wordSound = realWordSound;
            sentence.subDataInGeneral.word = arr[0];
            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataFor4000Series.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataFor4000Series.word);
                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;
            } else {
                DebugLog.d("SHORTWORD", sentence.subDataFor4000Series.word);
            }
            sentence.subDataInGeneral.wordMeaning = sentence.subDataFor4000Series.wordExplanationInEnglish;
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = String.format("*%s (%s):<br>%s",
                    sentence.subDataInGeneral.word, sentence.subDataFor4000Series.wordKind, sentence.subDataInGeneral.wordMeaning);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Chooses columns by row length: 8 columns read the sentence from 5, 9 columns from 6, and any
     * other length from 7. Word, pronunciation, sound and meaning are always columns 0, 2, 3 and
     * 4, and the playlist text reads "*word pronunciation:<br>meaning".
     */
    public static Sentence parseInfo_Cambridge_Vocabulary_for_IELTS_Advanced(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = new Sentence();
        try {
            sentence.sentenceContent = (arr.length == 8 ? arr[5] : arr.length == 9 ? arr[6] : arr[7])
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");
            if (sentence.sentenceContent.contains("winners gave")) {
                DebugLog.d("", "");
            }

            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordPronunciation = arr[2];
            sentence.subDataInGeneral.wordMeaning = arr[4].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = String.format("*%s %s:<br>%s",
                    sentence.subDataInGeneral.word, sentence.subDataInGeneral.wordPronunciation, sentence.subDataInGeneral.wordMeaning);
            String s2 = arr[3].replace("[", "").replace("]", "").replace("sound:", "");
            // The image column follows the same length rule: 8 columns use 6, 9 use 7, any other
            // length uses 8.
            String img = (arr.length == 8 ? arr[6] : arr.length == 9 ? arr[7] : arr[8]).replace("<img src=\"", "").replace("\">", "").replace("\" />", "");


            String realSentSound = getRealFileName(context, s2, nameTag);
            sentence.sound = realSentSound;
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a verb entry where column 0 serves as sentence, word and meaning at once; column 6 is
     * the pronunciation, 1 the sound and 7 the image tag.
     */
    public static Sentence parseInfo_Deutsch_All_200_Irregular_Base_Verbs_of_German_with_Hints(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordPronunciation = arr[6];
            sentence.subDataInGeneral.wordMeaning = arr[0].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            // "<br>" is removed along with the sound wrapper, so "[sound:v.mp3]<br>" gives
            // "v.mp3".
            String s2 = arr[1].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            String img = arr[7].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");


            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;


            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();


            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a word entry with the sentence in column 4 and its translation in column 5. Column 0
     * is the word, 1 the image tag, 2 the sound and 3 the meaning.
     */
    public static Sentence parseInfo_Duolingo_English_to_German_and_German_to_English_with_media(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            // When the column contains "<br>", only the part before it is kept and no tags are
            // removed. Otherwise tags and "&nbsp;" are removed from the whole column. Column 5
            // below follows the same rule.
            sentence.sentenceContent = arr[4].contains("<br>") ? arr[4].split("<br>")[0] :
                    arr[4].replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");
            sentence.sentenceContent2 = arr[5].contains("<br>") ? arr[5].split("<br>")[0] : arr[5].replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordMeaning = arr[3].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = String.format("*%s:<br>%s", sentence.subDataInGeneral.word, sentence.subDataInGeneral.wordMeaning);
            String s2 = arr[2].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            String img = arr[1].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");


            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;


            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;
                // Uses the label "Phrase & Idiom", as parseInfo_Advanced_English_Vocabulary_part
                // does, while some other parsers use "Idiom & Phrase". topics compares labels as
                // plain strings, so the two are counted separately.
                sentence.topic = "Phrase & Idiom";
            } else {
                DebugLog.d("SHORTWORD", "" + sentence.subDataInGeneral.word);
            }
            DebugLog.d("TOPIC", sentence.topic);
            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);


            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a picture sentence. Column 0 is an image tag with either double or single quotes, 1
     * the sentence (also stored as word), 2 the sound and 3 the topic, used as is.
     */
    public static Sentence parseInfo_Easy_English_1(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[1].trim();
            sentence.sound = getRealFileName(context, arr[2].replace("[", "").replace("]", "").replace("sound:", ""), nameTag);

            sentence.subDataInGeneral = new SentenceSubData();
            sentence.subDataInGeneral.word = arr[1];
            sentence.topic = arr[3];

            // Handles both quote styles: "<img src='p.jpg'>" and "<img src="p.jpg" />" both reduce
            // to "p.jpg".
            String img = arr[0].replace("<img src=\"", "").replace("\" />", "")
                    .replace("<img src='", "").replace("'>", "");
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a word entry from rows of varying length. The sentence is always column 0, the sound
     * column 1 and the word column 3, while the image column depends on arr.length. The length
     * checks at the top only write empty debug entries.
     */
    public static Sentence parseInfo_Engish_for_Children_level_12(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        if(arr.length == 17) {
            DebugLog.d("TOPIC", "");
        }

        if(arr.length == 4) {
            DebugLog.d("TOPIC", "");
        }

        if(arr.length == 6) {
            DebugLog.d("TOPIC", "");
        }

        if(arr.length == 7) {
            DebugLog.d("TOPIC", "");
        }

        if(arr.length == 8) {
            DebugLog.d("TOPIC", "");
        }

        if(arr.length == 9) {
            DebugLog.d("TOPIC", "");
        }

        if(arr.length == 10) {
            DebugLog.d("TOPIC", "");
        }

        if(arr.length == 13) {
            DebugLog.d("TOPIC", "");
        }
        if(arr.length == 15) {
            DebugLog.d("TOPIC", "");
        }

        Sentence sentence = null;

        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[3];
            // These two checks only log when the word column holds an image tag or a sound tag;
            // the row is still parsed.
            if (sentence.subDataInGeneral.word.contains("<img")) {
                DebugLog.d("ERROR_PARS_SEN3", "Error in parsing sentence: arr: " + arr.length);
            }
            if (sentence.subDataInGeneral.word.contains("[sound:")) {
                DebugLog.d("ERROR_PARS_SEN3", "Error in parsing sentence: arr: " + arr.length);
            }

            String s2 = arr[1].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            // Image column by length: 17 uses 16, 4 uses 3, 6 uses 4, 7 and 8 use 6, 9 uses 8, 10
            // uses 9, 13 uses 12. A length of 15, or any length not listed, leaves img null and so
            // gives a null image. At length 4, column 3 serves as both the word and the image.
            String img = null;
            if(arr.length == 17) {
                DebugLog.d("TOPIC", "");
                img = arr[16].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            }

            if(arr.length == 4) {
                DebugLog.d("TOPIC", "");
                img = arr[3].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            }

            if(arr.length == 6) {
                DebugLog.d("TOPIC", "");
                img = arr[4].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            }

            if(arr.length == 7) {
                DebugLog.d("TOPIC", "");
                img = arr[6].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            }

            if(arr.length == 8) {
                DebugLog.d("TOPIC", "");
                img = arr[6].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            }

            if(arr.length == 9) {
                DebugLog.d("TOPIC", "");
                img = arr[8].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            }

            if(arr.length == 10) {
                DebugLog.d("TOPIC", "");
                img = arr[9].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            }

            if(arr.length == 13) {
                DebugLog.d("TOPIC", "");
                img = arr[12].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");
            }
            if(arr.length == 15) {
                DebugLog.d("TOPIC", "");
            }

            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;


            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;
                sentence.topic = "Phrase & Idiom";
            } else {
                DebugLog.d("SHORTWORD", "" + sentence.subDataInGeneral.word);
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            // Logs the row length, since the image column depends on it.
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + "arr: " + arr.length);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a sentence-only entry: column 0 is the sentence, 1 the topic and 4 the image name,
     * stored without an asset lookup. The sound is a numbered "audio_N" name using the same prefix
     * and counter as the 3000-word parser, so parsing both in one process interleaves their
     * numbers. No list text is built, and a failure only logs, with no "Error" topic.
     */
    public static Sentence parseInfo_EnglishExpressions(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = new Sentence();
        try {
            sentence.sentenceContent = arr[0];


            sentence.img = arr[4];

            sentenceCounter++;
            sentence.sound = "audio_" + sentenceCounter;

            // Every "-" is removed, not only those at the edges: "- Greetings -" becomes
            // "Greetings" and "Small-talk" becomes "Smalltalk".
            sentence.topic = arr[1].replaceAll("-", "").trim();
            DebugLog.d("TOPIC", sentence.topic);

            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
        }
        return sentence;
    }

    /**
     * Builds an entry from columns 1 (sentence), 2 (word), 9 (sound) and 12 (image tag), so rows
     * need at least 13 columns; the length is logged on entry. Failures are printed without
     * setting an "Error" topic.
     */
    public static Sentence parseInfo_English_Alphabet__Numbers_to_1000000(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        DebugLog.d("ARRLEGH",  ""+arr.length);
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[1]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[2];

            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[9].replace("[", "").replace("]", "").replace("sound:", "");
            String img = arr[12].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");

            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;


            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a word entry from columns 0 (sentence), 2 (word), 3 (meaning), 4 (image tag) and 5
     * (sound), then makes the fill-in-the-blank text and the list text.
     */
    public static Sentence parseInfo_English_Intermediate_for___B1_PET(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[2];

            sentence.subDataInGeneral.wordMeaning = arr[3].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[5].replace("[", "").replace("]", "").replace("sound:", "");
            String img = arr[4].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");

            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;


            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a verb entry from the three forms in columns 0, 2 and 4, the meaning in column 6 and
     * the sound in column 7. The forms are joined with "-" into both specific_irregular3Verbs and
     * sentenceContent, then split back and shuffled into words.
     */
    public static Sentence parseInfo_English_irregular_verb(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            // s1: Irregular Verb 3
            sentence = new Sentence();
            sentence.subDataInGeneral = new SentenceSubData();

            sentence.subDataInGeneral.irregularExampleSentenceV1 = arr[0];
            sentence.subDataInGeneral.irregularExampleSentenceV2 = arr[2];
            sentence.subDataInGeneral.irregularExampleSentenceV3 = arr[4];

            sentence.subDataInGeneral.specific_irregular3Verbs = sentence.subDataInGeneral.irregularExampleSentenceV1 + "-"
                    + sentence.subDataInGeneral.irregularExampleSentenceV2 + "-" + sentence.subDataInGeneral.irregularExampleSentenceV3;
            sentence.sentenceContent = sentence.subDataInGeneral.specific_irregular3Verbs;

            sentence.subDataInGeneral.word = arr[0];
            // Splitting the joined text gives back the three forms only when none contains "-".
            // "go", "went" and "gone" give three pieces, but a form written as "dream-t" would add
            // a fourth.
            String[] split1 = sentence.subDataInGeneral.specific_irregular3Verbs.split("-");
            ArrayList<String> s = new ArrayList<>();
            for (String s1 : split1) {
                s.add(s1.trim().replace("*", ""));
            }
            Collections.shuffle(s);
            sentence.subDataInGeneral.words = ArrayUtils.listAsArray(s);

            sentence.subDataInGeneral.wordMeaning = arr[6].replaceAll("<div>", "\n").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;

            String s2 = arr[7].replace("[", "").replace("]", "").replace("sound:", "").trim();


            String localsound = getRealFileName(context, s2, nameTag);
            sentence.sound = localsound;

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a word entry where column 0 is both the sentence (tags removed) and the word (raw); 1
     * is the image tag, 2 the meaning, 5 the pronunciation and 6 the sound. The topic is the
     * word's first letter in lower case, and it joins the shared tally before the quiz and list
     * texts are made.
     */
    public static Sentence parseInfo_Essential_French(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordPronunciation = arr[5];
            sentence.subDataInGeneral.wordMeaning = arr[2].replaceAll("<div>", "").replaceAll("</div>", "");
            // Example: word "chat", pronunciation "ʃa" and meaning "cat" give "*chat ʃa :<br>cat".
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word
                    + String.format(" %s ", sentence.subDataInGeneral.wordPronunciation) + ":<br>" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[6].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            String img = arr[1].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");


            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            DebugLog.d("TOPIC", sentence.topic);
            // Same tally and sorted log as in parseInfo_Advanced_English_Vocabulary_part, keyed
            // here by the letter topic.
            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a word entry whose sentence is column 1, a space and column 0, with tags removed.
     * Column 0 alone is the word, 2 the image tag, 3 the meaning, 6 the pronunciation and 7 the
     * sound.
     */
    public static Sentence parseInfo_Essential_German_for_English_Speakers(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent =((arr[1] + " " + arr[0]))
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "")
            ;

            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordPronunciation = arr[6];
            sentence.subDataInGeneral.wordMeaning = arr[3].replaceAll("<div>", "").replaceAll("</div>", "");
            // Example: word "Hund", pronunciation "hʊnt" and meaning "dog" give "*Hund:<br>
            // /hʊnt/<br>dog".
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = String.format("*%s:<br> /%s/<br>%s",
                    sentence.subDataInGeneral.word, sentence.subDataInGeneral.wordPronunciation, sentence.subDataInGeneral.wordMeaning);
            String s2 = arr[7].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            String img = arr[2].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");


            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;
                sentence.topic = "Phrase & Idiom";
            } else {
                DebugLog.d("SHORTWORD", "" + sentence.subDataInGeneral.word);
            }
            DebugLog.d("TOPIC", sentence.topic);
            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds an idiom entry. Column 5 is the example with quotes, "&quot;" and bold tags removed,
     * 2 the idiom, 3 and 4 the meaning joined by a newline, and 1 the sound. The topic ends up as
     * the idiom's first letter in lower case, and the tally and list text are made after the quiz
     * text.
     */
    public static Sentence parseInfo_Essential_Idiom_In_English(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            // All double quotes go, so both "&quot;Hi&quot;" and "\"Hi\"" become Hi.
            sentence.sentenceContent = arr[5].replaceAll("&quot;", "").replaceAll("<b>", "").replaceAll("</b>", "").replaceAll("\"", "").trim();
            if(sentence.sentenceContent.contains("\"")) {
                DebugLog.d("ALKSJHD", sentence.sentenceContent );
            }
            sentence.topic = arr[2].isEmpty() ? arr[1].split(":")[1].trim() : arr[2];
            sentence.subDataInGeneral = new SentenceSubData();
            sentence.subDataInGeneral.word = arr[2];
            sentence.subDataInGeneral.wordMeaning = arr[3] + "\n" + arr[4];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + ":\n" + sentence.subDataInGeneral.wordMeaning;
            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();


            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;

            }



            String s2 = arr[1].replace("[", "").replace("]", "").replace("sound:", "").trim();
            sentence.sound = getRealFileName(context, s2, nameTag);
            DebugLog.d("ANBSD", sentence.subDataInGeneral.word + "|" + sentence.sentenceContent.replace("\n", "lineBreak") + "|" + sentence.subDataInGeneral.wordMeaning);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }
            DebugLog.d("TOPIC", sentence.topic);
            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);


            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a word entry that uses column 4 as the sentence, or the word in column 0 when column
     * 4 is empty; 1 is the image tag, 2 the meaning and 3 the sound. The topic starts as the first
     * letter, skipping a leading "das ", "der " or "die ". The multi-word check runs last, so its
     * "Phrase & Idiom" label replaces any letter chosen before it.
     */
    public static Sentence parseInfo_German_Top_4000_vocabulary(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            // isEmpty is tested on the raw column, so a column holding only markup is still chosen
            // over the word.
            sentence.sentenceContent = HtmlTextUtil.commonEditHltmElement(arr[4].isEmpty() ? arr[0] : arr[4], null);
            sentence.subDataInGeneral.word = arr[0];
            sentence.subDataInGeneral.wordMeaning = arr[2].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + ":<br>" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[3].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            String img = arr[1].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");


            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();

            if (sentence.subDataInGeneral.word.startsWith("das ")) {
                sentence.topic = (sentence.subDataInGeneral.word.replaceFirst("das ", "").charAt(0) + "").toLowerCase();
            }
            if (sentence.subDataInGeneral.word.startsWith("der ")) {
                sentence.topic = (sentence.subDataInGeneral.word.replaceFirst("der ", "").charAt(0) + "").toLowerCase();
            }

            if (sentence.subDataInGeneral.word.startsWith("die ")) {
                sentence.topic = (sentence.subDataInGeneral.word.replaceFirst("die ", "").charAt(0) + "").toLowerCase();
            }
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                sentence.topic = "Phrase & Idiom";
            } else {
                DebugLog.d("SHORTWORD", "" + sentence.subDataInGeneral.word);
            }
            DebugLog.d("TOPIC", sentence.topic);

            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);


            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds an idiom entry from columns 1 (idiom), 2 (meaning), 3 (story sentence), 7 (image tag)
     * and 10 (sound). The first-letter topic is assigned after the quiz step, and multi-word
     * idioms keep that letter topic and only gain mainWord.
     */
    public static Sentence parseInfo_Illustrated_Everyday_Idioms_with_Stories(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[3].trim();
            if(sentence.sentenceContent.contains("a long time ago, there were no airplanes")) {
                DebugLog.d("", "");
            }
            String s2 = arr[10].replace("[", "").replace("]", "").replace("sound:", "");
            sentence.sound = getRealFileName(context, s2, nameTag);
            sentence.subDataInGeneral = new SentenceSubData();
            sentence.subDataInGeneral.word = arr[1];
            sentence.subDataInGeneral.wordMeaning = arr[2];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + ":<br>" + sentence.subDataInGeneral.wordMeaning;


            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                String s = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s;

            }

            String img = arr[7].replace("<img src=\"", "").replace("\">", "");
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            DebugLog.d("ANBSD", sentence.subDataInGeneral.word + "|" + sentence.sentenceContent.replace("\n", "lineBreak") + "|" + sentence.subDataInGeneral.wordMeaning);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a verb entry from column 1, where the three forms are separated by spaces; column 3
     * is the image tag, 4 the pronunciation, 5 the meaning and 6 the sound. Spaces are turned into
     * "-" so the forms can be split into the three example fields and shuffled into words.
     */
    public static Sentence parseInfo_Irregular_Verbs_English_with_definition_from_Oxford(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            // s1: Irregular Verb 3
            sentence = new Sentence();
            sentence.subDataInGeneral = new SentenceSubData();

            sentence.subDataInGeneral.specific_irregular3Verbs = arr[1].replace("*", "")
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll(" ", "-");

            // Example: "go went gone" becomes "go-went-gone", giving V1 "go", V2 "went" and V3
            // "gone". Fewer than three forms throw at index 2, and the catch sets topic "Error".
            sentence.subDataInGeneral.irregularExampleSentenceV1 = sentence.subDataInGeneral.specific_irregular3Verbs.split("-")[0];
            sentence.subDataInGeneral.irregularExampleSentenceV2 = sentence.subDataInGeneral.specific_irregular3Verbs.split("-")[1];
            sentence.subDataInGeneral.irregularExampleSentenceV3 = sentence.subDataInGeneral.specific_irregular3Verbs.split("-")[2];

            sentence.sentenceContent =  sentence.subDataInGeneral.specific_irregular3Verbs;
            // word keeps the spaces between forms, so the playlist shows "go went gone" while
            // sentenceContent shows the "-" form.
            sentence.subDataInGeneral.word = arr[1].replaceAll("<div>", "").replaceAll("</div>", "");
            // Every "&nbsp;" inside the pronunciation becomes "/ /", so two pronunciations read as
            // "/a/ /b/".
            sentence.subDataInGeneral.wordPronunciation = "/" + arr[4].replace("&nbsp;", "/ /") + "/";
            String[] split1 = sentence.subDataInGeneral.specific_irregular3Verbs.split("-");
            ArrayList<String> s = new ArrayList<>();
            for (String s1 : split1) {
                s.add(s1.trim().replace("*", ""));
            }
            Collections.shuffle(s);
            sentence.subDataInGeneral.words = ArrayUtils.listAsArray(s);

            sentence.subDataInGeneral.wordMeaning = arr[5].replaceAll("&nbsp;", "").replaceAll("<div>", "\n").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = String.format("*%s: <br>%s<br>%s" ,sentence.subDataInGeneral.word, sentence.subDataInGeneral.wordPronunciation, sentence.subDataInGeneral.wordMeaning);
            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();

            String s2 = arr[6].replace("[", "").replace("<br>", "").replace("]", "").replace("sound:", "").trim();
            String img = arr[3].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");


            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = realimg;

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a phrase entry where column 0 is both the sentence and the word, 1 the sound and 2
     * the meaning; no image is read.
     */
    public static Sentence parseInfo_Korean_Travel_Phrasebook_by_LingoDeer(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[0];

            sentence.subDataInGeneral.wordMeaning = arr[2].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[1].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");


            sentence.sound = getRealFileName(context, s2, nameTag);

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds an entry where column 2 is both the sentence (tags removed) and the meaning, column 0
     * the word and column 1 the sound; no image is read.
     */
    public static Sentence parseInfo_Lingodeer_Japanese(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[2]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[0];

            sentence.subDataInGeneral.wordMeaning = arr[2].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[1].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");


            sentence.sound = getRealFileName(context, s2, nameTag);

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds an entry where column 0 is the sentence and the word, 1 the meaning, 3 the image tag
     * and 4 the sound.
     */
    public static Sentence parseInfo_Lingodeer_Korean(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[0];

            sentence.subDataInGeneral.wordMeaning = arr[1].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[4].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            String img = arr[3].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");



            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Keeps only three fields: the sentence from column 5, sentenceContent2 from column 4, and the
     * list text from column 10 after commonEditHltmElement with no extra tags. No topic, sound,
     * image or highlight is set, and a failure is only printed.
     */
    public static Sentence parseInfo_Longman_Dictionary_of_Common_Errors(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[5].trim();
            sentence.sentenceContent2 = arr[4].trim();
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = HtmlTextUtil.commonEditHltmElement(arr[10], null);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds an idiom entry with the example in column 5, the idiom in 3, the meaning in 4 and an
     * optional image in column 7. The topic is column 2, or, when that is empty, the part after
     * the first ":" in column 1, so "Unit 3: Animals" gives "Animals". The sound is a numbered
     * name from sentenceCounter rather than a value from the row.
     */
    public static Sentence parseInfo_Mad_as_a_Wet_Hen(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[5].replaceAll("&quot;", "").replaceAll("<b>", "").replaceAll("</b>", "").replaceAll("\"", "").trim();
            if(sentence.sentenceContent.contains("\"")) {
                DebugLog.d("ALKSJHD", sentence.sentenceContent );
            }
            sentence.topic = arr[2].isEmpty() ? arr[1].split(":")[1].trim() : arr[2];
            String s2 = "wet_hen_idiom_" + (++sentenceCounter);
            sentence.sound = s2;
            sentence.subDataInGeneral = new SentenceSubData();
            sentence.subDataInGeneral.word = arr[3];
            sentence.subDataInGeneral.wordMeaning = arr[4];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + ":\n" + sentence.subDataInGeneral.wordMeaning;


            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;

            }


            // Column 7 is optional. A shorter row passes null to the lookup and gets a null image.
            String img = arr.length > 7 ? arr[7].replace("<img src=\"", "").replace("\" />", "") : null;
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = realimg;

            DebugLog.d("ANBSD", sentence.subDataInGeneral.word + "|" + sentence.sentenceContent.replace("\n", "lineBreak") + "|" + sentence.subDataInGeneral.wordMeaning);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }
            DebugLog.d("TOPIC", sentence.topic);
            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);


            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a conversation entry whose columns shift by one when column 1 holds an image tag: the
     * text is then column 2 and the topic column 3, otherwise the text is column 1 and the topic
     * column 2. Closing div tags become the marker "lineBreak", so each line can be logged on its
     * own.
     */
    public static Sentence parseInfo_McGraw_Hills_Conversational_American_English(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            boolean hasImg = arr[1].contains("<img src");
            sentence.sentenceContent = (hasImg ? arr[2] : arr[1])
                                        .replaceAll("<small>", "")
                                        .replaceAll("</small>", "")
                                        .replaceAll("<div>", "")
                                        .replaceAll("</div>", "lineBreak").trim();
            sentence.subDataInGeneral = new SentenceSubData() ;
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = (arr[1].contains("<img src") ? arr[2] : arr[1]).replaceAll("<small>", "").replaceAll("</small>", "").replaceAll("<div>", "").replaceAll("</div>", "\n").trim();
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = arr[1].contains("<img src") ? arr[2] : arr[1];
            sentence.topic = arr[1].contains("<img src") ?  arr[3] : arr[2];

            String img = arr[1].contains("<img src") ? arr[1].replace("<img src=\"", "").replace("\">", "") : "";
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = realimg;

            // split drops the trailing empty piece, so the example logs two lines and raises
            // sentenceCounter twice. A "(" in a line starts a new column in the logged record.
            for (String s : sentence.sentenceContent.split("lineBreak")) {
                DebugLog.d("PRINTSEN", (++sentenceCounter) + "" + "|" + (s.contains("(") ?
                        s.replace("(", "|(") : s + "| ") + "|" + sentence.topic + "|" + sentence.img);
            }

            DebugLog.d("ANBSD", sentence.subDataInGeneral.word + "|" + sentence.sentenceContent.replace("\n", "lineBreak") + "|" + sentence.subDataInGeneral.wordMeaning);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a multi-line expression entry: column 1 with </div> turned into "lineBreak", column 2
     * the topic, and column 8 an optional image.
     */
    public static Sentence parseInfo_NTC_Dictionary_of_Everyday_American_English_Expressions(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[1].replaceAll("<div>", "").replaceAll("</div>", "lineBreak").trim();
            sentence.topic = arr[2];
            sentence.subDataInGeneral = new SentenceSubData();
            // The image lookup has its own catch, so a row without column 8 still gets its lines
            // logged and its quiz and list texts built.
            try {
                String img = arr[8].replace("<img src=\"", "").replace("\" />", "");
                String realimg = getRealFileName(context, img, nameTag);
                sentence.subDataInGeneral.img = realimg;
                sentence.img = realimg;
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (String s : sentence.sentenceContent.split("lineBreak")) {
                DebugLog.d("PRINTSEN", (++sentenceCounter) + "" + "|" + (s.contains("(") ?
                        s.replace("(", "|(") : s + "| ") + "|" + sentence.topic + "|" + sentence.img);
            }

            DebugLog.d("ANBSD", sentence.subDataInGeneral.word + "|" + sentence.sentenceContent.replace("\n", "lineBreak") + "|" + sentence.subDataInGeneral.wordMeaning);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a word entry where column 0 may carry the word's kind in parentheses; 1 is the image
     * tag, 2 the meaning and 3 the sound. The cleaned word is both the sentence and the word, and
     * its first letter is the topic added to the shared tally.
     */
    public static Sentence parseInfo_Spanish_Top_5000_Vocabulary(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            String word, kind;
            // Example: "casa(n)" splits at "(" into "casa" and "n)", giving word "casa" and kind
            // "n". With no "(", the kind is empty and the list text shows "()".
            if(arr[0].contains("(")) {
                word = arr[0].split("\\(")[0];
                kind = arr[0].split("\\(")[1].replaceAll("\\)", "");
            } else {
                word = arr[0];
                kind = "";
            }

            sentence.sentenceContent = HtmlTextUtil.commonEditHltmElement(word, new String[]{});
            sentence.subDataInGeneral.word = sentence.sentenceContent;
            sentence.subDataInGeneral.wordKind = kind;
            sentence.subDataInGeneral.wordMeaning = HtmlTextUtil.commonEditHltmElement(arr[2], new String[]{});
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "(" + sentence.subDataInGeneral.wordKind + "):<br>" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[3].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            String img = arr[1].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");


            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();

            DebugLog.d("TOPIC", sentence.topic);
            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);


            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a word entry from columns 2 (word), 4 (meaning), 9 (sentence, trimmed), 10 (sound)
     * and 11 (sentenceContent2).
     */
    public static Sentence parseInfo_VOA_Special_English_Words_1500_English_Chinese(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[9].trim();
            sentence.sentenceContent2 = arr[11];
            String s2 = arr[10].replace("[", "").replace("]", "").replace("sound:", "");
            sentence.sound =  getRealFileName(context, s2, nameTag);

            sentence.subDataInGeneral = new SentenceSubData();

            sentence.subDataInGeneral.word = arr[2];

            sentence.subDataInGeneral.wordMeaning = arr[4];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + ":\n\n" + sentence.subDataInGeneral.wordMeaning;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();


            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a picture entry where column 0 is the sentence and the word, 8 the image tag and 10
     * the meaning; no sound is read.
     */
    public static Sentence parseInfo_Vocabularycom_Pictures(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0].trim();

            sentence.subDataInGeneral = new SentenceSubData();

            sentence.subDataInGeneral.word = arr[0];

            sentence.subDataInGeneral.wordMeaning = arr[10];
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;

            String img = arr[8].replace("<img src=\"", "").replace("\" />", "");
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            DebugLog.d("ANBSD", sentence.subDataInGeneral.word + "|" + sentence.sentenceContent.replace("\n", "lineBreak") + "|" + sentence.subDataInGeneral.wordMeaning);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    public static Sentence parseInfo_What_did_you_say_What_do_you_mean(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        return null;
    }

    /**
     * Builds an entry like the 1000-word parser but with no catch: sentence 5, word 1,
     * pronunciation 2, kind 3, explanation 4, image 7, word sound 8, sentence sound 10. Any
     * failure, including a short row, reaches the caller.
     */
    public static Sentence parseInfo_english4000EssentialWord1(Context context, String[] arr, String nameTag) {
        Sentence sentence = new Sentence();
        sentence.sentenceContent = arr[5]
                .replaceAll("<b>", "")
                .replaceAll("</b>", "")
                .replaceAll("<i>", "")
                .replaceAll("</i>", "");

        Vocab4000Info vocab4000Info = new Vocab4000Info();
        sentence.subDataFor4000Series = vocab4000Info;

        vocab4000Info.word = arr[1];

        vocab4000Info.wordExplanationInEnglish = arr[4]
                .replaceAll("<b>", "")
                .replaceAll("</b>", "")
                .replaceAll("<i>", "")
                .replaceAll("</i>", "");
        vocab4000Info.wordKind = arr[3];
        vocab4000Info.wordPronunciation = arr[2];

        String s2 = arr[10].replace("[", "").replace("]", "").replace("sound:", "");
        String s3 = arr[8].replace("[", "").replace("]", "").replace("sound:", "");
        String img = arr[7].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");

        String realSentSound = getRealFileName(context, s2, nameTag);
        sentence.sound = realSentSound.contains("mp3") ? realSentSound : realSentSound + ".mp3";
        String realWordSound = getRealFileName(context, s3, nameTag);
        sentence.subDataFor4000Series.wordSound = realWordSound;
        String realimg = getRealFileName(context, img, nameTag);
        sentence.subDataFor4000Series.img = realimg + ".mp3";
        sentence.img = realimg + ".mp3";
        sentence.subDataInGeneral.word = arr[1];
        sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();

        sentence.subDataInGeneral.wordMeaning = sentence.subDataFor4000Series.wordExplanationInEnglish;
        sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + ":<br>" + sentence.subDataInGeneral.wordMeaning;

        SpannableBuilder.createSpannable2(context, sentence);
        return sentence;
    }

    /**
     * Builds a word entry from columns 0 (word), 2 (meaning), 3 (sentence), 4 (word sound) and 5
     * (sentence sound). Failures are printed and the partial sentence is returned without an
     * "Error" topic.
     */
    public static Sentence parseInfo_englishBarronIELTS(Context context, String[] arr, String nameTag) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[3]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "");

            sentence.subDataInGeneral.word = arr[0];

            sentence.subDataInGeneral.wordMeaning = arr[2].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[5].replace("[", "").replace("]", "").replace("sound:", "");
            String s3 = arr[4].replace("[", "").replace("]", "").replace("sound:", "");

            sentence.sound = getRealFileName(context, s2, nameTag);
            String realWordSound = getRealFileName(context, s3, nameTag);
            sentence.subDataInGeneral.wordSound = realWordSound;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sentence;
    }

    /**
     * Builds a word entry with no catch. Column 7 holds lettered examples, of which only example
     * "a." is kept; 0 is the meaning, 2 the image tag, 4 the word, 6 the kind, and 9 and 10 the
     * sounds.
     */
    public static Sentence parseInfo_englishEssentialWordsForTOEIC(Context context, String[] arr, String nameTag) {
        Sentence sentence = new Sentence();
        // Example: "a. He left. b. She came." splits before "b." into "a. He left. ", and the
        // first "a." is then removed, leaving " He left. " with its spaces. The \b requires a word
        // boundary, so the "b." ending "Bob." does not split.
        sentence.sentenceContent = arr[7].split("\\bb\\.")[0].replaceFirst("\\ba\\.", "")
                .replaceAll("<div>", "")
                .replaceAll("</div>", "")
                .replaceAll("<b>", "")
                .replaceAll("</b>", "")
                .replaceAll("<i>", "")
                .replaceAll("</i>", "");
        sentence.subDataInGeneral.wordKind = arr[6];
        String s2 = arr[10].replace("[", "").replace("]", "").replace("sound:", "");
        String s3 = arr[9].replace("[", "").replace("]", "").replace("sound:", "");
        String img = arr[2].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");

        sentence.sound = getRealFileName(context, s2, nameTag);
        String realWordSound = getRealFileName(context, s3, nameTag);
        sentence.subDataInGeneral.wordSound = realWordSound;
        String realimg = getRealFileName(context, img, nameTag);
        sentence.subDataInGeneral.img = realimg;
        sentence.subDataInGeneral.word = arr[4];
        sentence.subDataInGeneral.wordMeaning = arr[0].replaceAll("<div>", "").replaceAll("</div>", "");
        sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;


        sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
        SpannableBuilder.createSpannable2(context, sentence);
        return sentence;
    }

    /**
     * Builds a word entry where column 0 is the sentence (tags removed) and the word (raw), 1 the
     * image tag, 2 the meaning and 5 the sound.
     */
    public static Sentence parseInfo_fr_5000words(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[0]
                    .replaceAll("<div>", "")
                    .replaceAll("</div>", "")
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "")
                    .replaceAll("<i>", "")
                    .replaceAll("</i>", "")
                    .replaceAll("&nbsp;", "");

            sentence.subDataInGeneral.word = arr[0];

            sentence.subDataInGeneral.wordMeaning = arr[2].replaceAll("<div>", "").replaceAll("</div>", "");
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + "\n" + sentence.subDataInGeneral.wordMeaning;
            String s2 = arr[5].replace("[", "").replace("]", "").replace("<br>", "").replace("sound:", "");
            String img = arr[1].replace("<img src=\"", "").replace("\">", "").replace("\" />", "");



            sentence.sound = getRealFileName(context, s2, nameTag);
            String realimg = getRealFileName(context, img, nameTag);
            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            SpannableBuilder.createSpannable(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Builds a word or phrase entry from columns 1 (word), 2 (kind), 4 (meaning), 6 (sentence), 8
     * (image tag) and 9 (sound). The topic rules run in order, each overriding the one before:
     * first letter, then "Idiom & Phrase" for several words, then "Daily Talking" when the kind is
     * empty.
     */
    public static Sentence parseInfo_iKnowEnglishCourse(Context context, String[] arr, JSONObject jsonBilangual, String nameTag, boolean parseOnline) {
        Sentence sentence = null;
        try {
            sentence = new Sentence();
            sentence.sentenceContent = arr[6].trim();
            String sound = arr[9].replace("[", "").replace("]", "").replace("sound:", "");
            sentence.sound = getRealFileName(context, sound, nameTag);

            sentence.subDataInGeneral = new SentenceSubData();

            sentence.subDataInGeneral.word = arr[1];

            sentence.subDataInGeneral.wordMeaning = arr[4];
            sentence.subDataInGeneral.wordKind = arr[2];
            String img = arr[8].replace("<img src=\"", "").replace("\">", "");
            String realimg = getRealFileName(context, img, nameTag);

            sentence.subDataInGeneral.img = realimg;
            sentence.img = sentence.subDataInGeneral.img;
            if(sentence.subDataInGeneral.word.equals("You look familiar.")) {
                DebugLog.d("", "");
            }
            if(sentence.subDataInGeneral.word.contains("in the near future")) {
                DebugLog.d("", "");
            }
            DebugLog.d("ANBSD", sentence.subDataInGeneral.word + "|" + sentence.sentenceContent.replace("\n", "lineBreak") + "|" + sentence.subDataInGeneral.wordMeaning);

            if (sentence.checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(context)) {
                SentencePhraseSplit sentencePhraseSplit = sentence.getWordWillBeUsedInSelectCharToFillInSentenceQuiz();
                sentence.subDataInGeneral.phraseAppearedInSentence = sentencePhraseSplit.stringToBeSplited;

                sentence.sentenceTextThatHiddenLearningWordToUseInQuiz =
                        sentencePhraseSplit.arr[0] + "_____" + (sentencePhraseSplit.arr.length > 1 ? sentencePhraseSplit.arr[1] : "");
            }

            sentence.topic = (sentence.subDataInGeneral.word.charAt(0) + "").toLowerCase();
            if (ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" ")).length >= 2) {
                DebugLog.d("LONGWORD", sentence.subDataInGeneral.word);
                sentence.topic = "Idiom & Phrase";

                String s1 = ArrayUtils.removeEmptyCharIncludingBlank(sentence.subDataInGeneral.word.split(" "))[0];
                sentence.subDataInGeneral.mainWord = s1;
            }
            // An empty kind also becomes "Phrase". The list text is built after this, so it reads
            // for example "*see you (Phrase): goodbye".
            if(sentence.subDataInGeneral.wordKind.isEmpty()) {
                DebugLog.d("NOKIND", sentence.sentenceContent);
                sentence.topic = "Daily Talking";
                sentence.subDataInGeneral.wordKind = "Phrase";
            }
            sentence.subDataInGeneral.learningWordInfoToShowInPlayList = "*" + sentence.subDataInGeneral.word + " (" + sentence.subDataInGeneral.wordKind + "): " + sentence.subDataInGeneral.wordMeaning;

            DebugLog.d("TOPIC", sentence.topic);
            if (!topics.containsKey(sentence.topic)) {
                topics.put(sentence.topic, 1);
            } else {
                topics.put(sentence.topic, topics.get(sentence.topic) + 1);
            }
            topicCounter++;

            List<String> sortedTopic = new ArrayList<>(topics.keySet());
            Collections.sort(sortedTopic, new Comparator<String>() {
                @Override
                public int compare(String s0, String s1) {
                    return s0.compareToIgnoreCase(s1);
                }
            });
            String s = null;
            int count2 = 0;
            for (String k : sortedTopic) {
                String entry = k + "-" + topics.get(k);
                if (s == null) {
                    s = entry;
                } else {
                    s += "," + entry;
                }
                count2 += topics.get(k);
            }
            DebugLog.d("TOPIC", s);
            DebugLog.d("TOPIC", "count: " + topicCounter + " - " + count2);


            SpannableBuilder.createSpannable2(context, sentence);

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d("ERROR_PARS_SEN1", "Error in parsing sentence: " + sentence.sentenceContent);
            sentence.topic = "Error";
        }
        return sentence;
    }

    /**
     * Returns a new map with keys and values swapped. When two keys share a value only one
     * survives, the one iterated last: {"a"="x", "b"="x"} becomes a one-entry map whose value
     * depends on the source map's iteration order.
     */
    public static <K, V> HashMap<V, K> reverse(Map<K, V> map) {
        HashMap<V, K> rev = new HashMap<V, K>();
        for (Map.Entry<K, V> entry : map.entrySet())
            rev.put(entry.getValue(), entry.getKey());
        return rev;
    }
}
