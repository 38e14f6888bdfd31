/*
 * Builds the master-mode screen entirely in code: a bold header, a dev-mode switch, one switch per
 * name in OTHER_MODES and a tappable fake-app-code label, all in a vertical list inside a
 * ScrollView. Each switch is set from DevModeHelper when the screen opens and writes its new state
 * back the moment it is toggled, so there is no separate save step. The two static helpers serve
 * other screens: one shows a sentence with its translation in a dialog, and the other logs the
 * shared load state.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.english.learning.core.util.DataLoadStatus;
import app.quiz.QuizUtils;
import app.ui.DebugLog;
import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.SentenceRepository;
import app.ui.SentenceTranslator;

/**
 * Master mode, the developer tools screen: switches for dev mode and for each extra developer
 * mode the app reads (DevModeHelper.isOnOtherMode), and the fake app code. Also the developer
 * checks that the sentence list calls.
 */
public class ActivityMasterAction extends AppCompatActivity {
    /** Every extra mode the app checks, by the name it checks it under. */
    static final String[] OTHER_MODES = {
            "Enable show ads process indicator",
            "Enable show ads process indicator2",
            "Enable show ads process indicator3",
            "Enable show ads counter start inter reward",
            "show ad loaded toast",
            "disable ads",
            "disable check show ads from billing to test show ads workdlow",
            "enable fake series",
            "fake app code",
            "fake progress val",
            "test grid layout",
            "store listing mode",
            "hide the asset pack download",
            "access progress tab",
            "enable show sentence number in search view",
            "enable quick check smo",
            "enable quick check sentence translation",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switch listeners capture only this application context and not the activity.
        final Context context = getApplicationContext();
        // 16 dp is turned into pixels for the screen's density and cut to an int, e.g. 32 px at
        // density 2.0. It is used for the list's padding and for the label's vertical padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);

        TextView header = new TextView(this);
        header.setText("Master mode");
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        header.setTypeface(null, Typeface.BOLD);
        list.addView(header);

        Switch devMode = new Switch(this);
        devMode.setText("Dev mode");
        devMode.setChecked(DevModeHelper.isOnDevMode(context));
        devMode.setOnCheckedChangeListener((button, checked) -> DevModeHelper.setDevMode(context, checked));
        list.addView(devMode);

        // Each switch's lambda captures its own loop value of mode, so toggling it reads and
        // writes only that name.
        for (final String mode : OTHER_MODES) {
            Switch modeSwitch = new Switch(this);
            modeSwitch.setText(mode);
            modeSwitch.setChecked(DevModeHelper.isOnOtherMode(context, mode));
            modeSwitch.setOnCheckedChangeListener((button, checked) -> DevModeHelper.setOtherMode(context, mode, checked));
            list.addView(modeSwitch);
        }

        final TextView fakeAppCode = new TextView(this);
        fakeAppCode.setPadding(0, padding, 0, padding);
        fakeAppCode.setText("Fake app code: " + DevModeHelper.getFakeAppCode(context));
        // Tapping opens an edit dialog seeded with the stored code; the entered text is trimmed
        // before it is saved, so leading and trailing spaces are dropped.
        fakeAppCode.setOnClickListener(v -> DialogHelper.showSimpleEditTextDialog(this, "Fake app code",
                DevModeHelper.getFakeAppCode(context), "Package name of an app entry", (label, code) -> {
                    DevModeHelper.setFakeAppCode(context, code.trim());
                    // The label is refilled from DevModeHelper rather than from the typed text, so
                    // it shows what was actually stored.
                    fakeAppCode.setText("Fake app code: " + DevModeHelper.getFakeAppCode(context));
                }));
        list.addView(fakeAppCode);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    /**
     * "Quick check sentence translation": shows the sentence with its translation in the native
     * script chosen in the settings.
     */
    public static void checkScriptAdjustment(Context context, FragmentActivity activity, String sentence) {
        String script = QuizUtils.getNativeScriptSetting(context);
        String translation = SentenceTranslator.getSentenceTranslation(context, sentence, null);
        // The message stacks the sentence, a blank line, the script setting and the translation,
        // which reads "(no translation)" when none is found.
        String message = sentence + "\n\n" + "Script: " + script + "\n" + (translation == null ? "(no translation)" : translation);
        DialogHelper.showMessageDialog(activity, "Quick check sentence translation", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    /** Logs the shared data state after a collection switch. */
    public static void logStaticFieldState() {
        // The sentence count is logged as the array length, or as "null" when the array has not
        // been set.
        DebugLog.d("MasterAction", "areAllDataLoaded: " + DataLoadStatus.areAllDataLoaded
                + ", sentences: " + (SentenceRepository.sentences == null ? "null" : SentenceRepository.sentences.length));
    }
}
