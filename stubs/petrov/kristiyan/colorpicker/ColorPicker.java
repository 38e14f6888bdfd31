// Stand-in for ColorPicker (kristiyanP/colorpicker, not served): a dialog of colour swatches.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * Shows the colours set (or a default palette) as round swatches in a grid. Tapping a swatch picks it; with the
 * default buttons OK reports the picked colour and Cancel reports a cancel, without them a tap reports at once.
 */
public class ColorPicker {
    private static final int[] DEFAULT_COLORS = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3,
            0xFF009688, 0xFF4CAF50, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548, 0xFF9E9E9E, 0xFF000000};

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    private final Activity activity;
    private OnChooseColorListener listener;
    private int[] colors = DEFAULT_COLORS;
    private int columns = 5;
    private boolean defaultButtonsDisabled;
    private int picked = -1;

    public ColorPicker(Activity activity) { this.activity = activity; }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPicker setColors(int... colors) {
        if (colors != null && colors.length > 0) this.colors = colors;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        if (columns > 0) this.columns = columns;
        return this;
    }

    public ColorPicker disableDefaultButtons(boolean disable) {
        defaultButtonsDisabled = disable;
        return this;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) return;
        final GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(grid);
        if (!defaultButtonsDisabled) {
            builder.setPositiveButton(android.R.string.ok, (d, w) -> {
                if (listener != null && picked >= 0) listener.onChooseColor(picked, colors[picked]);
            });
            builder.setNegativeButton(android.R.string.cancel, (d, w) -> {
                if (listener != null) listener.onCancel();
            });
        }
        final AlertDialog dialog = builder.create();
        for (int i = 0; i < colors.length; i++) {
            final int position = i;
            View swatch = new View(activity);
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setColor(colors[i]);
            round.setStroke(1, 0xFF9E9E9E);
            swatch.setBackground(round);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(size / 5, size / 5, size / 5, size / 5);
            swatch.setLayoutParams(lp);
            swatch.setOnClickListener(v -> {
                picked = position;
                for (int c = 0; c < grid.getChildCount(); c++) grid.getChildAt(c).setAlpha(c == position ? 1f : 0.5f);
                if (defaultButtonsDisabled) {
                    if (listener != null) listener.onChooseColor(position, colors[position]);
                    dialog.dismiss();
                }
            });
            grid.addView(swatch);
        }
        dialog.show();
    }
}
