/*
 * Serves the bottom sheet HomeSeries4Fragment opens for a tapped topic: playing a sentence speaks
 * it through the fragment's TTS speaker, and the sheet's action goes through the fragment's ad
 * gate before ActionResultCallback starts practice.
 */
package app.sentence.ui;

import java.util.ArrayList;

import app.model.Sentence;
import app.ui.AppSettings;
import app.ui.BottomView;
import app.ui.FirebaseConfigHelper;
import app.ui.ResourceTranslator;
import app.ui.ToastHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * HomeSeries4Fragment's bottom sheet client: it reaches the fragment through
 * bottomCallbacks.listener.fragment.
 */
class HomeSentenceActionListener implements BottomView.BottomViewClient {

    final SentenceBottomCallbacks bottomCallbacks;
    /**
     * The sentences SentenceBottomCallbacks showed in the sheet, later passed to
     * startPracticeSession as the practice list.
     */
    final ArrayList topics;

    HomeSentenceActionListener(SentenceBottomCallbacks bottomCallbacks, ArrayList topics) {
        this.bottomCallbacks = bottomCallbacks;
        this.topics = topics;
    }

    @Override
    public void actionPlayTTS(Sentence item) {

        bottomCallbacks.listener.fragment.ttsSpeaker.speakOut(item.sentenceContent, null, new SpeakCompleteCallback(this));
        // The download error toast shows only when the remote flag enables audio downloads and
        // TTS-only playback is off, and only while the fragment still has an activity.
        if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {
            if (!AppSettings.getAppSetting(bottomCallbacks.listener.fragment.getActivity(), "pref key play sentence by TTS only", false)) {
                if (bottomCallbacks.listener.fragment.getActivity() != null) {
                    bottomCallbacks.listener.fragment.getActivity().runOnUiThread(() -> {
                        ToastHelper.toast(bottomCallbacks.listener.fragment.getActivity(), ResourceTranslator.createTranslateByID(bottomCallbacks.listener.fragment.getActivity(), R.string.downloadErrorMessage), true);
                    });

                }
            }
        }

    }

    @Override
    public void takeAction(int value, String keyValue) {
        // value and keyValue are ignored; practice starts whatever result the ad gate reports.
        bottomCallbacks.listener.fragment.checkAdThenRun(new ActionResultCallback(this));

    }
}
