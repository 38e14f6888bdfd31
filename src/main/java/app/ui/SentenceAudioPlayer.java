/*
 * Plays sentence and word audio through Android MediaPlayer along two separate paths. play()
 * builds a player from a numbered raw resource into the per-instance mMediaPlayer. playSentence()
 * stops the shared sentence player, records a playback key and start timestamp in static fields,
 * and runs SentencePlayTask. That task looks the clip up off the main thread: first as a raw
 * resource, then in the install-time assets (copied to a file named "essay" in the app files
 * directory), then in the expansion file. When the lookup hands a player to its callback, the task
 * moves to the main thread to seek, set speed and start. For a paragraph segment, a delayed
 * CustomRunnable stops playback only if the static key and timestamp still match that request.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.callback.ActionCallback;
import app.callbacks.PlayerCallback;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.expansion.ExpansionFile;
import app.expansion.ExpansionFiles;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class SentenceAudioPlayer {

    /**
     * Holds the last player built by createAudio, createErrorAudio or createAudioSentence, shared
     * by every instance.
     */
    static MediaPlayer player;
    /**
     * The current sentence player, shared by all instances; set in onPostExecute and cleared only
     * by stopSentencePlayer.
     */
    private static MediaPlayer sentencePlayer;
    static String TAG = "MediaPlayerUtils";
    /**
     * Word player owned by this instance; play() replaces it and stop() releases it.
     */
    private MediaPlayer mMediaPlayer;


    /**
     * Returns null for every input; neither argument is read.
     */
    private static MediaPlayer actionWhenError(Context context, boolean ANIMATION_ENABLED) {
        return null;
    }

    /**
     * Copies the whole stream into the file, replacing what was there, and closes both streams in
     * the finally block. A read or write error is printed and swallowed, so the file can be left
     * holding only part of the data.
     */
    private static void copyInputStreamToFile(InputStream in, File file) {
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1648142];
            int len;
            // read returns -1 at end of stream, which ends the loop; a 0 return also ends it.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // The input is closed even when the output stream could not be opened, so callers
                // never close it themselves.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a player for a numbered clip and stores it in the static player field as well as
     * returning it; MediaPlayer.create returns null when the player cannot be prepared. For
     * example, 12 looks up the raw resource "chinese_12".
     */
    private static MediaPlayer createAudio(Context context, int soundResourceNumber, boolean ANIMATION_ENABLED) {
        DebugLog.d(TAG, "createAudio");
        player = null;

        // Result 0 loads a fixed fallback clip; any other number uses the "chinese_<n>" lookup.
        if (soundResourceNumber == 0) {
            player = MediaPlayer.create(context, R.raw.a_sound_baby_elephan_walk);
        } else {
            player = MediaPlayer.create(context,
                context.getResources().getIdentifier("chinese_" + soundResourceNumber, "raw", context.getPackageName()));
        }

        DebugLog.d(TAG, "player: " + player);
        return player;
    }

    /**
     * Stops and releases the shared sentence player, then clears the field. stop runs before
     * release; if either throws, the exception is printed and the field keeps its old value.
     */
    private static void stopSentencePlayer() {
        DebugLog.d(TAG, "stopCount");
        if (sentencePlayer != null) {
            DebugLog.d(TAG, "stopCount!");
            try {
                sentencePlayer.stop();
                sentencePlayer.release();
                sentencePlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds a player for one fixed button clip, ignoring the flag, and also stores it in the
     * static player field.
     */
    private static MediaPlayer createErrorAudio(Context context, boolean ANIMATION_ENABLED) {
        DebugLog.d(TAG, "createAudio");
        player = null;
        int apkLevelSound = R.raw.a_sound_button1;

        int resID = apkLevelSound;
        player = MediaPlayer.create(context, resID);

        DebugLog.d(TAG, "player: " + player);
        return player;
    }



    /**
     * Finds a sentence clip and reports any player it finds through playerCallback. The
     * raw-resource and install-time asset paths call returnPlayer; the expansion-file path only
     * returns its player. It returns null when every source fails or an exception escapes.
     */
    private static MediaPlayer createAudioSentence(Context context, String fbAudioFolder, String localAudioFolder, String sentenceText, boolean useDataConnectionForLessFinding, final PlayerCallback playerCallback, ProgressListener progressListener) {
        DebugLog.d(TAG, "createAudio");
        player = null;

        try {
                int apkLevelSound =
                        context.getResources().getIdentifier("raw/" + sentenceText.replace(".mp3", ""), null, context.getPackageName());
                // getIdentifier returns 0 when no raw resource has that name, which sends the
                // lookup on to the packed assets. The "raw/" form keeps a numeric name such as "1"
                // from being read as a resource id.
                if (apkLevelSound != 0)
                    {
                    player = MediaPlayer.create(context, apkLevelSound);
                    playerCallback.returnPlayer(player);
                }
                else {
                    // Not bundled as a raw resource: try the install-time asset pack, then the expansion file
                    AppInfo.defineSeriesCode(context);
                    try {
                        // Only an exception thrown from this call reaches the expansion-file
                        // lookup below; a null result from a missing asset does not.
                        player = createMediaFromAssetDelivery_InstallTime(context, sentenceText, useDataConnectionForLessFinding, new AssetCallback(context, sentenceText, useDataConnectionForLessFinding, playerCallback, fbAudioFolder, localAudioFolder, progressListener));
                        if (player != null) {
                            DebugLog.d2(TAG, context, "player from INSTALL-TIME asset pack: " + player);
                            playerCallback.returnPlayer(player);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        player = createMediaFromExpansionFile(context, sentenceText, useDataConnectionForLessFinding);
                    }
                    if (player != null) {
                        return player;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                player = null;
            }

        DebugLog.d(TAG, "player: " + player);
        return player;
    }


    /**
     * Opens a clip from the fast-follow asset pack at the path AssetPackUtils resolves. A null
     * path or a missing file reports action(false) and returns null. A prepare failure returns
     * null without calling the callback.
     */
    static MediaPlayer createMediaFromAssetDelivery_FastFollow(Context context, String fileName, boolean useDataConnectionForLessFinding, ActionCallback actionCallback) {
        DebugLog.log(TAG, "createMediaFromAssetDelivery_FastFollow fileName: " + fileName);

        MediaPlayer mpd = new MediaPlayer();

        // ".mp3" is appended only when the name has no ".mp3" anywhere in it, so "12" becomes
        // "12.mp3" and "12.mp3" stays as it is.
        String fileName2 = (!fileName.contains(".mp3") ?
                fileName + ".mp3" :
                fileName);
        String fastFollowPackName = AssetPackUtils.getFastFollowAssetPackName(context);
        String absolutePath = AssetPackUtils.getAbsoluteAssetPath(context, fastFollowPackName, fileName2);

        File fileToPlay;
        FileInputStream fileStream = null;

        if (absolutePath != null) {
            fileToPlay = new File(absolutePath);
            try {
                fileStream = new FileInputStream(fileToPlay);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (actionCallback != null)
                    actionCallback.action(false);
                DebugLog.d2(TAG, context, "createMediaFileFromAssetDelivery_FastFollow FileNotFoundException exception");
                return null;
            }
            try {
                // The player reads through the stream's file descriptor, and prepare() runs
                // synchronously, so the player comes back ready to start.
                mpd.setDataSource(fileStream.getFD());
                mpd.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.d2(TAG, context, "createMediaFileFromAssetDelivery_FastFollow setDataSource exception");
                return null;
            }
            DebugLog.d2(TAG, context, "createMediaFileFromAssetDelivery_FastFollow success");
            return mpd;
        } else {
            if (actionCallback != null)
                actionCallback.action(false);
            DebugLog.d2(TAG, context, "createMediaFileFromAssetDelivery_FastFollow absolutePath null");
            return null;
        }

    }

    /**
     * Reads the clip from the app's bundled assets, copies it to the "essay" file and plays from
     * that copy. Every failure branch calls action(false) on a non-null callback and returns null.
     */
    private static MediaPlayer createMediaFromAssetDelivery_InstallTime(Context context, String fileName, boolean useDataConnectionForLessFinding, ActionCallback actionCallback) {
        DebugLog.log(TAG, "createMediaFromAssetDelivery_InstallTime fileName: " + fileName);

        MediaPlayer mpd = new MediaPlayer();

        String fileName2 = (!fileName.contains(".mp3") ?
                fileName + ".mp3" :
                fileName);

        FileInputStream fileStream = null;
        AssetManager assets = context.getAssets();
        InputStream in = null;
        try {
            in = assets.open(fileName2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (in != null) {
            // The install-time and expansion-file paths use this single file, so each copy
            // overwrites the clip written by the previous lookup.
            File destinationFile = new File(context.getFilesDir() + File.separator + "essay");

            if (!destinationFile.exists()) {
                try {
                    destinationFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (actionCallback != null)
                        actionCallback.action(false);
                    DebugLog.d2(TAG, context, "createMediaFromAssetDelivery_installTime createNewFile error");
                    return null;
                }
            }
            // The copy also closes the asset stream.
            copyInputStreamToFile(in, destinationFile);
            try {
                fileStream = new FileInputStream(destinationFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (actionCallback != null)
                    actionCallback.action(false);
                DebugLog.d2(TAG, context, "createMediaFromAssetDelivery_installTime new FileInputStream error");
                return null;
            }
            try {
                mpd.setDataSource(fileStream.getFD());
                mpd.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                if (actionCallback != null)
                    actionCallback.action(false);
                DebugLog.d2(TAG, context, "createMediaFromAssetDelivery_installTime setDataSource error");

                return null;
            }
            DebugLog.d2(TAG, context, "createMediaFromAssetDelivery_installTime success");
            return mpd;
        } else {
            if (actionCallback != null)
                actionCallback.action(false);
            DebugLog.d2(TAG, context, "createMediaFromAssetDelivery_installTime fileStream null");
            return null;
        }

    }

    /**
     * Works like the fast-follow lookup, but for the named on-demand pack. A null path or missing
     * file calls action(false); a prepare failure returns null without calling back.
     */
    private static MediaPlayer createMediaFromAssetDelivery_OnDemand(Context context, String assetPackName, String fileName, boolean useDataConnectionForLessFinding, ActionCallback actionCallback) {
        DebugLog.log(TAG, "createMediaFromAssetDelivery_OnDemand fileName: " + fileName);

        MediaPlayer mpd = new MediaPlayer();

        String fileName2 = (!fileName.contains(".mp3") ?
                fileName + ".mp3" :
                fileName);
        String absolutePath = AssetPackUtils.getAbsoluteAssetPath(context, assetPackName, fileName2);

        File fileToPlay;
        FileInputStream fileStream = null;

        if (absolutePath != null) {
            fileToPlay = new File(absolutePath);
            try {
                fileStream = new FileInputStream(fileToPlay);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (actionCallback != null)
                    actionCallback.action(false);
                DebugLog.d2(TAG, context, "createMediaFileFromAssetDelivery_OnDemand FileNotFoundException exception");
                return null;
            }
            try {
                mpd.setDataSource(fileStream.getFD());
                mpd.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                DebugLog.d2(TAG, context, "createMediaFileFromAssetDelivery_OnDemand setDataSource exception");
                return null;
            }
            DebugLog.d2(TAG, context, "createMediaFileFromAssetDelivery_OnDemand success");
            return mpd;
        } else {
            if (actionCallback != null)
                actionCallback.action(false);
            DebugLog.d2(TAG, context, "createMediaFileFromAssetDelivery_OnDemand absolutePath null");
            return null;
        }

    }

    /**
     * Tries each on-demand pack in array order and returns the first player that prepares.
     * Per-pack failures are silent because each attempt gets a null callback.
     */
    static MediaPlayer createMediaFromAssetDelivery_OnDemand_Search(Context context, String[] onDemandAssetPacks, String fileName, boolean useDataConnectionForLessFinding, ActionCallback actionCallback) {

        for (int i = 0; i < onDemandAssetPacks.length; i++) {
            MediaPlayer player = createMediaFromAssetDelivery_OnDemand(context, onDemandAssetPacks[i], fileName, useDataConnectionForLessFinding, null);
            if (player != null) {
                return player;
            }
        }

        // Runs only after every pack has failed, or at once for an empty array; it reports true,
        // whereas the single-source lookups report false.
        if (actionCallback != null)
            actionCallback.action(true);

        return null;
    }

    /**
     * Looks the clip up in the main expansion file, copies it to the shared "essay" file and
     * prepares a player on it. Every failure returns null and reports nothing through a callback.
     */
    private static MediaPlayer createMediaFromExpansionFile(Context context, String num2, boolean useDataConnectionForLessFinding) {
        DebugLog.log(TAG, "createMediaFromExpansionFile fileName: " + num2);

        MediaPlayer mpd = new MediaPlayer();

        int expansionFileVersion = AppInfo.getMainVersionExpansionFileNumber(context);

        ExpansionFile obbFile = null;
        try {
            // Reads the main expansion file (index 1) of the version set in AppInfo.
            obbFile = ExpansionFiles.getExpansionFile(context, expansionFileVersion, 1);
            DebugLog.log(TAG, "createMediaFromExpansionFile expansionFile");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        InputStream in = null;
        // The name with ".mp3" appended is tried first, then the bare name, so "7" looks up
        // "7.mp3" and then "7". A null expansion file leaves the stream null and ends in the
        // return below.
        if (obbFile != null) {
            try {
                in = obbFile.getInputStream(num2 + ".mp3");
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (in == null) {
                try {
                    in = obbFile.getInputStream(num2);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }


        }
        if (in == null) {
            return null;
        }

        File file = new File(context.getFilesDir() + File.separator + "essay");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        copyInputStreamToFile(in, file);
        FileInputStream fileToPlay = null;
        try {
            fileToPlay = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            mpd.setDataSource(fileToPlay.getFD());
            mpd.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return mpd;

    }


    /**
     * Prepares a player directly on an already downloaded file; fileName is used only in the log
     * line.
     */
    public static MediaPlayer createMediaFromFileDownloaded(Context context, String fileName, File file, boolean useDataConnectionForLessFinding) {
        DebugLog.log(TAG, "createMediaFromExpansionFile fileName: " + fileName);

        MediaPlayer mpd = new MediaPlayer();

        FileInputStream fileToPlay;
        try {
            fileToPlay = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            mpd.setDataSource(fileToPlay.getFD());
            mpd.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return mpd;

    }

    /**
     * Plays a file given relative to the external storage root, so "a/b.mp3" resolves to
     * "<root>/a/b.mp3". It returns quietly when no player can be created. The player is not kept,
     * and the completion listener stops and releases it.
     */
    public static void playAudioFromFile(Context context, String fullPathFileName) {
        MediaPlayer player = MediaPlayer.create(context, Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/" + fullPathFileName));
        if (player == null) {
            return;
        }
        player.setLooping(false); // Set looping
        player.start();

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.stop();
                player.release();
            }
        });
    }

    /**
     * Does one sentence lookup in the background and then plays the result on the main thread. It
     * plays either the whole clip or, when paraSound is set, a "start-finish" millisecond slice of
     * a longer clip.
     */
    private static class SentencePlayTask extends AsyncTask<Void, Integer, Integer> {

        private final WeakReference<Context> weakRef;
        private final String fbAudioFolder;
        private final String localAudioFolder;
        private final String fileName;
        private final String paraSound;
        private final String startEndInParaSound;
        private final boolean repeat;
        private final int startFrom;
        private final boolean fromWorkThread;
        private final float speed;
        private final ActionCallback listener;
        private final ProgressListener pl;
        private final String startMoment;


        private MediaPlayer instantSentencePlayer;

        private ReturnStringListener audioFileFoundEventListener;
        private ReturnStringListener noAudioFileFoundEventListener;
        private Handler handler;
        private Runnable runnable;

        /**
         * startMoment must be the same timestamp that playSentence stored in playingStartMoment,
         * or the segment stop in CustomRunnable never matches.
         */
        public SentencePlayTask(Context c, String fbAudioFolder, String localAudioFolder, String fileName,
                                String paraSound, String startEndInParaSound, boolean repeat, int startFrom, float speed,
                                ActionCallback listener, boolean fromWorkThread, ProgressListener pl, ReturnStringListener audioFileFoundEventListener, ReturnStringListener noAudioFileFoundEventListener, String startMoment) {
            // A weak reference avoids holding the Context during the lookup. If it has been
            // cleared, createAudioSentence fails inside its try, returns null and never calls the
            // callback, so neither found nor not-found listener fires.
            this.weakRef = new WeakReference<>(c);
            this.fbAudioFolder = fbAudioFolder;
            this.localAudioFolder = localAudioFolder;
            this.fileName = fileName;
            this.paraSound = paraSound;
            this.startEndInParaSound = startEndInParaSound;
            this.fromWorkThread = fromWorkThread;
            this.repeat = repeat;
            this.startFrom = startFrom;
            this.speed = speed;
            this.listener = listener;
            this.pl = pl;
            this.audioFileFoundEventListener = audioFileFoundEventListener;
            this.noAudioFileFoundEventListener = noAudioFileFoundEventListener;
            // new Handler() binds to the looper of the constructing thread, which is the thread
            // that later runs the delayed segment stop.
            if (this.handler == null)
                this.handler = new Handler();
            this.startMoment = startMoment;
        }


        @Override
        protected Integer doInBackground(Void... voids) {

            // The returned player is discarded; playback depends only on the callback.
            // fromWorkThread is passed as the data-connection flag.
            SentenceAudioPlayer.createAudioSentence(weakRef.get(), fbAudioFolder, localAudioFolder, fileName, fromWorkThread, new PlayerCallback() {
                @Override
                public void returnPlayer(MediaPlayer player) {
                    SentencePlayTask.this.instantSentencePlayer = player;
                    // The player arrives on the background thread, so onPostExecute(0) is posted
                    // to the main looper, where MediaPlayer is started and listeners are set.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SentencePlayTask.this.onPostExecute(0);
                        }
                    });
                }
            }, new ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                    // Forwards lookup progress to onProgressUpdate on the main thread.
                    publishProgress(progress);
                }
            });

            return -1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);

            // doInBackground always returns -1, so the framework's own onPostExecute call does
            // nothing; playback runs only when the player callback posts onPostExecute(0)
            // to the main thread.
            if (integer == -1)
                return;

            // Publishes this task's player as the shared sentence player, so getDuration and
            // stopSentencePlayer act on it from now on.
            sentencePlayer = this.instantSentencePlayer;

            if (paraSound == null) {
                if (sentencePlayer != null) {
                    DebugLog.d(TAG, "play");
                    // Seeks only when the offset lies inside the clip; for example, startFrom 1500
                    // on a 1200 ms clip plays from 0.
                    if (startFrom < sentencePlayer.getDuration()) {
                        sentencePlayer.seekTo((int) startFrom);
                    }
                    // Speed is applied only when PlaySpeedHelper allows it; otherwise the clip
                    // plays at normal speed.
                    if (PlaySpeedHelper.isTheVersionSupport()) {
                        sentencePlayer.setPlaybackParams(sentencePlayer.getPlaybackParams().setSpeed(speed));
                    }

                    // Signals that a clip was found, passing "-1" as the value.
                    if (audioFileFoundEventListener != null) {
                        audioFileFoundEventListener.actionReturnInt("-1");
                    }

                    sentencePlayer.start();
                    sentencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            DebugLog.d("TAG2", "complete!");
                            // With repeat, playback restarts and the player is kept; otherwise
                            // it is stopped and released by stopSentencePlayer below.
                            if (repeat) {
                                sentencePlayer.start();
                                return;
                            }
                            SentenceAudioPlayer.stopSentencePlayer();
                            if (SentencePlayTask.this.listener != null)
                                SentencePlayTask.this.listener.action(false);
                        }
                    });
                } else {
                    if (noAudioFileFoundEventListener != null) {
                        noAudioFileFoundEventListener.actionReturnInt("-1");
                    }
                }
            } else {
                if (sentencePlayer != null) {
                    runnable = null;
                    // The key uses the same fileName-plus-range format that playSentence stores in
                    // playingFile, for example "12-2000-5500".
                    runnable = new CustomRunnable(fileName + "-" + startEndInParaSound, listener, startMoment);
                    // startEndInParaSound must hold two dash-separated millisecond values; a
                    // missing dash or a non-numeric part throws here. "2000-5500" gives start 2000
                    // and finish 5500.
                    long start = Long.parseLong(startEndInParaSound.split("-")[0]);
                    final long finish = Long.parseLong(startEndInParaSound.split("-")[1]);

                    // Playback starts only after the seek completes, so the timed stop counts from
                    // the real start position; with "2000-5500", the stop runs 3500 ms after
                    // playback starts.
                    sentencePlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            sentencePlayer.start();
                            DebugLog.d("TAG2", "play");

                            // Stop playback once the segment's length has elapsed
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(runnable, finish - start);
                        }
                    });

                    // When start is not before the clip's duration, no seek is issued, so the seek
                    // listener that starts playback never runs.
                    if (start < sentencePlayer.getDuration()) {
                        sentencePlayer.seekTo((int) start);
                    }

                    // Same repeat-or-release handling as the whole-clip branch, for when the clip
                    // ends before the timed stop fires.
                    sentencePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {

                            DebugLog.d("TAG2", "complete!");
                            if (repeat) {
                                sentencePlayer.start();
                                return;
                            }
                            SentenceAudioPlayer.stopSentencePlayer();
                            if (SentencePlayTask.this.listener != null)
                                SentencePlayTask.this.listener.action(false);
                        }
                    });
                } else {
                    if (noAudioFileFoundEventListener != null) {
                        noAudioFileFoundEventListener.actionReturnInt("-1");
                    }
                }
            }
        }

        /**
         * Passes the first progress value on to the caller's listener, if there is one.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (pl != null) {
                pl.updateProgress(values[0]);
            }
        }

        /**
         * Timed stop for a paragraph segment. It is static, so it holds only the key, callback and
         * timestamp it was built with and reads the current playback from the outer static fields.
         */
        private static class CustomRunnable implements Runnable {
            private final String startMoment;
            private final String fileName;
            private final ActionCallback listener;

            public CustomRunnable(String fileName, ActionCallback listener, String startMoment) {
                this.fileName = fileName;
                this.listener = listener;
                this.startMoment = startMoment;
                DebugLog.d("TAG2", "CustomRunnable() " + fileName);
            }

            @Override
            public void run() {
                DebugLog.d("TAG2", playingFile + " & " + fileName);
                DebugLog.d("TAG2", playingStartMoment + " & " + startMoment);
                // Both parts must match: a newer playSentence call changes playingStartMoment even
                // for the same file and range, so a stale timer leaves the newer playback running.
                if (playingFile.equals(fileName) && playingStartMoment.equals(startMoment)) {
                    SentenceAudioPlayer.stopSentencePlayer();
                    if (listener != null)
                        listener.action(false);
                    DebugLog.d("TAG2", "stop!");
                } else {
                    DebugLog.d("TAG2", "don't stop!");
                }
            }
        }
    }

    /**
     * Key of the sentence currently requested, written by playSentence and compared by
     * CustomRunnable.
     */
    private static String playingFile;
    /**
     * Millisecond timestamp, as a string, of the latest playSentence call; it tells apart repeated
     * requests for the same key.
     */
    private static String playingStartMoment;
    /**
     * Stops the shared sentence player first, so at most one sentence player is live, then records
     * the new key and timestamp before starting the task. The task must be created and executed on
     * a thread with a looper, because its constructor creates a Handler.
     */
    void playSentence(Context context, String fbAudioFolder, String localAudioFolder, String fileName,
                      String paraSound, String startEndInParaSound, boolean repeat, int startFrom,
                      float speed, boolean fromWorkThread, ActionCallback listener, ProgressListener pl, ReturnStringListener audioFileFoundEventListener, ReturnStringListener noAudioFileFoundEventListener) {
        stopSentencePlayer();
        // With no segment the key ends in "-null"; for example, fileName "12" gives "12-null".
        SentenceAudioPlayer.playingFile = fileName + "-" + startEndInParaSound;
        SentenceAudioPlayer.playingStartMoment = Calendar.getInstance().getTimeInMillis() + "";
        DebugLog.d("TAG2", "playingFile -> " + fileName);
        SentencePlayTask task = new SentencePlayTask(context, fbAudioFolder, localAudioFolder, fileName,
                paraSound, startEndInParaSound, repeat, startFrom, speed, listener, fromWorkThread, pl, audioFileFoundEventListener, noAudioFileFoundEventListener, SentenceAudioPlayer.playingStartMoment);
        task.execute();
    }


    /**
     * Replaces this instance's word player with a fresh one for clip grp. It applies the start
     * offset and speed, then starts playback; a null player makes the call a no-op after stop().
     */
    public void play(Context context, int grp, boolean repeat, int startFrom, float speed, boolean fromWorkTread) {
        stop();
        mMediaPlayer = createAudio(context, grp, fromWorkTread);
        MediaPlayer mp = mMediaPlayer;

        if (mp != null) {
            DebugLog.d(TAG, "play");
            if (startFrom < mp.getDuration()) {
                mp.seekTo((int) startFrom);
            }
            // setPlaybackParams can throw IllegalStateException depending on player state; the
            // exception is printed and playback continues at the default speed.
            if (PlaySpeedHelper.isTheVersionSupport()) {
                try {
                    mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                } catch (IllegalStateException err) {
                    err.printStackTrace();
                }
            }
            mp.start();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    DebugLog.d(TAG, "complete!");
                    // Restarts whatever player mMediaPlayer holds when the clip ends, not the
                    // listener's argument; without repeat the player stays allocated until stop().
                    if (repeat) {
                        mMediaPlayer.start();
                    }
                }
            });
        }
    }

    //Getters
    public int getCurrentTime() {
        // Position in milliseconds of this instance's word player, or 0 when there is none.
        return this.mMediaPlayer == null ? 0 : this.mMediaPlayer.getCurrentPosition();
    }

    /**
     * Reports the shared sentence player's duration, not this instance's word player, and returns
     * 100 when no sentence player exists.
     */
    public int getDuration() {
        return sentencePlayer == null ? 100 : sentencePlayer.getDuration();
    }

    /**
     * Releases this instance's word player and clears the field. An exception from stop or release
     * is printed and leaves the field set.
     */
    public void stop() {
        DebugLog.d(TAG, "stopCount");
        if (mMediaPlayer != null) {
            DebugLog.d(TAG, "stopCount!");
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
