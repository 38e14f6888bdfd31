package c.e.a.a.j;

import java.util.Calendar;

/**
 * Callback that returns the date and time picked in a dialog.
 */
@FunctionalInterface
public interface CalendarReturnListener {
    /**
     * The calendar carries both the picked date and the picked time.
     */
    void returnCalendar(Calendar calendar);
}
