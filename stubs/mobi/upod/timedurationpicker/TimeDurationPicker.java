// Stand-in for TimeDurationPicker (mobi.upod:time-duration-picker, not served): picks hours, minutes and seconds.
package mobi.upod.timedurationpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Three number pickers (hours, minutes, seconds); the duration is in milliseconds. */
public class TimeDurationPicker extends LinearLayout {
    private final NumberPicker hours;
    private final NumberPicker minutes;
    private final NumberPicker seconds;

    public TimeDurationPicker(Context context) { this(context, null); }

    public TimeDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // This stub uses three NumberPickers with hours up to 99; the library's picker takes
        // digits typed on a keypad instead.
        hours = addPicker(context, 99);
        minutes = addPicker(context, 59);
        seconds = addPicker(context, 59);
    }

    private NumberPicker addPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        addView(picker);
        return picker;
    }

    public void setDuration(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        hours.setValue((int) Math.min(99, totalSeconds / 3600));
        minutes.setValue((int) (totalSeconds / 60 % 60));
        seconds.setValue((int) (totalSeconds % 60));
    }

    public long getDuration() {
        return ((hours.getValue() * 60L + minutes.getValue()) * 60L + seconds.getValue()) * 1000L;
    }
}
