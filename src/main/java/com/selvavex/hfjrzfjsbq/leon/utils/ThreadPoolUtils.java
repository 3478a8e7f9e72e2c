package com.selvavex.hfjrzfjsbq.leon.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定大小的线程池
 */
public class ThreadPoolUtils {
    private static ThreadPoolUtils utils;

    private static ExecutorService fixedThreadPool;

    public static ThreadPoolUtils getInstance() {
        if (utils == null) {
            synchronized (ThreadPoolUtils.class) {
                utils = new ThreadPoolUtils();
                // The pool is created together with the instance and has four threads. Tasks
                // beyond four wait in the executor's queue until a thread is free.
                fixedThreadPool = Executors.newFixedThreadPool(4);
            }
        }
        return utils;
    }

    public ExecutorService getExecutor() {
        return fixedThreadPool;
    }

}
