package app.listener;

import java.util.ArrayList;

/**
 * Callback that returns a list of texts.
 */
@FunctionalInterface
public interface ReturnStringsListener {
    /**
     * Gets the texts together in one list.
     */
    void returnStrings(ArrayList<String> values);
}
