/*
 * Warns when the agent's page and click tracking calls come from an unexpected place, judged by
 * inspecting the call stack. Each check reads the frame at a fixed depth and compares its method
 * name, and sometimes its class, against the expected lifecycle or listener method. A mismatch is
 * logged and reported as a logical error, but it never stops the tracking call that triggered the
 * check. The constructor resolves the optional support-library Fragment type once, so later checks
 * can also accept its subclasses.
 */
package com.lanlevia.xbehavior.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.lanlevia.xbehavior.sdk.dispatch.ErrorReporter;

class ApiUsageChecker {
    /**
     * Stays null when the support-library Fragment cannot be loaded or instantiated; support
     * fragments then never count as valid callers.
     */
    private Class fragmentClass;

    ApiUsageChecker() {
        try {
            //noinspection InstantiatingObjectToGetClassObject
            fragmentClass = Class.forName("android.support.v4.app.Fragment").newInstance().getClass();
        } catch (Exception e) {
            // Support v4 library not included in deps.
        }
    }

    /**
     * Passes in two cases: the caller method is the expected lifecycle method on a framework
     * Fragment, Activity or support Fragment subclass, or it is the hybrid method on HybridHelper.
     * A class that cannot be loaded yields false.
     */
    private boolean matchesCaller(String callerClassName, String callerMethodName,
                                  String excepedMethodName, String hybridMethodName) {
        if (callerMethodName.equals(excepedMethodName)) {
            try {
                Class clazz = Class.forName(callerClassName);
                return Fragment.class.isAssignableFrom(clazz)
                    || Activity.class.isAssignableFrom(clazz)
                    || (fragmentClass != null && fragmentClass.isAssignableFrom(clazz));
            } catch (Exception e) {
                // ignored.
            }
        } else if (callerMethodName.equals(hybridMethodName)) {
            return callerClassName.equals(HybridHelper.class.getName());
        }

        return false;
    }

    private StackTraceElement getCallerFrame() {
        // The fixed index assumes an exact number of frames between the public agent method and
        // this call, so adding or removing a wrapper in that chain makes it inspect the wrong
        // frame. Each check calls this directly, so repeated calls within one check see the same
        // frame.
        return Thread.currentThread().getStackTrace()[5];
    }

    void checkEnteringPage() {
        try {
            if (!matchesCaller(getCallerFrame().getClassName(), getCallerFrame().getMethodName(), "onResume", "onEnteringPage")) {
                Log.w("LanleVia", "Please call 'LanleViaAgent.onEnteringPage' in method 'onResume' of subclass of Activity or Fragment");
                ErrorReporter.logicalError("'onEnteringPage' caller: " + getCallerFrame());
            }
        } catch (Throwable t) {
            ErrorReporter.report(t, "APIUsageChecker");
        }
    }

    void checkLeavingPage() {
        try {
            if (!matchesCaller(getCallerFrame().getClassName(), getCallerFrame().getMethodName(), "onPause", "onLeavingPage")) {
                Log.w("LanleVia", "Please call 'LanleViaAgent.onLeavingPage' in method 'onPause' of subclass of Activity or Fragment");
                ErrorReporter.logicalError("'onLeavingPage' caller: " + getCallerFrame());
            }
        } catch (Throwable t) {
            ErrorReporter.report(t, "APIUsageChecker");
        }
    }

    void checkClickCaller() {
        try {
            StackTraceElement caller = getCallerFrame();
            String methodName = caller.getMethodName();

            // Only the method name is checked here, so a call from any class's onClick or onTouch
            // passes.
            if (!methodName.equals("onTouch") && !methodName.equals("onClick")) {
                Log.w("LanleVia", "Call 'LanleViaAgent.onClick' in " + caller);
                ErrorReporter.logicalError("'onClick' caller: " + caller);
            }

        } catch (Throwable t) {
            ErrorReporter.report(t, "APIUsageChecker");
        }
    }

}
