package app.ui;

import java.util.Locale;

/**
 * Number texts for the statistics views.
 */
public class NumberFormatter {

    /** One decimal place, e.g. 12.345 gives "12.3". */
    public static String format1(float value) {
        // Locale.US keeps "." as the decimal mark whatever the device locale.
        return String.format(Locale.US, "%.1f", value);
    }
}
