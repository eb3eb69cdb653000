/*
 * Stand-in for the Sophix hot-fix SDK (served by no registry): the patch load callback.
 */
package com.taobao.sophix;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
