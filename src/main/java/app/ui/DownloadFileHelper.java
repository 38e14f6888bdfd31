/*
 * Downloads missing sentence audio files one at a time and shows progress on circular progress
 * views. start removes the files already present in the bundled assets or in delivered asset
 * packs, stops any earlier run, stores the filtered lists in static fields and starts the chain.
 * downloadFiles moves to the next index, works out the remote and local folders, and from each
 * download callback reports overall progress to the first listener before calling itself again,
 * while per-file progress goes to the second listener. All run state is static and shared, and
 * runId lets callbacks from a replaced run be ignored. updateProgress draws one progress value
 * onto the asset-pack download views.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.listener.ProgressListener;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;

public class DownloadFileHelper {
    private final static String TAG = "DownloadFileHelper";
    /**
     * The filtered names for the current run; null when no run is active.
     */
    private static ArrayList<String> fileNames;
    private static ArrayList<String> fbAudioFolder;
    private static ArrayList<String> localAudioFolder;
    /**
     * Position of the file being downloaded, -1 before the first one; downloadFiles increments it
     * before reading.
     */
    private static int index;
    private static boolean stop;
    /**
     * Incremented on every stop; each download captures it so that late callbacks can tell whether
     * their run is still current.
     */
    private static int runId;


    // id 1 drives the normal progress bar, id 2 the smaller one
    public static void updateProgress(Context context, View view, int i, String isGradient, int id) {
        // Any exception, such as a view without viewAssetPackDownload, is printed and swallowed,
        // so the call simply ends.
        try {
            View assetPackView = view.findViewById(R.id.viewAssetPackDownload);
            View icFinish = assetPackView.findViewById(R.id.icFinish);
            TextView tvProgress = assetPackView.findViewById(R.id.tvDownloadProgress);
            int circularProgressBarId;
            if (id == 2) {
                circularProgressBarId = R.id.viewAssetPackDownload_circularProgressBarSmaller;
            } else {
                circularProgressBarId = R.id.viewAssetPackDownload_circularProgressBar;
            }

            // Both downloading icons are hidden first, and only the one that matches the theme is
            // shown again below.
            assetPackView.findViewById(R.id.icDownloadingWhite).setVisibility(View.INVISIBLE);
            assetPackView.findViewById(R.id.icDownloadingDark).setVisibility(View.INVISIBLE);

            // A null flag means the theme's own setting is used. Otherwise the string is parsed
            // with Boolean.parseBoolean, so only "true" in any letter case counts as gradient.
            boolean isGradientBool;
            if (isGradient == null) {
                isGradientBool = ThemeHelper.isGradient(context);
            } else {
                isGradientBool = Boolean.parseBoolean(isGradient);
            }
            ((ImageView) assetPackView.findViewById(R.id.icFinish)).setColorFilter(context.getResources().getColor(isGradientBool ? R.color.White : ThemeHelper.getColorForChart(context)), PorterDuff.Mode.MULTIPLY);
            ((CircularProgressBar) assetPackView.findViewById(circularProgressBarId)).setProgressBarColor(context.getResources().getColor(isGradientBool ? R.color.White : ThemeHelper.getColorForChart(context)));
            ((CircularProgressBar) assetPackView.findViewById(circularProgressBarId)).setBackgroundProgressBarColor(context.getResources().getColor(isGradientBool ? R.color.pbBackground : R.color.White));
            View downloadingIcon;
            if (isGradientBool) {
                downloadingIcon = assetPackView.findViewById(R.id.icDownloadingWhite);
            } else {
                downloadingIcon = assetPackView.findViewById(R.id.icDownloadingDark);
            }
            ((TextView) tvProgress).setTextColor(context.getResources().getColor(isGradientBool ? R.color.White : ThemeHelper.getColorForChart(context)));
            downloadingIcon.setVisibility(View.VISIBLE);






            // The id 1 branch resets on -1 or 0, hiding the pack view and zeroing both bars.
            // Otherwise the percent text shows up to 75 and the finish icon above 75; for 80 the
            // text is hidden, the finish icon is shown and the bar animates to 80.
            if (id == 1) {

                ((View) icFinish).setVisibility(View.INVISIBLE);
                if (i == -1 || i == 0) {
                    DebugLog.d("DownloadFileHelper", "1, i = "+i);
                    assetPackView.setVisibility(View.GONE);
                    ((CircularProgressBar) assetPackView.findViewById(circularProgressBarId)).setProgress(0f);
                    // The outer download bar is optional in the host layout, so each use is
                    // null-checked.
                    if (view.findViewById(R.id.circularProgressBar_download)!= null) {
                        ((CircularProgressBar) view.findViewById(R.id.circularProgressBar_download)).setProgressBarColor(context.getResources().getColor(ThemeHelper.getColorForChart(context)));
                        view.findViewById(R.id.circularProgressBar_download).setVisibility(View.INVISIBLE);
                        ((CircularProgressBar) view.findViewById(R.id.circularProgressBar_download)).setProgress(0f);
                        DebugLog.d("DownloadFileHelper", "1, set invisible");
                    }
                    return;
                }

                DebugLog.d("DownloadFileHelper", "1, i="+i+", set visible");

                assetPackView.setVisibility(View.VISIBLE);
                if (view.findViewById(R.id.circularProgressBar_download)!= null) {
                    view.findViewById(R.id.circularProgressBar_download).setVisibility(View.VISIBLE);
                }

                ((View) tvProgress).setVisibility(i <= 75 ? View.VISIBLE : View.INVISIBLE);
                // Because -1 and 0 returned above, the downloading icon stays visible here only at
                // exactly 1.
                downloadingIcon.setVisibility(i <= 1 ? View.VISIBLE : View.INVISIBLE);
                ((View) icFinish).setVisibility(i <= 75 ? View.INVISIBLE : View.VISIBLE);
                ((TextView) tvProgress).setText(i + "%");


                ((CircularProgressBar) assetPackView.findViewById(circularProgressBarId)).setProgressWithAnimation((float) i);


                if (view.findViewById(R.id.circularProgressBar_download)!= null) {
                    ((CircularProgressBar) view.findViewById(R.id.circularProgressBar_download)).setProgressBarColor(context.getResources().getColor(ThemeHelper.getColorForChart(context)));
                    ((CircularProgressBar) view.findViewById(R.id.circularProgressBar_download)).setProgressWithAnimation((float) i);
                }
            }



            // The id 2 branch zeroes its bars on -1 or 0 but leaves the pack view visible. It does
            // not touch the text or the finish icon, and it keeps the downloading icon up to 90.
            if (id == 2) {

                if (i == -1 || i == 0) {
                    DebugLog.d("DownloadFileHelper", "2, i = "+i);
                    ((CircularProgressBar) assetPackView.findViewById(circularProgressBarId)).setProgress(0f);
                    if (view.findViewById(R.id.circularProgressBar_download2)!= null) {
                        ((CircularProgressBar) view.findViewById(R.id.circularProgressBar_download2)).setProgressBarColor(context.getResources().getColor(ThemeHelper.getColorForChart(context)));
                        view.findViewById(R.id.circularProgressBar_download2).setVisibility(View.INVISIBLE);
                        ((CircularProgressBar) view.findViewById(R.id.circularProgressBar_download2)).setProgress(0f);
                        DebugLog.d("DownloadFileHelper", "2, set invisible");
                    }
                    return;
                }

                DebugLog.d("DownloadFileHelper", "2, i="+i+", set visible");

                assetPackView.setVisibility(View.VISIBLE);
                if (view.findViewById(R.id.circularProgressBar_download2)!= null) {
                    view.findViewById(R.id.circularProgressBar_download2).setVisibility(View.VISIBLE);
                }


                downloadingIcon.setVisibility(i <= 90 ? View.VISIBLE : View.INVISIBLE);

                if (isGradient == null) {
                    isGradientBool = ThemeHelper.isGradient(context);
                } else {
                    isGradientBool = Boolean.parseBoolean(isGradient);
                }
                ((CircularProgressBar) assetPackView.findViewById(circularProgressBarId)).setProgressBarColor(context.getResources().getColor(isGradientBool ? R.color.White : ThemeHelper.getColorForChart(context)));

                ((CircularProgressBar) assetPackView.findViewById(circularProgressBarId)).setProgressWithAnimation((float) i);


                if (view.findViewById(R.id.circularProgressBar_download2)!= null) {
                    ((CircularProgressBar) view.findViewById(R.id.circularProgressBar_download2)).setProgressBarColor(context.getResources().getColor(ThemeHelper.getColorForChart(context)));
                    ((CircularProgressBar) view.findViewById(R.id.circularProgressBar_download2)).setProgressWithAnimation((float) i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If the download feature is absent, the remote flag is off or the TTS-only preference is set,
     * it returns without touching a run already in progress. It also returns when the list is
     * longer than the remote limit, so with a limit of 50, a list of 60 names starts nothing.
     */
    public static void start(Context context, ArrayList<String> fbAudioFolder, ArrayList<String> localAudioFolder, ArrayList<String> fileNames, ProgressListener customProgressListener, ProgressListener customProgressListener2) {
        if(AppInfo.appAbsoluteHasNoDownloadFeature(context)) return;
        if (!FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) return;
        if (AppSettings.getAppSetting(context, "pref key play sentence by TTS only", false))
            return;

        long auto_start_to_download_audio_files_list_size_limit = FirebaseConfigHelper.get().getLongAppFirebaseConfig("attr_auto_start_to_download_audio_files_list_size_limit");
        if (fileNames.size() > auto_start_to_download_audio_files_list_size_limit) return;

        // The folder lists are filtered together with the names, so each folder index still
        // matches its file index.
        ArrayList<String> fileNamesCustom = new ArrayList<>();
        // A missing folder list stays null, so downloadFiles falls back to its default folders for
        // every file.
        ArrayList<String> fbAudioFolderCustom = fbAudioFolder == null ? null : new ArrayList<String>();
        ArrayList<String> localAudioFolderCustom = localAudioFolder == null ? null : new ArrayList<String>();
        for (int i = 0; i < fileNames.size(); i++) {
            String fileName = fileNames.get(i);
            // A file is skipped when it is found in the bundled assets, the fast-follow pack or
            // any on-demand pack.
            if (AudioFileChecker.checkAudioFileExistedIn_Asset(context, fileName)) continue;
            if (AudioFileChecker.checkAudioFileExistedIn_AssetDeli_FastFollow(context, fileName))
                continue;
            if (AudioFileChecker.checkAudioFileExistedIn_AssetDeli_OnDemand_AllPack(context, fileName))
                continue;
            fileNamesCustom.add(fileName);
            if (fbAudioFolderCustom != null) fbAudioFolderCustom.add(fbAudioFolder.get(i));
            if (localAudioFolderCustom != null) localAudioFolderCustom.add(localAudioFolder.get(i));
        }

        // Stopping first bumps runId, so callbacks from the previous run are ignored, and sends -1
        // to both listeners. Clearing stop afterwards allows the new chain to run.
        stop(customProgressListener, customProgressListener2);
        DownloadFileHelper.fbAudioFolder = fbAudioFolderCustom;
        DownloadFileHelper.localAudioFolder = localAudioFolderCustom;
        DownloadFileHelper.fileNames = fileNamesCustom;
        // Set to -1 so that the first downloadFiles call moves it to 0.
        index = -1;
        stop = false;
        downloadFiles(context, customProgressListener, customProgressListener2);
    }

    /**
     * Ends a run. Setting the stop flag and advancing the run id makes any callback still in
     * flight return without effect, and -1 tells both listeners to reset their progress views.
     */
    public static void stop(ProgressListener customProgressListener, ProgressListener customProgressListener2) {
        stop = true;
        runId++;
        fileNames = null;
        index = -1;
        if (customProgressListener != null)
            customProgressListener.updateProgress(-1);
        if (customProgressListener2 != null)
            customProgressListener2.updateProgress(-1);
    }

    public static void downloadFiles(final Context context, final ProgressListener customProgressListener, final ProgressListener customProgressListener2) {

        // A stopped run ignores further calls, including its own recursion.
        if (stop) return;
        // An empty filtered list ends the run at once, and the listeners receive -1.
        if (fileNames == null || fileNames.isEmpty()) {
            stop(customProgressListener, customProgressListener2);
            return;
        }
        // Moving past the last file ends the run through stop, so the final report the listeners
        // get is -1, not 100.
        index++;
        if (index >= fileNames.size()) {
            stop(customProgressListener, customProgressListener2);
            return;
        }


        String fileName = fileNames.get(index);
        String fbAudioFolderName;
        String audioFileName;
        String audioFolder = "audios";

        // A null name is not downloaded, but overall progress is still reported. With 4 files and
        // a null at index 2, it reports 50 and moves on.
        if (fileName == null) {
            customProgressListener.updateProgress((index * 100) / fileNames.size());
            downloadFiles(context, customProgressListener, customProgressListener2);
            return;
        }
        // Without a per-file folder list, the remote folder is "audios", or the configured URL
        // when the remote flag enables it.
        if (fbAudioFolder == null) {
            String s = "audios";
            if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("attr_enable_audios_firebase_url"))
                s = FirebaseConfigHelper.get().getStringAppFirebaseConfig("uri_audios_3_extra_sentences_package_modules");
            fbAudioFolderName = s;
            DebugLog.d2(context, "FirebaseStorageHelper", "fbAudioFolder: " + fbAudioFolderName);
        } else {
            fbAudioFolderName = fbAudioFolder.get(index);
        }

        // The local folder defaults to "audios" unless a per-file list was given.
        if (localAudioFolder != null)
            audioFolder = localAudioFolder.get(index);

        // ".mp3" is added unless the name already contains it anywhere, so "hello" becomes
        // "hello.mp3".
        if (!fileName.contains(".mp3")) {
            fileName = fileName + ".mp3";
        }
        audioFileName = fileName;
        // Captured for this download so that its callbacks can be matched against the current
        // runId.
        final int run = runId;

        AudioDownloadHelper.downloadFile(context, false, fbAudioFolderName, audioFolder, audioFileName,
                new AudioDownloadHelper.FileDownloadCallback() {
                    @Override
                    public void returnFile(File file) {
                        // The success and failure callbacks do the same thing. A callback from a
                        // run that was since stopped or replaced returns at once. A null file
                        // reports 0, which the id 1 view treats as reset.
                        if (run != runId) return;
                        // The percent comes from the index of the file that just finished, using
                        // integer division. With 4 files, finishing index 0 reports 0 and
                        // finishing index 3 reports 75.
                        customProgressListener.updateProgress((file == null || fileNames == null || fileNames.isEmpty()) ? 0 : (int) ((index * 100) / fileNames.size()));
                        downloadFiles(context, customProgressListener, customProgressListener2);
                    }
                },
                new AudioDownloadHelper.FileDownloadCallback() {
                    @Override
                    public void returnFile(File file) {
                        if (run != runId) return;
                        customProgressListener.updateProgress((file == null || fileNames == null || fileNames.isEmpty()) ? 0 : (int) ((index * 100) / fileNames.size()));
                        downloadFiles(context, customProgressListener, customProgressListener2);
                    }
                },
                new ProgressListener() {
                    @Override
                    public void updateProgress(int p) {
                        // Per-file download progress goes only to the second listener, when one
                        // was given.
                        if (customProgressListener2 != null)
                            customProgressListener2.updateProgress(p);
                    }
                });
    }

    /**
     * Returns one entry per sentence in list order, nulls included, so it lines up index for index
     * with the file names list.
     */
    public static ArrayList<String> getLocalAudioFolderNamesFromSentences(ArrayList<Sentence> list) {
        ArrayList<String> stringList = new ArrayList<>();
        for (Sentence sentence : list) {
            stringList.add(sentence.localAudioFolder);
        }
        return stringList;
    }

    /**
     * Returns one entry per sentence with nulls kept. start copies the positions it keeps across
     * all three lists together, so they stay index-aligned.
     */
    public static ArrayList<String> getFileNamesFromSentences(ArrayList<Sentence> list) {
        ArrayList<String> stringList = new ArrayList<>();
        for (Sentence sentence : list) {
            stringList.add(sentence.sound);
        }
        return stringList;
    }

    /**
     * Returns one remote folder per sentence in the same order, so that index i matches file name
     * i in start and downloadFiles.
     */
    public static ArrayList<String> getFBFolderNamesFromSentences(ArrayList<Sentence> list) {
        ArrayList<String> stringList = new ArrayList<>();
        for (Sentence sentence : list) {
            stringList.add(sentence.fbAudioFolder);
        }
        return stringList;
    }

}
