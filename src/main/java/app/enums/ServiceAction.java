package app.enums;

/**
 * How the playback service applies a play state: SET puts the given state as it is, SWITCH
 * toggles between playing and paused.
 */
public enum ServiceAction {
    SET,
    /**
     * Repeating SWITCH flips back and forth; repeating SET keeps the same state.
     */
    SWITCH
}
