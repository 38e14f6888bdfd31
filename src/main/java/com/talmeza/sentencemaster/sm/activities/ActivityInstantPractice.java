/*
 * Runs a slide-up practice panel whose content depends on the "intent extra instant case" extra
 * (default 3): a sentence pager, a phrasal-verb or sentence list fragment, a rearrange-words quiz,
 * the play control panel, a read-aloud of one sentence, or a play-group menu. onCreate builds the
 * views and pager, restores the saved quiz play list, then calls startPracticeByCase, which picks
 * the branch. Several branches first pass an upgrade dialog and finish the activity when it is
 * rejected. Shared fields such as sentences, playListCategory, questionPrompt and currentIndex are
 * rewritten by loader callbacks and read by showQuestion and the pager controls, and onDestroy
 * releases the handler, quiz view, adapter and running tasks.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback.ActionCallback;
import app.callback.AdManager;
import app.listener.AnimationEndListener;
import app.callback.AsyncCallback;
import app.callback.ListDialogCallback;
import app.listener.NumberPickListener;
import app.listener.ProgressListener;
import app.callback.ResultCallback;
import app.listener.ReturnStringListener;
import app.callback.SentenceListCallback;
import app.callbacks.SentencesCallback;
import app.model.AnswerRecord;
import app.model.Sentence;
import app.sentence.ui.SentenceDetailFragment;
import app.sentence.ui.SentenceListFragment;
import app.sentence.ui.WordListFragment;
import app.ui.AdIdUtils;
import app.ui.AdUtils;
import app.ui.ViewAnimator;
import app.ui.AnswerChecker;
import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.ExportSettings;
import app.ui.FirebaseConfigHelper;
import app.ui.FreeTimeChecker;
import app.ui.LoadingHelper;
import app.ui.PlayControlPanel;
import app.ui.PlaySpeedHelper;
import app.ui.QuestionKindHelper;
import app.ui.QuizView;
import app.ui.RandomUtil;
import app.ui.SentenceCollectionLoader;
import app.ui.SentenceReader;
import app.ui.SentenceRepository;
import app.ui.ToastHelper;
import app.ui.ResourceTranslator;
import app.ui.TtsHelper;
import app.ui.ViewHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.billing.ActivityPremium;
import com.talmeza.sentencemaster.sm.billing.BillingHelper;
import com.talmeza.sentencemaster.sm.widget.WidgetPlayGroupMenu;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the AdManager for the quiz and other helpers, and as the click listener for the
 * pager's previous and next buttons.
 */
public class ActivityInstantPractice extends FragmentActivity implements AdManager, View.OnClickListener {

    /**
     * Application context taken in onCreate and set to null in onDestroy, so callbacks that run
     * after destruction see null here.
     */
    private Context appContext;
    private WeakReference<Activity> activityRef;
    /**
     * Sentences the quiz draws questions from; each loader callback replaces the whole list with a
     * fresh copy rather than changing it in place.
     */
    private ArrayList<Sentence> sentences;

    private QuizView quizView;
    /**
     * Bound to the main looper so delayed question starts and the screenshot callback run on the
     * UI thread; onDestroy clears its queue and sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private DelayedQuestionTask delayedTask;
    private Sentence specificSentence;
    private Sentence currentSentence;
    private String playListCategory;
    private int questionCount;
    /**
     * Default prompt, replaced whenever AnswerChecker reports a question kind through a
     * QuestionKindListener.
     */
    private String questionPrompt = "Rearrange words to make a correct sentence/phrase";
    private String contentType;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private SentencePagerAdapter pagerAdapter;
    /**
     * Mirrors the pager's current position: written by onPageSelected and by the previous and next
     * buttons, and recomputed from specificSentence whenever the sentence list changes.
     */
    private int currentIndex;
    private InterstitialAd interstitialAd;
    /**
     * One-shot action run when the interstitial closes; showAdThenAction sets it and it clears
     * itself after running.
     */
    private AdUtils.Action adCallback;
    private TtsHelper speaker;

    private DataLoadTask loadTask;
    private PlaceholderTask placeholderTask;


    /**
     * Posted with a one-second delay by startQuiz; holding the activity through a weak reference
     * keeps a pending post from keeping a destroyed activity alive, and run does nothing once the
     * activity has been collected.
     */
    private static class DelayedQuestionTask implements Runnable {
        private final WeakReference<ActivityInstantPractice> practiceRef;


        DelayedQuestionTask(ActivityInstantPractice activity) {
            this.practiceRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (practiceRef.get() == null) return;
            practiceRef.get().showQuestion(null, null);
        }
    }

    private static class PlaceholderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            throw new AbstractMethodError();
        }
    }

    /**
     * Pager adapter that builds one SentenceDetailFragment per sentence and remembers the live
     * fragment for each position so the page listener can call into it.
     */
    private static class SentencePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Passed unchanged to each page fragment under "intent extra open from app".
         */
        private final boolean openFromApp;
        private ArrayList<Sentence> sentences = new ArrayList<>();
        /**
         * Filled in getItem and emptied in destroyItem, so it only holds pages the pager currently
         * keeps alive; getFragment returns null for any other position.
         */
        private final HashMap<Integer, Fragment> fragmentsByPosition = new HashMap<>();


        SentencePagerAdapter(FragmentManager fm, boolean openFromApp) {
            super(fm);
            this.openFromApp = openFromApp;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentsByPosition.remove(position);
        }

        @Override
        public int getCount() {
            return sentences.size();
        }

        /**
         * Each page gets the sentence's temporary id, the open-from-app flag, the sentence itself
         * and key style 1, and the new fragment is recorded under its position before it is
         * returned.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra list view item", sentences.get(position).tempSentenceIDForUse);
            bundle.putBoolean("intent extra open from app", openFromApp);
            bundle.putParcelable("intent extra specific sentence", sentences.get(position));
            bundle.putInt("intent extra key style", 1);
            Fragment fragment = SentenceDetailFragment.newInstance(bundle);
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }

        // position of the last sentence with the same content, 0 if none matches
        int indexOfSentence(Sentence sentence) {
            // Starts at 0 so a missing match leaves the first page selected; because later matches
            // overwrite earlier ones, contents [A, B, A] searched for A give 2, not 0.
            int index = 0;
            int i = -1;
            for (Sentence s : sentences) {
                i++;
                if (sentence.sentenceContent.equals(s.sentenceContent)) index = i;
            }
            return index;
        }

        void clearFragments() {
            fragmentsByPosition.clear();
        }

        Fragment getFragment(int position) {
            return lookupFragment(position);
        }

        Fragment lookupFragment(int position) {
            return fragmentsByPosition.get(position);
        }


        /**
         * Copies the incoming list so later changes to the caller's list do not reach the pager,
         * then notifies the pager to rebuild its pages.
         */
        void setSentences(ArrayList<Sentence> nextSentences) {
            sentences = new ArrayList<>(nextSentences);
            notifyDataSetChanged();
        }
    }

    /**
     * Background load: onPreExecute runs preCallback on the UI thread, doInBackground runs
     * SentenceRepository.prepareData and forwards each progress value, and onPostExecute runs
     * SentenceRepository.addExtraData before handing over to postCallback.
     */
    private static class DataLoadTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Weak so a long load does not hold the context; a collected context reaches prepareData
         * and addExtraData as null.
         */
        WeakReference<Context> contextRef;
        ActionCallback preCallback;
        NumberPickListener progressCallback;
        ActionCallback postCallback;

        DataLoadTask(WeakReference<Context> contextRef, ActionCallback preCallback, NumberPickListener progressCallback, ActionCallback postCallback) {
            this.contextRef = contextRef;
            this.preCallback = preCallback;
            this.progressCallback = progressCallback;
            this.postCallback = postCallback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SentenceRepository repository = new SentenceRepository();
            // prepareData reports progress on the worker thread; publishProgress moves each value
            // to onProgressUpdate on the UI thread, where the progress text may be changed safely.
            repository.prepareData(contextRef.get(), false, false, new ProgressListener() {
                @Override
                public void updateProgress(int progress) {
                    publishProgress(progress);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // postCallback only runs once addExtraData calls back, so the caller is not notified
            // before the extra data step has finished.
            SentenceRepository.addExtraData(contextRef.get(), new ActionCallback() {
                @Override
                public void action(boolean value) {
                    postCallback.action(value);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            preCallback.action(false);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only the first published value is forwarded, since each publishProgress call carries
            // a single percentage.
            progressCallback.takeAction(values[0]);
        }
    }

    /**
     * Plays the drag-view close animation and only finishes the activity, with a fade transition,
     * once that animation reports back; the close icon, the drag gesture and the back button all
     * come through here.
     */
    private void closeScreen() {
        ViewHelper.closeTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), findViewById(R.id.layout_instant_practice_container), new ActionCallback() {
            @Override
            public void action(boolean value) {
                ActivityInstantPractice.this.finish();
                ActivityInstantPractice.this.overridePendingTransition(R.anim.fade_in_normal, R.anim.fade_out_normal);
            }
        });
    }

    private void startPracticeByCase() {
        // The sentence id arrives as an int (default 0) and is looked up by its string form, so 17
        // becomes "17"; currentSentence must be set before the phrasal-verb fragment or the
        // read-aloud case uses it.
        int extra_list_view_item = getIntent().getIntExtra("extra list view item", 0);
        currentSentence = SentenceRepository.getSentenceBySentenceId(appContext, extra_list_view_item + "");

        // All three content panels are hidden first so each case below shows only the panel it
        // needs.
        findViewById(R.id.layout_sentence_detail).setVisibility(View.GONE);
        findViewById(R.id.layout_quiz).setVisibility(View.GONE);
        findViewById(R.id.view_fragment_container).setVisibility(View.GONE);
        // Case 1 shows the sentence pager or a phrasal-verb list depending on the app series code;
        // cases 2 and 3 are trial practice and trial search behind an upgrade dialog; case 4 opens
        // the play panel; case 5 reads one sentence aloud; case 6 shows the play-group menu.
        switch (getIntent().getIntExtra("intent extra instant case", 3)) {
            case 1: {
                // Series codes 1 and 3 use the sentence pager and code 2 uses the phrasal-verb
                // list; any other code leaves every panel hidden.
                switch (AppInfo.defineSeriesCode(appContext)) {
                    case 1:
                    case 3: {
                        findViewById(R.id.layout_sentence_pager).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv1).setVisibility(View.INVISIBLE);

                        // Sentences are loaded only after the open animation reports back, so the
                        // pager fills in once the panel is in place.
                        ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), new ActionCallback() {
                            @Override
                            public void action(boolean value) {
                                loadSentencesFromIntent();
                            }
                        });
                    }
                    return;
                    case 2: {
                        // separateMode is true here, unlike the trial-search branch, which passes
                        // false for the same fragment.
                        showPhrasalVerbFragment(true);
                        findViewById(R.id.view_fragment_container).setVisibility(View.VISIBLE);

                        ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), null);

                    }
                    return;
                    default:
                        break;
                }
            }
            break;

            case 2: {
                // Rejecting the upgrade dialog finishes the activity; acceptance sets up and
                // starts the quiz.
                BillingHelper.showUpgradeDialog(false, this, this, false, new BillingHelper.ActionCallback() {
                    @Override
                    public void actionReject() {
                        finish();
                    }

                    @Override
                    public void takeAction(boolean accepted) {

                        if (accepted) {
                            findViewById(R.id.view_goPremium).setVisibility(View.GONE);
                            findViewById(R.id.tv1).setVisibility(View.INVISIBLE);
                            ((TextView) findViewById(R.id.tv1)).setText("You're on trial (" + BillingHelper.getRemainingFreeUses(appContext, "instant practice") + "). Let's upgrade to premium version!");

                            // setupQuizView must run before startQuiz: setupQuizView creates
                            // quizView and ends by hiding the quiz layout, and startQuiz then
                            // shows that layout and leads to showQuestion, which needs quizView.
                            setupQuizView();
                            startQuiz();
                            ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), null);
                        }
                    }
                });
            }
            break;

            case 3: {

                // Trial search: the remaining count is read under "instant search" rather than
                // "instant practice", and the list fragment is chosen by series code before the
                // panel opens.
                BillingHelper.showUpgradeDialog(false, this, this, false, new BillingHelper.ActionCallback() {
                    @Override
                    public void actionReject() {
                        finish();
                    }

                    @Override
                    public void takeAction(boolean accepted) {

                        if (accepted) {
                            findViewById(R.id.view_goPremium).setVisibility(View.GONE);
                            findViewById(R.id.tv1).setVisibility(View.INVISIBLE);
                            ((TextView) findViewById(R.id.tv1)).setText("You're on trial (" + BillingHelper.getRemainingFreeUses(appContext, "instant search") + "). Let's upgrade to premium version!");


                            switch (AppInfo.defineSeriesCode(appContext)) {
                                case 1: {
                                    showSentenceFragment();
                                }
                                break;
                                case 2: {
                                    showPhrasalVerbFragment(false);
                                }
                                break;
                                default:
                                    break;
                            }
                            findViewById(R.id.view_fragment_container).setVisibility(View.VISIBLE);

                            ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), new ActionCallback() {
                                @Override
                                public void action(boolean value) {
                                    // When AppInfo says parsing should continue, the rest of the
                                    // data is loaded in the background and the visible list
                                    // fragment reloads afterwards.
                                    if (AppInfo.continueParsingData(appContext)) {

                                        loadDataThenContinue(new ActionCallback() {
                                            @Override
                                            public void action(boolean value) {
                                                refreshFragment();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
            }
            break;

            case 4: {
                // Acceptance opens the play control panel inside this layout, and the activity
                // finishes when the panel's action reports back.
                BillingHelper.showUpgradeDialog(false, ActivityInstantPractice.this, this, false, new BillingHelper.ActionCallback() {
                    @Override
                    public void actionReject() {
                        finish();
                    }

                    @Override
                    public void takeAction(boolean accepted) {
                        if (accepted) {
                            new PlayControlPanel()
                                    .actionClickPlayButton(
                                            findViewById(R.id.layout_instant_practice),
                                            appContext,
                                            ActivityInstantPractice.this, true, new ActionCallback() {
                                                @Override
                                                public void action(boolean value) {
                                                    finish();
                                                }
                                            }
                                    );
                        }
                    }
                });

            }
            break;


            case 5: {
                // The bottom loading indicator slides in first and slides out only after both
                // readings, and the activity finishes when that slide-out animation ends.
                new ViewAnimator(appContext).animation(true, findViewById(R.id.view_loading_indicator_at_bottom), R.anim.slide_in_from_bottom, 0, 0, null);

                // the sentence is read twice, then the screen closes
                SentenceReader.readSentence(
                        appContext,
                        currentSentence,
                        PlaySpeedHelper.getPlaySpeedDecreasing(currentSentence),
                        null, new ActionCallback() {
                            @Override
                            public void action(boolean value) {
                                SentenceReader.readSentence(appContext,
                                        currentSentence,
                                        PlaySpeedHelper.getPlaySpeedDecreasing(currentSentence),
                                        null, new ActionCallback() {
                                            @Override
                                            public void action(boolean value) {
                                                new ViewAnimator(appContext).animation(false, findViewById(R.id.view_loading_indicator_at_bottom), R.anim.slide_out_to_bottom, 0, 0, new AnimationEndListener() {
                                                    @Override
                                                    public void onAnimationEnd() {
                                                        finish();
                                                    }
                                                });
                                            }
                                        }, true, false, null, null, null);
                            }
                        }, true, false, null, null, new ReturnStringListener() {
                            @Override
                            public void actionReturnInt(String string) {
                                // When SentenceReader reports through this listener, the text is
                                // spoken with the local TTS helper, which is why speaker must
                                // already exist by the time this runs.
                                speaker.speakOut(currentSentence.sentenceContent, null, new ActionCallback() {
                                    @Override
                                    public void action(boolean value) {

                                    }
                                });
                                // The download error toast appears only when the remote
                                // "feature_download_audio_file" flag is on and the user has not
                                // chosen TTS-only playback (that setting defaults to false).
                                if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file") &&
                                        !
                                        AppSettings.getAppSetting(appContext, "pref key play sentence by TTS only", false))
                                    ToastHelper.toast(appContext, ResourceTranslator.createTranslateByID(appContext, R.string.downloadErrorMessage), true);
                            }

                        });
            }
            break;

            case 6: {
                // The menu's callback finishes the activity, so this case closes as soon as the
                // menu reports back.
                WidgetPlayGroupMenu.showPlayGroupMenu(appContext, this, new ActionCallback() {
                    @Override
                    public void action(boolean value) {
                        finish();
                    }
                });
            }
            break;

            default:
                break;
        }
    }

    /**
     * Shows one question through AnswerChecker using the current prompt, sentences and quizView; a
     * null questionType and null sentence leave the choice of kind and sentence to AnswerChecker.
     */
    private void showQuestion(String questionType, Sentence specificSentence) {
        AnswerChecker.showQuestion(
                questionType,
                questionPrompt, getApplicationContext(),
                activityRef,
                null,
                -1,
                specificSentence,
                sentences,
                quizView,
                new ActionCallback() {
                    // After each question a kind is drawn at random from the available kinds and
                    // showQuestion calls itself with the same specific sentence, so questions keep
                    // coming until getQuestionKinds returns null.
                    @Override
                    public void action(boolean value) {
                        // continue with a randomly chosen question kind
                        String[] arr
                                = QuestionKindHelper
                                .getQuestionKinds(
                                        appContext,
                                        null,
                                        null,
                                        null);
                        if (arr != null) {
                            // The random value is used directly as an index into arr, so it has to
                            // fall between 0 and arr.length - 1.
                            int nextQuestionKind = RandomUtil.getNextIntForQuestionKind(arr.length);
                            showQuestion(arr[nextQuestionKind], specificSentence);
                        }
                    }
                },
                null);
    }

    /**
     * Shows the export options, then installs a static export handler that replays the current
     * case and reports back to the exporter after five seconds.
     */
    private void showScreenshotOptions() {
        ExportSettings.showOptionExport(getApplicationContext()
                , new WeakReference<Activity>(ActivityInstantPractice.this)
                , null
                , "vi"
                , null);
        // ExportSettings.client is static, so this handler replaces any earlier one and keeps a
        // reference to this activity until it is replaced.
        ExportSettings.client = new ExportSettings.ExportHandler() {
            @Override
            public void takeAction(ActionCallback callback) {
                startPracticeByCase();
                ExportSettings.AVBR = "Instant";

                // The exporter's callback runs 5000 ms after the case restarts, on the main-thread
                // handler; if onDestroy clears the handler first, the callback never runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.action(false);
                    }
                }, 5000);
            }
        };

    }


    /**
     * Shows the tvP progress text while DataLoadTask runs, updates it as "Continue loading data
     * (42%)" for a progress value of 42, and hides it before calling callback, which may be null.
     */
    private void loadDataThenContinue(ActionCallback callback) {

        loadTask = new DataLoadTask(new WeakReference<>(appContext), new ActionCallback() {
            @Override
            public void action(boolean value) {
                findViewById(R.id.tvP).setVisibility(View.VISIBLE);
            }
        }, new NumberPickListener() {
            @Override
            public void takeAction(int number) {
                ((TextView) findViewById(R.id.tvP)).setText("Continue loading data (" + number + "%)");
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean value) {
                findViewById(R.id.tvP).setVisibility(View.GONE);
                if (callback != null)
                    callback.action(false);
            }
        });
        // The task is kept in loadTask so onDestroy can cancel it.
        loadTask.execute();

    }

    /**
     * Reads the saved quiz play list into playListCategory and then calls callback at once, in the
     * same call.
     */
    private void restorePlayList(ActionCallback callback) {
        playListCategory = PlayControlPanel.getSavedPlayListForQuiz(appContext);
        if (callback != null)
            callback.action(false);
    }

    private void setupListeners() {
        // The drag view is initialised before the touch handler is attached; the drag-to-dismiss
        // gesture ends in closeScreen, like the close icon.
        ViewHelper.iniTouchDragView(findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice));
        ViewHelper.setupTouchToDragView(findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), findViewById(R.id.layout_instant_practice_container), new ActionCallback() {
            @Override
            public void action(boolean value) {
                closeScreen();
            }
        });

        findViewById(R.id.iconClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });

        // The screenshot icon is visible only in developer mode, but its click listener is
        // attached in every mode.
        findViewById(R.id.iconTakeScreenshot).setVisibility(DevModeHelper.isOnDevMode(appContext) ? View.VISIBLE : View.GONE);
        findViewById(R.id.iconTakeScreenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreenshotOptions();
            }
        });
    }


    /**
     * Creates the quiz view over layout_quiz with a listener that reacts to lock time, question
     * flow, kind changes and group changes, then applies the saved question kind and theme and
     * hides the quiz layout until startQuiz shows it.
     */
    private void setupQuizView() {
        quizView = new QuizView(getApplicationContext(), new WeakReference<Activity>(ActivityInstantPractice.this), "practice", (RelativeLayout) findViewById(R.id.layout_quiz), new QuizView.QuizListener() {

            @Override
            public void actionPlayTTS(Sentence s, ActionCallback callback) {

            }

            @Override
            public void actionFreeLearningTimeIsReset() {
                // Free time is available again, so the lock dialog is hidden.
                findViewById(R.id.view_custom_dialog).setVisibility(View.GONE);
            }

            @Override
            public void actionUpdateLockTime() {

                ((TextView) findViewById(R.id.view_custom_dialog).findViewById(R.id.custom_dialog_tv2)).setText(FreeTimeChecker.getLockRemainingTime(appContext));

                DialogHelper.showSpecialCustomViewDialog(
                        ActivityInstantPractice.this,
                        findViewById(R.id.view_custom_dialog),
                        FreeTimeChecker.getLockRemainingTime(appContext),
                        "Come back later to continue practising or upgrade to "
                                + "Pro version to unlock all lessons immediately!",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(appContext, ActivityPremium.class));
                            }
                        }

                        , null, null, null);
            }

            @Override
            public void actionFreeLearningTimeIsEnd() {

                DialogHelper.showSpecialCustomViewDialog(
                        ActivityInstantPractice.this,
                        findViewById(R.id.view_custom_dialog),
                        FreeTimeChecker.getLockRemainingTime(appContext),
                        "Come back later to continue practising or upgrade to"
                                + " Pro version to unlock all lessons immediately!",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(appContext, ActivityPremium.class));
                            }
                        }

                        , null, null, null);
            }

            @Override
            public void actionUpdateFreeUsingCountDownTimer() {

            }

            @Override
            public void actionShowResultView(Sentence s) {
            }

            @Override
            public void actionUpdate1(String s) {

            }

            @Override
            public void actionOpenPracticeSetting() {

            }

            @Override
            public void actionCorrect() {

            }

            @Override
            public void actionInCorrect() {

            }

            @Override
            public void actionWhenQuestionIsShowed() {

            }

            @Override
            public void actionReShowQuestion(Sentence specificSentence) {
                // Asks again with the given sentence and no fixed kind.
                showQuestion(null, specificSentence);
            }

            @Override
            public void actionShowQuestion() {
                // questionCount cycles 1, 2, 3, 4, 5, 0: a count of 5 is reset to 0 instead of
                // going to 6.
                if (questionCount >= 5) questionCount = 0;
                else questionCount++;
                showQuestion(null, null);
            }

            @Override
            public void actionChangeQuestionKind() {
                QuestionKindHelper.actionChangeQuestionKind(getApplicationContext(),
                        ActivityInstantPractice.this,
                        null,
                        null,
                        null,
                        (ViewGroup) findViewById(R.id.fl_empty),
                        new ResultCallback() {
                            @Override
                            public void returnResult(String string) {

                            }
                        },
                        new ResultCallback() {
                            @Override
                            public void returnResult(String string) {

                            }
                        },
                        new ListDialogCallback() {
                            @Override
                            public void action(DialogInterface dialog, String[] strings, int selectedIndex) {
                                // The first entry of the returned array is saved as the question
                                // kind, and the sentence list is then rebuilt for the current
                                // content type and play list.
                                QuestionKindHelper.setSavedQuestionKind(appContext, strings[0]);
                                AnswerChecker.iniSentencesListForQuestion(appContext, null, contentType, playListCategory, null,
                                        new AnswerChecker.QuestionKindListener() {
                                            @Override
                                            public void takeAction(String questionKind) {
                                                questionPrompt = questionKind;
                                            }
                                        },
                                        new SentenceListCallback() {
                                            @Override
                                            public void takeAction(List<Sentence> list) {
                                                sentences = new ArrayList<>(list);
                                                if (!sentences.isEmpty()) {
                                                    showQuestion(null, null);
                                                    quizView.setTextQuestionKind(QuestionKindHelper
                                                            .getSavedQuestionKind(
                                                                    appContext,
                                                                    contentType));
                                                }
                                            }
                                        },
                                        new SentenceListCallback() {
                                            @Override
                                            public void takeAction(List<Sentence> list) {
                                                if (sentences.isEmpty()) {
                                                    sentences = new ArrayList<>(list);
                                                    showQuestion(null, null);
                                                    quizView.setTextQuestionKind(QuestionKindHelper
                                                            .getSavedQuestionKind(
                                                                    appContext,
                                                                    contentType));
                                                } else sentences = new ArrayList<>(list);
                                            }

                                        });
                            }
                        });
            }

            @Override
            public void actionFinishTest() {

            }

            @Override
            public void actionUpdateGroup(String list) {

                // "#all" is ignored in any letter case ("#ALL" also returns), so that selection
                // neither changes nor saves the category.
                if (list.equalsIgnoreCase("#all")) return;

                playListCategory = list;

                // The chosen category is saved before the list is rebuilt, so it is also what
                // restorePlayList reads the next time the screen opens.
                PlayControlPanel.setSavedPlayListCategory(appContext, playListCategory);
                AnswerChecker.iniSentencesListForQuestion(appContext, null, contentType, playListCategory, null,
                        new AnswerChecker.QuestionKindListener() {
                            @Override
                            public void takeAction(String questionKind) {
                                questionPrompt = questionKind;
                            }
                        },
                        new SentenceListCallback() {
                            @Override
                            public void takeAction(List<Sentence> list) {
                                sentences = new ArrayList<>(list);
                                if (!sentences.isEmpty())
                                    ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), new ActionCallback() {
                                        @Override
                                        public void action(boolean value) {
                                            showQuestion(null, null);
                                        }
                                    });
                            }
                        },
                        new SentenceListCallback() {
                            @Override
                            public void takeAction(List<Sentence> list) {
                                // As in the question-kind change above, the second callback shows
                                // a question only when no sentences are held yet and otherwise
                                // only replaces the list.
                                if (sentences.isEmpty()) {
                                    sentences = new ArrayList<>(list);

                                    ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), new ActionCallback() {
                                        @Override
                                        public void action(boolean value) {
                                            showQuestion(null, null);
                                        }
                                    });
                                } else sentences = new ArrayList<>(list);
                            }

                        });

            }

            @Override
            public void actionRecordAnAnswer(AnswerRecord record) {

            }

            @Override
            public void actionCountDownTick(long remainingTime, String reviewCode, long timeStamp) {

            }

            @Override
            public void showAdsOrContinue(View view, ActionCallback callback) {

            }
        }, playListCategory, null);
        // The label uses the saved kind for contentType, the same value the loader callbacks use
        // when they refresh it.
        quizView.setTextQuestionKind(QuestionKindHelper.getSavedQuestionKind(appContext, contentType));
        quizView.applyTheme(null);

        // Left hidden here; startQuiz is what makes the quiz layout visible.
        findViewById(R.id.layout_quiz).setVisibility(View.GONE);
    }

    private void showSentenceFragment() {
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        // The tag "fr" is shared with the phrasal-verb fragment so that refreshFragment can find
        // whichever list is shown.
        f.add(R.id.view_fragment_container, SentenceListFragment.newInstance(false, true, 1), "fr");
        f.commit();
    }

    private void showPhrasalVerbFragment(boolean separateMode) {
        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        b.putString("intent extra app tittle", "Common English Phrasal Verbs");
        b.putBoolean("intent extra page", separateMode);
        // currentSentence must be non-null here; its temporary id tells the word list which
        // sentence to start from.
        b.putInt("intent extra sentence id", currentSentence.tempSentenceIDForUse);
        f.add(R.id.view_fragment_container, WordListFragment.newInstance(b), "fr");
        f.commit();
    }

    private void initViews() {

        findViewById(R.id.view_custom_dialog).setVisibility(View.GONE);
        findViewById(R.id.view_loading_indicator_at_bottom).setVisibility(View.INVISIBLE);
        // The pager and its adapter are created here, so they exist before startPracticeByCase
        // fills them in.
        setupPager();
    }

    private void setupPager() {

        pager = findViewById(R.id.pager);

        // The open-from-app flag (default false) is passed to every page fragment through the
        // adapter.
        boolean openFromApp = getIntent().getBooleanExtra("intent extra open from app", false);
        pagerAdapter = new SentencePagerAdapter(getSupportFragmentManager(), openFromApp);
        pager.setAdapter(pagerAdapter);

        specificSentence = getIntent().getParcelableExtra("intent extra specific sentence");
        getIntent().getIntExtra("extra list view item", 0);

        // The adapter holds no sentences yet, so this yields 0; the real position is computed
        // again in loadSentencesFromIntent once the list arrives.
        currentIndex = pagerAdapter.indexOfSentence(specificSentence);
        pager.setCurrentItem(currentIndex);

        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // The fragment can be null when the pager has not created the page yet, so lookups
                // and playback are skipped in that case.
                if (pagerAdapter.getFragment(pager.getCurrentItem()) != null) {
                    ((SentenceDetailFragment) pagerAdapter.getFragment(pager.getCurrentItem())).lookupWords();
                    // Audio plays automatically on each page change unless "pref key auto play
                    // audio" (default true) is turned off.
                    if (AppSettings.getAppSetting(appContext, "pref key auto play audio", true))
                        ((SentenceDetailFragment) pagerAdapter.getFragment(pager.getCurrentItem())).readSentence();
                }
            }

        };
        pager.addOnPageChangeListener(pageListener);

        // Both buttons go to onClick, which moves currentIndex with wrap-around.
        findViewById(R.id.tvNext).setOnClickListener(this);
        findViewById(R.id.tvPrevious).setOnClickListener(this);
    }

    /**
     * Creates the interstitial only when isRefresh is true; its close listener loads the next ad
     * straight away and then runs any pending adCallback.
     */
    private void loadInterstitialAd(boolean isRefresh) {
        if (isRefresh) {
            interstitialAd =
                    AdUtils
                            .iniInterstitialAd(
                                    this,
                                    AdIdUtils.getInterstitialID(this, -1), new AdListener() {
                                        @Override
                                        public void onAdClosed() {

                                            com.google.android.gms.ads.AdRequest.Builder builder = AdUtils.getAdBuilder(getApplicationContext());
                                            builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
                                            com.google.android.gms.ads.AdRequest adRequest = builder.build();

                                            // A new ad is loaded on every close so one can be
                                            // ready for the next showAdThenAction call.
                                            interstitialAd.loadAd(adRequest);
                                            if (adCallback != null) {
                                                adCallback.action();
                                            }
                                        }
                                    }
                            );
        }
    }

    /**
     * Shows the quiz layout, then asks AnswerChecker for the question list; the first question
     * comes one second after the panel's open animation reports back.
     */
    private void startQuiz() {
        findViewById(R.id.layout_sentence_detail).setVisibility(View.GONE);
        findViewById(R.id.layout_quiz).setVisibility(View.VISIBLE);

        // Same two-callback pattern as above: the first callback takes a non-empty list and
        // starts, and the second starts only if nothing is held yet.
        AnswerChecker.iniSentencesListForQuestion(ActivityInstantPractice.this, null, contentType, playListCategory,
                null,
                new AnswerChecker.QuestionKindListener() {
                    @Override
                    public void takeAction(String questionKind) {
                        questionPrompt = questionKind;
                    }
                },
                new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> list) {
                        sentences = new ArrayList<>(list);
                        if (!sentences.isEmpty()) {
                            ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), new ActionCallback() {
                                @Override
                                public void action(boolean value) {
                                    // The task is kept in delayedTask and posted on the handler,
                                    // so onDestroy can clear it before it runs.
                                    delayedTask = new DelayedQuestionTask(ActivityInstantPractice.this);
                                    handler.postDelayed(delayedTask, 1000);
                                }
                            });
                        }
                    }
                },
                new SentenceListCallback() {
                    @Override
                    public void takeAction(List<Sentence> list) {
                        if (sentences.isEmpty()) {
                            sentences = new ArrayList<>(list);
                            ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), new ActionCallback() {
                                @Override
                                public void action(boolean value) {

                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showQuestion(null, null);
                                        }
                                    }, 1000);
                                }
                            });
                        } else sentences = new ArrayList<>(list);
                    }
                }
        );

    }

    /**
     * Reloads whichever list fragment is registered under "fr"; anything else under that tag, or
     * no fragment at all, is left unchanged.
     */
    private void refreshFragment() {

        Fragment fr = getSupportFragmentManager().findFragmentByTag("fr");
        if (fr != null) {
            if (fr instanceof SentenceListFragment)
                ((SentenceListFragment) fr).reloadSentences();
            else if (fr instanceof WordListFragment)
                ((WordListFragment) fr).loadSentences();
        }
    }

    private void loadSentencesFromIntent() {

        // Sentences passed in the intent are used directly; without them they are loaded from the
        // collection code.
        ArrayList<Sentence> sentenceModals =
                getIntent().getParcelableArrayListExtra("intent extra specific sentence modals");
        // The intent's "specific sentence standard ids" string becomes the play list, with the
        // saved quiz play list used when it is missing.
        playListCategory = getIntent() != null ?
                getIntent().getStringExtra("specific sentence standard ids") : null;

        if (playListCategory == null)
            playListCategory = PlayControlPanel.getSavedPlayListForQuiz(this);

        String collectionCode =
                getIntent().getStringExtra("content type, kind, code to differentiate sentece, idiom, pv or irregular");
        if (sentenceModals == null) {

            // The rotating progress circle is shown and hidden through the loader's pre and post
            // hooks around the load.
            SentenceCollectionLoader.prepareDataFromCollectionCode(
                    appContext,
                    collectionCode, new AsyncCallback() {
                        @Override
                        public void onPostExecute() {
                            LoadingHelper.hideProgressStyle3_rotatingCircle(ActivityInstantPractice.this, true);
                        }

                        @Override
                        public void onPreExecute() {
                            LoadingHelper.showProgressStyle3_rotatingCircle(ActivityInstantPractice.this, true);
                        }
                    }, new SentencesCallback() {
                        @Override
                        public void returnSentences(ArrayList<Sentence> list) {

                            // setSentences copies the list and notifies the pager, and the index
                            // is then found again so the pager scrolls to the requested sentence.
                            pagerAdapter.setSentences(list);
                            currentIndex = pagerAdapter.indexOfSentence(specificSentence);
                            pager.setCurrentItem(currentIndex, true);
                        }
                    });

        } else {
            // The adapter's list is changed in place here, so notifyDataSetChanged must come
            // before setCurrentItem or the pager still counts the old pages.
            pagerAdapter.sentences.clear();
            pagerAdapter.sentences.addAll(sentenceModals);
            currentIndex = pagerAdapter.indexOfSentence(specificSentence);
            pagerAdapter.notifyDataSetChanged();
            pager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Trial practice from an already open panel: rejecting the dialog leaves the screen as it is,
     * while acceptance closes the panel and, once closed, sets up and starts the quiz, which
     * reopens it.
     */
    public void startTrialPractice() {

        BillingHelper.showUpgradeDialog(false, appContext, ActivityInstantPractice.this, false, new BillingHelper.ActionCallback() {
            @Override
            public void actionReject() {

            }

            @Override
            public void takeAction(boolean accepted) {

                if (accepted) {
                    ViewHelper.closeTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), findViewById(R.id.layout_instant_practice_container), new ActionCallback() {
                        @Override
                        public void action(boolean value) {
                            findViewById(R.id.tv1).setVisibility(View.INVISIBLE);
                            ((TextView) findViewById(R.id.tv1)).setText("You're on trial (" + BillingHelper.getRemainingFreeUses(appContext, "instant practice") + "). Let's upgrade to premium version!");

                            setupQuizView();
                            startQuiz();
                        }
                    });
                }
            }
        });
    }

    /**
     * Trial search from an already open panel: acceptance closes it, adds the sentence list
     * fragment, switches to the fragment container and reopens the panel.
     */
    public void startTrialSearch() {

        BillingHelper.showUpgradeDialog(false, appContext, ActivityInstantPractice.this, false, new BillingHelper.ActionCallback() {
            @Override
            public void actionReject() {

            }

            @Override
            public void takeAction(boolean accepted) {

                if (accepted) {
                    ViewHelper.closeTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), findViewById(R.id.layout_instant_practice_container), new ActionCallback() {
                        @Override
                        public void action(boolean value) {

                            showSentenceFragment();
                            findViewById(R.id.tv1).setVisibility(View.INVISIBLE);
                            ((TextView) findViewById(R.id.tv1)).setText("You're on trial ("
                                    + BillingHelper.getRemainingFreeUses(appContext, "instant search") + "). Let's upgrade to premium version!");

                            findViewById(R.id.layout_sentence_detail).setVisibility(View.GONE);
                            findViewById(R.id.view_fragment_container).setVisibility(View.VISIBLE);

                            ViewHelper.openTouchDragView(appContext, findViewById(R.id.dimView), findViewById(R.id.layout_instant_practice), new ActionCallback() {
                                @Override
                                public void action(boolean value) {

                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * No reward ad is shown; the action runs at once with false.
     */
    @Override
    public void showRewardAdThenAction(String adMobId, View showBackLoadingView, ActionCallback action) {
        action.action(false);
    }


    /**
     * Only an emergency request is handled: when an interstitial is loaded and AdUtils allows ads
     * for this id, the ad is shown and the action waits for the close listener; otherwise the
     * action runs at once.
     */
    @Override
    public void showAdThenAction(boolean isEmergency, String adMobId, View showBackLoadingView, ActionCallback action) {
        if (isEmergency) {
            if (interstitialAd.isLoaded() && AdUtils.isShowInterstitialAds(this, adMobId)) {
                interstitialAd.show();
                // Setting this after show() is enough because it is only read from onAdClosed;
                // clearing it after one use stops a later close from repeating the action.
                adCallback = new AdUtils.Action() {
                    @Override
                    public void action() {
                        if (action != null) action.action(false);
                        adCallback = null;
                    }
                };
            } else if (action != null) action.action(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeScreen, so it plays the same close animation as the close icon
        // instead of finishing straight away.
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPrevious: {
                // Moving back from the first page wraps to the last: with 4 pages, index 0 becomes
                // -1 and then 3.
                --currentIndex;

                if (currentIndex < 0)
                    currentIndex = pagerAdapter.getCount() - 1;
            }
            break;
            case R.id.tvNext: {
                // Moving forward from the last page wraps to the first: with 4 pages, index 3
                // becomes 4, which equals the count, so it resets to 0.
                ++currentIndex;

                if (currentIndex >= pagerAdapter.getCount())
                    currentIndex = 0;

            }
            break;
            default:
                // Other views return here so the pager is not moved.
                return;
        }
        pager.setCurrentItem(currentIndex, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext and activityRef are set first because every later step uses them.
        appContext = getApplicationContext();
        ViewHelper.setFullScreen(this);
        activityRef = new WeakReference<>(ActivityInstantPractice.this);
        // The layout must be set before initViews and setupListeners look up views in it.
        setContentView(R.layout.activity_instant_practice);
        initViews();
        setupListeners();
        loadInterstitialAd(true);
        // The play list is restored before startPracticeByCase, since the quiz loaders read
        // playListCategory; the callback runs in the same call.
        restorePlayList(new ActionCallback() {
            @Override
            public void action(boolean value) {
                startPracticeByCase();
            }
        });
        // speaker is only created after startPracticeByCase has returned, so code that runs
        // synchronously from that call must not use it yet.
        speaker = new TtsHelper(appContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Callbacks arriving after this point see a null appContext and activityRef.
        appContext = null;
        if (speaker != null) {
            speaker.shutDown();
        }

        activityRef = null;
        delayedTask = null;
        if (handler != null) {
            // Removing every queued callback drops a pending delayed question and the screenshot
            // exporter's five-second callback.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (quizView != null) {
            quizView.onDestroy();
            quizView = null;
        }

        if (pagerAdapter != null) {
            // Only the adapter's own fragment map is cleared; the fragments themselves stay with
            // the fragment manager.
            pagerAdapter.clearFragments();
            pagerAdapter = null;
        }

        if (loadTask != null) {
            // Cancelling with interrupt stops a running load from going on to publish progress or
            // its completion.
            loadTask.cancel(true);
            loadTask = null;
        }

        if (placeholderTask != null) {
            placeholderTask.cancel(true);
            placeholderTask = null;
        }

        pager = null;
        pageListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (quizView != null) {
            // The pause is passed to the quiz view only once it has been created, because
            // setupQuizView runs only in the quiz branches.
            quizView.onPause();
        }
    }


}
