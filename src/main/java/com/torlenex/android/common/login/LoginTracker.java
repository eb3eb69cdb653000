/*
 * Fans a login or logout out to every listener, passing a token only when one is supplied; the
 * no-token overloads both send null.
 */
package com.torlenex.android.common.login;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes login and logout to every registered listener. The tracker stores nothing itself: the
 * listeners keep the token. Listeners run on the calling thread, in registration order.
 */
public class LoginTracker {

    /**
     * CopyOnWriteArrayList lets a listener register while a dispatch is running; the loop sees the
     * list as it was when it started. Duplicates are kept, so registering a listener twice calls
     * it twice.
     */
    private static final List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The tracker needs no context; the call only marks where login tracking starts.
     */
    public static void init(Application application) {
    }

    public static void registerListener(LoginListener listener) {
        listeners.add(listener);
    }

    public static void setLoginState(boolean loggedIn) {
        // Without a token, listeners get null content even on login.
        setLoginState(loggedIn, null);
    }

    /**
     * @param content the login token on login; null on logout
     */
    public static void setLoginState(boolean loggedIn, String content) {
        for (LoginListener listener : listeners) {
            listener.onLoginStateChanged(loggedIn, content);
        }
    }

    public static void setLoggedIn(boolean loggedIn) {
        setLoginState(loggedIn, null);
    }

    public interface LoginListener {
        void onLoginStateChanged(boolean loggedIn, Object content);
    }
}
