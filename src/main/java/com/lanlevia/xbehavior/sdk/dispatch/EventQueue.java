package com.lanlevia.xbehavior.sdk.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Events waiting to be reported, kept in SharedPreferences so they outlive the process. Holds the
 * newest MAX_EVENTS.
 */
public class EventQueue {
    private static final int MAX_EVENTS = 1000;
    private static final String KEY_EVENTS = "events";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final List<String> events;

    public EventQueue(Context context) {
        prefs = context.getSharedPreferences("lanlevia_events", Context.MODE_PRIVATE);
        List<String> stored = gson.fromJson(prefs.getString(KEY_EVENTS, "[]"),
                new TypeToken<List<String>>() {
                }.getType());
        events = stored != null ? stored : new ArrayList<String>();
    }

    public synchronized void add(String event) {
        events.add(event);
        while (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
        prefs.edit().putString(KEY_EVENTS, gson.toJson(events)).apply();
    }

    /** The queued events, oldest first. */
    public synchronized List<String> peek() {
        return new ArrayList<>(events);
    }

    /** Drops the count oldest events (those a report has taken). */
    public synchronized void removeFirst(int count) {
        events.subList(0, Math.min(count, events.size())).clear();
        prefs.edit().putString(KEY_EVENTS, gson.toJson(events)).apply();
    }

    public synchronized int size() {
        return events.size();
    }
}
