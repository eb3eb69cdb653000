/*
 * run calls execute and hands anything thrown, Errors included, to ErrorReporter instead of
 * propagating it.
 */
package cn.velrara.velrara.util.error;

import com.torlenex.android.common.log.ErrorReporter;

public abstract class ThrowingRunnable implements Runnable {

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    public abstract void execute() throws Exception;
}
