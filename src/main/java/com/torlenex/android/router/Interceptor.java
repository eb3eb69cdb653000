/*
 * Runs before a route's target. resume continues routing, possibly with a different router.
 */
package com.torlenex.android.router;

public interface Interceptor {

    interface Continuation {
        void resume(Router router);
    }


    void intercept(Router router, Continuation continuation);
}
