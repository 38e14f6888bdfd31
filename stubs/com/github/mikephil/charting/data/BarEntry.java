// Stand-in for MPAndroidChart 3.1.0 (not served): one bar of a bar series.
package com.github.mikephil.charting.data;

/** A bar at x with height y. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) { super(x, y); }
}
