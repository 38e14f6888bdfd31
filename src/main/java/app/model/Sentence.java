package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;

import app.quiz.QuizUtils;
import app.ui.AppInfo;
import app.ui.CustomDefStore;
import app.ui.ResourceTranslator;
import app.ui.SentenceTagManager;
import app.ui.SentenceTranslator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One sentence of a collection, as the deck parsers and collection loaders build it: its text in
 * the learning language (sentenceContent), second and third texts (translation or meaning,
 * pronunciation, depending on the deck), the translation that comes with extra collections, its
 * ids, collection, topic, media names, and the learning-word data (subDataInGeneral, and the
 * deck-specific sub-models). It is passed between screens in intents, so it is Parcelable; two
 * sentences are equal when they have the same collection and ids.
 */
public class Sentence implements Parcelable {
    /** Placeholders in a learning phrase, such as "look something up"; they stand for 1 to 3 words. */
    private static final String[] PHRASE_PLACEHOLDERS = {"someone", "something", "somebody", "sb", "sth",
            "one's", "someone's", "somebody's", "somewhere"};
    /** Scripts written without spaces between words. */
    private static final Pattern NO_SPACE_SCRIPT = Pattern.compile("[\\p{IsHan}\\p{IsHiragana}\\p{IsKatakana}\\p{IsHangul}\\p{IsThai}]");
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");
    /**
     * This must match extraSentenceCollectionCode of the default collection. LearningPlanItem
     * holds the same string.
     */
    private static final String DEFAULT_COLLECTION = "English Sentence Master Default 2000 Sentences";

    /** The sentence in the learning language. */
    public String sentenceContent;
    /** The second text: a translation or meaning for most decks, a second example for some. */
    public String sentenceContent2;
    /** The third text: the pronunciation (pinyin) for the Chinese decks, a third example for some. */
    public String sentenceContent3;
    public String sentenceContent4;
    /** The translation that comes with extra collections and with the user's own sentences. */
    public String sentenceContent_translation;
    /** The collection the sentence belongs to, such as "English Sentence Master Default 2000 Sentences". */
    public String extraSentenceCollectionCode;
    /** Its number in the loaded collection (0-based); groups, notes, bookmarks and widgets use it. */
    public int tempSentenceIDForUse;
    /** Its id in the collection's source data; tags and own sentences use it. */
    public String sentenceStandardID;
    public int sentenceID;
    public int lessonID;
    public String topic;
    public String topicTrans;
    /** The topic or tag the sentence is shown under at the moment. */
    public String tempTopic;
    public String img;
    public String sound;
    public String sentenceIPA;
    public String fbAudioFolder;
    public String localAudioFolder;
    /** The sentence with its learning word replaced by "_____". */
    public String sentenceTextThatHiddenLearningWordToUseInQuiz;
    public String subInfoWhichIsHtmlInGeneralShowAsANote;
    public SpannableString textHasWordHighlightedToShowOnList;
    /**
     * This starts non-null but can be null after unparcelling, since a null may have been written;
     * readers check for null.
     */
    public SentenceSubData subDataInGeneral = new SentenceSubData();
    public Vocab4000Info subDataFor4000Series;
    public GrammarPackageInfo subInfoForGrammarPackage;
    public GrammarInUseInfo subDataForGrammarInUsePackage;

    public Sentence() {
    }

    /**
     * A sentence from its texts and number. The last two values are not kept; the only caller
     * passes -1 for both.
     */
    public Sentence(Context context, String sentenceContent, String sentenceContent2, String sentenceContent3,
                    int tempSentenceIDForUse, double value1, double value2) {
        this.sentenceContent = sentenceContent;
        this.sentenceContent2 = sentenceContent2;
        this.sentenceContent3 = sentenceContent3;
        this.tempSentenceIDForUse = tempSentenceIDForUse;
    }

    // ---------------------------------------------------------------- texts

    /**
     * The sentence as it is shown. In the apps whose script can be shown as pronunciation (the
     * Chinese, Korean and Hindi courses, switched with the quiz's script button), the pronunciation
     * text is shown while that setting is on; otherwise, and for every other app, sentenceContent.
     */
    public String sentenceContent(Context context) {
        // Under the "pr" script, sentenceContent3 is tried first, then sentenceIPA. When both are
        // empty, the sentence text is shown.
        if ("pr".equals(QuizUtils.getTranslationScriptCode(context))) {
            String pronunciation = notEmpty(sentenceContent3) ? sentenceContent3 : sentenceIPA;
            if (notEmpty(pronunciation)) return pronunciation;
        }
        return sentenceContent;
    }

    /**
     * The sentence as it is read, bookmarked and split into words; the same text as
     * {@link #sentenceContent(Context)}.
     */
    public String getSentence(Context context) {
        return sentenceContent(context);
    }

    /**
     * The sentence as plain text for sharing or a translator: markup removed, line breaks kept.
     */
    public String getSentenceForTranslate() {
        return plainText(sentenceContent);
    }

    /**
     * The distinct words of the sentence in lower case, in the order they appear, without
     * punctuation; used to look words up in the dictionaries.
     */
    public ArrayList<String> getWords() {
        LinkedHashSet<String> words = new LinkedHashSet<>();
        String text = plainText(sentenceContent);
        // Letters, digits, apostrophes and hyphens stay inside words; everything else separates
        // them. For example, "Don't stop—go!" gives "don't", "stop" and "go".
        for (String part : text.split("[^\\p{L}\\p{N}'’-]+")) {
            // Quotes and hyphens at the edges are dropped, so "'hello'" becomes "hello".
            // Locale.ROOT keeps lower-casing independent of the device language.
            String word = part.replaceAll("^['’-]+|['’-]+$", "").toLowerCase(Locale.ROOT);
            if (!word.isEmpty()) words.add(word);
        }
        // The LinkedHashSet drops repeated words but keeps the order of first appearance.
        return new ArrayList<>(words);
    }

    /**
     * The translation of the sentence: the one that came with its collection, else the
     * translation into the user's native language when the app has sentence translations, else
     * sentenceContent2. "" when there is none.
     */
    public String getSentenceWhichIsAsATranslationRoleToShow(Context context) {
        // A translation shipped with the collection always wins over the translation table.
        if (notEmpty(sentenceContent_translation)) return sentenceContent_translation;
        if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
            String translation = SentenceTranslator.getSentenceTranslation(context, sentenceContent, null);
            if (notEmpty(translation)) return translation;
        }
        return sentenceContent2 == null ? "" : sentenceContent2;
    }

    /**
     * The sentence in the learner's other language, shown as the question of "Select the correct
     * sentence" and beside the sentence in lists: its translation, or the user's short note when
     * there is no translation. "" when there is neither.
     */
    public String getSentenceWhichIsTheSecondLanguage(Context context) {
        String translation = getSentenceWhichIsAsATranslationRoleToShow(context);
        if (notEmpty(translation)) return translation;
        String note = getCustomNote(context);
        return note == null ? "" : note;
    }

    /**
     * The text of this sentence as an option of a quiz that shows a meaning and asks for the
     * matching option: the user's short note (own meaning) when there is one, else the
     * sentence's translation.
     */
    public String getContentToBeUsedInQuizShowingMeaningOrCustomMeaningSelectCorrectOption(Context context) {
        // Here the user's note wins over the translation, the reverse of
        // getSentenceWhichIsTheSecondLanguage.
        if (checkSentenceHasCustomNoted(context)) return getCustomNote(context);
        return getSentenceWhichIsTheSecondLanguage(context);
    }

    /**
     * The text shown for this sentence in "Select the correct sentence's translation", where the
     * question is the sentence itself: the sentence as shown.
     */
    public String getSentenceInShowMainSentenceAskSelectCorrectTranslation(Context context) {
        String text = sentenceContent(context);
        return text == null ? "" : text;
    }

    /**
     * The sentence in one script, as the smart options compare it. "pr" gives the pronunciation
     * and "nv" the native text; the learning language's own family gives the sentence; any other
     * script code gives the translation into that language (the one that came with the
     * collection first, outside the default collection).
     */
    public String getSentenceScriptUseInSmartOptionFeatureG2(Context context, String collectionCode, String scriptCode) {
        // A null script code is treated like the native script.
        if (scriptCode == null || scriptCode.equals("nv") || scriptCode.equals(QuizUtils.getLanguageFamily(context))) {
            return nonNull(sentenceContent);
        }
        if (scriptCode.equals("pr")) {
            if (notEmpty(sentenceContent3)) return sentenceContent3;
            if (notEmpty(sentenceIPA)) return sentenceIPA;
            return nonNull(sentenceContent);
        }
        // The default collection skips its own translation field and goes straight to the
        // translation table.
        if (!DEFAULT_COLLECTION.equals(collectionCode) && notEmpty(sentenceContent_translation)) {
            return sentenceContent_translation;
        }
        String translation = SentenceTranslator.getSentenceTranslation(context, sentenceContent, scriptCode);
        if (notEmpty(translation)) return translation;
        return getSentenceWhichIsTheSecondLanguage(context);
    }

    /**
     * The pronunciation of the sentence: its own pronunciation text when the deck has one, else
     * for English the IPA from the translation table. "" when there is none.
     */
    public String getSentenceWhichIsPronunciation(Context context) {
        // The deck's IPA comes first, even in the English app.
        if (notEmpty(sentenceIPA)) return sentenceIPA;
        if (AppInfo.defineAppIsLearningEnglishApp() && SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
            String ipa = ResourceTranslator.getTitleTranslation(context, sentenceContent, "ipa");
            // A non-null result is returned even when it is empty.
            if (ipa != null) return ipa;
        }
        return "";
    }

    /**
     * The learning word and its meaning as HTML, such as "<b>apple</b>: a round fruit"; "" when the
     * sentence has no learning word.
     */
    public String getWordAndMeaningText() {
        String word = null, meaning = null;
        if (subDataInGeneral != null && notEmpty(subDataInGeneral.word)) {
            word = subDataInGeneral.word;
            meaning = subDataInGeneral.wordMeaning;
        } else if (subDataFor4000Series != null && notEmpty(subDataFor4000Series.word)) {
            word = subDataFor4000Series.word;
            meaning = subDataFor4000Series.wordExplanationInEnglish;
        }
        if (word == null) return "";
        // When the meaning is empty the colon is left out, giving just "<b>apple</b>".
        return "<b>" + word + "</b>" + (notEmpty(meaning) ? ": " + meaning : "");
    }

    /**
     * The learning-word block of the quiz result page (HTML): the word's playlist text when the
     * deck made one, else the word and its meaning; "" when the sentence has no learning word.
     */
    public String getLearningWordDefinitionShowInQuizResultPage() {
        if (subDataInGeneral != null && notEmpty(subDataInGeneral.learningWordInfoToShowInPlayList)) {
            return subDataInGeneral.learningWordInfoToShowInPlayList;
        }
        return getWordAndMeaningText();
    }

    /**
     * The comment under a quiz result: praise after a good answer, otherwise a hint to review the
     * sentence (and its learning word, when it has one).
     */
    public String getResultRecommend(boolean good) {
        if (good) return "Well done! Keep it up.";
        // The general sub-data's word is preferred; the 4000-series word is used only when the
        // general word is empty.
        String word = subDataInGeneral != null && notEmpty(subDataInGeneral.word) ? subDataInGeneral.word
                : (subDataFor4000Series != null ? subDataFor4000Series.word : null);
        if (notEmpty(word)) return "Review the word \"" + word.trim() + "\" and try this sentence again.";
        return "Listen to the sentence again and try once more.";
    }

    /**
     * The sentence's data for the developers' "Sentence's info" dialog, one field a line.
     */
    public String getSentenceInfo(Context context) {
        StringBuilder info = new StringBuilder();
        appendInfo(info, "Sentence", sentenceContent);
        appendInfo(info, "ID", String.valueOf(tempSentenceIDForUse));
        appendInfo(info, "Standard ID", sentenceStandardID);
        appendInfo(info, "Collection", extraSentenceCollectionCode);
        appendInfo(info, "Topic", topic);
        appendInfo(info, "Shown under", tempTopic);
        appendInfo(info, "Tag", SentenceTagManager.getTagsOfSentence(context, this));
        appendInfo(info, "Sound", sound);
        appendInfo(info, "Image", img);
        if (subDataInGeneral != null) {
            appendInfo(info, "Word", subDataInGeneral.word);
            appendInfo(info, "Meaning", subDataInGeneral.wordMeaning);
        }
        appendInfo(info, "Translation", getSentenceWhichIsAsATranslationRoleToShow(context));
        return info.toString();
    }

    // ---------------------------------------------------------------- notes

    /** The user's short note on the sentence, or null. */
    public String getCustomNote(Context context) {
        // Notes are looked up by this sentence and its number in the loaded collection.
        return CustomDefStore.getCreatedDef(context, this, tempSentenceIDForUse + "");
    }

    /** The user's long note on the sentence, or null. */
    public String getCustomLongNote(Context context) {
        return CustomDefStore.getCreatedDefLong(context, this, tempSentenceIDForUse + "");
    }

    public boolean checkSentenceHasCustomNoted(Context context) {
        // A note of only whitespace counts as no note.
        return notBlank(getCustomNote(context));
    }

    public boolean checkSentenceHasCustomLongNoted(Context context) {
        return notBlank(getCustomLongNote(context));
    }

    // ---------------------------------------------------------------- learning word in the sentence

    /**
     * Whether the learning word can be found in the sentence, so the sentence can be shown with the
     * word blanked out for the learner to fill in.
     */
    public boolean checkSentenceCanBeUsedInSelectCharToFillSentenceQuiz(Context context) {
        return findLearningWord() != null;
    }

    /**
     * The learning word as it appears in the sentence (in any letter case, inflected, or with the
     * placeholders of a phrase filled in) and the text before and after it. The part after is left
     * out when the word ends the sentence. Null when the word is not in the sentence.
     */
    public SentencePhraseSplit getWordWillBeUsedInSelectCharToFillInSentenceQuiz() {
        int[] found = findLearningWord();
        if (found == null) return null;
        // The indexes refer to sentenceContent, not to the text shown under the pronunciation
        // setting.
        String before = sentenceContent.substring(0, found[0]);
        String after = sentenceContent.substring(found[1]);
        // When the word ends the sentence, parts has a single element, so callers must check its
        // length.
        String[] parts = after.isEmpty() ? new String[]{before} : new String[]{before, after};
        return new SentencePhraseSplit(sentenceContent.substring(found[0], found[1]), parts);
    }

    /**
     * Start and end of the learning word in sentenceContent, or null. The exact word is tried
     * first, then its inflected forms (-s, -ed, -ing ...), then, for a phrase, with its
     * placeholders standing for other words.
     */
    private int[] findLearningWord() {
        String word = subDataInGeneral == null ? null : subDataInGeneral.word;
        // A blank word or a blank sentence means no match.
        if (!notBlank(word) || !notBlank(sentenceContent)) return null;
        word = word.trim();
        // Scripts without spaces have no word boundaries to test. The word is searched as a plain,
        // case-sensitive substring.
        if (NO_SPACE_SCRIPT.matcher(word).find()) {
            int index = sentenceContent.indexOf(word);
            return index < 0 ? null : new int[]{index, index + word.length()};
        }
        // Splitting on whitespace lets a phrase match across any run of spaces in the sentence.
        String[] tokens = word.split("\\s+");
        // The passes go from strict to loose: exact (0), inflected (1), then inflected with
        // placeholders as free words (2). The first pass that matches wins, so an exact occurrence
        // is preferred.
        for (int pass = 0; pass < 3; pass++) {
            // The lookbehind, and the lookahead appended later, stop a match inside a longer word:
            // "cat" does not match in "concatenate".
            StringBuilder regex = new StringBuilder("(?<![\\p{L}\\p{N}])");
            for (int i = 0; i < tokens.length; i++) {
                if (i > 0) regex.append("\\s+");
                boolean placeholder = isPlaceholder(tokens[i]);
                if (pass == 2 && placeholder) {
                    // The lazy count lets a placeholder take as few words as possible, from 1 to
                    // 3. For example, "look something up" matches "look the word up" with "the
                    // word". Punctuation counts as part of a word here.
                    regex.append("\\S+(?:\\s+\\S+){0,2}?");
                } else {
                    regex.append(pass == 0 ? Pattern.quote(tokens[i]) : inflected(tokens[i]));
                }
            }
            regex.append("(?![\\p{L}\\p{N}])");
            // Case is ignored for non-ASCII letters too, so "Äpfel" matches "äpfel".
            Matcher matcher = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                    .matcher(sentenceContent);
            if (matcher.find()) return new int[]{matcher.start(), matcher.end()};
        }
        return null;
    }

    private static boolean isPlaceholder(String token) {
        for (String placeholder : PHRASE_PLACEHOLDERS) {
            if (placeholder.equalsIgnoreCase(token)) return true;
        }
        return false;
    }

    /** A word with its regular English inflections: go/goes, like/liked, stop/stopping, try/tried. */
    private static String inflected(String token) {
        String quoted = Pattern.quote(token);
        // The quoted token with an optional suffix covers walk, walks, walked, walking, and also
        // go/goes and like/liked.
        StringBuilder forms = new StringBuilder("(?:").append(quoted).append("(?:s|es|ed|d|ing|er|est|'s)?");
        // Tokens of one or two characters get only the suffix forms above.
        if (token.length() > 2) {
            String stem = Pattern.quote(token.substring(0, token.length() - 1));
            char last = Character.toLowerCase(token.charAt(token.length() - 1));
            // A final e is dropped before the suffix: like becomes liking.
            if (last == 'e') forms.append("|").append(stem).append("(?:ing|ed|er|est)");
            // A final y becomes i before the suffix: try becomes tried or tries.
            if (last == 'y') forms.append("|").append(stem).append("(?:ies|ied|ier|iest)");
            // A final consonant other than w, x or y is doubled: stop becomes stopping.
            if (Character.isLetter(last) && "aeiouwxy".indexOf(last) < 0) {
                forms.append("|").append(quoted).append(Pattern.quote(String.valueOf(token.charAt(token.length() - 1))))
                        .append("(?:ing|ed|er|est)");
            }
        }
        return forms.append(")").toString();
    }

    // ---------------------------------------------------------------- helpers

    private static boolean notEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    private static boolean notBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static String plainText(String html) {
        if (html == null) return "";
        // br and closing div tags become line breaks before the other tags are stripped, so the
        // line structure survives.
        String text = html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("(?i)</div>", "\n");
        text = HTML_TAG.matcher(text).replaceAll("");
        // Only &nbsp; and &amp; are decoded; other entities stay as written.
        return text.replace("&nbsp;", " ").replace("&amp;", "&").trim();
    }

    private static void appendInfo(StringBuilder info, String label, String value) {
        // Empty fields are skipped, so the dialog shows no bare labels.
        if (value == null || value.isEmpty()) return;
        if (info.length() > 0) info.append("\n");
        info.append(label).append(": ").append(value);
    }

    // ---------------------------------------------------------------- identity

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Sentence)) return false;
        Sentence other = (Sentence) o;
        // Only collection, number and standard ID decide equality; texts and sub-data do not
        // count.
        return tempSentenceIDForUse == other.tempSentenceIDForUse
                && Objects.equals(extraSentenceCollectionCode, other.extraSentenceCollectionCode)
                && Objects.equals(sentenceStandardID, other.sentenceStandardID);
    }

    @Override
    public int hashCode() {
        // This must use the same fields as equals, or hashed collections lose sentences.
        return Objects.hash(extraSentenceCollectionCode, tempSentenceIDForUse, sentenceStandardID);
    }

    // ---------------------------------------------------------------- Parcelable

    protected Sentence(Parcel in) {
        // Parcels carry no field names, so this read order must match writeToParcel field for
        // field.
        sentenceContent = in.readString();
        sentenceContent2 = in.readString();
        sentenceContent3 = in.readString();
        sentenceContent4 = in.readString();
        sentenceContent_translation = in.readString();
        extraSentenceCollectionCode = in.readString();
        tempSentenceIDForUse = in.readInt();
        sentenceStandardID = in.readString();
        sentenceID = in.readInt();
        lessonID = in.readInt();
        topic = in.readString();
        topicTrans = in.readString();
        tempTopic = in.readString();
        img = in.readString();
        sound = in.readString();
        sentenceIPA = in.readString();
        fbAudioFolder = in.readString();
        localAudioFolder = in.readString();
        sentenceTextThatHiddenLearningWordToUseInQuiz = in.readString();
        subInfoWhichIsHtmlInGeneralShowAsANote = in.readString();
        // The flag written before the text says whether a CharSequence follows; TextUtils keeps
        // its spans.
        if (in.readInt() == 1) {
            textHasWordHighlightedToShowOnList = new SpannableString(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
        }
        // The sub-models travel as Serializable. Writing fails at runtime if one of these classes
        // stops being Serializable.
        subDataInGeneral = (SentenceSubData) in.readSerializable();
        subDataFor4000Series = (Vocab4000Info) in.readSerializable();
        subInfoForGrammarPackage = (GrammarPackageInfo) in.readSerializable();
        subDataForGrammarInUsePackage = (GrammarInUseInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sentenceContent);
        dest.writeString(sentenceContent2);
        dest.writeString(sentenceContent3);
        dest.writeString(sentenceContent4);
        dest.writeString(sentenceContent_translation);
        dest.writeString(extraSentenceCollectionCode);
        dest.writeInt(tempSentenceIDForUse);
        dest.writeString(sentenceStandardID);
        dest.writeInt(sentenceID);
        dest.writeInt(lessonID);
        dest.writeString(topic);
        dest.writeString(topicTrans);
        dest.writeString(tempTopic);
        dest.writeString(img);
        dest.writeString(sound);
        dest.writeString(sentenceIPA);
        dest.writeString(fbAudioFolder);
        dest.writeString(localAudioFolder);
        dest.writeString(sentenceTextThatHiddenLearningWordToUseInQuiz);
        dest.writeString(subInfoWhichIsHtmlInGeneralShowAsANote);
        // The presence flag must come first, because the reader decides from it whether to read
        // the text.
        dest.writeInt(textHasWordHighlightedToShowOnList != null ? 1 : 0);
        if (textHasWordHighlightedToShowOnList != null) {
            TextUtils.writeToParcel(textHasWordHighlightedToShowOnList, dest, flags);
        }
        dest.writeSerializable(subDataInGeneral);
        dest.writeSerializable(subDataFor4000Series);
        dest.writeSerializable(subInfoForGrammarPackage);
        dest.writeSerializable(subDataForGrammarInUsePackage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sentence> CREATOR = new Creator<Sentence>() {
        @Override
        public Sentence createFromParcel(Parcel in) {
            return new Sentence(in);
        }

        @Override
        public Sentence[] newArray(int size) {
            return new Sentence[size];
        }
    };
}
