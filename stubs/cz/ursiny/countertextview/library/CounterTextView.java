// Stand-in for CounterTextView (cz.ursiny.countertextview.library, not served): a text that counts up to a number.
package cz.ursiny.countertextview.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows a number counting from 0 up to its target once started; it ends on the target. */
public class CounterTextView extends AppCompatTextView {
    private long target;

    public CounterTextView(Context context) { this(context, null); }

    public CounterTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setTarget(long target) { this.target = target; }

    public long getTarget() { return target; }

    /** Counts up to the target over one second. */
    public void start() {
        final long end = target;
        setText(String.valueOf(0));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> setText(String.valueOf(Math.round(end * a.getAnimatedFraction()))));
        animator.start();
    }
}
