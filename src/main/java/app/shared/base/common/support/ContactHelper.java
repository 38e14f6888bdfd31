package app.shared.base.common.support;

import android.app.Activity;
import android.content.Context;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * The "Contact" button of the tips pages: a mail to the app's feedback address, titled with the
 * app's name.
 */
public class ContactHelper {

    /**
     * The subject is "Contact (" plus the app name and ")"; the body starts empty, and the name
     * comes from context's resources.
     */
    public static void openContact(Context context, Activity activity) {
        app.helper.ContactHelper.sendEmail(context, activity,
                "Contact (" + context.getResources().getString(R.string.app_name) + ")", "");
    }
}
