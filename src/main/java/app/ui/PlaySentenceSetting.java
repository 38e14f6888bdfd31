package app.ui;

import android.content.Context;

/**
 * Whether a quiz reads its sentence aloud once the question is on screen.
 */
public class PlaySentenceSetting {

    /**
     * A hear-and-build question always plays (the audio is the question). Other kinds play when
     * the caller asks for it and "Don't play sentence's audio when showing question" is off.
     */
    public static boolean checkIfPlaySentenceAfterQuizIsShowed(Context context, String quizStyle, boolean autoPlay) {
        // Plays even when autoPlay is false or the do-not-play setting is on.
        if (QuestionKindHelper.QUESTION_KIND_LISTEN_AND_BUILD_SENTENCE.equals(quizStyle)) return true;
        return autoPlay && !AppSettings.getAppSetting(context, "pref key quiz do not play sentence audio", false);
    }
}
