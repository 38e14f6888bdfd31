/*
 * Builds a send intent addressed to the fixed feedback recipient and lets the user pick an app to
 * send it with.
 */
package app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opens the user's mail app with a message to the app's feedback address.
 */
public class ContactHelper {
    private static final String FEEDBACK_ADDRESS = "feedback@app-mail.example";

    public static void sendEmail(Context context, Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // This MIME type offers the message to apps that handle mail.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_ADDRESS});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // An ActivityNotFoundException from starting the chooser is caught and shown as a
            // toast rather than crashing.
            activity.startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
