package app.model;

/**
 * The pieces a text was cut into for a quiz, and whether they were grouped into chunks of
 * neighbouring tokens (true) or left as single tokens (false).
 */
public class SplitResult {
    public String[] data;
    /**
     * Callers must check this flag to know whether an entry of data is one token or several.
     */
    public boolean chunked;

    public SplitResult(String[] data, boolean chunked) {
        this.data = data;
        this.chunked = chunked;
    }
}
