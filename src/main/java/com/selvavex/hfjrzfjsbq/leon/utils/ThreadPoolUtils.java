package com.selvavex.hfjrzfjsbq.leon.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定大小的线程池
 */
public class ThreadPoolUtils {
    private static volatile ThreadPoolUtils utils;

    private static ExecutorService fixedThreadPool;

    public static ThreadPoolUtils getInstance() {
        if (utils == null) {
            synchronized (ThreadPoolUtils.class) {
                // Checked again under the lock, so two first callers make one pool.
                if (utils == null) {
                    // The pool is created together with the instance, before it is published, and
                    // has four threads. Tasks beyond four wait in the executor's queue until a
                    // thread is free.
                    fixedThreadPool = Executors.newFixedThreadPool(4);
                    utils = new ThreadPoolUtils();
                }
            }
        }
        return utils;
    }

    public ExecutorService getExecutor() {
        return fixedThreadPool;
    }

}
