// Stand-in for MPAndroidChart 3.1.0 (not served): a value with an optional icon.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** A y value, and an icon the chart draws at its point. */
public abstract class BaseEntry {
    private final float y;
    private Drawable icon;

    public BaseEntry(float y) { this.y = y; }

    public float getY() { return y; }

    public void setIcon(Drawable icon) { this.icon = icon; }

    public Drawable getIcon() { return icon; }
}
