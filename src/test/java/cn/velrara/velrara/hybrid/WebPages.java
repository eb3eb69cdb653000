/*
 * Helpers that act on a WebViewActivity as a web page would. They open it through the Router, make
 * the page navigate by calling the web view client's shouldOverrideUrlLoading, find toolbar
 * buttons and wait for the app to answer the page. Every helper reaches the page through
 * activity.webViewHelper and the system web view under it, and reads results from Robolectric's
 * record of the last loaded URL, where a javascript: answer also shows up.
 */
package cn.velrara.velrara.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlenex.android.router.Router;

import org.robolectric.shadows.ShadowLooper;

import cn.velrara.velrara.AppStarter;

/** What a page does in a WebViewActivity, done the way the page would do it. */
final class WebPages {
    private WebPages() {
    }

    /** Opens a link through the router from the running app and follows it to the page's screen. */
    static WebViewActivity open(Activity from, String link) {
        Router.from(from).to(link);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // AppStarter.follow builds the activity from the started intent, so the returned screen is
        // the one the router launched.
        return (WebViewActivity) AppStarter.follow(next);
    }

    /** The system web view the X5 view runs on where X5's own core cannot start. */
    static android.webkit.WebView systemView(WebViewActivity activity) {
        return (android.webkit.WebView) activity.webViewHelper.getWebView().getView();
    }

    /** The page navigates to a link (clicks it): the web view asks its client first. */
    static boolean click(WebViewActivity activity, String link) {
        android.webkit.WebView view = systemView(activity);
        // Calling the client directly mirrors the web view asking before it navigates; true means
        // the app handled the link itself instead of leaving it to the web view.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        // Idling the main looper lets work the handler posted run before the caller checks the
        // outcome.
        ShadowLooper.idleMainLooper();
        return handled;
    }

    static String loadedUrl(WebViewActivity activity) {
        return shadowOf(systemView(activity)).getLastLoadedUrl();
    }

    /** The page toolbar's buttons, right of the title. */
    static ViewGroup toolbarButtons(WebViewActivity activity) {
        // This depends on the layout's shape: the toolbar is the first child of the helper's view
        // and its third child (index 2) holds the buttons, so a different layout breaks these
        // casts.
        ViewGroup toolbar = (ViewGroup) ((ViewGroup) activity.webViewHelper.getView()).getChildAt(0);
        return (ViewGroup) toolbar.getChildAt(2);
    }

    static View toolbarButton(WebViewActivity activity, String text) {
        ViewGroup buttons = toolbarButtons(activity);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // Only TextView buttons whose text equals the label count; image buttons are skipped.
            if (button instanceof TextView && text.equals(((TextView) button).getText().toString())) {
                return button;
            }
        }
        throw new AssertionError("no toolbar button " + text);
    }

    /** Runs the main looper until the page got a javascript: answer, or fails after 10 s. */
    static String awaitJsAnswer(WebViewActivity activity) {
        // Polls every 20 ms, idling the main looper each round, because the answer is loaded from
        // work that finishes asynchronously.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            String url = loadedUrl(activity);
            if (url != null && url.startsWith("javascript:")) {
                return url;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no answer reached the page; last loaded " + loadedUrl(activity));
    }
}
