package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.callback.ActionCallback;
import app.callback.ResultCallback;

/**
 * Developer tool that exports screenshots of a screen for the store listing, once or in every
 * app language. While it runs, exportingModeIsOn keeps the screens still (no timers or slide-ins).
 * The screen being exported sets client: it redraws itself and calls back when it has settled,
 * and sets AVBR, the short screen name used in the file names.
 */
public class ExportSettings {

    /** A screen taking part in an export: redraw, then call process once the screen has settled. */
    public interface ExportCallback {
        void takeAction(ActionCallback process);
    }

    /** The same step, as the instant practice screen names it. */
    public interface ExportHandler extends ExportCallback {
    }

    /**
     * These are static, so they are shared by every screen. Every way an export ends must set
     * exportingModeIsOn back to false, or the screens stay still.
     */
    public static boolean exportingModeIsOn = false;
    public static ExportCallback client;
    /**
     * While AVBR is empty, single-screen file names start with "_".
     */
    public static String AVBR = "";

    private static final String FOLDER = "store listing screenshots";

    /**
     * Shows the export choices. With a listing text given, textCallback receives the text in each
     * new language so the screen can show it. languageCode is the language the text is written in.
     */
    public static void showOptionExport(Context context, final WeakReference<Activity> activityRef, final String text,
                                        String languageCode, final ResultCallback textCallback) {
        final Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) return;
        // The application context is used for translating across the whole export, which spans
        // many redraws.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String[] options = {"This screen only", "All languages", "First 5 languages", "Continue with the next language"};
        DialogHelper.showCustomListDialog(activity, true, "Export screenshots", options, -1, false, (dialog, name, position) -> {
            exportingModeIsOn = true;
            if (position == 0) {
                // Locale.US keeps the time stamp in ASCII digits whatever app language is active.
                exportOnce(activityRef, AVBR + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()),
                        ok -> exportingModeIsOn = false);
            } else {
                // Position 1 starts at language 0 and position 2 does the same with only the first
                // five. Position 3 passes -1, which continues with the next language.
                exportLanguages(appContext, activityRef, text, textCallback, position == 2, position == 3 ? -1 : 0);
            }
        }, null);
    }

    /** Switches to each language in turn, lets the screen redraw and saves a screenshot of it. */
    private static void exportLanguages(final Context context, final WeakReference<Activity> activityRef, final String text,
                                        final ResultCallback textCallback, final boolean firstFiveOnly, int language) {
        Activity activity = activityRef.get();
        // The export stops, and the still mode is cleared, once the activity is gone.
        if (activity == null || activity.isFinishing()) {
            exportingModeIsOn = false;
            return;
        }
        // This runs once per language with that language's file name. The last argument clears the
        // export mode after the final language.
        LanguageManager.actionSwitchLanguageForExportScreenshot(activity, fileName -> {
            if (textCallback != null && text != null) {
                textCallback.returnResult(ResourceTranslator.createTranslate(context, text));
            }
            // The result is ignored, so a failed save does not stop the loop. Passing -1 moves on
            // from the current language.
            exportOnce(activityRef, fileName + "_" + AVBR,
                    ok -> exportLanguages(context, activityRef, text, textCallback, firstFiveOnly, -1));
        }, firstFiveOnly, language, finished -> exportingModeIsOn = false);
    }

    /** Lets the client redraw, then saves one screenshot named fileName. */
    private static void exportOnce(final WeakReference<Activity> activityRef, final String fileName, final ActionCallback done) {
        // The client may call this from any thread, so the capture is posted to the UI thread.
        ActionCallback capture = ready -> {
            Activity activity = activityRef.get();
            if (activity == null) {
                exportingModeIsOn = false;
                return;
            }
            activity.runOnUiThread(() -> takeScreenshot(activity, fileName, FOLDER, false, done));
        };
        if (client != null) {
            client.takeAction(capture);
        } else {
            // Without a client the screen is captured as it is, at once.
            capture.action(true);
        }
    }

    /**
     * Saves the activity's window as a PNG named label in the folder under the app's pictures
     * directory (with the time appended when addTimeStamp is set); done hears whether it worked.
     */
    public static void takeScreenshot(Activity activity, String label, String folder, boolean addTimeStamp, ActionCallback done) {
        boolean saved = false;
        try {
            View root = activity.getWindow().getDecorView().getRootView();
            // A view that has not been laid out has size 0, and createBitmap would throw on it. In
            // that case nothing is saved and done hears false.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
                // mkdirs() returns false for a folder that already exists, so isDirectory() is
                // checked first.
                if (dir.isDirectory() || dir.mkdirs()) {
                    String name = label + (addTimeStamp ? "_" + System.currentTimeMillis() : "") + ".png";
                    try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                        // PNG is lossless, so the quality value 100 has no effect on the file.
                        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                }
                bitmap.recycle();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // done is always called, even after a failure, so an export chain keeps moving.
        if (done != null) done.action(saved);
    }
}
