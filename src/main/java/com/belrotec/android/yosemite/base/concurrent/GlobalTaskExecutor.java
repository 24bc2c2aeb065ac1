/*
 * Process-wide singleton that runs background work on a shared pool and hands work to the main
 * thread through a Handler on the main looper. runOnMainThread runs a task inline when already on
 * the main thread and posts it otherwise, while postToMain always queues it.
 */
package com.belrotec.android.yosemite.base.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.belrotec.android.yosemite.base.LazyValue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class GlobalTaskExecutor {
    private static LazyValue<GlobalTaskExecutor> instanceHolder = new LazyValue<GlobalTaskExecutor>() {
        @Override
        protected GlobalTaskExecutor create() {
            return new GlobalTaskExecutor();
        }
    };
    /**
     * The deque is unbounded, and ThreadPoolExecutor adds threads past the core size only when the
     * queue refuses a task. That happens only once it holds Integer.MAX_VALUE entries, so until
     * then tasks run one at a time, in submission order, on one thread.
     */
    private ExecutorService ioExecutor = new ThreadPoolExecutor(
            /* corePoolSize */1,
            /* maximumPoolSize */Integer.MAX_VALUE,
            /* keepAliveTime */30, TimeUnit.SECONDS,
            /* workQueue*/new LinkedBlockingDeque<Runnable>(),
            /* threadFactory*/ new GlobalThreadFactory("io"));

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GlobalTaskExecutor getInstance() {
        return instanceHolder.get();
    }

    public void runOnMainThread(@NonNull Runnable run) {
        if (isMainThread()) {
            run.run();
        } else {
            postToMain(run);
        }
    }

    public void postToMain(@NonNull Runnable run) {
        mainHandler.post(run);
    }


    /**
     * Extends AtomicLong to use itself as the counter, so threads are named io-pool-thread-0,
     * io-pool-thread-1 and so on.
     */
    private static final class GlobalThreadFactory extends AtomicLong implements ThreadFactory {
        private final String namePrefix;

        GlobalThreadFactory(String prefix) {
            namePrefix = prefix + "-pool-thread-";
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, namePrefix + getAndIncrement());
        }
    }

    private GlobalTaskExecutor() {
    }

    public void execute(@NonNull Runnable run) {
        ioExecutor.execute(run);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
