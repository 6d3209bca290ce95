/*
 * Stand-in for the Facebook SDK settings (FacebookSdk): only its background
 * executor, one shared daemon thread.
 */
package com.facebook;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FacebookSdk {
    private static ExecutorService executor;

    private FacebookSdk() {
    }

    /**
     * Tasks run one at a time here, while the SDK uses a thread pool.
     */
    public static synchronized Executor getExecutor() {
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
