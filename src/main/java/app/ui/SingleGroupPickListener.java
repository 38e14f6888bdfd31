/*
 * Applies a single group chosen in the group dialog. It stores the raw group name and takes its
 * translation from the name table at the chosen index. It refreshes both labels, reports the
 * stored group, then rebuilds the quiz kind list. A SingleGroupResetCallback is given to that
 * rebuild for the empty case. Shared state comes from the GroupExpandListener passed in.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import app.callback.GroupSelectListener;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

class SingleGroupPickListener implements GroupSelectListener {
    final GroupExpandListener expandListener;
    /**
     * Row 1 of this table is read as translations, indexed by the dialog's selected position.
     */
    final String[][] groupNames;

    SingleGroupPickListener(final GroupExpandListener clickListener, final String[][] strs_combined_groupNameAndTranslation) {
        this.expandListener = clickListener;
        this.groupNames = strs_combined_groupNameAndTranslation;
    }

    @Override
    public void action(DialogInterface mDialogInterface, String selectedGroup_rawName, int indexSelected) {
        PlayControlPanel.setSavedPlayListForQuiz(expandListener.context, selectedGroup_rawName);
        ((TextView) expandListener.dialogView.findViewById(R.id.tvGroup)).setText(PlayControlPanel.getSavedPlayListForQuiz(expandListener.context));
        // Row 1 must be in the same order as the dialog's list, or the translation will belong to
        // another group.
        ResourceTranslator.setSavedSelectedGroupTranslation(expandListener.context, groupNames[1][indexSelected]);
        ((TextView) expandListener.dialogView.findViewById(R.id.tvGroupTranslation)).setText(ResourceTranslator.getSavedSelectedGroupTranslation(expandListener.context));
        expandListener.customActionListener_groupOrTopicOrLesson.returnResult(PlayControlPanel.getSavedPlayListForQuiz(expandListener.context));

        // Called last, so the rebuilt quiz kinds use the group just saved.
        DialogHelper.updateQuizKindList(expandListener.context, expandListener.dialogView, expandListener.specificQuestionKinds,new SingleGroupResetCallback(SingleGroupPickListener.this));
    }
}
