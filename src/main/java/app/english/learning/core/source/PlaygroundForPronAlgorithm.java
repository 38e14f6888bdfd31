package app.english.learning.core.source;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.MatchScorer;
import app.ui.StringUtils;

/**
 * Developer tool: a dialog to try the pronunciation match score. Enter the expected sentence and
 * what was heard; "Check" shows the score the speaking check would give (both texts lower-cased
 * and without dots, as in the sentence detail screen).
 */
public class PlaygroundForPronAlgorithm {

    public static void showDialog(Activity activity) {
        // 16 dp in pixels; at density 2.0 this is 32 px.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Bottom padding is 0 because the dialog's buttons follow below.
        layout.setPadding(padding, padding, padding, 0);

        final EditText expected = new EditText(activity);
        expected.setHint("Expected sentence");
        expected.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(expected);

        final EditText heard = new EditText(activity);
        heard.setHint("What was heard");
        heard.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(heard);

        final TextView result = new TextView(activity);
        layout.addView(result);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Pronunciation score playground")
                .setView(layout)
                .setPositiveButton("Check", null)
                .setNegativeButton("Close", null)
                .create();
        // getButton returns the button only once the dialog is shown, so the listener is set here.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String correct = StringUtils.removeDot(expected.getText().toString().trim().toLowerCase());
            String spoken = StringUtils.removeDot(heard.getText().toString().trim()).toLowerCase();
            // Each Check replaces the text of the earlier score.
            result.setText("Score: " + MatchScorer.lock_match(correct, spoken));
        }));
        dialog.show();
    }
}
