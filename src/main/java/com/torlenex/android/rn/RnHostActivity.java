/*
 * Hosts a React Native screen for the bundle named in the launching intent. In debug mode it
 * builds the React instance against the development server at once. Otherwise it waits for
 * BundleManager to make the bundle available and then loads its main.jsbundle file. The React
 * instance manager is built only after that load, so the activity records whether it has been
 * resumed or paused and replays that state onto the manager. Back presses, new intents, the menu
 * key and destruction are forwarded to the manager, and it is registered in ReactInstanceRegistry
 * while the activity lives.
 */
package com.torlenex.android.rn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.shell.MainReactPackage;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

public class RnHostActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
    /**
     * Intent extra holding the bundle name. It is used both to find the bundle and as the module
     * name passed to startReactApplication.
     */
    public static final String EXTRA_BUNDLE_NAME = "INTENT_KEY_BUNDLE_NAME";
    /**
     * Intent extra holding an optional Bundle of launch options for the React application.
     */
    public static final String EXTRA_LAUNCH_OPTIONS = "INTENT_KEY_LAUNCH_OPTIONS";
    private String bundleName;
    private ReactInstanceManager reactInstanceManager;
    private ReactRootView reactRootView;
    private BundleInfo bundleInfo;
    private BundleManager2 bundleRepository;
    /**
     * Lifecycle flags read by startReactApp. The React instance may be created after onResume or
     * onPause has already run.
     */
    private boolean resumed;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bundleRepository = BundleManager2.getInstance();
        super.onCreate(savedInstanceState);
        checkOverlayPermission();
        bundleName = getIntent().getStringExtra(EXTRA_BUNDLE_NAME);
        loadBundle();
    }

    /**
     * In debug mode on API 23 and later, if drawing over other apps is not allowed, opens the
     * settings screen for this package when one exists and shows a toast asking for the
     * permission.
     */
    private void checkOverlayPermission() {
        if (BundleManager2.getInstance().isDebugMode()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    Toast.makeText(this, "请打开示例应用悬浮窗权限，否则无法加显示JS调试页面", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Debug bundles start immediately. Other bundles start only after BundleManager reports them
     * ready, and the activity finishes on error or when the bundle is disabled.
     */
    private void loadBundle() {
        if (bundleRepository.isDebugBundle(bundleName)) {
            startReactApp(true);
        } else {
            BundleManager.loadBundle(this, bundleName, new BundleManager.BundleCallback() {
                @Override
                public void onBundleReady(BundleInfo bundleInfo, File bundleFile) {
                    // Stored before startReactApp runs, because the non-debug path reads its JS
                    // file path from this field.
                    RnHostActivity.this.bundleInfo = bundleInfo;
                    if (RnHostActivity.this.bundleInfo.enabled) {
                        startReactApp(false);
                    } else {
                        Toast.makeText(RnHostActivity.this, "该模块维护中，" + "请稍后再试", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }

                @Override
                public void onBundleError(String message) {
                    Toast.makeText(RnHostActivity.this, message, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    /**
     * Every call creates a new root view. The instance manager is built only on the first call, so
     * a later call reuses the existing one.
     */
    private void startReactApp(boolean debugMode) {
        reactRootView = new ReactRootView(this);
        if (reactInstanceManager == null) {
            ReactInstanceManagerBuilder builder = ReactInstanceManager.builder();
            if (debugMode) {
                // In debug mode the JS is served by the development server under this entry module
                // name, and developer support is enabled.
                builder.setJSMainModuleName("index.android");
            } else {
                String jsPath = BundleManager.getJsBundleFile(bundleInfo).getPath();
                builder.setJSBundleFile(jsPath);
            }
            // The manager starts in the RESUMED lifecycle state and includes BundleManager2's
            // instance as an extra React package.
            builder.setApplication(getApplication()).setCurrentActivity(this).addPackage(new MainReactPackage()).addPackage(BundleManager2.getInstance()).setUseDeveloperSupport(debugMode).setInitialLifecycleState(
                    LifecycleState.RESUMED);
            reactInstanceManager = builder.build();
        }
        // Container Register
        ReactInstanceRegistry.register(reactInstanceManager);
        // Load Module
        reactRootView.startReactApplication(reactInstanceManager, bundleName, getIntent().getBundleExtra(EXTRA_LAUNCH_OPTIONS));
        setContentView(reactRootView);
        // Replays lifecycle events that happened before the manager existed. onPause never clears
        // resumed, so after a resume and then a pause both flags are true: the manager is resumed
        // and then paused, which leaves it paused like the activity.
        if (resumed) {
            reactInstanceManager.onHostResume(this, this);
        }
        if (paused) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (reactInstanceManager != null) {
            reactInstanceManager.onNewIntent(intent);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        try {
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostPause(this);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        paused = false;
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            ReactInstanceRegistry.unregister(reactInstanceManager);
            if (reactRootView != null) {
                reactRootView.unmountReactApplication();
            }
            if (reactInstanceManager != null) {
                reactInstanceManager.onHostDestroy(this);
                reactInstanceManager.destroy();
            }
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean val;
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager.showDevOptionsDialog();
            val = true;
        } else {
            val = super.onKeyUp(keyCode, event);
        }
        return val;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the activity from a non-Activity context such as
     * the application context.
     */
    public static Intent createIntent(Context context, String bundleName, @Nullable Bundle launchOptions) {
        Intent reactActivity = new Intent(context, RnHostActivity.class);
        reactActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactActivity.putExtra(EXTRA_BUNDLE_NAME, bundleName);
        reactActivity.putExtra(EXTRA_LAUNCH_OPTIONS, launchOptions);
        return reactActivity;
    }
}
