/*
 * Lets JavaScript open PicturesActivity through the module "PWNativeImgChooser", passing crop and
 * count straight through.
 */
package cn.velrara.velrara.rn.handler;

import cn.velrara.velrara.common.base.PicturesActivity;
import cn.velrara.velrara.rn.MainThread;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class Rn2NativeImgChoseHandler extends ReactContextBaseJavaModule {

    public Rn2NativeImgChoseHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PWNativeImgChooser";
    }

    @ReactMethod
    public void chooseImg(boolean crop, int count, Callback onCallback) {
        PicturesActivity.launch(getCurrentActivity(), crop, count,
                result -> MainThread.post(() -> {
                    try {
                        onCallback.invoke(new Object[]{result});
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }));
    }
}
