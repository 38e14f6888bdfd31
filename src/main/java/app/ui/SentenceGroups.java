/*
 * Static helpers that split sentences into fixed blocks of ten by tempSentenceIDForUse, build and
 * parse the display strings that name one or more groups, topics or patterns, and test whether a
 * sentence matches such a string. Group numbers are 1-based, computed as index / NUMBER_IN_GROUP +
 * 1. Multi-selections are joined with "," for groups, "; " for topics and ", " for lessons of the
 * default collection, and the parsing methods split on the same separators, so builders and
 * parsers must keep them in step. Group counts come from
 * SentenceRepository.getAllSentencesNumber() divided by ten, and the saved play-list state is read
 * through PlayControlPanel.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import app.callback.GroupSelectListener;
import app.listener.DialogCallback;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.HashSet;

public class SentenceGroups {

    /**
     * Size of every numbered group: IDs 0–9 form Group 1 and 10–19 form Group 2; changing it
     * shifts every group number and every ID range produced by getGroupSentenceID.
     */
    static final int NUMBER_IN_GROUP = 10;
    public static final String PREFIX_LESSON = "Lesson ";
    public static final String PREFIX_GROUP1 = "Group";
    public static final String PREFIX_GROUP_V7_ = "Group ";
    public static final String PREFIX_GROUP0 = "group";
    public static final String PREFIX_TOPIC = "Topic: ";
    public static final String PREFIX_GROUP_V6 = "##group";
    public static final String PREFIX_GROUP_V6_ = "##group ";
    public static final String PREFIX_PATTERN = "Pattern: ";
    public static final String PREFIX_SEARCH = "Search: ";
    public static final String PREFIX_SPECIFIC_SENTENCES_IDS = "Specific sentences: ";
    public static final String CONSTANT_LONG_TIME_AGO = "Long time ago";
    public static final String CONSTANT_DISABLE_SENTENCE = "Disable sentences";
    public static final String ITEM_REVIEW = "Review learned sentences";
    public static final String ITEM_ALL = "All sentences";
    public static final String ITEM_BOOKMARK = "Bookmarked";
    public static final String ITEM_LEARNED = "Learned";
    public static final String ITEM_TAG = "Tag sentences";
    public static final String CONNECT_TOPIC_NAME = "; ";
    public static final String CONNECT_LESSON_NAME = ", ";
    /**
     * Group lists use a bare comma, so the parts may keep surrounding spaces, and the parsers trim
     * each part before comparing or parsing it.
     */
    private static final String CONNECT_GROUP_NAME = ",";
    public static final String INSTANT_GROUP = "#selected sentences";
    public static final String AGO_1_YESTERDAY = "#yesterday";
    public static final String AGO_1_WEEK = "#1 week ago";
    public static final String AGO_2_WEEK = "#2 weeks ago";
    public static final String AGO_1_MONTH = "#1 month ago";
    public static final String AGO_3_MONTH = "#3 months ago";
    public static final String AGO_6_MONTH = "#6 months ago";

    /**
     * Only the review item gets the shorter label "Review"; every other name comes back unchanged.
     */
    public static String getGroupOptionName(String group) {
        switch (group) {
            case SentenceGroups.ITEM_REVIEW:
                return "Review";
            default:
                return group;
        }
    }

    public static String getGroupNameV2(Sentence sentence) {
        // Example: tempSentenceIDForUse 23 gives 23 / 10 = 2, plus 1, which is "Group 3".
        return "Group " + (sentence.tempSentenceIDForUse / NUMBER_IN_GROUP + 1);
    }

    /**
     * Expects at least one entry: an empty list goes to the else branch, where
     * createAMultipleGroupString calls get(0) and throws.
     */
    public static String getBriefGroupsToDisplayInController(Context context, ArrayList<String> groups) {
        if(groups.size() == 1) {
            return groups.get(0);
        } else {
            String totalStr = createAMultipleGroupString(context, groups);
            return getBriefGroupsToDisplayInController(totalStr);
        }
    }

    /**
     * Only strings that contain a comma are rewritten. For "Group 1,Group 2", stripping "Group"
     * gives " 1, 2" and splitting gives " 1" and " 2"; these are rejoined with "," and a single
     * "Group " is put in front, so the parts keep their leading spaces.
     */
    public static String getBriefGroupsToDisplayInController(String selectedGroups) {
        if (selectedGroups.contains(",")) {
            String[] s = selectedGroups.replaceAll("Group", "").split(",");
            String subSelectedGroups = "";
            for (String ss : s) {
                if (subSelectedGroups.isEmpty()) {
                    subSelectedGroups = ss.replaceAll("Group", "");
                } else {
                    subSelectedGroups = subSelectedGroups + "," + ss.replaceAll("Group", "");
                }
            }
            selectedGroups = "Group " + subSelectedGroups;
        }
        return selectedGroups;
    }

    /**
     * Integer division drops a final partial block: 2005 sentences give 200 names, prefix1 to
     * prefix200, and fewer than ten sentences give an empty array.
     */
    public static String[] getGroupNamesWithOutAll(String prefix) {
        ArrayList<String> groups = new ArrayList<>();
        for (int i = 0; i < SentenceRepository.getAllSentencesNumber() / NUMBER_IN_GROUP; i++) {
            groups.add(prefix + (i + 1));
        }
        return ArrayUtils.listAsArray(groups);
    }

    public static String[] getGroupNames_OnlyGroup(Context context) {
        ArrayList<String> groups = new ArrayList<>();
        for (int i = 0; i < SentenceRepository.getAllSentencesNumber() / NUMBER_IN_GROUP; i++) {
            groups.add("Group " + (i + 1));
        }
        return ArrayUtils.listAsArray(groups);
    }

    /**
     * Opens the group picker with "Group 1" to "Group N"; the chosen groups are handled by the two
     * listeners passed through to DialogHelper.
     */
    public static void actionUpdateListBySelectingAGroup(Activity activity, boolean selectionFlag,
            GroupSelectListener groupSelectListener, DialogCallback dialogCallback) {
        ArrayList<String> groupList = ArrayUtils.arrayAsList(getGroupNamesWithOutAll("Group "));
        String[] groupArray = new String[groupList.size()];
        for (int i = 0; i < groupList.size(); i++) {
            groupArray[i] = groupList.get(i);
        }
        ArrayList<Integer> selectedPos = new ArrayList<>();
        // Position 0 is passed as the initial selection, which is the first group.
        selectedPos.add(0);
        DialogHelper.showSelectGroupDialog(activity, true, "Select group", getGroupNames_OnlyGroup(activity),
                new String[0], selectedPos, selectionFlag, groupSelectListener, dialogCallback);
    }

    /**
     * Only the bookmark and review menu IDs have their own items; any other ID falls back to
     * ITEM_ALL.
     */
    public static String getGroupNameBaseOnAnSpecialId(int id) {
        if (id == R.id.item_bookmark) {
            return SentenceGroups.ITEM_BOOKMARK;
        } else if (id == R.id.item_review) {
            return SentenceGroups.ITEM_REVIEW;
        } else {
            return SentenceGroups.ITEM_ALL;
        }
    }

    /**
     * Gives the same 1-based number as getGroupName, but as an int.
     */
    public static int getGroupPos(Sentence sentence) {
        return sentence.tempSentenceIDForUse / NUMBER_IN_GROUP + 1;
    }

    /**
     * Returns the number without a prefix, for comparison against comma lists from which "Group"
     * has already been stripped.
     */
    private static String getGroupNameNumberOnly(Sentence sentence) {
        return "" + (sentence.tempSentenceIDForUse / NUMBER_IN_GROUP + 1);
    }

    public static String getGroupName(Sentence sentence) {
        return PREFIX_GROUP_V7_ + (sentence.tempSentenceIDForUse / NUMBER_IN_GROUP + 1);
    }

    /**
     * Order: ITEM_ALL, then Bookmarked only when the default collection has bookmarks, then one
     * "tag_" entry per tag, then review, then the numbered groups; the index of a numbered group
     * therefore shifts as bookmarks and tags change.
     */
    public static String[] getGroupNames(Context context) {
        ArrayList<String> groups = new ArrayList<>();
        groups.add(ITEM_ALL);

        if (!BookmarkLoader.getBookmarkedSentenceInForeground(context, "English Sentence Master Default 2000 Sentences", null).isEmpty()) {
            groups.add(ITEM_BOOKMARK);
        }
        for (String tag : SentenceTagManager.getTagsText(context)) {
            groups.add("tag_" + tag);
        }
        groups.add(ITEM_REVIEW);
        for (int i = 0; i < SentenceRepository.getAllSentencesNumber() / NUMBER_IN_GROUP; i++) {
            groups.add(PREFIX_GROUP1 + " " + (i + 1));
        }

        return ArrayUtils.listAsArray(groups);
    }

    /**
     * Returns an empty array when the sentences are not loaded. The HashSet drops duplicates but
     * loses order, so the list is re-sorted with SentenceSorter.sortHSKTopic. Blankness is tested
     * on the trimmed topic, but the topic is stored untrimmed.
     */
    public static String[] getGroupNamesByHSKLevel() {
        if (SentenceRepository.sentences == null) return new String[]{};
        HashSet<String> groups = new HashSet<>();
        for (int i = 0; i < SentenceRepository.sentences.length; i++) {
            if (!SentenceRepository.sentences[i].topic.trim().isEmpty()) {
                groups.add(SentenceRepository.sentences[i].topic);
            }

        }
        // sort in HSK topic order
        ArrayList<String> reOrderedGroups = new ArrayList<>(groups);
        SentenceSorter.sortHSKTopic(reOrderedGroups);
        return ArrayUtils.listAsArray(reOrderedGroups);
    }

    public static ArrayList<Sentence> getGroupSentences(Context context, String selectedGroup) {
        // Passes the group name unchanged to the repository query, together with the fixed filter
        // string.
        return SentenceRepository.getSentences(context, null, "all, no filter", selectedGroup, null);
    }

    /**
     * ITEM_ALL yields 0 to total−1. Any other name is parsed as group numbers, so "Group 2,Group
     * 4" gives indices 1 and 3 and then IDs 10–19 followed by 30–39, in the order given. A name
     * without a number, such as "Bookmarked", makes parseInt throw NumberFormatException.
     */
    public static ArrayList<Integer> getGroupSentenceID(Context context, String selectedGroup) {
        if (selectedGroup.equals(ITEM_ALL)) {
            ArrayList<Integer> ids = new ArrayList<>();
            for (int i = 0; i < SentenceRepository.getAllSentencesNumber(); i++) {
                ids.add(i);
            }
            return ids;
        } else {
            ArrayList<Integer> orderGroups = new ArrayList<>();
            if (selectedGroup.contains(CONNECT_GROUP_NAME)) {
                String[] groups = selectedGroup.split(CONNECT_GROUP_NAME);
                for (String group : groups) {
                    // Each part still holds "Group", for example "Group 4", so it is stripped and
                    // trimmed before parsing; the minus one turns the 1-based number into a block
                    // index.
                    orderGroups.add(Integer.parseInt(group.replaceAll(PREFIX_GROUP1, "").trim()) - 1);
                }
            } else {
                orderGroups.add(Integer.parseInt(selectedGroup.replaceAll(PREFIX_GROUP1, "").trim()) - 1);
            }

            ArrayList<Integer> ids = new ArrayList<>();
            for (int orderG : orderGroups) {
                // For block index 1 this runs i from 10 to 19.
                for (int i = orderG * NUMBER_IN_GROUP; i < (orderG + 1) * NUMBER_IN_GROUP; i++) {
                    ids.add(i);
                }
            }
            return ids;
        }
    }

    /**
     * Joins the selected names into one string. For the default collection, when the first entry
     * lacks "Topic: ", entries are joined lesson-style with ", " and no prefix. Otherwise "Topic:
     * " is stripped from each entry and added once at the front, so "Topic: Food" and "Topic:
     * Travel" become "Topic: Food; Travel". A single entry is returned untouched.
     */
    public static String createAMultipleGroupString(Context context, ArrayList<String> sortList) {
        boolean isDefaultCollection = PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context)
                .equals("English Sentence Master Default 2000 Sentences");
        String totalStr = "";
        String pre = SentenceGroups.PREFIX_TOPIC;
        String DT_constraint = "; ";
        // The style is chosen from the first entry alone, and get(0) throws on an empty list.
        if (isDefaultCollection && !sortList.get(0).contains(SentenceGroups.PREFIX_TOPIC)) {
            pre = "";
            DT_constraint = ", ";
        }
        if (sortList.size() == 1) {
            totalStr = sortList.get(0);
        } else {
            for (String sentence : sortList) {
                // When pre is empty, replaceAll with an empty pattern and an empty replacement
                // leaves the entry as it was, so only trimming applies.
                sentence = sentence.replaceAll(pre, "").trim();
                if (totalStr.isEmpty()) totalStr = sentence;
                else totalStr = totalStr + DT_constraint + sentence;
            }
            totalStr = pre + totalStr;
        }
        return totalStr;
    }

    /**
     * Matches only numbered group strings and grammar topics, not "Topic: " or "Pattern: "
     * strings.
     */
    public static boolean contain(Sentence sentence, String str) {
        return analyzeAndDecideSentenceIsBelongToAGroupWithGroupName(sentence, str);
    }

    /**
     * Reads row 1 of the table at the chosen positions and joins the values with "; ". Any
     * exception, such as a bad index, is printed, and whatever was built so far is returned,
     * possibly "".
     */
    public static String createAMultipleGroupTranslationString(Context context, String[][] sentences, ArrayList<Integer> sortPos) {
        String totalStr = "";
        try {
            if (sortPos.size() == 1) {
                totalStr = sentences[1][sortPos.get(0)];
            } else {
                for (Integer pos : sortPos) {
                    if (totalStr.isEmpty()) totalStr = sentences[1][pos];
                    else
                        totalStr = totalStr + SentenceGroups.CONNECT_TOPIC_NAME + sentences[1][pos];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalStr;
    }

    /**
     * Only direction 0 changes behaviour: the default collection is parsed lesson-style, with no
     * prefix and ", ". Every other name, including unknown ones left at −1, uses "Topic: " and ";
     * ". The method returns the indices in sentences[0] whose name, with the prefix stripped and
     * trimmed, appears in the saved list. For example, saved "Topic: Food; Travel" against "Topic:
     * Food", "Topic: Home", "Topic: Travel" gives [0, 2].
     */
    public static ArrayList<Integer> defineDefaultPos(Context context, String currentPlayListName, String[][] sentences) {
        int direction = -1;
        switch (currentPlayListName) {
            case  "English Sentence Master Default 2000 Sentences":
                direction = 0;
                break;
            case "English Common Expressions 1":
                direction = 1;
                break;
            case "English Common Expressions 2":
                direction = 2;
                break;
            case "English Common Sentence Pattern":
                direction = 3;
                break;
            case "2000 Commonly Used Sentences":
                direction = 4;
                break;
            case "Your created sentences/phrases ":
                direction = 5;
                break;
        }

        String pre;
        String dt_constrain;
        if (direction != 0) {
            pre = SentenceGroups.PREFIX_TOPIC;
            dt_constrain = SentenceGroups.CONNECT_TOPIC_NAME;
        } else {
            pre = "";
            dt_constrain = SentenceGroups.CONNECT_LESSON_NAME;
        }
        // From here the parameter is overwritten, so the name passed in only chooses the format
        // and the groups matched come from the saved quiz play list.
        currentPlayListName = PlayControlPanel.getSavedPlayListForQuiz(context);
        currentPlayListName = currentPlayListName.replaceAll(pre, "");
        ArrayList<String> savedPlayList = new ArrayList<>();
        for (String group : currentPlayListName.split(dt_constrain)) {
            savedPlayList.add(group.trim());
        }

        ArrayList<String> oringinal_list = ArrayUtils.arrayAsList(sentences[0]);
        int i = -1;
        ArrayList<Integer> defautPos = new ArrayList<>();
        for (String group : oringinal_list) {
            i++;
            if (savedPlayList.contains(group.replaceAll(pre, "").trim())) defautPos.add(i);
        }
        return defautPos;
    }

    /**
     * "Topic: a; b" matches when sentence.topic equals one of the listed topics exactly, with case
     * counted. "Pattern: x; y" matches when StringUtils.checkContainIgnoreCase accepts the content
     * against one of the pieces. A null topic or null content gives false, and so does any other
     * string. The topic test comes first, so a string holding both prefixes is treated as a topic
     * list.
     */
    public static boolean analyzeAndDecideSentenceIsBelongToATopicWithTopicName(Context context, Sentence sentence, String characteristic) {
        boolean myChecker = false;
        if (characteristic.contains(SentenceGroups.PREFIX_TOPIC)) {
            if (characteristic.contains(SentenceGroups.CONNECT_TOPIC_NAME)) {
                String[] characteristicList = characteristic
                        .replaceAll(SentenceGroups.PREFIX_TOPIC, "").trim()
                        .split(SentenceGroups.CONNECT_TOPIC_NAME);
                for (String characteristics : characteristicList) {
                    if (sentence.topic != null && sentence.topic.equals(characteristics.trim())) {
                        myChecker = true;
                        break;
                    }
                }

            } else {
                characteristic = characteristic.replaceAll(SentenceGroups.PREFIX_TOPIC, "").trim();
                if (sentence.topic != null && sentence.topic.equals(characteristic.trim())) {
                    myChecker = true;
                }
            }

        } else if (characteristic.contains(SentenceGroups.PREFIX_PATTERN)) {
            boolean myComplexChecker = characteristic
                    .contains(SentenceGroups.CONNECT_TOPIC_NAME);
            String customizedStr = characteristic
                    .replaceAll(SentenceGroups.PREFIX_PATTERN, "").trim();
            if (myComplexChecker) {
                String[] characteristicList = customizedStr
                        .split(SentenceGroups.CONNECT_TOPIC_NAME);
                for (String characteristics : characteristicList) {
                    if (sentence.sentenceContent(context) != null && StringUtils.checkContainIgnoreCase(
                            sentence.sentenceContent(context), characteristics)) {
                        myChecker = true;
                        break;
                    }
                }

            } else {
                if (sentence.sentenceContent(context) != null && StringUtils.checkContainIgnoreCase(
                        sentence.sentenceContent(context), customizedStr.trim())) {
                    myChecker = true;
                }
            }
        }
        return myChecker;
    }

    /**
     * A string counts as a group name when it contains "group" or "Group", which also covers
     * "##group". Without a comma it must equal "Group N" exactly, so "Group3" and "group 3" do not
     * match. Because stripping is case-sensitive, a lowercase "group 1,2" keeps "group" in its
     * first part, and that part cannot equal a bare number.
     */
    public static boolean analyzeAndDecideSentenceIsBelongToAGroupWithGroupName(Sentence sentence, String characteristic) {
        boolean myChecker = false;
        if (characteristic.contains(PREFIX_GROUP0)
                || characteristic.contains(PREFIX_GROUP1)
                || characteristic.contains(PREFIX_GROUP_V7_)) {
            if (characteristic.contains(CONNECT_GROUP_NAME)) {
                // After removing "Group" and splitting, each trimmed part is compared with the
                // bare group number, so "1, 2" matches both group 1 and group 2.
                characteristic = characteristic.replaceAll(PREFIX_GROUP1, "").trim();
                String[] characteristics = characteristic.split(CONNECT_GROUP_NAME);
                for (String s : characteristics) {
                    if (SentenceGroups.getGroupNameNumberOnly(sentence).equals(s.trim())) {
                        myChecker = true;
                        break;
                    }
                }
            } else {
                if (SentenceGroups.getGroupName(sentence).equals(characteristic)) {
                    myChecker = true;
                }
            }
        } else {
            // Strings that are not group names are compared only for the two British English
            // packages; every other language leaves the result false.
            String language = AppInfo.getLanguage();
            if (language.equals("British English Phrases, Sentences & Grammar") || language.equals("British English Phrases, Sentences & Grammar 2")) {
                // The literal replace removes "Grammar quiz: " wherever it appears, and the
                // remaining text must equal the package topic exactly.
                if (sentence.subDataForGrammarInUsePackage.topic.equals(characteristic.replace("Grammar quiz: ", "").trim()))
                    myChecker = true;
            }
        }

        return myChecker;

    }
}
