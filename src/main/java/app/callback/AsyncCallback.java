package app.callback;

/**
 * Callback around a background load: called before the work starts and after it ends.
 */
public interface AsyncCallback {
    /**
     * Paired with onPostExecute, which runs after the work ends.
     */
    void onPreExecute();

    void onPostExecute();
}
