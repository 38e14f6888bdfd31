/*
 * Applies a choice of several groups from the group dialog. The selected keys are combined into
 * one stored group string. A translation string is built from the chosen indexes and the
 * group-name table, and both labels are refreshed. The stored group is then reported and the quiz
 * kind list rebuilt. A MultiGroupResetCallback falls back to All sentences if that list is empty.
 * Context, dialog view, result callback and question kinds all come from the GroupExpandListener
 * passed in.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import app.listener.DialogCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

class MultiGroupPickListener implements DialogCallback {
    final GroupExpandListener expandListener;
    /**
     * The group name and translation table given by the caller. The translation string is built
     * from it using the selected indexes.
     */
    final String[][] groupNames;

    MultiGroupPickListener(final GroupExpandListener clickListener, final String[][] strs_combined_groupNameAndTranslation) {
        this.expandListener = clickListener;
        this.groupNames = strs_combined_groupNameAndTranslation;
    }

    @Override
    public void action(DialogInterface mDialogInterface, ArrayList<String> itemsSelectedKeys, ArrayList<Integer> itemsSelectedIdxes) {
        final Context context = expandListener.context;
        PlayControlPanel.setSavedPlayListForQuiz(context, SentenceGroups.createAMultipleGroupString(context, itemsSelectedKeys));
        ((TextView) expandListener.dialogView.findViewById(R.id.tvGroup)).setText(PlayControlPanel.getSavedPlayListForQuiz(expandListener.context));
        // Keys and indexes must describe the same selection; the stored name comes from the keys
        // and the translation from the indexes.
        ResourceTranslator.setSavedSelectedGroupTranslation(expandListener.context, SentenceGroups.createAMultipleGroupTranslationString(context, groupNames, itemsSelectedIdxes));
        ((TextView) expandListener.dialogView.findViewById(R.id.tvGroupTranslation)).setText(ResourceTranslator.getSavedSelectedGroupTranslation(expandListener.context));
        ViewHelper.hideOfShowText(((TextView) expandListener.dialogView.findViewById(R.id.tvGroupTranslation)));
        // The caller receives the value read back from storage, not the raw list of keys.
        expandListener.customActionListener_groupOrTopicOrLesson.returnResult(PlayControlPanel.getSavedPlayListForQuiz(expandListener.context));

        // Rebuilding runs after the save, so the quiz kinds reflect the combined group.
        DialogHelper.updateQuizKindList(expandListener.context, expandListener.dialogView, expandListener.specificQuestionKinds,new MultiGroupResetCallback(MultiGroupPickListener.this));
    }
}
