/*
 * Passes each of WebView's three standard constructors straight through, so the view can be
 * inflated from XML through the two-argument form or created in code; it adds no behavior of its
 * own.
 */
package base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's base web view. Its subclasses and users work with the system web view types
 * (android.webkit WebSettings, WebViewClient, CookieManager); pages shown in the H5 container
 * use the X5 web view instead.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
