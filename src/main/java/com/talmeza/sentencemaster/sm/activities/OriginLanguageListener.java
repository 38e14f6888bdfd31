/*
 * Handles the origin-language pick from a language dialog: it stores the text now shown in one
 * label under a key for the picked language, then confirms with a toast.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.DialogInterface;
import android.widget.TextView;

import app.callback.GroupSelectListener;
import app.ui.PrefsStore;
import app.ui.SentenceTranslator;
import app.ui.ToastHelper;

import java.lang.ref.WeakReference;

/**
 * Store-listing label, "Select origin language": keeps the label's current text as its text in
 * the chosen language, where "Select target language" reads it back.
 */
class OriginLanguageListener implements GroupSelectListener {
    private final WeakReference<ActivityMain> activityRef;
    private final int textLabelId;

    OriginLanguageListener(ActivityMain activity, int textLabelId) {
        this.activityRef = new WeakReference<>(activity);
        this.textLabelId = textLabelId;
    }

    @Override
    public void action(DialogInterface dialog, String language, int which) {
        ActivityMain activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // The dialog position is mapped to a translate language code, so the order of the dialog's
        // entries must match the order of that mapping.
        String languageCode = SentenceTranslator.getStandardGoogleTranslateLanguageCode(which);
        String text = ((TextView) activity.findViewById(textLabelId)).getText().toString();
        // The key joins a fixed prefix and the code; a second save for the same language
        // overwrites the first.
        PrefsStore.setString(activity, "saved_translated_text_" + languageCode, text);
        ToastHelper.toast(activity, "Saved as " + language + " text", false);
    }
}
