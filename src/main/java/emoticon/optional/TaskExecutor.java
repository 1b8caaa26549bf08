/*
 * Runs BackgroundTask work off the main thread and posts each result to a callback on the Android
 * main looper. All tasks share one daemon thread, so they run one at a time in submission order
 * and never hold up JVM exit. A task that throws never reaches its callback.
 */
package emoticon.optional;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "emoticon-task");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static <T> void run(final BackgroundTask<T> task, final ResultCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T result = task.execute();
                // Posted callbacks run only when the main looper runs, which is why the tests'
                // Host.await idles it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
