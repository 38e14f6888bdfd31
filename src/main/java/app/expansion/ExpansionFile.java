package app.expansion;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An opened APK expansion (OBB) file. Expansion files are zip archives of the app's media, read
 * entry by entry.
 */
public class ExpansionFile {
    private final ZipFile zipFile;

    /**
     * Package-private, so code outside this package gets instances from ExpansionFiles.
     */
    ExpansionFile(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    /**
     * The content of the named entry, or null when the file has no such entry.
     */
    public InputStream getInputStream(String entryName) throws IOException {
        // The archive stays open; each stream reads from it.
        ZipEntry entry = zipFile.getEntry(entryName);
        // A missing entry gives null rather than an exception, so callers must check.
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
