/*
 * Wraps startActivityForResult in a headless support fragment. The helper adds a ResultFragment
 * that carries the intent and the callback. The fragment launches the intent in onCreate. When its
 * own result comes back, it removes itself before reporting. The fields are set before the add
 * transaction, so they are in place when onCreate runs.
 */
package com.torlenex.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Starts an activity for a result from any FragmentActivity through a hidden fragment, so the
 * caller gets the result in a callback instead of in its own onActivityResult. Only RESULT_OK
 * reaches the callback; a cancelled pick just removes the fragment.
 */
public class ActivityResultHelper {

    public static void startActivityForResult(FragmentActivity activity, Intent intent, ActivityResultCallback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        fragment.callback = callback;
        // The fragment is added with no tag and no container, so each call adds a separate
        // fragment. commitAllowingStateLoss lets the call go through even after the activity has
        // saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public abstract static class ActivityResultCallback {
        abstract void onActivityResult(Fragment fragment, int requestCode, Intent data);
    }

    /**
     * Launches the intent once it is attached and removes itself when the result arrives.
     */
    public static class ResultFragment extends Fragment {
        /**
         * Only results carrying this code belong to the launch made in onCreate.
         */
        private static final int REQUEST_CODE = 102;
        Intent intent;
        ActivityResultCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its caller: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for other request codes are ignored, and the fragment stays attached.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Removal comes first and happens on every result for this code, so a cancelled result
            // also clears the fragment.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode == Activity.RESULT_OK) {
                callback.onActivityResult(this, requestCode, data);
            }
        }
    }
}
