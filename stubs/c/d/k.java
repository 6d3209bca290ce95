/*
 * Stand-in for the Facebook SDK settings (FacebookSdk) of the shrunk build: only its background
 * executor, one shared daemon thread.
 */
package c.d;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class k {
    private static ExecutorService executor;

    private k() {
    }

    public static synchronized Executor b() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "facebook-sdk");
                thread.setDaemon(true);
                return thread;
            });
        }
        return executor;
    }
}
