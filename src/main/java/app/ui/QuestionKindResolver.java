package app.ui;

import app.model.GrammarInUseInfo;
import app.model.Sentence;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Reads the grammar-in-use questions of a sentence and answers what a grammar quiz shows: the
 * question with its gap, the correct and other options, and the answer of the writing variant.
 * <p>
 * The question of a row (GrammarInUseInfo.originalQuestionInJson) is a JSON object
 * {"head": "text before the gap", "answers": ["correct", ...], "tail": "text after the gap"};
 * a plain text with the answer in square brackets ("She [goes] to school.") is read the same way.
 * The other options (GrammarInUseInfo.options) are a JSON array or a "|"-separated list.
 */
public class QuestionKindResolver {

    /**
     * The gap that getQuestion puts where the answer goes.
     */
    private static final String GAP = "______";

    /**
     * The sentence text of a grammar row: the question with its first correct answer in the gap.
     * A null question stays null.
     */
    public static String customEditForMainSentenceText(String originalQuestion) {
        if (originalQuestion == null) return null;
        Question question = parse(originalQuestion);
        // With no answer, the middle is empty and join skips it, so no double space appears
        // between head and tail.
        String answer = question.answers.isEmpty() ? "" : question.answers.get(0);
        return join(question.head, answer, question.tail);
    }

    /**
     * Fills question_head and question_tail from the original question of the row.
     */
    public static void parseOtherInfo(GrammarInUseInfo info) {
        if (info == null || info.originalQuestionInJson == null) return;
        Question question = parse(info.originalQuestionInJson);
        info.question_head = question.head;
        info.question_tail = question.tail;
    }

    /**
     * A grammar row with other options to choose from is a select quiz; one without them is a
     * writing quiz.
     */
    static QuizView2.QuizKind decideQuestionKind(Sentence sentence) {
        // Blank or whitespace-only option items are dropped first, so an options field holding
        // only blanks gives a writing quiz.
        return getOtherOptions(sentence).isEmpty() ? QuizView2.QuizKind.GRAMMAR_WRITING : QuizView2.QuizKind.GRAMMAR_SELECT;
    }

    public static String getQuestion(Sentence sentence) {
        Question question = questionOf(sentence);
        return join(question.head, GAP, question.tail);
    }

    /**
     * The task of the row (its requirement) or, without one, a plain instruction.
     */
    public static String getQuestionHint(Sentence sentence) {
        GrammarInUseInfo info = sentence == null ? null : sentence.subDataForGrammarInUsePackage;
        if (info != null && info.requirement != null && !info.requirement.trim().isEmpty()) {
            return info.requirement.trim();
        }
        // Used when the requirement is missing or only whitespace.
        return "Choose the correct answer to fill in the gap";
    }

    public static ArrayList<String> getCorrectOptions(Sentence sentence) {
        return new ArrayList<>(questionOf(sentence).answers);
    }

    public static ArrayList<String> getOtherOptions(Sentence sentence) {
        ArrayList<String> options = new ArrayList<>();
        GrammarInUseInfo info = sentence == null ? null : sentence.subDataForGrammarInUsePackage;
        if (info == null || info.options == null || info.options.trim().isEmpty()) return options;
        String raw = info.options.trim();
        // A JSON array is tried first, e.g. ["go","went"]. Any text that is not one, such as
        // "go|went", throws JSONException and is split on "|" instead.
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                String option = array.optString(i, "").trim();
                if (!option.isEmpty()) options.add(option);
            }
        } catch (JSONException notJson) {
            for (String option : raw.split("\\|")) {
                if (!option.trim().isEmpty()) options.add(option.trim());
            }
        }
        return options;
    }

    /**
     * What the learner has to type in the writing variant: the words of the gap.
     */
    public static String getCorrectStringInWritingQuiz(Sentence sentence) {
        ArrayList<String> answers = questionOf(sentence).answers;
        return answers.isEmpty() ? "" : answers.get(0);
    }

    public static CharSequence getHintInWritingQuiz(Sentence sentence) {
        String answer = getCorrectStringInWritingQuiz(sentence);
        // Words are counted on whitespace: "has gone" gives 2 and the plural hint; a blank answer
        // gives 0 and the singular hint.
        int words = answer.trim().isEmpty() ? 0 : answer.trim().split("\\s+").length;
        return words > 1 ? "Type the missing words (" + words + " words)" : "Type the missing word";
    }

    /**
     * The grammar topics of the loaded sentences, each as a quiz kind label ("Grammar quiz: "
     * and the topic), sorted.
     */
    public static ArrayList<String> getTopics() {
        // The TreeSet drops topics that repeat across sentences and keeps the labels in sorted
        // order.
        TreeSet<String> topics = new TreeSet<>();
        Sentence[] sentences = SentenceRepository.sentences;
        if (sentences != null) {
            for (Sentence sentence : sentences) {
                if (sentence != null && sentence.subDataForGrammarInUsePackage != null
                        && sentence.subDataForGrammarInUsePackage.topic != null
                        && !sentence.subDataForGrammarInUsePackage.topic.trim().isEmpty()) {
                    topics.add(QuestionKindHelper.PREFIX_1 + sentence.subDataForGrammarInUsePackage.topic.trim());
                }
            }
        }
        return new ArrayList<>(topics);
    }

    private static Question questionOf(Sentence sentence) {
        GrammarInUseInfo info = sentence == null ? null : sentence.subDataForGrammarInUsePackage;
        if (info == null || info.originalQuestionInJson == null) {
            Question question = new Question();
            // A null sentence or content gives an empty head, never null, so join always gets
            // strings.
            question.head = sentence == null || sentence.sentenceContent == null ? "" : sentence.sentenceContent;
            return question;
        }
        return parse(info.originalQuestionInJson);
    }

    private static Question parse(String raw) {
        Question question = new Question();
        String text = raw.trim();
        // Only text starting with "{" is read as JSON. If that JSON is malformed, the same text
        // falls through to the bracket reading below.
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                question.head = json.optString("head", "").trim();
                question.tail = json.optString("tail", "").trim();
                JSONArray answers = json.optJSONArray("answers");
                if (answers != null) {
                    for (int i = 0; i < answers.length(); i++) {
                        String answer = answers.optString(i, "").trim();
                        if (!answer.isEmpty()) question.answers.add(answer);
                    }
                } else if (!json.optString("answer", "").trim().isEmpty()) {
                    question.answers.add(json.optString("answer").trim());
                }
                return question;
            } catch (JSONException notJson) {
                // read as plain text below
            }
        }
        int open = text.indexOf('[');
        // The closing bracket is searched for only after the opening one, so "a ] b [c]" still
        // finds "[c]".
        int close = open < 0 ? -1 : text.indexOf(']', open);
        if (open >= 0 && close > open) {
            question.head = text.substring(0, open).trim();
            question.tail = text.substring(close + 1).trim();
            // The bracket content is split on "/" into alternatives: "She [goes/is going] to
            // school." gives head "She", answers "goes" and "is going", tail "to school.".
            for (String answer : text.substring(open + 1, close).split("/")) {
                if (!answer.trim().isEmpty()) question.answers.add(answer.trim());
            }
        } else {
            // Without a bracket pair, the whole text is the head and there are no answers.
            question.head = text;
        }
        return question;
    }

    private static String join(String head, String middle, String tail) {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{head, middle, tail}) {
            if (part == null || part.isEmpty()) continue;
            // A part starting with punctuation is glued on without a space: "Is it", "yours", "?"
            // gives "Is it yours?".
            boolean glued = builder.length() == 0 || part.matches("^[.,?!;:].*");
            if (!glued) builder.append(' ');
            builder.append(part);
        }
        return builder.toString().trim();
    }

    private static class Question {
        String head = "";
        String tail = "";
        final ArrayList<String> answers = new ArrayList<>();
    }
}
