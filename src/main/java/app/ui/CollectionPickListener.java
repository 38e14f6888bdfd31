/*
 * Applies a collection chosen in the list dialog and stores it. It refreshes the collection label
 * and reports the stored value. It then resets the group selection to All sentences and rebuilds
 * the quiz kind list. The rebuild is given a CollectionResetCallback that restores a default
 * collection when the rebuilt list turns out empty.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Context;
import android.widget.TextView;

import app.callback.ListDialogCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

class CollectionPickListener implements ListDialogCallback {

    final CollectionClickListener clickListener;

    CollectionPickListener(final CollectionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void action(DialogInterface mDialogInterface, String[] itemsSelected, int mIndexSelected) {
        final Context context = clickListener.context;
        // Only the first selected item is used. getOrigin maps the displayed translated label back
        // to the stored form, and the label below shows it translated again.
        PlayControlPanel.setSavedPlayListForQuiz_sentenceCollection(context, ResourceTranslator.getOrigin(context, itemsSelected[0]));
        final TextView tvCollection = clickListener.dialogView.findViewById(R.id.tvCollection);
        tvCollection.setText(ResourceTranslator.createTranslate(context, PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context)));
        clickListener.customActionListener_collection.returnResult(PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(clickListener.context));

        // The group is reset in two places. The raw name is stored and shown in tvGroup, and its
        // translation is stored and shown in tvGroupTranslation.
        PlayControlPanel.setSavedPlayListForQuiz(clickListener.context, "All sentences");
        ((TextView) clickListener.dialogView.findViewById(R.id.tvGroup)).setText(PlayControlPanel.getSavedPlayListForQuiz(clickListener.context));
        ResourceTranslator.setSavedSelectedGroupTranslation(clickListener.context, ResourceTranslator.createTranslate(clickListener.context, "All sentences"));
        ((TextView) clickListener.dialogView.findViewById(R.id.tvGroupTranslation)).setText(ResourceTranslator.getSavedSelectedGroupTranslation(clickListener.context));

        // This runs after all the saves above, so the quiz kind list is built for the new
        // collection with All sentences as the group.
        DialogHelper.updateQuizKindList(context,
            clickListener.dialogView,
            clickListener.specificQuestionKinds, new CollectionResetCallback(CollectionPickListener.this));
    }
}
