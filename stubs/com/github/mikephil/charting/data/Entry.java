// Stand-in for MPAndroidChart 3.1.0 (not served): one x/y point of a series.
package com.github.mikephil.charting.data;

/** A point at x with value y. */
public class Entry extends BaseEntry {
    private final float x;

    public Entry(float x, float y) {
        super(y);
        this.x = x;
    }

    public float getX() { return x; }
}
