package app.ui;

import android.content.Context;

/**
 * Folder names of the app's content files in Firebase Storage; the same names are used for the
 * downloaded copies under the app's files folder.
 */
public class FirebaseContentPathHelper {

    /**
     * The folder of the fixed JSON files (newer copies of bundled data such as the translation
     * file), one per app: "fixed_json/<app code>".
     */
    public static String getPath_storagePath_FixedJson(Context context) {
        // The app code gives each app its own folder, e.g. "fixed_json/" followed by that code.
        return "fixed_json/" + AppInfo.getAppAbbreviateName(context);
    }
}
