/*
 * Handles the result of the quiz kind rebuild after a single-group pick. A false result means the
 * chosen group has no quiz kinds. In that case the code shows a toast and resets the stored group
 * and its translation to All sentences. It also refreshes both labels and reports the reset value.
 */
package app.ui;

import android.content.Context;
import android.widget.TextView;

import app.callback.BooleanCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

class SingleGroupResetCallback implements BooleanCallback {
    final SingleGroupPickListener pickListener;

    SingleGroupResetCallback(final SingleGroupPickListener pickListener) {
        this.pickListener = pickListener;
    }

    @Override
    public void actionReturnBoo(boolean b) {
        // A true result keeps the chosen group as saved by SingleGroupPickListener.
        if (!b) {
            final Context context = pickListener.expandListener.context;
            ToastHelper.toast(context, "Empty list",false);

            //back to default
            PlayControlPanel.setSavedPlayListForQuiz(context, "All sentences");
            // This rebuild takes a null callback, so the fallback does not recurse. Labels are
            // then set from the stored values.
            DialogHelper.updateQuizKindList(context, pickListener.expandListener.dialogView, pickListener.expandListener.specificQuestionKinds,null);
            ((TextView) pickListener.expandListener.dialogView.findViewById(R.id.tvGroup)).setText(PlayControlPanel.getSavedPlayListForQuiz(context));
            ResourceTranslator.setSavedSelectedGroupTranslation(context, ResourceTranslator.createTranslate(context, "All sentences"));
            ((TextView) pickListener.expandListener.dialogView.findViewById(R.id.tvGroupTranslation)).setText(ResourceTranslator.getSavedSelectedGroupTranslation(context));
            // The caller is told All sentences, replacing the group name it was given on the pick.
            pickListener.expandListener.customActionListener_groupOrTopicOrLesson.returnResult(PlayControlPanel.getSavedPlayListForQuiz(context));

        }
    }
}
