/*
 * Receives a BackgroundTask's result on the main thread from TaskExecutor.run.
 */
package emoticon.optional;

public interface ResultCallback<T> {
    void onResult(T result);
}
