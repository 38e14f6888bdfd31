/*
 * Opens a single-choice dialog for picking a sentence collection when its view is clicked. The
 * click may first add a translated "created sentences" label to the first row of the shared strs
 * array. It then preselects the saved collection and passes this listener to
 * CollectionPickListener. That listener reads this object's context, dialog view, result callback
 * and question kinds once the user picks.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.quiz.ConnectivityChecker;

import app.callback.ResultCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

class CollectionClickListener implements View.OnClickListener {
    final Context context;
    final String[][] strs;
    final Activity activity;
    final View dialogView;
    final ResultCallback customActionListener_collection;
    final String[] specificQuestionKinds;

    CollectionClickListener(final Context context, final String[][] strs, final Activity activity, final View dialogView, ResultCallback customActionListener_collection, String[] specificQuestionKinds) {
        this.context = context;
        this.strs = strs;
        this.activity = activity;
        this.dialogView = dialogView;
        this.customActionListener_collection = customActionListener_collection;
        this.specificQuestionKinds = specificQuestionKinds;
    }

    @Override
    public void onClick(View v) {
        // The extra label is added only while connected. strs[0] is reassigned inside the shared
        // array, so the caller holding strs sees the longer list.
        if (ConnectivityChecker.isConnected(context)) {
            strs[0] = ArrayUtils.combine(strs[0], new String[]{ResourceTranslator.createTranslate(context, "Your created sentences/phrases ")});
        }

        // The saved collection is translated before comparing, because the dialog labels are in
        // translated form.
        String sentenceCollection = ResourceTranslator.createTranslate(context, PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context));
        int defaultSelectedIdx_temp = 0;
        // The last matching index wins, and 0 is kept when nothing matches. For example, labels
        // [A, B, A] with saved A give index 2.
        for (int i = 0; i < strs[0].length; i++)
            if (sentenceCollection.equals(strs[0][i]))
                defaultSelectedIdx_temp = i;
        int defaultSelectedIdx = defaultSelectedIdx_temp;

        // The pick listener gets this instance, not copies of its fields, so it reads the same
        // dialog view and callback later.
        DialogHelper.showCustomListDialog(activity, ResourceTranslator.createTranslateByID(context, R.string.selectACollection), strs[0], null, null, null, null,
            defaultSelectedIdx
            , new CollectionPickListener(CollectionClickListener.this), null, null);
    }
}
