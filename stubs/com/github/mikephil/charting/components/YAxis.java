// Stand-in for MPAndroidChart 3.1.0 (not served): a y axis and the side a data set is plotted against.
package com.github.mikephil.charting.components;

/** A left or right y axis. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;

    public YAxis(AxisDependency side) { this.side = side; }

    public AxisDependency getAxisDependency() { return side; }
}
