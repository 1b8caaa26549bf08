/*
 * Work that TaskExecutor.run calls on its background thread to produce a result.
 */
package emoticon.optional;

public interface BackgroundTask<T> {
    T execute();
}
