package app.sentence.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callback.ActionCallback;
import app.model.Sentence;
import app.model.TopicItem;
import app.sentence.list.SentenceAdapter;
import app.ui.LoadingHelper;
import app.ui.SentenceRepository;
import app.ui.ProgressTracker;
import app.ui.ScorePlayer;
import app.ui.AddCustomSentenceWizard;
import app.ui.ShareUtils;
import app.ui.SentenceTagManager;
import app.ui.DialogHelper;
import app.ui.NavTabHelper;
import app.ui.TopicPanel;
import app.ui.PatternProvider;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;
import com.talmeza.sentencemaster.sm.widget.WidgetPlayGroupMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TreeMap;

public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static boolean multiSelectMode = false;

    private View rootView;
    private int[] colors;
    private GradientDrawable.Orientation gradientOrientation;

    private Timer refreshTimer;
    private boolean ready;

    public SentenceAdapter sentenceAdapter;
    private AddCustomSentenceWizard customDataHelper;


    @Override
    public void onPause() {
        super.onPause();
        // Widgets are refreshed whenever the fragment leaves the foreground, and the refresh timer
        // is stopped so it does not run while paused.
        WidgetPlayGroupMenu.refreshWidgets(context);
        cancelTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        activityTopic = LocalBroadcastManager.getInstance(context);
        // This registration is undone in onStop, so the receiver only gets broadcasts between
        // start and stop.
        activityTopic.registerReceiver(receiver,
                new IntentFilter("com.controlj.copame.backend.COPAService." + "REQUEST_PROCESSED"));

        TopicPanel copame = this.topicManager;
        if (copame != null) {
            // The panel may not exist yet, so the selection is copied only when it is set.
            currentTopic2 = copame.currentSelectedGroupOrTopic;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (activityTopic != null) {
            activityTopic.unregisterReceiver(receiver);
        }
        // Passing null resets the circular play button when the fragment stops.
        this.updateCirclePlayButton(null);
    }

    /**
     * The fragment is held weakly, so a registered receiver does not keep a destroyed fragment
     * alive; broadcasts arriving after it is collected are ignored.
     */
    private static class FragmentReceiver extends BroadcastReceiver {
        private final WeakReference<SentenceListFragment> fragmentRef;

        public FragmentReceiver(WeakReference<SentenceListFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragmentRef.get() != null) fragmentRef.get().handlePlayerBroadcast(intent);
        }
    }

    private LocalBroadcastManager activityTopic;
    BroadcastReceiver receiver;
    Context context;
    private TopicItem currentTopic2;
    public TopicPanel topicManager;
    private boolean isSearching = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent(null);
    }

    public void applyTag(int buttonId, String tag) {
        handleMenuItem(buttonId, tag);
    }

    private static class ClearTagTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        private final HashSet<Integer> sentenceIds;
        private ActionCallback callback;

        public ClearTagTask(WeakReference<Context> contextRef, HashSet<Integer> sentenceIds, ActionCallback callback) {
            this.contextRef = contextRef;
            this.sentenceIds = sentenceIds;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int id : sentenceIds) {
                // Lookup is by the id's string form. Each sentence's tag is replaced with "No tag"
                // off the main thread.
                Sentence sentence = SentenceRepository.findSentence("" + id);
                SentenceTagManager.actionSetTag(contextRef.get(), sentence, "No tag");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The callback runs on the main thread once all ids are processed, with false as its
            // argument.
            callback.action(false);
        }
    }

    private static class WordCountTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        private final WeakReference<Activity> activityRef;
        private final ArrayList<Sentence> sentences;
        private final ArrayList<String> words;
        TreeMap<String, Integer> wordCounts;

        public WordCountTask(WeakReference<Context> contextRef,
                             WeakReference<Activity> activityRef,
                             ArrayList<Sentence> sentences, ArrayList<String> words) {
            this.contextRef = contextRef;
            this.activityRef = activityRef;
            // The sentences are copied so the background loop keeps its own list even if the
            // adapter's list changes while it runs; the word list is used as passed.
            this.sentences = new ArrayList<Sentence>(sentences);
            this.words = words;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // TreeMap keeps the result sorted by word, so the dialog and the shared text list
            // words alphabetically.
            wordCounts = new TreeMap<>();
            // A match is a case-insensitive substring test against the trimmed word, so "go" also
            // counts a sentence containing "good". Each sentence adds at most one to a word's
            // count.
            for (String word : words) {
                int sentenceCount = 0;
                for (Sentence sentence : sentences)
                    if (sentence.getSentence(contextRef.get()) != null &&
                            sentence.getSentence(contextRef.get()).toLowerCase().contains(
                                    word.toLowerCase().trim()))
                        ++sentenceCount;
                // Only words found in three or more sentences are kept. For example, a word in 5
                // sentences is listed as "word (5)", while one in 2 sentences is dropped.
                if (sentenceCount >= 3) wordCounts.put(word, sentenceCount);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The activity may have been destroyed while counting ran. In that case no progress is
            // hidden and no dialog is shown.
            if (activityRef.get() == null) return;

            LoadingHelper.hideProgressStyle3_rotatingCircle(activityRef.get());

            // Both strings stay null when no word reaches the threshold, so the dialog then gets a
            // null message and the share text is null.
            String allWordsString = null;
            String description = null;
            for (String key : wordCounts.keySet()) {
                String str = key + " (" + wordCounts.get(key) + ")\n";
                if (allWordsString == null) allWordsString = str;
                else allWordsString += str;

                if (description == null) description = key;
                else description += ", " + key;
            }
            final String shareText = description;

            DialogHelper.showMessageDialog(activityRef.get(),
                    "Result", allWordsString, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ShareUtils.actionSendTextToOtherApps(contextRef.get(), activityRef.get(), shareText);
                        }
                    });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This cast requires the context passed in to be an Activity.
            LoadingHelper.showProgressStyle3_rotatingCircle((Activity) contextRef.get());
        }
    }

    public void startWordCount() {
        WordCountTask task = new WordCountTask(new WeakReference<Context>(context),
                new WeakReference<Activity>(getActivity()),
                sentenceAdapter.allSentences,
                PatternProvider.getSomeCommonlyPattern(context));
        task.execute();
    }

    /**
     * The first occurrence of each text is only counted. Every later copy is listed. Three
     * identical sentences therefore appear twice in the description.
     */
    public void showDuplicateSentences() {
        TreeMap<String, Integer> sentenceCounts = new TreeMap<>();
        ArrayList<Sentence> duplicatedSentenceArrays = new ArrayList<>();
        for (int i = 0; i < sentenceAdapter.allSentences.size(); ++i) {
            Sentence sentence = sentenceAdapter.allSentences.get(i);
            if (sentenceCounts.containsKey(sentence.sentenceContent)) {
                sentenceCounts.put(sentence.sentenceContent, sentenceCounts.get(sentence.sentenceContent) + 1);
                duplicatedSentenceArrays.add(sentence);
            } else sentenceCounts.put(sentence.sentenceContent, 1);
        }
        String description = "";
        for (Sentence sentence : duplicatedSentenceArrays)
            description += "\n" + sentence.sentenceContent;
        final String duplicatesText = description;
        DialogHelper.showMessageDialog(getActivity(),
                "Duplicate sentences", description, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is closed before the share, and the listed duplicates are
                        // handed to other apps.
                        dialogInterface.cancel();
                        ShareUtils.actionSendTextToOtherApps(context, getActivity(), duplicatesText);
                    }
                });
    }



    /**
     * Every reference is weak so a pending quiz check cannot keep the adapter, view, activity or
     * fragment alive.
     */
    private static class QuizCompletionRunnable implements Runnable {
        private WeakReference<SentenceAdapter> dataRef;
        private WeakReference<View> viewRef;
        private WeakReference<Context> contextRef;
        private WeakReference<Activity> activityRef;
        private WeakReference<SentenceListFragment> fragmentRef;
        private Sentence sentence;
        private int position, mode;

        public QuizCompletionRunnable(Sentence sentence, int position,
                                      Context context, View view, int mode,
                                      SentenceAdapter data,
                                      WeakReference<Activity> activityRef,
                                      WeakReference<SentenceListFragment> fragmentRef) {
            this.sentence = sentence;
            this.position = position;
            this.contextRef = new WeakReference<Context>(context);
            this.viewRef = new WeakReference<>(view);
            this.mode = mode;
            this.dataRef = new WeakReference<>(data);
            this.activityRef = activityRef;
            this.fragmentRef = fragmentRef;
        }

        /**
         * After clear(), run() returns at once because contextRef is null.
         */
        public void clear() {
            this.sentence = null;
            this.contextRef = null;
            this.viewRef = null;
            this.dataRef = null;
            this.activityRef = null;
            this.fragmentRef = null;
        }

        @Override
        public void run() {
            // The check is skipped when cleared or when the context has been collected.
            if (contextRef == null || contextRef.get() == null) return;
            try {
                // Once the sentence is fully practised, tag it by mode, refresh progress and hide the mini quiz
                if (ProgressTracker.getPercentageOfSentence(contextRef.get(), sentence, 2,
                        ProgressTracker.getDefaultPracticeTarget_S3(contextRef.get(),
                                NavTabHelper.currentTab)) >= 100f) {
                    // Mode 1 tags the sentence "Easy" and mode 2 tags it "Medium"; both remove it
                    // from the list and refresh the empty view. Any other mode only updates
                    // progress and hides the quiz.
                    switch (mode) {
                        case 1:
                            SentenceTagManager.actionSetTag(
                                    contextRef.get(), dataRef.get().getItem(position),
                                    "Easy");
                            dataRef.get().removeItem(position, 4);
                            fragmentRef.get().updateEmptyView(dataRef.get().displayedSentences);
                            break;
                        case 2:
                            SentenceTagManager.actionSetTag(
                                    contextRef.get(), dataRef.get().getItem(position),
                                    "Medium");
                            dataRef.get().removeItem(position, 4);
                            fragmentRef.get().updateEmptyView(dataRef.get().displayedSentences);
                            break;
                    }
                    ((ActivityMain) activityRef.get()).updateProgressCircles(
                            dataRef.get().allSentences, dataRef.get().reviewSentences);

                    // The mini quiz is hidden only once the sentence reaches 100 percent.
                    viewRef.get().findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Stops playback if the player still exists, then reports true to the callback if it still
     * exists; either may have been collected.
     */
    private static class PlaybackStopTask implements Runnable {
        private final WeakReference<ScorePlayer> playbackRef;
        private final WeakReference<ActionCallback> callbackRef;

        public PlaybackStopTask(ScorePlayer playback, ActionCallback callback) {
            playbackRef = new WeakReference<>(playback);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void run() {
            if (playbackRef.get() != null) {
                playbackRef.get().stop();
            }
            if (callbackRef.get() != null) {
                callbackRef.get().action(true);
            }
        }
    }
}
