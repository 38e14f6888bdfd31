package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import app.callbacks.ArrayCallback;
import app.listener.NumberPickListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * English definitions of English words, from the bundled dictionary "word_definitions.xml"
 * (&lt;dictionary&gt;&lt;word name="apple"&gt;definition&lt;/word&gt;…), read once per process.
 * Used when the learner's native language is English.
 */
public class WordDefinitionLoader {

    /**
     * The dictionary is a bundled asset, so it is read through the AssetManager on the first load
     * and never again in this process.
     */
    private static final String FILE_NAME = "word_definitions.xml";
    /**
     * Volatile so the unsynchronized check in loadWordDefinitionDataFromXML sees the map that load
     * publishes. Null until the first load finishes.
     */
    private static volatile HashMap<String, String> definitions;

    /**
     * Reads the dictionary (in the background, the first time) and then gives the number of words
     * in it on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public static void loadWordDefinitionDataFromXML(final Context context, final NumberPickListener onLoaded) {
        // When the map is already cached, the listener runs at once on the caller's thread instead
        // of being posted.
        if (definitions != null) {
            if (onLoaded != null) onLoaded.takeAction(definitions.size());
            return;
        }
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // Two calls made before the first load ends each start a task, but load is
                // synchronized and checks again, so the file is parsed only once.
                return load(context).size();
            }

            @Override
            protected void onPostExecute(Integer size) {
                if (onLoaded != null) onLoaded.takeAction(size);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Never returns null. A null context or a read error still caches a map (empty, or partly
     * filled), and it stays cached for the whole process.
     */
    private static synchronized HashMap<String, String> load(Context context) {
        if (definitions != null) return definitions;
        HashMap<String, String> map = new HashMap<>();
        if (context != null) {
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                String word = null;
                // A word's name is held until the next text event, which becomes its definition.
                // The name is then cleared, so later text is not added to it.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "word".equals(parser.getName())) {
                        word = parser.getAttributeValue(null, "name");
                    } else if (event == XmlPullParser.TEXT && word != null) {
                        // Keys are lowercased with the English locale and trimmed so they match
                        // the lookup in getDefinition2. A name that repeats keeps its last
                        // definition.
                        map.put(word.toLowerCase(Locale.ENGLISH).trim(), parser.getText().trim());
                        word = null;
                    }
                }
            } catch (Exception e) {
                DebugLog.d("WordDefinitionLoader", "cannot read " + FILE_NAME + ": " + e);
            }
        }
        definitions = map;
        return map;
    }

    /**
     * The definitions of the given words that the dictionary has, as "word: definition", in word
     * order and without repeats. progress gets the percent of words looked at, found the number
     * of definitions, and result the definitions.
     */
    public static void getDefinition2(Context context, List<String> words, NumberPickListener progress,
                                      NumberPickListener found, ArrayCallback result) {
        // A null list is passed on as a null array, which counts as zero words.
        getDefinition2(context, words == null ? null : words.toArray(new String[0]), progress, found, result);
    }

    public static void getDefinition2(Context context, String[] words, NumberPickListener progress,
                                      NumberPickListener found, ArrayCallback result) {
        // Loads on the calling thread. The first call blocks while the file is parsed, and it
        // waits if a background load is already running.
        HashMap<String, String> dictionary = load(context);
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<String> seen = new ArrayList<>();
        int total = words == null ? 0 : words.length;
        for (int i = 0; i < total; i++) {
            // Lookup keys keep only a-z, apostrophe, hyphen and space after lowercasing, e.g.
            // "Apple!" becomes "apple". A null entry becomes the empty string.
            String word = words[i] == null ? "" : words[i].toLowerCase(Locale.ENGLISH).replaceAll("[^a-z'\\- ]", "").trim();
            String definition = dictionary.get(word);
            // A repeated word keeps the place of its first match. The seen check is a linear scan
            // of the list.
            if (definition != null && !seen.contains(word)) {
                seen.add(word);
                lines.add(word + ": " + definition);
            }
            // Integer percent after each word, e.g. 3 words give 33, 66, 100. With no words the
            // loop never runs, so there is no division by zero.
            if (progress != null) progress.takeAction((i + 1) * 100 / total);
        }
        // Both callbacks run even when nothing was found, with 0 and an empty array.
        if (found != null) found.takeAction(lines.size());
        if (result != null) result.takeAction(lines.toArray(new String[0]));
    }
}
