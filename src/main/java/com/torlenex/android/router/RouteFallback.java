/*
 * Handles a navigation whose URL matches no route class.
 */
package com.torlenex.android.router;

public interface RouteFallback {

    void handleUnmatched(Router router);
}
