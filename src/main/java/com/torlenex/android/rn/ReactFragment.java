/*
 * Shows one named React Native bundle in a FrameLayout that is created in onCreate and returned
 * from onCreateView. onCreate reads the bundle name from the arguments. A debug bundle renders at
 * once; any other is fetched through BundleManager and rendered only if it is enabled. Instance
 * managers are shared between fragments through a static cache, and a static per-manager user
 * count decides when onDestroy removes a manager from ReactInstanceRegistry. Pause, resume and
 * destroy are forwarded to the manager once one exists.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.HashMap;

public class ReactFragment extends Fragment {

    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    public static final String BUNDLE_NAME_KEY = "INTENT_KEY_BUNDLE_NAME";

    private FrameLayout container;

    private String bundleName;

    private ReactInstanceManager reactInstanceManager;

    private BundleInfo bundle;

    private BundleManager2 bundleManager;

    /**
     * Keyed by "debugKey" for debug renders, or by moduleName joined directly to version. For
     * example, "home" and "1.2" give "home1.2", so a new version builds a new manager.
     */
    private static HashMap<String, ReactInstanceManager> instanceCache = new HashMap<>();

    /**
     * Number of fragments currently using each registered instance manager.
     */
    private static HashMap<ReactInstanceManager, Integer> registeredUsers = new HashMap<>();

    /**
     * The caller's Bundle, if given, is written into and used as the arguments. Those arguments
     * also become the initial props in renderBundle.
     */
    public static ReactFragment newInstance(String bundleName, @Nullable Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString(BUNDLE_NAME_KEY, bundleName);
        ReactFragment fragment = new ReactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        bundleManager = BundleManager2.getInstance();
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is non-null only when the fragment was made through newInstance.
        bundleName = bundle.getString(BUNDLE_NAME_KEY);

        // Created here rather than in onCreateView so rendering can add its view whenever loading
        // finishes.
        container = new FrameLayout(getContext());
        loadBundle();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return this.container;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void loadBundle() {
        // Debug bundles skip the download and the enabled check.
        if (bundleManager.isDebugBundle(bundleName)) {
            renderBundle(true);
            return;
        }
        BundleManager.loadBundle(getActivity(), bundleName, new BundleManager.BundleCallback() {
            @Override
            public void onBundleReady(BundleInfo b, File jsBundle) {
                bundle = b;
                // For a disabled bundle a maintenance notice is shown, nothing is rendered, and
                // reactInstanceManager stays null, so the lifecycle forwards do nothing.
                if (bundle.enabled) {
                    renderBundle(false);
                } else {
                    Toast.makeText(getActivity(), "该模块维护中，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onBundleError(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reuses a cached manager for the same key, or builds one from either the debug entry or the
     * downloaded JS file. It then counts this fragment as a user and starts the app named
     * bundleName inside a new root view.
     */
    private void renderBundle(boolean debug) {
        ReactRootView reactView = new ReactRootView(getActivity());
        String instanceKey;
        if (debug) {
            instanceKey = "debugKey";
        } else {
            instanceKey = bundle.moduleName + bundle.version;
        }
        reactInstanceManager = instanceCache.get(instanceKey);
        if (reactInstanceManager == null) {
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            if (debug) {
                builder.setJSMainModuleName("index.android");
            } else {
                String jsBundlePath = BundleManager.getJsBundleFile(bundle).getPath();
                builder.setJSBundleFile(jsBundlePath);
            }
            // Adding BundleManager2 as a package brings in the native modules from its provider.
            // The manager starts in RESUMED state because the fragment is already showing.
            builder.setApplication(getActivity().getApplication())
                    .setCurrentActivity(getActivity())
                    .addPackage(new MainReactPackage())
                    .addPackage(BundleManager2.getInstance())
                    .setUseDeveloperSupport(debug)
                    .setInitialLifecycleState(LifecycleState.RESUMED);

            reactInstanceManager = builder.build();
            instanceCache.put(instanceKey, reactInstanceManager);
        }

        // register ignores managers it already holds, so the count tracks users separately. For
        // example, two fragments showing the same bundle version bring the count to 2. The first
        // destroy lowers it to 1, and the second removes it and unregisters.
        ReactInstanceRegistry.register(reactInstanceManager);
        Integer users = registeredUsers.get(reactInstanceManager);
        registeredUsers.put(reactInstanceManager, users == null ? 1 : users + 1);

        // The arguments, including the bundle name key, are passed to JS as initial props.
        reactView.startReactApplication(reactInstanceManager, bundleName, getArguments());

        container.addView(reactView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any failure while pausing is logged and not thrown.
        try {
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostPause(getActivity());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            // The handler is empty, so back presses that JS does not consume are dropped.
            reactInstanceManager.onHostResume(getActivity(), new DefaultHardwareBackBtnHandler() {
                @Override
                public void invokeDefaultOnBackPressed() {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If nothing was rendered the manager is null. HashMap accepts a null key, so the
            // lookup gives null and the first branch runs harmlessly.
            Integer users = registeredUsers.get(reactInstanceManager);
            if (users == null || users <= 1) {
                registeredUsers.remove(reactInstanceManager);
                ReactInstanceRegistry.unregister(reactInstanceManager);
            } else {
                registeredUsers.put(reactInstanceManager, users - 1);
            }
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostDestroy(getActivity());
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }
}
