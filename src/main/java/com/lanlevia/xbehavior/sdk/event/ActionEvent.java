package com.lanlevia.xbehavior.sdk.event;

import java.util.Map;

/**
 * One recorded event, stored as JSON in the event queue.
 */
public class ActionEvent {
    /** Where the action happened: a native screen or a web page (through the hybrid bridge). */
    public enum EventScope {
        NATIVE, WEB
    }

    public String type;
    public String name;
    public EventScope scope;
    public long time = System.currentTimeMillis();
    public String processId;
    public String accountId;
    public String value;
    public String status;
    public String note;
    public Long duration;
    public Map<String, String> inputs;

    public ActionEvent(String type, String name, EventScope scope) {
        this.type = type;
        this.name = name;
        this.scope = scope;
    }
}
