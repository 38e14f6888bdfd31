/*
 * Handles the sentence sheet's two actions for one topic, reaching the fragment through the
 * binder's host. Playing a sentence speaks it with the fragment's TTS helper. The main action runs
 * the fragment's interstitial-or-reward ad decision with an InterstitialCallback built on this
 * listener.
 */
package app.sentence.ui;

import app.ui.AppSettings;
import app.ui.BottomView;
import app.ui.FirebaseConfigHelper;
import app.ui.ToastHelper;
import app.ui.ResourceTranslator;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

class SentenceActionListener implements BottomView.BottomViewClient {
    final TopicBinder binder;
    final ArrayList sentences;

    SentenceActionListener(TopicBinder topicBinder, ArrayList arrayList) {
        this.binder = topicBinder;
        this.sentences = arrayList;
    }

    @Override
    public void actionPlayTTS(Sentence sentence) {
        this.binder.host.fragment.ttsPlayer.speakOut(sentence.sentenceContent, null, new TtsCallback(this));
        // Speech has already started here. The download-error toast follows only when the remote
        // audio-download flag is on, the TTS-only preference is off and the fragment still has an
        // activity.
        if (!FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file") || AppSettings.getAppSetting(this.binder.host.fragment.getActivity(), "pref key play sentence by TTS only", false) || this.binder.host.fragment.getActivity() == null) {
            return;
        }
        this.binder.host.fragment.getActivity().runOnUiThread(() -> {
            ToastHelper.toast(this.binder.host.fragment.getActivity(), ResourceTranslator.createTranslateByID(this.binder.host.fragment.getActivity(), R.string.downloadErrorMessage), true);
        });
    }

    @Override
    public void takeAction(int i, String origin) {
        this.binder.host.fragment.showInterstitialOrRewardAd(new InterstitialCallback(this));
    }
}
