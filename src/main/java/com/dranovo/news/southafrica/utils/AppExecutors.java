/*
 * Process-wide holder of one single-thread executor on which database work runs in submission
 * order.
 */
package com.dranovo.news.southafrica.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    /**
     * With one thread, tasks never overlap and a later task sees the earlier writes.
     */
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor getDiskIO() {
        return diskIO;
    }
}
