/*
 * Supplies the native modules that BundleManager2 adds to each React instance.
 */
package com.torlenex.android.rn;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface NativeModuleProvider {

    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
