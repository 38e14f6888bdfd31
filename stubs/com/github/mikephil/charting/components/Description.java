// Stand-in for MPAndroidChart 3.1.0 (not served): the chart's description text.
package com.github.mikephil.charting.components;

/** A short text the chart draws in its lower right corner. */
public class Description {
    private String text = "Description Label";

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }
}
