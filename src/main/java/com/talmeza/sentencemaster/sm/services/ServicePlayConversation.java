/*
 * Plays sentence audio as an Android foreground service that is controlled from a custom
 * notification, and the app starts and steers it through intent action strings. onStartCommand
 * sends each action to a handler. setPlayState and playSentence start or release the player, and
 * they re-post the notification under id 101 each time. When a sentence ends,
 * playSentenceWithPause adds a fixed one-second silence and then a configured pause, and uses
 * repeatOption to stop, replay the same sentence, or look up the next id in the stored playlist
 * mode. The current sentence is shared through the currentId field and the playing position
 * persisted by PlayListHelper. State changes reach the UI as a local broadcast built by
 * broadcastState, and an optional count-down Timer refreshes the remaining time and shuts the
 * service down when time runs out.
 */
package com.talmeza.sentencemaster.sm.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.BookmarkLoader;
import app.ui.DateUtils;
import app.ui.DebugLog;
import app.ui.NotificationHelper;
import app.ui.PlayControlPanel;
import app.ui.PlayListHelper;
import app.ui.PlayRepeatOptions;
import app.ui.PlaySpeedHelper;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.SentenceAudioPlayer;
import app.ui.SentenceGroups;
import app.ui.SentenceReader;
import app.ui.SentenceRepository;
import app.ui.SentenceTagManager;
import app.ui.SentenceTranslator;
import app.ui.ScorePlayer;
import app.ui.StringUtils;
import app.ui.TtsHelper;
import app.ui.ResourceTranslator;

import app.enums.ServiceAction;
import app.callback.ActionCallback;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice;
import com.talmeza.sentencemaster.sm.activities.ActivityWelcome;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class ServicePlayConversation extends Service {


    /**
     * Set in onCreate and cleared by releaseAndStopService and cancelPlayback, so getInstance
     * returns null both before the service is created and after either of those teardown paths.
     */
    private static ServicePlayConversation instance = null;
    /**
     * The list-advance paths re-read this from the stored setting before each lookup.
     * toggleShuffle flips it and saves it; toggleRepeatOne only clears the field.
     */
    boolean shuffle = false;
    /**
     * Used by the manual next and previous lookups. The automatic list advance takes its own
     * repeatAll argument, derived from repeatOption, which hides this field inside those methods.
     */
    boolean repeatAll = true;
    public boolean playing = false;
    /**
     * Replaced on every playSentence call. Both the audio reader and the text-to-speech fallback
     * call it when a sentence ends, which starts the pause-and-repeat pipeline.
     */
    public ActionCallback onSentenceFinished;
    private TtsHelper textToSpeech;
    private Notification notification;
    /**
     * Decimal string form of a sentence id. "-1" and "" mean no sentence in
     * updateNotificationViews, and most paths parse it with Integer.parseInt or Integer.valueOf.
     */
    private String currentId;
    private ScorePlayer soundPlayer;
    private RemoteViews collapsedViews, expandedViews;
    /**
     * -1 means not loaded yet; playSentenceWithPause loads the stored option lazily the first time
     * a sentence finishes after setRepeatOption has reset it.
     */
    private int repeatOption = -1;
    private ScorePlayer silenceSoundPlayer;
    /**
     * Gate checked after each pause and inside the async next-id callback. setPlayState makes it
     * equal to playing, and cancelPlayback forces it false so that callbacks still pending do not
     * start another sentence.
     */
    private boolean playEnabled = true;
    /**
     * Seconds left on the count-down, recomputed from PlayRepeatOptions rather than counted down
     * here. A negative value hides the remaining-time line in the expanded notification.
     */
    private int remainingSeconds = -1;
    private Timer timer;
    private Handler handler;
    private Runnable pendingTaskOne, pendingTaskTwo;
    /**
     * Replay counter shared by playLessonXTimesAndStop and the playXTimesOnly branches of both
     * list-advance methods. Each of them resets it to 0 when it reaches the stored limit.
     */
    private int xTimesPlayed;
    /**
     * Passed to the bookmark and tag lookups. It is static so that the static NextIdTask can read
     * it without a service reference.
     */
    private static String defaultCollectionName = "English Sentence Master Default 2000 Sentences";

    public static ServicePlayConversation getInstance() {
        return instance;
    }

    /**
     * Removes whichever of the two runnables is set from the service Handler. It does nothing
     * before onCreate has created the handler.
     */
    public void removeDelayedTasks(){
        if (handler != null) {
            if(pendingTaskOne != null) handler.removeCallbacks(pendingTaskOne);
            if(pendingTaskTwo != null) handler.removeCallbacks(pendingTaskTwo);
        }
    }

    /**
     * Nulling the field matters because playSentence restores the count-down only when timer is
     * null.
     */
    protected void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }



    /**
     * Turning the count-down on resets its start time to now before reading the remaining seconds.
     * The timer starts only if time is left, so a zero or negative remainder starts nothing.
     * Turning it off cancels the timer but leaves remainingSeconds as it was.
     */
    public void setCountDownEnabled(boolean on){
        if(on){
            PlayRepeatOptions.setStartTime(this);
            remainingSeconds = PlayRepeatOptions.getRemainingTimeInSecond(this);
            if(remainingSeconds > 0) {
                startCountDownTimer();
            }
        }else {
            cancelTimer();
        }
    }

    private boolean pausing;
    private boolean downloading;


    /**
     * Clearing remainingSeconds and the timer hides the count-down line at the next notification
     * update. The new option takes effect when the current sentence finishes, in
     * playSentenceWithPause.
     */
    public void setRepeatOption(int option){
        remainingSeconds = -1;
        cancelTimer();
        repeatOption = option;
    }
    /**
     * The argument is used both to look up the sentence for the text extras and, unless it is -1,
     * as the lesson id that receivers should switch to. Calls with -1 send state-only updates such
     * as pause or download progress.
     */
    public void broadcastState(int playingPosition) {
        Intent intent = new Intent("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED");
        intent.putExtra("com.controlj.copame.backend.COPAService.COPA_MSG", copaMessageCode);
        intent.putExtra("intent extra play state", playing);
        intent.putExtra("intent extra repeat state", repeat);
        intent.putExtra("intent extra play once time state", playOnce);
        intent.putExtra("intent extra time",progressTime);
        intent.putExtra("intent extra pausing state", pausing);
        intent.putExtra("intent extra downloading state", downloading);

        String translation2 = null;
        try{

            // The position is used directly as the repository sentence id.
            int lessonID = playingPosition;

            Sentence sentence = SentenceRepository.getSentenceBySentenceIdToUseInPlaySentenceService(String.valueOf(lessonID));

            translation2 = SentenceTranslator.getSentenceTranslationAllCase(this,sentence, null);


            if(sentence != null) {
                intent.putExtra("text1", sentence.getSentence(this));
            }

            // Second text line: the translation first, then sentenceContent2, then the formatted
            // group name.
            if(translation2 != null){
                intent.putExtra("text2", translation2);
            }else {
                if(sentence != null) {
                    intent.putExtra("text2", sentence.sentenceContent2 != null ? sentence.sentenceContent2 : StringUtils.formatText(SentenceGroups.getGroupName(sentence)));
                }
            }
            intent.putExtra("text3", "");

        }catch (Exception e){
            e.printStackTrace();
        }



        if(playingPosition != -1) {
            intent.putExtra("change lesson to id", playingPosition);
        }
        // Integer percentage guarded against a zero total. For example, progressTime 30 with
        // totalCount 120 gives 30*100/120 = 25.
        int progress = totalCount >0 ? progressTime*100/totalCount : 0;


        intent.putExtra("intent extra progress", progress);
        localBroadcaster.sendBroadcast(intent);
    }



    /**
     * Runs on the Timer's own background thread: first after 100 ms, then every 1000 ms. Each tick
     * re-reads the remaining seconds from PlayRepeatOptions and tears the service down with
     * stopAndRelease once the value is 0 or less.
     */
    protected void startCountDownTimer() {
        if (null != timer)
            timer.cancel();


        timer = new Timer();


        timer.schedule(new TimerTask() {


            public void run() {

                remainingSeconds = PlayRepeatOptions.getRemainingTimeInSecond(ServicePlayConversation.this);
                if(remainingSeconds <= 0) {
                    stopAndRelease();
                }

                try {


                    if(remainingSeconds >= 0) {
                        // The formatter takes milliseconds, so 90 remaining seconds are passed as
                        // 90000.
                        expandedViews.setTextViewText(R.id.play_controller_tv4, DateUtils.formatDurationFromMilli2(remainingSeconds*1000));
                        expandedViews.setViewVisibility(R.id.play_controller_tv4, View.VISIBLE);
                    }else {
                        expandedViews.setViewVisibility(R.id.play_controller_tv4, View.GONE);
                    }
                }catch (Exception e){}


                // Posting the same notification again under id 101 pushes the edited RemoteViews
                // to the status bar.
                if(notification != null) startForeground(101, notification);

            }
        }, 100, 1000);
    }

    /**
     * Stops the player, then stops the service through the static instance and clears that
     * instance.
     */
    public void releaseAndStopService(){
        if(sentencePlayer != null) sentencePlayer.stop();
        sentencePlayer = null;

        ServicePlayConversation service = getInstance();
        if (service != null) {
            // Stop the service
            service.stopSelf();
        }
        instance = null;
    }


    /**
     * Replays the current sentence from the start. A negative id resets currentId to "0" and
     * stops, and a non-numeric id just stops.
     */
    private void repeatLessonUntilStop(){
        try{
            int intCurrentId = Integer.valueOf(currentId);
            if(intCurrentId < 0){
                currentId = "0";
                stopPlayback();
                return;
            }
        }catch (NumberFormatException e){
            stopPlayback();
            return;
        }

        playSentence(currentId, 0, PlaySpeedHelper.getPlaySpeed(this), "actionPlayLessonRepeatedlyUntilClickStop", true);
    }


    /**
     * Validates the id, then counts this finish. With the default limit of 3, the first two
     * finishes raise the count to 1 and 2 and replay the sentence, and the third reaches 3, stops
     * and resets the counter, so the sentence is heard three times.
     */
    private void playLessonXTimesAndStop(){
        try{
            int intCurrentId = Integer.valueOf(currentId);
            if(intCurrentId < 0){
                currentId = "0";
                stopPlayback();
                return;
            }
        }catch (NumberFormatException e){
            stopPlayback();
            return;
        }
        xTimesPlayed++;
        if(xTimesPlayed >= PrefsStore.getInt2("play the lesson x time and stop", this,3)) {
            stopPlayback();
            xTimesPlayed = 0;
            return;
        }

        playSentence(currentId, 0, PlaySpeedHelper.getPlaySpeed(this), "actionPlayLessonXTimeAndStop", true);


    }

    /**
     * Runs synchronously on the calling thread, unlike playNextFromListAsync. Mode 7 advances
     * through the review list in the same way as the async path.
     */
    private void playNextFromList(boolean repeatAll, boolean playXTimesOnly){
        shuffle = AppSettings.getAppSetting(this, "pref key shuffle playlist", false);

        // Reads the persisted position rather than the field, so a next or previous tap made
        // during the pause is honoured.
        currentId = PlayListHelper.getPlayingPosition(this, null);

        // In play-x-times mode, each finish below the limit replays the same sentence and returns
        // early. When the limit is reached, the counter resets to 0 and the code falls through to
        // advance to the next sentence.
        if(playXTimesOnly) {

            xTimesPlayed++;
            if(xTimesPlayed >= PrefsStore.getInt2("play the lesson x time and stop", this,3)){
                xTimesPlayed = 0;
            }else {
                try{
                    int intCurrentId = Integer.valueOf(currentId);
                    if(intCurrentId < 0){
                        currentId = "0";
                        PlayListHelper.updatePlayingPosition(this, "0");
                        stopPlayback();
                        return;
                    }
                }catch (NumberFormatException e){
                    stopPlayback();
                    return;
                }

                playSentence(currentId, 0, PlaySpeedHelper.getPlaySpeed(this), "actionPlayListUntilTheEnd", true);
                return;
            }


        }




        // The stored playlist mode picks the lookup. A mode outside 1 to 7 leaves currentId
        // unchanged, so the same sentence plays again.
        switch (PrefsStore.getInt(this, "pref key play bookmarked",1)) {
            case 1:
                int n = PlayListHelper.getNextIDAllSentence(shuffle, repeatAll, Integer.valueOf(currentId));
                currentId = String.valueOf(n);
                break;
            case 2:
                // Bookmarks: shuffle picks a random bookmarked id. Otherwise the last bookmark
                // wraps to the first when repeatAll is set, and stops playback when it is not.
                if(shuffle){
                    currentId =  BookmarkLoader.getRandomNextId(this, defaultCollectionName);
                }else {
                    if(BookmarkLoader.isTheLast(this, currentId,defaultCollectionName)) {
                        if(repeatAll) {
                            currentId = BookmarkLoader.getFirstId(this, defaultCollectionName);
                        }else {
                            stopPlayback();
                            return;
                        }
                    }else {
                        currentId = BookmarkLoader.getNextId(this, currentId,defaultCollectionName);
                    }

                }
                break;
            case 3:
                int nn = PlayListHelper.getNextIDSpecificGroup(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nn);
                break;

            case 4:
                // Tag mode works on the tag name saved by the play control panel and follows the
                // same wrap-or-stop rule as the bookmarks.
                String selectedTagName = PlayControlPanel.getSavedPlayListTagName(this,null);
                if(SentenceTagManager.isTheLast(this, currentId,selectedTagName,defaultCollectionName)){
                    if(repeatAll) {
                        currentId = SentenceTagManager.getFirstId(this, selectedTagName,defaultCollectionName);
                    }else {
                        stopPlayback();
                        return;
                    }
                }else {
                    currentId = SentenceTagManager.getNextId(this, currentId,selectedTagName,defaultCollectionName);
                }
                break;

            case 5:
                int nnn = PlayListHelper.getNextSentenceIDInGroupDefinedByAQuestionKindTag(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nnn);
                break;

            case 6:
                int nnnn = PlayListHelper.getNextSentenceIDInGroupDefinedByATargetTag(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nnnn);
                break;

            case 7:
                int nnnnn = PlayListHelper.getNextSentenceIDInGroupDefinedByAReview(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nnnnn);
                break;

        }




        // A negative id from a lookup resets the position to "0" and stops playback, and a
        // non-numeric id stops without touching it.
        try{
            int intCurrentId = Integer.valueOf(currentId);
            if(intCurrentId < 0){
                currentId = "0";
                stopPlayback();
                return;
            }
        }catch (NumberFormatException e){
            stopPlayback();
            return;
        }

        // playSentence already persists this id. The broadcast and the second update keep the UI
        // and the stored position in step after the advance.
        playSentence(currentId, 0, PlaySpeedHelper.getPlaySpeed(this), "actionPlayListUntilTheEnd", true);

        broadcastState(Integer.valueOf(currentId));
        PlayListHelper.updatePlayingPosition(this, currentId);
    }




    /**
     * Same steps as playNextFromList, but the next-id lookup runs in NextIdTask off the main
     * thread and the result comes back through the listener. Its id guard is `<= 0 && !repeatAll`:
     * with repeatAll off, id 0 also stops, and with repeatAll on, ids of 0 or below go on to
     * playSentence.
     */
    private void playNextFromListAsync(boolean repeatAll, boolean playXTimesOnly){
        shuffle = AppSettings.getAppSetting(this, "pref key shuffle playlist", false);

        currentId = PlayListHelper.getPlayingPosition(this, null);

        if(playXTimesOnly) {



            xTimesPlayed++;
            if(xTimesPlayed >= PrefsStore.getInt2("play the lesson x time and stop", this,3)){
                xTimesPlayed = 0;
            }else {
                try {
                    int intCurrentId = Integer.parseInt(currentId);
                    if (intCurrentId <= 0 && !repeatAll) {
                        currentId = "0";
                        PlayListHelper.updatePlayingPosition(this, "0");
                        stopPlayback();
                        return;
                    }
                } catch (NumberFormatException e) {
                    stopPlayback();
                    return;
                }
                playSentence(currentId, 0, PlaySpeedHelper.getPlaySpeed(this), "actionPlayListUntilTheEnd", true);

                return;
            }


        }





        // The task gets a snapshot of currentId, shuffle and repeatAll taken now. Changes made
        // while the lookup runs do not affect it.
        new NextIdTask(this, currentId, shuffle, repeatAll, new ReturnStringListener() {
            @Override
            public void actionReturnInt(String nextId) {
                // nextId may be null when bookmark or tag mode reaches its end with repeatAll off;
                // parseInt then throws NumberFormatException, which stops playback.
                // paused or closed while the next id was looked up: stay paused
                if (!playEnabled) return;
                // Replaces the field only after the playEnabled check, so a pause during the
                // lookup keeps the old id.
                currentId = nextId;


                try {
                    int intCurrentId = Integer.parseInt(currentId);
                    if (intCurrentId <= 0 && !repeatAll) {
                        currentId = "0";
                        stopPlayback();
                        return;
                    }
                } catch (NumberFormatException e) {
                    stopPlayback();
                    return;
                }

                // Plays first, then broadcasts the new lesson id and persists it as the playing
                // position.
                playSentence(currentId, 0, PlaySpeedHelper.getPlaySpeed(ServicePlayConversation.this), "actionPlayListUntilTheEnd", true);

                // Update broadcast state with the next ID
                broadcastState(Integer.parseInt(currentId));
                PlayListHelper.updatePlayingPosition(ServicePlayConversation.this, currentId);
            }
        }).execute();
    }
    /**
     * Mirrors the synchronous mode switch but only returns an id; it never stops playback itself.
     * It holds the context weakly so that the pending task does not keep the service strongly
     * reachable.
     */
    private static class NextIdTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<Context> contextRef;
        private final String currentId;
        private final boolean shuffle;
        private final boolean repeatAll;
        private final ReturnStringListener callback;

        public NextIdTask(Context context, String currentId, boolean shuffle, boolean repeatAll, ReturnStringListener callback) {
            this.contextRef = new WeakReference<>(context);
            this.currentId = currentId;
            this.shuffle = shuffle;
            this.repeatAll = repeatAll;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String nextId = null;
            // contextRef.get() is read once per helper call, so every lookup in one run sees the
            // same service while it is still reachable.
            switch (PrefsStore.getInt(contextRef.get(), "pref key play bookmarked", 1)) {
                case 1:
                    int n = PlayListHelper.getNextIDAllSentence(shuffle, repeatAll, Integer.valueOf(currentId));
                    nextId = String.valueOf(n);
                    break;
                case 2:
                    if (shuffle) {
                        nextId = BookmarkLoader.getRandomNextId(contextRef.get(), defaultCollectionName);
                    } else {
                        // With repeatAll off at the last bookmark, nextId stays null.
                        if (BookmarkLoader.isTheLast(contextRef.get(), currentId, defaultCollectionName)) {
                            if (repeatAll) {
                                nextId = BookmarkLoader.getFirstId(contextRef.get(), defaultCollectionName);
                            }
                        } else {
                            nextId = BookmarkLoader.getNextId(contextRef.get(), currentId, defaultCollectionName);
                        }
                    }
                    break;
                case 3:
                    int nn = PlayListHelper.getNextIDSpecificGroup(contextRef.get(), shuffle, repeatAll, Integer.parseInt(currentId));
                    nextId = String.valueOf(nn);
                    break;
                case 4:
                    String selectedTagName = PlayControlPanel.getSavedPlayListTagName(contextRef.get(), null);
                    if (SentenceTagManager.isTheLast(contextRef.get(), currentId, selectedTagName, defaultCollectionName)) {
                        if (repeatAll) {
                            nextId = SentenceTagManager.getFirstId(contextRef.get(), selectedTagName, defaultCollectionName);
                        }
                    } else {
                        nextId = SentenceTagManager.getNextId(contextRef.get(), currentId, selectedTagName, defaultCollectionName);
                    }
                    break;
                case 5:
                    int nnn = PlayListHelper.getNextSentenceIDInGroupDefinedByAQuestionKindTag(contextRef.get(), shuffle, repeatAll, Integer.parseInt(currentId));
                    nextId = String.valueOf(nnn);
                    break;
                case 6:
                    int nnnn = PlayListHelper.getNextSentenceIDInGroupDefinedByATargetTag(contextRef.get(), shuffle, repeatAll, Integer.parseInt(currentId));
                    nextId = String.valueOf(nnnn);
                    break;
                case 7:
                    int nnnnn = PlayListHelper.getNextSentenceIDInGroupDefinedByAReview(contextRef.get(), shuffle, repeatAll, Integer.parseInt(currentId));
                    nextId = String.valueOf(nnnnn);
                    break;
            }
            // Stays null for a mode outside 1 to 7 and at the end of a bookmark or tag list with
            // repeatAll off.
            return nextId;
        }

        /**
         * AsyncTask runs onPostExecute on the main thread, so the callback can safely touch the
         * notification views and the players.
         */
        @Override
        protected void onPostExecute(String nextId) {
            super.onPostExecute(nextId);
            callback.actionReturnInt(nextId);
        }
    }

    /**
     * Does nothing unless the saved count-down flag is on. With startAlsoTimer set, the start time
     * moves to now, so the remaining time is measured from this call. The timer starts only if
     * that time is positive.
     */
    private void restoreCountDown(boolean startAlsoTimer){


        boolean isCountingDown = PlayControlPanel.getSavedCountDownTimer(this, false);
        if(isCountingDown) {
            if (startAlsoTimer) {
                PlayRepeatOptions.setStartTime(this);
            }
            remainingSeconds = PlayRepeatOptions.getRemainingTimeInSecond(this);
            if (remainingSeconds > 0) {
                startCountDownTimer();
            }
        }
    }

    /**
     * Handles the notification's next button. Unlike the automatic advance, bookmark and tag modes
     * call getNextId with no end-of-list check, and the group lookups use the repeatAll field.
     * When paused, only the notification text changes and no audio starts.
     */
    private void playNextSentence(){
        currentId = PlayListHelper.getPlayingPosition(this, null);
        switch (PrefsStore.getInt(this, "pref key play bookmarked", 1)) {
            case 1:
                int n = PlayListHelper.getNextIDAllSentence(shuffle, repeatAll, Integer.valueOf(currentId));
                currentId = String.valueOf(n);
                break;
            case 2:
                currentId = BookmarkLoader.getNextId(this, currentId,defaultCollectionName);
                break;
            case 3:
                int nn = PlayListHelper.getNextIDSpecificGroup(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nn);
                break;
            case 4:
                String selectedTagName = PlayControlPanel.getSavedPlayListTagName(this,null);
                currentId = SentenceTagManager.getNextId(this, currentId,selectedTagName,defaultCollectionName);

                break;
            case 5:
                int nnn = PlayListHelper.getNextSentenceIDInGroupDefinedByAQuestionKindTag(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nnn);
                break;
            case 6:
                int nnnn = PlayListHelper.getNextSentenceIDInGroupDefinedByATargetTag(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nnnn);
                break;
            case 7:
                int nnnnn = PlayListHelper.getNextSentenceIDInGroupDefinedByAReview(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nnnnn);
                break;
        }


        // A negative id means the active list is empty: a toast is shown and neither the broadcast
        // nor the stored position is updated.
        if(Integer.parseInt(currentId) < 0){

            Toast.makeText(this, getResources().getString(R.string.message_empty_list), Toast.LENGTH_SHORT).show();
            return;
        }
        if(playing) {

            playSentence(currentId, 0, PlaySpeedHelper.getPlaySpeed(this), "next", false);

        }else {

            updateNotificationViews();
            startForeground(101, notification);
        }



        broadcastState(Integer.parseInt(currentId));
        PlayListHelper.updatePlayingPosition(this, currentId);
    }

    /**
     * A zero duration calls back immediately on the calling thread. Otherwise a single lazily
     * created ScorePlayer plays silence for that many milliseconds and calls back when it ends.
     */
    private void playSilence(int duration, final ActionCallback callback){
        if(duration == 0) {
            DebugLog.d("SIL","sound.playSilenceSound continue immediately");
            callback.action(true);
        }
        else {
            if(silenceSoundPlayer == null) silenceSoundPlayer = new ScorePlayer();
            silenceSoundPlayer.playSilenceSound(getApplicationContext(), duration,callback);
        }
    }

    /**
     * Handles the previous button. Modes 5 and 6 have no case, so currentId keeps the persisted
     * position and that sentence is shown again. Mode 7 always jumps to id "0", and mode 1 ignores
     * repeatAll.
     */
    private void playPreviousSentence(){
        currentId = PlayListHelper.getPlayingPosition(this, null);
        switch (PrefsStore.getInt(this, "pref key play bookmarked", 1)) {
            case 1:
                int n = PlayListHelper.getLastIDAllSentence(shuffle, Integer.parseInt(currentId));
                currentId = String.valueOf(n);
                break;
            case 2:
                currentId = BookmarkLoader.getLastId(this, currentId,defaultCollectionName);
                break;
            case 3:
                int nn = PlayListHelper.getLastIDSpecificGroup(this, shuffle, repeatAll, Integer.parseInt(currentId));
                currentId = String.valueOf(nn);
                break;
            case 4:
                String selectedTagName = PlayControlPanel.getSavedPlayListTagName(this,null);
                currentId = SentenceTagManager.getLastId(this, currentId,selectedTagName,defaultCollectionName);

                break;
            case 7:
                currentId = "0";
                break;
        }


        // Same empty-list rule as playNextSentence: toast and return without changing anything.
        if(Integer.parseInt(currentId) < 0){
            Toast.makeText(this, getResources().getString(R.string.message_empty_list), Toast.LENGTH_SHORT).show();
            return;
        }
        if(playing) {
            playSentence(currentId, 0, PlaySpeedHelper.getPlaySpeed(this), "previous", false);
        }else {

            updateNotificationViews();
            startForeground(101, notification);
        }

        broadcastState(Integer.parseInt(currentId));
        PlayListHelper.updatePlayingPosition(this, currentId);
    }

    /**
     * Sets playing before refreshing the notification so that the buttons render as paused-able.
     * It persists the id under two keys and stops any previous player first so two sentences never
     * overlap. The count-down is restored afterwards if no timer is running.
     */
    private void playSentence(String sentenceId, int playTime, float playSpeed, String what, boolean refreshCountDownTimer){

        playing = true;
        updateNotificationViews();
        PrefsStore.setString2(sentenceId, getApplicationContext(), "case 1 item id");

        PlayListHelper.updatePlayingPosition(this, sentenceId);
        startForeground(101, notification);

        Sentence sentence = SentenceRepository.getSentenceBySentenceIdToUseInPlaySentenceService(sentenceId);

        if(sentencePlayer != null) sentencePlayer.stop();

        // A new callback is made per call so that it captures this sentence. A successful finish
        // records one listen in the daily totals and, if the sentence was found, in that
        // sentence's tracking count before the pause pipeline starts.
        onSentenceFinished = new ActionCallback() {
            @Override
            public void action(boolean success) {
                // one more listen, for the progress charts and the learning targets
                if (success) ProgressTracker.addTotal(ServicePlayConversation.this, true, Calendar.getInstance(), ProgressTracker.LISTEN, null);
                if (success && sentence != null) ProgressTracker.updateSentenceTrackingCount(ServicePlayConversation.this, sentence, ProgressTracker.LISTEN);

                // Re-reads the persisted position, because a next or previous tap while playing
                // may have moved it.
                currentId = PlayListHelper.getPlayingPosition(ServicePlayConversation.this,null);
                playSentenceWithPause();
            }
        };

        // Sentences from the user-created collection are spoken by text-to-speech, and the method
        // returns before the count-down is restored. Every other sentence goes through
        // SentenceReader, whose last listener falls back to text-to-speech and still ends in
        // onSentenceFinished.
        if(sentence != null && sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ")){
            textToSpeech.speakOut(sentence.sentenceContent, null, onSentenceFinished);
            return;

        }else {

            sentencePlayer =
                    SentenceReader.readSentence(
                            getApplicationContext(),
                            sentence, "",
                            new ActionCallback() {
                                @Override
                                public void action(boolean success) {
                                    // Called when the audio is ready. Clearing the flag and
                                    // broadcasting lets the UI drop its download indicator.
                                    downloading = false;
                                    broadcastState(-1);
                                }
                            },
                            onSentenceFinished, true
                            , false
                            , new ProgressListener() {
                                @Override
                                public void updateProgress(int percent) {
                                    // Flagged as downloading below 100 percent: 40 gives true and
                                    // 100 gives false. Each progress step is broadcast.
                                    downloading = percent < 100;
                                    broadcastState(-1);
                                }
                            }, null, new ReturnStringListener() {
                                @Override
                                public void actionReturnInt(String s) {
                                    if(sentence != null && textToSpeech != null) textToSpeech.speakOut(sentence.sentenceContent, null, new ActionCallback() {
                                        @Override
                                        public void action(boolean s) {
                                            onSentenceFinished.action(s);
                                        }
                                    });
                                }
                            });
        }



        // restoreCountDown(true) resets the count-down start to now, so each new sentence restarts
        // the count-down only if none was running.
        if(timer == null) restoreCountDown(true);
    }


    /**
     * Releases the player first, then forces the state to not playing through setPlayState.
     */
    private void stopPlayback() {
        releasePlayer();
        setPlayState(ServiceAction.SET, false, false);
    }

    /**
     * Rebuilds and re-posts the notification after stopping the player. It also cancels the
     * count-down, so any pause or stop halts the timer until the next playSentence restores it.
     */
    private void releasePlayer() {
        if(sentencePlayer != null) sentencePlayer.stop();
        sentencePlayer = null;
        updateNotificationViews();
        startForeground(101, notification);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Saves the new shuffle value and, when it turns on, turns single repeat off. Only the
     * expanded view's icon changes, and the existing notification is posted again to show it.
     */
    private void toggleShuffle() {
        shuffle = !shuffle;
        AppSettings.setAppSetting(this, "pref key shuffle playlist", shuffle);
        if (shuffle) {
            expandedViews.setImageViewResource(R.id.status_bar_shuffle, R.drawable.icon_shuffle);
            repeat = false;

        }else expandedViews.setImageViewResource(R.id.status_bar_shuffle, R.drawable.ic_shuffle_off);


        Toast.makeText(this, shuffle ? "Shuffle on" : "Shuffle off", Toast.LENGTH_SHORT).show();
        startForeground(101, notification);
    }

    /**
     * Builds and posts a fresh notification first, then writes the sentence texts into its views.
     * The texts reach the screen when a caller posts the notification again, as playSentence,
     * releasePlayer and playNextSentence do right after.
     */
    private void updateNotificationViews() {
        startForegroundWithNotification();
        collapsedViews.setImageViewResource(R.id.status_bar_icon, AppInfo.setLogo_Square(this, null, true));
        expandedViews.setImageViewResource(R.id.status_bar_album_art_imv, AppInfo.setLogo_Square(this, null, true));


        // Any of these early returns leaves the placeholder texts from buildNotification. For
        // example, with 2000 loaded sentences an id of "2000" is past the end and returns here.
        if(currentId == null) return;

        if(currentId.equals("-1") || currentId.equals("")) return;

        if(SentenceRepository.sentencesToServePlaySentenceService == null) return;

        if(Integer.parseInt(currentId) >= SentenceRepository.sentencesToServePlaySentenceService .length) return;

        Sentence sentence = SentenceRepository.getSentenceBySentenceIdToUseInPlaySentenceService(this.currentId);

        if(sentence == null) return;

        collapsedViews.setTextViewText(R.id.play_controller_tv1,  StringUtils.formatText(sentence.sentenceContent(this)));
        collapsedViews.setTextViewText(R.id.play_controller_tv2, StringUtils.formatText(sentence.sentenceContent2 == null ? SentenceGroups.getGroupName(sentence) : sentence.sentenceContent2));

        String savedSentenceTopic = PlayControlPanel.getSavedListForPlayList_sentenceCollectionTopic_data(this);
        String savedSentenceTopicEnglish = PlayControlPanel.getSavedPlayListForPlayList_sentenceCollection(this);





        // Uses the saved localized topic when present, otherwise the English collection name, and
        // passes either one through the resource translator.
        String topic = savedSentenceTopic.isEmpty() ? ResourceTranslator.createTranslate(this, savedSentenceTopicEnglish) : ResourceTranslator.createTranslate(this, savedSentenceTopic);
        expandedViews.setTextViewText(R.id.play_controller_tv1, StringUtils.formatText(topic));
        expandedViews.setTextViewText(R.id.play_controller_tv2,  StringUtils.formatText(sentence.sentenceContent(this)));

        String translation2 = SentenceTranslator.getSentenceTranslationAllCase(this,sentence, null);

        // Third line: the translation, else sentenceContent2, else the formatted group name.
        if(translation2 != null) {
            expandedViews.setViewVisibility(R.id.play_controller_tv3, View.VISIBLE);
            expandedViews.setTextViewText(R.id.play_controller_tv3, translation2);
        }else if (sentence.sentenceContent2 != null){
            expandedViews.setViewVisibility(R.id.play_controller_tv3, View.VISIBLE);
            expandedViews.setTextViewText(R.id.play_controller_tv3, sentence.sentenceContent2);
        }else {
            expandedViews.setTextViewText(R.id.play_controller_tv3, StringUtils.formatText(SentenceGroups.getGroupName(sentence)));
        }



        // Shown only while a count-down value exists. Otherwise the line is hidden.
        if(remainingSeconds >=0) {
            expandedViews.setTextViewText(R.id.play_controller_tv4, DateUtils.formatDurationFromMilli2(remainingSeconds*1000));
            expandedViews.setViewVisibility(R.id.play_controller_tv4, View.VISIBLE);

        }else {
            expandedViews.setViewVisibility(R.id.play_controller_tv4, View.GONE);

        }



    }
    /**
     * Plays a fixed 1000 ms silence, then the configured pause. A chime before the pause is
     * optional, and the pausing flag is broadcast so the UI can show it. After the pause the code
     * checks playEnabled and then acts on repeatOption: 0 stops; 1 and 2 replay the sentence; 3 to
     * 6 advance asynchronously with the repeatAll and play-x-times flags set as the cases show;
     * 100 to 102 continue only while count-down time remains. Any other value leaves nothing
     * scheduled.
     */
    private void playSentenceWithPause(){


        final int duration = 1000;

        playSilence(duration, new ActionCallback() {
            @Override
            public void action(boolean success) {
                long pausingDuration = PlayControlPanel.getSavedPausingDurationAfterEachSentenceInMillis(ServicePlayConversation.this);
                if(pausingDuration != 0) {
                    if (PlayControlPanel.getSavedPlaySoundBeforePausingDuration(ServicePlayConversation.this)) {
                        DebugLog.d("SIL", "playPauseSound");
                        soundPlayer.playPauseSound(ServicePlayConversation.this);
                    }
                    pausing = true;
                    broadcastState(-1);
                }

                // The pause length is read again here and narrowed to int, so 2500 ms stays 2500.
                playSilence((int) PlayControlPanel.getSavedPausingDurationAfterEachSentenceInMillis(ServicePlayConversation.this), new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                        pausing = false;


                        // A pause or cancel during either silence lands here with playEnabled
                        // false, so nothing new starts.
                        if(!playEnabled) return;

                        if(repeatOption == -1) repeatOption = PlayRepeatOptions.getRepeatOption(ServicePlayConversation.this);
                        // Refreshed so that options 100 to 102 can decide against the latest
                        // remaining time.
                        remainingSeconds = PlayRepeatOptions.getRemainingTimeInSecond(ServicePlayConversation.this);

                        switch (repeatOption) {

                            case 0:
                                stopPlayback();
                                break;
                            case 1:
                                playLessonXTimesAndStop();
                                break;
                            case 2:
                                repeatLessonUntilStop();
                                break;
                            case 3:
                                playNextFromListAsync(false, false);
                                break;
                            case 4:
                                playNextFromListAsync(true, false);
                                break;
                            case 5:
                                playNextFromListAsync(false, true);
                                break;
                            case 6:
                                playNextFromListAsync(true, true);
                                break;

                            // these options only keep playing while the count-down has time left
                            case 100:
                                if(remainingSeconds <=0){
                                    stopAndRelease();
                                    return;
                                }
                                repeatLessonUntilStop();
                                break;
                            case 101:
                                if(remainingSeconds <=0){
                                    stopAndRelease();
                                    return;
                                }
                                playNextFromList(true, false);
                                break;
                            case 102:
                                if(remainingSeconds <=0){
                                    stopAndRelease();
                                    return;
                                }
                                playNextFromList(true, true);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears playEnabled first so that pending silence callbacks and async lookups return early.
     * releasePlayer then re-posts the notification, stopForeground(true) removes it, and the
     * service stops itself and clears the static instance.
     */
    private void cancelPlayback(){
        playEnabled = false;
        releasePlayer();
        playing = false;
        broadcastState(-1);
        Toast.makeText(this, "Cancelled!", Toast.LENGTH_SHORT).show();
        stopForeground(true);
        stopSelf();
        instance = null;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    /**
     * Stops playback and then stops the service. Used when the count-down reaches zero.
     */
    private void stopAndRelease(){
        stopPlayback();
        releaseAndStopService();
    }

    /**
     * Creates new RemoteViews on every call and wires each button to a PendingIntent. All of them
     * use request code 0. Intents that differ only in their extras share one PendingIntent under
     * Android's intent matching, so every intent here gets its own action string, and
     * FLAG_UPDATE_CURRENT refreshes the extras of the activity intents.
     */
    private Notification buildNotification() {
        // Initialize custom views
        collapsedViews = new RemoteViews(getPackageName(),
                R.layout.status_bar);
        expandedViews = new RemoteViews(getPackageName(),
                R.layout.status_bar_expanded);

        Intent openController = new Intent(this, ActivityWelcome.class);
        // Carries the id current at build time. onStartCommand's prev and next handlers need it to
        // be non-empty.
        openController.putExtra("item_id", currentId);
        openController.putExtra("intent extra play state", playing);
        openController.putExtra("open repeat options dialog", false);
        openController.setAction("com.marothiatechs.customnotification.action.main");
        openController.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendOpenController = PendingIntent.getActivity(this, 0,
                openController, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent previousIntent = new Intent(this,
                ServicePlayConversation.class);
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        previousIntent.putExtra("item_id", currentId);
        PendingIntent pendPreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent nextIntent = new Intent(this, ServicePlayConversation.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        nextIntent.putExtra("item_id", currentId);
        PendingIntent pendNextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent playIntent = new Intent(this, ServicePlayConversation.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pendPlayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent repeatIntent = new Intent(this, ActivityWelcome.class);
        repeatIntent.putExtra("item_id", currentId);
        repeatIntent.putExtra("intent extra play state", playing);
        repeatIntent.putExtra("open repeat options dialog", true);
        repeatIntent.setAction("com.marothiatechs.customnotification.action.repeat");
        repeatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendRepeatIntent = PendingIntent.getActivity(this, 0, repeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);



        Intent stopForegroundIntent = new Intent(this, ServicePlayConversation.class);
        stopForegroundIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pendStopForegroundIntent = PendingIntent.getService(this, 0,
                stopForegroundIntent, 0);

        Intent shuffleIntent = new Intent(this, ServicePlayConversation.class);
        // onStartCommand routes this action to toggleShuffle.
        shuffleIntent.setAction("com.marothiatechs.customnotification.action.speed");
        PendingIntent pendShuffleIntent = PendingIntent.getService(this, 0,
                shuffleIntent, 0);


        Intent repeatAllIntent = new Intent(this, ServicePlayConversation.class);

        repeatAllIntent.setAction("com.marothiatechs.customnotification.action.repeatall");
        PendingIntent pendRepeatAllIntent = PendingIntent.getService(this, 0,
                repeatAllIntent, 0);


        Intent quickSearchIntent = new Intent(this, ServicePlayConversation.class);
        // The search and practice buttons go through this service first, and the service then
        // opens ActivityInstantPractice with the current sentence id.
        quickSearchIntent.putExtra("intent extra instant case", 3);
        quickSearchIntent.setAction("action search");
        PendingIntent pendQuickSearchIntent = PendingIntent.getService(this, 0,
                quickSearchIntent, 0);


        Intent practiceIntent = new Intent(this, ServicePlayConversation.class);
        practiceIntent.putExtra("intent extra instant case", 2);
        practiceIntent.setAction("action practice");
        PendingIntent pendPracticeIntent = PendingIntent.getService(this, 0,
                practiceIntent, 0);

        Intent homeIntent = new Intent(this, ActivityWelcome.class);
        PendingIntent pendHomeIntent = PendingIntent.getActivity(this, 0,
                homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);



        collapsedViews.setOnClickPendingIntent(R.id.status_bar_play,
                pendPlayIntent);
        expandedViews.setOnClickPendingIntent(R.id.status_bar_play,
                pendPlayIntent);

        collapsedViews.setOnClickPendingIntent(R.id.status_bar_repeat,
                pendRepeatIntent);
        expandedViews.setOnClickPendingIntent(R.id.status_bar_repeat,
                pendRepeatIntent);

        collapsedViews.setOnClickPendingIntent(R.id.status_bar_prev,
                pendPreviousIntent);
        expandedViews.setOnClickPendingIntent(R.id.status_bar_prev,
                pendPreviousIntent);

        collapsedViews.setOnClickPendingIntent(R.id.status_bar_next,
                pendNextIntent);
        expandedViews.setOnClickPendingIntent(R.id.status_bar_next,
                pendNextIntent);



        collapsedViews.setOnClickPendingIntent(R.id.status_bar_collapse,
                pendStopForegroundIntent);
        expandedViews.setOnClickPendingIntent(R.id.status_bar_collapse,
                pendStopForegroundIntent);

        expandedViews.setOnClickPendingIntent(R.id.status_bar_suffle_ll,
                pendShuffleIntent);
        expandedViews.setOnClickPendingIntent(R.id.status_bar_repeat_all_ll,
                pendRepeatAllIntent);

        expandedViews.setOnClickPendingIntent(R.id.play_controller_tv5,
                pendQuickSearchIntent);
        expandedViews.setOnClickPendingIntent(R.id.play_controller_tv6,
                pendPracticeIntent);





        // Update buttons
        collapsedViews.setImageViewResource(R.id.status_bar_play,
                this.playing ? R.drawable.ic_pause_50_black_ios
                        : R.drawable.ic_play_50_ios_black);

        expandedViews.setImageViewResource(R.id.status_bar_play,
                !this.playing ? R.drawable.ic_play_50_ios_black
                        : R.drawable.ic_pause_50_black_ios);


        // Placeholder texts; updateNotificationViews replaces them once a valid sentence is found.
        collapsedViews.setTextViewText(R.id.play_controller_tv1, "Song Title");

        collapsedViews.setTextViewText(R.id.play_controller_tv2, "Artist Name");


        expandedViews.setTextViewText(R.id.play_controller_tv1, "Song Title");

        expandedViews.setTextViewText(R.id.play_controller_tv2, "Artist Name");

        expandedViews.setTextViewText(R.id.play_controller_tv3, "Album Name");


        return NotificationHelper.createCustomViewNotification(
                this, collapsedViews,
                expandedViews, pendOpenController,
                "Lesson's audio controller",
                "Lesson's audio controller view",
                "Lesson audio controller");

    }


    /**
     * Keeps the new notification in the field so that later startForeground calls re-post this
     * same object.
     */
    private void startForegroundWithNotification() {
        notification = buildNotification();
        startForeground(101, notification);
    }




    /**
     * Affects only the manual next and previous lookups and the repeat-all icon; automatic advance
     * takes its flag from repeatOption.
     */
    protected void toggleRepeatAll() {
        repeatAll = !repeatAll;
        expandedViews.setImageViewResource(R.id.status_bar_repeat_all, repeatAll ?
                R.drawable.ic_noti_bar_repeat_2 : R.drawable.ic_noti_bar_repeat_off);



        Toast.makeText(this, repeatAll ? "Repeat all on" : "Repeat all off", Toast.LENGTH_SHORT).show();
        startForeground(101, notification);
        broadcastState(-1);
    }

    /**
     * Turning single repeat on clears the shuffle field and icon but does not save that. The
     * list-advance methods re-read the stored shuffle setting, so they still see the saved value.
     */
    protected void toggleRepeatOne() {
        repeat = !repeat;
        if(repeat){
            collapsedViews.setImageViewResource(R.id.status_bar_repeat, R.drawable.ic_repeat_itself_96_on);
            expandedViews.setImageViewResource(R.id.status_bar_repeat, R.drawable.ic_repeat_itself_96_on);
            shuffle = false;
            expandedViews.setImageViewResource(R.id.status_bar_shuffle, R.drawable.ic_shuffle_off);

        }else {
            collapsedViews.setImageViewResource(R.id.status_bar_repeat, R.drawable.ic_repeat_itself_96_off);
            expandedViews.setImageViewResource(R.id.status_bar_repeat, R.drawable.ic_repeat_itself_96_off);

        }


        Toast.makeText(this, repeat ? "Repeat on" : "Repeat off", Toast.LENGTH_SHORT).show();
        startForeground(101, notification);
        broadcastState(-1);
    }

    /**
     * Owned by this service: it is stopped and nulled before replacement, on pause, and on
     * teardown.
     */
    private SentenceAudioPlayer sentencePlayer;

    private LocalBroadcastManager localBroadcaster;
    /**
     * Sent in every state broadcast under the message-code extra.
     */
    private int copaMessageCode;
    /**
     * Reset to true by the start-foreground action and cleared when shuffle is turned on.
     */
    boolean repeat = true;
    boolean playOnce;
    private int progressTime, totalCount;
    /**
     * Player position captured on pause and passed to playSentence as playTime when playback
     * resumes.
     */
    private int savedPlaybackTime;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        Log.v("ServicePlayConversation", "onBind");
        return null;
    }

    /**
     * Publishes the instance before anything else, loads the stored repeat option, and restores
     * the count-down with its start reset to now. It then creates the helpers that onDestroy and
     * the pause pipeline depend on.
     */
    @Override
    public void onCreate() {
        instance = this;

        Log.v("ServicePlayConversation", "onCreate_service");



        this.localBroadcaster = LocalBroadcastManager.getInstance(this);
        LocalBroadcastManager lb = LocalBroadcastManager
                .getInstance(this);
        repeatOption = PlayRepeatOptions.getRepeatOption(this);

        restoreCountDown(true);


        soundPlayer = new ScorePlayer();
        handler = new Handler();
        textToSpeech = new TtsHelper(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.v("ServicePlayConversation", "onDestroy");
        // onCreate created both helpers, so they are not null here.
        textToSpeech.shutDown();
        soundPlayer.stop();

        super.onDestroy();
    }


    /**
     * A null intent, which Android delivers when it restarts a sticky service, is ignored. A
     * non-null intent without an action makes requireNonNull throw.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            return START_STICKY;
        }



        if (Build.VERSION.SDK_INT >= 19) {

            String itemId = intent.getStringExtra("item_id");

            switch (Objects.requireNonNull(intent.getAction())) {
                // Clamps a negative saved position to "0" and saves it, so playback starts from a
                // valid id. Single repeat is turned on before playing is set.
                case "com.marothiatechs.customnotification.action.startforeground":

                    currentId = PlayListHelper.getPlayingPosition(this, null);
                    if(Integer.parseInt(currentId) < 0){
                        currentId = "0";
                        PlayListHelper.updatePlayingPosition(this, currentId);
                    }
                    playOnce = intent.getBooleanExtra("intent extra is play once", false);
                    repeat = true;

                    setPlayState(ServiceAction.SET, true, false);
                    break;

                case "com.marothiatechs.customnotification.action.play":

                    // SWITCH flips play and pause, resuming from savedPlaybackTime when playback
                    // resumes.
                    setPlayState(ServiceAction.SWITCH, true, false);


                    break;

                case "com.marothiatechs.customnotification.action.prev":
                    // The extra only has to be present and non-empty. Both handlers then re-read
                    // the persisted position and overwrite currentId.
                    if(itemId != null && !itemId.isEmpty()) {
                        currentId = itemId;
                        playPreviousSentence();
                    }
                    break;

                case "com.marothiatechs.customnotification.action.next":
                    if(itemId != null && !itemId.isEmpty()) {
                        currentId = itemId;
                        playNextSentence();
                    }
                    break;

                case "com.marothiatechs.customnotification.action.repeat":
                    toggleRepeatOne();
                    break;

                case "com.marothiatechs.customnotification.action.repeatall":
                    toggleRepeatAll();
                    break;

                case "com.marothiatechs.customnotification.action.speed":
                    toggleShuffle();
                    break;

                case "com.marothiatechs.customnotification.action.stopforeground":
                    cancelPlayback();
                    break;

                case "action search":
                    Intent quickSearchIntent = new Intent(this, ActivityInstantPractice.class);
                    quickSearchIntent.putExtra("intent extra instant case", 3);
                    // currentId must hold a number here, or parseInt throws.
                    quickSearchIntent.putExtra("extra list view item", Integer.parseInt(currentId));
                    quickSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(quickSearchIntent);
                    break;

                case "action practice":
                    Intent practiceIntent = new Intent(this, ActivityInstantPractice.class);
                    practiceIntent.putExtra("intent extra instant case", 2);
                    practiceIntent.putExtra("extra list view item", Integer.parseInt(currentId));
                    practiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(practiceIntent);
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * SWITCH flips playing, and SET takes needUpdateUI as the new value. Pausing saves the player
     * time, releases the player and shows the play icon. Playing calls playSentence for currentId
     * and shows the pause icon. playEnabled then follows playing, and the method returns the new
     * state; for example, SWITCH while playing returns false.
     */
    public boolean setPlayState(ServiceAction playState, boolean needUpdateUI, boolean playOnce) {
        this.playOnce = playOnce;
        if(playState == ServiceAction.SWITCH){
            this.playing = !playing;
        }else {
            this.playing = needUpdateUI;
        }

        if(!playing){
            savedPlaybackTime = sentencePlayer != null ? sentencePlayer.getCurrentTime() : 0;
            releasePlayer();
            if(collapsedViews!= null)collapsedViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_50_ios_black);
            if(expandedViews!= null)expandedViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_50_ios_black);
        }else {
            playSentence(currentId, savedPlaybackTime, PlaySpeedHelper.getPlaySpeed(this), "switchPlayState", false);
            if(collapsedViews!= null)collapsedViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_50_black_ios);
            if(expandedViews!= null)expandedViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause_50_black_ios);
        }

        playEnabled = playing;


        // Before any notification exists, a new one is built just for this post, and the
        // notification field stays null.
        startForeground(101, notification != null ? notification : buildNotification());
        broadcastState(-1);
        return playing;
    }

}
