/*
 * Runs tasks on one ThreadPoolExecutor whose threads are created and named by the nested
 * NamedThreadFactory, which SerialExecutor also reuses.
 */
package cn.velrara.velrara.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor backed by a thread pool with named threads
 */
public class BoundedExecutor implements Executor {
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 5;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private final ThreadFactory threadFactory = new NamedThreadFactory();

    /**
     * Because workQueue has no capacity limit, ThreadPoolExecutor only starts threads up to
     * CORE_POOL_SIZE (3); further tasks wait in the queue rather than creating up to MAX_POOL_SIZE
     * threads.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TIME_UNIT,
                                   workQueue, threadFactory);

    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    @Override
    public void execute(Runnable command) {
        // Null is rejected here with IllegalArgumentException rather than being passed to the
        // pool.
        if (command == null) throw new IllegalArgumentException("Runnable to execute cannot be null");
        executor.execute(command);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private static final String PREFIX = "android_";

        private int threadCount = 0;

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named android_0, android_1 and so on, counting separately for each
            // factory instance.
            return new Thread(r, PREFIX + threadCount++);
        }
    }
}
