package app.english.sentences.core.models;

/**
 * A sentence's progress toward its learning targets: the percentage toward the current target,
 * how many targets are done and not done, the colours to draw it with (as ints and as "#RRGGBB"
 * strings) and the id of the highest finished target.
 */
public class ProgressResult {
    /**
     * Public fields with no checks; whoever fills them keeps counts, percent and colours
     * consistent.
     */
    public int percent;
    public int completeTargetCount;
    public int inCompleteTargetCount;
    public int colorProgressInt;
    public int colorBackgroundInt;
    public String color1;
    public String color1b;
    public String color2;
    public int id;
}
