/*
 * Stores and reads playlist, quiz and display preferences through static helpers, and, as an
 * instance, wires the play controller layout: the play, speed, repeat and shuffle buttons, a
 * spinning play icon and a pause progress ring. iniViewAndListener must run first, because it
 * saves the layout and context into the fields that hide, unHidden, assignServiceData and the
 * animation and image methods read. A play click first passes through
 * BillingHelper.showUpgradeDialog. If it proceeds, a playing ServicePlayConversation is toggled
 * with SWITCH; otherwise a play case is saved under "pref key play bookmarked" and the service is
 * started at the saved current sentence id. The chosen collection topic is stored as one string
 * joined by CONNECTION, and the getters split it back into its first and second parts.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import app.enums.ServiceAction;
import app.callback.ActionCallback;
import app.listener.ProgressListener;
import app.model.Sentence;
import app.model.TopicItem;

import com.github.abdularis.civ.CircleImageView;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;
import com.talmeza.sentencemaster.sm.services.ServicePlayConversation;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class PlayControlPanel implements View.OnClickListener {
    /**
     * Separator between the two parts of the stored collection topic; String.split treats it as a
     * regex, where hyphens match literally.
     */
    public static final String CONNECTION = "-----";
    /**
     * Play cases saved under "pref key play bookmarked". The numbers do not follow declaration
     * order (BOOKMARKED is 2, GROUP is 3), so compare against the constants, not positions.
     */
    public static final int CASE_PLAY_ALL = 1;
    public static final int CASE_PLAY_GROUP = 3;
    public static final int CASE_PLAY_BOOKMARKED = 2;
    public static final int CASE_PLAY_TAG = 4;
    public static final int CASE_PLAY_QUESTION_KIND_TAG = 5;
    public static final int CASE_PLAY_TARGET_TAG = 6;
    public static final int CASE_PLAY_REVIEW_ALL_LEARNED = 7;
    private static final String PREF_KEY_SENTENCE_COLLECTION_USE_IN_QUIZ = "sentence collection use in quiz, dialog's sentence or added in sentences";
    public static final String PREF_KEY_SENTENCE_COLLECTION_USE_IN_PLAYLIST = "sentence collection use in playlist, dialog's sentence or added in sentences";
    public static final String PREF_KEY_TEXT_LAYOUT_GRAVITY = "pref key list item gravity";
    private static final String PREF_KEY_SENTENCE_COLLECTION_TOPIC_USE_IN_PLAYLIST = "sentence collection topic use in playlist, dialog's sentence or added in sentences";
    private static final String PREF_KEY_SENTENCE_COLLECTION_TOPIC_USE_IN_PLAYLIST_TEMPID = "temp id";
    private static final String CURRENT_SENTENCE_ID = "current sentence id";
    /**
     * Static, so it is shared by every instance; it starts at 1, the value of CASE_PLAY_ALL.
     */
    public static int playListCase = 1; // default
    private static final String PREF_KEY_PAUSING_SOUND = "pref key play sound before pausing";
    private static final String PREF_KEY_COUNTDOWN_TIMER = "pref key count down timer";
    private static final String PREF_KEY_PAUSING_DURATION_IN_MILLIS = "pref key pausing time in millis";
    private static final String PREF_KEY_HIDE_SENTENCE_PARTIALLY = "pref key hide sentence partially";
    private static final String PREF_KEY_SHOW_WORD_DEF = "show word def";
    private static final String PREF_KEY_SHOW_IPA = "show ipa";
    private static final String PREF_KEY_SHOW_FLIP = "show flip";
    private static final String PREF_KEY_SHOW_TRANS = "show trans";
    /**
     * context and view are set only in iniViewAndListener, so any instance method that reads them
     * throws NullPointerException if it is called before that.
     */
    private Context context;
    private View view;
    private RotateAnimation rotateAnimation;
    /**
     * Set to true by the animation's start callback and cleared by
     * updateTurnAroundAnimationOfIconPlay; onAnimationEnd reads it to decide whether to loop
     * again.
     */
    private boolean turnAroundAnimIsRunning;
    private View btnPLayCircularImage;

    /**
     * Returns the caller's defaultValue when nothing has been saved under the playlist collection
     * key.
     */
    public static String getSavedPlayListForPlayList_sentenceCollection(Context context, String defaultValue) {
        return PrefsStore.getString(context, PREF_KEY_SENTENCE_COLLECTION_USE_IN_PLAYLIST, defaultValue);
    }

    /**
     * Same key as the overload above, but with a fixed collection name as the default.
     */
    public static String getSavedPlayListForPlayList_sentenceCollection(Context context) {
        return PrefsStore.getString(context, PREF_KEY_SENTENCE_COLLECTION_USE_IN_PLAYLIST,
                "English Sentence Master Default 2000 Sentences");
    }

    public static String getSavedListForPlayList_sentenceCollectionTopic(Context context) {
        return PrefsStore.getString(context, PREF_KEY_SENTENCE_COLLECTION_TOPIC_USE_IN_PLAYLIST, null);
    }

    /**
     * Reads the private-mode copy that the topic setter writes alongside the standard one.
     */
    public static String getSavedListForPlayList_sentenceCollectionTopic_privateMode(Context context) {
        return PrefsStore.getPrefStringModePrivate(context, PREF_KEY_SENTENCE_COLLECTION_TOPIC_USE_IN_PLAYLIST, null);
    }

    /**
     * The default collection depends on whether AppInfo.quickCheckApps matches one of the two
     * listed names.
     */
    public static String getSavedPlayListForQuiz_sentenceCollection(Context context) {
        return PrefsStore.getString(context, PREF_KEY_SENTENCE_COLLECTION_USE_IN_QUIZ
                , AppInfo.quickCheckApps(context, new String[]{"vietnamese", "brazilian"}) ?
                        "English Common Expressions 1" :
                        "English Sentence Master Default 2000 Sentences");
    }

    public static String getSavedPlayListForQuiz(Context context) {
        String result = PrefsStore.getString(context, "pref key saved filter for quiz", "All sentences");
        // Saved values may carry the "##group " prefix, which is shown as "Group ", so "##group 3"
        // becomes "Group 3". replaceAll treats the pattern as a regex, and it has no special
        // characters.
        if (result.contains("##group ")) result = result.replaceAll("##group ", "Group ");
        return result;
    }


    public static void setSavedPlayListForQuiz(Context context, String value) {
        PrefsStore.setString(context, "pref key saved filter for quiz", value);
    }


    public static void setSavedPlayListForQuiz_sentenceCollection(Context context, String value) {
        PrefsStore.setString(context, PREF_KEY_SENTENCE_COLLECTION_USE_IN_QUIZ, value);
    }

    public static void setSavedPlayListForPlayList_sentenceCollection(Context context, String value) {
        // Changing the collection clears the saved topic, its temp id and the playing position,
        // because a topic belongs to one collection. A null value also counts as a change, since
        // equals(null) is false.
        if (!getSavedPlayListForPlayList_sentenceCollection(context).equals(value)) {
            setSavedPlayListForPlayList_sentenceCollectionTopic(context, null, null, -1);
        }
        // Written to both the standard store and the private-mode store, so readers of either one
        // see the new collection.
        PrefsStore.setString(context, PREF_KEY_SENTENCE_COLLECTION_USE_IN_PLAYLIST, value);
        PrefsStore.setPrefStringModePrivate(context, PREF_KEY_SENTENCE_COLLECTION_USE_IN_PLAYLIST, value);
    }

    /**
     * If either argument is null, null is stored, and the getters below turn that into "" or null.
     * Otherwise, for example, collection "Topics" and type "Travel" are stored as
     * "Topics-----Travel".
     */
    public static void setSavedPlayListForPlayList_sentenceCollectionTopic(Context context, String collection, String type, int onlineId) {
        String value;
        if (collection == null || type == null) {
            value = null;
        } else {
            value = collection.concat(CONNECTION).concat(type);
        }
        PrefsStore.setString(context, PREF_KEY_SENTENCE_COLLECTION_TOPIC_USE_IN_PLAYLIST, value);
        PrefsStore.setPrefStringModePrivate(context, PREF_KEY_SENTENCE_COLLECTION_TOPIC_USE_IN_PLAYLIST, value);
        setSavedListForPlayList_sentenceCollectionTopic_tempID(context, onlineId);
        // Every topic change resets the playing position to "-1", including the clear that the
        // collection setter triggers.
        PlayListHelper.updatePlayingPosition(context, "-1");
    }

    public static String getSavedListForPlayList_sentenceCollectionTopic_data(Context context) {
        String result = getSavedListForPlayList_sentenceCollectionTopic(context);
        if (result == null) return "";
        // For "Topics-----Travel", split gives ["Topics", "Travel"] and "Travel" is returned. A
        // value with no separator, or one like "Topics-----" whose trailing empty piece split
        // drops, is returned whole.
        return result.contains(CONNECTION) && result.split(CONNECTION).length > 1 ?
                result.split(CONNECTION)[1] :
                result;
    }

    /**
     * Parses the private-mode copy in the same way as the method above.
     */
    public static String getSavedListForPlayList_sentenceCollectionTopic_data_privateMode(Context context) {
        String result = getSavedListForPlayList_sentenceCollectionTopic_privateMode(context);
        if (result == null) return "";
        return result.contains(CONNECTION) && result.split(CONNECTION).length > 1 ?
                result.split(CONNECTION)[1] :
                result;
    }

    public static String getSavedListForPlayList_sentenceCollectionTopic_nameOnly(Context context) {
        String result = getSavedListForPlayList_sentenceCollectionTopic(context);
        // Parses like the data getter, but returns null instead of "" when nothing is saved.
        if (result == null) return null;
        return result.contains(CONNECTION) && result.split(CONNECTION).length > 1 ?
                result.split(CONNECTION)[1] :
                result;
    }

    public static String getSavedListForPlayList_sentenceCollectionTopic_kind(Context context) {
        String result = getSavedListForPlayList_sentenceCollectionTopic(context);
        if (result == null) return "";
        // Returns the first part, so "Topics" from "Topics-----Travel". A value without two parts
        // is reported as the fixed kind "search in sentence content", and a missing value gives
        // "".
        return result.contains(CONNECTION) && result.split(CONNECTION).length > 1 ?
                result.split(CONNECTION)[0] :
                "search in sentence content";
    }

    public static int getSavedListForPlayList_sentenceCollectionTopic_tempID(Context context) {
        // -1 means no topic id; clearing the topic through the collection setter stores -1.
        return PrefsStore.getInt(context, PREF_KEY_SENTENCE_COLLECTION_TOPIC_USE_IN_PLAYLIST_TEMPID, -1);
    }

    public static void setSavedListForPlayList_sentenceCollectionTopic_tempID(Context context, int value) {
        PrefsStore.setInt(context, PREF_KEY_SENTENCE_COLLECTION_TOPIC_USE_IN_PLAYLIST_TEMPID, value);
    }


    public static void setSavedPlaySoundBeforePausingDuration(Context context, boolean value) {
        PrefsStore.setBoolean(context, PREF_KEY_PAUSING_SOUND, value);
    }

    public static boolean getSavedPlaySoundBeforePausingDuration(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_PAUSING_SOUND, false);
    }

    public static void setSavedCountDownTimer(Context context, boolean value) {
        PrefsStore.setBoolean(context, PREF_KEY_COUNTDOWN_TIMER, value);
    }

    /**
     * The argument is not stored; it is only the default returned when the timer flag was never
     * saved.
     */
    public static boolean getSavedCountDownTimer(Context context, boolean value) {
        return PrefsStore.getBoolean(context, PREF_KEY_COUNTDOWN_TIMER, value);
    }

    public static void setSavedPausingDurationAfterEachSentenceInMillis(Context context, long value) {
        // PrefsStore.setLong takes the value before the key, unlike the other setters here.
        PrefsStore.setLong(context, value, PREF_KEY_PAUSING_DURATION_IN_MILLIS);
    }

    public static long getSavedPausingDurationAfterEachSentenceInMillis(Context context) {
        // Zero when never saved. updateTurnAroundAnimationOfIconPlay passes this value as the
        // duration of the progress ring.
        return PrefsStore.getLong(context, PREF_KEY_PAUSING_DURATION_IN_MILLIS, 0L);
    }
    public static void setSavedHideSentencePartially(Context context, boolean value) {
        PrefsStore.setBoolean(context, PREF_KEY_HIDE_SENTENCE_PARTIALLY, value);
    }

    public static boolean getSavedHideSentencePartially(Context context) {
        // The default depends on AppInfo.quickCheckSeries(context, 3).
        return PrefsStore.getBoolean(context, PREF_KEY_HIDE_SENTENCE_PARTIALLY, AppInfo.quickCheckSeries(context, 3));
    }
    public static void setSavedShowWordDef(Context context, boolean value) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_WORD_DEF, value);
    }

    public static boolean getSavedShowWordDef(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_WORD_DEF, true);
    }

    public static void setSavedShowIPA(Context context, boolean value) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_IPA, value);
    }

    public static boolean getSavedShowIPA(Context context) {
        AppInfo.quickCheckSeries(context, 3);
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_IPA, true);
    }

    public static void setSavedShowFlip(Context context, boolean value) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_FLIP, value);
    }

    public static boolean getSavedShowFlip(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_FLIP, true);
    }
    public static void setSavedShowTrans(Context context, boolean value) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_TRANS, value);
    }

    public static boolean getSavedShowTrans(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_TRANS, true);
    }



    /**
     * Uses a key separate from the quiz filter but has the same "All sentences" default.
     */
    public static void setSavedPlayListCategory(Context context, String value) {
        PrefsStore.setString(context, "pref key saved filter", value);
    }

    public static String getSavedPlayListCategory(Context context) {
        return PrefsStore.getString(context, "pref key saved filter", "All sentences");
    }

    /**
     * Shuffle is kept in AppSettings rather than PrefsStore; iniViewAndListener and
     * switchShuffleState read and toggle the same key directly.
     */
    public static boolean getShuffle(Context context) {
        return AppSettings.getAppSetting(context, "pref key shuffle playlist", false);
    }

    public static void setShuffle(Context context, boolean value) {
        AppSettings.setAppSetting(context, "pref key shuffle playlist", value);
    }

    /**
     * The caller supplies the default used when no tag name has been saved.
     */
    public static String getSavedPlayListTagName(Context context, String defaultValue) {
        return PrefsStore.getString(context, "pref key play tag - tag name", defaultValue);
    }

    public static void setSavedPlayListTagName(Context context, String value) {
        PrefsStore.setString(context, "pref key play tag - tag name", value);
    }

    public static int getSavedTextGravity(Context context) {
        // Centred mode uses Gravity.CENTER; otherwise text is centred vertically and aligned left.
        return (isCentralize(context) ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public static boolean isCentralize(Context context) {
        // A null context gives false. When no value is saved, the default comes from the remote
        // config flag "attr_center_list_item_layout".
        if (context == null) return false;
        return PrefsStore.getBoolean(context, PREF_KEY_TEXT_LAYOUT_GRAVITY,
                FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("attr_center_list_item_layout"));
    }

    public static void switchCentralize(Context context, ActionCallback callback) {
        // Stores the inverse of the effective current value, so the first switch saves the
        // opposite of the remote default; a non-null callback then gets true.
        PrefsStore.setBoolean(context, PREF_KEY_TEXT_LAYOUT_GRAVITY, !isCentralize(context));
        if (callback != null) callback.action(true);
    }

    public void iniViewAndListener(final View layout, final Context context, final Activity activity) {
        // Every later instance method reads these two fields, so this method must run before any
        // of them.
        this.view = layout;
        this.context = context;
        TextView tvPlayList = layout.findViewById(R.id.tvPlayList);
        tvPlayList.setText(PlayListHelper.getPlayListText(context));

        // Both play views share one listener, which never asks about a group and passes no
        // callback.
        View.OnClickListener clickListener = v -> actionClickPlayButton(layout, context, activity, false, null);

        // The play button container is shown only when AppInfo.quickCheckSeries(context, 1) holds;
        // otherwise it is GONE.
        layout.findViewById(R.id.viewBtnPlay).setVisibility(AppInfo.quickCheckSeries(context, 1) ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.btnPlay).setOnClickListener(clickListener);
        layout.findViewById(R.id.btnPlayCircleImage).setOnClickListener(clickListener);
        layout.findViewById(R.id.btnSpeed)
                .setOnClickListener(v -> actionClickIconSetPlaySpeed(activity, new ActionCallback() {
                    // v is the clicked btnSpeed view, so tvSpeedSettingValue is looked up among
                    // btnSpeed and its children.
                    @Override
                    public void action(boolean isSwitched) {
                        ((TextView) v.findViewById(R.id.tvSpeedSettingValue))
                                .setText(PlaySpeedHelper.getPlaySpeedAsStringToDisplay(context));
                    }
                }));
        layout.findViewById(R.id.btnRepeat)
                .setOnClickListener(v -> actionClickRepeatIcon(context, activity, new ActionCallback() {
                    // Looks up tvRepeatSettingValue through the view field, which holds the same
                    // layout saved above.
                    @Override
                    public void action(boolean isSwitched) {
                        ((TextView) view.findViewById(R.id.tvRepeatSettingValue))
                                .setText(PlayRepeatOptions.getRepeatOptionText(context));
                    }
                }));
        // Full opacity shows shuffle on and 0.3 shows it off; switchShuffleState uses the same
        // mapping.
        layout.findViewById(R.id.icon_shuffle)
                .setAlpha(AppSettings.getAppSetting(context, "pref key shuffle playlist", false) ? 1f : 0.3f);
        layout.findViewById(R.id.btnShuffle).setOnClickListener(v -> switchShuffleState(layout, context));

    }

    /**
     * Hands the sentences to SentenceRepository for the playback service. A null list is passed on
     * as null along with the collection name, and no audio download starts.
     */
    public void assignServiceData(Context context, ArrayList<Sentence> sentenceList,
                                  String collectionName) {
        if (sentenceList == null) {
            SentenceRepository.setStandardSentencesToUseInPlaySentenceService(null, collectionName);
        } else {
            SentenceRepository.setStandardSentencesToUseInPlaySentenceService(
                    ArrayUtils.sentencesListAsArray(sentenceList),
                    collectionName);

            // When the remote flag is on, audio files for these sentences start downloading. The
            // two listeners report into the view field with codes 1 and 2, so iniViewAndListener
            // must have run first.
            if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_auto_start_to_download_audio_files_of_extra_package")) {
                DownloadFileHelper.start(context,
                        DownloadFileHelper.getFBFolderNamesFromSentences(sentenceList),
                        DownloadFileHelper.getLocalAudioFolderNamesFromSentences(sentenceList),
                        DownloadFileHelper.getFileNamesFromSentences(sentenceList),
                        new ProgressListener() {
                            @Override
                            public void updateProgress(int progress) {
                                DownloadFileHelper.updateProgress(context, view, progress, null, 1);
                            }
                        },
                        new ProgressListener() {
                            @Override
                            public void updateProgress(int progress) {
                                DownloadFileHelper.updateProgress(context, view, progress, null, 2);
                            }
                        });
            }
        }
    }

    public void actionClickPlayButton(View layout, Context context, Activity activity, boolean askAboutGroup,
                                      ActionCallback actionCallback) {
        // Playback is gated by the upgrade dialog: a reject does nothing, and only takeAction with
        // proceed set to true continues.
        BillingHelper.showUpgradeDialog(false, context, activity, true, new BillingHelper.ActionCallback() {
            @Override
            public void actionReject() {

            }

            @Override
            public void takeAction(boolean proceed) {
                if (proceed) {
                    // If a service instance exists and is playing, the click toggles it with
                    // SWITCH instead of starting a new run; otherwise all sentences start playing.
                    if (ServicePlayConversation.getInstance() != null && ServicePlayConversation.getInstance().playing) {
                        ServicePlayConversation.getInstance().setPlayState(ServiceAction.SWITCH,
                                true, false);
                    } else {
                        actionPlayAllSentence(context, layout, actionCallback);
                    }
                }
            }
        });
    }

    private void actionClickRepeatIcon(Context currentActivity, Activity mainActivity, ActionCallback actionCallback) {
        PlayRepeatOptions.actionChangeRepeat(currentActivity, mainActivity, actionCallback);
    }

    private void actionClickIconSetPlaySpeed(Activity mainActivity, ActionCallback actionCallback) {
        PlaySpeedHelper.actionChangePlaySpeed(mainActivity, actionCallback);
    }

    private void actionClickBookmarkButton(View view, Context context) {
    }

    /**
     * Saves the play case, starts the service at the saved current sentence id, refreshes
     * tvPlayList when this layout has it, then calls the callback with false. The sibling
     * actionPlay methods below follow the same steps with a different case.
     */
    private void actionPlayAllSentence(Context currentActivity, View view,
                                       ActionCallback actionCallback) {
        PrefsStore.setInt(currentActivity, "pref key play bookmarked", CASE_PLAY_ALL);
        // The case is saved before the service starts, so both the service and getPlayListText see
        // the new value.
        startBackgroundService(currentActivity, getCurrentId(currentActivity), 1);

        TextView tvPlayList = view.findViewById(R.id.tvPlayList);
        // The passed view may not contain tvPlayList, in which case the label refresh is skipped.
        if (tvPlayList != null)
            tvPlayList.setText(PlayListHelper.getPlayListText(currentActivity));

        if (actionCallback != null) actionCallback.action(false);
    }

    private void actionPlayAGroup(Context currentActivity, View view,
                                       ActionCallback actionCallback) {
        // Same steps as actionPlayAllSentence, saving CASE_PLAY_GROUP.
        PrefsStore.setInt(currentActivity, "pref key play bookmarked", CASE_PLAY_GROUP);
        startBackgroundService(currentActivity, getCurrentId(currentActivity), 1);

        TextView tvPlayList = view.findViewById(R.id.tvPlayList);
        if (tvPlayList != null)
            tvPlayList.setText(PlayListHelper.getPlayListText(currentActivity));

        if (actionCallback != null) actionCallback.action(false);
    }

    private void actionPlayAQuestionKindTag(Context context, View view, ActionCallback actionCallback) {
        // Same steps, saving CASE_PLAY_QUESTION_KIND_TAG.
        PrefsStore.setInt(context, "pref key play bookmarked", CASE_PLAY_QUESTION_KIND_TAG);
        startBackgroundService(context, getCurrentId(context), 1);
        if (view.findViewById(R.id.tvPlayList) != null) {
            TextView tvPlayList = view.findViewById(R.id.tvPlayList);
            tvPlayList.setText(PlayListHelper.getPlayListText(context));
        }
        if (actionCallback != null) actionCallback.action(false);

    }

    private void actionPlayReviewed(Context context, View view, ActionCallback actionCallback) {
        // Same steps, saving CASE_PLAY_REVIEW_ALL_LEARNED.
        PrefsStore.setInt(context, "pref key play bookmarked", CASE_PLAY_REVIEW_ALL_LEARNED);
        startBackgroundService(context, getCurrentId(context), 1);
        if (view.findViewById(R.id.tvPlayList) != null) {
            TextView tvPlayList = view.findViewById(R.id.tvPlayList);
            tvPlayList.setText(PlayListHelper.getPlayListText(context));
        }
        if (actionCallback != null) actionCallback.action(false);

    }

    private void actionPlayATag(Context context, View view, ActionCallback actionCallback) {
        // Same steps, saving CASE_PLAY_TAG.
        PrefsStore.setInt(context, "pref key play bookmarked", CASE_PLAY_TAG);
        startBackgroundService(context, getCurrentId(context), 1);

        if (view.findViewById(R.id.tvPlayList) != null) {
            TextView tvPlayList = view.findViewById(R.id.tvPlayList);
            tvPlayList.setText(PlayListHelper.getPlayListText(context));
        }
        if (actionCallback != null) actionCallback.action(false);

    }

    private void actionPlayBookmarked(Context context, View view, ActionCallback actionCallback) {
        // Same steps, saving CASE_PLAY_BOOKMARKED.
        PrefsStore.setInt(context, "pref key play bookmarked", CASE_PLAY_BOOKMARKED);
        startBackgroundService(context, getCurrentId(context), 1);

        if (view.findViewById(R.id.tvPlayList) != null) {
            TextView tvPlayList = view.findViewById(R.id.tvPlayList);
            tvPlayList.setText(PlayListHelper.getPlayListText(context));
        }
        if (actionCallback != null) actionCallback.action(false);

    }

    private void actionPlayATargetTag(Context context, View view, ActionCallback actionCallback) {
        // Same steps, saving CASE_PLAY_TARGET_TAG.
        PrefsStore.setInt(context, "pref key play bookmarked", CASE_PLAY_TARGET_TAG);
        startBackgroundService(context, getCurrentId(context), 1);

        if (view.findViewById(R.id.tvPlayList) != null) {
            TextView tvPlayList = view.findViewById(R.id.tvPlayList);
            tvPlayList.setText(PlayListHelper.getPlayListText(context));
        }
        if (actionCallback != null) actionCallback.action(false);

    }

    private String getCurrentId(Context context) {
        // Turns the saved int id into a String, so an id that was never saved gives "0".
        return "" + PrefsStore.getInt(context, CURRENT_SENTENCE_ID, 0);
    }

    private void startBackgroundService(Context context, String currentId, int caseValue) {
        Intent i = new Intent(context, ServicePlayConversation.class);
        i.putExtra("item_id", currentId);
        i.putExtra("intent extra is play once", false);
        // A case of 0 leaves out the "case" extra entirely, so the service receives no case.
        if (caseValue != 0) {
            i.putExtra("case", caseValue);

        }
        i.setAction("com.marothiatechs.customnotification.action.startforeground");
        // A service started with startForegroundService must call startForeground soon after, or
        // the system stops it with an error; otherwise plain startService is used.
        if (VersionHelper.checkAndroidVersion(26)) context.startForegroundService(i);
        else context.startService(i);
    }

    public void stopBackgroundService(Context context) {
        Intent i = new Intent(context, ServicePlayConversation.class);
        // Stopping uses the same start call with the stop action, so the service itself must
        // handle that action and stop.
        i.setAction("com.marothiatechs.customnotification.action.stopforeground");
        if (VersionHelper.checkAndroidVersion(26)) context.startForegroundService(i);
        else context.startService(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void switchShuffleState(View view, Context context) {
        // Toggles the stored flag, then reads it back to set the icon alpha, so the icon shows
        // what was actually stored.
        boolean current = AppSettings.getAppSetting(context, "pref key shuffle playlist", false);
        AppSettings.setAppSetting(context, "pref key shuffle playlist", !current);
        view.findViewById(R.id.icon_shuffle)
                .setAlpha(AppSettings.getAppSetting(context, "pref key shuffle playlist", false) ? 1f : 0.3f);
    }

    public void hide() {
        // INVISIBLE keeps the space of the two labels so the layout does not shift; unHidden
        // reverses each of these four changes.
        view.findViewById(R.id.vBottom).setBackground(context.getResources().getDrawable(R.drawable.rect_transparent));
        view.findViewById(R.id.view_playController).setBackground(context.getResources().getDrawable(R.drawable.rect_transparent));
        view.findViewById(R.id.tvSentencePlaylistSetting).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tvSentencePlaylistPractice).setVisibility(View.INVISIBLE);
    }

    public void unHidden() {
        view.findViewById(R.id.vBottom).setBackground(context.getResources().getDrawable(R.drawable.rect_small_rad_white));
        view.findViewById(R.id.view_playController).setBackground(context.getResources().getDrawable(R.drawable.rect_small_rad_white));
        view.findViewById(R.id.tvSentencePlaylistSetting).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tvSentencePlaylistPractice).setVisibility(View.VISIBLE);
    }

    private void runTurnAroundAnim() {
        // Turns the play image one full circle around its centre every 10 seconds at constant
        // speed.
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10 * 1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                turnAroundAnimIsRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // While the flag is set, the end callback restarts the same animation, giving an
                // endless spin; once the flag is cleared, cancel ends the spin for good.
                if (!turnAroundAnimIsRunning) return;
                btnPLayCircularImage.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The field is set before the animation starts, because onAnimationEnd restarts the
        // animation on this field.
        btnPLayCircularImage = view.findViewById(R.id.btnPlayCircleImage);
        btnPLayCircularImage.startAnimation(rotateAnimation);
    }

    private void stopRunTurnAroundAnim() {
        // rotateAnimation is null if the spin was never started, and then there is nothing to
        // cancel.
        if (rotateAnimation != null)
            rotateAnimation.cancel();
    }

    public void updateCirclePlayButtonImage(TopicItem topicItem) {
        // A null item or a null tag leaves the current image unchanged.
        if (topicItem == null) return;
        String tagTopic = topicItem.tagTopic;
        if (tagTopic == null) return;
        // getTopicRepresentIcon picks the icon from the tag, given a landscape image id built from
        // the item's tempID with the value 3.
        int resIdOfRepresentIcon = DrawableUtils.getTopicRepresentIcon(context, tagTopic,
                DrawableUtils.getLandscapeImageResID(null, topicItem.tempID, 3));
        CircleImageView view_circle_play_img = view.findViewById(R.id.btnPlayCircleImage);
        view_circle_play_img.setImageResource(resIdOfRepresentIcon);

    }

    public void updateTurnAroundAnimationOfIconPlay(boolean runAnim, boolean withCircularProgressBar) {
        if (runAnim) {
            // Skipped while the spin is already running, so repeated requests neither restart nor
            // stack animations.
            if (!turnAroundAnimIsRunning) runTurnAroundAnim();
        } else {
            // The flag is cleared before the cancel, whose end callback must not restart the
            // animation, and so the next run request can start a new animation.
            turnAroundAnimIsRunning = false;
            stopRunTurnAroundAnim();
        }

        // Only when both flags are set does the ring run from 0 to 100 over the saved pause
        // duration, so a zero pause gives a zero duration; in every other case the ring is set
        // GONE.
        if (runAnim && withCircularProgressBar) {
            CircularProgressBar circularProgressBar =
                    view.findViewById(R.id.circularProgressBar2);
            ProgressTracker.updateCircleProgress(context, circularProgressBar, 0, 100,
                    getSavedPausingDurationAfterEachSentenceInMillis(context));

        } else {
            view.findViewById(R.id.circularProgressBar2).setVisibility(View.GONE);
        }
    }

}
