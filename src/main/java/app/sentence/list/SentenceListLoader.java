package app.sentence.list;

import app.callback.SentenceListCallback;

/**
 * A sentence list being loaded for the list screen. The screen clears the listener when it goes
 * away, so a load that ends later delivers to no one.
 */
public class SentenceListLoader {
    /**
     * Public and set to null when the screen goes away. Check it for null before delivering.
     */
    public SentenceListCallback listener;
}
