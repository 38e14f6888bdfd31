package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.ActionCallback;
import app.callback.AdManager;
import app.model.Sentence;
import app.sentence.list.SentenceAdapter;
import app.ui.AdUtils;
import app.ui.ViewAnimator;
import app.ui.AddCustomSentenceWizard;
import app.ui.AppInfo;
import app.ui.AppPreferences;
import app.ui.AppSettings;
import app.ui.ConfettiHelper;
import app.ui.DebugLog;
import app.ui.DrawableUtils;
import app.ui.GroupProgress;
import app.ui.IpaHelper;
import app.ui.MiniQuizTextBuilder;
import app.ui.MiniQuizView;
import app.ui.PrefsStore;
import app.ui.ProgressTracker;
import app.ui.SentenceReader;
import app.ui.SentenceTagManager;
import app.ui.SentenceTranslator;
import app.ui.ScorePlayer;
import app.ui.StickyNoteColors;
import app.ui.StringUtils;
import app.ui.SwipeActionCallback;
import app.ui.TopTabView;
import app.ui.TopicPanel;
import app.ui.ViewHelper;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityMain;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

/**
 * This fragment shows a list of sentences with a mini quiz overlay. It tracks quiz closes for
 * interstitials and moves sentences between tabs by tag.
 */
public class SentenceListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View rootView;
    private AddCustomSentenceWizard customDataHelper;
    private WeakReference<Activity> activityRef;
    private MiniQuizView adLoader;
    private ScorePlayer pageTracker;
    public TopicPanel topicManager;
    private int noteIndex = 0;
    private boolean resumed;
    private Timer refreshTimer;
    private Handler handler;
    Context context;
    private int closeCount;
    private QuizCompletionRunnable autoMoveTask;
    private Sentence currentItem;
    public SentenceAdapter sentenceAdapter;

    private boolean isSearching = false;
    private TopTabView menuHelper;
    private ViewAnimator playController;

    /**
     * Fills and shows the mini quiz for the sentence at position. Both the refresh and next
     * actions call it again, and it rebinds every button each time.
     */
    private void showMiniQuiz(SentenceAdapter.SentenceViewHolder holder, int position, Sentence item, String mode) {
        int index = position;
        currentItem = item;
        noteIndex = index;

        getVisibleRecyclerView().j1(noteIndex);

        // These text views get the same contrast colour as the note or theme.
        int[] miniQuizViewIds =
                {
                        R.id.tv,
                        R.id.tv2,
                        R.id.tv3,
                        R.id.tv4,
                        R.id.edtMiniQuiz,
                        R.id.hint
                };


        for (int viewId : miniQuizViewIds) {
            TextView setTextColor;
            int color;
            // With an image background, the text colour is picked for contrast against slot 0 of
            // the note colour pair. Slot 1 is used for the panel background below.
            if (AppPreferences.isNoteImageBackground(context)) {
                color = StickyNoteColors.isColorDark(context.getResources().getColor(AppPreferences.getNoteColor(context, index)[0])) ? R.color.White : R.color.textColorDarkX2;
                setTextColor = (TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(viewId);
                setTextColor.setTextColor(getResources().getColor(color));
            } else {
                setTextColor = (TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(viewId);
                color = AppPreferences.isDark(getContext()) ? R.color.White : R.color.textColorLightDark;
                setTextColor.setTextColor(getResources().getColor(color));
            }
        }


        // The first draw passes no label view. The redraw after a correct answer passes the label
        // instead and uses different colours.
        ProgressTracker.setValueGenericProgressBar(
                context,
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_1d),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_2d),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_3d),
                null,
                ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget(context)),
                -1,
                -1,
                null,
                context.getResources().getColor(R.color.blueDarker),
                context.getResources().getColor(R.color.blueDarker),
                context.getResources().getColor(R.color.blueDarker),
                context.getResources().getColor(R.color.light_gray),
                0,
                true
        );

        ProgressTracker.setValueGenericProgressBar_Circle(
                context,
                true,
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar1),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar2),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar3),
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.tv),
                ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 1)),
                ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 2)),
                ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 3)),
                null,
                -1,
                -1,
                -1,
                -1,
                context.getResources().getColor(R.color.light_gray),
                true
        );

        ImageView ic =
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.icCheck);
        // The check icon appears only once the third practice target reaches 100 percent.
        // Otherwise the rocket icon is shown.
        ic.setImageResource(ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 3)) >= 100f ? R.drawable.img_checked_128 : R.drawable.ic_rocket_64_2);
        // The panel is made invisible first so the fade-in animation starts from a hidden state.
        rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.INVISIBLE);
        playController.animation(
                true,
                rootView.findViewById(R.id.layout_mini_quiz),
                R.anim.drop_style_abc_fade_in,
                0,
                0,
                null
        );
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3).setVisibility(View.GONE);
        ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.imvMiniQuizResult)).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play).setVisibility(View.INVISIBLE);

        // The same accent option is used both for the reading after a correct answer and for the
        // replay button.
        String accentOption = "";
        MiniQuizTextBuilder.PartialHiddenResult miniQuizText =
                MiniQuizTextBuilder.createPartialHiddenTextForMiniQuiz(context, item, sentenceAdapter, index);
        String correctText = miniQuizText.correctText;
        String partialHiddenText = miniQuizText.partialHiddenText;
        app.model.quiz.CustomResultModal customResultModal = miniQuizText.customResultModal;
        ArrayList<String> otherPossibleOptions = miniQuizText.confusedWords;
        String[] kindsPractice = miniQuizText.answerKinds;

        CharSequence translation_chars = null;
        // The translation line stays null, and so shows empty, when native translation is not
        // supported.
        if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
            translation_chars = StringUtils.makeSectionOfTextBoldAndHighlight(
                    context,
                    StringUtils.uppercaseFirstLetterAndIgnoreTheRest(SentenceTranslator.getSentenceTranslationAllCase(context, currentItem, null)),
                    "",
                    -1
            );
        }

        // The quiz background is only restyled for series 1 and 3. Other series keep the existing
        // background.
        if (AppInfo.quickCheckSeries(context, new int[]{1, 3})) {
            if (AppPreferences.isNoteImageBackground(context)) {
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background_color).setBackgroundColor(getResources().getColor(AppPreferences.getNoteColor(context, index)[1]));
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background)).setImageResource(
                        DrawableUtils.getLandscapeDrawable(position)
                );
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background_color).setBackgroundColor(getResources().getColor(AppPreferences.isDark(getContext()) ? R.color.dark : R.color.White));
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_background).setVisibility(View.GONE);
            }

        }


        // The quiz view is built once and reused through displayNewQuiz afterwards. The listeners
        // below are therefore the ones from the first call, including the `mode` captured then.
        // currentItem and noteIndex are fields, so those listeners always see the latest sentence.
        if (adLoader == null) {
            adLoader = new MiniQuizView(kindsPractice,
                    context,
                    currentItem, true,
                    otherPossibleOptions,
                    AppPreferences.getNoteColor(context, index),
                    rootView.findViewById(R.id.layout_mini_quiz),
                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_text_snippet),
                    correctText,
                    customResultModal,
                    (TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv),
                    new MiniQuizView.QuizActionListener() {
                        @Override
                        public void actionPlayButtonSound(boolean isCorrect) {
                            pageTracker.play(SentenceListFragment.this.getContext(), isCorrect ? 7 : 8, false);
                        }

                        @Override
                        public void actionRefresh() {
                            showMiniQuiz(null, noteIndex, currentItem, mode);
                        }
                    },
                    new ActionCallback() {
                        @Override
                        public void action(boolean result) {
                            // Everything below runs only on a correct answer. A wrong answer
                            // leaves the progress and the view untouched.
                            if (!result) return;

                            String phraseTran = "";
                            CharSequence phraseTran_chars = SpannableStringBuilder.valueOf("");
                            // The phrase line gets text only when the sentence has general
                            // sub-data. Otherwise tv4 is set to an empty string.
                            if (currentItem.subDataInGeneral != null) {
                                phraseTran = SentenceTranslator.getPhraseTranslation(context, currentItem.subDataInGeneral);
                                phraseTran_chars = StringUtils.makeSectionOfTextLarger(currentItem.getWordAndMeaningText() + (phraseTran.isEmpty() ? "" : "<br>" + phraseTran), phraseTran, 0.8f);
                            }
                            StringUtils.setHtmlText((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv4), phraseTran_chars.toString());
                            ViewHelper.hideOfShowText(((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv4)));


                            String phonics = IpaHelper.getIPA(context, currentItem);
                            ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3)).setText(phonics);
                            ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3)).setVisibility(phonics.isEmpty() ? View.GONE : View.VISIBLE);


                            rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play).setVisibility(View.VISIBLE);

                            // The start callback shows the meter and hides the speaker icon. The
                            // end callback reverses this, so the two must stay paired.
                            SentenceReader.readSentence(context, currentItem, accentOption, new ActionCallback() {
                                @Override
                                public void action(boolean speaking) {
                                    View itemView = rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play);

                                    ((VuMeterView) itemView.findViewById(R.id.mini_quiz_equalizer)).f(true);

                                    itemView.findViewById(R.id.mini_quiz_equalizer).setVisibility(View.VISIBLE);
                                    itemView.findViewById(R.id.mini_quiz_iconSound).setVisibility(View.INVISIBLE);
                                }

                            }, new ActionCallback() {
                                @Override
                                public void action(boolean speaking) {
                                    View itemView = rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play);

                                    ((VuMeterView) itemView.findViewById(R.id.mini_quiz_equalizer)).g(true);

                                    itemView.findViewById(R.id.mini_quiz_equalizer).setVisibility(View.INVISIBLE);
                                    itemView.findViewById(R.id.mini_quiz_iconSound).setVisibility(View.VISIBLE);
                                }
                            }, true, true,
                                    null,
                                    null,
                                    null
                            );


                            // The practice count must be read before updateSentenceTrackingCount
                            // further down. Otherwise the comparison with the target would be off
                            // by one.
                            int practiceCount = ProgressTracker.getTrackingCountOfSentence(context, currentItem, 2);
                            DebugLog.d("PINFO", String.format("-------START------\npracticeCount: %s", practiceCount));
                            DebugLog.d("PINFO", String.format("target: %s", ProgressTracker.getDefaultPracticeTarget_S3(context, 1)));
                            int practiceCountGroupSentenceTarget = ProgressTracker.getDefaultPracticeTarget_S3(context, 1);

                            String practiceInfo;
                            // Group progress only advances while this sentence is still below its
                            // first practice target. Answers past the target add to the sentence
                            // count but not to the group.
                            if (practiceCount < practiceCountGroupSentenceTarget) {
                                DebugLog.d("PINFO", String.format("Thực hiện update group progress"));
                                // Sentences are grouped ten per lesson, and the group key is
                                // one-based. For example, tempSentenceIDForUse 37 gives
                                // lessonIndex 3, which updates group 4.
                                int lessonIndex = currentItem.tempSentenceIDForUse / 10;
                                DebugLog.d("PINFO", String.format("before update: %s", GroupProgress.getProgressIndex(context, lessonIndex + 1, currentItem.topic, currentItem.tempTopic)));
                                GroupProgress.setProgress(context, lessonIndex + 1, currentItem.topic, currentItem.tempTopic, false, 1);
                                practiceInfo = String.format("after update: %s", (GroupProgress.getProgressIndex(context, lessonIndex + 1, currentItem.topic, currentItem.tempTopic)));
                            } else {
                                practiceInfo = "Không update group progress";
                            }
                            DebugLog.d("PINFO", practiceInfo);


                            // The daily total is added first, and the per-sentence count is bumped
                            // after it. The group check above relies on the count from before this
                            // bump.
                            ProgressTracker.addTotal(context, true, Calendar.getInstance(), 2, null);

                            ProgressTracker.updateSentenceTrackingCount(context, currentItem, 2);
                            DebugLog.d("PINFO", "Update sentence progress");
                            DebugLog.d("PINFO", String.format("practiceCount: %s", ProgressTracker.getTrackingCountOfSentence(context, currentItem, 2)));
                            if (mode.equals("redo")) {
                                DebugLog.d("PINFO", String.format("redoCount: %s" +
                                                "\n-----END-----",
                                        ProgressTracker.getReviewCount(context, currentItem)));
                                DebugLog.d("PINFO", "Update sentence redo count");
                                ProgressTracker.updateReviewCount(context, currentItem, -1);
                                DebugLog.d("PINFO", String.format("redoCount: %s" + "\n-----END-----",
                                        ProgressTracker.getReviewCount(context, currentItem)));
                            }
                            // The topic panel and the adapter are refreshed only after all
                            // counters are updated, so both show the new values.
                            topicManager.updateData();


                            // The label is hidden here and then handed to the redraw below.
                            rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.tv).setVisibility(View.GONE);
                            ProgressTracker.setValueGenericProgressBar(
                                    context,
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_1d),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_2d),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.progress_3d),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk).findViewById(R.id.tv),
                                    ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget(context)),
                                    -1,
                                    -1,
                                    null,
                                    context.getResources().getColor(R.color.blue),
                                    context.getResources().getColor(R.color.blue),
                                    context.getResources().getColor(R.color.blue),
                                    context.getResources().getColor(R.color.light_gray),
                                    context.getResources().getColor(R.color.light_gray),
                                    true
                            );

                            ProgressTracker.setValueGenericProgressBar_Circle(
                                    context,
                                    false,
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar1),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar2),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.circularProgressBar3),
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_progress_gk_circle).findViewById(R.id.tv),
                                    ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 1)),
                                    ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 2)),
                                    ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 3)),
                                    null,
                                    -1,
                                    -1,
                                    -1,
                                    -1,
                                    context.getResources().getColor(R.color.light_gray),
                                    true
                            );
                            ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.icCheck)).setImageResource(ProgressTracker.getPercentageOfSentence(context, currentItem, 2, ProgressTracker.getDefaultPracticeTarget_S3(context, 3)) >= 100f ? R.drawable.img_checked_128 : R.drawable.ic_rocket_64_2);
                            ConfettiHelper.play(rootView.findViewById(R.id.layout_mini_quiz));
                            rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.view_text_snippet).setVisibility(View.GONE);
                            ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.imvMiniQuizResult)).setImageResource(
                                    R.drawable.img_checked
                            );
                            playController.animation(
                                    true,
                                    rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.imvMiniQuizResult),
                                    R.anim.drop_style_catalyst_push_up_in,
                                    0,
                                    0,
                                    null
                            );
                            // result is always true here because of the early return above, so the
                            // result sound always plays as correct.
                            if (result) pageTracker.playResult(context, true);
                            sentenceAdapter.notifyDataSetChanged();
                            // Auto-advance is on unless the setting is turned off. The task runs
                            // 2000 ms later with weak references, so it does not keep the activity
                            // or fragment alive.
                            if (AppSettings.getAppSetting(context, "pref key auto move note", true)) {
                                autoMoveTask = new QuizCompletionRunnable(currentItem, noteIndex, getContext(), rootView, getArguments().getInt("intent extra number in tab"), sentenceAdapter, new WeakReference<>(getActivity()), new WeakReference<>(SentenceListFragment.this));
                                handler.postDelayed(autoMoveTask, 2000);
                            }

                        }

                    });
        } else {
            adLoader.displayNewQuiz(currentItem, kindsPractice, true, otherPossibleOptions,
                    AppPreferences.getNoteColor(context, index),
                    customResultModal);
        }

        ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv4)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv)).setText(partialHiddenText);
        ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv2)).setText(translation_chars);
        ((TextView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3)).setText("");
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.tv3).setVisibility(View.GONE);
        // The replay button is re-bound on each call and reads the current sentence with the same
        // start and end view toggling.
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.mini_quiz_icon_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View itemView = rootView.findViewById(R.id.layout_mini_quiz);

                SentenceReader.readSentence(context, currentItem, accentOption, new ActionCallback() {
                    @Override
                    public void action(boolean speaking) {
                        ((VuMeterView) itemView.findViewById(R.id.mini_quiz_equalizer)).f(true);

                        itemView.findViewById(R.id.mini_quiz_equalizer).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.mini_quiz_iconSound).setVisibility(View.INVISIBLE);
                    }

                }, new ActionCallback() {
                    @Override
                    public void action(boolean speaking) {
                        ((VuMeterView) itemView.findViewById(R.id.mini_quiz_equalizer)).g(true);

                        itemView.findViewById(R.id.mini_quiz_equalizer).setVisibility(View.INVISIBLE);
                        itemView.findViewById(R.id.mini_quiz_iconSound).setVisibility(View.VISIBLE);
                    }
                }, true, true,
                        null,
                        null,
                        null
                );


            }
        });
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnCloseMiniQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);
                // Clears the stored flag, so the mini quiz counts as closed across restarts.
                PrefsStore.setBoolean(getContext(), "s3 mini quiz", false);
                closeCount += 1;
                // Show an interstitial once enough quizzes have been closed
                if (context != null && closeCount >= AdUtils.getAdsStepConfigFromBilling(context, "inters_process_s4", 10)) {
                    ((AdManager) activityRef.get()).showAdThenAction(
                            true,
                            "inters_process_s4",
                            rootView.findViewById(R.id.viewWaitInResult),
                            new ActionCallback() {
                                @Override
                                public void action(boolean result) {
                                    closeCount = 0;
                                }
                            }
                    );
                }

            }
        });
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnNextMiniQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps to the first sentence after the last one. For example, with 5 displayed
                // sentences, position 4 goes to 0 and position 2 goes to 3. It uses the position
                // captured when this listener was bound, which is re-bound on every call.
                int nextIndex = position < sentenceAdapter.displayedSentences.size() - 1 ? (position + 1) : 0;
                Sentence item = sentenceAdapter.displayedSentences.get(nextIndex);

                showMiniQuiz(null, nextIndex, item, mode);

            }
        });

        // Falls back to tab 1 when the fragment has no arguments. The move-button handlers below
        // read the arguments without this fallback.
        int situation = SwipeActionCallback.getSituation(getArguments() != null ? getArguments().getInt("intent extra number in tab") : 1);

        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setVisibility(View.GONE);

        // Show the move buttons that fit the situation of the current tab
        switch (situation) {
            case 1:
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setVisibility(View.VISIBLE);
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeftArrow)).setImageResource(R.drawable.ic_right_arrow_blue);

                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeftIcon)).setImageResource(R.drawable.ic_tag_blue);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setBackground(getResources().getDrawable(R.drawable.background_button_practice9));
                break;
            case 2:
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setVisibility(View.VISIBLE);

                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRightArrow)).setImageResource(R.drawable.ic_right_arrow_blue);
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRightIcon)).setImageResource(R.drawable.ic_tag_blue);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setBackground(getResources().getDrawable(R.drawable.background_button_practice9));
                break;
            case 3:
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setVisibility(View.VISIBLE);

                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRightArrow)).setImageResource(R.drawable.ic_right_arrow_red);
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRightIcon)).setImageResource(R.drawable.ic_tag_red);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setBackground(getResources().getDrawable(R.drawable.background_button_practice10));
                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeftArrow)).setImageResource(R.drawable.ic_right_arrow_yellow);

                ((ImageView) rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeftIcon)).setImageResource(R.drawable.ic_tag_yellow);
                rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setBackground(getResources().getDrawable(R.drawable.background_button_practice11));
                break;
        }
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tabs 1 and 3 tag the sentence "Easy". In tab 2 this button clears the tag by
                // passing null. For any other tab value no tag is set, but the item is still
                // removed.
                String tagName = "Easy";
                switch (getArguments().getInt("intent extra number in tab")) {
                    case 1:
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                    case 2:
                        tagName = null;
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                    case 3:
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                }


                // Removal happens after tagging, and the empty view and progress circles are
                // refreshed from the adapter's updated lists.
                sentenceAdapter.removeItem(position, 4);
                updateEmptyView(sentenceAdapter.displayedSentences);
                // requireActivity throws when the fragment is detached, and the cast requires the
                // host to be ActivityMain.
                ActivityMain activity = (ActivityMain) requireActivity();
                activity.updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);

                rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);

            }
        });
        rootView.findViewById(R.id.layout_mini_quiz).findViewById(R.id.btnMoveRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs 1 and 3 tag the sentence "Easy", and tab 2 tags it "Medium". The item is
                // removed whatever the tab.
                String tagName = "Easy";
                switch (getArguments().getInt("intent extra number in tab")) {
                    case 1:
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                    case 2:
                        tagName = "Medium";
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                    case 3:
                        SentenceTagManager.actionSetTag(context, sentenceAdapter.getItem(position), tagName);
                        break;
                }

                sentenceAdapter.removeItem(position, 8);
                updateEmptyView(sentenceAdapter.displayedSentences);
                ActivityMain activity = (ActivityMain) requireActivity();
                activity.updateProgressCircles(sentenceAdapter.allSentences, sentenceAdapter.reviewSentences);
                rootView.findViewById(R.id.layout_mini_quiz).setVisibility(View.GONE);
            }
        });
    }


}
