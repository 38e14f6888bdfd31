// Stand-in for MPAndroidChart 3.1.0 (not served): the data sets of one kind of series.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Holds data sets in the order they were added. */
public abstract class ChartData<T extends BaseDataSet<?>> {
    private final List<T> dataSets = new ArrayList<>();

    public void addDataSet(T d) {
        if (d != null) dataSets.add(d);
    }

    public List<T> getDataSets() { return dataSets; }
}
