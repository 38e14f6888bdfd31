package app.ui;

import android.content.Context;

import app.model.Sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps through the play service's list (SentenceRepository.sentencesToServePlaySentenceService),
 * whose ids are positions in that list, and keeps the playing position in the preferences. The
 * play case ("pref key play bookmarked", see PlayControlPanel.CASE_PLAY_*) decides which part of
 * the list is played: all of it, a group, the sentences of a word kind, of a learning target, or
 * the sentences already learned. An id of -1 means there is nothing (more) to play.
 */
public class PlayListHelper {

    private static final String PREF_KEY_PLAYING_POSITION = "pref key playing position";

    public static void updatePlayingPosition(Context context, String position) {
        PrefsStore.setString(context, PREF_KEY_PLAYING_POSITION, position);
    }

    /**
     * The stored playing position as text ("-1" when nothing was played yet). With a list, a
     * position past its end gives "-1".
     */
    public static String getPlayingPosition(Context context, ArrayList<Sentence> sentences) {
        // Stored as text; "-1" when nothing was played yet.
        String position = PrefsStore.getString(context, PREF_KEY_PLAYING_POSITION, "-1");
        if (sentences != null) {
            try {
                // A stored value that is not a number also gives "-1". Only the upper bound is
                // checked.
                if (Integer.parseInt(position) >= sentences.size()) return "-1";
            } catch (NumberFormatException e) {
                return "-1";
            }
        }
        return position;
    }

    /** The stored position if it lies in the list, otherwise 0. */
    public static int getPositionToScrollTo(Context context, ArrayList<Sentence> sentences) {
        try {
            int position = Integer.parseInt(getPlayingPosition(context, sentences));
            // -1 and other negative positions scroll to the top.
            return position >= 0 ? position : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether lists are shown (and so played) in random order: the shuffle playlist setting. */
    public static boolean isShuffleListData(Context context) {
        return AppSettings.getAppSetting(context, "pref key shuffle playlist", false);
    }

    /** What the playlist plays now, for the play panel, e.g. "Playlist: Group 2". */
    public static String getPlayListText(Context context) {
        String what;
        // An unset play case counts as play-all, and unknown cases also show "All".
        switch (PrefsStore.getInt(context, "pref key play bookmarked", PlayControlPanel.CASE_PLAY_ALL)) {
            case PlayControlPanel.CASE_PLAY_BOOKMARKED:
                what = ResourceTranslator.createTranslate(context, SentenceGroups.ITEM_BOOKMARK);
                break;
            case PlayControlPanel.CASE_PLAY_GROUP:
            case PlayControlPanel.CASE_PLAY_QUESTION_KIND_TAG:
            case PlayControlPanel.CASE_PLAY_TARGET_TAG:
                what = ResourceTranslator.createTranslate(context, PlayControlPanel.getSavedPlayListCategory(context));
                break;
            case PlayControlPanel.CASE_PLAY_TAG:
                // The tag name is shown as saved, without translation.
                what = SentenceTagManager.TAG_IN_GENERAL + PlayControlPanel.getSavedPlayListTagName(context, "");
                break;
            case PlayControlPanel.CASE_PLAY_REVIEW_ALL_LEARNED:
                what = ResourceTranslator.createTranslate(context, SentenceGroups.ITEM_REVIEW);
                break;
            default:
                what = ResourceTranslator.createTranslate(context, SentenceGroups.ITEM_ALL);
                break;
        }
        return ResourceTranslator.createTranslate(context, "Playlist") + ": " + what;
    }

    private static int listSize() {
        Sentence[] list = SentenceRepository.sentencesToServePlaySentenceService;
        return list == null ? 0 : list.length;
    }

    private static int randomOther(int size, int current) {
        // One entry is always position 0, and an empty list gives -1.
        if (size <= 1) return size == 1 ? 0 : -1;
        int next = current;
        while (next == current) next = RandomUtil.randInt(0, size - 1);
        return next;
    }

    /** The next position of the whole list; past the end it wraps with repeatAll, else -1. */
    public static int getNextIDAllSentence(boolean shuffle, boolean repeatAll, int current) {
        int size = listSize();
        if (size == 0) return -1;
        // In shuffle mode repeatAll plays no part, and there is always a next position.
        if (shuffle) return randomOther(size, current);
        int next = current + 1;
        if (next >= size) return repeatAll ? 0 : -1;
        // A current below -1 starts at 0, like -1 does.
        return Math.max(next, 0);
    }

    /** The previous position of the whole list, wrapping from the first to the last. */
    public static int getLastIDAllSentence(boolean shuffle, int current) {
        int size = listSize();
        if (size == 0) return -1;
        if (shuffle) return randomOther(size, current);
        int last = current - 1;
        // From 0, -1 or past the end this goes to the last position.
        return last < 0 || last >= size ? size - 1 : last;
    }

    /** The positions of the service list whose sentences are in the subset. */
    private static ArrayList<Integer> positionsOf(List<Sentence> subset) {
        ArrayList<Integer> positions = new ArrayList<>();
        Sentence[] list = SentenceRepository.sentencesToServePlaySentenceService;
        if (list == null || subset == null) return positions;
        for (int i = 0; i < list.length; i++) {
            // Positions come out ascending, since i increases, and nextIn and lastIn rely on that.
            // contains compares by equals.
            if (subset.contains(list[i])) positions.add(i);
        }
        return positions;
    }

    private static ArrayList<Sentence> serviceList() {
        ArrayList<Sentence> list = new ArrayList<>();
        Sentence[] array = SentenceRepository.sentencesToServePlaySentenceService;
        // A fresh copy of the service list for the filters to work on.
        if (array != null) for (Sentence s : array) list.add(s);
        return list;
    }

    private static int nextIn(ArrayList<Integer> positions, boolean shuffle, boolean repeatAll, int current) {
        if (positions.isEmpty()) return -1;
        if (shuffle) {
            // A single position is returned even when it is the current one.
            if (positions.size() == 1) return positions.get(0);
            int next = current;
            while (next == current) next = positions.get(RandomUtil.randInt(0, positions.size() - 1));
            return next;
        }
        // The first position greater than current is the next, because positions are ascending.
        for (int position : positions) {
            if (position > current) return position;
        }
        return repeatAll ? positions.get(0) : -1;
    }

    private static int lastIn(ArrayList<Integer> positions, boolean shuffle, boolean repeatAll, int current) {
        if (positions.isEmpty()) return -1;
        // In shuffle mode, previous is just another random pick.
        if (shuffle) return nextIn(positions, true, repeatAll, current);
        for (int i = positions.size() - 1; i >= 0; i--) {
            if (positions.get(i) < current) return positions.get(i);
        }
        // Without repeatAll this stays on the first position rather than returning -1. E.g. for
        // positions {3, 7, 9} and current 3, repeat gives 9, otherwise 3.
        return repeatAll ? positions.get(positions.size() - 1) : positions.get(0);
    }

    private static ArrayList<Integer> groupPositions(Context context) {
        String group = PlayControlPanel.getSavedPlayListCategory(context);
        // Every word kind within the saved group.
        return positionsOf(SentenceRepository.getSentences(context, serviceList(), SentenceRepository.FILTER_ALL, group, null));
    }

    /** The next position inside the saved playlist group ("Group 3", "Topic: …" and so on). */
    public static int getNextIDSpecificGroup(Context context, boolean shuffle, boolean repeatAll, int current) {
        return nextIn(groupPositions(context), shuffle, repeatAll, current);
    }

    public static int getLastIDSpecificGroup(Context context, boolean shuffle, boolean repeatAll, int current) {
        return lastIn(groupPositions(context), shuffle, repeatAll, current);
    }

    /** The next position among the sentences of the saved word kind ("modal", "preposition" …). */
    public static int getNextSentenceIDInGroupDefinedByAQuestionKindTag(Context context, boolean shuffle, boolean repeatAll, int current) {
        String kind = PlayControlPanel.getSavedPlayListCategory(context);
        // The saved word kind across all groups.
        return nextIn(positionsOf(SentenceRepository.getSentences(context, serviceList(), kind, SentenceGroups.ITEM_ALL, null)),
                shuffle, repeatAll, current);
    }

    /** The next position among the sentences of the saved learning target. */
    public static int getNextSentenceIDInGroupDefinedByATargetTag(Context context, boolean shuffle, boolean repeatAll, int current) {
        String target = PlayControlPanel.getSavedPlayListCategory(context);
        return nextIn(positionsOf(SentenceRepository.getListenedSentenceInForeground(context, target, serviceList())),
                shuffle, repeatAll, current);
    }

    /** The next position among the sentences already listened to or practised. */
    public static int getNextSentenceIDInGroupDefinedByAReview(Context context, boolean shuffle, boolean repeatAll, int current) {
        return nextIn(positionsOf(SentenceRepository.getListenedOrPractisedSentenceInForeground(context, serviceList(), new int[]{1, 1})),
                shuffle, repeatAll, current);
    }
}
