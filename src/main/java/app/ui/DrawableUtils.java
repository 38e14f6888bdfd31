/*
 * Builds Android drawables and colour choices for the UI. It makes GradientDrawable circles,
 * rounded rectangles and dashed-border shapes from given or randomly drawn colour pairs and
 * orientations. It loads bitmaps from APK assets, asset packs or an expansion file, and maps
 * indexes onto fixed resource-id tables with wrap-around. Each image loader follows the same path:
 * find the file, open a stream, decode it with BitmapFactory into a BitmapDrawable, and return
 * null on failure after notifying an ActionCallback or showing a toast. The install-time and
 * expansion-file loaders first copy the stream into a scratch file named "essay" and decode from
 * that file, so each such load overwrites the file's previous contents. animateBackgroundGradient
 * returns the colours and orientation it applied, which a caller can pass back as the old values
 * on its next call.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import app.callback.ActionCallback;
import app.expansion.ExpansionFile;
import app.expansion.ExpansionFiles;
import app.ui.RandomUtil;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DrawableUtils {
    private final static String TAG = "DrawableUtils";

    /**
     * Returns colour resource ids, not resolved colour values: each row is a {start, end} id pair
     * for a two-stop gradient. The 35 rows are the same pairs, in the same order, that
     * getRandomBackgroundFlatGradientCoupleColor1 resolves through getColor. A new array is built
     * on every call.
     */
    private static int[][] colorAr() {
        return new int[][]{
                {R.color.gradient_color_combo_1, R.color.gradient_color_combo_1s},
                {R.color.gradient_color_combo_2, R.color.gradient_color_combo_2s},
                {R.color.gradient_color_combo_3, R.color.gradient_color_combo_3s},
                {R.color.gradient_color_combo_4, R.color.gradient_color_combo_4s},
                {R.color.gradient_color_combo_5, R.color.gradient_color_combo_5s},
                {R.color.gradient_color_combo_8, R.color.gradient_color_combo_8s},
                {R.color.gradient_color_combo_17, R.color.gradient_color_combo_17s},
                {R.color.gradient_color_combo_18, R.color.gradient_color_combo_18s},
                {R.color.gradient_color_combo_39, R.color.gradient_color_combo_39s},
                {R.color.gradient_color_combo_48, R.color.gradient_color_combo_48s},
                {R.color.gradient_color_combo_53, R.color.gradient_color_combo_53s},
                {R.color.gradient_color_combo_54, R.color.gradient_color_combo_54s},
                {R.color.gradient_color_combo_56, R.color.gradient_color_combo_56s},
                {R.color.gradient_color_combo_67, R.color.gradient_color_combo_67s},
                {R.color.gradient_color_combo_70, R.color.gradient_color_combo_70s},
                {R.color.gradient_color_combo_74, R.color.gradient_color_combo_74s},
                {R.color.gradient_color_combo_79, R.color.gradient_color_combo_79s},
                {R.color.gradient_color_combo_80, R.color.gradient_color_combo_80s},
                {R.color.gradient_color_combo_84, R.color.gradient_color_combo_84s},
                {R.color.gradient_color_combo_94, R.color.gradient_color_combo_94s},
                {R.color.gradient_color_combo_100, R.color.gradient_color_combo_101s},
                {R.color.gradient_color_combo_101, R.color.gradient_color_combo_102s},
                {R.color.gradient_color_combo_102, R.color.gradient_color_combo_103s},
                {R.color.gradient_color_combo_103, R.color.gradient_color_combo_104s},
                {R.color.gradient_color_combo_104, R.color.gradient_color_combo_105s},
                {R.color.gradient_color_combo_105, R.color.gradient_color_combo_106s},
                {R.color.gradient_color_combo_106, R.color.gradient_color_combo_107s},
                {R.color.gradient_color_combo_107, R.color.gradient_color_combo_108s},
                {R.color.gradient_color_combo_108, R.color.gradient_color_combo_109s},
                {R.color.gradient_color_combo_109, R.color.gradient_color_combo_100s},
                {R.color.gradient_color_combo_110, R.color.gradient_color_combo_110s},
                {R.color.gradient_color_combo_111, R.color.gradient_color_combo_111s},
                {R.color.gradient_color_combo_112, R.color.gradient_color_combo_112s},
                {R.color.gradient_color_combo_113, R.color.gradient_color_combo_113s},
                {R.color.gradient_color_combo_114, R.color.gradient_color_combo_114s}
        };
    }

    /**
     * Builds an oval. It is filled with solidColor unless giveColors is non-null, in which case
     * setColors replaces the solid fill with a gradient. The orientation only matters in that
     * gradient case. When orientation is null, one of three orientations is drawn through
     * RandomUtil.between with bounds 0 and length - 1. The stroke of the given width and colour is
     * always applied last.
     */
    public static Drawable createColorCircleDrawable(int solidColor, int[] giveColors, GradientDrawable.Orientation orientation, int stroke, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(solidColor);
        if (giveColors != null) {
            gradientDrawable.setColors(giveColors);
            if (orientation != null)
                gradientDrawable.setOrientation(orientation);
            else {
                GradientDrawable.Orientation[] orientations = {
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        GradientDrawable.Orientation.BL_TR,
                        GradientDrawable.Orientation.BR_TL
                };
                // The random pick covers only TOP_BOTTOM, BL_TR and BR_TL, a narrower set than
                // getRandomGradientOrientation's six.
                gradientDrawable.setOrientation(orientations[RandomUtil.between(0, orientations.length - 1)]);
            }
        }
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(stroke, color);
        return gradientDrawable;
    }

    /**
     * Builds a rounded rectangle the same way as createColorCircleDrawable, with cornerRadius
     * added. Here solidColor == -1 means no solid fill is set. Note that -1 is also the int value
     * of opaque white (0xFFFFFFFF), so passing white through this parameter skips the fill.
     */
    public static Drawable createColorRectDrawable(int solidColor, int[] giveColors, GradientDrawable.Orientation orientation, int stroke, int color, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (solidColor != -1)
            gradientDrawable.setColor(solidColor);
        if (giveColors != null) {
            gradientDrawable.setColors(giveColors);
            if (orientation != null)
                gradientDrawable.setOrientation(orientation);
            else {
                GradientDrawable.Orientation[] orientations = {
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        GradientDrawable.Orientation.BL_TR,
                        GradientDrawable.Orientation.BR_TL
                };
                gradientDrawable.setOrientation(orientations[RandomUtil.between(0, orientations.length - 1)]);
            }
        }
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(stroke, color);
        return gradientDrawable;
    }

    /**
     * Loads an image from the fast-follow asset pack whose name AssetPackUtils supplies. Every
     * failure path returns null; those before decoding also call action(false) when a callback is
     * given. The callback is never called with true, and showToast is not read.
     */
    private static Drawable createMediaFromAssetDelivery_FastFollow(Context context, String fileName, boolean showToast, ActionCallback action) {
        DebugLog.log("DrawableUtils", "createMediaFromAssetDelivery_FastFollow fileName: " + fileName);
        String absoluteAssetPath = AssetPackUtils.getAbsoluteAssetPath(context, AssetPackUtils.getFastFollowAssetPackName(context), fileName);
        // AssetPackUtils yields null when the path cannot be resolved. In that case the name is
        // retried with ".mp3" appended, unless it already contains "mp3" anywhere: "cat" becomes
        // "cat.mp3", while "mp3_cat" gets no second attempt.
        if (absoluteAssetPath == null) {
            if (!fileName.contains("mp3"))
                absoluteAssetPath = AssetPackUtils.getAbsoluteAssetPath(context, AssetPackUtils.getFastFollowAssetPackName(context), fileName + ".mp3");
            if (absoluteAssetPath == null) {
                if (action != null) action.action(false);
                DebugLog.d2("DrawableUtils", context, "createMediaFileFromAssetDelivery_FastFollow absolutePath null");
                return null;
            }
        }
        // At this point absoluteAssetPath is non-null, either from the first lookup or from the
        // ".mp3" retry.
        File file = new File(absoluteAssetPath);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            if (action != null) action.action(false);
            DebugLog.d2("DrawableUtils", context, "createMediaFileFromAssetDelivery_FastFollow FileNotFoundException exception");
            return null;
        }

        BitmapDrawable bitmapDrawable;
        try {
            // decodeStream returns null rather than throwing for data it cannot decode, so the
            // BitmapDrawable can wrap a null bitmap and still be returned as non-null. Only an
            // exception reaches the catch, and that path returns null without calling action.
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        DebugLog.d2("DrawableUtils", context, "createMediaFileFromAssetDelivery_FastFollow success");
        return bitmapDrawable;
    }

    /**
     * Same as the fast-follow loader, but the first lookup uses the given pack. The ".mp3" retry
     * searches assetPackName as well.
     */
    private static Drawable createMediaFromAssetDelivery_OnDemand(Context context, String assetPackName, String fileName, boolean showToast, ActionCallback action) {
        DebugLog.log("DrawableUtils", "createMediaFromAssetDelivery_OnDemand fileName: " + fileName);
        // Lookup is scoped to the single pack named by the caller. createMediaFromAssetPack calls
        // this once per on-demand pack name until one yields a drawable.
        String absoluteAssetPath = AssetPackUtils.getAbsoluteAssetPath(context, assetPackName, fileName);
        if (absoluteAssetPath == null) {
            if (!fileName.contains("mp3"))
                absoluteAssetPath = AssetPackUtils.getAbsoluteAssetPath(context, assetPackName, fileName + ".mp3");

            if (absoluteAssetPath == null) {
                if (action != null) action.action(false);
                DebugLog.d2("DrawableUtils", context, "createMediaFileFromAssetDelivery_OnDemand absolutePath null");
                return null;
            }
        }
        // Reached only with a resolved path. A file that has vanished since resolution is caught
        // as FileNotFoundException below.
        File file = new File(absoluteAssetPath);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            if (action != null) action.action(false);
            DebugLog.d2("DrawableUtils", context, "createMediaFileFromAssetDelivery_OnDemand FileNotFoundException exception");
            return null;
        }

        BitmapDrawable bitmapDrawable;
        try {
            // Same decoding rule as the fast-follow loader: an undecodable file yields a drawable
            // around a null bitmap, and an exception yields null without a callback.
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        DebugLog.d2("DrawableUtils", context, "createMediaFileFromAssetDelivery_OnDemand success");
        return bitmapDrawable;
    }

    /**
     * Loads an image bundled in the APK's assets through AssetManager. The asset is copied into
     * the "essay" file under the app's internal files directory and then decoded from that copy.
     * Failures before decoding call action(false) when a callback is given and return null.
     */
    private static Drawable createDrawableFromAssetDelivery_InstallTime(Context context, String fileName, boolean showToast, ActionCallback action) {
        DebugLog.log("DrawableUtils", "createMediaFromAssetDelivery_InstallTime fileName: " + fileName);
        AssetManager assets = context.getAssets();
        InputStream fileStream = null;
        try {
            // assets.open throws for a missing asset rather than returning null, which is why the
            // retry lives in the catch block.
            fileStream = assets.open(fileName);
        } catch (Exception exception) {
            exception.printStackTrace();
            // add .mp3
            try {
                // The retry appends ".mp3" only when the name lacks ".mp3" (with the dot), unlike
                // the asset-pack loaders, which test for "mp3". For example, "dog" is retried as
                // "dog.mp3". If this second open also fails, fileStream is set to null and the
                // else branch at the end reports the failure.
                if (!fileName.contains(".mp3")) fileName += ".mp3";
                fileStream = assets.open(fileName);
            } catch (Exception exception0) {
                exception0.printStackTrace();
                fileName = null;
                fileStream = null;
            }
        }
        if (fileStream != null) {
            // Every install-time load shares this one path. Its contents are replaced on each
            // call, so a caller that needs an earlier image must keep the returned drawable, not
            // the file.
            File essay = new File(context.getFilesDir() + File.separator + "essay");
            if (!essay.exists()) {
                try {
                    essay.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (action != null) action.action(false);
                    DebugLog.d2("DrawableUtils", context, "createMediaFromAssetDelivery_installTime createNewFile error");
                    return null;
                }
            }
            // copyInputStreamToFile truncates and rewrites the file and closes fileStream. Copy
            // errors are only printed, so a partial copy is still decoded below.
            copyInputStreamToFile(fileStream, essay);

            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(essay);
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
                if (action != null) action.action(false);
                DebugLog.d2("DrawableUtils", context, "createMediaFromAssetDelivery_installTime new FileInputStream error");
                return null;
            }

            BitmapDrawable bitmapDrawable;
            try {
                // The bitmap is decoded from the freshly written copy, not from the asset stream,
                // which the copy has already closed.
                Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
            DebugLog.d2("DrawableUtils", context, "createMediaFromAssetDelivery_installTime success");
            return bitmapDrawable;
        } else {
            if (action != null) action.action(false);
            DebugLog.d2("DrawableUtils", context, "createMediaFromAssetDelivery_installTime fileStream null");
            return null;
        }
    }

    /**
     * Tries the sources in a fixed order and returns the first non-null drawable: APK assets
     * first, then the fast-follow pack, then each on-demand pack in the order AssetPackUtils lists
     * them. The showToast argument is not passed on; each loader receives true and no callback. If
     * no on-demand pack names are returned, the loop is skipped and null from the fast-follow
     * attempt is returned.
     */
    public static Drawable createMediaFromAssetPack(Context context, String fileName, boolean showToast) {
        Drawable drawable = createDrawableFromAssetDelivery_InstallTime(context, fileName, true, null);
        if (drawable != null) return drawable;
        drawable = createMediaFromAssetDelivery_FastFollow(context, fileName, true, null);
        if (drawable != null) return drawable;
        String[] onDemandAssetPacksNames = AssetPackUtils.getOnDemandAssetPacksNames(context);
        for (String assetPackName : onDemandAssetPacksNames) {
            drawable = createMediaFromAssetDelivery_OnDemand(context, assetPackName, fileName, true, null);
            if (drawable != null) return drawable;
        }
        return drawable;
    }

    /**
     * Loads an image from the main expansion file for the version number AppInfo reports. The
     * named entry is copied into "essay" at the root of external storage and decoded from there.
     * Every failure goes through actionWhenError, which returns null.
     */
    public static Drawable createMediaFromExpansionFile(Context context, String fileName, boolean showToast) {
        DebugLog.log("DrawableUtils", "createMediaFromExpansionFile fileName: " + fileName);
        int version = AppInfo.getMainVersionExpansionFileNumber(context);
        InputStream in = null;
        try {
            // A null ExpansionFile leaves in as null, so a missing expansion file is handled by
            // the same null check below as a missing entry.
            ExpansionFile ex = ExpansionFiles.open(context, version, 1);
            DebugLog.log("DrawableUtils", "createMediaFromExpansionFile expansionFile");
            if (ex != null) {
                in = ex.getInputStream(fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return actionWhenError(context, showToast);
        }
        // Reached both when the expansion file could not be opened and when it has no entry for
        // fileName.
        if (in == null) {
            return actionWhenError(context, showToast);
        }
        // This path is separate from the internal-storage "essay" used by the install-time loader.
        // Creating or writing it depends on the app having access to external storage.
        File essay = new File(Environment.getExternalStorageDirectory() + File.separator + "essay");
        if (!essay.exists()) {
            try {
                essay.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return actionWhenError(context, showToast);
            }
        }
        // The input stream is consumed and closed here, so it must not be read again afterwards.
        copyInputStreamToFile(in, essay);

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(essay);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return actionWhenError(context, showToast);
        }

        try {
            // Unlike the other loaders, a decode exception here also goes through actionWhenError
            // and can show the toast.
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
            return bitmapDrawable;
        } catch (Exception e) {
            e.printStackTrace();
            return actionWhenError(context, showToast);
        }
    }

    /**
     * Shows a long toast with R.string.message_error only when showToast is false, then returns
     * null so callers can return its result directly. Toast.makeText needs a thread with a Looper,
     * normally the main thread.
     */
    private static Drawable actionWhenError(Context context, boolean showToast) {
        if (!showToast) {
            Toast.makeText(context, context.getResources().getString(R.string.message_error), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /**
     * Writes everything from in to essay, replacing earlier contents because FileOutputStream
     * opens without append. Reads repeat until read returns -1 or 0. Read and write errors are
     * printed and swallowed, leaving whatever was written so far. The finally block closes both
     * streams, so in is always closed on return, even when opening the output fails.
     */
    private static void copyInputStreamToFile(InputStream in, File essay) {
        OutputStream out = null;
        try {
            try {
                out = new FileOutputStream(essay);
                byte[] buf = new byte[0x19260e];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the BitmapDrawable's own bitmap instance when it has one, so changes to the result
     * show up in that drawable. Any other drawable is rendered onto a new ARGB_8888 bitmap
     * instead. Rendering calls setBounds, which changes the passed drawable's bounds as a side
     * effect. For example, a GradientDrawable without a set size reports an intrinsic width of -1,
     * so it is drawn into a 1x1 bitmap.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // drawables without an intrinsic size are rendered into a 1x1 bitmap
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Passing -1 asks ThemeHelper2 for the current theme index. The table has a single row, so 0
     * is the only index that does not throw ArrayIndexOutOfBoundsException. Both colours come from
     * the current theme colour model's first two gradientColors, whatever index is passed.
     */
    public static int[] getBackgroundDropStyleCoupleColors_series1(Context context, int themeIndex) {
        if (themeIndex == -1)
            themeIndex = ThemeHelper2.getThemeInt(context);
        int[][] dropStyle_colors = {
                {context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).gradientColors[0]), context.getResources().getColor(ThemeHelper.getCurrentThemeColorModel(context).gradientColors[1])}
        };
        return dropStyle_colors[themeIndex];
    }

    /**
     * Passing -1 reads the theme index from ThemeHelper2. Indexes 0 to 3 select the dropStyle
     * pairs 1, 3, 4 and 5 in that order, resolved to colour values. For example, index 2 returns
     * the resolved colours of dropStyle_color4a and dropStyle_color4b.
     */
    public static int[] getBackgroundDropStyleCoupleColors_series4(Context context, int themeIndex) {
        if (themeIndex == -1)
            themeIndex = ThemeHelper2.getThemeInt(context);
        int[][] dropStyle_colors = {
                {context.getResources().getColor(R.color.dropStyle_color1a), context.getResources().getColor(R.color.dropStyle_color1b)},
                {context.getResources().getColor(R.color.dropStyle_color3a), context.getResources().getColor(R.color.dropStyle_color3b)},
                {context.getResources().getColor(R.color.dropStyle_color4a), context.getResources().getColor(R.color.dropStyle_color4b)},
                {context.getResources().getColor(R.color.dropStyle_color5a), context.getResources().getColor(R.color.dropStyle_color5b)}
        };
        return dropStyle_colors[themeIndex];
    }

    /**
     * Same four rows as getBackgroundDropStyleCoupleColors_series4, but it returns the resource
     * ids unresolved. The two tables must stay row-aligned so that an index means the same pair in
     * both.
     */
    public static int[] getBackgroundDropStyleCoupleColors_series4_colorID(Context context, int themeIndex) {
        if (themeIndex == -1)
            themeIndex = ThemeHelper2.getThemeInt(context);
        int[][] dropStyle_colors = {
                {R.color.dropStyle_color1a, R.color.dropStyle_color1b},
                {R.color.dropStyle_color3a, R.color.dropStyle_color3b},
                {R.color.dropStyle_color4a, R.color.dropStyle_color4b},
                {R.color.dropStyle_color5a, R.color.dropStyle_color5b}
        };
        return dropStyle_colors[themeIndex];
    }

    /**
     * Uses a three-row table without the dropStyle 3 pair. -1 draws a row through
     * RandomUtil.randInt with bounds 0 and 2, and any other value is used directly as the row
     * index. The same index therefore maps to different pairs than in series4: 1 here is the
     * dropStyle 4 pair, but the dropStyle 3 pair there. pickRandom is not read.
     */
    public static int[] getRandomBackgroundDropStyleCoupleColors(Context context, int themeIndex, boolean pickRandom) {
        int[][] dropStyle_colors = {
                {context.getResources().getColor(R.color.dropStyle_color1a), context.getResources().getColor(R.color.dropStyle_color1b)},
                {context.getResources().getColor(R.color.dropStyle_color4a), context.getResources().getColor(R.color.dropStyle_color4b)},
                {context.getResources().getColor(R.color.dropStyle_color5a), context.getResources().getColor(R.color.dropStyle_color5b)}
        };
        int randIndex = themeIndex == -1 ? RandomUtil.randInt(0, 2) : themeIndex;
        return dropStyle_colors[randIndex];
    }

    /**
     * Resolves the same 35 id pairs that colorAr lists into colour values and returns one row
     * drawn by RandomUtil.randInt over the full index range.
     */
    private static int[] getRandomBackgroundFlatGradientCoupleColor1(Context context) {
        int[][] flat_gradientColors = {
                {context.getResources().getColor(R.color.gradient_color_combo_1), context.getResources().getColor(R.color.gradient_color_combo_1s)},
                {context.getResources().getColor(R.color.gradient_color_combo_2), context.getResources().getColor(R.color.gradient_color_combo_2s)},
                {context.getResources().getColor(R.color.gradient_color_combo_3), context.getResources().getColor(R.color.gradient_color_combo_3s)},
                {context.getResources().getColor(R.color.gradient_color_combo_4), context.getResources().getColor(R.color.gradient_color_combo_4s)},
                {context.getResources().getColor(R.color.gradient_color_combo_5), context.getResources().getColor(R.color.gradient_color_combo_5s)},
                {context.getResources().getColor(R.color.gradient_color_combo_8), context.getResources().getColor(R.color.gradient_color_combo_8s)},
                {context.getResources().getColor(R.color.gradient_color_combo_17), context.getResources().getColor(R.color.gradient_color_combo_17s)},
                {context.getResources().getColor(R.color.gradient_color_combo_18), context.getResources().getColor(R.color.gradient_color_combo_18s)},
                {context.getResources().getColor(R.color.gradient_color_combo_39), context.getResources().getColor(R.color.gradient_color_combo_39s)},
                {context.getResources().getColor(R.color.gradient_color_combo_48), context.getResources().getColor(R.color.gradient_color_combo_48s)},
                {context.getResources().getColor(R.color.gradient_color_combo_53), context.getResources().getColor(R.color.gradient_color_combo_53s)},
                {context.getResources().getColor(R.color.gradient_color_combo_54), context.getResources().getColor(R.color.gradient_color_combo_54s)},
                {context.getResources().getColor(R.color.gradient_color_combo_56), context.getResources().getColor(R.color.gradient_color_combo_56s)},
                {context.getResources().getColor(R.color.gradient_color_combo_67), context.getResources().getColor(R.color.gradient_color_combo_67s)},
                {context.getResources().getColor(R.color.gradient_color_combo_70), context.getResources().getColor(R.color.gradient_color_combo_70s)},
                {context.getResources().getColor(R.color.gradient_color_combo_74), context.getResources().getColor(R.color.gradient_color_combo_74s)},
                {context.getResources().getColor(R.color.gradient_color_combo_79), context.getResources().getColor(R.color.gradient_color_combo_79s)},
                {context.getResources().getColor(R.color.gradient_color_combo_80), context.getResources().getColor(R.color.gradient_color_combo_80s)},
                {context.getResources().getColor(R.color.gradient_color_combo_84), context.getResources().getColor(R.color.gradient_color_combo_84s)},
                {context.getResources().getColor(R.color.gradient_color_combo_94), context.getResources().getColor(R.color.gradient_color_combo_94s)},
                {context.getResources().getColor(R.color.gradient_color_combo_100), context.getResources().getColor(R.color.gradient_color_combo_101s)},
                {context.getResources().getColor(R.color.gradient_color_combo_101), context.getResources().getColor(R.color.gradient_color_combo_102s)},
                {context.getResources().getColor(R.color.gradient_color_combo_102), context.getResources().getColor(R.color.gradient_color_combo_103s)},
                {context.getResources().getColor(R.color.gradient_color_combo_103), context.getResources().getColor(R.color.gradient_color_combo_104s)},
                {context.getResources().getColor(R.color.gradient_color_combo_104), context.getResources().getColor(R.color.gradient_color_combo_105s)},
                {context.getResources().getColor(R.color.gradient_color_combo_105), context.getResources().getColor(R.color.gradient_color_combo_106s)},
                {context.getResources().getColor(R.color.gradient_color_combo_106), context.getResources().getColor(R.color.gradient_color_combo_107s)},
                {context.getResources().getColor(R.color.gradient_color_combo_107), context.getResources().getColor(R.color.gradient_color_combo_108s)},
                {context.getResources().getColor(R.color.gradient_color_combo_108), context.getResources().getColor(R.color.gradient_color_combo_109s)},
                {context.getResources().getColor(R.color.gradient_color_combo_109), context.getResources().getColor(R.color.gradient_color_combo_100s)},
                {context.getResources().getColor(R.color.gradient_color_combo_110), context.getResources().getColor(R.color.gradient_color_combo_110s)},
                {context.getResources().getColor(R.color.gradient_color_combo_111), context.getResources().getColor(R.color.gradient_color_combo_111s)},
                {context.getResources().getColor(R.color.gradient_color_combo_112), context.getResources().getColor(R.color.gradient_color_combo_112s)},
                {context.getResources().getColor(R.color.gradient_color_combo_113), context.getResources().getColor(R.color.gradient_color_combo_113s)},
                {context.getResources().getColor(R.color.gradient_color_combo_114), context.getResources().getColor(R.color.gradient_color_combo_114s)},
        };

        return flat_gradientColors[RandomUtil.randInt(0, flat_gradientColors.length - 1)];
    }

    /**
     * Returns one resolved pair drawn by RandomUtil.randInt from 27 rows. Rows repeat: the
     * google_keep_4 pair appears four times, and the google_keep_2, google_keep_3 and gradient_3
     * pairs three times each. Each repeat is one more entry among the 27 the index is drawn from.
     */
    private static int[] getRandomBackgroundFlatGradientCoupleColor2(Context context) {
        int[][] flat_gradientColors1 = {
                {context.getResources().getColor(R.color.google_keep_1), context.getResources().getColor(R.color.google_keep_1l)},
                {context.getResources().getColor(R.color.google_keep_2), context.getResources().getColor(R.color.google_keep_2l)},
                {context.getResources().getColor(R.color.google_keep_3), context.getResources().getColor(R.color.google_keep_3l)},
                {context.getResources().getColor(R.color.google_keep_2), context.getResources().getColor(R.color.google_keep_2l)},
                {context.getResources().getColor(R.color.google_keep_3), context.getResources().getColor(R.color.google_keep_3l)},
                {context.getResources().getColor(R.color.google_keep_2), context.getResources().getColor(R.color.google_keep_2l)},
                {context.getResources().getColor(R.color.google_keep_3), context.getResources().getColor(R.color.google_keep_3l)},
                {context.getResources().getColor(R.color.google_keep_4), context.getResources().getColor(R.color.google_keep_4l)},
                {context.getResources().getColor(R.color.google_keep_4), context.getResources().getColor(R.color.google_keep_4l)},
                {context.getResources().getColor(R.color.google_keep_4), context.getResources().getColor(R.color.google_keep_4l)},
                {context.getResources().getColor(R.color.google_keep_4), context.getResources().getColor(R.color.google_keep_4l)},
                {context.getResources().getColor(R.color.google_keep_6), context.getResources().getColor(R.color.google_keep_6l)},
                {context.getResources().getColor(R.color.gradient_1), context.getResources().getColor(R.color.gradient_1s)},
                {context.getResources().getColor(R.color.gradient_2), context.getResources().getColor(R.color.gradient_2s)},
                {context.getResources().getColor(R.color.gradient_3), context.getResources().getColor(R.color.gradient_3s)},
                {context.getResources().getColor(R.color.gradient_3), context.getResources().getColor(R.color.gradient_3s)},
                {context.getResources().getColor(R.color.gradient_3), context.getResources().getColor(R.color.gradient_3s)},
                {context.getResources().getColor(R.color.gradient_5), context.getResources().getColor(R.color.gradient_5s)},
                {context.getResources().getColor(R.color.gradient_6), context.getResources().getColor(R.color.gradient_6s)},
                {context.getResources().getColor(R.color.gradient_8), context.getResources().getColor(R.color.gradient_8s)},
                {context.getResources().getColor(R.color.gradient_9), context.getResources().getColor(R.color.gradient_9s)},
                {context.getResources().getColor(R.color.gradient_10), context.getResources().getColor(R.color.gradient_10s)},
                {context.getResources().getColor(R.color.gradient_10), context.getResources().getColor(R.color.gradient_10s)},
                {context.getResources().getColor(R.color.gradient_11), context.getResources().getColor(R.color.gradient_11s)},
                {context.getResources().getColor(R.color.gradient_12), context.getResources().getColor(R.color.gradient_12s)},
                {context.getResources().getColor(R.color.gradient_13), context.getResources().getColor(R.color.gradient_13s)},
                {context.getResources().getColor(R.color.gradient_14), context.getResources().getColor(R.color.gradient_14s)},
        };
        return flat_gradientColors1[RandomUtil.randInt(0, flat_gradientColors1.length - 1)];
    }

    /**
     * Draws from six diagonal and vertical orientations; LEFT_RIGHT and RIGHT_LEFT are never
     * returned.
     */
    private static GradientDrawable.Orientation getRandomGradientOrientation() {
        GradientDrawable.Orientation[] orientations = {
                GradientDrawable.Orientation.TOP_BOTTOM,
                GradientDrawable.Orientation.BL_TR,
                GradientDrawable.Orientation.BR_TL,
                GradientDrawable.Orientation.BOTTOM_TOP,
                GradientDrawable.Orientation.TL_BR,
                GradientDrawable.Orientation.TR_BL
        };
        return orientations[RandomUtil.randInt(0, orientations.length - 1)];
    }

    /** A linear gradient of the colour values given; a null orientation is picked at random. */
    public static Drawable createGradientDrawable(int[] colors, GradientDrawable.Orientation orientation) {
        // The GradientDrawable constructor takes the orientation and the colour array directly, so
        // colors must already be resolved colour values, not resource ids.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation == null ? getRandomGradientOrientation() : orientation, colors);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return gradientDrawable;
    }

    /**
     * type is passed to setShape, so it takes a GradientDrawable shape constant such as RECTANGLE
     * or OVAL. When giveColors is null, a random pair from the second palette is used. Only the
     * first two entries of giveColors are read, so it needs at least two. borderColor is a colour
     * resource id, and 0 means no border; borderWidth is in dp. hasText is not read.
     */
    public static Drawable createGradientDrawable(Context context, int type, int hasText, int[] giveColors, GradientDrawable.Orientation orientation, float corner, int borderColor, int borderWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(type);
        int[] colors = null;
        if (giveColors != null) {
            // giveColors may hold color resource ids or plain color values
            try {
                // Each entry is first treated as a resource id. If getColor throws, for example
                // because a plain colour value is not a valid id, the catch falls back to using
                // both entries as raw colours. An array with fewer than two entries throws again
                // inside the catch.
                colors = new int[]{context.getResources().getColor(giveColors[0]), context.getResources().getColor(giveColors[1])};
            } catch (Exception any) {
                colors = new int[]{giveColors[0], giveColors[1]};
            }
        }
        gradientDrawable.setColors(giveColors == null ?
                getRandomBackgroundFlatGradientCoupleColor2(context) : colors
        );

        GradientDrawable.Orientation[] orientations = {
                GradientDrawable.Orientation.TOP_BOTTOM,
                GradientDrawable.Orientation.BOTTOM_TOP,
                GradientDrawable.Orientation.LEFT_RIGHT,
                GradientDrawable.Orientation.RIGHT_LEFT,
                GradientDrawable.Orientation.BL_TR,
                GradientDrawable.Orientation.BR_TL,
                GradientDrawable.Orientation.TL_BR,
                GradientDrawable.Orientation.TR_BL,
        };
        // setOrientation is only called on API 16 and later. On older versions the gradient keeps
        // GradientDrawable's default orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            gradientDrawable.setOrientation(orientation == null ? orientations[RandomUtil.randInt(0, 7)] : orientation);
        gradientDrawable.setCornerRadius(corner);
        if (borderColor != 0) {
            // The border width goes through Dimens.dpToPx so it scales with screen density. The
            // colour is resolved from its resource id.
            gradientDrawable.setStroke(Dimens.dpToPx(context, borderWidth), context.getResources().getColor(borderColor));
        }
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        return gradientDrawable;
    }

    /**
     * Builds the same gradient shape as createGradientDrawable, with a dashed border added.
     * giveColors_ here must hold colour resource ids, because there is no raw-value fallback. The
     * border width, dash length and dash gap are all given in dp and converted to pixels.
     * matDoDungTab is not read.
     */
    public static Drawable createGradientDashDrawable(
            Context context,
            int type,
            int matDoDungTab,
            int[] giveColors_,
            GradientDrawable.Orientation orientation,
            float corner, int borderDashColor, int borderDashWidth_, int dashWidth_, int dashGap_) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(type);

        // A null giveColors_ falls back to a random pair from the second palette. Otherwise only
        // its first two ids are resolved.
        int[] giveColors = giveColors_ != null ? new int[]{
                context.getResources().getColor(giveColors_[0]),
                context.getResources().getColor(giveColors_[1])
        } : getRandomBackgroundFlatGradientCoupleColor2(context);

        gradientDrawable.setColors(giveColors);

        GradientDrawable.Orientation[] orientations = {
                GradientDrawable.Orientation.TOP_BOTTOM,
                GradientDrawable.Orientation.BOTTOM_TOP,
                GradientDrawable.Orientation.LEFT_RIGHT,
                GradientDrawable.Orientation.RIGHT_LEFT,
                GradientDrawable.Orientation.BL_TR,
                GradientDrawable.Orientation.BR_TL,
                GradientDrawable.Orientation.TL_BR,
                GradientDrawable.Orientation.TR_BL,
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            gradientDrawable.setOrientation(orientation == null ? orientations[RandomUtil.randInt(0, 7)] : orientation);

        gradientDrawable.setCornerRadius(corner);

        // borderDashColor is a colour resource id, and 0 disables the border entirely, so the
        // three dash sizes are ignored in that case.
        if (borderDashColor != 0) {
            int borderWidth = Dimens.dpToPx(context, borderDashWidth_);
            int dashWidth = Dimens.dpToPx(context, dashWidth_);
            int dashGap = Dimens.dpToPx(context, dashGap_);

            gradientDrawable.setStroke(borderWidth, context.getResources().getColor(borderDashColor), dashWidth, dashGap);
        }

        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        return gradientDrawable;
    }

    /**
     * Resolves 21 colour resource ids, white followed by stickyNote1 to stickyNote20, into colour
     * values in that order. The result has the same length and order as the id list.
     */
    public static int[] getColorsForColorDialog(Context context) {
        int[] colorResourceIds = {R.color.white, R.color.stickyNote1, R.color.stickyNote2, R.color.stickyNote3, R.color.stickyNote4, R.color.stickyNote5,
                R.color.stickyNote6, R.color.stickyNote7, R.color.stickyNote8, R.color.stickyNote9, R.color.stickyNote10, R.color.stickyNote11,
                R.color.stickyNote12, R.color.stickyNote13, R.color.stickyNote14, R.color.stickyNote15, R.color.stickyNote16, R.color.stickyNote17,
                R.color.stickyNote18, R.color.stickyNote19, R.color.stickyNote20
        };

        int[] colors = new int[colorResourceIds.length];
        int i = 0, colorId;
        // i and i_ar advance together, so every slot of colors is written exactly once.
        for (int i_ar = 0; i_ar < colors.length; i_ar++) {
            colorId = colorResourceIds[i_ar];
            colors[i++] = context.getResources().getColor(colorId);
        }
        return colors;
    }

    /**
     * Wraps idIndex into the range 0 to max - 1 and looks up the drawable named resName followed
     * by that number. For example, resName "icon", max 10 and idIndex 23 give 23 / 10 = 2, 2 * 10
     * = 20 and 23 - 20 = 3, so "icon3" is looked up. getIdentifier returns 0 when no such drawable
     * exists. max must be positive whenever idIndex reaches it, or the division throws. A negative
     * idIndex is passed through unchanged.
     */
    public static int getIconIDyNameAndMax(Context context, String resName, int max, int idIndex) {
        // the following *if* is check for the case when want to create the index more than max
        if (idIndex >= max) {
            // For non-negative values these subtraction steps equal idIndex % max.
            int numb = idIndex + 0;
            int beDivide = numb / max;
            int takeModulo = beDivide * max;
            int modulo = numb - takeModulo;
            idIndex = modulo;
        }
        return context.getResources().getIdentifier(resName + idIndex, "drawable", context.getPackageName());
    }

    public static int getLandscapeDrawable(int index) {
        int languageID = 55; // max
        int addNumber = 0;
        // The 55-entry table is indexed by index % 55, so the index must be non-negative; Java's
        // remainder of a negative number is negative and would throw. For example, index 60 gives
        // 5, which is ic_landscape_14, the sixth entry. addNumber is 0, so it does not shift the
        // position.
        int flag_position = index % languageID + addNumber;
        int[] landscape_drawable = {
                R.drawable.ic_landscape_2,
                R.drawable.ic_landscape_6,
                R.drawable.ic_landscape_7,

                R.drawable.ic_landscape_11,
                R.drawable.ic_landscape_13,
                R.drawable.ic_landscape_14,
                R.drawable.ic_landscape_16,
                R.drawable.ic_landscape_17,
                R.drawable.ic_landscape_18,
                R.drawable.ic_landscape_19,
                R.drawable.ic_landscape_21,
                R.drawable.ic_landscape_22,
                R.drawable.ic_landscape_23,

                R.drawable.ic_landscape_2_1,
                R.drawable.ic_landscape_2_2,
                R.drawable.ic_landscape_2_3,
                R.drawable.ic_landscape_2_4,
                R.drawable.ic_landscape_2_5,
                R.drawable.ic_landscape_2_6,
                R.drawable.ic_landscape_2_7,
                R.drawable.ic_landscape_2_8,
                R.drawable.ic_landscape_2_9,
                R.drawable.ic_landscape_2_10,
                R.drawable.ic_landscape_2_11,
                R.drawable.ic_landscape_2_12,
                R.drawable.ic_landscape_2_13,
                R.drawable.ic_landscape_2_14,
                R.drawable.ic_landscape_2_15,
                R.drawable.ic_landscape_2_16,
                R.drawable.ic_landscape_2_17,
                R.drawable.ic_landscape_2_18,
                R.drawable.ic_landscape_2_19,
                R.drawable.ic_landscape_2_20,
                R.drawable.ic_landscape_2_21,
                R.drawable.ic_landscape_2_22,
                R.drawable.ic_landscape_2_23,
                R.drawable.ic_landscape_2_24,
                R.drawable.ic_landscape_2_25,
                R.drawable.ic_landscape_2_26,
                R.drawable.ic_landscape_2_27,
                R.drawable.ic_landscape_2_28,
                R.drawable.ic_landscape_2_29,
                R.drawable.ic_landscape_2_30,
                R.drawable.ic_landscape_2_31,
                R.drawable.ic_landscape_2_32,
                R.drawable.ic_landscape_2_33,
                R.drawable.ic_landscape_2_34,
                R.drawable.ic_landscape_2_35,
                R.drawable.ic_landscape_2_36,
                R.drawable.ic_landscape_2_37,

                R.drawable.ic_landscape_2_38,
                R.drawable.ic_landscape_2_39,
                R.drawable.ic_landscape_2_40,
                R.drawable.ic_landscape_2_41,
                R.drawable.ic_landscape_2_42,
        };

        return landscape_drawable[flag_position];
    }

    /**
     * Picks a drawable by a wrapped index for two styles. With imageStyle 3 there are 24
     * people-talking drawables: languageIndex 30 gives 30 % 24 = 6, which is ic_people_talking_7.
     * With imageStyle 0 every non-negative index returns rect_white. name is not read.
     */
    public static int getLandscapeImageResID(String name, int languageIndex, int imageStyle) {
        int addNumber = 0;
        languageIndex += addNumber + 0;

        int[] drawable_theme = {};
        if (imageStyle == 3)
            drawable_theme = new int[]{
                    R.drawable.ic_people_talking_1,
                    R.drawable.ic_people_talking_2,
                    R.drawable.ic_people_talking_3,
                    R.drawable.ic_people_talking_4,
                    R.drawable.ic_people_talking_5,
                    R.drawable.ic_people_talking_6,
                    R.drawable.ic_people_talking_7,
                    R.drawable.ic_people_talking_8,
                    R.drawable.ic_people_talking_9,
                    R.drawable.ic_people_talking_10,
                    R.drawable.ic_people_talking_11,
                    R.drawable.ic_people_talking_12,
                    R.drawable.ic_people_talking_13,
                    R.drawable.ic_people_talking_14,
                    R.drawable.ic_people_talking_15,
                    R.drawable.ic_people_talking_16,
                    R.drawable.ic_people_talking_17,
                    R.drawable.ic_people_talking_18,
                    R.drawable.ic_people_talking_19,
                    R.drawable.ic_people_talking_20,
                    R.drawable.ic_people_talking_21,
                    R.drawable.ic_people_talking_22,
                    R.drawable.ic_people_talking_23,
                    R.drawable.ic_people_talking_24,
            };
        if (imageStyle == 0) {
            drawable_theme = new int[]{
                    R.drawable.rect_white,
            };
        }

        // The index is only reduced when it reaches the table length, so values inside the table
        // are used as they are.
        languageIndex = languageIndex >= drawable_theme.length ? (languageIndex % drawable_theme.length) : languageIndex;
        return languageIndex < drawable_theme.length ? drawable_theme[languageIndex] : 0;
    }

    /**
     * Cycles through six flat background drawables by index % 6. For example, index 8 gives 2,
     * which is background_flat_color3. A negative index would produce a negative position.
     */
    public static int getRandomDrawableForWidget(int index) {
        int languageID = 6;
        int flag_position = index % languageID;

        int[] flag = {
                R.drawable.background_flat_color1,
                R.drawable.background_flat_color2,
                R.drawable.background_flat_color3,
                R.drawable.background_flat_color4,
                R.drawable.background_flat_color5,
                R.drawable.background_flat_color6,
        };

        return flag[flag_position];
    }

    public static boolean isColorDark(int color) {
        // Computes weighted luminance from the red, green and blue channels (0 to 255), divides by
        // 255 and subtracts from 1. Alpha is ignored. For example, pure red (255, 0, 0) gives 1 -
        // 0.299 = 0.701, so it counts as dark. Pure green gives 1 - 0.587 = 0.413, so it does not.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        // The test is inclusive, so a darkness of exactly 0.5, which is a luminance of 127.5,
        // counts as dark.
        return !(darkness < 0.5);
    }

    // Cross-fades the view background from the old gradient to the new one; a null new orientation is picked at random
    public static GradientColors animateBackgroundGradient(View view, int[] oldColors, int[] newColors, int duration, GradientDrawable.Orientation oldOrientation, GradientDrawable.Orientation orientation) {
        // Only the first two entries of oldColors and newColors are used, so each needs at least
        // two. A null oldOrientation makes the starting gradient pick its own random orientation.
        Drawable oldGradient = DrawableUtils.createGradientDrawable(new int[]{oldColors[0], oldColors[1]}, oldOrientation);
        // The new orientation is resolved here, not inside createGradientDrawable, so the returned
        // GradientColors records the orientation actually shown.
        if (orientation == null)
            orientation = getRandomGradientOrientation();
        Drawable[] gradient = {
                oldGradient,
                DrawableUtils.createGradientDrawable(new int[]{newColors[0], newColors[1]}, orientation)
        };

        // A TransitionDrawable fades from layer 0, the old gradient, to layer 1, the new one, when
        // startTransition runs.
        TransitionDrawable transitionDrawable = new TransitionDrawable(gradient);
        view.setBackground(transitionDrawable);
        ((TransitionDrawable) view.getBackground()).startTransition(duration == 0 ? 3000 : duration);
        return new GradientColors(newColors, orientation);
    }

    public static int getTopicRepresentIcon(Context context, String title, int currentImageStyleId) {
        // The title is lowercased with the default locale and matched against fixed keys. Any
        // title not listed falls through to default, which returns currentImageStyleId unchanged.
        switch (title.toLowerCase()) {
            case "demonstrative pronounce":
                return R.drawable.ic_word_kind_demonstrative;
            case "reciprocal pronounce":
                return R.drawable.ic_work_kind_reciprocal;
            case "common negative form":
                return R.drawable.ic_word_kind_negetive;
            case "bookmarked sentence":
                return R.drawable.ic_word_kind_bookmark_512_blur;
            case "indefinite pronounce":
                return R.drawable.ic_work_kind_indefinite_pronounce;
            case "tobe":
                return R.drawable.ic_word_kind_be_512_blur;
            case "article": {
                // The English check picks the English article icon or the generic preposition icon
                // as a base. The French, German and Italian checks then override it in turn, so
                // when several report true, the last one that does wins.
                int icon = AppInfo.checkIfAppIsLearningApp(context, "english") ? R.drawable.ic_word_kind_article_512_blur : R.drawable.ic_word_kind_prep_512_blur;
                icon = AppInfo.checkIfAppIsLearningApp(context, "french") ? R.drawable.ic_article_fr_512 : icon;
                icon = AppInfo.checkIfAppIsLearningApp(context, "german") ? R.drawable.ic_articles_ge_512 : icon;
                return AppInfo.checkIfAppIsLearningApp(context, "italian") ? R.drawable.ic_article_it_512 : icon;
            }
            case "modal": {
                // Same override chain as "article", with the modal icons.
                int icon = AppInfo.checkIfAppIsLearningApp(context, "english") ? R.drawable.ic_word_kind_modal_512_blur : R.drawable.ic_word_kind_prep_512_blur;
                icon = AppInfo.checkIfAppIsLearningApp(context, "french") ? R.drawable.ic_modal_fr_512 : icon;
                icon = AppInfo.checkIfAppIsLearningApp(context, "german") ? R.drawable.ic_modal_ge_512 : icon;
                return AppInfo.checkIfAppIsLearningApp(context, "italian") ? R.drawable.ic_modal_it_512 : icon;
            }
            case "adverb":
                return R.drawable.ic_word_kind_adverb_512_blur;
            case "preposition": {
                AppInfo.checkIfAppIsLearningApp(context, "english");
                // The base icon is the generic preposition icon, replaced by the French, German or
                // Italian one in the same override order.
                int icon = AppInfo.checkIfAppIsLearningApp(context, "french") ? R.drawable.ic_prep_fr_512 : R.drawable.ic_word_kind_prep_512_blur;
                icon = AppInfo.checkIfAppIsLearningApp(context, "german") ? R.drawable.ic_prep_ge_512 : icon;
                return AppInfo.checkIfAppIsLearningApp(context, "italian") ? R.drawable.ic_prep_it_512 : icon;
            }
            case "question word":
                return R.drawable.ic_word_kind_question_512_blur;
            case "determiner of difference":
                return R.drawable.ic_word_kind_differ_512_blur;
            case "predeterminer":
                return R.drawable.ic_word_kind_predeterminer_512_blur;
            case "subordinating conjunctions":
                return R.drawable.ic_word_kind_subcor_512_blur;
            case "distributive determiner":
                return R.drawable.ic_word_kind_distributor_512_blur;
            case "possessive determiners":
                return R.drawable.ic_word_kind_possession_512_blur;
            case "quantifiers":
                return R.drawable.ic_word_kind_quantity_512_blur;
            case "personal pronouns": {
                // Same override chain as "article", with the personal-pronoun icons and the
                // generic preposition icon as the non-English base.
                int icon = AppInfo.checkIfAppIsLearningApp(context, "english") ? R.drawable.ic_word_kind_pronounce_512_blur : R.drawable.ic_word_kind_prep_512_blur;
                icon = AppInfo.checkIfAppIsLearningApp(context, "french") ? R.drawable.ic_pronounce_fr_512 : icon;
                icon = AppInfo.checkIfAppIsLearningApp(context, "german") ? R.drawable.ic_pronounce_ge_512 : icon;
                return AppInfo.checkIfAppIsLearningApp(context, "italian") ? R.drawable.ic_pronounce_it_512 : icon;
            }
            case "conjunctions":
                return R.drawable.ic_word_kind_conj_512_blur;
            default:
                return currentImageStyleId;
        }
    }

    /**
     * Holds the colour array and orientation that animateBackgroundGradient applied. The
     * constructor stores the array reference as given, so getColor returns the same array object
     * the caller passed in as newColors. The package-private constructor means instances are only
     * created inside app.ui.
     */
    public static class GradientColors {
        private final int[] colors;
        private final GradientDrawable.Orientation orientation;

        GradientColors(int[] colors, GradientDrawable.Orientation orientation) {
            this.colors = colors;
            this.orientation = orientation;
        }

        public int[] getColor() {
            return colors;
        }

        public GradientDrawable.Orientation getOrient() {
            return orientation;
        }
    }
}
