// Stand-in for StepProgressView (params.com.stepprogressview, not served): a progress track in a colour.
package params.com.stepprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws a rounded track in its progress colour. */
public class StepProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepProgressView(Context context) { this(context, null); }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF03A9F4);
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + h, h / 2, h / 2, paint);
    }
}
