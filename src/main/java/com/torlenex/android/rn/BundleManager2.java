/*
 * Keeps one shared list of bundle descriptions and also serves as the React package that adds
 * native modules to every React instance built with it. Whenever the list is replaced it is
 * written through JsonCache under a fixed file name, and refreshBundles first restores that cached
 * copy before asking the remote loader for a newer one. init hands the context to JsonCache as its
 * cache directory source. setRemoteLoader must come before refreshBundles or requestBundles, and
 * setModuleProvider before a React instance is built, since both are used without null checks.
 * Setters return the instance so configuration calls chain.
 */
package com.torlenex.android.rn;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BundleManager2 implements ReactPackage {

    /**
     * Created lazily by getInstance; every caller shares it.
     */
    private static BundleManager2 instance;

    /**
     * File name under which the bundle list is cached and restored.
     */
    private static final String BUNDLE_LIST_FILE = "RN_BUNDLE_MANAGER.json";

    private Context context;

    private BundleListLoader remoteLoader;

    private NativeModuleProvider moduleProvider;

    /**
     * Starts as an empty immutable list so that requestBundles can call isEmpty before any load,
     * and setBundles only ever stores non-null lists.
     */
    private List<BundleInfo> bundles = Collections.emptyList();

    private boolean debugMode;

    /**
     * Names of bundles that skip downloading and are rendered with developer support from the
     * index.android entry. Duplicates are kept but do not change contains.
     */
    private ArrayList<String> debugBundles = new ArrayList<>();

    private BundleManager2() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static BundleManager2 getInstance() {
        if (instance == null) {
            synchronized (BundleManager2.class) {
                if (instance == null) {
                    instance = new BundleManager2();
                }
            }
        }
        return instance;
    }

    public BundleManager2 setRemoteLoader(BundleListLoader loader) {
        this.remoteLoader = loader;
        return this;
    }

    public BundleManager2 setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public BundleManager2 addDebugBundles(String... bundleNames) {
        debugBundles.addAll(Arrays.asList(bundleNames));
        return this;
    }

    public boolean isDebugBundle(String bundleName) {
        return debugBundles.contains(bundleName);
    }

    public List<BundleInfo> getBundles() {
        return bundles;
    }

    /**
     * A null list is ignored, so the current list and its cached copy stay. Any non-null list,
     * even an empty one, replaces the current one and is saved.
     */
    public void setBundles(List<BundleInfo> bundles) {
        if (bundles != null) {
            this.bundles = bundles;
            JsonCache.saveJson(BUNDLE_LIST_FILE, this.bundles);
        }
    }

    /**
     * Linear search by moduleName where the first match wins and null means no match. bundleName
     * is the receiver of equals, so it must not be null.
     */
    public BundleInfo findBundle(String bundleName) {
        if (bundles != null) {
            for (BundleInfo b : bundles) {
                if (bundleName.equals(b.moduleName)) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * 重新加载bundle列表
     */
    public void refreshBundles() {
        // The cached list is applied first so callers have data at once. The remote list then
        // replaces it only when the loader reports success, and after that preloading starts. A
        // failed remote load leaves the cached list in place.
        JsonCache.loadJson(new JsonCache.TypedCallback<List<BundleInfo>>() {
            @Override
            public void onLoaded(List<BundleInfo> bundles) {
                BundleManager2 source = BundleManager2.getInstance();
                source.setBundles(bundles);

                remoteLoader.loadBundles((ok, newBundles) -> {
                    if (ok) {
                        source.setBundles(newBundles);
                        BundleManager.preloadBundles();
                    }
                });

            }
        }, BUNDLE_LIST_FILE);
    }

    /**
     * With an empty list the callback waits for the remote load and gets the result, which is
     * still empty if the load fails. With a non-empty list it gets the current list at once, and
     * the newer list only reaches later callers.
     */
    public void requestBundles(BundlesCallback callback) {
        if (bundles.isEmpty()) {
            remoteLoader.loadBundles((ok, data) -> {
                if (ok) {
                    setBundles(data);
                }
                // Runs even when ok is false, so the callback always gets an answer.
                callback.onBundles(bundles);
            });
        } else {
            callback.onBundles(bundles);
            remoteLoader.loadBundles((ok, data) -> {
                if (ok) {
                    setBundles(data);
                }
            });
        }
    }

    public BundleManager2 init(Context context) {
        this.context = context;

        JsonCache.setCacheDirectory(context);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public NativeModuleProvider getModuleProvider() {
        return moduleProvider;
    }

    public BundleManager2 setModuleProvider(NativeModuleProvider moduleProvider) {
        this.moduleProvider = moduleProvider;
        return this;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Delegates to the provider. If setModuleProvider was never called, building a React
        // instance with this package fails here.
        return moduleProvider.createNativeModules(reactContext);
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // This package adds no JS modules and no view managers.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    public interface BundlesCallback {
        void onBundles(List<BundleInfo> bundles);
    }
}
