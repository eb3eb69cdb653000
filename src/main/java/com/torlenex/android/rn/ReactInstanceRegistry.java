/*
 * Keeps a process-wide list of React instance managers so native code can send a device event to
 * every running JS context. register adds a manager only once, unregister removes it, and
 * getManagers returns a copy so callers can iterate while the list changes.
 */
package com.torlenex.android.rn;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReactInstanceRegistry {

    private static List<ReactInstanceManager> managers = new LinkedList<>();

    public static void register(ReactInstanceManager manager) {
        // Duplicate registrations are ignored, so the list holds each manager once.
        if (!managers.contains(manager)) {
            managers.add(manager);
        }
    }

    public static void unregister(ReactInstanceManager manager) {
        managers.remove(manager);
    }

    public static List<ReactInstanceManager> getManagers() {
        ArrayList<ReactInstanceManager> copy = new ArrayList<>();
        copy.addAll(managers);
        return copy;
    }

    /**
     * Managers whose React context does not exist yet are skipped. Each remaining context gets the
     * event name and data through its RCTDeviceEventEmitter.
     */
    public static void emitEvent(String name, Object data) {
        for (ReactInstanceManager manager : managers) {
            ReactContext reactContext = manager.getCurrentReactContext();
            if (reactContext != null) {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                if (emitter != null) {
                    emitter.emit(name, data);
                }
            }
        }
    }
}
