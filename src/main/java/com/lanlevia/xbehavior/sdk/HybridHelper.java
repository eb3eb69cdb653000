/*
 * Runs tracking calls that arrive from web content as JSON argument lists, turning string
 * arguments into the SDK's name and status types. It owns its own UserActionManager tagged with
 * the web event scope but sharing the app's ReportClient, so web and native events leave through
 * the same client. Each public method checks the argument count, converts and casts the arguments,
 * then forwards them to the dispatcher. Any conversion or dispatch failure is reported and logged
 * instead of being thrown back to the caller.
 */
package com.lanlevia.xbehavior.sdk;

import android.content.Context;

import com.lanlevia.xbehavior.sdk.event.ActionEvent;
import com.lanlevia.xbehavior.sdk.dispatch.ErrorReporter;
import com.lanlevia.xbehavior.sdk.dispatch.ReportClient;
import com.lanlevia.xbehavior.sdk.exception.UserActionManager;
import com.lanlevia.xbehavior.sdk.util.Logger;

import java.util.AbstractMap;
import java.util.List;

class HybridHelper {
    private static Logger logger = new Logger(HybridHelper.class.getSimpleName());
    private UserActionManager eventDispatcher;

    HybridHelper(Context context, ReportClient reportClient) {
        this.eventDispatcher = new UserActionManager(context, reportClient);
        eventDispatcher.setEventScope(ActionEvent.EventScope.WEB);
    }

    /**
     * Accepts only a non-null list of exactly num elements with no null element. For example, a
     * two-element list checked against num 1 fails and is logged.
     */
    private boolean validateArgs(int num, List args) {
        if (args == null || args.size() != num) {
            logger.e("Invalid arguments " + args);
        } else {
            for (int i = 0; i < num; i++) {
                if (args.get(i) == null) {
                    logger.e("Invalid argument " + args.get(i));
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void errorReport(List args) {
        if (validateArgs(1, args)) {
            ErrorReporter.logicalError(args.get(0).toString());
        }
    }

    public void onClick(List args) {
        if (validateArgs(1, args)) {
            try {
                // The cast fails when the string names an action of another kind, such as an input
                // name; that failure is caught and reported below.
                ClickActionName actionName = (ClickActionName) ActionName.valueOf((String) args.get(0));
                eventDispatcher.trackActionStart(actionName);
            } catch (Throwable t) {
                ErrorReporter.report(t, getClass().getName());
                logger.e(t.getMessage());
            }
        }
    }

    public void onEnteringPage(List args) {
        if (validateArgs(1, args)) {
            try {
                PageName page = PageName.valueOf((String) args.get(0));
                eventDispatcher.trackPageEnter(page, null);
            } catch (Throwable t) {
                ErrorReporter.report(t, getClass().getName());
                logger.e(t.getMessage());
            }
        }
    }

    public void onInputContentChanged(List args) {
        if (validateArgs(2, args)) {
            try {
                InputActionName actionName = (InputActionName) ActionName.valueOf((String) args.get(0));
                // The raw text is reduced to its character-class pattern before it reaches the
                // dispatcher, so the typed content itself is not forwarded.
                String encoded = InputContentEncoder.encode((String) args.get(1));
                eventDispatcher.recordActionInput(actionName, encoded);
            } catch (Throwable t) {
                ErrorReporter.report(t, getClass().getName());
                logger.e(t.getMessage());
            }
        }
    }

    public void onInputFocusChange(List args) {
        if (validateArgs(2, args)) {
            try {
                InputActionName input = (InputActionName) ActionName.valueOf((String) args.get(0));
                // The cast relies on the argument arriving as a Boolean, which is what Gson
                // produces for a JSON true or false.
                Boolean focused = (Boolean) args.get(1);
                eventDispatcher.setActionFlag(input, focused);
            } catch (Throwable t) {
                ErrorReporter.report(t, getClass().getName());
                logger.e(t.getMessage());
            }
        }
    }

    public void onLeavingPage(List args) {
        if (validateArgs(1, args)) {
            try {
                PageName page = PageName.valueOf((String) args.get(0));
                eventDispatcher.trackPageExit(page);
            } catch (Throwable t) {
                ErrorReporter.report(t, getClass().getName());
                logger.e(t.getMessage());
            }
        }
    }

    public void onSubmit(List args) {
        // Takes three or four arguments. A fourth argument switches the call from ending an action
        // to recording a login.
        if (args.size() == 3 || args.size() == 4) {
            try {
                // The action name and status are parsed before the branch, so an unknown value in
                // either aborts the call even when a login is what gets recorded.
                SubmitActionName actionName = (SubmitActionName) ActionName.valueOf((String) args.get(0));
                LanleViaAgent.ActionStatus status = LanleViaAgent.ActionStatus.valueOf((String) args.get(1));
                String note = (String) args.get(2);

                if (args.size() == 4) {
                    // Gson turns a JSON object into a map type that extends AbstractMap. The map
                    // must carry "uid" and "lm", and "lm" is upper-cased before the LoginMethod
                    // lookup, so lower-case method names from the page still match.
                    AbstractMap info = (AbstractMap) args.get(3);
                    String userId = (String) info.get("uid");
                    LoginMethod method = LoginMethod.valueOf(((String) info.get("lm")).toUpperCase());
                    eventDispatcher.trackLogin(method, userId);
                } else {
                    eventDispatcher.trackActionEnd(actionName, status, note);
                }
            } catch (Throwable t) {
                ErrorReporter.report(t, getClass().getName());
                logger.e(t.getMessage());
            }
        }
    }
}
