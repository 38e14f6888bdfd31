package app.english.learning.core.util;

/**
 * Whether the whole sentence data, extra data included, has been loaded in this process. The
 * main screen sets it once SentenceRepository.addExtraData has reported back.
 */
public class DataLoadStatus {
    /**
     * Static, so it is false again whenever the process starts anew.
     */
    public static boolean areAllDataLoaded = false;
}
