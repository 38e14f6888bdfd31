/*
 * Handles the result of the quiz kind rebuild started by CollectionPickListener. A false result is
 * answered with an "Empty list" toast, the fixed default collection is restored, and the view and
 * caller are updated.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;

import app.callback.BooleanCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

class CollectionResetCallback implements BooleanCallback {
    final CollectionPickListener pickListener;

    CollectionResetCallback(final CollectionPickListener pickListener) {
        this.pickListener = pickListener;
    }

    @Override
    public void actionReturnBoo(boolean b) {
        // A true result leaves the new collection in place.
        if (!b) {
            final Context context = pickListener.clickListener.context;
            ToastHelper.toast(context, "Empty list",false);
            //back to default
            PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(context, "English Sentence Master Default 2000 Sentences");
            // No callback is passed, so this fallback rebuild does not start another reset.
            DialogHelper.updateQuizKindList(context, pickListener.clickListener.dialogView, pickListener.clickListener.specificQuestionKinds,null);
            ((TextView) pickListener.clickListener.dialogView.findViewById(R.id.tvCollection)).setText(PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context));
            // The caller is told the restored collection, replacing the value it got from the
            // pick.
            pickListener.clickListener.customActionListener_collection.returnResult(PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context));
        }
    }
}
