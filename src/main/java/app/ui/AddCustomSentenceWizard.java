/*
 * Runs a five-step form inside a view that the caller supplies. The form collects a sentence, its
 * translation, a topic and two deliberately wrong translations. startAddNewData resets the step
 * and the answers, wires the buttons to onClick and draws step 0. Each Next or Previous click
 * first copies the edit field into editTextArr[step], then moves step and calls updateStep to
 * redraw. Steps 0 to 2 must be non-blank before Next advances. After the last step a confirmation
 * dialog sums up every answer, and confirming hands the array to FinishCallback and hides the
 * layout.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.quiz.ConnectivityChecker;
import app.callback.GroupSelectListener;
import app.model.TopicItem;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.views.CustomEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class AddCustomSentenceWizard implements View.OnClickListener {
    /**
     * Also bounds isMandatory, so steps 0 to 2 are required and steps 3 and 4 are optional.
     */
    private static final int STEP_TOPIC = 2;
    private Context context;
    private View layout;
    private FinishCallback client;
    private int step;
    /**
     * Dialogs receive weakAcRef.get(), which is null once the Activity has been collected.
     */
    private WeakReference<Activity> weakAcRef;
    /**
     * Holds one answer per step, indexed like titles; startAddNewData fills it with empty strings,
     * so no entry is null while the wizard runs.
     */
    private String[] editTextArr;
    /**
     * Its length, five, is the step count that STEP() returns; the last two entries share one
     * string and are told apart by the suffix getTitle adds.
     */
    int[] titles = {
            R.string.enterTheSentenceOrPhrase,
            R.string.enterTheMeaningOrTranslation,
            R.string.enterTheTopic,
            R.string.enterTheWrongTranslationOfTheSentence,
            R.string.enterTheWrongTranslationOfTheSentence,
    };

    /**
     * Indexed by step; only steps 0 to 2 reach it, because checkValid never fails on an optional
     * step.
     */
    private int invalidMessage() {
        int[] message = {
                R.string.messageInputCustomSentenceNotOk,
                R.string.messageInputCustomSentenceNotOk2,
                R.string.messageInputCustomSentenceNotOk3,
                R.string.messageInputCustomSentenceNotOk4,
                R.string.messageInputCustomSentenceNotOk5,
        };
        return message[step];
    }

    private String editText() {
        return editTextArr[step];
    }

    private int STEP() {
        return titles.length;
    }

    private boolean isMandatory(int st) {
        return st <= STEP_TOPIC;
    }

    /**
     * Steps 3 and 4 name the answer that the wrong translation belongs to; with "Hello" entered at
     * step 0, the title at step 3 ends in " (Hello)".
     */
    private String getTitle() {
        String result = ResourceTranslator.createTranslateByID(context, titles[step]);
        if (step == 3)
            result = result + " (" + editTextArr[0] + ")";
        else if (step == 4)
            result = result + " (" + editTextArr[1] + ")";
        return result;
    }

    private String getHint() {
        String result = getTitle();
        if (step == 3)
            result = ResourceTranslator.createTranslateByID(context, R.string.toMakeYouConfused2);
        if (step == 4)
            result = ResourceTranslator.createTranslateByID(context, R.string.toMakeYouConfused);
        return result;
    }

    /**
     * Must run after every change to step, since only this method redraws the title, buttons,
     * field, hint and counter.
     */
    private void updateStep() {
        ((TextView) layout.findViewById(R.id.tvTitle)).setText(getTitle());
        ((TextView) layout.findViewById(R.id.tvNext)).setText(step == STEP() - 1 ? ResourceTranslator.createTranslateByID(context, R.string.create) : ResourceTranslator.createTranslate(context, "Next"));
        layout.findViewById(R.id.tvLast).setVisibility(step == 0 ? View.INVISIBLE : View.VISIBLE);
        ((TextView) layout.findViewById(R.id.tvLast)).setText(ResourceTranslator.createTranslate(context, "Previous"));
        layout.findViewById(R.id.tvSelectTopic).setVisibility(step == STEP_TOPIC ? View.VISIBLE : View.INVISIBLE);
        ((CustomEditText) layout.findViewById(R.id.edt)).setText(editTextArr[step].isEmpty() ? editText() : editTextArr[step]);
        String result = "";
        if (isMandatory(step))
            result += ResourceTranslator.createTranslateByID(context, R.string.mandatory);
        else result += ResourceTranslator.createTranslateByID(context, R.string.optional);
        ((CustomEditText) layout.findViewById(R.id.edt)).setHint(getHint());
        ((TextView) layout.findViewById(R.id.tvCount)).setText(ResourceTranslator.createTranslateByID(context, R.string.step).replaceAll("1", "").trim() + " " + (step + 1) + "/" + titles.length + " (" + result + ")");
    }

    /**
     * After this runs, startAddNewData must be called again before any click is handled.
     */
    public void destroy() {
        context = null;
        layout = null;
        client = null;
        weakAcRef = null;
    }

    private boolean checkValid() {
        if (isMandatory(step))
            return editTextArr[step] != null && !editTextArr[step].trim().isEmpty();
        else return true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconClose:
                layout.setVisibility(View.GONE);
                break;
            case R.id.tvLast:
                // Saving before step-- keeps the typed answer for when the user comes back; step 0
                // hides tvLast, which keeps step from going below 0.
                editTextArr[step] = ((CustomEditText) layout.findViewById(R.id.edt)).getText().toString();
                step--;
                updateStep();
                break;
            case R.id.tvNext:
                editTextArr[step] = ((CustomEditText) layout.findViewById(R.id.edt)).getText().toString();
                if (checkValid()) {
                    // Reaching STEP() means Next was pressed on the last step; step is pulled back
                    // to 4, so a cancelled dialog leaves the wizard where it was.
                    if (++step == STEP()) {
                        // stay on the last step until the dialog is confirmed
                        step--;
                        String message = "*" + ResourceTranslator.createTranslate(context, "Sentence") + ":\n" + editTextArr[0];
                        message += "\n" + "*" + ResourceTranslator.createTranslate(context, "Translation") + ":\n" + editTextArr[1];
                        message += "\n" + "*" + ResourceTranslator.createTranslate(context, "Topic") + ": " + editTextArr[2];
                        message += "\n" + "*" + ResourceTranslator.createTranslate(context, "Wrong native language translation of the created sentence/phrase (") + "\"" + editTextArr[0] + "\"):\n" + editTextArr[3];
                        message += "\n" + "*" + ResourceTranslator.createTranslate(context, "Wrong English translation of the created sentence/phrase (") + "\"" + editTextArr[1] + "\"):\n" + editTextArr[4];
                        // Create passes the answers on and closes the layout; Cancel only
                        // dismisses the dialog and keeps every answer.
                        DialogHelper.showMessageDialog(weakAcRef.get(), "Confirmation", message, ResourceTranslator.createTranslateByID(context, R.string.create), ResourceTranslator.createTranslateByID(context, R.string.cancel), (dialog, which) -> {
                            actionFinis(editTextArr);
                            dialog.cancel();
                        }, (dialog, which) -> dialog.cancel());
                    } else updateStep();
                } else
                    ToastHelper.toast(context, ResourceTranslator.createTranslateByID(context, invalidMessage()), false);
                break;
            case R.id.tvSelectTopic:
                // The chosen topic only fills the field; it is stored on the next Next or Previous
                // click.
                ArrayList<TopicItem> topics = ConnectivityChecker.getTopicItems(context);
                String[] topicsArr = new String[topics.size()];
                for (int i = 0; i < topicsArr.length; i++) {
                    topicsArr[i] = topics.get(i).tagTopic;
                }
                DialogHelper.showCustomListDialog(weakAcRef.get(), true, ResourceTranslator.createTranslateByID(context, R.string.selectATopic), topicsArr, -1, false, new GroupSelectListener() {
                    @Override
                    public void action(DialogInterface dialog, String result, int p) {
                        ((CustomEditText) layout.findViewById(R.id.edt)).setText(result);
                    }

                }, null);
                break;
            default:
                break;
        }
    }

    /**
     * The client receives editTextArr itself, ordered as sentence, translation, topic and then the
     * two wrong translations.
     */
    private void actionFinis(String[] response) {
        client.actionFinishAddCustomSentence(response);
        layout.setVisibility(View.GONE);
    }

    public void startAddNewData(Context context, Activity ac, View layout, FinishCallback client) {
        this.context = context;
        this.weakAcRef = new WeakReference<>(ac);
        this.client = client;
        layout.setVisibility(View.VISIBLE);
        this.layout = layout;
        step = 0;
        editTextArr = new String[STEP()];
        Arrays.fill(editTextArr, "");
        updateStep();
        layout.findViewById(R.id.tvNext).setOnClickListener(this);
        layout.findViewById(R.id.tvLast).setOnClickListener(this);
        layout.findViewById(R.id.iconClose).setOnClickListener(this);
        layout.findViewById(R.id.tvSelectTopic).setOnClickListener(this);
    }

    public interface FinishCallback {
        void actionFinishAddCustomSentence(String[] data);
    }
}
