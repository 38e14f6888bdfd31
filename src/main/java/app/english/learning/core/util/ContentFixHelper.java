package app.english.learning.core.util;

import android.content.Context;

import java.io.File;

import app.ui.FirebaseConfigHelper;
import app.ui.PrefsStore;

/**
 * Applies an audio fix published through Remote Config: when "feature_check_and_replace_audio" is
 * on and "version_FixAudioData" is newer than the fix this device applied, the audio kept on the
 * device (downloaded clips and the extracted clip) is removed so the corrected files are fetched
 * again when next played.
 */
public class ContentFixHelper {

    /**
     * The remote fix version last applied on this device, 0 when none has been applied.
     */
    private static final String PREF_KEY_APPLIED_AUDIO_FIX = "pref key applied version fix audio data";
    /** The folder under the app's files where downloaded sentence audio is kept. */
    private static final String AUDIO_FOLDER = "audios";
    /** The file an extracted clip is copied to before it plays. */
    private static final String EXTRACTED_CLIP = "essay";

    public static void updateFixContent_audio(Context context) {
        FirebaseConfigHelper config = FirebaseConfigHelper.get();
        // While the flag is off, no fix is applied and nothing is stored.
        if (!config.getBooleanAppFirebaseConfig(FirebaseConfigHelper.KEY_FEATURE_CHECK_ERROR_AND_REPLACE)) return;
        long remoteVersion;
        try {
            // A missing or non-numeric value stops here without recording anything, so the next
            // call tries again.
            remoteVersion = Long.parseLong(config.getStringAppFirebaseConfig(FirebaseConfigHelper.KEY_VERSION_FIX_AUDIO_DATA).trim());
        } catch (Exception e) {
            return;
        }
        // Runs only for a version above the stored one. With nothing stored yet, any version from
        // 1 up applies.
        if (remoteVersion <= PrefsStore.getLong(context, PREF_KEY_APPLIED_AUDIO_FIX, 0L)) return;
        // Files are deleted before the version is stored. If the process stops in between, the
        // deletion runs again next time.
        delete(new File(context.getFilesDir(), AUDIO_FOLDER));
        delete(new File(context.getFilesDir(), EXTRACTED_CLIP));
        PrefsStore.setLongPref(context, PREF_KEY_APPLIED_AUDIO_FIX, remoteVersion);
    }

    /**
     * Removes children first, since a folder that still holds files cannot be deleted.
     */
    private static void delete(File file) {
        // null for a plain file or for a path that is missing or unreadable.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        if (file.exists() && !file.delete()) {
            // A file that cannot be deleted now is marked for deletion when the process exits.
            file.deleteOnExit();
        }
    }
}
