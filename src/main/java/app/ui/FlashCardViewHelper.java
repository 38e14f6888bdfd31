/*
 * Builds and drives a two-sided flash card: it fills a front face (face1) and a back face (face2)
 * under one root view from a Sentence, wires their buttons, flips between them with an animation,
 * colours both faces from stored preferences and plays the sentence audio. A caller constructs it
 * with a FlashCardSoundListener, calls iniInfoView to fill the faces and then iniListener to
 * attach handlers. After that, actionFlip, updateTextSize and playSentenceAudio act on the same
 * root view, and destroy releases the held objects. Which face is showing is kept in the static
 * defaultFace: iniInfoView seeds it from preferences and each finished flip toggles it, so every
 * instance shares it. Most display settings are static getters and setters over PrefsStore keys,
 * and several of these keys are split into front and back values by a suffix.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ActionCallback;
import app.listener.ActionCallback2;
import app.callbacks.ArrayCallback;
import app.listener.NumberPickListener;
import app.listener.ProgressListener;
import app.callback.ResultCallback;
import app.listener.ReturnStringListener;
import app.model.Sentence;
import app.model.SentenceSubData;
import app.model.quiz.CustomResultModal;

import com.github.abdularis.civ.CircleImageView;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FlashCardViewHelper {
    /**
     * Preference keys. The public ones are visible to other classes; the private ones are used
     * only through the static accessors below. The custom definition, dictionary, main content,
     * translation and pronunciation keys are always combined with subKey, so each of them names
     * two stored values: one for the front and one for the back.
     */
    public static final String PREF_KEY_COLOR_FRONT = "pref key color front";
    public static final String PREF_KEY_COLOR_BACK = "pref key color back";
    public static final String PREF_KEY_SHOW_COLOR = "pref key show colors";
    private static final String PREF_KEY_PLAY_AUDIO_WHEN_FLIP = "play audio when flip";
    private static final String PREF_KEY_PLAY_AUDIO_WHEN_APPEAR = "play audio when appear";
    private static final String PREF_KEY_SHOW_CUSTOM_DEF = "pref key show custom def";
    private static final String PREF_KEY_SHOW_DICTIONARY = "pref key show dictionary";
    private static final String PREF_KEY_SHOW_MAIN_LEARNING_CONTENT = "pref key show main learning content";
    private static final String PREF_KEY_SHOW_PARTIALLY_HIDDEN_OF_MAIN_LEARNING_CONTENT = "show partially hidden sentence";
    public static final String PREF_KEY_SHOW_LIGHT_MODE = "pref key light mode";
    public static final String PREF_KEY_DEFAULT_FACE = "pref key default face";
    private static final String PREF_KEY_SHOW_TRANSLATION = "pref key show translation";
    private static final String PREF_KEY_SHOW_PRONUNCIATION_OR_PINYIN = "pref key show pronunciation or pinyin";
    private static final String PREF_KEY_SHOW_DURATION = "pref key count duration";
    /**
     * This key stores the flag that setAuto writes and isAuto reads.
     */
    public static final String PREF_KEY_SHOW_TIME = "pref key show time";
    /**
     * When true, face1 is visible and face2 is hidden; when false, the reverse. Because the field
     * is static, all instances share it: iniInfoView overwrites it from the stored default face,
     * and each completed flip animation in actionFlip inverts it.
     */
    private static boolean defaultFace;
    /**
     * Used only by playSentenceAudio for the zoom effect on the main text. destroy sets it to
     * null; the zoom calls sit in try blocks that catch Exception, so those calls then fail
     * without stopping the audio.
     */
    private ViewAnimator animationUtils;
    /**
     * Created anew by updateInfoFace2 whenever the partially hidden setting is on, replacing any
     * earlier instance. updateTextSize forwards to it, and destroy tears it down and clears it.
     */
    private MiniQuizView miniQuizHelper_selectWordSnippet;
    /**
     * Receives the flip sound from actionFlip and the mini quiz button sounds. It is null after
     * destroy.
     */
    private FlashCardSoundListener client;
    /**
     * Static values that the note text watchers and actionAddCustomNote compare the edited text
     * against, ignoring case. While a value is null, String.equalsIgnoreCase returns false, so any
     * text counts as changed.
     */
    private static String customDef, customDefLong;
    /**
     * Keeps a strong reference to the SentenceAudioCallback from the latest playSentenceAudio call
     * until the next call replaces it or destroy clears it.
     */
    private SentenceAudioCallback lsCustomReturnIntegerListener;

    /**
     * The client must be non-null while in use: actionFlip calls it when flashcard sounds are
     * allowed, and the mini quiz from updateInfoFace2 forwards its button sounds to it.
     */
    public FlashCardViewHelper(Context context, FlashCardSoundListener client) {
        this.client = client;
        animationUtils = new ViewAnimator(context);
    }

    public void iniInfoView(final Context context, final String learningContentType, View view, final Sentence sentence, String wordMakeSection, ActionCallback cb) {
        // Re-reads the stored default face on every call, so a card that was flipped earlier
        // starts again on the preferred side. With nothing stored the value is false, which shows
        // face2 first.
        defaultFace = FlashCardViewHelper.getDefaultFace(context);
        // Blanks all 32 text views of both faces, including tvTime, whose text neither update
        // method sets. This leaves no text from a previous sentence behind.
        resetAllText(context, view);
        // The front is filled first, with wordMakeSection highlighted in its title. The back then
        // receives cb, which a mini quiz built there calls after a successful answer.
        updateInfoFace1(context, view, learningContentType, sentence, wordMakeSection);
        updateInfoFace2(context, view, learningContentType, sentence, cb);

        // Exactly one face is visible at a time. INVISIBLE, unlike GONE, keeps the hidden face's
        // layout space.
        view.findViewById(R.id.face1).setVisibility(defaultFace ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.face2).setVisibility(!defaultFace ? View.VISIBLE : View.INVISIBLE);

        // Only the default sentence content type keeps the bookmark icon, shown at full alpha on
        // both faces. Every other content type removes the icon with GONE.
        switch (learningContentType) {
            case "English Sentence Master Default 2000 Sentences":
                face(view, 1).findViewById(R.id.flashCard_imvBookmark).setAlpha(1f);
                face(view, 2).findViewById(R.id.flashCard_imvBookmark).setAlpha(1f);
                break;
            default:
                face(view, 1).findViewById(R.id.flashCard_imvBookmark).setVisibility(View.GONE);
                face(view, 2).findViewById(R.id.flashCard_imvBookmark).setVisibility(View.GONE);
                break;
        }

        view.findViewById(R.id.tvTag).setVisibility(View.GONE);

        ((EditText) face(view, 1).findViewById(R.id.flashCard_editText1)).setText(CustomDefStore.getCreatedDef(context, sentence, "" + sentence.tempSentenceIDForUse));
        ((EditText) face(view, 2).findViewById(R.id.flashCard_editText1)).setText(CustomDefStore.getCreatedDef(context, sentence, "" + sentence.tempSentenceIDForUse));

        // The note panels start hidden on both faces; actionShowViewCustomNote reveals them.
        face(view, 1).findViewById(R.id.flashCard_viewNotes).setVisibility(View.GONE);
        face(view, 2).findViewById(R.id.flashCard_viewNotes).setVisibility(View.GONE);

        // Applies the stored main, sub and IPA font sizes to both faces after the text is in
        // place. It also updates any mini quiz that updateInfoFace2 just created.
        updateTextSize(context, view);
    }



    /**
     * Attaches handlers to both faces. Each handler captures the sentence and contentType passed
     * here, so this method must be called again whenever the card shows a different sentence.
     * weakAcRef is used for dialogs and audio UI updates, and activity is used for sharing text.
     */
    public void iniListener(final WeakReference<Activity> weakAcRef, final View view, final Context context, final Activity activity, final String contentType, final Sentence sentence, final TtsHelper ttsHelper, final View.OnClickListener wordsTextClickListener, final ActionCallback cb) {

        // The words listener is optional; when it is null, tvWords keeps whatever listener it
        // already had.
        if (wordsTextClickListener != null) {
            face(view, 1).findViewById(R.id.tvWords).setOnClickListener(wordsTextClickListener);
            face(view, 2).findViewById(R.id.tvWords).setOnClickListener(wordsTextClickListener);
        }


        // The faces are resolved once and captured by the play handlers. playSentenceAudio then
        // receives a single face rather than the root, so its equalizer, spinner and play icon
        // lookups stay inside that face.
        View face1 = view.findViewById(R.id.face1);
        View face2 = view.findViewById(R.id.face2);
        face1.findViewById(R.id.icPlaySentence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSentenceAudio(weakAcRef, ttsHelper, face1, context, sentence);
            }
        });

        face2.findViewById(R.id.icPlaySentence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSentenceAudio(weakAcRef, ttsHelper, face2, context, sentence);
            }
        });

        // Both translate buttons share the text from getSentenceForTranslate through ShareUtils.
        // The text is read from the sentence at click time.
        face1.findViewById(R.id.icTranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.actionSendLessonText(context, activity, sentence.getSentenceForTranslate());
            }
        });

        face2.findViewById(R.id.icTranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.actionSendLessonText(context, activity, sentence.getSentenceForTranslate());
            }
        });

        // Both dictionary buttons go to actionDictionary, which does nothing unless the app has
        // built-in word meanings.
        face1.findViewById(R.id.icDictionary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDictionary(weakAcRef, context, sentence);
            }
        });

        face2.findViewById(R.id.icDictionary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDictionary(weakAcRef, context, sentence);
            }
        });

        // This button is looked up from the root. When clicked, it shares the current text of the
        // first tvWords found under the root, read at that moment rather than when the listener
        // was attached.
        view.findViewById(R.id.iconTranslate3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.actionSendLessonText(context, activity, ((TextView) view.findViewById(R.id.tvWords)).getText().toString());
            }
        });

        // Tapping either bookmark sets both icons to full alpha so the two faces stay in step.
        // Nothing else is stored or changed here.
        face(view, 1).findViewById(R.id.flashCard_imvBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                face(view, 1).findViewById(R.id.flashCard_imvBookmark).setAlpha(1f);
                face(view, 2).findViewById(R.id.flashCard_imvBookmark).setAlpha(1f);
            }
        });
        face(view, 2).findViewById(R.id.flashCard_imvBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                face(view, 1).findViewById(R.id.flashCard_imvBookmark).setAlpha(1f);
                face(view, 2).findViewById(R.id.flashCard_imvBookmark).setAlpha(1f);
            }
        });

        // The tag icon is removed, just as iniInfoView removes tvTag.
        view.findViewById(R.id.iconTag).setVisibility(View.GONE);

        ((CheckBox) view.findViewById(R.id.checkboxPlayAuto)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The auto play flag is written through AppSettings under its own literal key, not
                // through PrefsStore like the other settings in this class.
                AppSettings.setAppSetting(context, "pref key auto play audio", isChecked);
            }
        });

        // Only the back face's edit icon opens the custom definition dialog. When the dialog
        // returns a result, the whole back face is rebuilt with updateInfoFace2, so the new
        // definition appears and the colours are reapplied.
        face2.findViewById(R.id.imvEditCustomDef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDefStore.openDialogToCreateOrEditCustomDef(weakAcRef.get(), null, sentence, new ResultCallback() {
                    @Override
                    public void returnResult(String content) {
                        updateInfoFace2(context, view, contentType, sentence, cb);
                    }
                });
            }
        });

        // The note fields are wired last.
        iniEditTextForNote(context, view, contentType, sentence);
    }

    /**
     * Hides the second note field and its save button on both faces, leaving editText1 and
     * btnSave1 as the working pair. Text watchers turn a save button dark when the trimmed text
     * differs from the stored value, ignoring case, and gray when it matches. Both save buttons
     * route to actionAddCustomNote.
     */
    private void iniEditTextForNote(final Context context, final View view, final String learningContentType, final Sentence sentence) {
        face(view, 1).findViewById(R.id.flashCard_editText2).setVisibility(View.GONE);
        face(view, 1).findViewById(R.id.flashCard_btnSave2).setVisibility(View.GONE);
        face(view, 2).findViewById(R.id.flashCard_editText2).setVisibility(View.GONE);
        face(view, 2).findViewById(R.id.flashCard_btnSave2).setVisibility(View.GONE);


        //set notes
        ((EditText) face(view, 1).findViewById(R.id.flashCard_editText1)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comparison trims the text and ignores case. For example, an edit to "Word "
                // against a stored "word" counts as equal, and the button turns gray.
                if (!s.toString().trim().equalsIgnoreCase(customDef))
                    ((TextView) view.findViewById(R.id.flashCard_btnSave1)).setTextColor(context.getResources().getColor(R.color.dark));
                else {
                    ((TextView) view.findViewById(R.id.flashCard_btnSave1)).setTextColor(context.getResources().getColor(R.color.gray));
                }

            }
        });

        ((EditText) face(view, 1).findViewById(R.id.flashCard_editText1)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher runs after the one above on every edit of the same field. When the
                // trimmed text matches customDefLong it sets btnSave1 gray, which overrides
                // whatever the first watcher just set.
                if (!s.toString().trim().equalsIgnoreCase(customDefLong))
                    ((TextView) view.findViewById(R.id.flashCard_btnSave2)).setTextColor(context.getResources().getColor(R.color.dark));
                else {
                    ((TextView) view.findViewById(R.id.flashCard_btnSave1)).setTextColor(context.getResources().getColor(R.color.gray));
                }

            }
        });

        ((EditText) face(view, 2).findViewById(R.id.flashCard_editText1)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same check for the back face's field. Both save buttons are looked up from
                // the root view, not from face 2.
                if (!s.toString().trim().equalsIgnoreCase(customDef))
                    ((TextView) view.findViewById(R.id.flashCard_btnSave1)).setTextColor(context.getResources().getColor(R.color.dark));
                else {
                    ((TextView) view.findViewById(R.id.flashCard_btnSave1)).setTextColor(context.getResources().getColor(R.color.gray));
                }

            }
        });

        ((EditText) face(view, 2).findViewById(R.id.flashCard_editText1)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the second watcher on the back field, and it runs after the previous
                // one. A match with customDefLong grays btnSave1, overriding the colour the
                // previous watcher set.
                if (!s.toString().trim().equalsIgnoreCase(customDefLong))
                    ((TextView) view.findViewById(R.id.flashCard_btnSave2)).setTextColor(context.getResources().getColor(R.color.dark));
                else {
                    ((TextView) view.findViewById(R.id.flashCard_btnSave1)).setTextColor(context.getResources().getColor(R.color.gray));
                }

            }
        });


        //save
        face(view, 1).findViewById(R.id.flashCard_btnSave1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the first flashCard_editText1 found under the root, whereas the back face
                // handler reads face 2's field directly.
                final String newText = ((EditText) view.findViewById(R.id.flashCard_editText1)).getText().toString();
                actionAddCustomNote(newText, context, learningContentType, sentence, view);
            }
        });
        face(view, 2).findViewById(R.id.flashCard_btnSave1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newText = ((EditText) face(view, 2).findViewById(R.id.flashCard_editText1)).getText().toString();
                // Both handlers pass the root view so that actionAddCustomNote can refill the
                // front face after saving.
                actionAddCustomNote(newText, context, learningContentType, sentence, view);
            }
        });

    }

    /**
     * Does nothing unless the app has built-in word meanings. For a native language other than
     * English, translation data is prepared in the background, and its second callback fetches the
     * word definitions and shows them in a dialog. For English, the XML definition data is loaded
     * first and its callback then asks for the definitions of sentence.getWords().
     */
    public void actionDictionary( final WeakReference<Activity> weakAcRef, final Context context, final Sentence sentence) {
        if (AppInfo.checkAppHaveWordBuiltInMeaning(context)) {

            if (!LanguageManager.getNativeLanguageSetting(context).equalsIgnoreCase("english")) {
                // The first callback is empty and the last argument is null. The definitions are
                // fetched only inside the second callback.
                LanguageManager.prepareWordTranslationDataInBackground(context, new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                    }
                }, new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                        LanguageManager.getWordsDef(context, sentence, new ActionCallback2() {
                            @Override
                            public void takeAction(String wordDef) {
                                // An empty definition shows "No definition". A null one passes the
                                // check, and the "" + wordDef concatenation then displays the text
                                // "null".
                                DialogHelper.showMessageDialog(weakAcRef.get(), "Dictionary", wordDef != null && wordDef.isEmpty() ? "No definition" : "" + wordDef, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            }
                        });
                    }
                }, null);

                // Returning here keeps the English XML path below from also running.
                return;
            }

            // The loader's integer result is ignored. getDefinition2 is called only from inside
            // this callback, so the lookup always follows the load.
            WordDefinitionLoader.loadWordDefinitionDataFromXML(context, new NumberPickListener() {
                @Override
                public void takeAction(int result) {
                    WordDefinitionLoader.getDefinition2(context, sentence.getWords(), new NumberPickListener() {
                                @Override
                                public void takeAction(int result) {
                                }
                            }, new NumberPickListener() {
                                @Override
                                public void takeAction(int result) {
                                }
                            }, new ArrayCallback() {
                                @Override
                                public void takeAction(String[] definitions) {

                                    String def = "";
                                    // Joins the definitions with a blank line between them: {"a",
                                    // "b"} gives "a\n\nb". While def is still empty, the next
                                    // entry replaces it instead of being appended, so {"", "x"}
                                    // gives "x".
                                    for (String at : definitions) {
                                        if (def.equals("")) {
                                            def = at;
                                        } else {
                                            def = def + "\n\n" + at;
                                        }
                                    }

                                    // An empty array, or one that holds only empty strings, leaves
                                    // def empty, and the dialog then says "No definition".
                                    DialogHelper.showMessageDialog(weakAcRef.get(), "Dictionary", def.isEmpty() ? "No definition" : "" + def, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * Compares the raw text with customDef, ignoring case but without trimming, unlike the
     * watchers. So "abc " and "abc" count as a change here even when the save button is gray. On a
     * change, the text is stored under the sentence and its tempSentenceIDForUse, a toast confirms
     * it, and the front face is rebuilt.
     */
    private void actionAddCustomNote(String newText, Context context, String learningContentType, Sentence sentence, View view) {
        if (!newText.equalsIgnoreCase(customDef)) {
            CustomDefStore.setCreatedDef(context, sentence, "" + sentence.tempSentenceIDForUse, newText);
            ToastHelper.toast("Saved!", false, context);
            // Passing null for wordMakeSection makes updateInfoFace1 highlight an empty section.
            updateInfoFace1(context, view, learningContentType, sentence, null);
        } else {
            ToastHelper.toast("Nothing changed!", false, context);
        }

    }

    /**
     * Group (0, 0) covers both faces and every group: 6 main, 8 sub and 2 time/words views per
     * face, 32 in all.
     */
    private void resetAllText(Context context, View view) {
        ArrayList<TextView> textViews = getAllTextViews(view, 0, 0);
        for (TextView tv : textViews) {
            tv.setText("");
        }
    }

    /**
     * Defaults to false, so with nothing stored the back face (face2) is the one shown first.
     */
    public static boolean getDefaultFace(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_DEFAULT_FACE, false);
    }

    /**
     * Reverses the hiding done in iniInfoView, on both faces together.
     */
    public void actionShowViewCustomNote(View view) {
        face(view, 1).findViewById(R.id.flashCard_viewNotes).setVisibility(View.VISIBLE);
        face(view, 2).findViewById(R.id.flashCard_viewNotes).setVisibility(View.VISIBLE);
    }

    /**
     * Picks the front texts by the app-wide language from AppInfo.getLanguage(), not by
     * learningContentType. The irregular verb language shows three example sentences, each with a
     * translation; the idioms language shows the phrase with one example; every other language
     * shows the sentence with its translation. After that come the optional pronunciation line,
     * the highlighted title, and the visibility pass over every field.
     */
    public void updateInfoFace1(final Context context, View view, String learningContentType,
                                Sentence sentence, String wordMakeSection) {

        // Every slot starts as an empty string, so any slot a case does not fill is set to "" on
        // the card.
        String title = "", exampleSentenceV1 = "", exampleSentenceV2 = "", exampleSentenceV3 = "";
        String sentenceTranslation = "", translationV1 = "", translationV2 = "", translationV3 = "";
        switch (AppInfo.getLanguage()) {
            case "English Irregular Verb Master":
                // The irregular verb case uses the sentence's sub data: the three-form title and
                // three example sentences. Each example's translation has its first letter
                // uppercased by StringUtils.
                SentenceSubData subData = sentence.subDataInGeneral;

                title = subData.specific_irregular3Verbs;
                exampleSentenceV1 = subData.irregularExampleSentenceV1;
                exampleSentenceV2 = subData.irregularExampleSentenceV2;
                exampleSentenceV3 = subData.irregularExampleSentenceV3;

                translationV1 = StringUtils.uppercaseFirstLetterAndIgnoreTheRest(SentenceTranslator.getSentenceTranslation(context, exampleSentenceV1, null));

                translationV2 = StringUtils.uppercaseFirstLetterAndIgnoreTheRest(SentenceTranslator.getSentenceTranslation(context, sentence.subDataInGeneral.irregularExampleSentenceV2, null));

                translationV3 = StringUtils.uppercaseFirstLetterAndIgnoreTheRest(SentenceTranslator.getSentenceTranslation(context, sentence.subDataInGeneral.irregularExampleSentenceV3, null));
                break;
            case "english idioms":
                title = sentence.subDataInGeneral.word;
                exampleSentenceV1 = sentence.sentenceContent;
                // For idioms, translationV1 is filled only when native sentence translation is
                // supported; otherwise it stays "".
                if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                    String translate = SentenceTranslator.getSentenceTranslation(context, sentence.sentenceContent(context), null);
                    translationV1 = translate;
                }
                break;
            // When native translation is unsupported, the default case falls back to
            // sentenceContent2, and a null value there is turned into "" before display.
            default:
                title = sentence.sentenceContent(context);
                if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                    String translate = SentenceTranslator.getSentenceTranslation(context, sentence.sentenceContent(context), null);
                    sentenceTranslation = translate;
                } else {
                    sentenceTranslation = sentence.sentenceContent2;
                    if (sentenceTranslation == null)
                        sentenceTranslation = "";
                }

                break;
        }

        String sentenceIPA = "";

        // The pronunciation line uses the front preference, which defaults to true, so it is shown
        // unless the user turned it off.
        if (FlashCardViewHelper.showPronunciationOrPinyin(true, context))
            sentenceIPA = sentence.getSentenceWhichIsPronunciation(context);

        // wordMakeSection is lowercased before being passed as the highlight target, and null
        // becomes "". The highlight colour given is white.
        SpannableStringBuilder spannableStringBuilder = StringUtils.makeSectionOfTextBoldAndHighlight(context, title, wordMakeSection != null ? wordMakeSection.toLowerCase() : "", R.color.white);

        ((TextView) face(view, 1).findViewById(R.id.tv)).setText(spannableStringBuilder);
        ((TextView) face(view, 1).findViewById(R.id.tv2)).setText(exampleSentenceV1);
        ((TextView) face(view, 1).findViewById(R.id.tv3)).setText(exampleSentenceV2);
        ((TextView) face(view, 1).findViewById(R.id.tv4)).setText(exampleSentenceV3);
        ((TextView) face(view, 1).findViewById(R.id.tv5)).setText("");
        ((TextView) face(view, 1).findViewById(R.id.tv6)).setText("");

        ((TextView) face(view, 1).findViewById(R.id.tv1_sub)).setText(sentenceTranslation);
        ((TextView) face(view, 1).findViewById(R.id.tv2_sub)).setText(translationV1);
        ((TextView) face(view, 1).findViewById(R.id.tv3_sub)).setText(translationV2);
        ((TextView) face(view, 1).findViewById(R.id.tv4_sub)).setText(translationV3);
        ((TextView) face(view, 1).findViewById(R.id.tv5_sub)).setText("");
        ((TextView) face(view, 1).findViewById(R.id.tv6_sub)).setText("");
        ((TextView) face(view, 1).findViewById(R.id.tvSmallText1_ForIPA)).setText(sentenceIPA);
        ((TextView) face(view, 1).findViewById(R.id.tvSmallText2_forCustomDef)).setText("");

        CustomDefStore.getCreatedDef(context, sentence, "" + sentence.tempSentenceIDForUse);

        ((TextView) face(view, 1).findViewById(R.id.tvWords)).setText("");
        ((TextView) face(view, 1).findViewById(R.id.tvTime)).setVisibility(View.GONE);

        // The reference block and the sentence image are always hidden on the front face.
        face(view, 1).findViewById(R.id.view_tvReference).setVisibility(View.GONE);

        ((CircleImageView) face(view, 1).findViewById(R.id.imvSentence)).setVisibility(View.GONE);

        // hideOfShowText runs on each field only after all setText calls above, so it sees the
        // final text of each field.
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv2)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv3)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv4)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv5)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv6)));

        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv1_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv2_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv3_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv4_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv5_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tv6_sub)));

        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tvSmallText1_ForIPA)));
        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tvSmallText2_forCustomDef)));

        // The edit icon copies the visibility that hideOfShowText just gave the custom definition
        // view, so this line has to follow that call.
        face(view, 1).findViewById(R.id.imvEditCustomDef).setVisibility(face(view, 1).findViewById(R.id.tvSmallText2_forCustomDef).getVisibility());

        ViewHelper.hideOfShowText(((TextView) face(view, 1).findViewById(R.id.tvTime)));

        oldMethodStill_hideInfoForFlashCard(context, view, sentence);
    }


    /**
     * Clears the back face, chooses its main meaning by language and content type, and optionally
     * builds a partially hidden mini quiz. It then adds the custom definition when the back
     * preference allows it, sets every field, runs the visibility pass and recolours both faces.
     */
    private void updateInfoFace2(final Context context, View view, String learningContentType, Sentence sentence, ActionCallback actionCallback) {

        // phraseTranslation and sentenceTranslationAllCase stay null outside the idioms language,
        // unless the partial hidden text replaces the latter. The null values are passed on to
        // makeSectionOfTextLarger.
        String wordMeaning = "", sentenceTranslationAllCase = null, phraseTranslation = null;

        ((TextView) face(view, 2).findViewById(R.id.tv)).setText("");
        ((TextView) face(view, 2).findViewById(R.id.tv2)).setText("");
        ((TextView) face(view, 2).findViewById(R.id.tv3)).setText("");
        ((TextView) face(view, 2).findViewById(R.id.tv4)).setText("");
        ((TextView) face(view, 2).findViewById(R.id.tv5)).setText("");
        ((TextView) face(view, 2).findViewById(R.id.tv6)).setText("");

        ((TextView) face(view, 2).findViewById(R.id.tvSmallText1_ForIPA)).setText("");
        ((TextView) face(view, 2).findViewById(R.id.tvSmallText2_forCustomDef)).setText("");

        ((TextView) face(view, 2).findViewById(R.id.tvWords)).setText("");

        // The idioms language is checked before, and instead of, the content type switch.
        if (AppInfo.getLanguage().equals("english idioms")) {
            SentenceSubData subData = sentence.subDataInGeneral;

            wordMeaning = subData.wordMeaning;

            phraseTranslation = SentenceTranslator.getPhraseTranslation(context, subData);

            sentenceTranslationAllCase = SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);
        } else {
            // The default sentence type uses the same translation rule as the front default case,
            // with null mapped to "". The four named types, and any unknown type, read
            // sentenceContent_translation. The specific group type uses the all-case translation.
            switch (learningContentType) {
                case "English Sentence Master Default 2000 Sentences":
                    if (SentenceTranslator.checkIfSupportSentenceNativeTranslation(context)) {
                        String translate = SentenceTranslator.getSentenceTranslation(context, sentence.sentenceContent(context), null);
                        wordMeaning = translate;
                    } else {
                        wordMeaning = sentence.sentenceContent2;
                        if (wordMeaning == null)
                            wordMeaning = "";
                    }
                    break;
                case "English Common Sentence Pattern":
                case "2000 Commonly Used Sentences":
                case "English Common Expressions 1":
                case "English Common Expressions 2":
                    wordMeaning = sentence.sentenceContent_translation;
                    break;
                case "A specific group of sentences":
                    wordMeaning = SentenceTranslator.getSentenceTranslationAllCase(context, sentence, null);
                    break;
                default:
                    wordMeaning = sentence.sentenceContent_translation;
                    break;
            }
        }

        // The partially hidden setting defaults to true. When it is on, tv2_sub receives the
        // partially hidden text, which replaces even the idioms all-case translation.
        if (getShowPartiallyLearningContent(context)) {

            MiniQuizTextBuilder.PartialHiddenResult result = MiniQuizTextBuilder.createPartialHiddenTextForMiniQuizFlashcard(context, sentence);
            sentenceTranslationAllCase = result.partialHiddenText;
            String[] answerKinds = result.answerKinds;
            String correctAnswer = result.correctText;
            CustomResultModal customResultModal = result.customResultModal;

            final ArrayList<String> ls = new ArrayList<>();
            // The mini quiz is handed face 2, its snippet container and tv2_sub. Its button sounds
            // go to client. Its result callback drops failures and, on success, calls
            // actionCallback with false.
            miniQuizHelper_selectWordSnippet = new MiniQuizView(answerKinds, context, sentence, false, ls, null, face(view, 2), face(view, 2).findViewById(R.id.view_text_snippet), correctAnswer, customResultModal, (TextView) face(view, 2).findViewById(R.id.tv2_sub), new MiniQuizView.QuizActionListener() {
                @Override
                public void actionPlayButtonSound(boolean isAppearAction) {
                    client.actionPlayMiniSnippetButtonSound(isAppearAction);
                }

                @Override
                public void actionRefresh() {
                }
            }, new ActionCallback() {
                @Override
                public void action(boolean success) {
                    if (!success)
                        return;

                    if (actionCallback != null)
                        actionCallback.action(false);
                }
            });

        }

        // This local variable shadows the static customDef. It is filled only when the back custom
        // definition preference is on, which is the default because showCustomDef defaults to
        // !front.
        String customDef = null;

        if (showCustomDef(false, context)) {
            customDef = CustomDefStore.getCreatedDef(context, sentence, "" + sentence.tempSentenceIDForUse);
        }

        ((CircleImageView) face(view, 2).findViewById(R.id.face2_imvSentence)).setVisibility(View.GONE);
        ((TextView) face(view, 2).findViewById(R.id.tv)).setText(TextEffectFactory.makeSectionOfTextLarger("", wordMeaning, 0.8f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv2)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 0.8f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv3)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 0.8f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv4)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 0.8f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv5)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 0.8f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv6)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 0.8f, ""));

        ((TextView) face(view, 2).findViewById(R.id.tv1_sub)).setText(TextEffectFactory.makeSectionOfTextLarger("", phraseTranslation, 1f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv2_sub)).setText(TextEffectFactory.makeSectionOfTextLarger("", sentenceTranslationAllCase, 1f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv3_sub)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 1f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv4_sub)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 1f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv5_sub)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 1f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tv6_sub)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 1f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tvSmallText1_ForIPA)).setText(TextEffectFactory.makeSectionOfTextLarger("", null, 1f, ""));
        ((TextView) face(view, 2).findViewById(R.id.tvSmallText2_forCustomDef)).setText(TextEffectFactory.makeSectionOfTextLarger("", customDef, 1f, ""));

        // Only the back face's dictionary icon depends on built-in word meanings; the front icon
        // is not touched here.
        face(view, 2).findViewById(R.id.icDictionary).setVisibility(AppInfo.checkAppHaveWordBuiltInMeaning(context) ? View.VISIBLE : View.GONE);

        face(view, 2).findViewById(R.id.view_tvReference).setVisibility(View.GONE);

        // hideOfShowText runs after all texts are set so that each decision uses the final text.
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv2)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv3)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv4)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv5)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv6)));

        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tvSmallText1_ForIPA)));

        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv1_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv2_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv3_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv4_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv5_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tv6_sub)));
        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tvSmallText2_forCustomDef)));

        face(view, 2).findViewById(R.id.imvEditCustomDef).setVisibility(face(view, 2).findViewById(R.id.tvSmallText2_forCustomDef).getVisibility());

        ViewHelper.hideOfShowText(((TextView) face(view, 2).findViewById(R.id.tvTime)));


        // Recolours both faces, not only the back, on every rebuild of the back face.
        setCardBackgroundAndTextColor(context, view, sentence);

        oldMethodStill_hideInfoForFlashCard(context, view, sentence);
    }

    /**
     * Returns the equalizer views: i = 0 gives both faces, front first; 1 gives face1 only; 2
     * gives face2 only; any other value gives an empty list. The two circle icon helpers below use
     * the same selector.
     */
    private ArrayList<View> getAllEqualizer(View view, int i) {
        View[] ls1 =
                new View[]{
                        face(view, 1).findViewById(R.id.equalizer_view)
                };

        View[] ls2 =
                new View[]{
                        face(view, 2).findViewById(R.id.equalizer_view)
                };

        ArrayList<View> ls = new ArrayList<>();

        List<View> vIews = new ArrayList<>();

        switch (i) {
            case 0:
                ls.addAll(Arrays.asList(ls1));
                vIews = Arrays.asList(ls2);
                break;
            case 1:
                vIews = Arrays.asList(ls1);
                break;
            case 2:
                vIews = Arrays.asList(ls2);
                break;
        }

        ls.addAll(vIews);

        return ls;
    }

    /**
     * i selects the faces (0 both, 1 front, 2 back) and i1 the group (0 all, 1 the six main texts,
     * 2 the eight sub texts including IPA and custom definition, 3 time and words). For example,
     * (0, 1) gives 12 views, (1, 0) gives 16 and (0, 0) gives 32. Unlisted values add nothing.
     */
    private ArrayList<TextView> getAllTextViews(View view, int i, int i1) {
        TextView[] ls1 =
                new TextView[]{(TextView) face(view, 1).findViewById(R.id.tv),
                        (TextView) face(view, 1).findViewById(R.id.tv2),
                        (TextView) face(view, 1).findViewById(R.id.tv3),
                        (TextView) face(view, 1).findViewById(R.id.tv4),
                        (TextView) face(view, 1).findViewById(R.id.tv5),
                        (TextView) face(view, 1).findViewById(R.id.tv6)
                };

        TextView[] ls_sub_Face1 =
                new TextView[]{(TextView) face(view, 1).findViewById(R.id.tvSmallText1_ForIPA),
                        (TextView) face(view, 1).findViewById(R.id.tv1_sub),
                        (TextView) face(view, 1).findViewById(R.id.tv2_sub),
                        (TextView) face(view, 1).findViewById(R.id.tv3_sub),
                        (TextView) face(view, 1).findViewById(R.id.tv4_sub),
                        (TextView) face(view, 1).findViewById(R.id.tv5_sub),
                        (TextView) face(view, 1).findViewById(R.id.tv6_sub),
                        (TextView) face(view, 1).findViewById(R.id.tvSmallText2_forCustomDef)
                };

        TextView[] ls_sub_time_Face1 =
                new TextView[]{
                        (TextView) face(view, 1).findViewById(R.id.tvTime),
                        (TextView) face(view, 1).findViewById(R.id.tvWords)
                };


        TextView[] ls2 =
                new TextView[]{(TextView) face(view, 2).findViewById(R.id.tv),
                        (TextView) face(view, 2).findViewById(R.id.tv2),
                        (TextView) face(view, 2).findViewById(R.id.tv3),
                        (TextView) face(view, 2).findViewById(R.id.tv4),
                        (TextView) face(view, 2).findViewById(R.id.tv5),
                        (TextView) face(view, 2).findViewById(R.id.tv6)
                };

        TextView[] ls_sub_face2 =
                new TextView[]{(TextView) face(view, 2).findViewById(R.id.tvSmallText1_ForIPA),
                        (TextView) face(view, 2).findViewById(R.id.tv1_sub),
                        (TextView) face(view, 2).findViewById(R.id.tv2_sub),
                        (TextView) face(view, 2).findViewById(R.id.tv3_sub),
                        (TextView) face(view, 2).findViewById(R.id.tv4_sub),
                        (TextView) face(view, 2).findViewById(R.id.tv5_sub),
                        (TextView) face(view, 2).findViewById(R.id.tv6_sub),
                        (TextView) face(view, 2).findViewById(R.id.tvSmallText2_forCustomDef)
                };

        TextView[] ls_sub_time__face2 =
                new TextView[]{(TextView) face(view, 2).findViewById(R.id.tvTime),
                        (TextView) face(view, 2).findViewById(R.id.tvWords)
                };

        ArrayList<TextView> ls = new ArrayList<>();

        List<TextView> vIews = new ArrayList<>();

        // Each case puts its last group in vIews, which is appended after the switch. Values that
        // match no case leave vIews as the empty list it started as.
        switch (i) {
            case 0:
                switch (i1) {
                    case 0:
                        ls.addAll(Arrays.asList(ls1));
                        ls.addAll(Arrays.asList(ls_sub_Face1));
                        ls.addAll(Arrays.asList(ls_sub_time_Face1));

                        ls.addAll(Arrays.asList(ls2));
                        ls.addAll(Arrays.asList(ls_sub_face2));
                        vIews = Arrays.asList(ls_sub_time__face2);

                        break;
                    case 1:
                        ls.addAll(Arrays.asList(ls1));
                        vIews = Arrays.asList(ls2);
                        break;
                    case 2:
                        ls.addAll(Arrays.asList(ls_sub_Face1));
                        vIews = Arrays.asList(ls_sub_face2);
                        break;
                    case 3:
                        ls.addAll(Arrays.asList(ls_sub_time_Face1));
                        vIews = Arrays.asList(ls_sub_time__face2);
                        break;
                }


                break;
            case 2:

                switch (i1) {
                    case 0:
                        ls.addAll(Arrays.asList(ls2));
                        ls.addAll(Arrays.asList(ls_sub_face2));
                        vIews = Arrays.asList(ls_sub_time__face2);
                        break;
                    case 1:
                        vIews = Arrays.asList(ls2);
                        break;
                    case 2:
                        vIews = Arrays.asList(ls_sub_face2);
                        break;
                    case 3:
                        vIews = Arrays.asList(ls_sub_time__face2);
                        break;
                }

                break;
            case 1:
                switch (i1) {
                    case 0:
                        ls.addAll(Arrays.asList(ls1));
                        ls.addAll(Arrays.asList(ls_sub_Face1));
                        vIews = Arrays.asList(ls_sub_time_Face1);
                        break;
                    case 1:
                        vIews = Arrays.asList(ls1);
                        break;
                    case 2:
                        vIews = Arrays.asList(ls_sub_Face1);
                        break;
                    case 3:
                        vIews = Arrays.asList(ls_sub_time_Face1);
                        break;
                }
                break;
        }

        ls.addAll(vIews);

        return ls;
    }

    /**
     * The image views inside the three circle buttons (play, translate, dictionary).
     * setCardBackgroundAndTextColor tints these.
     */
    private ArrayList<View> getAllCircleIconsImv(View view, int i) {
        View[] ls1 =
                new View[]{
                        face(view, 1).findViewById(R.id.icPlayImv),
                        face(view, 1).findViewById(R.id.icTransImv),
                        face(view, 1).findViewById(R.id.icBookImv)
                };

        View[] ls2 =
                new View[]{
                        face(view, 2).findViewById(R.id.icPlayImv),
                        face(view, 2).findViewById(R.id.icTransImv),
                        face(view, 2).findViewById(R.id.icBookImv)
                };

        ArrayList<View> ls = new ArrayList<>();

        List<View> vIews = new ArrayList<>();

        switch (i) {
            case 0:
                ls.addAll(Arrays.asList(ls1));
                vIews = Arrays.asList(ls2);
                break;
            case 1:
                vIews = Arrays.asList(ls1);
                break;
            case 2:
                vIews = Arrays.asList(ls2);
                break;
        }

        ls.addAll(vIews);

        return ls;
    }

    /**
     * The three clickable circle buttons themselves. setCardBackgroundAndTextColor gives these
     * their backgrounds.
     */
    private ArrayList<View> getAllCircleIcons(View view, int i) {
        View[] ls1 =
                new View[]{
                        face(view, 1).findViewById(R.id.icPlaySentence),
                        face(view, 1).findViewById(R.id.icTranslate),
                        face(view, 1).findViewById(R.id.icDictionary)
                };

        View[] ls2 =
                new View[]{
                        face(view, 2).findViewById(R.id.icPlaySentence),
                        face(view, 2).findViewById(R.id.icTranslate),
                        face(view, 2).findViewById(R.id.icDictionary)
                };

        ArrayList<View> ls = new ArrayList<>();

        List<View> vIews = new ArrayList<>();

        switch (i) {
            case 0:
                ls.addAll(Arrays.asList(ls1));
                vIews = Arrays.asList(ls2);
                break;
            case 1:
                vIews = Arrays.asList(ls1);
                break;
            case 2:
                vIews = Arrays.asList(ls2);
                break;
        }

        ls.addAll(vIews);

        return ls;
    }

    /**
     * In colour mode, each face gets a gradient built from its stored colour, and its text, icons
     * and equalizer get white or dark according to StickyNoteColors.isColorDark. Otherwise both
     * faces get the rounded white or black drawable chosen by light mode, with matching text and
     * icon colours.
     */
    private void setCardBackgroundAndTextColor(final Context context, View view, Sentence sentence) {
        AppInfo.defineSeriesCode(context);
        boolean isLightMode = isLightMode(context);

        boolean isColorMode = isColorMode(context);

        // Each array holds the same stored colour twice and is passed as the gradient's colour
        // list. The default is the R.color.White resource id.
        int[] backColor = new int[]{PrefsStore.getInt(context, PREF_KEY_COLOR_BACK, R.color.White), PrefsStore.getInt(context, PREF_KEY_COLOR_BACK, R.color.White)};
        int[] frontColor = new int[]{PrefsStore.getInt(context, PREF_KEY_COLOR_FRONT, R.color.White), PrefsStore.getInt(context, PREF_KEY_COLOR_FRONT, R.color.White)};

        // Building the backgrounds is wrapped in a try block. An exception is printed, and the
        // icon and text colouring below still runs.
        try {
            Drawable drawable;

            View face1Bk = face(view, 1).findViewById(R.id.face1_bk);
            if (isColorMode) {
                int textColor = StickyNoteColors.isColorDark(frontColor[0]) ? R.color.textColorWhite : R.color.lightGrayLighter;
                drawable = DrawableUtils.createGradientDrawable(context, 0, -1, frontColor, GradientDrawable.Orientation.TOP_BOTTOM, 100, textColor, 2);


            } else {
                // Without colour mode, both faces use a rounded white drawable in light mode and a
                // rounded black one otherwise.
                drawable = context.getResources().getDrawable(isLightMode ? R.drawable.round_button_big_rad_white_no_stroke : R.drawable.round_button_big_rad_black_no_stroke);
            }
            face1Bk.setBackground(drawable);

            Drawable drawable2;
            View face2Bk = face(view, 2).findViewById(R.id.face2_bk);

            if (isColorMode) {
                int textColor = StickyNoteColors.isColorDark(frontColor[0]) ? R.color.textColorWhite : R.color.lightGrayLighter;
                drawable2 = DrawableUtils.createGradientDrawable(context, 0, -1, backColor, GradientDrawable.Orientation.TOP_BOTTOM, 100, textColor, 2);


            } else {
                drawable2 = context.getResources().getDrawable(isLightMode ? R.drawable.round_button_big_rad_white_no_stroke : R.drawable.round_button_big_rad_black_no_stroke);
            }
            face2Bk.setBackground(drawable2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // In light or dark mode, the circles use ThemeHelper's pronunciation button (light) or
        // circle_dark (dark), the icons are multiplied by white, and all 32 text views get dark
        // text in light mode or white text otherwise. The equalizers are left as they are in this
        // branch.
        if (!isColorMode) {
            ArrayList<View> ls = getAllCircleIcons(view, 0);
            for (View vi : ls) {
                vi.setBackground(isLightMode ? ThemeHelper.getButtonPronunciation(context) : context.getResources().getDrawable(R.drawable.circle_dark));
            }

            ArrayList<View> ls3 = getAllCircleIconsImv(view, 0);
            for (View vi : ls3) {
                ((ImageView) vi).setColorFilter(context.getResources().getColor(R.color.White), PorterDuff.Mode.MULTIPLY);
            }

            ArrayList<TextView> ls2 = getAllTextViews(view, 0, 0);
            for (TextView vi : ls2) {
                vi.setTextColor(context.getResources().getColor(isLightMode ? R.color.textColorDark : R.color.textColorWhite));
            }
        } else {

            // In colour mode, each face's text colour follows its own background. For example, a
            // dark front colour gives white front text, while a pale back colour gives dark back
            // text.
            ArrayList<TextView> ls2 = getAllTextViews(view, 1, 0);
            for (TextView vi : ls2) {
                vi.setTextColor(context.getResources().getColor(StickyNoteColors.isColorDark(frontColor[0]) ? R.color.textColorWhite : R.color.textColorDark));
            }

            ArrayList<TextView> ls22 = getAllTextViews(view, 2, 0);
            for (TextView vi : ls22) {
                vi.setTextColor(context.getResources().getColor(StickyNoteColors.isColorDark(backColor[0]) ? R.color.textColorWhite : R.color.textColorDark));
            }

            // The front circles get a gradient from the front colour, with the contrast colour
            // passed alongside it, and their icons are tinted with the same contrast colour.
            ArrayList<View> ls = getAllCircleIcons(view, 1);
            int textColor = StickyNoteColors.isColorDark(frontColor[0]) ? R.color.textColorWhite : R.color.textColorDark;

            for (View vi : ls) {
                vi.setBackground(DrawableUtils.createGradientDrawable(context, 1, -1, frontColor, GradientDrawable.Orientation.TOP_BOTTOM, 100, textColor, 2));
            }

            ArrayList<View> ls11 = getAllCircleIconsImv(view, 1);
            int textColor1 = StickyNoteColors.isColorDark(frontColor[0]) ? R.color.textColorWhite : R.color.textColorDark;
            for (View vi : ls11) {
                ((ImageView) vi).setColorFilter(context.getResources().getColor(textColor1), PorterDuff.Mode.MULTIPLY);
            }

            // The front equalizer uses White on a dark front colour and textColorDark otherwise.
            ArrayList<View> ls1 = getAllEqualizer(view, 1);
            int textColor11 = StickyNoteColors.isColorDark(frontColor[0]) ? R.color.White : R.color.textColorDark;
            for (View vi : ls1) {
                ((VuMeterView) vi).setColor(context.getResources().getColor(textColor11));
            }

            // The back circles, icons and equalizer repeat the front rules but with backColor[0].
            ArrayList<View> ls2Icons = getAllCircleIcons(view, 2);

            for (View vi : ls2Icons) {
                vi.setBackground(DrawableUtils.createGradientDrawable(context, 1, -1, backColor, GradientDrawable.Orientation.TOP_BOTTOM, 100, StickyNoteColors.isColorDark(backColor[0]) ? R.color.textColorWhite : R.color.textColorDark, 2));
            }

            ArrayList<View> ls21 = getAllCircleIconsImv(view, 2);
            for (View vi : ls21) {
                ((ImageView) vi).setColorFilter(context.getResources().getColor(StickyNoteColors.isColorDark(backColor[0]) ? R.color.textColorWhite : R.color.textColorDark), PorterDuff.Mode.MULTIPLY);
            }

            ArrayList<View> ls23 = getAllEqualizer(view, 2);
            for (View vi : ls23) {
                ((VuMeterView) vi).setColor(context.getResources().getColor(StickyNoteColors.isColorDark(backColor[0]) ? R.color.White : R.color.textColorDark));
            }
        }
    }

    /**
     * 1 gives face1 and 2 gives face2. Any other value returns the view passed in. Called on a
     * view that lacks those ids, findViewById returns null.
     */
    private View face(View view, int i) {
        switch (i) {
            case 1:
                return view.findViewById(R.id.face1);
            case 2:
                return view.findViewById(R.id.face2);
        }
        return view;
    }

    /**
     * Plays the flip sound first when flashcard sounds are allowed, which requires a non-null
     * client. The faces change only when the flip animation reports back, so defaultFace and the
     * visibility stay as they were until then.
     */
    public void actionFlip(final Context context, final View view, boolean showStatusWord, final ActionCallback cb) {

        if (ButtonSoundSetting.allowFlashcardSounds(context))
            client.actionPlayFlipSound();

        ViewAnimator.animationFlipCard(view, new ActionCallback() {
            @Override
            public void action(boolean success) {
                // The toggle is static, so the next flip undoes it. For example, false (back
                // shown) becomes true, and face1 becomes visible.
                defaultFace = !defaultFace;

                view.findViewById(R.id.face1).setVisibility(defaultFace ? View.VISIBLE : View.INVISIBLE);
                view.findViewById(R.id.face2).setVisibility(!defaultFace ? View.VISIBLE : View.INVISIBLE);

                // cb always receives false, after the faces have been swapped.
                if (cb != null)
                    cb.action(false);
            }
        });

        // This is always the front face's main text, whichever face is showing.
        TextView textView = (TextView) view.findViewById(R.id.face1).findViewById(R.id.tv);

        if (showStatusWord) {
            // The full ColorStateList is saved before the animation so that the end listener can
            // restore the original colours, including colours that depend on state.
            final ColorStateList oldColors = textView.getTextColors();

            final TextView finalTextView = textView;
            // ArgbEvaluator interpolates each colour channel separately. With 400 ms per run and a
            // repeat count of 3, the text pulses between blue and blueDarker for four runs, about
            // 1600 ms, before it is restored.
            ObjectAnimator colorFade = ObjectAnimator.ofInt(textView, "textColor", new int[]{context.getResources().getColor(R.color.blue), context.getResources().getColor(R.color.blueDarker)});
            colorFade.setDuration(400);
            colorFade.setEvaluator(new ArgbEvaluator());
            colorFade.setRepeatCount(3);

            colorFade.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    isLightMode(context);

                    finalTextView.setTextColor(oldColors);
                }
            });
            colorFade.start();
        }
    }

    public void oldMethodStill_hideInfoForFlashCard(Context context, View view, Sentence sentence) {

    }

    float getTextSize_MainText(Context context) {
        return FontSizeUtil.getFontSizeFlashCardMain(context);
    }

    private float getTextSize_SubText(Context context) {
        return FontSizeUtil.getFontSizeFlashCardSub(context);
    }

    private float getTextSize_SubText2(Context context) {
        return FontSizeUtil.getFontSizeFlashCardSub2(context);
    }

    /**
     * The 12 main texts of both faces get the main size, and the 16 sub texts get the sub size.
     * Then the two IPA views, which belong to the sub group, are set again to the sub2 size; that
     * has to happen after the sub loop, or the loop would overwrite it.
     */
    public void updateTextSize(Context context, View view) {
        ArrayList<TextView> tvsMain = getAllTextViews(view, 0, 1);
        for (TextView tv : tvsMain) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize_MainText(context));
        }

        ArrayList<TextView> tvsSubs = getAllTextViews(view, 0, 2);
        for (TextView tv : tvsSubs) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize_SubText(context));
        }

        ((TextView) face(view, 1).findViewById(R.id.tvSmallText1_ForIPA)).setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize_SubText2(context));
        ((TextView) face(view, 2).findViewById(R.id.tvSmallText1_ForIPA)).setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize_SubText2(context));

        // A mini quiz created by updateInfoFace2 is resized along with the card.
        if (miniQuizHelper_selectWordSnippet != null)
            miniQuizHelper_selectWordSnippet.updateTextSize(context);
    }

    /**
     * Colour mode is off unless it has been stored as on.
     */
    public boolean isColorMode(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_COLOR, false);
    }

    /**
     * Light mode is on by default.
     */
    public static boolean isLightMode(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_LIGHT_MODE, true);
    }

    public static void setShowMainLearningContent(boolean front, Context context, boolean show) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_MAIN_LEARNING_CONTENT + subKey(front), show);
    }

    public static void setShowPartiallyLearningContent(Context context, boolean show) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_PARTIALLY_HIDDEN_OF_MAIN_LEARNING_CONTENT, show);
    }

    /**
     * Partially hidden main content is on by default, so updateInfoFace2 builds a mini quiz unless
     * this has been turned off.
     */
    public static boolean getShowPartiallyLearningContent(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_PARTIALLY_HIDDEN_OF_MAIN_LEARNING_CONTENT, true);
    }

    /**
     * The default equals front: the main content shows on the front and is hidden on the back
     * until changed.
     */
    public static boolean showMainLearningContent(boolean front, Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_MAIN_LEARNING_CONTENT + subKey(front), front);
    }

    public static void setShowCustomDef(boolean front, Context context, boolean show) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_CUSTOM_DEF + subKey(front), show);
    }

    public static void setShowDictionary(boolean front, Context context, boolean show) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_DICTIONARY + subKey(front), show);
    }

    public static void setShowTranslation(boolean front, Context context, boolean show) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_TRANSLATION + subKey(front), show);
    }

    public static void setShowPronunciationOrPinyin(boolean front, Context context, boolean show) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_PRONUNCIATION_OR_PINYIN + subKey(front), show);
    }

    /**
     * The defaults here are !front: custom definition, dictionary and translation show on the back
     * and are off on the front. For example, showCustomDef(false, context) returns true when
     * nothing is stored.
     */
    public static boolean showCustomDef(boolean front, Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_CUSTOM_DEF + subKey(front), !front);
    }

    public static boolean showDictionary(boolean front, Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_DICTIONARY + subKey(front), !front);
    }

    public static boolean showTranslation(boolean front, Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_TRANSLATION + subKey(front), !front);
    }

    /**
     * Pronunciation defaults to front, so it shows on the front and not on the back.
     */
    public static boolean showPronunciationOrPinyin(boolean front, Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_PRONUNCIATION_OR_PINYIN + subKey(front), front);
    }

    /**
     * Appends the side to a key. For example, PREF_KEY_SHOW_TRANSLATION with front = true becomes
     * "pref key show translation front".
     */
    private static String subKey(boolean front) {
        return front ? " front" : " back";
    }

    public static void setsColorMode(Context context, boolean b) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_COLOR, b);
    }

    public static void setPlayAudioWhenFlip(Context context, boolean b) {
        PrefsStore.setBoolean(context, PREF_KEY_PLAY_AUDIO_WHEN_FLIP, b);
    }

    public static void setPlayAudioWhenAppear(Context context, boolean b) {
        PrefsStore.setBoolean(context, PREF_KEY_PLAY_AUDIO_WHEN_APPEAR, b);
    }

    /**
     * Both audio triggers, on flip and on appear, default to true.
     */
    public static boolean playAudioWhenFlip(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_PLAY_AUDIO_WHEN_FLIP, true);
    }

    public static boolean playAudioWhenAppear(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_PLAY_AUDIO_WHEN_APPEAR, true);
    }

    /**
     * Turns colour mode off first, so choosing light or dark always selects the plain branch of
     * setCardBackgroundAndTextColor.
     */
    public static void setLightMode(Context context, boolean b) {
        setsColorMode(context, false);
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_LIGHT_MODE, b);

    }

    public static void setDuration(Context context, int duration) {
        PrefsStore.setInt(context, PREF_KEY_SHOW_DURATION, duration);
    }

    /**
     * Returns 10 when no duration has been stored.
     */
    public static int getDuration(Context context) {
        return PrefsStore.getInt(context, PREF_KEY_SHOW_DURATION, 10);
    }


    public static void setAuto(Context context, boolean b) {
        PrefsStore.setBoolean(context, PREF_KEY_SHOW_TIME, b);
    }

    public static boolean isAuto(Context context) {
        return PrefsStore.getBoolean(context, PREF_KEY_SHOW_TIME, false);
    }

    /**
     * After destroy, client is null, and actionFlip still calls it when flashcard sounds are
     * allowed, so this helper should not be used again. The mini quiz is destroyed before its
     * reference is dropped.
     */
    public void destroy() {
        client = null;
        animationUtils = null;
        if (miniQuizHelper_selectWordSnippet != null)
            miniQuizHelper_selectWordSnippet.destroy();
        miniQuizHelper_selectWordSnippet = null;
        lsCustomReturnIntegerListener = null;
    }


    /**
     * Sentences from the user-created collection are spoken directly through TtsHelper, with the
     * equalizer replacing the play icon while speaking. All other sentences zoom the main text and
     * go through SentenceReader, with progress, spinner and equalizer updates, and with
     * SentenceAudioCallback as the final listener.
     */
    public void playSentenceAudio(final WeakReference<Activity> weakAcRef, final TtsHelper ttsHelper, final View view, final Context context, final Sentence sentence) {
        // This is an exact, case-sensitive match on the collection code, trailing space included.
        if (sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ")) {
            ttsHelper.speakOut(sentence.sentenceContent, new ActionCallback() {
                @Override
                public void action(boolean success) {
                    ((VuMeterView) view.findViewById(R.id.equalizer_view)).resume(true);
                    view.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.icPlayImv).setVisibility(View.GONE);
                }
            }, new ActionCallback() {
                @Override
                public void action(boolean success) {
                    // Objects.requireNonNull throws NullPointerException here if the activity has
                    // already been collected when speech ends.
                    Objects.requireNonNull(weakAcRef.get()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((VuMeterView) view.findViewById(R.id.equalizer_view)).stop(true);
                            view.findViewById(R.id.equalizer_view).setVisibility(View.GONE);
                            view.findViewById(R.id.icPlayImv).setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            return;
        }

        // Each face's zoom has its own try block, so a failure on one face still lets the other
        // run and the audio start.
        try {
            animationUtils.animationZoomInOut(context, face(view, 1).findViewById(R.id.tv), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            animationUtils.animationZoomInOut(context, face(view, 2).findViewById(R.id.tv), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new callback is created on every play and replaces the one from the previous call.
        lsCustomReturnIntegerListener = new SentenceAudioCallback(context, weakAcRef, ttsHelper, view, sentence);
        // The first callback hides the spinner and shows the equalizer in place of the play icon;
        // the second stops the equalizer and brings the icon back. The two booleans and the speed
        // string go to SentenceReader unchanged.
        SentenceReader.readSentence(context, sentence, PlaySpeedHelper.getPlaySpeedAsString(context), new ActionCallback() {
            @Override
            public void action(boolean success) {
                view.findViewById(R.id.circularProgressBar).setVisibility(View.GONE);
                ((VuMeterView) view.findViewById(R.id.equalizer_view)).resume(true);
                view.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                view.findViewById(R.id.icPlayImv).setVisibility(View.GONE);
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean success) {
                ((VuMeterView) view.findViewById(R.id.equalizer_view)).stop(true);
                view.findViewById(R.id.equalizer_view).setVisibility(View.GONE);
                view.findViewById(R.id.icPlayImv).setVisibility(View.VISIBLE);
            }
        }, true, false, new ProgressListener() {
            @Override
            public void updateProgress(final int progress) {
                final Activity activity = weakAcRef.get();
                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Progress below 100 shows the spinner and the running equalizer and
                            // hides the play icon with INVISIBLE. At 100 or more, only the spinner
                            // is hidden. For example, 40 shows it and 100 hides it. Nothing
                            // happens once the activity is gone.
                            view.findViewById(R.id.circularProgressBar).setVisibility(progress < 100 ? View.VISIBLE : View.GONE);

                            if (progress < 100) {
                                view.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                                ((VuMeterView) view.findViewById(R.id.equalizer_view)).resume(true);
                                view.findViewById(R.id.icPlayImv).setVisibility(View.INVISIBLE);
                            }
                        }
                    });
            }
        }, new ReturnStringListener() {
            @Override
            public void actionReturnInt(String result) {
                // Runs on the UI thread to show the running equalizer in place of the play icon
                // when the reader returns a string.
                weakAcRef.get().runOnUiThread(() -> {
                    ((VuMeterView) view.findViewById(R.id.equalizer_view)).resume(true);
                    view.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.icPlayImv).setVisibility(View.GONE);
                });
            }
        }, lsCustomReturnIntegerListener
        );
    }

    /**
     * Sound hooks supplied by the screen that owns the card: mini quiz button sounds and the flip
     * sound.
     */
    public interface FlashCardSoundListener {
        void actionPlayMiniSnippetButtonSound(boolean isAppearAction);

        void actionPlayFlipSound();
    }


    /**
     * Holds the context, TTS helper and view only through weak references, so this callback does
     * not keep them alive; the sentence is held strongly. When invoked, it speaks the sentence
     * through TTS and resets the audio controls at the end. It may also show a download error
     * toast.
     */
    private static class SentenceAudioCallback implements ReturnStringListener {
        private final WeakReference<Context> contextWeakReference;
        private final WeakReference<Activity> weakAcRef;
        private final WeakReference<TtsHelper> ttsHelperWeakReference;
        private final Sentence sentence;
        private final WeakReference<View> viewWeakReference;

        public SentenceAudioCallback(Context context, WeakReference<Activity> weakAcRef, TtsHelper ttsHelper, View view, Sentence sentence) {
            this.contextWeakReference = new WeakReference<>(context);
            this.weakAcRef = weakAcRef;
            this.ttsHelperWeakReference = new WeakReference<>(ttsHelper);
            this.sentence = sentence;
            this.viewWeakReference = new WeakReference<>(view);
        }

        @Override
        public void actionReturnInt(String result) {
            // Speaks only if the TTS helper is still reachable. No start callback is passed, so
            // the equalizer keeps whatever state the reader left it in.
            if (ttsHelperWeakReference.get() != null)
                ttsHelperWeakReference.get().speakOut(sentence.sentenceContent, null, new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                        final Activity activity = weakAcRef.get();
                        // The controls are reset on the UI thread, and only when both the activity
                        // and the view are still reachable.
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewWeakReference.get() != null) {
                                        ((VuMeterView) viewWeakReference.get().findViewById(R.id.equalizer_view)).stop(true);
                                        // The equalizer is hidden with INVISIBLE here, while the
                                        // other reset paths in this class use GONE.
                                        viewWeakReference.get().findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                                        viewWeakReference.get().findViewById(R.id.circularProgressBar).setVisibility(View.GONE);

                                        viewWeakReference.get().findViewById(R.id.icPlayImv).setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                        }
                    }
                });
            // This feature flag check runs whether or not the TTS helper was still reachable.
            if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {
                if (weakAcRef.get() != null)
                    weakAcRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast shows only when the TTS-only setting is off and the
                            // context is still reachable. Its text comes from the translated
                            // download error string resource.
                            if (!AppSettings.getAppSetting(contextWeakReference.get(), "pref key play sentence by TTS only", false)) {
                                if (contextWeakReference.get() != null)
                                    ToastHelper.toast(contextWeakReference.get(), ResourceTranslator.createTranslateByID(contextWeakReference.get(), R.string.downloadErrorMessage), true);
                            }
                        }
                    });
            }
        }
    }
}
