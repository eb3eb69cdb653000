/*
 * Sets app-specific cookies on the target host before each URL load, so the web page can identify
 * the native client, then always hands the URL to the base web view. Whether cookies are set
 * depends on the configured server base URL. Outside production every http or https URL gets them;
 * in production only URLs matching DOMAIN_PATTERN do.
 */
package cn.velrara.velrara.main.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import base.BaseWebView;

import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import com.torlenex.android.common.util.ChannelUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * web view 基类
 */
public class AppBaseWebView extends BaseWebView {

    public static final String HTTP_PREFIX = "http";
    /**
     * Matches https URLs whose host is exactly one letter-or-digit label, a dot and the production
     * domain, followed by a slash. A host without that label, or with two labels, does not match.
     */
    public static final String DOMAIN_PATTERN = "(https://)([a-zA-Z0-9]+\\.)finserv\\.example/(.)*";

    /**
     * Only this constructor turns off saving passwords and form data; the two constructors used
     * for XML inflation leave the base settings as they are.
     */
    public AppBaseWebView(Context context) {
        super(context);
        final WebSettings webSettings = getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
    }

    public AppBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadUrl(String url) {
        try {
            // A prefix test on "http" also accepts "https" URLs.
            boolean isHttpProtocal = url.toLowerCase().startsWith(HTTP_PREFIX);
            boolean isProductionServer = ServerUrls.baseUrl.equals("https://www.finserv.example");
            boolean isDomain = url.matches(DOMAIN_PATTERN);
            if (isHttpProtocal && (!isProductionServer || isDomain)) {//测试环境全部带cookie，线上环境只有匹配域名的地址带cookie
                Uri uri = Uri.parse(url);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(uri.getHost(), "origin=android");
                cookieManager.setCookie(uri.getHost(), "entrance=native");
                cookieManager.setCookie(uri.getHost(), "version=2.7.3.0");
                cookieManager.setCookie(uri.getHost(), "versionCode=161");

                // If the package lookup throws or the manifest carries no metadata bundle, the
                // catch below skips the remaining cookies while the page still loads.
                PackageManager packageManager = getContext().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo("cn.velrara.velrara", PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                String cannel = bundle.getString("UMENG_CHANNEL");
                cookieManager.setCookie(uri.getHost(), "channel=" + ChannelUtil.readChannelFromApk(getContext()));

                // The value appends ";" and the host after the user-center version.
                cookieManager.setCookie(uri.getHost(), "ucenter_version=" + UserPrefs.getUcenterVersion() + ";" + uri.getHost());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Runs even when cookie setup failed, so the load is never dropped.
        super.loadUrl(url);
    }
}
