/*
 * Static helpers for premium upsell and usage limits. They cover a suggestion email sent through a
 * chooser, an upgrade prompt that either opens ActivityPremium or reports back through
 * ActionCallback, a remaining-free-uses count read from stored preferences, and a weekday test
 * that dev mode turns into an unconditional match. showUpgradeDialog calls takeAction(true) when
 * no prompt is needed and actionReject when the user declines; nothing in this class calls
 * takeAction with false.
 */
package com.talmeza.sentencemaster.sm.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.ui.DevModeHelper;
import app.ui.DialogHelper;
import app.ui.PrefsStore;
import app.ui.ToastHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.Calendar;

public class BillingHelper {

    /**
     * Lets callers of showUpgradeDialog continue only when no prompt was shown, or react when the
     * prompt is declined.
     */
    public interface ActionCallback {
        void takeAction(boolean accept);

        void actionReject();
    }

    public static void sendSuggestionEmail(Context context, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Suggestion for app (" + context.getResources().getString(R.string.app_name) + ")");
        intent.putExtra(Intent.EXTRA_TEXT, "Hi, I have some suggestion for this app :");
        try {
            activity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }


    public static void showUpgradeDialog(boolean suggestUpgrade, final Context context, final Activity activity,
                                         boolean isHasPositiveButton, final ActionCallback callback) {
        // Prompts only when an upgrade is suggested and the user is not premium. In every other
        // case the callback fires immediately, so callers go ahead.
        if (suggestUpgrade && !BillingChecker.isPremium(context)) {
            // The flag only picks between two DialogHelper styles with the same texts. Only the
            // second shows a toast after the user declines.
            if (!isHasPositiveButton) {
                DialogHelper.showMessageDialogHoloLightTheme(activity, com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R.drawable.ic_pro_48_red,
                        "Let's upgrade to Premium",
                        "Upgrade to Premium to access all powerful features",
                        "Let's see",
                        "No, later",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Accepting opens ActivityPremium and does not call the callback,
                                // so the caller's action is not run on this path.
                                activity.startActivity(new Intent(context, ActivityPremium.class));
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                callback.actionReject();
                            }
                        });
            } else {
                DialogHelper.showMessageDialog(activity, "Let's upgrade to Premium",
                        "Upgrade to Premium to access all powerful features", com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R.drawable.ic_pro_48_red,
                        "Let's see",
                        "No, later",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                activity.startActivity(new Intent(context, ActivityPremium.class));
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                callback.actionReject();
                                ToastHelper.toast("You could give us your advice to get premium version for free." +
                                        "Thank you.", true, context);
                            }
                        });
            }
        } else {
            callback.takeAction(true);
        }

    }

    public static int getRemainingFreeUses(Context context, String key) {
        // Subtracts the stored count from 30. A missing key gives 30, and a stored count of 12
        // gives 18. The result is not clamped, so counts above 30 give negative values.
        int usagesLeft = 30 - PrefsStore.getInt(context, key, 0);
        return usagesLeft;
    }

    // Outside dev mode this only matches on Sunday; in dev mode it always matches
    static boolean isDayOfWeekMatch(Context context) {
        // The local target starts at 1, Calendar's Sunday value. Dev mode replaces it with today's
        // day, so the comparison below then compares today with itself.
        int DAY_OF_WEEK = 1;
        if (DevModeHelper.isOnDevMode(context)) {
            DAY_OF_WEEK = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        }
        boolean isMatch = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == DAY_OF_WEEK;
        return isMatch;
    }

}
