package app.ui;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where a media file can be found: in the apk's assets, in an installed asset pack, or among the
 * files downloaded into the app's files folder. Audio names are looked up with ".mp3" added when
 * they have no ".mp3" in them.
 */
public class AudioFileChecker {

    private static String withMp3(String fileName) {
        // The test is contains, not endsWith: "hello" becomes "hello.mp3", but "a.mp3.bak" is used
        // unchanged.
        return fileName.contains(".mp3") ? fileName : fileName + ".mp3";
    }

    public static boolean checkAudioFileExistedIn_Asset(Context context, String fileName) {
        if (context == null || fileName == null) return false;
        // Opening the asset is the existence test. The stream is closed at once, and any
        // IOException, a missing file included, means absent.
        try (InputStream ignored = context.getAssets().open(withMp3(fileName))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean checkAudioFileExistedIn_AssetDeli_FastFollow(Context context, String fileName) {
        if (fileName == null) return false;
        return AssetPackUtils.getAbsoluteAssetPath(context, AssetPackUtils.getFastFollowAssetPackName(context), withMp3(fileName)) != null;
    }

    public static boolean checkAudioFileExistedIn_AssetDeli_OnDemand_AllPack(Context context, String fileName) {
        if (fileName == null) return false;
        for (String pack : AssetPackUtils.getOnDemandAssetPacksNames(context)) {
            if (AssetPackUtils.getAbsoluteAssetPath(context, pack, withMp3(fileName)) != null) return true;
        }
        return false;
    }

    /**
     * The downloaded file folder/fileName under the app's files folder, or null when it is not
     * there (or is empty).
     */
    public static File checkFileExisted(Context context, String folder, String fileName) {
        if (context == null || fileName == null) return null;
        // A null folder means the files folder itself.
        File dir = folder == null ? context.getFilesDir() : new File(context.getFilesDir(), folder);
        File file = new File(dir, fileName);
        // A zero-length file counts as absent, as does a directory with that name.
        return file.isFile() && file.length() > 0 ? file : null;
    }
}
