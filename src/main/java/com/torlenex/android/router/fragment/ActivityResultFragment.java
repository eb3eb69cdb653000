/*
 * FragmentLauncher creates this fragment, passes the callback and intent through init and only
 * then adds it, so on that path init runs before the first onResume.
 */
package com.torlenex.android.router.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * 无界面的fragment：首次onResume时启动目标Activity，并把生命周期、结果和权限回调转给FragmentCallback
 */
public class ActivityResultFragment extends Fragment {

    /**
     * Fixed request code; onActivityResult ignores results that carry any other code.
     */
    public static final int REQUEST_CODE = 100;

    private FragmentCallback callback;
    private Intent intent;

    /**
     * Despite its name, this is true until the intent has been launched and flips to false right
     * after the first startActivityForResult.
     */
    boolean started = true;

    public ActivityResultFragment() {
    }

    public void init(FragmentCallback callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume with an intent launches the target. Later resumes, such as on returning
        // from it, report onEnter instead, so onEnter never fires for the launch itself.
        if (started && intent != null) {
            startActivityForResult(intent, REQUEST_CODE);
            started = false;
        } else if (callback != null && intent != null) {
            callback.onEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (callback != null) {
            callback.onLeave();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null && requestCode == REQUEST_CODE) {
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // With no callback the whole call is dropped, including the super call.
        if(callback != null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            callback.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
