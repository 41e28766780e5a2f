/*
 * Provides three lazily created, process-wide thread pools sized 5, 2 and 3 for long, short and
 * download work. Each pool is wrapped in ThreadPoolProxy, so callers can only submit Runnables.
 * The getters are synchronized, so concurrent first calls still create a single pool.
 */
package com.ixnefen.h3y.application.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：耗时任务、短任务、下载任务各用一个线程池
 */
public class ThreadManager {

    private static ThreadPoolProxy mLongPool;
    private static ThreadPoolProxy mShortPool;
    private static ThreadPoolProxy mDownloadPool;

    /**
     * 耗时任务（网络、IO）线程池
     */
    public static synchronized ThreadPoolProxy getLongPool() {
        if (mLongPool == null) {
            mLongPool = new ThreadPoolProxy(5, 5);
        }
        return mLongPool;
    }

    /**
     * 短任务线程池
     */
    public static synchronized ThreadPoolProxy getShortPool() {
        if (mShortPool == null) {
            mShortPool = new ThreadPoolProxy(2, 2);
        }
        return mShortPool;
    }

    /**
     * 下载任务线程池
     */
    public static synchronized ThreadPoolProxy getDownloadPool() {
        if (mDownloadPool == null) {
            mDownloadPool = new ThreadPoolProxy(3, 3);
        }
        return mDownloadPool;
    }

    /**
     * 线程池代理，线程在空闲 5 秒后回收
     */
    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor mPool;

        private ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {
            // With an unbounded queue the pool never grows past its core size, so extra tasks wait
            // in order instead of being rejected.
            mPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 5, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // Lets even core threads exit after 5 idle seconds, so an idle pool holds no threads.
            mPool.allowCoreThreadTimeOut(true);
        }

        /**
         * 在线程池中执行任务
         */
        public void execute(Runnable run) {
            mPool.execute(run);
        }
    }
}
