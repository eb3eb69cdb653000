package com.lanlevia.xbehavior.sdk.exception;

import android.content.Context;

import com.lanlevia.xbehavior.sdk.ClickActionName;
import com.lanlevia.xbehavior.sdk.InputActionName;
import com.lanlevia.xbehavior.sdk.LanleViaAgent;
import com.lanlevia.xbehavior.sdk.LoginMethod;
import com.lanlevia.xbehavior.sdk.PageName;
import com.lanlevia.xbehavior.sdk.RequiredInputs;
import com.lanlevia.xbehavior.sdk.SubmitActionName;
import com.lanlevia.xbehavior.sdk.dispatch.LocalConfigManager;
import com.lanlevia.xbehavior.sdk.dispatch.ReportClient;
import com.lanlevia.xbehavior.sdk.event.ActionEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Turns the agent's calls into events: page enter/exit (with the time spent), clicks, input focus,
 * submits (with the encoded content of the inputs the submit requires) and logins.
 */
public class UserActionManager {
    private final ReportClient reportClient;
    private ActionEvent.EventScope scope = ActionEvent.EventScope.NATIVE;
    private final Map<String, Long> pageEnterTimes = new HashMap<>();
    private final Map<String, String> inputs = new HashMap<>();

    public UserActionManager(Context context, ReportClient reportClient) {
        this.reportClient = reportClient;
    }

    public void setEventScope(ActionEvent.EventScope scope) {
        this.scope = scope;
    }

    public synchronized void trackPageEnter(PageName page, String referrer) {
        ActionEvent event = new ActionEvent("page_enter", page.getName(), scope);
        event.note = referrer;
        pageEnterTimes.put(page.getName(), event.time);
        reportClient.send(event);
    }

    public synchronized void trackPageExit(PageName page) {
        ActionEvent event = new ActionEvent("page_exit", page.getName(), scope);
        Long enterTime = pageEnterTimes.remove(page.getName());
        if (enterTime != null) {
            event.duration = event.time - enterTime;
        }
        reportClient.send(event);
    }

    public void trackActionStart(ClickActionName action) {
        reportClient.send(new ActionEvent("click", action.getName(), scope));
    }

    public synchronized void recordActionInput(InputActionName input, String encodedContent) {
        inputs.put(input.getName(), encodedContent);
    }

    public void setActionFlag(InputActionName input, boolean focused) {
        reportClient.send(new ActionEvent(focused ? "input_focus" : "input_blur", input.getName(), scope));
    }

    public synchronized void trackActionEnd(SubmitActionName action, LanleViaAgent.ActionStatus status, String note) {
        ActionEvent event = new ActionEvent("submit", action.getName(), scope);
        event.status = status.name();
        event.note = note;
        Set required = RequiredInputs.getRequiredInputs(action);
        if (required != null) {
            event.inputs = new HashMap<>();
            for (Object name : required) {
                event.inputs.put((String) name, inputs.remove(name));
            }
        }
        reportClient.send(event);
    }

    public void trackLogin(LoginMethod method, String userId) {
        LocalConfigManager.getInstance().setAccountId(userId);
        ActionEvent event = new ActionEvent("login", method.name().toLowerCase(), scope);
        event.value = userId;
        reportClient.send(event);
    }
}
