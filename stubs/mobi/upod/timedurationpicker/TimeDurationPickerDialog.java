// Stand-in for TimeDurationPickerDialog (mobi.upod:time-duration-picker, not served): a dialog around the picker.
package mobi.upod.timedurationpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shows a TimeDurationPicker set to the given duration; OK hands the chosen duration to the listener. */
public class TimeDurationPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final TimeDurationPicker durationInput;
    private final OnDurationSetListener durationSetListener;

    public interface OnDurationSetListener {
        void onDurationSet(TimeDurationPicker view, long duration);
    }

    public TimeDurationPickerDialog(Context context, OnDurationSetListener listener, long duration) {
        super(context);
        durationSetListener = listener;
        durationInput = new TimeDurationPicker(context);
        durationInput.setDuration(duration);
        setView(durationInput);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
    }

    public TimeDurationPicker getDurationInput() { return durationInput; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && durationSetListener != null) {
            durationSetListener.onDurationSet(durationInput, durationInput.getDuration());
        }
    }
}
