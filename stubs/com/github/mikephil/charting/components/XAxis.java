// Stand-in for MPAndroidChart 3.1.0 (not served): the x axis and its label position.
package com.github.mikephil.charting.components;

/** The chart's x axis: where its labels go. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition pos) { position = pos; }

    public XAxisPosition getPosition() { return position; }
}
