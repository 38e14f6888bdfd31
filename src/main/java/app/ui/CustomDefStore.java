package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.callback.ResultCallback;
import app.model.Sentence;

/**
 * The user's own notes on a sentence: a short note (shown in the playlist, quizzes and widgets)
 * and a long note, kept in the preferences under the sentence's id. Sentences of the default
 * collection (and calls without a sentence) are keyed by the id alone; other collections by
 * collection and id.
 */
public class CustomDefStore {

    private static final String PREF_KEY_DEF = "pref key custom def - ";
    private static final String PREF_KEY_DEF_LONG = "pref key custom def long - ";

    private static String key(String prefix, Sentence sentence, String id) {
        // With id "42", a default-collection sentence gives "pref key custom def - 42", and
        // collection "X" gives "pref key custom def - X - 42". Calls without a sentence share the
        // default keys.
        if (sentence == null || sentence.extraSentenceCollectionCode == null
                || sentence.extraSentenceCollectionCode.equals(SentenceRepository.DEFAULT_COLLECTION)) {
            return prefix + id;
        }
        return prefix + sentence.extraSentenceCollectionCode + " - " + id;
    }

    /** The short note, or "" when there is none. */
    public static String getCreatedDef(Context context, Sentence sentence, String id) {
        return PrefsStore.getString(context, key(PREF_KEY_DEF, sentence, id), "");
    }

    public static void setCreatedDef(Context context, Sentence sentence, String id, String text) {
        // Null becomes "" and text is trimmed, so a blank note is stored as "" and reads back like
        // no note.
        PrefsStore.setString(context, key(PREF_KEY_DEF, sentence, id), text == null ? "" : text.trim());
    }

    /** The long note, or "" when there is none. */
    public static String getCreatedDefLong(Context context, Sentence sentence, String id) {
        return PrefsStore.getString(context, key(PREF_KEY_DEF_LONG, sentence, id), "");
    }

    public static void setCreatedDefLong(Context context, Sentence sentence, String id, String text) {
        // The same null and trim rule as the short note.
        PrefsStore.setString(context, key(PREF_KEY_DEF_LONG, sentence, id), text == null ? "" : text.trim());
    }

    /**
     * A dialog to write or change the sentence's short note; saving stores it and hands the new
     * note to the callback. The dialog floats over the screen, so the anchor view the callers
     * pass is not needed.
     */
    public static void openDialogToCreateOrEditCustomDef(final Context context, View anchor, final Sentence sentence,
                                                         final ResultCallback resultCallback) {
        if (context == null || sentence == null) return;
        // The dialog always keys the note by tempSentenceIDForUse, so getCreatedDef callers must
        // pass that same id to find it.
        final String id = "" + sentence.tempSentenceIDForUse;
        final EditText editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setText(getCreatedDef(context, sentence, id));
        editText.setHint(ResourceTranslator.createTranslate(context, "You can add a short note here to show in the playlist and quiz"));
        new AlertDialog.Builder(context)
                .setTitle(ResourceTranslator.createTranslate(context, "Note"))
                .setMessage(sentence.sentenceContent)
                .setView(editText)
                .setPositiveButton(ResourceTranslator.createTranslate(context, "Save"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        setCreatedDef(context, sentence, id, text);
                        // The callback gets the trimmed text, the same value that was stored.
                        if (resultCallback != null) resultCallback.returnResult(text.trim());
                    }
                })
                .setNegativeButton(ResourceTranslator.createTranslate(context, "Cancel"), null)
                .show();
    }
}
