package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.callback.ResultCallback;

/**
 * Opens the group picker of the practice setting panel with the saved groups preselected. Several
 * groups can be picked; the pick is saved, shown in the panel and reported to the listener.
 */
class GroupExpandListener implements View.OnClickListener {
    /**
     * The fields are package-visible so the pick listeners, which receive this object, can read
     * them.
     */
    final Context context;
    final String collection;
    final Activity activity;
    final View dialogView;
    final ResultCallback customActionListener_groupOrTopicOrLesson;
    final String[] specificQuestionKinds;

    GroupExpandListener(final Context context, final String collection, final Activity activity, final View dialogView, ResultCallback customActionListener_groupOrTopicOrLesson, String[] specificQuestionKinds) {
        this.context = context;
        this.collection = collection;
        this.activity = activity;
        this.dialogView = dialogView;
        this.customActionListener_groupOrTopicOrLesson = customActionListener_groupOrTopicOrLesson;
        this.specificQuestionKinds = specificQuestionKinds;
    }

    @Override
    public void onClick(View v) {
        // Row 0 holds the group names, row 1 their translations, index-aligned.
        String[] names = SentenceGroups.getGroupNames(context);
        // Each translation sits at the same index as its name, and the pick listeners rely on
        // that.
        String[] translations = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            translations[i] = ResourceTranslator.createTranslate(context, names[i]);
        }
        final String[][] groupNameAndTranslation = new String[][]{names, translations};
        // Without a given collection, the saved quiz collection decides the preselected groups.
        String collectionName = collection != null ? collection : PlayControlPanel.getSavedPlayListForQuiz_sentenceCollection(context);

        // The preselection comes from SentenceGroups.defineDefaultPos for that collection. Both
        // pick listeners get this listener and the same name table.
        DialogHelper.showSelectGroupDialog(activity, true, ResourceTranslator.createTranslate(context, "Select group"),
                names, translations, SentenceGroups.defineDefaultPos(context, collectionName, groupNameAndTranslation), true,
                new SingleGroupPickListener(this, groupNameAndTranslation),
                new MultiGroupPickListener(this, groupNameAndTranslation));
    }
}
