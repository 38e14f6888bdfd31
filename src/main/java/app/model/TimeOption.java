package app.model;

/**
 * A time limit offered for a test: its label and its length in seconds (-1 for no limit).
 */
public class TimeOption {
    public String label;
    /**
     * A negative value means no limit.
     */
    public int timeInSec;

    public TimeOption(String label, int timeInSec) {
        this.label = label;
        this.timeInSec = timeInSec;
    }
}
