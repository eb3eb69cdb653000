/*
 * Single-thread pool that accepts exactly one task: execute shuts the pool down right after
 * submitting, so every later execute is rejected by AbortPolicy with RejectedExecutionException.
 */
package cn.velrara.velrara.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单线程异步执行，提交任务后即关闭
 */
public class SerialExecutor extends ThreadPoolExecutor {

    public SerialExecutor() {
        super(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                new BoundedExecutor.NamedThreadFactory(),
                new AbortPolicy());
    }

    @Override
    public void execute(Runnable command) {
        super.execute(command);
        shutdown();
    }

}
