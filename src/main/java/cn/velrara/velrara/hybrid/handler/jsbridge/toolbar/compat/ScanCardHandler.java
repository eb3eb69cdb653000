/*
 * Answers the page's scan request. It opens QrCodeDecodeActivity through FragmentLauncher and,
 * when that returns RESULT_OK, calls the page's onScanResult with the scanned text run through
 * escapeJs. Any other result code sends nothing back to the page.
 */
package cn.velrara.velrara.hybrid.handler.jsbridge.toolbar.compat;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;

import cn.velrara.velrara.hybrid.JsBridgeConstants;
import cn.velrara.velrara.main.activity.QrCodeDecodeActivity;

import com.tencent.smtt.sdk.WebView;
import com.torlenex.android.router.fragment.FragmentCallback;
import com.torlenex.android.router.fragment.FragmentLauncher;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;

@UriPattern(uris = JsBridgeConstants.scanQrcodeUrl)
public class ScanCardHandler {
    @Keep
    public static void start(Router router) {
        FragmentLauncher.launch(router.getContext(), QrCodeDecodeActivity.intentForDecode(QrCodeDecodeActivity.GET_RESULT_ACTION), new FragmentCallback() {
            @Override
            protected void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // The webView extra is attached by WebViewActivity's handleLink.
                    WebView webView = (WebView) router.getExtra("webView");
                    String result = data.getStringExtra(QrCodeDecodeActivity.RESULT_STRING_KEY);
                    // A null scan result comes back from escapeJs as null and is concatenated into
                    // the script as the text null.
                    String js = "javascript:onScanResult('" + escapeJs(result) + "')";
                    webView.loadUrl(js);
                }
            }
        });
    }

    // Writes every character except letters and digits as a \\uXXXX escape so the scanned text stays inside the JS string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (char ch : value.toCharArray()) {
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                builder.append(ch);
            } else {
                builder.append(String.format("\\u%04x", (int) ch));
            }
        }
        return builder.toString();
    }
}
