package app.ui;

/**
 * Number checks.
 */
public class NumberUtils {

    /** True for a finite value with no fraction, e.g. 2.0 but not 2.5. */
    public static boolean isInteger(float value) {
        // Math.rint returns an infinity unchanged, so without the check an infinity would count as
        // an integer.
        return !Float.isInfinite(value) && !Float.isNaN(value) && value == Math.rint(value);
    }
}
