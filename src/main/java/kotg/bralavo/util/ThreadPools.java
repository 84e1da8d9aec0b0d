/*
 * Holds shared fixed-size thread pools, each reached through a static execute method that queues a
 * Runnable. Pools are created when the class is first loaded, and none is shut down here.
 * newFixedThreadPool uses an unbounded queue, so execute does not block. Single-thread pools run
 * their tasks one at a time in submission order, while background, general and parallel pools run
 * up to 3, 5 and 8 tasks at once. The fields are public and not final, so reassigning one changes
 * where its execute method sends work.
 */
package kotg.bralavo.util;

import com.bralavo.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final public class ThreadPools {
    /**
     * Shared only by executeHttp, so HTTP tasks queued here run one after another.
     */
    public static ExecutorService httpExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService backgroundExecutor = Executors.newFixedThreadPool(3);
    public static ExecutorService generalExecutor = Executors.newFixedThreadPool(5);
    public static ExecutorService eventExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService fileExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService imageExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService logExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService cacheExecutor = Executors.newFixedThreadPool(1);
    public static ExecutorService taskExecutor = Executors.newFixedThreadPool(1);
    /**
     * The widest pool: up to eight commands from executeParallel run at the same time.
     */
    public static ExecutorService parallelExecutor = Executors.newFixedThreadPool(8);
    public static ExecutorService serialExecutor = Executors.newFixedThreadPool(1);

    public static void executeSerial(Runnable command) {
        serialExecutor.execute(command);
    }

    public static void executeParallel(Runnable command) {
        parallelExecutor.execute(command);
    }

    /**
     * Logs before queueing, so the debug line marks submission time, not when the task starts.
     */
    public static void executeHttp(Runnable command) {
        Logger.debug("executeHttp");
        httpExecutor.execute(command);
    }

    public static void executeDownloadHttp(Runnable command) {
        Logger.debug("executeDownloadHttp");
        downloadExecutor.execute(command);
    }

    public static void executeBackgroundHttp(Runnable command) {
        Logger.debug("executeBackgroundHttp");
        backgroundExecutor.execute(command);
    }

    public static void executeGeneral(Runnable command) {
        generalExecutor.execute(command);
    }

    public static void executeEvent(Runnable command) {
        eventExecutor.execute(command);
    }

    public static void executeImage(Runnable command) {
        imageExecutor.execute(command);
    }

    public static void executeLog(Runnable command) {
        logExecutor.execute(command);
    }

    public static void executeCache(Runnable command) {
        cacheExecutor.execute(command);
    }

    /**
     * Uses taskExecutor, a single thread.
     */
    public static void executeSecondary(Runnable command) {
        taskExecutor.execute(command);
    }

    /**
     * Uses fileExecutor, so search tasks run one at a time in submission order.
     */
    public static void executeSearch(Runnable command) {
        fileExecutor.execute(command);
    }

}
