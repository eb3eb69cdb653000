/*
 * Asynchronous contract for fetching the bundle list. The callback reports whether loading
 * succeeded, together with the resulting BundleInfo list.
 */
package com.torlenex.android.rn;

import java.util.List;

public interface BundleListLoader {
    interface BundleListCallback {
        void onBundlesLoaded(boolean bundleLoaded, List<BundleInfo> bundleList);
    }

    void loadBundles(BundleListCallback callback);
}
