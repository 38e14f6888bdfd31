package app.ui;

/**
 * Cleans the HTML markup of imported deck fields.
 */
public class HtmlTextUtil {

    /** Removes each of the given markup strings and trims the result. */
    public static String cleanHltmElement(String text, String[] elements) {
        if (text == null) return "";
        String result = text;
        if (elements != null) {
            for (String element : elements) {
                // Null and empty strings are skipped. Each string is removed literally, everywhere
                // it occurs.
                if (element != null && !element.isEmpty()) result = result.replace(element, "");
            }
        }
        return result.trim();
    }

    /**
     * Removes the layout markup that decks wrap their fields in (div, span, font, non-breaking
     * spaces) and the extra strings given, keeping line breaks, bold and italics for display.
     */
    public static String commonEditHltmElement(String text, String[] extraElements) {
        if (text == null) return "";
        // Only div, span and font tags are removed, with their attributes and in any letter case;
        // br, b and i tags stay.
        String result = text
                .replace("&nbsp;", " ")
                .replaceAll("(?i)</?div[^>]*>", "")
                .replaceAll("(?i)</?span[^>]*>", "")
                .replaceAll("(?i)</?font[^>]*>", "");
        return cleanHltmElement(result, extraElements);
    }
}
