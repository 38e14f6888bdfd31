package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of the bottom tab labels; NavTabHelper sets its typeface, size and colour.
 */
public class CustomFontTextView extends AppCompatTextView {
    /**
     * The three constructors let the label be made in code or inflated from a layout, with or
     * without a style.
     */
    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
