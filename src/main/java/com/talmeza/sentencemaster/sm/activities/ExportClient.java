package com.talmeza.sentencemaster.sm.activities;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.callback.ActionCallback;
import app.sentence.ui.PracticeFragment;
import app.sentence.ui.SentenceListFragment;
import app.ui.ExportSettings;
import app.ui.NavTabHelper;

import java.lang.ref.WeakReference;

/**
 * Export step of the main screen: redraws the shown tab and lets the export go on once it has
 * settled (the list after its load, practice once a question shows, other tabs after a second).
 */
class ExportClient implements ExportSettings.ExportCallback {
    /**
     * A weak reference so that holding this callback does not keep a closed main screen alive.
     */
    private final WeakReference<ActivityMain> activityRef;

    ExportClient(ActivityMain activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void takeAction(final ActionCallback process) {
        ActivityMain activity = activityRef.get();
        // With the activity gone, process is never called and the export stops at this step.
        if (activity == null) {
            return;
        }
        ExportSettings.AVBR = "Main";
        // The tab's fragment is found by its tag, e.g. "fragment" + 2 gives "fragment2". This must
        // match the tag the tab was added under.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("fragment" + NavTabHelper.currentTab);
        // setupViews runs before loadContent so the list is rebuilt first. The export goes on only
        // after the load calls back.
        if (fragment instanceof SentenceListFragment) {
            ((SentenceListFragment) fragment).setupViews();
            ((SentenceListFragment) fragment).loadContent(() -> process.action(false));
        } else if (fragment instanceof PracticeFragment) {
            ((PracticeFragment) fragment).refreshQuestion(true, process);
        } else {
            // A fresh handler each time. Nothing removes the post if the activity closes first.
            new Handler(Looper.getMainLooper()).postDelayed(() -> process.action(false), 1000);
        }
    }
}
