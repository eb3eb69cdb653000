/*
 * Wraps View click listeners so that exceptions they throw are reported through ErrorReporter
 * instead of propagating. It also adds tap throttling and a trigger that fires on every Nth tap.
 * Each bind call builds one wrapper and sets it on all the views passed in.
 */
package com.torlenex.android.common.util;

import android.view.View;

import com.torlenex.android.common.log.ErrorReporter;

public class ClickUtil {
    public static void bindClickListener(final View.OnClickListener listener, View... views) {
        // One wrapped listener is shared by every view, and the view argument tells the listener
        // which view was tapped.
        final View.OnClickListener l = view -> {
            try {
                listener.onClick(view);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        };
        for (View view : views) {
            view.setOnClickListener(l);
        }
    }

    public static void bindThrottledClickListener(final View.OnClickListener listener, final long delayMillis, View... views) {
        final View.OnClickListener l = view -> {
            try {
                final View clickedView = view;
                // Disabling before the listener runs makes repeat taps within delayMillis do
                // nothing. Each view is throttled on its own, and comes back even when the
                // listener throws.
                clickedView.setClickable(false);
                clickedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickedView.setClickable(true);
                    }
                }, delayMillis);
                listener.onClick(view);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        };
        for (View view : views) {
            view.setOnClickListener(l);
        }
    }

    /**
     * The view becomes clickable again after millis through its message queue. A null view is
     * ignored.
     */
    public static void disableClickTemporarily(View view, long millis) {
        if (view != null) {
            try {
                view.setClickable(false);
                view.postDelayed(() -> view.setClickable(true), millis);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * The counter lives in the anonymous listener, so each call gets its own count. With n = 2,
     * taps one and two only count up. Tap three exceeds 2, resets the count to zero and fires, so
     * the listener runs on every (n+1)th tap. Exceptions from the listener are not caught here.
     */
    public static void setNthClickListener(View preferenceSwitch, final int n, final View.OnClickListener listener) {
        preferenceSwitch.setOnClickListener(new View.OnClickListener() {
            int count;

            @Override
            public void onClick(View v) {
                count++;
                if (count > n) {
                    count = 0;
                    listener.onClick(v);
                }
            }
        });
    }
}
