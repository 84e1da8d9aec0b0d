package com.bralavo.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {

    //single thread for http request
    public static ExecutorService httpExecutor = Executors.newFixedThreadPool(1);

    //single thread for download
    public static ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);

    //background thread pool
    public static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(3);

    //parallel thread pool
    public static ExecutorService parallelExecutor = Executors.newFixedThreadPool(5);

    //event executor
    public static ExecutorService eventExecutor = Executors.newFixedThreadPool(1);

    //task executor
    public static ExecutorService taskExecutor = Executors.newFixedThreadPool(1);

    // concurrent queue
    public static ExecutorService queueExecutor = Executors.newFixedThreadPool(1);

    // for cache
    public static ExecutorService cacheExecutor = Executors.newFixedThreadPool(1);

    // log executor
    public static ExecutorService logExecutor = Executors.newFixedThreadPool(1);

    // sync executor
    public static ExecutorService syncExecutor = Executors.newFixedThreadPool(1);

    // batch executor
    public static ExecutorService batchExecutor = Executors.newFixedThreadPool(3);

    /**
     * execute http executor
     * @param runnable
     */
    public static void executeHttp(final Runnable runnable) {
        Logger.log("executeHttp");
        httpExecutor.execute(runnable);
    }

    /**
     * execute download executor
     * @param runnable
     */
    public static void executeDownloadHttp(final Runnable runnable) {
        Logger.log("executeDownloadHttp");
        downloadExecutor.execute(runnable);
    }

    /**
     * execute background executor
     * @param runnable
     */
    public static void executeBackgroundHttp(final Runnable runnable) {
        Logger.log("executeBackgroundHttp");
        backgroundExecutor.execute(runnable);
    }

    /**
     * execute parallel executor
     * @param runnable
     */
    public static void executeParallel(final Runnable runnable) {
        parallelExecutor.execute(runnable);
    }

    /**
     * execute event executor
     * @param runnable
     */
    public static void executeEvent(final Runnable runnable) {
        eventExecutor.execute(runnable);
    }

    /**
     * execute on the queue executor
     * @param runnable
     */
    public static void executeTask(final Runnable runnable) {
        queueExecutor.execute(runnable);
    }

    /**
     * execute on the cache executor
     * @param runnable
     */
    public static void executeQueue(final Runnable runnable) {
        cacheExecutor.execute(runnable);
    }

    /**
     * execute on the log executor
     * @param runnable
     */
    public static void executeCache(final Runnable runnable) {
        logExecutor.execute(runnable);
    }

    /**
     * execute on the sync executor
     * @param runnable
     */
    public static void executeLog(final Runnable runnable) {
        syncExecutor.execute(runnable);
    }

    /**
     * execute on the sync executor
     * @param runnable
     */
    public static void executeSync(final Runnable runnable) {
        syncExecutor.execute(runnable);
    }

}
