/*
 * Shows one sentence on a pager page with tools to hear it, practise saying it, look up its words,
 * bookmark it, tag it, share it for translation and attach notes. onCreate keeps the application
 * context and builds the click-sound player and the text-to-speech helper. onCreateView inflates
 * the page, nests the detail layout in its container and reads the Sentence from the arguments. It
 * then calls setupDetailViews to fill the views before setupListeners wires them. The root view,
 * sentence, recognizer and recorder are fields shared by the click handlers and by asynchronous
 * callbacks, several of which test rootView for null because releaseResources clears it when the
 * view or the fragment is destroyed.
 */
package app.sentence.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.ActionCallback;
import app.listener.ActionCallback2;
import app.callbacks.ArrayCallback;
import app.listener.NumberPickListener;
import app.listener.ProgressListener;
import app.listener.ReturnStringListener;
import app.model.Sentence;
import app.quiz.ConnectivityChecker;
import app.quiz.QuizUtils;
import app.ui.ViewAnimator;
import app.ui.AppInfo;
import app.ui.AppSettings;
import app.ui.AudioRecorder;
import app.ui.BookmarkLoader;
import app.ui.CustomDefStore;
import app.ui.FirebaseConfigHelper;
import app.ui.LanguageManager;
import app.ui.MatchScorer;
import app.ui.PlaySpeedHelper;
import app.ui.SentenceInfoHelper;
import app.ui.SentenceReader;
import app.ui.SentenceTagManager;
import app.ui.ShareUtils;
import app.ui.ScorePlayer;
import app.ui.SpeechRecognizerHelper;
import app.ui.StringUtils;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.TtsHelper;
import app.ui.ResourceTranslator;
import app.ui.WordDefinitionLoader;

import speech.callbacks.SpeechListener;
import speech.callbacks.SpeechStateCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.ActivityFlashCard;
import com.talmeza.sentencemaster.sm.activities.ActivityInstantPractice;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.Objects;

/**
 * Implements View.OnClickListener so that the words text, the lookup button and the add-note link
 * can share one handler, onClick, which dispatches on the view id.
 */
public class SentenceDetailFragment extends Fragment implements View.OnClickListener {
    
    /**
     * Inflated page root. It is set in onCreateView and nulled by releaseResources, so a callback
     * that may run after the view is gone must check it before finding views.
     */
    private View rootView;
    /**
     * Application context taken in onCreate. Calls that need the activity, such as sharing and the
     * tag dialog, pass getActivity() alongside it.
     */
    private Context context;
    /**
     * The sentence being shown, read in onCreateView from the Parcelable argument "intent extra
     * specific sentence". Nearly every setup step and handler dereferences it.
     */
    private Sentence sentence;
    /**
     * Plays the click sound on each save button. It is created once in onCreate and outlives
     * individual views, so releaseResources only stops it.
     */
    private ScorePlayer soundPlayer;
    /**
     * Text-to-speech used when the sentence has no audio file. releaseResources nulls it, and
     * onCreateView rebuilds it when it is null.
     */
    private TtsHelper speaker;
    /**
     * Built anew in every setupListeners call; releaseResources destroys it and nulls it.
     */
    private SpeechRecognizerHelper speechRecognizer;
    /**
     * Records the user's spoken attempt while recognition listens, so that it can be replayed
     * afterwards.
     */
    private AudioRecorder recorder;
    
    /**
     * Detaches the click and checked-change handlers that setupListeners attached to views under
     * the current rootView. releaseResources calls it only while rootView is non-null.
     */
    private void clearListeners() {
        rootView.findViewById(R.id.tvSpeak).setOnClickListener(null);
        rootView.findViewById(R.id.tvReplay).setOnClickListener(null);
        
        rootView.findViewById(R.id.tvWords).setOnClickListener(null);
        rootView.findViewById(R.id.btnLookup).setOnClickListener(null);
        
        rootView.findViewById(R.id.iconRead).setOnClickListener(null);
        rootView.findViewById(R.id.iconTranslate).setOnClickListener(null);
        rootView.findViewById(R.id.iconTranslate1).setOnClickListener(null);
        rootView.findViewById(R.id.iconTranslate2).setOnClickListener(null);
        rootView.findViewById(R.id.iconTranslate3).setOnClickListener(null);
        rootView.findViewById(R.id.iconBookmark).setOnClickListener(null);
        rootView.findViewById(R.id.iconBookmarkImv2).setOnClickListener(null);
        rootView.findViewById(R.id.iconTag).setOnClickListener(null);
        rootView.findViewById(R.id.tvInstantPractice).setOnClickListener(null);
        rootView.findViewById(R.id.tvSearch).setOnClickListener(null);
        
        // The add-note link may be missing from the inflated layout, so it is looked up with the
        // same null check used when it is wired.
        if (rootView.findViewById(R.id.tvAddCustomDef) != null) {
            rootView.findViewById(R.id.tvAddCustomDef).setOnClickListener(null);
        }
        
        ((CheckBox)rootView.findViewById(R.id.checkboxPlayAuto)).setOnCheckedChangeListener(null);
        ((EditText)rootView.findViewById(R.id.editText)).addTextChangedListener(null);
        ((EditText)rootView.findViewById(R.id.editText2)).addTextChangedListener(null);
        
        rootView.findViewById(R.id.btnSave).setOnClickListener(null);
        rootView.findViewById(R.id.btnSave2).setOnClickListener(null);
        
        rootView.findViewById(R.id.btnSaveWrongNativeTrans).setOnClickListener(null);
        ((EditText)rootView.findViewById(R.id.editTextWrongNativeTrans)).addTextChangedListener(null);
        
        rootView.findViewById(R.id.btnSaveWrongEnglishTrans).setOnClickListener(null);
        ((EditText)rootView.findViewById(R.id.editTextWrongNativeTrans)).addTextChangedListener(null);
        
    }
    
    /**
     * Runs from both onDestroyView and onDestroy, so it can run twice for one view. Each nullable
     * helper is released and then nulled, and rootView is checked, so the second call skips
     * everything except stopping the sound player.
     */
    private void releaseResources() {
        // Stopped but kept, because it was made in onCreate and the save buttons of a view
        // recreated later still call play on it.
        soundPlayer.stop();
        
        if (speaker != null) {
            speaker.shutDown();
            speaker = null;
        }

        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
    
        if (recorder != null) {
            recorder.destroy();
            recorder = null;
        }

        
        // On a second call rootView is already null, and clearListeners, which dereferences it, is
        // skipped.
        if (rootView != null) {
            clearListeners();
        }
        // The null rootView is what the readSentence and lookupWords callbacks test before they
        // touch any view.
        rootView = null;
    }
    /**
     * Fills the page from the sentence and the stored user data: practice links, sentence info,
     * bookmark and tag state, saved notes, and the wrong-answer editors for user-made sentences.
     * It runs before setupListeners, so the note text it loads with setText fires none of the text
     * watchers attached there.
     */
    private void setupDetailViews(View view) {
        // The flag defaults to false, so a bundle without it leaves the instant-practice and
        // search links visible.
        boolean isTrialPractice = getArguments().getBoolean("intent extra open from app",false);
        if (isTrialPractice) {
            view.findViewById(R.id.tvInstantPractice).setVisibility(View.GONE);
            view.findViewById(R.id.tvSearch).setVisibility(View.GONE);
        }
        else {
            view.findViewById(R.id.tvInstantPractice).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tvSearch).setVisibility(View.VISIBLE);
        }
        
        // Reads the rootView field, which onCreateView has already set to this same view.
        updateSentenceInfo();
        
        
        // One themed drawable is fetched and set as the background of the play, translate and
        // bookmark buttons.
        Drawable buttonPronunciation = ThemeHelper.getButtonPronunciation(context);
        view.findViewById(R.id.iconPlay).setBackground(buttonPronunciation);
        view.findViewById(R.id.iconTranslate).setBackground(buttonPronunciation);
        view.findViewById(R.id.iconBookmark).setBackground(buttonPronunciation);
        // The bookmark state comes from BookmarkLoader.containedSentence for this sentence and its
        // collection code: red icon when bookmarked, gray otherwise.
        view.findViewById(R.id.iconBookmarkImv).setBackgroundResource(BookmarkLoader.containedSentence(context,sentence,sentence.extraSentenceCollectionCode) ? R.drawable.ic_bookmark_filled_50_red_2 : R.drawable.ic_bookmark_filled_50_gray);
        // The second bookmark icon shows the same state through opacity, 1.0 when bookmarked and
        // 0.1 when not. Its click handler uses the same mapping.
        view.findViewById(R.id.iconBookmarkImv2).setAlpha(BookmarkLoader.containedSentence(context,sentence,sentence.extraSentenceCollectionCode) ? 1.0f : 0.1f);
        // The tag icon and label are read from SentenceTagManager. The tag dialog callback in
        // setupListeners refreshes both with the same two calls.
        view.findViewById(R.id.iconTagImv).setBackground(SentenceTagManager.getTagColorDrawableIcon(context,sentence));
        ((TextView)view.findViewById(R.id.tvTag)).setText(SentenceTagManager.getTag(context,sentence));
        
        ((EditText)view.findViewById(R.id.editText)).setHint(ResourceTranslator.createTranslateByID(context,R.string.hintMessageAddCustomNote));
        ((EditText)view.findViewById(R.id.editText2)).setHint(ResourceTranslator.createTranslateByID(context,R.string.hintMessageAddCustomLongNote));
        ((EditText)view.findViewById(R.id.editText)).setText(CustomDefStore.getCreatedDef(context,sentence,sentence.tempSentenceIDForUse + ""));
        ((EditText)view.findViewById(R.id.editText2)).setText(CustomDefStore.getCreatedDefLong(context,sentence,sentence.tempSentenceIDForUse + ""));
        
        // The notes section shows when either note has non-whitespace text; otherwise it is hidden
        // and the add-note link is shown instead. Example: a short note of "  " and an empty long
        // note both trim to empty, so notes become GONE and the link VISIBLE.
        if (view.findViewById(R.id.viewNotes) != null) {
            boolean visibleDef1 = !(((EditText) view.findViewById(R.id.editText)).getText().toString().trim().isEmpty()) || !(((EditText) view.findViewById(R.id.editText2)).getText().toString().trim().isEmpty());
            view.findViewById(R.id.viewNotes).setVisibility(visibleDef1 ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.tvAddCustomDef).setVisibility(visibleDef1 ? View.GONE : View.VISIBLE);
            
            // the stored context is the application context, so the host activity is taken from getActivity()
            if (getActivity() instanceof ActivityFlashCard) {
                ((ActivityFlashCard)getActivity()).setCustomDefVisible(visibleDef1);
            }
        }
        
        //show extra to create richint wrong difficulty level
        boolean useraCreated = sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ");
        // The collection code must equal "Your created sentences/phrases " exactly, trailing space
        // included. setupListeners applies the same test before it fills these editors.
        if (useraCreated) {
            view.findViewById(R.id.view_WrongNativeTrans).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_WrongEnglishTrans).setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.view_WrongNativeTrans).setVisibility(View.GONE);
            view.findViewById(R.id.view_WrongEnglishTrans).setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds the recognizer and recorder, then attaches every handler under root. The handlers
     * capture root, not the rootView field, so each works on the view it was built for. The text
     * watchers only recolour the save buttons, and nothing is stored until a save button is
     * tapped.
     */
    private void setupListeners(final View root) {
        // speech to text
        speechRecognizer = new SpeechRecognizerHelper();
        // The recognizer's own state and result callbacks are empty. All feedback comes through
        // the SpeechListener passed to startSpeechRecognition on each tap.
        speechRecognizer.ini(context,
                new SpeechStateCallback() {
                    @Override
                    public void onStart() {
                        
                    }
    
                    @Override
                    public void onStop() {
        
                    }
                },
                new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                        
                    }
                });
        
        // record and allow replay
        recorder = new AudioRecorder();
        // Recording goes to a fixed "demo" target, so each new attempt replaces the last replay;
        // replay shows once a take is saved.
        recorder.ini(context, new ActionCallback() {
            @Override
            public void action(boolean success) {
                // Runs when a take is saved. The replay link stays hidden until then and is hidden
                // again when a new listening session starts.
                root.findViewById(R.id.tvReplay).setVisibility(View.VISIBLE);
            }
        }, "demo");
        
        // A tap starts recognition. onReady relabels the button, hides replay and starts
        // recording, and onResult stops recording and shows the score.
        root.findViewById(R.id.tvSpeak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speechRecognizer.startSpeechRecognition(new SpeechListener() {
                    @Override
                    public void onReady() {
                        ((TextView)root.findViewById(R.id.tvSpeak)).setText("We're listening..");
                        // Hidden while a new take records, so the previous take cannot be replayed
                        // halfway through.
                        root.findViewById(R.id.tvReplay).setVisibility(View.GONE);
                        recorder.startRecord();
                    }
            
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastHelper.toast(context,errorMessage,false);
                    }
            
                    @Override
                    public void onResult(String text) {
                        recorder.stopRecording();
                        // The target is trimmed, lowercased and passed through
                        // StringUtils.removeDot. The recognized text is trimmed, passed through
                        // removeDot and lowercased at the call, so case and surrounding spaces
                        // never affect the score.
                        String correctSentence = StringUtils.removeDot(sentence.sentenceContent.trim().toLowerCase());
                        String resultText = StringUtils.removeDot(text.trim());
                        // The label becomes the raw recognized text, the normalized text is not
                        // shown, followed by " - " and the score from MatchScorer.lock_match.
                        int matchScore = MatchScorer.lock_match(correctSentence,resultText.toLowerCase());
                        ((TextView)root.findViewById(R.id.tvSpeak)).setText(text + " - " + matchScore);
                    }
            
                    @Override
                    public void onPartialResult(String text) {
            
                    }
                });
            }
        });
        
        // Replays the latest saved take of the recorder's "demo" target.
        root.findViewById(R.id.tvReplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recorder.replay();
            }
        });
        
        // words lookup
        root.findViewById(R.id.tvWords).setOnClickListener(this);
        // Both views route to this fragment's onClick, which calls lookupWords.
        root.findViewById(R.id.btnLookup).setOnClickListener(this);
        
        // Reuses one themed drawable for the read button and the three extra translate buttons.
        Drawable buttonPronunciation = ThemeHelper.getButtonPronunciation(context);
        root.findViewById(R.id.iconReadBtn).setBackground(buttonPronunciation);
        root.findViewById(R.id.iconTranslate1Btn).setBackground(buttonPronunciation);
        root.findViewById(R.id.iconTranslate2Btn).setBackground(buttonPronunciation);
        root.findViewById(R.id.iconTranslate3Btn).setBackground(buttonPronunciation);

        
        root.findViewById(R.id.iconRead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // play audio
                readSentence();
            }
        });
    
        // Animates the icon with animateView_vibrate4, then hands getSentenceForTranslate() to
        // ShareUtils.actionSendLessonText. iconTranslate1 sends the same text without the
        // animation.
        root.findViewById(R.id.iconTranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // translate
                new ViewAnimator(context).animateView_vibrate4(root.findViewById(R.id.iconTranslate));
                ShareUtils.actionSendLessonText(context, getActivity(),sentence.getSentenceForTranslate());
            }
        });
        
        root.findViewById(R.id.iconTranslate1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // translate
                ShareUtils.actionSendLessonText(context, getActivity(),sentence.getSentenceForTranslate());
            }
        });
        // Sends whatever the extra-note view shows at tap time rather than a stored value.
        root.findViewById(R.id.iconTranslate2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // translate
                ShareUtils.actionSendLessonText(context, getActivity(),((TextView)root.findViewById(R.id.tvGeneralExtraNote)).getText().toString());
            }
        });
        // Sends the words view's current text, so a tap during a lookup sends the "..."
        // placeholder.
        root.findViewById(R.id.iconTranslate3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // translate
                ShareUtils.actionSendLessonText(context, getActivity(),((TextView)root.findViewById(R.id.tvWords)).getText().toString());
            }
        });
        
        // switchBookmarkASentence toggles the bookmark and returns the new state, which picks the
        // red or gray icon. Only iconBookmarkImv is redrawn here.
        root.findViewById(R.id.iconBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ViewAnimator(context).animateView_vibrate4(root.findViewById(R.id.iconBookmark));
                // The sentence text from sentenceContent(context), the sentence and its collection
                // code are passed together. setupDetailViews checks the state with the same
                // sentence and code.
                boolean isNowBookmarked = BookmarkLoader.switchBookmarkASentence(context,sentence.sentenceContent(context),sentence,sentence.extraSentenceCollectionCode);
                root.findViewById(R.id.iconBookmarkImv).setBackgroundResource(isNowBookmarked ? R.drawable.ic_bookmark_filled_50_red_2 : R.drawable.ic_bookmark_filled_50_gray);
            }
        });
    
        root.findViewById(R.id.iconBookmarkImv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isNowBookmarked;
                isNowBookmarked = BookmarkLoader.switchBookmarkASentence(context,sentence.sentenceContent(context),sentence,sentence.extraSentenceCollectionCode);
                // Redraws only the second icon, as opacity 1.0 or 0.1, matching setupDetailViews.
                root.findViewById(R.id.iconBookmarkImv2).setAlpha(isNowBookmarked ? 1.0f : 0.1f);
            }
        });
    
        root.findViewById(R.id.iconTag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ViewAnimator(context).animateView_vibrate4(root.findViewById(R.id.iconTag));
                // The callback redraws the tag icon and label whatever selectedNone says, reading
                // the tag back from SentenceTagManager.
                SentenceTagManager.showSelectTagDialog(context, getActivity(), sentence, new ActionCallback() {
                    @Override
                    public void action(boolean selectedNone) {
                        root.findViewById(R.id.iconTagImv).setBackground(SentenceTagManager.getTagColorDrawableIcon(context,sentence));
                        ((TextView)root.findViewById(R.id.tvTag)).setText(SentenceTagManager.getTag(context,sentence));
                    }
                });
            }
        });
    
        // The practice and search links act only when the host is ActivityInstantPractice; in any
        // other host a tap does nothing. setupDetailViews hides both links for trial practice.
        root.findViewById(R.id.tvInstantPractice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    if (getActivity() instanceof ActivityInstantPractice) {
                        ((ActivityInstantPractice)Objects.requireNonNull(getActivity())).startTrialPractice();
                    }
                }
            }
        });
        root.findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    if (getActivity() instanceof ActivityInstantPractice) {
                        ((ActivityInstantPractice)Objects.requireNonNull(getActivity())).startTrialSearch();
                    }
                }
            }
        });
    
        // Wired to this fragment's onClick, which reveals the notes section through showNotes.
        if (root.findViewById(R.id.tvAddCustomDef) != null) {
            root.findViewById(R.id.tvAddCustomDef).setOnClickListener(this);
        }
    
        
        
        ((CheckBox)root.findViewById(R.id.checkboxPlayAuto)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stored under "pref key auto play audio". onResume reads the same key with a
                // default of true and sets the box, which calls this listener again only if the
                // state changes.
                AppSettings.setAppSetting(context, "pref key auto play audio", isChecked);
            }
        });
    
        ((EditText)root.findViewById(R.id.editText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            
            }
        
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            
            }
        
            @Override
            public void afterTextChanged(Editable editable) {
                // The save button text turns dark when the field has non-whitespace text and gray
                // otherwise. Only the colour changes; the button stays clickable.
                if (!editable.toString().trim().equalsIgnoreCase("")) {
                    ((TextView)root.findViewById(R.id.btnSave)).setTextColor(getResources().getColor(R.color.dark));
                }
                else {
                    ((TextView)root.findViewById(R.id.btnSave)).setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });
    
        ((EditText)root.findViewById(R.id.editText2)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            
            }
        
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            
            }
        
            @Override
            public void afterTextChanged(Editable editable) {
                // Same colour rule as the short note, applied to the long-note save button.
                if (!editable.toString().trim().equalsIgnoreCase("")) {
                    ((TextView)root.findViewById(R.id.btnSave2)).setTextColor(getResources().getColor(R.color.dark));
                }
                else {
                    ((TextView)root.findViewById(R.id.btnSave2)).setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });
        // The click sound plays before the check, so it sounds even for "Nothing changed!". The
        // check does not trim, so a field of only spaces is saved, although its button shows gray.
        root.findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer.play(context);
                if (!((EditText)root.findViewById(R.id.editText)).getText().toString().equalsIgnoreCase("")) {
                    // Keyed by the sentence and tempSentenceIDForUse as a string; setupDetailViews
                    // reads the note back with the same key. updateSentenceInfo then redraws the
                    // info area.
                    CustomDefStore.setCreatedDef(context,sentence,sentence.tempSentenceIDForUse + "",((EditText)root.findViewById(R.id.editText)).getText().toString());
                    ToastHelper.toast("Saved!",false,context);
    
                    // show on view
                    updateSentenceInfo();
                }
                else {
                    ToastHelper.toast("Nothing changed!",false,context);
                }
            }
        });
        // Same flow as the short note, stored through setCreatedDefLong.
        root.findViewById(R.id.btnSave2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer.play(context);
                if (!((EditText)root.findViewById(R.id.editText2)).getText().toString().equalsIgnoreCase("")) {
                    CustomDefStore.setCreatedDefLong(context,sentence,sentence.tempSentenceIDForUse + "",((EditText)root.findViewById(R.id.editText2)).getText().toString());
                    ToastHelper.toast("Saved!",false,context);
    
                    // show on view
                    updateSentenceInfo();
                }
                else {
                    ToastHelper.toast("Nothing changed!",false,context);
                }
            }
        });
    
    
        //show extra to create richint wrong difficulty level
        boolean useraCreated = sentence.extraSentenceCollectionCode.equals("Your created sentences/phrases ");
        // A user-made sentence gets editable wrong answers for two quiz directions: one stored
        // under the native-script setting, the other under the language family.
        if (useraCreated) {
            final String nativeScript = QuizUtils.getNativeScriptSetting(context);
            // Prefills the editor with the wrong option already stored for this sentence under the
            // native-script key.
            final String wrongSimilarOption = ConnectivityChecker.getWrongSimilarOption(context, sentence, nativeScript);
            ((EditText) root.findViewById(R.id.editTextWrongNativeTrans)).setText(wrongSimilarOption);
        
            ((TextView) root.findViewById(R.id.tvHintWrong1)).setText(ResourceTranslator.createTranslateByID(context, R.string.toMakeYouConfused2) + "\n" + "Example: " + ResourceTranslator.createTranslate(context, "Select the correct sentence's translation (2)") + "\n" + "-> " + sentence.sentenceContent + "\n" + "a." + sentence.sentenceContent_translation + " (" + "the correct answer" + ")" + "\n" + "b." + wrongSimilarOption + " (" + "the wrong answer" + ")");
        
        
            // Saves the field's current text as it is, empty included, under the nativeScript
            // value captured when the page was set up.
            root.findViewById(R.id.btnSaveWrongNativeTrans).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    soundPlayer.play(context);
                    String correctOption = ((EditText) root.findViewById(R.id.editTextWrongNativeTrans)).getText().toString();
                    ConnectivityChecker.saveWrongSimilarOption(context, sentence, nativeScript, correctOption);                }
            });
        
            ((EditText) root.findViewById(R.id.editTextWrongNativeTrans)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
                }
            
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
                }
            
                // Rebuilds the hint on every edit with the typed text as option b. Typing "X"
                // makes the last line "b.X (the wrong answer)".
                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) root.findViewById(R.id.tvHintWrong1)).setText(ResourceTranslator.createTranslateByID(context, R.string.toMakeYouConfused2) + "\n" + "Example: " + ResourceTranslator.createTranslate(context, "Select the correct sentence's translation (2)") + "\n" + "-> " + sentence.sentenceContent + "\n" + "a." + sentence.sentenceContent_translation + " (" + "the correct answer" + ")" + "\n" + "b." + editable.toString() + " (" + "the wrong answer" + ")");
                }
            });
        
            //difficulty level: sentence translation
            final String englishScript = QuizUtils.getLanguageFamily(context);
            // The second direction reverses the example: the translation is the prompt, and the
            // sentence itself is the correct option.
            final String wrongSimilarOption2 = ConnectivityChecker.getWrongSimilarOption(context, sentence, englishScript);
            ((EditText) root.findViewById(R.id.editTextWrongEnglishTrans)).setText(wrongSimilarOption2);
        
        
            ((TextView) root.findViewById(R.id.tvHintWrong2)).setText(ResourceTranslator.createTranslateByID(context, R.string.toMakeYouConfused) + "\n" + "Example: " + ResourceTranslator.createTranslate(context, "Select the correct sentence (2)") + "\n" + "-> " + sentence.sentenceContent_translation + "\n" + "a." + sentence.sentenceContent + " (" + "the correct answer" + ")" + "\n" + "b." + wrongSimilarOption2 + " (" + "the wrong answer" + ")");
        
        
            // Saves the field's current text under the englishScript value captured at setup, not
            // a value reread at tap time.
            root.findViewById(R.id.btnSaveWrongEnglishTrans).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    soundPlayer.play(context);
                    String correctOption2 = ((EditText) root.findViewById(R.id.editTextWrongEnglishTrans)).getText().toString();
                    ConnectivityChecker.saveWrongSimilarOption(context, sentence, englishScript, correctOption2);
                }
            });
        
            ((EditText) root.findViewById(R.id.editTextWrongEnglishTrans)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
                }
            
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
                }
            
                // Rebuilds the second hint on each edit, with the typed text as the wrong option.
                @Override
                public void afterTextChanged(Editable editable) {
                    ((TextView) root.findViewById(R.id.tvHintWrong2)).setText(ResourceTranslator.createTranslateByID(context, R.string.toMakeYouConfused) + "\n" + "Example: " + ResourceTranslator.createTranslate(context, "Select the correct sentence (2)") + "\n" + "-> " + sentence.sentenceContent_translation + "\n" + "a." + sentence.sentenceContent + " (" + "the correct answer" + ")" + "\n" + "b." + editable.toString() + " (" + "the wrong answer" + ")");
                }
            });
        }
    }
    /**
     * The bundle should carry the Parcelable sentence under "intent extra specific sentence" and
     * may carry the boolean "intent extra open from app", which hides the practice links.
     */
    public static Fragment newInstance(Bundle bundle) {

        Fragment fragment = new SentenceDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Delegates to SentenceInfoHelper with the rootView field. It is called during setup and after
     * each note save, so a saved note appears at once.
     */
    private void updateSentenceInfo() {
        SentenceInfoHelper.helpFragmentInstant_updateSentenceInfo(context,sentence,rootView);
    }
    
    /**
     * Reveals the notes section. Unlike setupDetailViews, it leaves the add-note link visible.
     */
    public void showNotes() {
        rootView.findViewById(R.id.viewNotes).setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View view) {
        // Only the three views registered with this fragment arrive here; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.tvWords:
            case R.id.btnLookup:
                
                lookupWords();
                
                break;
            case R.id.tvAddCustomDef: {
                showNotes();
                break;
            }
    
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null during onCreate. Keeping the application context means the
        // stored context is not tied to one activity instance.
        context = getActivity().getApplicationContext();
        
        // The sound player is created once per fragment instance, not per view. TTS is created
        // here too, and onCreateView creates it again after releaseResources has nulled it.
        soundPlayer = new ScorePlayer(context,3);
        speaker = new TtsHelper(context);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container supplies only layout parameters, and the
        // framework attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_sentence_pager_item, container, false);
        // An earlier onDestroyView may have released the speaker while the fragment instance
        // survived, so it is rebuilt here.
        if (speaker == null) {
            speaker = new TtsHelper(context);
        }

        // The detail layout must be added to the frame before setup runs, because setup finds its
        // views through rootView.
        View detailView = inflater.inflate(R.layout.layout_sentence_detail_style1, container, false);
        FrameLayout frameLayoutCont = rootView.findViewById(R.id.layout_sentence_detail_container);
        frameLayoutCont.addView(detailView);

        // The sentence must be read before setupDetailViews and setupListeners, which both
        // dereference it.
        if (getArguments() != null) {
            sentence = getArguments().getParcelable("intent extra specific sentence");
        }

        // setup detail view
        setupDetailViews(rootView);
        // Listeners are attached after the views are filled, so the loaded text does not fire the
        // watchers.
        setupListeners(rootView);

        // The reference section shows only when the app has built-in word meanings; lookupWords
        // applies the same test.
        rootView.findViewById(R.id.view_tvReference).setVisibility(!AppInfo.checkAppHaveWordBuiltInMeaning(context) ? View.GONE : View.VISIBLE);

        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Also runs after onDestroyView has already released once; the null checks inside make the
        // second pass skip the released parts.
        releaseResources();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Releases the view-bound helpers and nulls rootView so that late callbacks stop touching
        // the old view.
        releaseResources();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Refreshed on every resume from the stored preference, with a default of true, so a
        // change made elsewhere is shown when the page returns.
        boolean shouldAutoPlaySentenceByDefault = AppSettings.getAppSetting(context,"pref key auto play audio",true);
        ((CheckBox)rootView.findViewById(R.id.checkboxPlayAuto)).setChecked(shouldAutoPlaySentenceByDefault);
    }

    /**
     * Asks SentenceReader to play the sentence at the user's speed through callbacks for start,
     * stop, download progress, audio-file ready and no audio file. The progress and file-ready
     * callbacks post their view updates through runOnUiThread, while the start and stop callbacks
     * change views directly.
     */
    public void readSentence() {
        SentenceReader.readSentence(context, sentence, PlaySpeedHelper.getPlaySpeedAsString(context), new ActionCallback() { // execute when start playing
            @Override
            public void action(boolean updateOnUI) {
                // Playback can start after the view has been destroyed, so the callback stops on a
                // null rootView.
                if (rootView == null) return;

                // While playing, the read icon is hidden and the VU meter is shown and animated;
                // the stop callback reverses each step.
                rootView.findViewById(R.id.iconRead).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                ((VuMeterView)rootView.findViewById(R.id.equalizer_view)).resume(true);
            }
        }, new ActionCallback() { // execute when not playing anymore
            @Override
            public void action(boolean updateOnUI) {
                if (rootView == null) return;

                rootView.findViewById(R.id.iconRead).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                ((VuMeterView)rootView.findViewById(R.id.equalizer_view)).stop(true);
            }
        }, true, false, new ProgressListener() {
            @Override
            public void updateProgress(int progress) {
                if (rootView == null) return;

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // The spinner shows while progress is below 100 and hides at 100, so 40
                        // shows it and 100 hides it.
                        rootView.findViewById(R.id.circularProgressBar).setVisibility(progress < 100 ? View.VISIBLE : View.INVISIBLE);
                    });
                }
            }
        }, new ReturnStringListener() {
            @Override
            public void actionReturnInt(String audioFilePathToPlay) {
                if (rootView == null) return;

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // A ready audio file puts the page into the same playing state as the
                        // start callback.
                        rootView.findViewById(R.id.iconRead).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.equalizer_view).setVisibility(View.VISIBLE);
                        ((VuMeterView)rootView.findViewById(R.id.equalizer_view)).resume(true);
                    });
                }
            }
        }, new ReturnStringListener() { // audio file does not exist for this sentence
            @Override
            public void actionReturnInt(String fallBackTextIfNoAudioFileFound) {
                // use tts
                if (speaker != null) {
                    // Without an audio file the sentence text is spoken by TTS when the speaker is
                    // still alive. Its completion callback resets the spinner, icon and meter on
                    // the UI thread.
                    speaker.speakOut(sentence.sentenceContent,null, new ActionCallback() {
                        @Override
                        public void action(boolean success) {
                            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rootView.findViewById(R.id.circularProgressBar).setVisibility(View.INVISIBLE);
                                    rootView.findViewById(R.id.iconRead).setVisibility(View.VISIBLE);
                                    rootView.findViewById(R.id.equalizer_view).setVisibility(View.INVISIBLE);
                                    ((VuMeterView)rootView.findViewById(R.id.equalizer_view)).stop(true);
                                }
                            });
                        }
                    });
                }

                // After TTS starts, a download-error toast is shown only when the
                // "feature_download_audio_file" config flag is on and the user has not chosen
                // TTS-only playback, whose stored default is false.
                if (FirebaseConfigHelper.get().getBooleanAppFirebaseConfig("feature_download_audio_file")) {
                    boolean alwaysUseTextToSpeech = AppSettings.getAppSetting(context, "pref key play sentence by TTS only", false);
                    if (!alwaysUseTextToSpeech && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            ToastHelper.toast(context, ResourceTranslator.createTranslateByID(context, R.string.downloadErrorMessage), true);
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows "..." in the words view and fetches definitions for the sentence. A non-English native
     * language uses LanguageManager's translation data, and English uses WordDefinitionLoader's
     * XML data. Both paths write the result, or "No definition" when it is empty, and return early
     * on a null rootView.
     */
    public void lookupWords() { // from app dictionary
        if (AppInfo.checkAppHaveWordBuiltInMeaning(context)) {
            rootView.findViewById(R.id.view_tvReference).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvWords)).setText("...");

            // The native language is compared with "english" ignoring case, so "English" and
            // "ENGLISH" both take the XML path.
            if (!LanguageManager.getNativeLanguageSetting(context).equalsIgnoreCase("english")) {
                // Of the two callbacks, only the second does work: it requests the definitions
                // once the background preparation has reported back.
                LanguageManager.prepareWordTranslationDataInBackground(context, new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                    }
                }, new ActionCallback() {
                    @Override
                    public void action(boolean success) {
                        LanguageManager.getWordsDef(context, sentence, new ActionCallback2() { // callback when all required meanings are fetched
                            @Override
                            public void takeAction(String result) {
                                if (rootView == null) return;
                                rootView.findViewById(R.id.tvWords).setVisibility(View.VISIBLE);
                                ((TextView) rootView.findViewById(R.id.tvWords)).setText(result.isEmpty() ? "No definition" : "" + result);
                            }
                        });
                    }
                }, null);
            }
            else {
                // The XML data is loaded first, and its callback then asks getDefinition2 for the
                // words of the sentence. Only the array callback uses its result.
                WordDefinitionLoader.loadWordDefinitionDataFromXML(context, new NumberPickListener() {
                    @Override
                    public void takeAction(int nResult) {
                        WordDefinitionLoader.getDefinition2(context, sentence.getWords(), new NumberPickListener() {
                            @Override
                            public void takeAction(int number) {
                            }
                        }, new NumberPickListener() {
                            @Override
                            public void takeAction(int result2) {
                            }
                        }, new ArrayCallback() {
                            @Override
                            public void takeAction(String[] definitions) {
                                String result = "";
                                // Joins the definitions with a blank line between them, so
                                // ["a","b"] gives "a\n\nb". An empty entry while the result is
                                // still empty adds nothing, so ["","b"] gives "b", and an empty
                                // array gives "No definition".
                                for (String definition : definitions) {
                                    if (result.equals("")) result = definition;
                                    else result += "\n\n" + definition;
                                }

                                // The join runs first; only the view update is skipped once the
                                // view has been released.
                                if (rootView == null) return;
                                rootView.findViewById(R.id.tvWords).setVisibility(View.VISIBLE);
                                ((TextView) rootView.findViewById(R.id.tvWords)).setText(result.isEmpty() ? "No definition" : "" + result);
                            }
                        });
                    }
                });
            }
        }
        else {
            // Without built-in meanings the reference section is hidden and no lookup starts.
            rootView.findViewById(R.id.view_tvReference).setVisibility(View.GONE);
        }
    }
}
