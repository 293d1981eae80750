package eu.aldedor.mobility.android.concurrency;

import eu.aldedor.mobility.android.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Runs tasks on the shared single-thread executor and logs any task that fails.
 */
public class LoggingExecutor {

    private static LoggingExecutor instance;

    public static synchronized LoggingExecutor getInstance() {
        if (instance == null) {
            instance = new LoggingExecutor();
        }
        return instance;
    }

    public <T> Future<T> submit(Callable<T> task) {
        return ExecutorHolder.getExecutor().submit(() -> {
            try {
                return task.call();
            } catch (Exception e) {
                Logger.log("LoggingExecutor", "Task failed with error: " + e);
                throw e;
            }
        });
    }
}
