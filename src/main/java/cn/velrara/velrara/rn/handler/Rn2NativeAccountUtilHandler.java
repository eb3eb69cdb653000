/*
 * Registers a React Native module with no methods, reachable from JavaScript only by the name
 * "PWNativeAccountUtil".
 */
package cn.velrara.velrara.rn.handler;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class Rn2NativeAccountUtilHandler extends ReactContextBaseJavaModule {

    public Rn2NativeAccountUtilHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PWNativeAccountUtil";
    }


}
