package app.english.sentences.core.listeners;

import java.util.ArrayList;

import app.ui.ProgressTracker;

/**
 * Callback that returns the grouped data of a progress chart.
 */
@FunctionalInterface
public interface ChartCallback {
    /**
     * Gets all the chart's groups in one call.
     */
    void returnValue(ArrayList<ProgressTracker.ChartGroup> groupedData);
}
