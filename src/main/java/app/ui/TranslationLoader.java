package app.ui;

import android.content.Context;

import app.listener.ProgressListener;
import app.model.TranslationEntry;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the translation table of sentences and interface texts from the rows of a translation
 * file. Each row holds the English text under "english", its IPA under "ipa", and one entry per
 * other language script code (for example "spanish"); the table is keyed by the English text.
 */
public class TranslationLoader {

    /**
     * null rows give an empty table. Rows with a blank English text are skipped but still count
     * toward progress. When two rows share one English text, the later row wins.
     */
    public static HashMap<String, TranslationEntry> runCommonCode5(Context context, ArrayList<JSONObject> rows,
                                                                   ProgressListener progressListener) {
        HashMap<String, TranslationEntry> table = new HashMap<>();
        if (rows == null) return table;
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.get(i);
            // Only the key is trimmed; the stored texts keep their spaces.
            String english = row.optString("english", "").trim();
            if (!english.isEmpty()) {
                HashMap<String, String> contents = new HashMap<>();
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every key but "ipa" is kept, including "english" itself.
                    if (!key.equals("ipa")) contents.put(key, row.optString(key));
                }
                table.put(english, new TranslationEntry(row.optString("ipa", ""), contents));
            }
            // Percent of rows done: with 4 rows the calls are 25, 50, 75 and 100, and the last
            // call is always 100.
            if (progressListener != null) progressListener.updateProgress((i + 1) * 100 / rows.size());
        }
        return table;
    }
}
