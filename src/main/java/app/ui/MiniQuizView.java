/*
 * Runs a short quiz on one sentence, where the user answers by tapping word buttons (SNIPPET) or
 * by typing into an edit field (TYPING). The constructor and displayNewQuiz both store the quiz
 * data, then call iniListenerAll to wire the views and pick answerKind, then call
 * updateAnswerLayout to show the matching controls. Tap checks use matchedTapCount against
 * customResultModal.wordBlanks. Typing goes through a single reused TextWatcher to the fill-word
 * or build-sentence handler, chosen by app language. Results go out through
 * onFinishListener.action(true/false), and hint visibility, the answer kind and harder mode
 * persist in preferences.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.quiz.QuizUtils;
import app.callback.ActionCallback;
import app.model.Sentence;
import app.model.quiz.CustomResultModal;

import com.github.abdularis.civ.CircleImageView;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;

public class MiniQuizView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "TYPING";
    /**
     * Answer-kind value for the tap-button mode; matched against entries of answerKinds and
     * written as the saved answer kind.
     */
    public static final String SNIPPET = "select texts";
    public static final String TYPING = "typing";
    static final String PREF_KEY_SHOW_CONFUSED_WORD = "pref key show confused words";
    /**
     * The active mode, SNIPPET or TYPING, set in iniListenerAll and flipped by the switch icon
     * through updateAnswerLayout(false).
     */
    String answerKind;
    /**
     * Held weakly so this object does not keep the sentence label alive; destroy sets the
     * reference itself to null, which the tap listener checks before acting.
     */
    private WeakReference<TextView> tvTarget;
    private ActionCallback onFinishListener;
    private Context context;
    private CustomResultModal customResultModal;
    private QuizActionListener client;
    private String[] answerKinds;
    /**
     * Set true around programmatic clears of the edit field so the TextWatcher returns at once
     * instead of treating the clear as user input.
     */
    private boolean doNotCallWatcher;
    private static final String PREF_KEY_SHOW_HINT = "pref key show hint";
    private static final String PREF_KEY_SAVED_ANSWER_KIND = "pref key saved answer kind";
    private View view;
    private String sentenceContent;
    private TextWatcher textWatcher;
    private Sentence sentence;
    private ViewAnimator animObj;
    private Handler handler;
    /**
     * Only read in updateAnswerLayout to find and fill the sentence picture.
     */
    private final View layout;
    private boolean enableConfused;
    /**
     * When non-null, updateBtn builds button backgrounds from these color resource ids and reads
     * indices 0, 1 and 3, so the array needs at least four entries.
     */
    private int[] specificColors = null;
    /**
     * Distractor words added to the tap texts only while harder mode is on.
     */
    private ArrayList<String> confusedWords = new ArrayList<>();
    /**
     * Fill-word flow only: the normalized sentence with underscore blanks; each accepted word
     * replaces its blank here, and it is set to "" when the last blank is filled.
     */
    private String _partialHiddenText;
    private int correctCount;
    /**
     * True after the fill-word handler accepts a word; the next handler call only clears it and
     * returns.
     */
    private boolean status;

    /**
     * answerKind must be set by iniListenerAll before updateAnswerLayout runs, because the layout
     * switches on it.
     */
    public MiniQuizView(String[] answerKinds, Context context, Sentence sentence, boolean enableConfused, ArrayList<String> confusedWords, int[] specificColors, View associatedLayout, View desView, String sentencePrototype, CustomResultModal customResultModal, TextView tvTarget, QuizActionListener client, ActionCallback onFinishListener) {
        this.context = context;
        this.answerKinds = answerKinds;
        textWatcher = null;
        layout = associatedLayout;
        view = desView;
        view.setVisibility(View.VISIBLE);
        this.sentence = sentence;
        this.sentenceContent = sentencePrototype;
        this.tvTarget = new WeakReference<>(tvTarget);
        this.onFinishListener = onFinishListener;
        this.customResultModal = customResultModal;
        this.client = client;
        animObj = new ViewAnimator(context);
        // A Handler built without a Looper binds to the calling thread's looper, so construction
        // must happen on a thread that has one.
        handler = new Handler();
        this.specificColors = specificColors;
        this.confusedWords = confusedWords;
        this.enableConfused = enableConfused;
        updateTextSize(context);
        iniListenerAll();
        updateAnswerLayout(true);
    }

    private void actionClickButtonCheck_BuildSentence() {
        String text_input = ((EditText) view.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz)).getText().toString();
        // The raw input is written to the label first and read back trimmed, so the overall check
        // compares the typed text rather than the marked-up display.
        tvTarget.get().setText(text_input);
        String tvContent = tvTarget.get().getText().toString().trim();
        // Each pair of spaces becomes one before splitting, so a double space does not yield an
        // empty word.
        String correctText = sentenceContent.replace("  ", " ").trim();
        String[] sentence = text_input.split(QuizUtils.getWordSeparator(context));
        String[] correctSentence = correctText.split(QuizUtils.getWordSeparator(context));
        SpannableString spannableString = new SpannableString("");

        for(int i = 0; i < correctSentence.length; i++){
            String correctWord = correctSentence[i];

            SpannableString temp;
            if(i < sentence.length){
                String enteredWord = sentence[i];

                // Both words are normalized the same way before comparing; letter case is kept
                // here and ignored by equalsIgnoreCase.
                correctWord = StringUtils.safelyTrim(StringUtils.editTextALittleBitToCompare_keepLetterCase(correctWord));
                enteredWord = StringUtils.safelyTrim(StringUtils.editTextALittleBitToCompare_keepLetterCase(enteredWord));

                if(correctWord.equalsIgnoreCase(enteredWord)){
                    temp = TextEffectFactory.createSpannableMultiEffect_returnSpannableString(
                            context, correctWord, correctWord,
                            new Object[]{
                                    TextEffectFactory.getEffect("change text bold case", -1, -1.0F),
                                    TextEffectFactory.getEffect("change text color",
                                            context.getResources().getColor(R.color.blueDarker), -1.0F)}
                    );
                }else{
                    // Only the entered word gets the bold red effect; the correct word in
                    // parentheses stays plain.
                    String txt = String.format("%s (%s)", enteredWord, correctWord);

                    temp = TextEffectFactory.createSpannableMultiEffect_returnSpannableString(
                            context, txt, enteredWord,
                            new Object[]{
                                    TextEffectFactory.getEffect("change text bold case", -1, -1.0F),
                                    TextEffectFactory.getEffect("change text color",
                                            context.getResources().getColor(R.color.incorrect1), -1.0F)}
                    );
                }
            }
            else{
                correctWord = StringUtils.safelyTrim(StringUtils.editTextALittleBitToCompare_keepLetterCase(correctWord));

                temp = TextEffectFactory.createSpannableMultiEffect_returnSpannableString(
                        context, correctWord, correctWord,
                        new Object[]{
                                TextEffectFactory.getEffect("change text bold case", -1, -1.0F),
                                TextEffectFactory.getEffect("change text color",
                                        context.getResources().getColor(R.color.blueDarker), -1.0F)}
                );
            }

           // Every word is prefixed with the separator, so the built text starts with one
           // separator.
           spannableString = TextEffectFactory.mergeSpansSpan(new SpannableString[]{
                   spannableString,
                   new SpannableString(QuizUtils.getWordSeparator(context)),
                   temp
            });
        }
        tvTarget.get().setText(spannableString);


        // The whole answer is judged by AnswerChecker on the trimmed raw input, independent of the
        // per-word colors, and both outcomes are reported.
        if (AnswerChecker.actionCompareStringToCheckAnswer(correctText, tvContent)) {
            onFinishListener.action(true);
        } else {
            onFinishListener.action(false);
        }
    }

    private void actionClickButtonCheck_FillWord() {
        String text_input = ((EditText) view.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz)).getText().toString();
        String tvContent = tvTarget.get().getText().toString().trim();
    }

    /**
     * A tap is correct only if its text equals the blank at position matchedTapCount, ignoring
     * case. Blanks must be filled in order. Once every blank is filled, no tap is correct.
     */
    private boolean check(String text) {
        // The bound is tested first so get() is never called once matchedTapCount reaches the
        // number of blanks.
        if (matchedTapCount < customResultModal.wordBlanks.size() && customResultModal.wordBlanks.get(matchedTapCount).equalsIgnoreCase(text)) {
            return true;
        }
        return false;
    }

    /**
     * Sets up the snippet and/or typing answer views for the current answer kinds.
     */
    private void iniListenerAll() {
        DebugLog.d(TAG, "iniListenerAll");

        // Order matters here: when both kinds are listed, TYPING overwrites SNIPPET below, and
        // then the saved preference replaces both.
        if(ArrayUtils.arrayAsList(answerKinds).contains(SNIPPET)){
            answerKind = SNIPPET;
            iniListenerSnippet(context, view);
        }else{
            view.findViewById(R.id.view_texts).setVisibility(View.INVISIBLE);
        }

        ((CheckBox) view.findViewById(R.id.checkBoxHarder)).setChecked(AppPreferences.makeItHarderMiniQuizEnabled(context));
        ((CheckBox) view.findViewById(R.id.checkBoxHarder)).setOnCheckedChangeListener(this);

        // Each tap flips the stored show-hint flag (default true) and redraws the hint text right
        // away.
        view.findViewById(R.id.hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsStore.setBoolean(context, PREF_KEY_SHOW_HINT, !PrefsStore.getBoolean(context, PREF_KEY_SHOW_HINT, true));
                updateHintView(context, view);
            }
        });

        if(ArrayUtils.arrayAsList(answerKinds).contains(TYPING)){
            answerKind = TYPING;
            iniListenerTyping(context, view);
        }else{
            view.findViewById(R.id.view_edt_mini_quiz).setVisibility(View.INVISIBLE);
        }

        // With both modes available, the last saved kind (default SNIPPET) is restored and the
        // switch icon is shown; otherwise the single mode is fixed and the icon is removed.
        if(ArrayUtils.arrayAsList(answerKinds).contains(SNIPPET) && ArrayUtils.arrayAsList(answerKinds).contains(TYPING)){
            answerKind = getSavedAnswerKind(context);

            view.findViewById(R.id.iconSwitch).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iconSwitch).setOnClickListener(this);
        }else{
            view.findViewById(R.id.iconSwitch).setVisibility(View.GONE);
        }
    }

    /**
     * Restarts tap progress by zeroing both counters, and returns all twelve buttons to normal
     * style, clickable and fully opaque; button texts and visibility are left as they are.
     */
    private void resetButtons() {
        matchedTapCount = 0;
        correctSelected = 0;
        int[] rowButtonId = new int[]{R.id.row1_tv1, R.id.row1_tv2, R.id.row1_tv3, R.id.row1_tv4,
                R.id.row2_tv1, R.id.row2_tv2, R.id.row2_tv3, R.id.row2_tv4,
                R.id.row3_tv1, R.id.row3_tv2, R.id.row3_tv3, R.id.row3_tv4};
        ArrayList<Integer> listBtn = new ArrayList<>();
        for (int j : rowButtonId) {
            listBtn.add(j);
            updateBtn(context, 0, view.findViewById((Integer) j));
            view.findViewById(j).setClickable(true);
            view.findViewById(j).setAlpha(1);
        }
    }

    private void resetEditText() {
        String text = "";

        switch (AppInfo.getLanguage()) {

            case "english phrasal verbs":
                DebugLog.d(TAG, "iniListenerTyping clear text");
                break;

            default:
                text = HiddenTextUtils.getPartlyHiddenSentence_DungTrongMiniQuiz(context, sentence.sentenceContent, null, AppPreferences.makeItHarderMiniQuizEnabled(context)).text;
                text = text.replaceAll("_", "");
                text = StringUtils.safelyTrim((text));
                break;
        }

        EditText editText = ((EditText) view.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz));
        editText.setText(text);


        // Clears fill-word progress so a restarted attempt does not skip its first input or keep
        // an old count.
        status = false;
        correctCount = 0;
    }

    private String getSavedAnswerKind(Context context) {
        // SNIPPET is returned when nothing has been saved yet.
        return PrefsStore.getString(context, PREF_KEY_SAVED_ANSWER_KIND, SNIPPET);
    }

    private void setSavedAnswerKind(Context context, String s) {
        PrefsStore.setString(context, PREF_KEY_SAVED_ANSWER_KIND, s);
    }

    /**
     * Resets both answer inputs, then, on a switch tap only, flips answerKind and restores the
     * blanked sentence in the label. It shows the controls for the current kind and loads the
     * sentence picture. The icon always shows the other mode: TYPING shows the select icon and
     * SNIPPET keeps the typing icon.
     */
    private void updateAnswerLayout(boolean isShowWhenOpen) {
        resetButtons();
        updateTextSize(context);
        resetEditText();

        // Default icon, kept when answerKind is SNIPPET.
        int idOfRes = R.drawable.ic_typing_128;

        if (!isShowWhenOpen) {
            String _1;
            int _1_res;
            // Flips the mode, so a switch tap in SNIPPET goes to TYPING and any other value goes
            // to SNIPPET.
            switch (answerKind) {
                case SNIPPET:
                    _1 = TYPING;
                    _1_res = R.drawable.ic_select_128;
                    break;
                default:
                    _1 = SNIPPET;
                    _1_res = R.drawable.ic_typing_128;
                    break;
            }
            answerKind = _1;
            ((ImageView) view.findViewById(R.id.iconSwitch)).setImageResource(_1_res);

            String s = HiddenTextUtils.getPartialHiddenTextShowInMiniQuiz(context, sentence);
            // The label goes back to the blanked sentence because taps and typed input were just
            // reset above.
            tvTarget.get().setText(s);

            view.findViewById(R.id.hint).setVisibility(answerKind.equals(TYPING) ? View.VISIBLE : View.INVISIBLE);
            view.findViewById(R.id.hintForSnippet).setVisibility(enableConfused && !answerKind.equals(TYPING) ? View.VISIBLE : View.INVISIBLE);
        }


        // answerKind must be non-null here, since a switch on a null String throws
        // NullPointerException.
        switch (answerKind) {
            case TYPING:
                view.findViewById(R.id.view_edt_mini_quiz).setVisibility(View.VISIBLE);
                view.findViewById(R.id.btnCheck).setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_texts).setVisibility(View.INVISIBLE);

                idOfRes = R.drawable.ic_select_128;

                ((EditText) view.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz)).requestFocus();
                EditText editText = ((EditText) view.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz));
                // The caret is placed after the prefilled prefix so typing continues from the end.
                int pos = editText.length();
                Selection.setSelection(editText.getText(), pos);
                break;
            case SNIPPET:
                view.findViewById(R.id.view_texts).setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_edt_mini_quiz).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.btnCheck).setVisibility(View.GONE);
                break;
            default:
                idOfRes = R.drawable.ic_select_128;
                break;
        }
        ((ImageView) view.findViewById(R.id.iconSwitch)).setImageResource(idOfRes);


        // The text hint appears only in typing mode, and the snippet hint only in tap mode when
        // confused words are enabled.
        view.findViewById(R.id.hint).setVisibility(answerKind.equals(TYPING) ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.hintForSnippet).setVisibility(enableConfused && !answerKind.equals(TYPING) ? View.VISIBLE : View.INVISIBLE);


        boolean isRemoveMediaWhenClosing = true;
        String url = sentence.img;

        // The picture is shown only when the layout has the image view, the sentence has an image
        // path and a drawable could be built; otherwise it is hidden with GONE.
        if (layout.findViewById(R.id.imvMiniQuiz_imv) != null) {
            if (url != null) {
                Drawable media = DrawableUtils.createMediaFromAssetPack(context, url, isRemoveMediaWhenClosing);
                if (media != null) {
                    ((CircleImageView) layout.findViewById(R.id.imvMiniQuiz_imv)).setImageDrawable(media);
                    ((CircleImageView) layout.findViewById(R.id.imvMiniQuiz_imv)).setVisibility(View.VISIBLE);
                } else {
                    ((CircleImageView) layout.findViewById(R.id.imvMiniQuiz_imv)).setVisibility(View.GONE);
                }
            } else {
                ((CircleImageView) layout.findViewById(R.id.imvMiniQuiz_imv)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Index of the next blank a tap must match; check compares against wordBlanks at this index,
     * so blanks are filled strictly in order.
     */
    private int matchedTapCount = 0;
    /**
     * Count of correct taps; it can never exceed the number of blanks because check rejects all
     * taps once every blank is filled.
     */
    private int correctSelected;

    /**
     * Places tap texts on the twelve buttons at random positions. The texts are the blanks, then
     * the confused words when harder mode is on. Buttons with no text are hidden with GONE, and
     * any texts past the twelfth are not placed. Each button's listener checks the tap against the
     * next blank and updates the label, the button style and the finish state.
     */
    private void iniListenerSnippet(final Context context, View rootView) {

        correctSelected = 0;

        final int[] rowButtonId = new int[]{R.id.row1_tv1, R.id.row1_tv2, R.id.row1_tv3, R.id.row1_tv4,
                R.id.row2_tv1, R.id.row2_tv2, R.id.row2_tv3, R.id.row2_tv4,
                R.id.row3_tv1, R.id.row3_tv2, R.id.row3_tv3, R.id.row3_tv4};

        ArrayList<Integer> listIdRowBtn = new ArrayList<>();
        for (int j : rowButtonId) {
            listIdRowBtn.add(j);
            updateBtn(context, 0, rootView.findViewById((Integer) j));
            rootView.findViewById(j).setClickable(true);
            rootView.findViewById(j).setAlpha(1);
        }
        // The button ids are shuffled rather than the texts, so tapTexts keeps its blank order
        // while the screen order is random.
        Collections.shuffle(listIdRowBtn);

        // A copy, so adding confused words does not change customResultModal.wordBlanks.
        ArrayList<String> tapTexts = new ArrayList<>(customResultModal.wordBlanks);
        if(AppPreferences.makeItHarderMiniQuizEnabled(context)){
            tapTexts.addAll(confusedWords);
        }


        for (int i = 0; i < listIdRowBtn.size(); i++) {
            if (tapTexts.size() > i) {
                TextView btnTap = ((TextView) rootView.findViewById((Integer) listIdRowBtn.get(i)));
                btnTap.setVisibility(View.VISIBLE);
                btnTap.setText(tapTexts.get(i));

                // Horizontal padding follows the trimmed length: up to 2 chars gets 10dp, up to 10
                // chars gets 5dp, longer texts get 1dp; "cat" (3) gets 5dp.
                int _paddingSize = tapTexts.get(i).trim().length() <= 2 ? 10 : tapTexts.get(i).trim().length() <= 10 ? 5 : 1;
                btnTap.setPadding(Dimens.dpToPx(context, _paddingSize), Dimens.dpToPx(context, 10), Dimens.dpToPx(context, _paddingSize), Dimens.dpToPx(context, 10));

                // Text size uses other cut points: under 6 chars is 14sp, under 10 is 12sp, else
                // 10sp; "because" (7) gets 12sp.
                float _textSize = tapTexts.get(i).trim().length() < 6 ? 14 : tapTexts.get(i).trim().length() < 10 ? 12 : 10;
                btnTap.setTextSize(TypedValue.COMPLEX_UNIT_SP, _textSize);

                rootView.findViewById((Integer) listIdRowBtn.get(i)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // After destroy the reference is null, so taps on a destroyed quiz do
                        // nothing.
                        if (MiniQuizView.this.tvTarget != null) {
                            String text = ((TextView) v).getText().toString();
                            if (check(text)) {
                                correctSelected++;

                                if (ButtonSoundSetting.allowFlashcardSounds(context)) {
                                    client.actionPlayButtonSound(true);
                                }

                                String s = ((TextView) MiniQuizView.this.tvTarget.get()).getText().toString().trim();

                                // Builds the blank for the normalized word and swaps its first
                                // occurrence in the label for the tapped text; because taps follow
                                // blank order, the first matching blank is the one being filled.
                                String placeHolder = StringUtils.createABlankByAWord(StringUtils.editTextALittleBitToCompare(text));
                                ((TextView) MiniQuizView.this.tvTarget.get()).setText(((TextView) MiniQuizView.this.tvTarget.get()).getText().toString().replaceFirst(placeHolder, text));

                                // Advanced only after the label is updated, so the next tap is
                                // checked against the following blank.
                                matchedTapCount++;
                                // A matched button turns green, stops taking taps and dims to 0.7
                                // alpha so it cannot be used twice.
                                updateBtn(context, 1, v);
                                v.setClickable(false);
                                v.setAlpha(0.7f);

                                String txt = ((TextView) MiniQuizView.this.tvTarget.get()).getText().toString().trim();
                                // Ends on a full text match or when every tap text was matched.
                                // With confused words added, tapTexts is longer than the blanks,
                                // so only the text comparison can end the quiz.
                                if (AnswerChecker.actionCompareStringToCheckAnswer(sentenceContent.replace("  ", " ").trim(), txt) ||
                                        correctSelected == tapTexts.size()) {
                                    MiniQuizView.this.onFinishListener.action(true);
                                }
                            } else {
                                if (ButtonSoundSetting.allowFlashcardSounds(context)) {
                                    client.actionPlayButtonSound(false);
                                }
                                // A wrong tap vibrates, is styled red and then normal again, stays
                                // clickable, and reports false at once.
                                animObj.animateView_vibrate4(v);
                                updateBtn(context, -1, v);
                                updateBtn(context, 0, v);
                                MiniQuizView.this.onFinishListener.action(false);
                            }
                        }
                    }
                });
            } else {
                rootView.findViewById((Integer) listIdRowBtn.get(i)).setVisibility(View.GONE);
            }
        }

    }

    /**
     * For the phrasal-verb language it stores the normalized blanked sentence for the fill-word
     * handler and leaves the field empty; otherwise it prefills the visible prefix. It then wires
     * the check button and attaches the shared TextWatcher, which sends each change to the handler
     * for the current language.
     */
    private void iniListenerTyping(Context context, View rootView) {
        DebugLog.d(TAG, "iniListenerTyping()");

        String text = "";

        switch (AppInfo.getLanguage()) {

            case "english phrasal verbs":
                _partialHiddenText = sentence.sentenceTextThatHiddenLearningWordToUseInQuiz;
                _partialHiddenText = StringUtils.editTextALittleBitToCompare(_partialHiddenText);

                DebugLog.d(TAG, "iniListenerTyping _partialHiddenText: " + _partialHiddenText);

                DebugLog.d(TAG, "iniListenerTyping clear text");
                break;

            default:
                text = HiddenTextUtils.getPartlyHiddenSentence_DungTrongMiniQuiz(context, sentence.sentenceContent, null, AppPreferences.makeItHarderMiniQuizEnabled(context)).text;
                text = text.replaceAll("_", "");
                text = StringUtils.safelyTrim((text));
                break;
        }

        EditText editText = ((EditText) rootView.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz));
        editText.setText(text);



        updateHintView(context, rootView);
        rootView.findViewById(R.id.btnCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (AppInfo.getLanguage()) {

                    case "english phrasal verbs":
                        actionClickButtonCheck_FillWord();
                        break;

                    default:
                        actionClickButtonCheck_BuildSentence();
                        break;
                }
            }
        });

        DebugLog.d(TAG, "iniListenerTyping :" + sentence.sentenceTextThatHiddenLearningWordToUseInQuiz);
        DebugLog.d(TAG, "iniListenerTyping _partialHiddenText 1 :" + _partialHiddenText);

        ((EditText) rootView.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz)).removeTextChangedListener(textWatcher);

        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Skips changes made by the handler itself while it clears the field.
                    if(doNotCallWatcher){ return; }

                    String enteredText = String.valueOf(s);

                    switch (AppInfo.getLanguage()) {

                        case "english phrasal verbs":
                            handleOnTextChange_FillWord(enteredText);
                            break;

                        default:
                            handleOnTextChange_BuildSentence(enteredText);
                            break;
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
        }
        ((EditText) rootView.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz)).addTextChangedListener(textWatcher);
    }

    /**
     * Inserts the typed text into the first blank whose underscore count equals the text length,
     * then accepts it only if it is one of the words still hidden. An accepted word is committed,
     * the field is cleared and the quiz ends once no hidden words remain. Example: with "he __ up
     * ___", typing "go" fills the two-underscore blank, giving "he go up ___", since the
     * lookarounds stop "__" from matching inside "___".
     */
    private void handleOnTextChange_FillWord(String enteredText) {

        // Status stays true through the suppressed clear after an accepted word, so the next text
        // change only resets the flag and returns without checking.
        if(status){
            status = false;
            return;
        }

        // Normalized the same way as the hidden text so getWordsHidden compares like with like.
        String correctText = sentenceContent.replace("  ", " ").trim();
        correctText = StringUtils.editTextALittleBitToCompare(correctText);

        DebugLog.d("", "");


        // A copy is edited so a wrong attempt leaves _partialHiddenText unchanged; it is committed
        // only when the word is accepted.
        String _partialHiddenText_new = _partialHiddenText;
        StringBuilder sb = new StringBuilder();
        // The placeholder is one underscore per typed character. For example, "up" fills the first
        // blank of exactly "__".
        for (int i = 0; i < enteredText.length(); i++) {
            sb.append("_");
        }
        // enteredText is quoted, so a "$" or "\" in the input is inserted as typed.
        _partialHiddenText_new = _partialHiddenText_new.replaceFirst("(?<!_)" + sb.toString() + "(?!_)", Matcher.quoteReplacement(enteredText));


        DebugLog.d(TAG, "onTextChanged() _partialHiddenText :" + _partialHiddenText);
        DebugLog.d(TAG, "onTextChanged() correctText :" + correctText);

        // Hidden words are taken from the committed text, so the input must equal one of the words
        // still blank, as a comma-separated list.
        String needed = SpannableBuilder.getWordsHidden(correctText, _partialHiddenText);
        status = StringUtils.checkStringsListContainAString(ArrayUtils.arrayAsList(needed.split(",")), enteredText);

        DebugLog.d(TAG, String.format("\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s\n%s",
                "onTextChanged() ",
                "sentence: " + sentence.sentenceContent,
                "enteredText: " + enteredText,
                "correctText: " + correctText,
                "_partialHiddenText: " + _partialHiddenText,
                "resultText: " + _partialHiddenText_new,
                "hiddenWords: " + needed,
                "Status: " + status,
                "Needed: " + (ArrayUtils.removeEmptyCharButKeepTheBlank(needed.split(",")).length),
                "Correct count: " + correctCount));
        if (tvTarget.get() != null) {
            if (status) {
                // An accepted word shows the styled sentence with the learning word highlighted;
                // otherwise the attempt shows as plain text inside the sentence.
                SpannableString htm = SpannableBuilder.createSpannable3(context, sentence, _partialHiddenText_new, sentence.subDataInGeneral.word.split(" "), 1, context.getResources().getColor(R.color.blueDarker));
                tvTarget.get().setText(htm);
            } else {
                tvTarget.get().setText(_partialHiddenText_new);
            }
        }

        if (status) {
            correctCount++;

            _partialHiddenText = _partialHiddenText_new;

            needed = SpannableBuilder.getWordsHidden(correctText, _partialHiddenText_new);
            // Counts the remaining hidden entries after the commit; zero means every blank is
            // filled.
            int n = ArrayUtils.removeEmptyCharButKeepTheBlank(needed.split(",")).length;

            DebugLog.d(TAG, String.format("\n%s\n%s\n%s",
                    "Status: " + status,
                    "Correct count: " + correctCount,
                    "Needed: " + n));

            // The clear is wrapped so the watcher ignores it, otherwise the empty text would be
            // checked as a new attempt.
            doNotCallWatcher = true;
            ((EditText) view.findViewById(R.id.view_edt_mini_quiz).findViewById(R.id.edtMiniQuiz)).setText("");
            doNotCallWatcher = false;


            needed = SpannableBuilder.getWordsHidden(correctText, StringUtils.editTextALittleBitToCompare(sentence.sentenceTextThatHiddenLearningWordToUseInQuiz));

            // Finishing reports success and resets all fill-word state for the next sentence.
            if (n == 0) {
                onFinishListener.action(true);
                status = false;
                correctCount = 0;
                _partialHiddenText = "";

                DebugLog.d(TAG, String.format("%s\n%s\n%s",
                        "needed = 0 Finish!",
                        "Status: " + status,
                        "Correct count: " + correctCount));
            }
        }
    }

    private void handleOnTextChange_BuildSentence(String enteredText) {
        String hiddenText = HiddenTextUtils.getPartlyHiddenSentence_DungTrongMiniQuiz(context, sentence.sentenceContent, null, AppPreferences.makeItHarderMiniQuizEnabled(context)).text;

        hiddenText = StringUtils.editTextALittleBitToCompare(hiddenText);

        // countText is the visible prefix; needed is the hidden remainder. The prefix is removed
        // as literal text.
        String countText = hiddenText.replaceAll("_", "");
        countText = StringUtils.safelyTrim(countText);

        String needed = hiddenText.replace(countText, "");

        enteredText = enteredText.trim();
        String correctText = sentenceContent.replace("  ", " ").trim();

        enteredText = StringUtils.editTextALittleBitToCompare(enteredText);
        correctText = StringUtils.editTextALittleBitToCompare(correctText);

        String enteredNeeded = enteredText.replace(countText, "");

        String remain = "";
        // substring throws when the typed part is longer than the hidden remainder; then remain
        // stays "" and nothing is shown after the typed part.
        try {
            remain = needed.substring(enteredNeeded.length());
        }catch (Exception e){
            e.printStackTrace();
        }

        // A local flag, separate from the fill-word field of the same name.
        boolean status = false;
        if (correctText.contains(enteredText)) {
            status = true;
            DebugLog.d(TAG, String.format("Right\nFull sentence:\n%s\n%s\n%s\n%s\n%s\n%s",
                    correctText,
                    enteredText,
                    hiddenText,
                    enteredNeeded,
                    needed,
                    remain));
        } else {
            DebugLog.d(TAG, String.format("Wrong\n%s\n%s\n%s\n%s\n%s\n%s",
                    correctText,
                    enteredText,
                    hiddenText,
                    enteredNeeded,
                    needed,
                    remain));
        }
        if (tvTarget.get() != null) {

            String s = countText;
            String s1 = enteredNeeded;
            String s2 = remain;

            SpannableString spannableString = TextEffectFactory.mergeSpansSpan(new SpannableString[]{
                    new SpannableString(s),
                    TextEffectFactory.createSpannableMultiEffect_returnSpannableString(
                            context, s1, s1,
                            new Object[]{
                                    TextEffectFactory.getEffect("change text bold case", -1, -1.0F),
                                    TextEffectFactory.getEffect("change text color",
                                            status ? context.getResources().getColor(R.color.blueDarker) : context.getResources().getColor(R.color.incorrect1), -1.0F)}
                    ),
                    new SpannableString(s2)
            });
            tvTarget.get().setText(spannableString);
        }


        // Only a full match reports, with true; a wrong answer here never reports false, so the
        // user can keep editing.
        if (AnswerChecker.actionCompareStringToCheckAnswer(correctText, enteredText)) {

            SpannableString spannableString = TextEffectFactory.createSpannableMultiEffect_returnSpannableString(
                    context, correctText, correctText,
                    new Object[]{
                            TextEffectFactory.getEffect("change text bold case", -1, -1.0F),
                            TextEffectFactory.getEffect("change text color",
                                    status ? context.getResources().getColor(R.color.blueDarker) : context.getResources().getColor(R.color.incorrect1), -1.0F)}
            );
            tvTarget.get().setText(spannableString);



            onFinishListener.action(true);
        }
    }

    private void updateHintView(Context context, View rootView) {
        // The hint shows by default until the user taps it off.
        if (PrefsStore.getBoolean(context, PREF_KEY_SHOW_HINT, true)) {
            ((TextView) rootView.findViewById(R.id.hint)).setText("*Hint: " + hint() + " | (Tap to hide)");
        } else {
            ((TextView) rootView.findViewById(R.id.hint)).setText("*Hint: (Tap to show)");
        }
    }

    /**
     * Returns the sentence words in random order, joined with ", ". Empty words and lone
     * punctuation marks are skipped, and every word after the first goes through StringUtils.edit.
     * It returns null when every word is skipped. Example: words I, like, tea, . could give "tea,
     * like, I".
     */
    private String hint() {
        String sentenceX = sentenceContent.replace("  ", " ").trim();
        String[] words = StringUtils.safelyTrim(sentenceX).split(QuizUtils.getWordSeparator(context));
        String[] random = new ArrayList<>(Arrays.asList(words)).toArray(new String[]{});
        ArrayList<String> _random = new ArrayList<>(Arrays.asList(random));
        Collections.shuffle(_random);
        String s = null;
        for (String x : _random) {
            x = "" + x;
            if (StringUtils.safelyTrim(x).isEmpty() ||
                    x.equals("。") || x.equals("？") || x.equals("！") || x.equals(".") || x.equals("?") || x.equals("!")) {
                continue;
            }
            if (s != null) {
                x = s + ", " + StringUtils.edit(x);
            }
            s = x;
        }
        return s;
    }

    /**
     * Destroy all view and object
     */
    public void destroy() {
        textWatcher = null;
        context = null;
        view = null;
        client = null;
        tvTarget = null;
        onFinishListener = null;
        customResultModal = null;

        // The animator is shut down before its reference is dropped.
        if (animObj != null) {
            animObj.destroy();
        }
        animObj = null;

        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    /**
     * Styles a tap button for the given state: -1 wrong, 0 normal, 1 correct.
     */
    private void updateBtn(Context context, int state, View rootView) {
        // Preferences choose the button style: _color_mode is tested before _light_mode, and the
        // dark drawable is the fallback.
        boolean _light_mode = PrefsStore.getBoolean(context, "pref key light mode", true);
        boolean _color_mode = PrefsStore.getBoolean(context, "pref key show colors", false);
        AppInfo.defineSeriesCode(context);
        Drawable round = null;
        int _rounds_color_id = R.color.textColorWhite;

        if (specificColors != null) {
            // specificColors holds resource ids, resolved here to a color; a dark first color gets
            // a white stroke and text, otherwise stroke and text come from specificColors[3].
            if (StickyNoteColors.isColorDark(context.getResources().getColor(specificColors[0]))) {
                StickyNoteColors.isColorDark(context.getResources().getColor(specificColors[1]));
                round = DrawableUtils.createGradientDrawable(context, 0, -1, specificColors, GradientDrawable.Orientation.TOP_BOTTOM, 20.0f, R.color.White, 2);
                _rounds_color_id = R.color.textColorWhite;
            } else {
                StickyNoteColors.isColorDark(context.getResources().getColor(specificColors[1]));
                round = DrawableUtils.createGradientDrawable(context, 0, -1, specificColors, GradientDrawable.Orientation.TOP_BOTTOM, 20.0f, specificColors[3], 2);
                _rounds_color_id = specificColors[3];
            }
        } else {
            // Both gradient stops read the same preference, so the background is a single flat
            // color.
            int[] colors = new int[]{PrefsStore.getInt(context, "pref key color back", R.color.White), PrefsStore.getInt(context, "pref key color back", R.color.White)};
            if (_color_mode) {
                round = DrawableUtils.createGradientDrawable(context, 0, -1, colors, GradientDrawable.Orientation.TOP_BOTTOM, 20.0f, StickyNoteColors.isColorDark(colors[0]) ? R.color.white : R.color.textColorDark, 2);
                if (StickyNoteColors.isColorDark(colors[0])) {
                    _rounds_color_id = R.color.textColorWhite;
                } else {
                    _rounds_color_id = R.color.textColorDark;
                }
            } else if (_light_mode) {
                round = DrawableUtils.createGradientDrawable(context, 0, -1, ThemeHelper.getCurrentThemeColorModel(context).gradientColors, GradientDrawable.Orientation.TOP_BOTTOM, 20.0f, R.color.white, 0);
                _rounds_color_id = R.color.textColorWhite;
            } else {
                round = context.getResources().getDrawable(R.drawable.round_button_small_rad_black_no_stroke);
                _rounds_color_id = R.color.textColorWhite;
            }
        }
        // The green and red drawables are loaded on every call, whatever the state.
        Drawable rounds_green = context.getResources().getDrawable(R.drawable.rect_correct_color_small_rad);
        Drawable rounds_red = context.getResources().getDrawable(R.drawable.rect_incorrect_color_small_rad);
        // Any state other than -1, 0 or 1 leaves the view unchanged.
        switch (state) {
            case -1:
                rootView.setBackground(rounds_red);
                ((TextView) rootView).setTextColor(context.getResources().getColor(R.color.textColorWhite));
                return;
            case 0:
                rootView.setBackground(round);
                ((TextView) rootView).setTextColor(context.getResources().getColor(_rounds_color_id));
                return;
            case 1:
                rootView.setBackground(rounds_green);
                ((TextView) rootView).setTextColor(context.getResources().getColor(R.color.textColorWhite));
                return;
            default:
                return;
        }
    }

    /**
     * Transfer new data to replace old data
     */
    public void displayNewQuiz(Sentence sentence, String[] answerKinds, boolean enableConfused, ArrayList<String> confusedWords, int[] specificColors, final CustomResultModal customResultModal) {
        this.customResultModal = customResultModal;
        this.sentence = sentence;

        DebugLog.d(TAG, "displayNewQuiz :" + sentence.sentenceContent);

        this.answerKinds = answerKinds;
        // The sentence text now comes from the sentence itself, while the constructor takes a
        // separate prototype string.
        sentenceContent = sentence.sentenceContent;
        this.enableConfused = enableConfused;
        this.confusedWords = confusedWords;
        this.specificColors = specificColors;
        // Same order as the constructor: listeners and answerKind first, then the layout, which
        // reads answerKind.
        iniListenerAll();
        updateAnswerLayout(true);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The host plays the tap sound (true for a correct tap, false for a wrong one) and rebuilds
     * the quiz when harder mode changes.
     */
    public interface QuizActionListener {
        void actionPlayButtonSound(boolean z);

        void actionRefresh();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The new harder-mode value is saved before refresh, because the tap texts and prefilled
        // field read it when they are built.
        AppPreferences.makeItHarderMiniQuizEnabled(context, b);
        client.actionRefresh();
    }

    @Override
    public void onClick(View v) {
        // Only the switch icon is handled here; the kind is saved after updateAnswerLayout flips
        // it, so the new mode is the one stored.
        switch (v.getId()) {
            case R.id.iconSwitch:
                updateAnswerLayout(false);
                setSavedAnswerKind(context, answerKind);
                break;
            default:
                break;
        }
    }

    /**
     * For the listed app names, every tap button gets 15dp by 8dp padding and 24sp text.
     * updateAnswerLayout calls this after iniListenerSnippet has sized the buttons, so for those
     * apps these values replace the length-based sizes.
     */
    public void updateTextSize(Context context) {
        int[] rowButtonId = new int[]{R.id.row1_tv1, R.id.row1_tv2, R.id.row1_tv3, R.id.row1_tv4,
                R.id.row2_tv1, R.id.row2_tv2, R.id.row2_tv3, R.id.row2_tv4,
                R.id.row3_tv1, R.id.row3_tv2, R.id.row3_tv3, R.id.row3_tv4};

        for (int i : rowButtonId) {
            if (AppInfo.quickCheckApps(context, new String[]{
                    "English Common Word Master",
                    "English Essential Words for IELTS",
                    "English Essential Words for IELTS/TOEIC",
                    "English Phrases and Words for Business",
                    "English 1000 Basic Words for Beginner",
                    "English 2000 Core Words for Beginner",
                    "Oxford 3000 Core Words in English",
                    "English Common Idioms With Picture",
                    "Easy English 1",
                    "Barrons TOEFL iBT Campus Vocabulary",
                    "Cambridge Vocabulary for IELTS Advanced",
                    "VOA Special English Words",
                    "English Common Errors from Longman",
                    "New app",
            })) {
                int p_h = Dimens.dpToPx(context, 15);
                int p_v = Dimens.dpToPx(context, 8);
                view.findViewById(i).setPadding(p_h, p_v, p_h, p_v);
                ((TextView) view.findViewById(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
        }
    }
}
