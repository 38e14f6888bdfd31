package app.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import app.callback.ActionCallback;
import app.callbacks.PlayerCallback;
import app.listener.ProgressListener;

import java.io.File;

/**
 * What SentenceAudioPlayer does when a sentence's audio is not in the install-time assets: it
 * looks in the fast-follow pack, then in the on-demand packs, then among the downloaded files,
 * and finally downloads the file when data may be used and the remote config allows it. The
 * player found (or null, after which the caller reads the sentence by text-to-speech) goes to the
 * player callback, on the main thread.
 */
public class AssetCallback implements ActionCallback {

    private final Context context;
    private final String fileName;
    private final boolean useDataConnection;
    private final PlayerCallback playerCallback;
    private final String fbAudioFolder;
    private final String localAudioFolder;
    private final ProgressListener progressListener;

    public AssetCallback(Context context, String fileName, boolean useDataConnection, PlayerCallback playerCallback,
                         String fbAudioFolder, String localAudioFolder, ProgressListener progressListener) {
        this.context = context;
        this.fileName = fileName;
        this.useDataConnection = useDataConnection;
        this.playerCallback = playerCallback;
        this.fbAudioFolder = fbAudioFolder;
        this.localAudioFolder = localAudioFolder;
        this.progressListener = progressListener;
    }

    @Override
    public void action(boolean isSuccess) {
        // Even this early exit reports through returnPlayer, so the callback and the 100% progress
        // still happen.
        if (context == null || fileName == null) {
            returnPlayer(null);
            return;
        }
        MediaPlayer player = SentenceAudioPlayer.createMediaFromAssetDelivery_FastFollow(context, fileName, useDataConnection, null);
        if (player == null) {
            player = SentenceAudioPlayer.createMediaFromAssetDelivery_OnDemand_Search(context,
                    AssetPackUtils.getOnDemandAssetPacksNames(context), fileName, useDataConnection, null);
        }
        // Names already containing ".mp3" are kept as they are; others get it appended. For
        // example, "s12" becomes "s12.mp3".
        final String audioFileName = fileName.contains(".mp3") ? fileName : fileName + ".mp3";
        // downloadFile below saves into this same folder, so a finished download is found by the
        // lookup here next time.
        final String folder = localAudioFolder != null ? localAudioFolder : "audios";
        if (player == null) {
            File downloaded = AudioFileChecker.checkFileExisted(context, folder, audioFileName);
            if (downloaded != null) {
                player = SentenceAudioPlayer.createMediaFromFileDownloaded(context, audioFileName, downloaded, useDataConnection);
            }
        }
        if (player != null) {
            returnPlayer(player);
            return;
        }
        // No download when data may not be used, the remote flag is off, or the user chose
        // text-to-speech only.
        if (!useDataConnection
                || !FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")
                || AppSettings.getAppSetting(context, "pref key play sentence by TTS only", false)) {
            returnPlayer(null);
            return;
        }
        // AudioDownloadHelper takes the remote config's audio web folder in place of fbAudioFolder when that is on
        AudioDownloadHelper.FileDownloadCallback onFile = new AudioDownloadHelper.FileDownloadCallback() {
            @Override
            public void returnFile(File file) {
                returnPlayer(file == null ? null
                        : SentenceAudioPlayer.createMediaFromFileDownloaded(context, audioFileName, file, useDataConnection));
            }
        };
        // onFile serves both for a copy that is already there and for a new download.
        AudioDownloadHelper.downloadFile(context, false, fbAudioFolder, folder, audioFileName, onFile, onFile, progressListener);
    }

    private void returnPlayer(MediaPlayer player) {
        // Progress is set to 100 on every outcome, failure included.
        if (progressListener != null) progressListener.updateProgress(100);
        // The callback is always posted to the main thread, even from it, so it never runs inside
        // action() itself.
        if (playerCallback != null) new Handler(Looper.getMainLooper()).post(() -> playerCallback.returnPlayer(player));
    }
}
