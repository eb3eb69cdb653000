/*
 * Launches the QR decoder through FragmentLauncher. The FragmentCallback receives the decoder's
 * result and relays it to the router's callback.
 */
package cn.velrara.velrara.router.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.fragment.FragmentCallback;
import com.torlenex.android.router.fragment.FragmentLauncher;

import cn.velrara.velrara.main.activity.QrCodeDecodeActivity;

/**
 * fyd://scan_qrcode: scans a QR code and answers the caller's callback with the text in the Bundle
 * key "qrcode".
 */
@UriPattern(uris = "fyd://scan_qrcode")
public class ScanCardHandler {

    @Keep
    public static void start(Router router) {
        FragmentLauncher.launch(router.getContext(), QrCodeDecodeActivity.intentForDecode(QrCodeDecodeActivity.GET_RESULT_ACTION),
                new FragmentCallback() {
                    @Override
                    protected void onResult(int resultCode, Intent data) {
                        // Removed first, so the helper fragment goes away even when no callback is
                        // waiting.
                        removeFragment();
                        // Read when the result arrives, not when the decoder is launched.
                        Router.ResultCallback callback = router.getCallback();
                        if (callback == null) {
                            return;
                        }
                        // Counts as scanned only with RESULT_OK and data present; a cancel gives
                        // false with an empty Bundle.
                        boolean scanned = resultCode == Activity.RESULT_OK && data != null;
                        Bundle bundle = new Bundle();
                        if (scanned) {
                            // The text is null if the decoder set no RESULT_STRING_KEY extra.
                            bundle.putString("qrcode", data.getStringExtra(QrCodeDecodeActivity.RESULT_STRING_KEY));
                        }
                        callback.onResult(scanned, bundle);
                    }
                });
    }
}
