package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.listener.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one content file (a sentence's audio, a newer data file) into the app's files folder,
 * off the main thread. The remote folder is a web address ("https://…/folder") when the remote
 * config gives one; a sentence's audio comes from the remote config's audio web folder when that is
 * switched on, as at play time (AssetCallback). A bare Firebase Storage folder name cannot be
 * fetched by this build, which has no Storage client, and such a download reports no file.
 */
public class AudioDownloadHelper {

    private static final String TAG = "AudioDownloadHelper";

    /** Hands over the file, or null when there is none. */
    public interface FileDownloadCallback {
        void returnFile(File file);
    }

    /**
     * Puts remoteFolder/fileName into &lt;files&gt;/localFolder/fileName (localFolder null: the
     * remote folder name). A copy already there is handed to onFileExisted (to onDownloaded when
     * that is null) unless overwrite is set. onDownloaded gets the new file, or null when the
     * download failed; both run on the main thread. progressListener gets 0 to 100 while loading.
     */
    @SuppressLint("StaticFieldLeak")
    public static void downloadFile(final Context context, boolean overwrite, final String remoteFolder, String localFolder,
                                    final String fileName, final FileDownloadCallback onFileExisted,
                                    final FileDownloadCallback onDownloaded, final ProgressListener progressListener) {
        // Only onDownloaded is told, synchronously, and onFileExisted is never called.
        if (context == null || fileName == null) {
            if (onDownloaded != null) onDownloaded.returnFile(null);
            return;
        }
        final String folder = localFolder != null ? localFolder : remoteFolder;
        // Only ".mp3" names switch to the remote-config audio address; other files use
        // remoteFolder.
        final String webFolder = fileName.endsWith(".mp3") && FirebaseConfigHelper.get().getBooleanAppFirebaseConfig(FirebaseConfigHelper.KEY_ATTR_ENABLE_FB_AUDIOS_URL)
                ? FirebaseConfigHelper.get().getStringAppFirebaseConfig(FirebaseConfigHelper.KEY_ATTR_FB_AUDIOS_URL) : remoteFolder;
        // A copy that is already there is handed over at once, on the calling thread, not the main
        // thread.
        File existing = AudioFileChecker.checkFileExisted(context, folder, fileName);
        if (existing != null && !overwrite) {
            FileDownloadCallback callback = onFileExisted != null ? onFileExisted : onDownloaded;
            if (callback != null) callback.returnFile(existing);
            return;
        }
        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                // A null folder or one that is not a web address gives no file. onPostExecute then
                // reports null.
                if (webFolder == null || !(webFolder.startsWith("https://") || webFolder.startsWith("http://"))) {
                    DebugLog.d(TAG, "no web address for " + webFolder + "/" + fileName);
                    return null;
                }
                File dir = folder == null ? context.getFilesDir() : new File(context.getFilesDir(), folder);
                File target = new File(dir, fileName);
                // Writing to ".part" and renaming at the end means an interrupted download never
                // leaves a partial file under the final name.
                File partial = new File(dir, fileName + ".part");
                HttpURLConnection connection = null;
                try {
                    if (!dir.exists() && !dir.mkdirs()) return null;
                    String base = webFolder.endsWith("/") ? webFolder : webFolder + "/";
                    connection = (HttpURLConnection) new URL(base + fileName).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Any status other than 200 means no file.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                    // This is -1 when the server sends no length, and then no progress is
                    // published until the end.
                    long total = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // done is a long, so done * 100 cannot overflow. For example, 4096 of
                            // 16384 bytes gives 25.
                            if (total > 0) publishProgress((int) (done * 100 / total));
                        }
                    }
                    // An overwrite removes the old copy first; if that fails, null is returned and
                    // the old copy stays.
                    if (target.exists() && !target.delete()) return null;
                    return partial.renameTo(target) ? target : null;
                } catch (IOException e) {
                    DebugLog.d(TAG, "download failed " + fileName + ": " + e);
                    partial.delete();
                    return null;
                } finally {
                    if (connection != null) connection.disconnect();
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                if (progressListener != null) progressListener.updateProgress(values[0]);
            }

            @Override
            protected void onPostExecute(File file) {
                // Progress reaches 100 whether or not a file came back.
                if (progressListener != null) progressListener.updateProgress(100);
                if (onDownloaded != null) onDownloaded.returnFile(file);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
