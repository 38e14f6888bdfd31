/*
 * Supplies colours for UI items. One method walks a fixed seven-colour palette back and forth, and
 * others return pairs of colour resource IDs, either at random, in round-robin order, or fixed per
 * request id through an in-memory map. A brightness test decides whether a colour is dark. All
 * state lives in static fields, and stickyNoteIndex is shared by both round-robin methods, so a
 * call to one shifts the sequence the other continues from.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.HashMap;

public class StickyNoteColors {
    /**
     * Position and direction of the back-and-forth walk in getFlatColor. colorIndex starts at 0.
     */
    static boolean colorAscending = true; static int colorIndex;
    /**
     * Maps a request id to its assigned pair, stored as "first-second". It lives for the process
     * and is created on first use.
     */
    private static HashMap<String, String> staticColorMap;
    private static int stickyNoteIndex;

    /**
     * Nine rows, each holding the same colour resource twice.
     */
    private static int[][] collorAr() {
        int[][] colorTable = {
                {R.color.google_keep_1, R.color.google_keep_1},
                {R.color.google_keep_2, R.color.google_keep_2},
                {R.color.google_keep_3, R.color.google_keep_3},
                {R.color.google_keep_4, R.color.google_keep_4},
                {R.color.google_keep_5, R.color.google_keep_5},
                {R.color.google_keep_6, R.color.google_keep_6},
                {R.color.google_keep_7, R.color.google_keep_7},
                {R.color.google_keep_8, R.color.google_keep_8},
                {R.color.google_keep_9, R.color.google_keep_9},
        };
        return colorTable;
    }

    /**
     * Moves colorIndex one step and then returns that entry, so from the initial state the
     * sequence runs 1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1, 0, 1, 2 and so on. Index 0 is reached only on
     * the way down.
     */
    public static int getFlatColor(Context context, int i) {
        int[] results = new int[] {
                Color.parseColor("#094D8E"), Color.parseColor("#0E6DA7"), Color.parseColor("#1484B6"),
                Color.parseColor("#189AC4"), Color.parseColor("#3FADCD"), Color.parseColor("#71C2DA"),
                Color.parseColor("#91D6E5")
        };

        // walks the palette back and forth
        if (colorAscending) {
            colorIndex++;
            if (colorIndex >= 7) {
                colorAscending = false;
                colorIndex = results.length - 2;
            }
        }
        else {
            colorIndex--;
            if (colorIndex < 0) {
                colorAscending = true;
                colorIndex = 1;
            }
        }

        return results[colorIndex];
    }

    /**
     * Picks a row of collorAr at random using RandomUtil.randInt with bounds 0 and the last index.
     */
    public static int[] getRandomBackgroundFlatCoupleColor() {
        int[][] colorAr = collorAr();

        return colorAr[RandomUtil.randInt(0, colorAr.length - 1)];
    }

    /**
     * Gives each request id a stable pair. requestID2 is used when requestID is empty, and row 0
     * is returned when both are empty. Neither argument may be null, since equals is called on
     * them. The first lookup of an id takes the next round-robin row and caches it, and later
     * lookups parse the cached string back.
     */
    public static int[] getRandomBackgroundFlatCoupleColor(Context context, String requestID, String requestID2) {
        int[][] colorAr;
        if (requestID.equals("")) {
            if (requestID2.equals("")) {
                return stickyNoteColors()[0];
            }
            requestID = requestID2;
        }

        if (staticColorMap == null) {
            staticColorMap = new HashMap<>();
        }

        String savedIterator = staticColorMap.get(requestID);

        if (savedIterator != null) {
            try {
                // Resource IDs are positive ints, so splitting on "-" yields exactly two numbers.
                // If parsing fails, the stack trace is printed and a fresh row is assigned and
                // cached.
                String[] strIterators = savedIterator.split("-");
                return new int[] {Integer.parseInt(strIterators[0]), Integer.parseInt(strIterators[1])};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        colorAr = stickyNoteColors();
        // Pre-increment then wrap, so starting from 0 the first new id gets row 1, and row 0 comes
        // only after the index passes the last of the 21 rows.
        stickyNoteIndex++;

        if (stickyNoteIndex >= colorAr.length) {
            stickyNoteIndex = 0;
        }

        if (staticColorMap == null) {
            staticColorMap = new HashMap<>();
        }
        staticColorMap.put(requestID, colorAr[stickyNoteIndex][0] + "-" + colorAr[stickyNoteIndex][1]);

        return colorAr[stickyNoteIndex];
    }

    /**
     * Round-robin over collorAr. An iterator other than -1 resets the position first, so passing 3
     * returns row 4, and passing 8 wraps to row 0.
     */
    public static int[] getRandomBackgroundFlatCoupleColor2(int iterator) {
        int[][] colorAr = collorAr();
        if (iterator != -1) stickyNoteIndex = iterator;

        stickyNoteIndex++;

        if (stickyNoteIndex >= colorAr.length) {
            stickyNoteIndex = 0;
        }

        return colorAr[stickyNoteIndex];
    }



    /**
     * Uses the standard luma weights. Pure red gives darkness 1 - 0.299 = 0.701 and counts as
     * dark, while grey 128 gives about 0.498 and does not. Exactly 0.5 counts as dark.
     */
    public static boolean isColorDark(int color){
        double darkness = 1-(0.299* Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        return !(darkness < 0.5);
    }

    /**
     * 21 rows of a main colour and its "b" partner. The stickyNote5 pair appears at both row 0 and
     * row 5.
     */
    static int[][] stickyNoteColors() {
        int[][] colorTable = {
                {R.color.stickyNote5, R.color.stickyNote5b},
                {R.color.stickyNote1, R.color.stickyNote1b},
                {R.color.stickyNote2, R.color.stickyNote2b},
                {R.color.stickyNote3, R.color.stickyNote3b},
                {R.color.stickyNote4, R.color.stickyNote4b},
                {R.color.stickyNote5, R.color.stickyNote5b},
                {R.color.stickyNote6, R.color.stickyNote6b},
                {R.color.stickyNote7, R.color.stickyNote7b},
                {R.color.stickyNote8, R.color.stickyNote8b},
                {R.color.stickyNote9, R.color.stickyNote9b},

                {R.color.stickyNote10, R.color.stickyNote10b},
                {R.color.stickyNote11, R.color.stickyNote11b},
                {R.color.stickyNote12, R.color.stickyNote12b},
                {R.color.stickyNote13, R.color.stickyNote13b},
                {R.color.stickyNote14, R.color.stickyNote14b},
                {R.color.stickyNote15, R.color.stickyNote15b},
                {R.color.stickyNote16, R.color.stickyNote16b},
                {R.color.stickyNote17, R.color.stickyNote17b},
                {R.color.stickyNote18, R.color.stickyNote18b},
                {R.color.stickyNote19, R.color.stickyNote19b},
                {R.color.stickyNote20, R.color.stickyNote20b},
                };
        return colorTable;
    }

}
