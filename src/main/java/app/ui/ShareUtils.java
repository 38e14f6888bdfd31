package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Sends texts to other apps through the system share sheet.
 */
public class ShareUtils {

    /** Sends a sentence or note to another app, e.g. a translator or a messenger. */
    public static void actionSendLessonText(Context context, Context activity, String text) {
        // The activity starts the chooser when given; the title text is looked up with context. At
        // least one of the two must be non-null.
        send(activity != null ? activity : context, text, ResourceTranslator.createTranslate(context, "Translate or share with"));
    }

    /** Shares a text with other apps. */
    public static void actionSendTextToOtherApps(Context context, Context activity, String text) {
        send(activity != null ? activity : context, text, ResourceTranslator.createTranslate(context, "Share with"));
    }

    private static void send(Context starter, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(starter instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.startActivity(chooser);
    }
}
