// Stand-in for MPAndroidChart 3.1.0 (not served): a bar series.
package com.github.mikephil.charting.data;

import java.util.List;

/** One bar per entry. */
public class BarDataSet extends BaseDataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }
}
