/*
 * Starts an intent for a result through a temporary ActivityResultFragment, so the outcome reaches
 * a FragmentCallback rather than the host activity. When neither context is a FragmentActivity, it
 * casts the context to Activity and calls startActivityForResult with request code 0, and the
 * callback is then never used.
 */
package com.torlenex.android.router.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.torlenex.android.router.RouterConfig;

public class FragmentLauncher {
    public static void launch(Context context, Intent intent, FragmentCallback callback) {
        // A null context is replaced before the type checks, so passing null behaves like passing
        // the current context.
        if (context == null) {
            context = RouterConfig.getCurrentContext();
        }
        if (context instanceof FragmentActivity) {
            ActivityResultFragment fragment = new ActivityResultFragment();
            if (callback != null) {
                callback.setFragment(fragment);
            }
            fragment.init(callback, intent);
            ((FragmentActivity)context).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else if (RouterConfig.getCurrentContext() != null && RouterConfig.getCurrentContext() instanceof FragmentActivity) {
            ActivityResultFragment fragment = new ActivityResultFragment();
            if (callback != null) {
                callback.setFragment(fragment);
            }
            fragment.init(callback, intent);
            ((FragmentActivity)RouterConfig.getCurrentContext()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            ((Activity)context).startActivityForResult(intent, 0);
        }

    }
}
