package app.ui;

import android.content.Context;

import app.callback.ResultCallback;
import app.listener.ReturnStringsListener;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;

/**
 * The sentence collections published on the server as content modules. Their names come from
 * the module list file "content_modules.json" (a JSON list of collection codes) in the app's
 * fixed-JSON folder; the last list received is kept in the preferences and used while the server
 * cannot be reached.
 */
public class ContentModuleHelper {

    private static final String MODULE_LIST_FILE = "content_modules.json";
    private static final String PREF_KEY_MODULES = "pref key firebase content modules";

    /** The module names last received (none before the first successful fetch). */
    public static String[] getFirebaseContent_ModuleName(Context context) {
        // The list is re-read from the preferences on every call, so it always reflects the last
        // successful fetch.
        return ArrayUtils.listAsArray(JsonLoader.parseJsonStringToList(PrefsStore.getString(context, PREF_KEY_MODULES, "")));
    }

    /** Whether the collection code is one of the server's content modules. */
    public static boolean checkModuleName(Context context, String collectionCode) {
        if (collectionCode == null) return false;
        // This is an exact, case-sensitive match against each module name.
        for (String module : getFirebaseContent_ModuleName(context)) {
            if (collectionCode.equals(module)) return true;
        }
        return false;
    }

    /**
     * Fetches the module list; the names (the kept list when the fetch fails) go to
     * onModules on the main thread, and a failure is also reported to onError.
     */
    public static void fetchFirebaseContentModuleInfo(final Context context, final ReturnStringsListener onModules,
                                                      final ResultCallback onError) {
        if (context == null) return;
        final String folder = FirebaseContentPathHelper.getPath_storagePath_FixedJson(context);
        AudioDownloadHelper.downloadFile(context, true, folder, null, MODULE_LIST_FILE, null,
                new AudioDownloadHelper.FileDownloadCallback() {
                    @Override
                    public void returnFile(File file) {
                        if (file != null) {
                            ArrayList<String> names = JsonLoader.parseJsonStringToList(JsonLoader.loadJSONFromFile(context, file));
                            // The list is stored again as a JSONArray, so it reads back through
                            // the same parser used in getFirebaseContent_ModuleName.
                            PrefsStore.setString(context, PREF_KEY_MODULES, new JSONArray(names).toString());
                        } else if (onError != null) {
                            onError.returnResult("The content module list could not be fetched.");
                        }
                        if (onModules != null) {
                            // Both success and failure hand over the stored list, so onModules
                            // always receives the same form of data.
                            onModules.returnStrings(ArrayUtils.arrayAsList(getFirebaseContent_ModuleName(context)));
                        }
                    }
                }, null);
    }
}
