/*
 * Hosts a single fragment screen chosen by name from the launching intent, above an optional
 * custom app bar. onCreate sets up the bar and the back button, then, only on a fresh start,
 * builds the fragment through createFragment and puts it in the container, tagged with its name.
 * showExportOptions registers a shared export callback. That callback refreshes an error report
 * fragment in the container, if one is shown, and resumes the export a second later through the
 * main-thread handler. onDestroy clears the handler's pending posts.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.callback.ActionCallback;
import app.sentence.ui.AllowedNoteColorFragment;
import app.sentence.ui.ArchiveFragment;
import app.sentence.ui.ErrorReportFragment;
import app.sentence.ui.HomeSeriesFragment;
import app.sentence.ui.NotesManagerFragment;
import app.sentence.ui.SentenceListFragment;
import app.sentence.ui.SettingsFragment;
import app.ui.DebugLog;
import app.ui.ExportSettings;
import app.ui.ResourceTranslator;
import app.ui.ThemeHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;

/**
 * Shows one screen that lives in a fragment, named by the extra "intent extra fragment name"
 * (FragmentSetting, FragmentErrorReport, FragmentNoteColor, FragmentCustomNotesManager,
 * FragmentArchive, FragmentSentences, FragmentSeries3Home), under the app bar title given by
 * "intent extra app tittle"; without a title the app bar is hidden.
 */
public class ActivityFragmentContainer extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT_NAME = "intent extra fragment name";
    public static final String EXTRA_APP_TITLE = "intent extra app tittle";

    /**
     * Posts onto the main thread, so the delayed export step runs where views may be touched;
     * onDestroy drops whatever it still holds.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // The platform action bar is hidden because the layout carries its own app bar with a back
        // button.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        String title = getIntent().getStringExtra(EXTRA_APP_TITLE);
        // A title is translated before it is shown; with no title, the whole custom app bar layout
        // is removed from view.
        if (title != null) {
            ((TextView) findViewById(R.id.tvAppBar)).setText(ResourceTranslator.createTranslate(this, title));
        } else {
            findViewById(R.id.layout_app_bar).setVisibility(View.GONE);
        }
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        ThemeHelper.setStatusBarColor(this, findViewById(R.id.layout_app_bar), null, 0, false);

        // On recreation the fragment manager restores the fragment itself, so adding one here
        // again would stack a second copy over it.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT_NAME);
            Fragment fragment = createFragment(name);
            // An unknown or missing name leaves nothing to show, so the activity logs the name and
            // closes instead of showing an empty container.
            if (fragment == null) {
                DebugLog.d("ActivityFragmentContainer", "no fragment named " + name);
                finish();
                return;
            }
            // The tag is the requested name, so the fragment can later be found with
            // findFragmentByTag under that same string.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, name)
                    .commit();
        }
    }

    private Fragment createFragment(String name) {
        // A null name must be caught here, since a switch on a null String throws
        // NullPointerException.
        if (name == null) return null;
        switch (name) {
            case "FragmentSetting":
                return SettingsFragment.newInstance();
            case "FragmentErrorReport":
                // The error report takes the caller's mode and quiz kind from the same keys as its
                // own arguments.
                return ErrorReportFragment.newInstance(
                        getIntent().getIntExtra(ErrorReportFragment.ARGUMENT_EXTRA_DEFAULT_CONTENT, 0),
                        getIntent().getStringExtra(ErrorReportFragment.ARGUMENT_EXTRA_QUIZ_KIND));
            case "FragmentNoteColor":
                return AllowedNoteColorFragment.newInstance();
            case "FragmentCustomNotesManager":
                return NotesManagerFragment.newInstance();
            case "FragmentArchive":
                return ArchiveFragment.newInstance();
            case "FragmentSentences":
                return SentenceListFragment.newInstance(false, true, 1);
            case "FragmentSeries3Home":
                return new HomeSeriesFragment();
            default:
                return null;
        }
    }

    /**
     * Opens the screenshot export options for the shown screen. Each export step reloads the
     * error report and lets the export go on a second later, once the screen has settled.
     */
    public void showExportOptions() {
        ExportSettings.showOptionExport(getApplicationContext(), new WeakReference<>(this), null, "vi", null);
        ExportSettings.client = new ExportSettings.ExportCallback() {
            @Override
            public void takeAction(ActionCallback process) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (fragment instanceof ErrorReportFragment) {
                    ((ErrorReportFragment) fragment).loadContentForMode();
                }
                ExportSettings.AVBR = "ErrorReport";
                // The export is resumed one second later (1000 ms) through the shared handler
                // rather than at once.
                handler.postDelayed(() -> process.action(false), 1000);
            }
        };
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
