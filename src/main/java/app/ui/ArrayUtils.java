/*
 * Static helpers that turn arrays, lists and joined strings into one another and strip null or
 * empty items; they share no state. Nearly every helper treats a null input as empty and returns a
 * new empty array, list, map or string instead of throwing. Several build on each other: combine
 * takes lists through listAsArray, combineArrays folds combine over its parts, and
 * parseStringToArrayList wraps safelySplitStringToArray with arrayAsList.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.model.Sentence;

/**
 * Conversions between arrays, lists and joined strings, and small array clean-ups.
 */
public class ArrayUtils {

    public static <T> ArrayList<T> arrayAsList(T[] array) {
        ArrayList<T> list = new ArrayList<>();
        // The returned list is a new, resizable ArrayList, unlike Arrays.asList, so callers may
        // add to it.
        if (array != null) Collections.addAll(list, array);
        return list;
    }

    public static String[] listAsArray(List<String> list) {
        if (list == null) return new String[0];
        // toArray with a zero-length array allocates one of the exact size.
        return list.toArray(new String[0]);
    }

    public static Sentence[] sentencesListAsArray(List<Sentence> list) {
        if (list == null) return new Sentence[0];
        return list.toArray(new Sentence[0]);
    }

    /** The sentences keyed by their tempSentenceIDForUse. */
    public static HashMap<String, Sentence> transferToMap(Sentence[] sentences) {
        // Keys are the decimal text of the temp ID; sentences sharing an ID overwrite one another,
        // the later one winning, and null entries are skipped.
        HashMap<String, Sentence> map = new HashMap<>();
        if (sentences != null) {
            for (Sentence sentence : sentences) {
                if (sentence != null) map.put(String.valueOf(sentence.tempSentenceIDForUse), sentence);
            }
        }
        return map;
    }

    public static ArrayList<Integer> arrayToList(int[] array) {
        ArrayList<Integer> list = new ArrayList<>();
        if (array != null) {
            for (int value : array) list.add(value);
        }
        return list;
    }

    public static ArrayList<Integer> toList(int[] array) {
        // Gives the same result as arrayToList.
        return arrayToList(array);
    }

    public static String[] combine(String[] first, String[] second) {
        if (first == null) first = new String[0];
        if (second == null) second = new String[0];
        // copyOf pads the first array with nulls to the full length, then the second is copied
        // into that tail: {a, b} and {c} give {a, b, c}.
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String[] combine(String[] first, List<String> second) {
        return combine(first, listAsArray(second));
    }

    public static String[] combineArrays(String[][] arrays) {
        String[] result = new String[0];
        if (arrays != null) {
            // Parts are appended in order; a null part adds nothing, since combine treats it as
            // empty.
            for (String[] array : arrays) result = combine(result, array);
        }
        return result;
    }

    /** The items run together with no separator, e.g. {"ab", "c"} gives "abc". */
    public static String createStringFromArray(String[] array) {
        StringBuilder builder = new StringBuilder();
        if (array != null) {
            for (String s : array) {
                if (s != null) builder.append(s);
            }
        }
        return builder.toString();
    }

    public static String arrayListToString(List<String> list, String connector) {
        if (list == null) return "";
        // String.join writes a null item as the text null.
        return String.join(connector, list);
    }

    /** Splits on the connector taken literally; an empty or null text gives an empty list. */
    public static ArrayList<String> parseStringToArrayList(String text, String connector) {
        return arrayAsList(safelySplitStringToArray(text, connector));
    }

    /** Splits on the connector taken literally; an empty or null text gives an empty array. */
    public static String[] safelySplitStringToArray(String text, String connector) {
        if (text == null || text.isEmpty()) return new String[0];
        // Pattern.quote makes a connector such as | or . split literally instead of as a regex.
        // split also drops trailing empty items: a||b|| on | gives a, empty, b, while a leading
        // connector keeps a leading empty item.
        return text.split(Pattern.quote(connector));
    }

    /** Joins the items with the connector; null items are left out. */
    public static String safelyCreateStringArray(String[] array, String connector) {
        ArrayList<String> items = new ArrayList<>();
        if (array != null) {
            for (String s : array) {
                if (s != null) items.add(s);
            }
        }
        return String.join(connector, items);
    }

    public static String[] removeNull(String[] array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (String s : array) {
                if (s != null) list.add(s);
            }
        }
        return listAsArray(list);
    }

    /** Drops null and empty items but keeps whitespace items (the blanks between words). */
    public static String[] removeEmptyCharButKeepTheBlank(String[] array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (String s : array) {
                if (s != null && !s.isEmpty()) list.add(s);
            }
        }
        return listAsArray(list);
    }

    /** Drops null, empty and whitespace-only items. */
    public static String[] removeEmptyCharIncludingBlank(String[] array) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (String s : array) {
                // trim removes spaces and other characters up to U+0020, so an item of only a
                // space or tab is dropped here while removeEmptyCharButKeepTheBlank keeps it.
                if (s != null && !s.trim().isEmpty()) list.add(s);
            }
        }
        return listAsArray(list);
    }

    public static ArrayList<String> getARandomStringInAStringArrayToUseInBlankQuiz(String[] array, int count) {
        return RandomUtil.getARandomStringInAStringArrayToUseInBlankQuiz(array, count);
    }
}
