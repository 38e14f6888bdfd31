package app.listener;

/**
 * Callback that reports which view an action came from.
 */
@FunctionalInterface
public interface ViewActionListener {
    /**
     * fromView is the id of the view, as given by getId.
     */
    void takeAction(int fromView);
}
