/*
 * Builds the horizontal strip of topic chips used to filter sentences, and works out the topic
 * lists behind it. Static helpers put topic lists together from fixed tables, per-language pattern
 * strings, saved preferences and the loaded sentences, and compute a learned-percentage progress
 * for each topic. TopicLoadTask runs that extraction off the main thread and hands the result to a
 * TopicsCallback. A TopicPanel instance owns a TopicAdapter bound to the recycler view, keeps the
 * selected topic and its index, and passes chip taps and the menu icon tap to a
 * TopicActionListener. CustomTopicStore keeps user-created search patterns in preferences as one
 * joined string.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionCallback;
import app.callback.AsyncCallback;
import app.callback.ListDialogCallback;
import app.callback.TopicsCallback;
import app.model.Sentence;
import app.model.TopicItem;
import app.sentence.list.SentenceAdapter;
import app.sentence.list.TopicAdapter;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Each instance wraps one panel view; the constructor runs iniView, so adapter and view are set
 * before any other instance method can use them.
 */
public class TopicPanel {

    /**
     * Index of the selected topic in the adapter's list. It starts at 0, so before any selection
     * getNextTopic returns item 1 and getPreviousTopic returns null. It becomes -1 after
     * clearTopic or an unmatched selectAndScrollToTopic, and then getNextTopic returns item 0.
     */
    private int currentSelectedGroupOrTopicPos = 0;
    /**
     * Written by selectAndScrollToTopic and cleared by clearTopic; it is public, so callers read
     * it directly rather than through a getter.
     */
    public TopicItem currentSelectedGroupOrTopic;
    private TopicAdapter adapter;
    /**
     * Kept so that updateTopicTag can hand it, weakly referenced, to a background TopicLoadTask.
     */
    private final Context context;
    private View view;
    /**
     * Gets chip selections through takeAction1 and menu icon taps through takeAction2.
     */
    private final TopicActionListener client;

    /**
     * All view and adapter setup happens in iniView, so the panel is ready to use as soon as the
     * constructor returns.
     */
    public TopicPanel(Context context, View view, TopicActionListener topicActionListener) {
        this.context = context;
        this.client = topicActionListener;
        iniView(context, view);
    }

    /**
     * True for the five listed learning apps, or when at least one custom search pattern is saved.
     * The or-chain stops at the first true check, so the preference read for custom patterns only
     * happens when no app check matches.
     */
    public static boolean checkIfAppHasPatternTopics(Context context) {
        return AppInfo.checkIfAppIsLearningApp(context, "english1")
                || AppInfo.checkIfAppIsLearningApp(context, "french")
                || AppInfo.checkIfAppIsLearningApp(context, "german")
                || AppInfo.checkIfAppIsLearningApp(context, "italian")
                || AppInfo.checkIfAppIsLearningApp(context, "chinese")
                || !getCustomSearchTopics(context).isEmpty();
    }

    /**
     * Two topics count as the same when both kind and tag text are equal; translation, progress
     * and position are not compared.
     */
    private boolean compareTwoObject(TopicItem topicItem, TopicItem topicItem1) {
        return topicItem.kind.equals(topicItem1.kind)
                && topicItem.tagTopic.equals(topicItem1.tagTopic);
    }

    /**
     * Turns a sentence list into TopicItems in two passes. The switch fills a set of topic names,
     * the display text for each name in hashMapForGroup, and total and learned counts for each
     * name. The loop after it makes one TopicItem of the matching kind per name. A kind string
     * matching none of the cases yields an empty list. With includeSentenceCountInfo false,
     * progress stays -1 for the first two kinds and -1F for search topics.
     */
    public static ArrayList<TopicItem> extractTopicsFromSentences(Context context,
                                                                  ArrayList<Sentence> sentences,
                                                                  String sentenceTopicKind, boolean
                                                                          includeSentenceCountInfo) {

        // A set, so each topic name appears once; its iteration order is not insertion order,
        // which is why the first two kinds sort the list afterwards.
        HashSet<String> topicStrings = new HashSet<>();
        HashMap<String, String> hashMapForGroup = new HashMap<>();
        ArrayList<TopicItem> topics = new ArrayList<>();

        // Totals and learned counts per topic, both keyed by the trimmed topic name and seeded
        // with starting values before any counting adds to them.
        HashMap<String, Integer> countSentencesPerGroupAll = new HashMap<>();

        HashMap<String, Integer> countSentencesPerGroupLearned = new HashMap<>();

        switch (sentenceTopicKind) {

            // Groups of ten: one group per full ten sentences, so 25 sentences give Group 1 and
            // Group 2 only. Each group's total is fixed at 10 rather than counted, and each
            // group's text is the fixed practice prompt.
            case "devide to 10 items each group and spread alphabet ":
                for (int i = 0; i < sentences.size() / 10; i++) {
                    String tag = "Group " + (i + 1);
                    topicStrings.add(tag);
                    hashMapForGroup.put(tag, "Tap to practise");
                    countSentencesPerGroupLearned.put(tag, 0);
                    countSentencesPerGroupAll.put(tag, 10);
                }

                // Learned counts use the group name SentenceGroups.getGroupNameV2 returns as the
                // key into the map seeded above; the stored Integer is unboxed before one is
                // added.
                for (Sentence sentence : sentences) {
                    String tag = SentenceGroups.getGroupNameV2(sentence);

                    boolean isLearned = ProgressTracker.checkSentenceProgressInGeneral
                            (context, sentence);

                    if (isLearned) {
                        int finalLearnedNumbers = 1 + countSentencesPerGroupLearned.get(tag);
                        countSentencesPerGroupLearned.put(tag, finalLearnedNumbers);
                    }
                }

                break;
            // Names come from each sentence's topic, trimmed. Because put overwrites, the display
            // text is the topicTrans of the last sentence seen with that topic.
            case "predefined topic":
                // First pass only seeds every topic with 0 in both count maps, so the second pass
                // can always read a value before adding to it.
                for (Sentence sentence : sentences) {
                    topicStrings.add(sentence.topic.trim());
                    hashMapForGroup.put(sentence.topic.trim(), sentence.topicTrans);
                    //init count
                    countSentencesPerGroupLearned.put(sentence.topic.trim(), 0);
                    countSentencesPerGroupAll.put(sentence.topic.trim(), 0);

                }
                // Second pass counts each sentence into its topic's total, and into its learned
                // count when ProgressTracker reports it learned. Example: three sentences on one
                // topic with one learned give total 3 and learned 1.
                for (Sentence sentence : sentences) {
                    int finalAllNumber = 1 + countSentencesPerGroupAll.get(sentence.topic.trim());
                    countSentencesPerGroupAll.put(sentence.topic.trim(), finalAllNumber);

                    boolean isLearned = ProgressTracker.checkSentenceProgressInGeneral(context,
                            sentence);
                    if (isLearned) {
                        int finalLearnedNumbers = 1 + countSentencesPerGroupLearned.get
                                (sentence.topic.trim());
                        countSentencesPerGroupLearned.put(sentence.topic.trim(), finalLearnedNumbers);
                    }
                }

                break;
            // Here the names come from the default package catalogue (bookmark, patterns, custom
            // patterns, tags, word kinds, ago topics), not from the sentences; the sentences only
            // supply example text.
            case "search in sentence content":
                ArrayList<TopicItem> searchTopics = get2000DefaultSentencePackageTopics(context);
                for (TopicItem topicItem : searchTopics) {
                    topicStrings.add(topicItem.tagTopic);
                    countSentencesPerGroupAll.put(topicItem.tagTopic.trim(), 0);
                    countSentencesPerGroupLearned.put(topicItem.tagTopic.trim(), 0);
                }
                // For each search topic the display text is the example cached for the current
                // native language when one exists. Otherwise the first matching sentence becomes
                // "Ex. " plus the sentence, a newline and its translation, and that text is cached
                // so later calls skip the scan.
                for (TopicItem searchTopic : searchTopics) {

                    String savedTopicTranslation = getSavedTopicTranslation
                            (context, searchTopic, null);
                    if (savedTopicTranslation == null) {
                        boolean foundExample = false;
                        for (Sentence sentence : sentences) {
                            // Once an example is found the remaining sentences are passed over by
                            // continue, so the example is always the first match in list order.
                            if (foundExample) continue;
                            // A sentence matches when its topic equals the tag exactly, or when
                            // SentenceAdapter.matchesSentence accepts it for that tag.
                            if (sentence.topic.equals(searchTopic.tagTopic)
                            || SentenceAdapter.matchesSentence
                                    (context, sentence, searchTopic.tagTopic)) {
                                foundExample = true;
                                String s = "Ex. " + sentence.sentenceContent
                                        + "\n" + SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);
                                hashMapForGroup.put(searchTopic.tagTopic.trim(), s);

                                saveTopicTranslation(context, searchTopic, s);
                            }
                        }
                    } else {
                        hashMapForGroup.put(searchTopic.tagTopic.trim(), getSavedTopicTranslation
                                (context, searchTopic, null));
                    }


                }

                break;
        }

        // Running index in the set's iteration order, passed to createTopicTag as each predefined
        // topic's position.
        int count = 0;
        for (String p : topicStrings) {

            // -1 is the value used when progress is not computed.
            float progress = -1;

            String translItem = null;

            switch (sentenceTopicKind) {
                case "devide to 10 items each group and spread alphabet ":
                    translItem = hashMapForGroup.get(p);

                    if (includeSentenceCountInfo) {

                        int finalCaculateCount = countSentencesPerGroupLearned.get(p);
                        int finalTotalNumberCount = countSentencesPerGroupAll.get(p);

                        // Integer percent: learned times 100 is divided as ints before being
                        // widened to float, so 7 learned of 10 gives 70, and 1 of 3 gives 33
                        // rather than 33.3.
                        progress = finalCaculateCount * 100 / finalTotalNumberCount;
                    }
                    topics.add(TopicItem.create10ItemTopic(p, translItem, progress));

                    // The list is sorted again after each add, so it ends in numeric group order:
                    // the comparator strips "Group " and parses the rest, which puts Group 2
                    // before Group 10 where a text sort would not. Below KitKat it returns 0 for
                    // every pair and the order stays as added.
                    Collections.sort(topics, new Comparator<TopicItem>() {
                        @Override
                        public int compare(final TopicItem object1, final TopicItem object2) {
                            String firstGroup = StringUtils.safelyTrim(object1.tagTopic.replaceAll("Group ", ""));
                            String secondGroup = StringUtils.safelyTrim(object2.tagTopic.replaceAll("Group ", ""));

                            int int1 = Integer.parseInt(firstGroup);
                            int int2 = Integer.parseInt(secondGroup);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                return Integer.compare(int1, int2);
                            } else {
                                return 0;
                            }
                        }
                    });

                    break;
                case "predefined topic":
                    translItem = hashMapForGroup.get(p);
                    if (includeSentenceCountInfo) {

                        int finalCaculateCount = countSentencesPerGroupLearned.get(p);
                        int finalTotalNumberCount = countSentencesPerGroupAll.get(p);

                        // Same integer percent as for groups; the total here is the topic's
                        // sentence count, at least 1 for any name taken from a sentence.
                        progress = finalCaculateCount * 100 / finalTotalNumberCount;
                    }
                    // count is this topic's index in set iteration order, taken before sorting.
                    topics.add(TopicItem.createTopicTag(p, translItem, (float) progress, count));

                    // The comparator switches on the first item's kind. For predefined topics,
                    // when both names contain "Dialogue", the number left after removing that word
                    // decides, so Dialogue 2 comes before Dialogue 10. Any other pair is ordered
                    // alphabetically ignoring case. Kinds without a case compare as equal.
                    Collections.sort(topics, new Comparator<TopicItem>() {
                        @Override
                        public int compare(final TopicItem object1, final TopicItem object2) {
                            switch (object1.kind) {
                                case "predefined topic":
                                    if (object1.tagTopic.contains("Dialogue")
                                            && object2.tagTopic.contains("Dialogue")) {

                                        int int1 = Integer.parseInt(object1.tagTopic.replaceAll("Dialogue"
                                                , "").trim());
                                        int int2 = Integer.parseInt(object2.tagTopic.replaceAll("Dialogue"
                                                , "").trim());

                                        return Integer.compare(int1, int2);

                                    } else {
                                        return object1.tagTopic.compareToIgnoreCase(object2.tagTopic);
                                    }
                                case "devide to 10 items each group and spread alphabet ":
                                    int int1 = Integer.parseInt(object1.tagTopic.trim());
                                    int int2 = Integer.parseInt(object2.tagTopic.trim());

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        return Integer.compare(int1, int2);
                                    }
                                    return 0;
                                default:
                                    return 0;
                            }
                        }
                    });

                    break;
                // Search topics are not sorted, so they appear in the set's iteration order.
                // Progress is the value saved by saveTopicProgress_SpecialTreatForSearchTopic
                // under this exact name, or 0 if none was saved.
                case "search in sentence content":
                    translItem = hashMapForGroup.get(p);
                    Float progress2 = -1F;
                    if (includeSentenceCountInfo) {
                        progress2 =
                                getSavedTopicProgress_SpecialTreatForSearchTopic(context, p, 0);
                    }
                    topics.add(TopicItem.createSearchTopicTag(p, translItem, progress2));
                    break;
            }

            count++;
        }

        return topics;
    }

    /**
     * Keeps sentences whose topic equals the tag exactly, with no trimming or case folding, and
     * only when the search topic is a predefined topic; any other kind gives an empty list. The
     * input order is kept.
     */
    public static ArrayList<Sentence> filterSentencesByTopic(List<Sentence> listToCheck,
                                                             TopicItem searchTopic) {
        ArrayList<Sentence> searchedSentences = new ArrayList<>();
        for (Sentence currentSentence : listToCheck) {
            if (searchTopic.kind.equals("predefined topic")
                    && searchTopic.tagTopic.equals(currentSentence.topic)) {
                searchedSentences.add(currentSentence);
            }
        }
        return searchedSentences;
    }

    /**
     * Builds the search-topic catalogue in a fixed order: bookmark, pattern topics, custom
     * patterns, tag topics, word-kind topics, then the three ago topics. When
     * quickCheckSeries(context, 4) is true, only pattern and custom topics are included.
     */
    public static ArrayList<TopicItem> get2000DefaultSentencePackageTopics(Context context) {
        ArrayList<TopicItem> topics = new ArrayList<>();

        if (!AppInfo.quickCheckSeries(context, 4)) {
            topics.add(new TopicItem("bookmark",
                    FontUtils.uppercaseFirstLetter("bookmarked sentence"), "", -1F));
        }

        topics.addAll(getPatternTopics(context));
        topics.addAll(getCustomSearchTopics(context));
        
        if (!AppInfo.quickCheckSeries(context, 4)) {
            topics.addAll(getTagTopics(context));
            topics.addAll(getWordKindTopics(context));
        }
        if (!AppInfo.quickCheckSeries(context, 4)) {
            topics.addAll(getTagAgoTopics(context));
        }

        return topics;
    }

    /**
     * Reads the saved patterns from preferences on every call; nothing is cached here.
     */
    static ArrayList<TopicItem> getCustomSearchTopics(Context context) {
        return CustomTopicStore.getCustomSearchTopics(context);
    }

    /**
     * Topic list for lesson-based packages: bookmark, tags and word kinds first, then lesson
     * topics chosen by AppInfo.getLanguage, then custom patterns and ago topics. The six HSK apps
     * use SentenceGroups' HSK group names with their array index as position. The Cantonese app
     * gets Lesson 1 to Lesson 24 at positions 1 to 24. Any other app gets one createLessonTopicTag
     * per group name, numbered from 1.
     */
    public static ArrayList<TopicItem> getDialogLessonTopics(Context context) {
        ArrayList<TopicItem> topics = new ArrayList<>();


        topics.add(new TopicItem("bookmark",
                FontUtils.uppercaseFirstLetter("bookmarked sentence"), "", -1F));
        topics.addAll(getTagTopics(context));
        topics.addAll(getWordKindTopics(context));

        switch (AppInfo.getLanguage()) {
            case "Learn Chinese for Beginner HSK1":
            case "Learn Chinese for Beginner HSK2":
            case "Learn Chinese for Beginner HSK3":
            case "Learn Chinese for Beginner HSK4":
            case "Learn Chinese for Beginner HSK5":
            case "Learn Chinese for Beginner HSK6":
                String[] string1Array = SentenceGroups.getGroupNamesByHSKLevel();
                for (int i = 0; i < string1Array.length; i++) {
                    topics.add(TopicItem.createTopicTag(string1Array[i], string1Array[i], (float) 0,
                            i));
                }

                break;
            case "Cantonese Sentences In Use":
                for (int i = 1; i <= 24; i++) {
                    topics.add(TopicItem.createTopicTag("Lesson " + i, "Lesson " + i, (float) 0,
                            i));
                }

                break;
            default:
                String[] stringArray = SentenceGroups.getGroupNamesWithOutAll("");
                for (int i = 0; i < stringArray.length; i++) {

                    topics.add(TopicItem.createLessonTopicTag(context, i + 1));

                }
                break;
        }

        topics.addAll(getCustomSearchTopics(context));
        topics.addAll(getTagAgoTopics(context));

        return topics;
    }

    /**
     * One lesson topic per group name, numbered from 1; only the length of the group-name array is
     * used, not the names.
     */
    public static ArrayList<TopicItem> getGroupTopics(Context context) {
        ArrayList<TopicItem> topics = new ArrayList<>();

        String[] stringArray = SentenceGroups.getGroupNamesWithOutAll("");
        for (int i = 0; i < stringArray.length; i++) {

            topics.add(TopicItem.createLessonTopicTag(context, i + 1));

        }

        return topics;
    }

    /**
     * Pattern topics for the current learning app; an app matching no check gets an empty list.
     * When several checks match, the last one wins, since each later branch replaces
     * englishPatterns.
     */
    private static ArrayList<TopicItem> getPatternTopics(Context context) {
        ArrayList<TopicItem> topics = new ArrayList<>();
        int i = 0;

        String patternTagString = "";
        // Starts empty, so the copy, sort and loop below do nothing when no language matches.
        String[] englishPatterns = new String[0];
        if (AppInfo.checkIfAppIsLearningApp(context, "english")) {
            englishPatterns = new String[]{"I'll help you", "I've decided to", "Wife & Husband",
                    "I don't feel", "I'm + V-ing", "You had better", "Dating", "Rumor has it that",
                    "How about", "Healthy", "Do you", "Would you mind if", "There's no way",
                    "What year are you?", "I'm sorry to", "I am looking forward to", "Are you into",
                    "Talk about the past", "Please make sure that", "I'm good at", "You could have",
                    "I wanna", "I'm dying to", "It is hard for me to", "I do not think I should",
                    "What if", "Drink", "How was your", "I didn't mean to", "Talk about the weather",
                    "It's my turn to", "What do you think about", "Are you trying to", "Do you like",
                    "How come", "I'm thinking of + V-ing", "I have something", "I'm + in/at/on",
                    "It looks like", "Talk about exercise", "I gotta", "You should", "You would",
                    "It's gonna be", "I'm not used to", "I used to", "Here's to", "I need you to",
                    "Do not", "I have", "It occurred to me that", "I want you to",
                    "There's no need to", "If I were you, I would have", "I'm here to",
                    "I don't know what to", "That's why", "I'm having a hard time + V-ing",
                    "How often do you", "It's hard for me to", "I was about to go", "Please + V",
                    "I promise", "I'm working on", "Talk about plan and intention",
                    "There is no need to", "How much does it cost to", "I'm looking forward to",
                    "I don't have to", "I would like to", "How were", "Talk about movies",
                    "I wish I could", "Ask and express feeling", "Where are you from?",
                    "You're supposed to", "I'm gonna", "What are the chances of", "I shall", "Diet",
                    "It's time to", "Why don't we", "Do you want me to", "I feel like",
                    "I'm trying to", "I'm getting", "Thank you for + V-ing", "Talk about hobbies",
                    "It takes", "It's very kind of you", "I'd rather", "I'm + adj",
                    "There is something wrong with", "It's no use", "I think I should",
                    "I'm calling to", "He is going to be", "You seem", "Let's say that",
                    "I'm not sure if", "Can I", "Party", "I've heard that you", "It's too bad that",
                    "I want", "Let me", "Smoking", "I have +V3", "The point is that",
                    "There's nothing", "I can't help", "Greeting", "I should have", "Please",
                    "I don't wanna", "I plan to", "Campus", "Roommate", "I don't have time to",
                    "I was busy + V-ing", "Do you mind if", "It had occurred to me", "I don't",
                    "Let's not"};
        }

        if (AppInfo.checkIfAppIsLearningApp(context, "french")) {
            patternTagString = "c'est mon, elle est, es-tu, il a, il est, il y a, j'ai, j'ai un, " +
                    "je dois, je n'ai pas, je ne, je ne peux pas, je ne sais pas, je pense, je peux, " +
                    "je suis, je vais, je veux, merci, merci pour, où sont";
            // The comma-split entries keep any spaces that follow each comma; they are trimmed
            // only when each TopicItem is built below.
            patternTagString = patternTagString.toLowerCase();

            englishPatterns = patternTagString.split(",");
        }

        if (AppInfo.checkIfAppIsLearningApp(context, "german")) {
            patternTagString = "bist du,  danke für,  das ist,  er ist,  es ist,  hier ist,  " +
                    "ich,  ich bin,  ich habe,  ich kann,  ich muss,  ich nicht,  ich war,  ich " +
                    "werde,  sie sind,  wann,  was,  wie viel,  wie war,  willst du,  wo sind";
            patternTagString = patternTagString.toLowerCase();

            englishPatterns = patternTagString.split(",");
        }

        if (AppInfo.checkIfAppIsLearningApp(context, "italian")) {
            patternTagString = "c'è,  com'era,  devo,  dovrei,  ero,  grazie,  ho un,  io ho,  " +
                    "io non,  non,  non c'è,  non ho,  penso,  posso,  quanto,  questo è,  " +
                    "sarà,  sei,  sembra,  sono,  voglio,  vuoi,  è,  è mio,  è molto";
            patternTagString = patternTagString.toLowerCase();

            englishPatterns = patternTagString.split(",");
        }

        if (AppInfo.checkIfAppIsLearningApp(context, "chinese")) {
            patternTagString = "\u4e0d\u8981,  \u4e3a\u4ec0\u4e48\u4e0d,  \u4ec0\u4e48\u65f6\u5019,  " +
                    "\u4ed6\u662f,  \u4f60,  \u4f60\u4f1a,  \u4f60\u53ef\u4ee5,  \u4f60\u559c\u6b22,  " +
                    "\u4f60\u5e94\u8be5,  \u4f60\u60f3\u8981,  \u4f60\u662f,  \u505a\u4ec0\u4e48,  " +
                    "\u5728\u54ea,  \u591a\u5c11,  \u5979\u662f,  \u5982\u679c,  \u5982\u679c\u6211,  " +
                    "\u600e\u4e48\u6837,  \u6211\u4e0d,  \u6211\u4e0d\u4f1a,  \u6211\u4e0d\u77e5\u9053,  " +
                    "\u6211\u4e0d\u80fd,  \u6211\u4f1a,  \u6211\u4fdd\u8bc1,  \u6211\u53ef\u4ee5,  " +
                    "\u6211\u5728\u8fd9,  \u6211\u5e0c\u671b,  \u6211\u5e94\u8be5,  \u6211\u5fc5\u987b,  " +
                    "\u6211\u60f3\u8981,  \u6211\u662f,  \u6211\u6709,  \u6211\u6ca1\u6709,  " +
                    "\u6211\u89c9\u5f97,  \u6211\u9700\u8981,  \u62b1\u6b49,  \u6709,  \u6ca1\u6709,  " +
                    "\u8ba9\u6211\u6765,  \u8bf7\u4f60,  \u8c22\u8c22,  \u8c22\u8c22\u4f60,  " +
                    "\u8fd9\u662f,  \u8fd9\u662f\u6211\u7684,  \u90a3\u662f, \u6211\u60f3\u8981";
            patternTagString = patternTagString.toLowerCase();

            englishPatterns = patternTagString.split(",");
        }

        // The pattern array is copied into an ArrayList, and that list is what gets sorted and
        // iterated.
        ArrayList<String> listPattern = new ArrayList<>(Arrays.asList(englishPatterns)); //new
        // ArrayList is needed

        Collections.sort(listPattern, new Comparator<String>() {
            // Compares the untrimmed text, so a leading space counts and sorts before letters: in
            // the comma-split lists every entry after the first starts with a space, and these all
            // sort ahead of the first entry.
            public int compare(String obj1, String obj2) {
                return obj1.compareToIgnoreCase(obj2);
            }
        });

        // English patterns become predefined-topic tags with a running position. French, German,
        // Italian and Chinese patterns become search-topic tags with that index stored in tempID
        // instead. The index advances only when a topic is added.
        for (String pattern : listPattern) {
            if (AppInfo.checkIfAppIsLearningApp(context, "english")) {
                topics.add(TopicItem.createTopicTag(pattern.trim(), "", -1F, i));
                i++;
            }
            if (AppInfo.checkIfAppIsLearningApp(context, "french")
                    || AppInfo.checkIfAppIsLearningApp(context, "german")
                    || AppInfo.checkIfAppIsLearningApp(context, "italian")
                    || AppInfo.checkIfAppIsLearningApp(context, "chinese")) {

                TopicItem topic = TopicItem.createSearchTopicTag(pattern.trim(), "", -1F);
                topic.tempID = i;
                topics.add(topic);
                i++;
            }
        }
        return topics;
    }

    /**
     * Label prefix by kind; every other kind, such as bookmark, tag or ago, gets an empty string.
     */
    public static String getPrefix(TopicItem topicItem) {
        String prefix = "";
        switch (topicItem.kind) {
            case "predefined topic":
                prefix = "Topic: ";
                break;
            case "search in sentence content":
                prefix = "Search: ";
                break;
        }
        return prefix;
    }

    /**
     * Progress is stored as an int under the fixed prefix plus the raw topic name and widened to
     * Float here. The name is not trimmed, so it has to match exactly the tagTopic that
     * saveTopicProgress_SpecialTreatForSearchTopic wrote with.
     */
    private static Float getSavedTopicProgress_SpecialTreatForSearchTopic(Context context,
                                                                          String topicName,
                                                                          int defaultValue) {

        return (float) PrefsStore.getInt(context, PREF_KEY_SAVED_TOPIC_PROGRESS + topicName, defaultValue);
    }

    /**
     * Cached example text is keyed by the tag plus "_" plus the native-language setting, so after
     * the native language changes the lookup misses and the example is built again.
     */
    private static String getSavedTopicTranslation(Context context,
                                                   TopicItem searchTopic,
                                                   String defaultValue) {
        String suffix = "_" + LanguageManager.getNativeLanguageSetting(context);

        return PrefsStore.getString(context, searchTopic.tagTopic.concat(suffix), defaultValue);
    }

    /**
     * Splits the fixed list on ", ", trims each entry and drops duplicates through the set, so
     * "Are you" and "Are you " become one topic. The remaining entries are sorted ignoring case
     * and each becomes a search tag.
     */
    public static ArrayList<TopicItem> getSearchTopics(Context context) {
        ArrayList<TopicItem> topics = new ArrayList<>();

        String searchTopicString = "'d like to, Are you, Are you , Can I, Can I , Can I get, Can I get" +
                " , Can you please, Could you please, Do not, Do not , Do you, Do you , Do you " +
                "like, " +
                "Do you want , Do you want me , Do you want me to, He is , Here is , How about, " +
                "How much, How much , How often , How often do , How often do you, How was, How was " +
                ", How was your, I am, I am , I am busy, I am not , I am not sure , I can , I can't " +
                ", I cannot , I did , I didn't , I do , I do not, I do not , I do not think , I do " +
                "not think I" +
                ", I don't, I don't , I don't feel , I don't have , I don't have time , I don't " +
                "have time to" +
                ", I don't know , I don't know what , I feel , I feel like, I feel like , I had , " +
                "I have, I have " +
                ", I have a, I have to, I need, I need , I promise, I promise , I promise to, I " +
                "should , I think , I" +
                " think I , I think I should, I used , I used to, I want, I want , I want to, I " +
                "want to , I " +
                "want to be, I want you , I want you to, I was , I will , I wish , I wish I , I " +
                "wish I could, I" +
                " won't , I would , I would like , I would like to, I'd rather, I'm, I'm , I'm " +
                "getting, I'm" +
                " getting , I'm having, I'm having , I'm having a , I'm here , I'm looking , I'm " +
                "not , I'm not sure" +
                " , I'm on, I'm sorry , I'm sorry to, I'm thinking , I'm trying, I'm trying , I'm " +
                "trying to, If I " +
                ", It has , It is , It looks , It looks like, It looks like , It takes, It's " +
                "going , It's going" +
                " to , It's going to be, It's my , It's no , It's time , It's time to, It's " +
                "too , It's very , Let" +
                " me, She is , Thank you , Thank you for, That is , That's why, There is , There " +
                "is no , There's no" +
                " , There's nothing, There's nothing , What are, What are , What are the , What " +
                "are your , What do" +
                " , What do you , What do you think , What if, What if , What if I, When, Where " +
                "are, Why don't " +
                ", Why don't we, Would you , Would you mind, Would you mind , You are , You could " +
                ", You had , You " +
                "should, You would, You'd better";

        String[] englishPatterns = searchTopicString.split(", ");

        HashSet<String> uniqueItems = new HashSet<>();
        for (String item : englishPatterns) {
            uniqueItems.add(item.trim());
        }

        List<String> sortedList = new ArrayList<>(uniqueItems);

        Collections.sort(sortedList, new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                return obj1.compareToIgnoreCase(obj2);
            }
        });

        for (String item : sortedList) {
            topics.add(TopicItem.createSearchTag(item.trim()));
        }
        return topics;
    }

    /**
     * Three fixed time-window topics of kind "ago", labelled one week, one month and three months,
     * each with its translation taken from a string resource.
     */
    private static ArrayList<TopicItem> getTagAgoTopics(Context context) {
        ArrayList<TopicItem> topics = new ArrayList<>();

        topics.add(new TopicItem("ago",
                StringUtils.uppercaseFirstLetterAndLowerTheRest("#1 week ago"),
                ResourceTranslator.createTranslateByID(context, R.string.onWeekAgo), -1F));

        topics.add(new TopicItem("ago",
                StringUtils.uppercaseFirstLetterAndLowerTheRest("#1 month ago"),
                ResourceTranslator.createTranslateByID(context, R.string.oneMonthAgo), -1F));

        topics.add(new TopicItem("ago",
                StringUtils.uppercaseFirstLetterAndLowerTheRest("#3 months ago"),
                ResourceTranslator.createTranslateByID(context, R.string.threeMonthAgo), -1F));
        return topics;
    }

    /**
     * Empty unless quickCheckSeries(context, 1) is true. Otherwise it adds Easy, Medium and Hard
     * in that order, each only when it is among the available tags of the default package;
     * getAvailableTags is called once per level.
     */
    static ArrayList<TopicItem> getTagTopics(Context context) {
        if (!AppInfo.quickCheckSeries(context, 1)) return new ArrayList<>();

        ArrayList<TopicItem> topics = new ArrayList<>();

        if (SentenceTagManager.getAvailableTags
                (context, "English Sentence Master Default 2000 Sentences").contains("Easy")) {
            topics.add(new TopicItem("tag",
                    "Easy", "", -1F));
        }
        if (SentenceTagManager.getAvailableTags
                (context, "English Sentence Master Default 2000 Sentences").contains("Medium")) {
            topics.add(new TopicItem("tag",
                    "Medium", "", -1F));
        }

        if (SentenceTagManager.getAvailableTags
                (context, "English Sentence Master Default 2000 Sentences").contains("Hard")) {
            topics.add(new TopicItem("tag",
                    "Hard", "", -1F));
        }

        return topics;
    }

    /**
     * The getter and setter below share this key string; changing it would orphan values already
     * saved under it.
     */
    private static final String PREF_KEY_UNNAMED_DATA_INTEGER = "pref key an integer asd asd";
    /**
     * Prefix for per-topic progress keys; the topic name is appended as is.
     */
    private static final String PREF_KEY_SAVED_TOPIC_PROGRESS = "pref key saved topic progress - ";

    /**
     * Returns the saved identifier, or AppInfo's default for this context when none has been
     * saved.
     */
    public static String getTopicIdentifierForDialogSentencePackage(Context context) {
        return PrefsStore.getString
                (context, PREF_KEY_UNNAMED_DATA_INTEGER, AppInfo.getDefaultValueForTopicIdentifier(context));
    }

    /**
     * Starts a TopicLoadTask and returns at once; the callback gets the list on the main thread
     * after loading ends. The task holds the context only through a weak reference, and its
     * constructor runs on the calling thread.
     */
    public static void getTopicTAgsFromSentence(Context context, String contentCode, ArrayList<Sentence> sentences, String sentenceTopicKind, boolean includeBookmarkTopic, boolean includeTagAgoTopic,
                                                final TopicsCallback customReturnCollectionsAndTopicsListener) {


        TopicLoadTask task = new TopicLoadTask(new WeakReference<Context>(context), contentCode, sentences, sentenceTopicKind, customReturnCollectionsAndTopicsListener, includeBookmarkTopic, includeTagAgoTopic, false);
        task.execute();
    }

    /**
     * When the app matches english1, english2 or english3, 18 word-kind search topics are added;
     * when it matches French, German or Italian, four are added. Each label goes through
     * uppercaseFirstLetterAndLowerTheRest.
     */
    static ArrayList<TopicItem> getWordKindTopics(Context context) {
        ArrayList<TopicItem> allTopics = new ArrayList<>();


        if (AppInfo.checkIfAppIsLearningApp(context, "english1")
                || AppInfo.checkIfAppIsLearningApp(context, "english2")
                || AppInfo.checkIfAppIsLearningApp(context, "english3")) {
            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("preposition"),
                    "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("modal"),
                    "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("tobe"),
                    "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("article"),
                    "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("adverb"),
                    "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("question word"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("determiner of difference"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest(
                            "predeterminer"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("distributive determiner"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("possessive determiners"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest(
                            "quantifiers"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("personal pronouns"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("conjunctions"),
                    "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("subordinating conjunctions"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("demonstrative pronounce"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("indefinite pronounce"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("reciprocal pronounce"), "", -1F));
            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("common negative form"), "", -1F));
        }

        if (AppInfo.checkIfAppIsLearningApp(context, "french")
                || AppInfo.checkIfAppIsLearningApp(context, "german")
                || AppInfo.checkIfAppIsLearningApp(context, "italian")) {
            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("preposition"),
                    "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest
                            ("personal pronouns"), "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("modal"),
                    "", -1F));

            allTopics.add(new TopicItem("search sentence contain word kind",
                    StringUtils.uppercaseFirstLetterAndLowerTheRest("article"),
                    "", -1F));
        }

        return allTopics;
    }

    /**
     * Each comma-separated "verb-N" entry becomes a predefined topic named by the verb with
     * predefinedItemCount set to N; for example "break-11" gives topic "break" with count 11 and
     * "get-16" gives "get" with 16. Only the first two pieces of the split on "-" are read.
     */
    public static ArrayList<TopicItem> prepareTopicsSpecific_PhrasalVerb() {
        String maxGroup = "add-1,ask-2,back-2,blow-2,break-11,bring-4,call-6,calm-1,catch-1,check-4,cheer-2,chip-1,clean-1,come-5,count-1,cross-1,cut-9,do-4,dress-1,drop-4,eat-1,end-1,fall-4,figure-1,fill-3,find-2,get-16,give-9,go-10,grow-5,hand-4,hang-4,hold-5,keep-4,let-2,log-2,look-10,make-3,mix-1,not-1,pass-4,pay-2,pick-1,point-1,put-7,run-5,send-1,set-2,shop-1,show-1,sleep-1,sort-1,stick-1,switch-2,take-7,tear-1,think-2,throw-1,try-2,turn-6,use-1,wake-1,warm-2,wear-1,work-3";

        ArrayList<TopicItem> topicItems = new ArrayList<>();

        for (String s : maxGroup.split(",")) {

            String[] a = s.split("-");

            String a0 = StringUtils.safelyTrim(a[0]);

            TopicItem topicItem = new TopicItem("predefined topic", a0,
                    "", -1F);
            topicItem.predefinedItemCount = Integer.parseInt(a[1]);
            topicItems.add(topicItem);
        }

        return topicItems;
    }

    /**
     * Writes under the same prefixed key that extraction reads back for search topics, so the name
     * used here has to match exactly.
     */
    public static void saveTopicProgress_SpecialTreatForSearchTopic(Context context,
                                                                    TopicItem topic, int progress) {
        PrefsStore.setInt(context,PREF_KEY_SAVED_TOPIC_PROGRESS + topic.tagTopic , progress);
    }

    /**
     * Fills the cache read by getSavedTopicTranslation, keyed by tag and native language.
     */
    private static void saveTopicTranslation(Context context, TopicItem searchTopic,
                                             String translation) {

        String suffix = "_" + LanguageManager.getNativeLanguageSetting(context);

        PrefsStore.setString(context, searchTopic.tagTopic.concat(suffix), translation);
    }

    /**
     * Counterpart of getTopicIdentifierForDialogSentencePackage, using the same key.
     */
    public static void setTopicIdentifierForDialogSentencePackage(Context context, String s) {
        PrefsStore.setString(context,PREF_KEY_UNNAMED_DATA_INTEGER , s);
    }

    /** Selects the topic after the selected one, as a tap on its chip does. */
    public void actionNextTopic() {
        selectNeighbour(getNextTopic());
    }

    /** Selects the topic before the selected one, as a tap on its chip does. */
    public void actionPreviousTopic() {
        selectNeighbour(getPreviousTopic());
    }

    /**
     * At either end of the list there is no neighbour and nothing happens. Otherwise the listener
     * gets a one-item list, the same shape a chip tap sends. The selection fields are not changed
     * here.
     */
    private void selectNeighbour(TopicItem topic) {
        if (topic == null) return;
        ArrayList<TopicItem> items = new ArrayList<>();
        items.add(topic);
        client.takeAction1(items);
    }

    /**
     * Resets to no selection: with the index at -1, getNextTopic then returns the first topic and
     * getPreviousTopic returns null.
     */
    public void clearTopic() {
        currentSelectedGroupOrTopic = null;
        currentSelectedGroupOrTopicPos = -1;
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns whatever list the adapter holds, as TopicAdapter.getTopics gives it.
     */
    public ArrayList<TopicItem> getCurrentTopics() {
        return adapter.getTopics();
    }

    /**
     * An out-of-range index throws inside get and is caught, so the last topic has no next and an
     * empty list gives null.
     */
    public TopicItem getNextTopic() {
        try {
            return adapter.getTopics().get(currentSelectedGroupOrTopicPos + 1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same catch as getNextTopic: at index 0 or -1 the lookup fails and null is returned.
     */
    public TopicItem getPreviousTopic() {
        try {
            return adapter.getTopics().get(currentSelectedGroupOrTopicPos - 1);
        } catch (Exception e) {
            return null;
        }
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    /**
     * Scrolls so the last topic whose tag equals tag exactly is in view, without changing the
     * selection; with no match the list stays where it is.
     */
    public void hoverCurrentSentenceTopic(String tag) {

        int targetIndex = -1;
        for (int i = 0; i < adapter.getTopics().size(); i++) {
            if ((adapter.getTopics().get(i).tagTopic.equals(tag))) {
                targetIndex = i;
            }
        }
        if (targetIndex != -1) {
            RecyclerView v = view.findViewById(R.id.recyclerViewTopic);
            v.scrollToPosition(targetIndex);
        }
    }

    /**
     * For series-4 apps the panel is hidden but still fully built. Sets a horizontal layout, fills
     * the adapter with the app's default topics from TopicDialogHelper, and routes chip taps to
     * takeAction1 and the menu icon to takeAction2.
     */
    public void iniView(Context context, View view) {
        this.view = view;
        if (AppInfo.quickCheckSeries(context, 4)) {
            view.setVisibility(View.GONE);
        }
        view.setBackground(ThemeHelper.getDrawableTopicViewBackground(context));
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);

        view.<RecyclerView>findViewById(R.id.recyclerViewTopic).setLayoutManager(linearLayoutManager2);
        ArrayList<TopicItem> topicItems = TopicDialogHelper.getTopicsDataForTopicsAdapterBasedOnApp(context);
        adapter = new TopicAdapter(context, topicItems
                , new TopicAdapter.TopicSelectionListener() {
            @Override
            public void takeAction(ArrayList<TopicItem> items) {
                client.takeAction1(items);
            }
        }, false);
        view.<RecyclerView>findViewById(R.id.recyclerViewTopic).setAdapter(adapter);

        view.findViewById(R.id.iconMenu3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                client.takeAction2();
            }
        });
    }

    /**
     * Clears only the adapter's highlight; unlike clearTopic it keeps the selection fields and
     * requests no redraw.
     */
    public void resetSelected() {
        adapter.clearSelection();
    }

    /**
     * Returns true only when it moves the selection. If currentTopic matches oldTopic by kind and
     * tag, oldTopic is kept as selected and false returned. Otherwise it finds the last adapter
     * entry with the same tag (kind not compared), scrolls to it, highlights currentTopic and
     * stores it with its index. With no match, the selection fields are reset and false returned.
     */
    public boolean selectAndScrollToTopic(TopicItem oldTopic, TopicItem currentTopic) {
        if (oldTopic != null && compareTwoObject(oldTopic, currentTopic)) {
            currentSelectedGroupOrTopic = oldTopic;
            return false;
        }
        int targetIndex = -1;
        for (int i = 0; i < adapter.getTopics().size(); i++) {
            if ((adapter.getTopics().get(i).tagTopic.equals(currentTopic.tagTopic))) {
                targetIndex = i;
            }
        }
        if (targetIndex != -1) {
            RecyclerView v = view.findViewById(R.id.recyclerViewTopic);
            v.scrollToPosition(targetIndex);
            adapter.toggleSelection(currentTopic, false);

            currentSelectedGroupOrTopic = currentTopic;
            currentSelectedGroupOrTopicPos = targetIndex;
            return true;
        } else {

            currentSelectedGroupOrTopic = null;
            currentSelectedGroupOrTopicPos = -1;
            return false;
        }


    }

    public void unHidden() {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws the chips from the adapter's current list; updateThemeColor below does the same
     * call.
     */
    public void updateData() {
        adapter.notifyDataSetChanged();
    }

    public void updateThemeColor() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the chip list in the background. onPreExecute runs at once; TopicLoadTask then
     * extracts topics of kind value, including bookmark, tag and ago topics. On completion, on the
     * main thread, the adapter's list is replaced under contentCode, then onPostExecute and
     * action(false) run. Either listener may be null.
     */
    public void updateTopicTag(String  contentCode, ArrayList<Sentence> allSentence, String value, final AsyncCallback backgroundTaskListener,
                               final ActionCallback customActionListener) {
        if (backgroundTaskListener != null) {
            backgroundTaskListener.onPreExecute();
        }


        TopicLoadTask task = new TopicLoadTask(new WeakReference<Context>(context) , contentCode ,allSentence, value, new TopicsCallback() {


            @Override
            public void returnTopics(String folderName, ArrayList<TopicItem> allTopics) {
                adapter.updateTopics(contentCode, allTopics);

                if (backgroundTaskListener != null) {
                    backgroundTaskListener.onPostExecute();
                }

                if (customActionListener != null) {
                    customActionListener.action(false);
                }
            }
        }, true, true, false);
        task.execute();
    }

    /**
     * Replaces the list at once on the calling thread, with an empty content code.
     */
    public void updateTopicTag(ArrayList<TopicItem> allTopics) {
        adapter.updateTopics("", allTopics);
    }


    /**
     * Saved custom patterns live in one preference string joined with CONNECTOR; each operation
     * parses that string, edits the list and writes it back.
     */
    public static class CustomTopicStore {

        private static final String PREF_KEY_SAVED_TOPIC_PATTERN = "pref key saved topic";
        private static final String CONNECTOR = "-----";

        /**
         * Adds the pattern unless an equal one is stored, in which case a toast says so. The list
         * is written back either way, then the saved-topics dialog opens and the listener, if any,
         * gets action(false). Matching uses String equality, so case and spaces count.
         */
        public static void createCustomSearchTopic(final Context context, final Activity activity, String pattern, final ActionCallback customActionListener) {
            ArrayList<String> storedPatterns = ArrayUtils.parseStringToArrayList(PrefsStore.getString(context, PREF_KEY_SAVED_TOPIC_PATTERN, ""), CONNECTOR);

            if (!storedPatterns.contains(pattern)) {
                storedPatterns.add(pattern);
            } else {
                ToastHelper.toast(context, "This topic is already existed", false);
            }

            PrefsStore.setString(context, PREF_KEY_SAVED_TOPIC_PATTERN, ArrayUtils.arrayListToString(storedPatterns, CONNECTOR));

            showCustomTopics(context, activity);

            if (customActionListener != null) {
                customActionListener.action(false);
            }
        }


        /**
         * Removes the first stored entry equal to dta, saves the list, and reopens the dialog
         * showing the shorter list.
         */
        private static void deleteCustomTopic(Context context, Activity activity, String dta, final ActionCallback customActionListener) {
            ArrayList<String> storedTopics = ArrayUtils.parseStringToArrayList(PrefsStore.getString(context, PREF_KEY_SAVED_TOPIC_PATTERN, ""), CONNECTOR);
            storedTopics.remove(dta);
            PrefsStore.setString(context, PREF_KEY_SAVED_TOPIC_PATTERN, ArrayUtils.arrayListToString(storedTopics, CONNECTOR));
            showCustomTopics(context, activity);
            if (customActionListener != null) {
                customActionListener.action(false);
            }
        }
        /**
         * One search tag per stored pattern, in stored order.
         */
        public static ArrayList<TopicItem> getCustomSearchTopics(Context context) {
            ArrayList<String> storedPatterns = ArrayUtils.parseStringToArrayList(PrefsStore.getString(context, PREF_KEY_SAVED_TOPIC_PATTERN, ""), CONNECTOR);
            ArrayList<TopicItem> topics = new ArrayList<>();

            for (String pattern : storedPatterns) {
                TopicItem topicItem = TopicItem.createSearchTag(pattern);
                topics.add(topicItem);
            }

            return topics;
        }
        
        /**
         * Lists the saved patterns. Tapping a row only closes the dialog; the Delete button
         * removes the pattern at selectedIndex from the list captured here, and the bounds checks
         * ignore a missing or out-of-range index.
         */
        private static void showCustomTopics(final Context context ,final Activity activity) {
            final ArrayList<String> storedDialogsName = ArrayUtils.parseStringToArrayList(PrefsStore.getString(context, PREF_KEY_SAVED_TOPIC_PATTERN, ""), CONNECTOR);
            DialogHelper.showCustomListDialog(activity,
                    "Saved created topic",
                    ArrayUtils.listAsArray(storedDialogsName), null,
                    null,
                    null,
                    null,
                    -1, new ListDialogCallback() {
                        public void action(DialogInterface dialogInterface, String[] selectedItems, int selectedIndex) {

                            dialogInterface.cancel();
                        }
                    }, "Delete",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int selectedIndex) {
                            if (selectedIndex == -1) return;
                            if (selectedIndex >= storedDialogsName.size()) return;
                            dialogInterface.cancel();
                            ToastHelper.toast(context, "Delete: " + storedDialogsName.get(selectedIndex), false);
                            // Deleting reopens this dialog through deleteCustomTopic, built from
                            // the updated preference string.
                            deleteCustomTopic(context, activity,storedDialogsName.get(selectedIndex),null);
                        }
                    });
        }
    }

    /**
     * Builds a full topic list for a sentence package. The constructor runs on the caller's thread
     * and adds the leading items; doInBackground appends the extracted topics and the rest;
     * onPostExecute passes the finished list to the callback. The list is created in the
     * constructor and filled across both threads in that order.
     */
    private static class TopicLoadTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> weakRef;
        private final ArrayList<Sentence> kms;
        private final TopicsCallback customReturnCollectionsAndTopicsListener;
        /**
         * Read once per task from the remote config flag; true puts word-kind topics before the
         * extracted ones, false after.
         */
        private final boolean wordKindBefore;
        private final String kind;
        private ArrayList<TopicItem> topics;
        private boolean includeAgoTag;

        public TopicLoadTask(final WeakReference<Context> weakRef, String contentCode, final ArrayList<Sentence> kms, final String kind, final TopicsCallback customReturnCollectionsAndTopicsListener,
                             boolean includeBookmarkTopic, boolean includeTagAgoTopic, boolean extra) {
            this.weakRef = weakRef;
            this.kms = kms;
            this.customReturnCollectionsAndTopicsListener = customReturnCollectionsAndTopicsListener;
            this.kind = kind;
            this.wordKindBefore = FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("attr_word_kind_topic_front");
            this.topics = new ArrayList<>();
            this.includeAgoTag = includeTagAgoTopic;
            // Bookmark, tag topics and front word kinds are added only when includeBookmarkTopic
            // is true. So with it false and the flag true, word kinds are added by neither the
            // constructor nor doInBackground.
            if (includeBookmarkTopic) {

                topics.add(new TopicItem("bookmark",
                        "Bookmarked sentence", "", -1F));

                // Tag topics use the available tags of the given contentCode, in Easy, Medium,
                // Hard order, and only for series-1 apps.
                if (AppInfo.quickCheckSeries(weakRef.get(), 1)) {
                    if (SentenceTagManager.getAvailableTags
                            (weakRef.get(), contentCode).contains("Easy")) {
                        topics.add(new TopicItem("tag",
                                "Easy", "", -1F));
                    }
                    if (SentenceTagManager.getAvailableTags
                            (weakRef.get(), contentCode).contains("Medium")) {
                        topics.add(new TopicItem("tag",
                                "Medium", "", -1F));
                    }

                    if (SentenceTagManager.getAvailableTags
                            (weakRef.get(), contentCode).contains("Hard")) {
                        topics.add(new TopicItem("tag",
                                "Hard", "", -1F));
                    }
                }
                if (wordKindBefore) {
                    topics.addAll(getWordKindTopics(weakRef.get()));
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Progress is always computed here, since true is passed for includeSentenceCountInfo.
            ArrayList<TopicItem> ts = extractTopicsFromSentences(weakRef.get(), kms, kind, true);
            topics.addAll(ts);
            if (!wordKindBefore) {
                topics.addAll(getWordKindTopics(weakRef.get()));
            }
            if (includeAgoTag) {
                topics.addAll(getTagAgoTopics(weakRef.get()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground; the folder name passed to the callback
            // is always null.
            customReturnCollectionsAndTopicsListener.returnTopics(null ,topics);
        }
    }

    public static final String BY_GROUP = "Group";
    public static final String BY_PATTERN = "Common sentence structure";

    public static final String BY_ALPHABETICAL_ORDER = "Alphabetical order";

    /**
     * takeAction1 gets the chosen topics, a one-item list for next and previous; takeAction2 gets
     * the menu icon tap.
     */
    public interface TopicActionListener {
        void takeAction1(ArrayList<TopicItem> items);

        void takeAction2();
    }
}
