/*
 * Shows a single message: the title and HTML body come from the extras written by newIntent, and
 * the type extra picks the header icon. The body is rendered in a web view, and links tapped
 * inside it are handed to the app Router instead of loading in place.
 */
package cn.velrara.velrara.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.main.view.AppBaseWebView;

import com.torlenex.android.router.Router;

@Layout(value = R.layout.app_activity_messaage_detail)
public class MessageDetailActivity extends AppBaseActivity {

    @Id(value = R.id.web_view)
    private AppBaseWebView webView;

    @Id(value = R.id.msg_type_icon)
    private ImageView typeIcon;

    public static final String messageTypeExtra = "message_type";

    public static final String messageTitleExtra = "message_title";

    private static final String messageContentExtra = "message_content";

    public static Intent newIntent(Context context, int type, String title, String content) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra(messageTypeExtra, type);
        intent.putExtra(messageTitleExtra, title);
        intent.putExtra(messageContentExtra, content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "messageDetailsPage";
        setTextById(R.id.activity_title, "消息详情");
        setTextById(R.id.msg_title, getIntent().getStringExtra(messageTitleExtra));

        // Types 0, 1 and 2 match the platform, activity and personal message pages; a missing
        // extra reads as 0 and gets the announcement icon, while any other value leaves the
        // layout's default image.
        int type = getIntent().getIntExtra(messageTypeExtra, 0);
        if (type == 0) {
            typeIcon.setImageResource(R.drawable.app_icon_message_announcement);
        } else if (type == 1) {
            typeIcon.setImageResource(R.drawable.app_icon_message_activity);
        } else if (type == 2) {
            typeIcon.setImageResource(R.drawable.app_icon_message_message);
        }

        final String content = getIntent().getStringExtra(messageContentExtra);
        System.out.println("content " + content);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the web view not to load the URL itself, because the router
                // has taken over navigation.
                Router.from(MessageDetailActivity.this).to(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // With the wide viewport off, the page lays out at the view's own width rather than at a
        // desktop-sized viewport.
        webView.getSettings().setUseWideViewPort(false);

        // The content extra is rendered as an HTML document in UTF-8 with no base URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Click(value = R.id.activity_left_img)
    private void onBackClick() {
        finish();
    }
}
