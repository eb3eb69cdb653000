/*
 * Base for FragmentLauncher callers: subclasses override any of the four hooks, which do nothing
 * by default.
 */
package com.torlenex.android.router.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * 接收ActivityResultFragment的回调；处理完成后需手动调用{@link #removeFragment()}将fragment移除。
 */
public abstract class FragmentCallback {

    private Fragment fragment;

    protected void onEnter() {
    }

    protected void onResult(int resultCode, Intent data) {
    }

    protected void onLeave() {
    }

    protected void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    /**
     * Needs setFragment to have run first, which FragmentLauncher does only when it attaches an
     * ActivityResultFragment; otherwise fragment is null and this call throws.
     */
    public final void removeFragment() {
        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
