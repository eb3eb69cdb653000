/*
 * Wraps doWork so that any Throwable, checked or unchecked, ends the run quietly instead of
 * reaching the calling thread.
 */
package cn.velrara.velrara.util;

/**
 * 安全运行的Runnable
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable t) {
            // failures are deliberately swallowed
        }
    }

    public abstract void doWork() throws Exception;
}
