/*
 * A lazily created singleton around one cached thread pool. addTask reuses an idle thread when
 * there is one and otherwise starts a new thread, with no upper bound.
 */
package com.ixrevan.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the SDK's background work.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    /**
     * Synchronized so that two threads making the first call at once still get one shared
     * instance.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
