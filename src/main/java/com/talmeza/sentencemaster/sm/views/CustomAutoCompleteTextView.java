/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to
 * AppCompatAutoCompleteTextView.
 */
package com.talmeza.sentencemaster.sm.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Search field of the topic dialog.
 */
public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        // Two-argument form, used when the view is inflated from XML.
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
