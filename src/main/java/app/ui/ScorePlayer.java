/*
 * Plays sound effects and clips through a single MediaPlayer held in the player field, which most
 * methods read or replace. Callers pick a clip either by a numeric code that createAudio maps to a
 * raw resource, or through dedicated play methods for answers, comments, scores and results.
 * Several of these first check a ButtonSoundSetting or AppSettings switch and return silently when
 * it is off. Most play methods call stop() to release the previous player before creating the next
 * one, so one clip sounds at a time. Completion listeners and delayed runnables act on the field
 * later, which is why some compare the field with the player they started.
 */
package app.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import app.callback.ActionCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.Calendar;

public class ScorePlayer {

    /**
     * Code 3 in createAudio, the one code that chooses between two button clips instead of mapping
     * to a single resource.
     */
    private static final int WORD_SNIPPET_BUTTON = 3;

    /**
     * Leaves player null, so pause, play(Context), playAndRelease and stop do nothing until a
     * method that creates a clip is called.
     */
    public ScorePlayer(){};

    /**
     * The active MediaPlayer. It is null before the first clip, after stop(), and after a
     * playAndRelease clip finishes. Methods that create a clip overwrite it.
     */
    private MediaPlayer player;
    /**
     * Prepares the clip for the given code without starting it; play(Context) or playAndRelease
     * starts it.
     */
    public ScorePlayer(Context context,int id){
        this.player = createAudio(context,id);
    }
    /**
     * Read by the listener set in the three-argument constructor; play(Context,int,boolean) uses
     * its own parameter instead of this field.
     */
    private boolean repeat = false;
    public ScorePlayer(Context context,int id, boolean repetedly){
        this.player = createAudio(context,id);
        // The listener reads the repeat field only when the clip ends, so assigning it after
        // registering still takes effect. When true, the clip starts again after each completion,
        // giving a loop.
        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(repeat){
                    player.start();
                }
            }
        });
        repeat = repetedly;
    }

    /**
     * Maps a numeric code to a raw resource and returns MediaPlayer.create's result, which is a
     * prepared player or null if creation fails. Codes 7 and 9 keep the correct-answer sound set
     * as the initial value, and codes 22 to 28 are the silence clips used by playSilenceSound.
     */
    private  MediaPlayer createAudio(Context context, int id) {
        int soundResource = R.raw.a_sound_correct_answer;
        switch (id) {
            case 1:
                soundResource = R.raw.a_sound_background1;
                break;
            case 2:
                soundResource = R.raw.a_sound_button1;
                break;
            case WORD_SNIPPET_BUTTON:
                // Code 3 depends on the app series: series code 4 gets the Japanese button clip
                // and every other code gets the generic click.
                int code = AppInfo.defineSeriesCode(context);
                if (code == 4) {
                    soundResource = R.raw.a_sound_short_sound_japanese_button;
                } else {
                    soundResource = R.raw.a_sound_short_sound_button_clicked;
                }
                break;

            case 4:
                soundResource = R.raw.a_sound_sound_card_flip;
                break;
            case 5:
                soundResource = R.raw.a_sound_wrong_cartoon;
                break;
            case 6:
                soundResource = R.raw.a_sound_theme_piano;
                break;
            case 7:
            case 9:
                break;
            case 8:
                soundResource = R.raw.a_sound_wrong_answer_error;
                break;
            case 22:
                soundResource = R.raw.a_sound_silence_5sec;
                break;
            case 23:
                soundResource = R.raw.a_sound_silence_10sec;
                break;
            case 24:
                soundResource = R.raw.a_sound_silence_15sec;
                break;
            case 25:
                soundResource = R.raw.a_sound_silence_20sec;
                break;
            case 26:
                soundResource = R.raw.a_sound_silence_25sec;
                break;
            case 27:
                soundResource = R.raw.a_sound_silence_30sec;
                break;
            case 28:
                soundResource = R.raw.a_sound_silence_1sec;
                break;
            default:
                // unknown codes get no sound resource
                soundResource = 0;
                break;
        }
        MediaPlayer mp = MediaPlayer.create(context, soundResource);

        return mp;
    }

    /**
     * Pauses without releasing, so play(Context) can later resume the same player.
     */
    void pause(){
        if(player != null){
            player.pause();
        }
    }
    /**
     * Starts or resumes the existing player. The context argument is not used, and nothing happens
     * when no clip is loaded.
     */
    public void play(Context context){
        if(player != null){
            player.start();
        }
    }
    /**
     * Replaces the current clip with the one for id and starts it. The listener captures the
     * repeat parameter, so looping is fixed per call; with repeat true the clip restarts on every
     * completion until stop() releases it.
     */
    public void play(Context context,int id, boolean repeat){
        stop();
        player = createAudio(context,id);
        // createAudio returns null when MediaPlayer.create fails; returning here leaves player
        // null rather than calling start on it.
        if(player == null){return;}
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(repeat){
                    player.start();
                }
            }
        });

    }
    /**
     * Starts the loaded clip and, once it finishes, releases the player and clears the field, so a
     * one-shot clip frees its resources without a stop() call.
     */
    public void playAndRelease(){
        if(player != null){
            player.start();
            player.setOnCompletionListener(mp -> {
                player.release();
                player = null;
            });
        }
    }
    /**
     * Gated by the archive-effect setting. The random pick runs over a one-element array, so the
     * only clip it can play is the medium correct clip.
     */
    public void playArchive(Context context) {

        if(!ButtonSoundSetting.allowArchiveEffect(context)){
            return;
        }

        stop();
        int soundResource = R.raw.a_sound_correct_answer;

        int[] mediumSounds = {R.raw.a_sound_correct_medium_2};
        int[] soundChoice = mediumSounds;
        int randomIndex = RandomUtil.randInt(0, soundChoice.length-1);
        soundResource =soundChoice[randomIndex];

        player = MediaPlayer.create(context, soundResource);
        player.start();
    }
    /**
     * Like most play methods, this calls stop() before replacing player.
     */
    void playComment(Context context, boolean correct, int level) {

        // Returns when the comment setting is off, before any array is built or the current clip
        // is stopped.
        if(!ButtonSoundSetting.allowComment(context)){
            return;
        }

        int[] commentSoundArray1 = {
                R.raw.a_sound_amazing,
                R.raw.a_sound_awesome,
                R.raw.a_sound_awesomework,
                R.raw.a_sound_brilliant,
                R.raw.a_sound_exactamundo,
                R.raw.a_sound_exactly,
                R.raw.a_sound_excellent,
                R.raw.a_sound_exceptional,
                R.raw.a_sound_fantabulous,
                R.raw.a_sound_fantastic,
                R.raw.a_sound_great,
                R.raw.a_sound_greatjob,
                R.raw.a_sound_greatwork
        };

        int[] commentSoundArray2 = {
                R.raw.a_sound_amazing,
                R.raw.a_sound_awesome,
                R.raw.a_sound_awesomework,
                R.raw.a_sound_brilliant,
                R.raw.a_sound_correct,
                R.raw.a_sound_exactamundo,
                R.raw.a_sound_exactly,
                R.raw.a_sound_excellent,
                R.raw.a_sound_exceptional,
                R.raw.a_sound_fantabulous,
                R.raw.a_sound_fantastic,
                R.raw.a_sound_good,
                R.raw.a_sound_good_work,
                R.raw.a_sound_goodjob,
                R.raw.a_sound_great,
                R.raw.a_sound_greatjob,
                R.raw.a_sound_greatwork
        };

        int[] commentSoundArray3 = {
                R.raw.a_sound_correct,
                R.raw.a_sound_good,
                R.raw.a_sound_good_work,
                R.raw.a_sound_goodjob
        };

        int[] commentSoundArray4 = {
                R.raw.a_sound_u_r_improving,
                R.raw.a_sound_correct
        };

        int[] goodSoundArray = {
                R.raw.a_sound_areyouserious,
                R.raw.a_sound_better_luck_next_time,
                R.raw.a_sound_horrible
        };

        // Correct answers draw from a level-specific list: level 0 uses the longest list (17
        // clips), level 1 a 13-clip list, level 2 four clips and level 3 two. Wrong answers use
        // the three-clip list whatever the level.
        int[] correctSoundArray;
        int[] inCorrectSoundArray = goodSoundArray;

        switch (level) {
            case 0:
                correctSoundArray = commentSoundArray2;
                break;
            case 1:
                correctSoundArray = commentSoundArray1;
                break;
            case 2:
                correctSoundArray = commentSoundArray3;
                break;
            case 3:
                correctSoundArray = commentSoundArray4;
                break;
            default:
                correctSoundArray = new int[0];
                break;
        }


        // The index is drawn from the list matching the answer; for example, a correct answer at
        // level 3 picks between index 0 and 1 of the two-clip list. The choice happens before
        // stop(), so the previous clip keeps playing until the new resource is known.
        int soundResource = correct ? correctSoundArray[RandomUtil.randInt(0, correctSoundArray.length-1)]
                : inCorrectSoundArray[RandomUtil.randInt(0, inCorrectSoundArray.length-1)];
        stop();
        player = MediaPlayer.create(context, soundResource);
        player.start();
    }

    /**
     * Gated by the same correct/incorrect setting as playShortCorrectSound and
     * playWrongAnswerSound, and plays the single correct-answer clip.
     */
    void playCorrectAnswerSound(Context context) {

        if(!ButtonSoundSetting.allowCorrectInCorrectEffect(context)){
            return;
        }
        stop();
        int soundResource = R.raw.a_sound_correct_answer;

        int[] soundArray = new int[]{
                R.raw.a_sound_correct_answer
        };
        int randomIndex = RandomUtil.randInt(0, soundArray.length-1);
        soundResource =soundArray[randomIndex];

        player = MediaPlayer.create(context, soundResource);
        player.start();
    }

    /**
     * Checks no setting, so the pause cue plays even when the effect switches are off.
     */
    public void playPauseSound(Context context) {

        stop();
        int soundResource = R.raw.a_sound_pause;

        int[] soundArray = new int[]{
                R.raw.a_sound_pause
        };
        int randomIndex = RandomUtil.randInt(0, soundArray.length-1);
        soundResource =soundArray[randomIndex];
        if(player!=null){
            player.setOnCompletionListener(null);
        }
        player = MediaPlayer.create(context, soundResource);
        player.start();
    }

    /**
     * Gated by AppSettings.playOther rather than a ButtonSoundSetting switch.
     */
    void playRaising(Context context) {
        if(!AppSettings.playOther(context)){
            return;
        }
        stop();
        int soundResource = R.raw.a_sound_long_sound_score_counting;

        int[] mediumSounds = {R.raw.a_sound_long_sound_score_counting};
        int[] soundChoice = mediumSounds;
        int randomIndex = RandomUtil.randInt(0, soundChoice.length-1);
        soundResource =soundChoice[randomIndex];

        player = MediaPlayer.create(context, soundResource);
        player.start();
        // Cuts the counting clip off after 800 ms. The runnable stops the counting clip only if
        // the field still holds it when the delay elapses.
        final MediaPlayer counting = player;
        // A Handler built without a Looper posts to the calling thread's Looper, so this must run
        // on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // For example, if playResult runs 500 ms later, its stop() has already released
                // counting and the field holds the result clip, so the check fails and neither
                // player is touched.
                if (player == counting) {
                    counting.stop();
                }
            }
        }, 800);
    }

    /**
     * Correct results play the curtain clip. Incorrect ones pick one of three clips at random, the
     * same set playComment uses for wrong answers.
     */
    public void playResult(Context context, boolean correct) {

        if(!ButtonSoundSetting.allowResultEffect(context)){
            return;
        }

        stop();
        int[] goodSounds = {
                R.raw.a_sound_curtain_2
        };

        int[] goodSounds2 = {
                R.raw.a_sound_areyouserious,
                R.raw.a_sound_better_luck_next_time,
                R.raw.a_sound_horrible
        };

        int[] soundChoice = correct ? goodSounds : goodSounds2;
        int randomIndex = RandomUtil.randInt(0, soundChoice.length-1);
        int soundResource = soundChoice[randomIndex];

        player = MediaPlayer.create(context, soundResource);
        player.start();

    }

    /**
     * Gated by the scoring setting, and plays the single score clip to its end.
     */
    void playScoring(Context context) {

        if(!ButtonSoundSetting.allowScoringEffect(context)){
            return;
        }
        stop();
        int soundResource = R.raw.a_sound_sound_score1;

        int[] scoreSounds = {R.raw.a_sound_sound_score1};
        int[] soundChoice = scoreSounds;
        int randomIndex = RandomUtil.randInt(0, soundChoice.length-1);
        soundResource =soundChoice[randomIndex];

        player = MediaPlayer.create(context, soundResource);
        player.start();

    }

    /**
     * Same counting clip as playRaising, but with no setting check and cut off after 1000 ms
     * instead of 800.
     */
    public void playScoring2(Context context) {
        stop();
        int soundResource = R.raw.a_sound_long_sound_score_counting;

        int[] scoreSounds = {R.raw.a_sound_long_sound_score_counting};
        int[] soundChoice = scoreSounds;
        int randomIndex = RandomUtil.randInt(0, soundChoice.length-1);
        soundResource =soundChoice[randomIndex];

        player = MediaPlayer.create(context, soundResource);
        player.start();
        final MediaPlayer counting = player;
        Handler handler = new Handler();
        // Same guard as in playRaising: the clip is stopped only if no other clip has replaced it
        // in the field.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (player == counting) {
                    counting.stop();
                }
            }
        }, 1000);
    }

    /**
     * Short correct-answer cue, under the same setting as playCorrectAnswerSound.
     */
    void playShortCorrectSound(Context context){

        if(!ButtonSoundSetting.allowCorrectInCorrectEffect(context)){
            return;
        }
        stop();
        int[] soundArray =new int[]{
                R.raw.a_sound_correct_short_1
        };
        int randomIndex = RandomUtil.randInt(0, soundArray.length-1);
        int sound = soundArray[randomIndex];

        player = MediaPlayer.create(context,sound);
        player.start();
    }

    /**
     * Plays a silent clip of the requested length and uses its completion as a timer, calling
     * actionListener.action(false) when it ends. For example, 15000 selects code 24, the 15-second
     * silence.
     */
    public void playSilenceSound(Context context, int ms, ActionCallback actionListener){
        // Logs the requested length with the current minute and second, so start and completion
        // times can be compared in the log.
        DebugLog.d("SIL", "sound.playSilenceSound "+ms + "  " +Calendar.getInstance().get(Calendar.MINUTE)+":"+Calendar.getInstance().get(Calendar.SECOND));

        // map the duration to the silence clip codes understood by createAudio
        int id = -1;
        // Only the seven lengths below map to a clip; any other ms leaves id at -1, which
        // createAudio treats as an unknown code.
        if(ms == 1000){id = 28;}
        if(ms == 5000){id = 22;}
        if(ms == 10000){id = 23;}
        if(ms == 15000){id = 24;}
        if(ms == 20000){ id = 25;}
        if(ms == 25000){ id = 26;}
        if(ms == 30000){ id = 27;}
        // Tears down any current clip directly instead of calling stop().
        if(player != null){
            player.stop();
            player.release();
            player.setOnCompletionListener(null);
            player = null;
        }
        player = createAudio(context,id);
        // When no clip could be created, the callback is not invoked, so a caller waiting on it
        // gets no signal.
        if(player == null){return;}
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion is logged only for the longer silences, not the one-second clip.
                if(ms != 1000) {
                    DebugLog.d("SIL", "playSilenceSound onCompletion  "+Calendar.getInstance().get(Calendar.MINUTE)+":"+Calendar.getInstance().get(Calendar.SECOND));}
                // The callback is optional; with a null listener the silence simply plays out.
                if(actionListener != null){actionListener.action(false);}
            }
        });

    }

    /**
     * Wrong-answer cue, under the same setting as the correct-answer sounds.
     */
    void playWrongAnswerSound(Context context){

        if(!ButtonSoundSetting.allowCorrectInCorrectEffect(context)){
            return;
        }
        stop();
        int[] soundArray =new int[]{
                R.raw.a_sound_wrong_answer_error
        };
        int randomIndex = RandomUtil.randInt(0, soundArray.length-1);
        int sound = soundArray[randomIndex];

        player = MediaPlayer.create(context,sound);
        player.start();
    }


    /**
     * Stops and releases the current player and clears the field; with no player it does nothing.
     * A released player cannot be restarted, so play(Context) afterwards does nothing until a new
     * clip is created.
     */
    public void stop(){

        if(player !=null){
            player.stop();
            player.release();
            player = null;
        }

    }
}
