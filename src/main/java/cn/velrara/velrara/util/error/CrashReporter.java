/*
 * Installs a crash handler that builds a text report from the exception class and message, the
 * account when logged in, the page info and every stack trace in the cause chain. Unless
 * AppConfig.isAlwaysFalse holds, the report goes to LogHelper when the innermost cause is an
 * AppException and to MobclickAgent otherwise. In every case the throwable is saved to a file
 * named by the current time.
 */
package cn.velrara.velrara.util.error;

import android.util.Log;

import base.log.LogHelper;

import cn.velrara.velrara.common.config.AppConfig;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.util.PageTracker;

import com.torlenex.android.common.log.ErrorReporter;
import com.torlenex.android.common.util.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

/**
 * 发生未捕获异常时上传日志。
 */
public class CrashReporter {

    public static void install() {
        ErrorReporter.setCrashHandler((thread, throwable) -> {
            if (AppConfig.isAlwaysFalse()){
                LogHelper.e("Error",throwable);
            } else {
                StringBuilder logFile = new StringBuilder();
                logFile.append(throwable.getClass().getName()).append("---").append(throwable.getMessage()).append('\n');
                if (UserPrefs.isLoggedIn()) {
                    logFile.append("a:").append(UserPrefs.getUserAccount()).append('\n');
                }
                logFile.append("pageInfo:").append(PageTracker.getPageInfo());
                logFile.append("ErrorLog：").append(Log.getStackTraceString(throwable));
                // Walks to the innermost cause, appending only the message for
                // UnknownHostException; throwable is reassigned, so the later checks and the saved
                // file use that innermost cause.
                while (throwable.getCause() != null) {
                    throwable = throwable.getCause();
                    if (throwable instanceof UnknownHostException) {
                        logFile.append(throwable.getMessage());
                    } else {
                        logFile.append('\n').append(Log.getStackTraceString(throwable));
                    }
                }

                if (throwable instanceof AppException) {
                    LogHelper.e(logFile.toString());
                } else {
                    MobclickAgent.reportError(AppContext.getApplication(), logFile.toString());
                }
            }
            String defCrashName = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(System.currentTimeMillis()) + ".txt";
            LogHelper.saveToFile(throwable,defCrashName, AppContext.getApplication());
        });
    }


}
