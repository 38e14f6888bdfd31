package app.ui;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads JSON text from the bundled assets or from a file, and turns it into the shapes the app
 * keeps: a list of JSON objects (data files), a map of strings (media name maps) or a list of
 * strings (ids stored in the preferences).
 */
public class JsonLoader {

    /**
     * The whole asset as UTF-8 text, or null when the asset does not exist or cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        // try-with-resources closes the stream also when reading fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            return readAll(in);
        } catch (IOException e) {
            // A missing asset gives null; the parse methods below accept null and return empty
            // results.
            DebugLog.d("JsonLoader", "no asset " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String loadJSONFromFile(Context context, File file) {
        if (file == null) return null;
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            DebugLog.d("JsonLoader", "cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // All bytes are gathered before decoding, so a multi-byte UTF-8 character split across two
        // reads still decodes correctly.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Parses a JSON object text. Null or broken text gives an empty object.
     */
    public static JSONObject parseJson(String json) {
        // Null, broken and "{}" text all give an empty object; callers cannot tell them apart.
        if (json == null) return new JSONObject();
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Every key of the object with its value as text, for example a media map
     * {"0": "apple.mp3"} gives 0 -> apple.mp3.
     */
    public static Map<String, String> parseJsonStringToMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonObject == null) return map;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values that are not strings come back as their JSON text, for example 5 gives "5".
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    /**
     * The objects of a JSON array text, in order. Entries that are not objects are skipped; null
     * or broken text gives an empty list.
     */
    public static ArrayList<JSONObject> parseJsonStringToListOfJSONObject(String json) {
        ArrayList<JSONObject> list = new ArrayList<>();
        if (json == null) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects give null here and are skipped.
                JSONObject object = array.optJSONObject(i);
                if (object != null) list.add(object);
            }
        } catch (JSONException e) {
            // Broken text fails in the JSONArray constructor, before any entry is read, so the
            // list stays empty.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The entries of a JSON array text as strings, for example ["4","9"] gives 4, 9.
     */
    public static ArrayList<String> parseJsonStringToList(String json) {
        ArrayList<String> list = new ArrayList<>();
        // An empty string is treated like null.
        if (json == null || json.isEmpty()) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Numbers come back as text too: [4,9] gives "4" and "9".
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The strings as a JSON array text, the form parseJsonStringToList reads back.
     */
    public static String createJsonFromListString(ArrayList<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String s : list) {
                array.put(s);
            }
        }
        return array.toString();
    }
}
