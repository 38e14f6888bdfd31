/*
 * Shows an Android toast, long or short by the flag; a null context shows nothing, and the second
 * overload only reorders the parameters.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short or long toast.
 */
public class ToastHelper {

    public static void toast(Context context, String message, boolean longDuration) {
        if (context == null) return;
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void toast(String message, boolean longDuration, Context context) {
        toast(context, message, longDuration);
    }
}
