/*
 * Reads and writes the store-listing layout through PrefsStore, each value under its own key with
 * a shared prefix. Getters return the default they are given when nothing is saved, except the
 * margins, which default to 0. Four-sided values are kept as four keys, with the side number
 * appended to the base key.
 */
package app.english.learning.core.util;

import android.content.Context;
import android.net.Uri;

import app.ui.PrefsStore;

/**
 * The saved layout of the store-listing mode of the main screen (a developer tool that frames
 * the app in a phone mock-up with a caption for store screenshots): background, caption label
 * (text, place, margins, padding, size, colours, alignment, bold, caps) and the phone's margins
 * and rotation. Margins and paddings are read by side: 1 left, 2 top, 3 right, 4 bottom.
 */
public class StoreListingPrefs {

    private static final String PREFIX = "pref key store listing - ";
    private static final String BACKGROUND_COLOR = PREFIX + "background color";
    private static final String BACKGROUND_URI = PREFIX + "background uri";
    /**
     * Base keys for four-sided values end in a space, and setSides appends the side number, so the
     * top label margin is stored under the label margin key plus 2.
     */
    private static final String LABEL_MARGIN = PREFIX + "label margin ";
    private static final String LABEL_PADDING = PREFIX + "label padding ";
    private static final String DEVICE_MARGIN = PREFIX + "device margin ";
    private static final String DEVICE_ROTATION = PREFIX + "device rotation";
    private static final String LABEL_PLACE_UP = PREFIX + "label place up";
    private static final String LABEL_TEXT = PREFIX + "label text";
    private static final String LABEL_BACKGROUND = PREFIX + "label background";
    private static final String LABEL_TEXT_SIZE = PREFIX + "label text size";
    private static final String LABEL_TEXT_COLOR = PREFIX + "label text color";
    private static final String LABEL_ALIGNMENT = PREFIX + "label alignment";
    private static final String LABEL_CAP = PREFIX + "label cap";
    private static final String LABEL_BOLD = PREFIX + "label bold";

    /**
     * Side numbers appended to the four-sided keys; callers of the side getters pass the same
     * numbers.
     */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 3;
    private static final int BOTTOM = 4;

    /**
     * Saved by setBackgroundColor together with the picture URI.
     */
    public static int getBackgroundColor(Context context, int defaultColor) {
        return PrefsStore.getInt(context, BACKGROUND_COLOR, defaultColor);
    }

    /** The picked background picture (null when none) and the colour kept under it. */
    public static void setBackgroundColor(Context context, Uri imageUri, int color) {
        // The URI is kept as text, and a null picture is passed on as null; the colour is saved in
        // both cases.
        PrefsStore.setString(context, BACKGROUND_URI, imageUri != null ? imageUri.toString() : null);
        PrefsStore.setInt(context, BACKGROUND_COLOR, color);
    }

    /** The picked background picture, or null. */
    public static Uri getBackgroundUri(Context context) {
        String uri = PrefsStore.getString(context, BACKGROUND_URI, null);
        // Parses the saved text back into a URI; with nothing saved, the default null comes back
        // and no parse is tried.
        return uri != null ? Uri.parse(uri) : null;
    }

    /**
     * side is 1 to 4, as in LEFT to BOTTOM; a side that was never saved gives 0.
     */
    public static int getLabelMargin(Context context, int side) {
        return PrefsStore.getInt(context, LABEL_MARGIN + side, 0);
    }

    /**
     * Parameters come in the order top, bottom, left, right and are handed to setSides as left,
     * top, right, bottom, so keep that order when calling.
     */
    public static void setLabelMargin(Context context, int top, int bottom, int left, int right) {
        setSides(context, LABEL_MARGIN, left, top, right, bottom);
    }

    public static int getLabelPadding(Context context, int side, int defaultValue) {
        return PrefsStore.getInt(context, LABEL_PADDING + side, defaultValue);
    }

    /**
     * Unlike the margin setters, the parameters here are already in left, top, right, bottom
     * order.
     */
    public static void setLabelPadding(Context context, int left, int top, int right, int bottom) {
        setSides(context, LABEL_PADDING, left, top, right, bottom);
    }

    public static int getDeviceMargin(Context context, int side) {
        return PrefsStore.getInt(context, DEVICE_MARGIN + side, 0);
    }

    /**
     * Same top, bottom, left, right order as setLabelMargin.
     */
    public static void setDeviceMargin(Context context, int top, int bottom, int left, int right) {
        setSides(context, DEVICE_MARGIN, left, top, right, bottom);
    }

    /**
     * Writes four separate keys, key plus 1 through key plus 4, so each side can be read alone.
     */
    private static void setSides(Context context, String key, int left, int top, int right, int bottom) {
        PrefsStore.setInt(context, key + LEFT, left);
        PrefsStore.setInt(context, key + TOP, top);
        PrefsStore.setInt(context, key + RIGHT, right);
        PrefsStore.setInt(context, key + BOTTOM, bottom);
    }

    /**
     * Rotation of the phone mock-up, stored as a float.
     */
    public static float getDeviceRotation(Context context, float defaultValue) {
        return PrefsStore.getFloatPref(context, DEVICE_ROTATION, defaultValue);
    }

    public static void setDeviceRotation(Context context, float rotation) {
        PrefsStore.setFloat(context, DEVICE_ROTATION, rotation);
    }

    /** True when the caption sits above the phone, false below it. */
    public static boolean getLabelPlace(Context context, boolean defaultValue) {
        return PrefsStore.getBoolean(context, LABEL_PLACE_UP, defaultValue);
    }

    public static void setLabelPlace(Context context, boolean up) {
        PrefsStore.setBoolean(context, LABEL_PLACE_UP, up);
    }

    /**
     * Caption text; the default is returned until a text has been saved.
     */
    public static String getLabelText(Context context, String defaultText) {
        return PrefsStore.getString(context, LABEL_TEXT, defaultText);
    }

    public static void setLabelText(Context context, String text) {
        PrefsStore.setString(context, LABEL_TEXT, text);
    }

    public static int getLabelBackground(Context context, int defaultColor) {
        return PrefsStore.getInt(context, LABEL_BACKGROUND, defaultColor);
    }

    public static float getLabelTextSize(Context context, float defaultSize) {
        return PrefsStore.getFloatPref(context, LABEL_TEXT_SIZE, defaultSize);
    }

    public static void setLabelTextSize(Context context, float size) {
        PrefsStore.setFloat(context, LABEL_TEXT_SIZE, size);
    }

    public static int getLabelTextColor(Context context, int defaultColor) {
        return PrefsStore.getInt(context, LABEL_TEXT_COLOR, defaultColor);
    }

    /** 1 start, 2 centre, 3 end. */
    public static int getLabelAlignment(Context context, int defaultValue) {
        return PrefsStore.getInt(context, LABEL_ALIGNMENT, defaultValue);
    }

    public static void setLabelAlignment(Context context, int alignment) {
        PrefsStore.setInt(context, LABEL_ALIGNMENT, alignment);
    }

    public static boolean getLabelCap(Context context, boolean defaultValue) {
        return PrefsStore.getBoolean(context, LABEL_CAP, defaultValue);
    }

    /**
     * True shows the caption in capitals.
     */
    public static void setLabelCap(Context context, boolean allCaps) {
        PrefsStore.setBoolean(context, LABEL_CAP, allCaps);
    }

    public static boolean getLabelBold(Context context, boolean defaultValue) {
        return PrefsStore.getBoolean(context, LABEL_BOLD, defaultValue);
    }

    public static void setLabelBold(Context context, boolean bold) {
        PrefsStore.setBoolean(context, LABEL_BOLD, bold);
    }
}
