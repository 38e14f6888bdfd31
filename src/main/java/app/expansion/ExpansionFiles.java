package app.expansion;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Finds the app's APK expansion files: "main.&lt;version&gt;.&lt;package&gt;.obb" (kind 1) or
 * "patch.&lt;version&gt;.&lt;package&gt;.obb" (kind 2) in the app's OBB folder.
 */
public class ExpansionFiles {
    private static final int MAIN = 1;
    private static final int PATCH = 2;

    /**
     * Opens the expansion file of the given version and kind; null when it is not on the device.
     *
     * @throws IOException when the file is there but cannot be read as an archive
     */
    public static ExpansionFile open(Context context, int version, int kind) throws IOException {
        File obbDir = context.getObbDir();
        // Null when shared storage is not available.
        if (obbDir == null) return null;
        // Any kind other than 2 opens the main file.
        String prefix = kind == PATCH ? "patch." : "main.";
        // Example: version 12 opens "main.12.<package>.obb" in the OBB folder.
        File file = new File(obbDir, prefix + version + "." + context.getPackageName() + ".obb");
        // Missing paths and folders both give null, not an exception.
        if (!file.isFile()) return null;
        return new ExpansionFile(new ZipFile(file));
    }

    /**
     * Same as {@link #open(Context, int, int)}.
     */
    public static ExpansionFile getExpansionFile(Context context, int version, int kind) throws IOException {
        return open(context, version, kind);
    }
}
