/*
 * Click listener for the main screen's message icon: it opens a dialog with a stored message, and
 * the dialog's button listener just cancels the dialog.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.DialogInterface;
import android.view.View;

import app.ui.DialogHelper;

import java.lang.ref.WeakReference;

/**
 * Tap on the main screen's message icon: shows the suggestion message that came with it.
 */
class MessageClickListener implements View.OnClickListener {
    /**
     * Held weakly, so a listener that is kept around does not keep a closed main screen alive.
     */
    private final WeakReference<ActivityMain> activityRef;
    private final String message;

    MessageClickListener(ActivityMain activity, String message) {
        this.activityRef = new WeakReference<>(activity);
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        ActivityMain activity = activityRef.get();
        // A gone or finishing activity can no longer show a dialog, so the tap is ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogHelper.showMessageDialog(activity, "*New", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }
}
