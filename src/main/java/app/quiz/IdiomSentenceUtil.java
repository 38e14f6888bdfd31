package app.quiz;

/**
 * Builds the example sentence of an idiom deck row.
 */
public class IdiomSentenceUtil {

    /**
     * The example with its markup removed and the idiom put in where the example leaves it out
     * ("~" or a run of "_"); an empty example gives the idiom itself.
     */
    public static String buildSentence(String example, String idiom) {
        // Tags are stripped from the idiom as well. A null idiom becomes an empty phrase.
        String phrase = idiom == null ? "" : idiom.replaceAll("<[^>]+>", "").trim();
        // An example that holds only markup or spaces counts as empty.
        if (example == null || example.replaceAll("<[^>]+>", "").trim().isEmpty()) return phrase;
        String text = example.replaceAll("<[^>]+>", "").replace("&nbsp;", " ").trim();
        // "~" wins over underscores, and every "~" is replaced. Otherwise only the first run of
        // two or more "_" is replaced.
        if (text.contains("~")) {
            text = text.replace("~", phrase);
        } else if (text.contains("__")) {
            // quoteReplacement keeps any "$" or "\" in the idiom literal.
            text = text.replaceFirst("_{2,}", java.util.regex.Matcher.quoteReplacement(phrase));
        }
        // Runs of whitespace become one space. For example, "a  b" gives "a b".
        return text.replaceAll("\\s{2,}", " ");
    }
}
