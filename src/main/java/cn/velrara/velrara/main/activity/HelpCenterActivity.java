package cn.velrara.velrara.main.activity;

import android.os.Bundle;

import base.injectionview.Click;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.ServerUrls;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;

/**
 * 帮助中心. The help itself is a web page: this screen opens it through the router and closes once a
 * route has taken it, so going back from the page returns to the caller. When no route opens web
 * pages, the screen stays with its title.
 */
@Layout(R.layout.app_activity_help_center)
@UriPattern(uris = "fyd://help_center")
public class HelpCenterActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "helpCenterPage";
        setTextById(R.id.activity_title, "帮助中心");

        if (Router.from(this).to(ServerUrls.getHelpCenterUrl())) {
            finish();
        }
    }

    @Click(value = R.id.back_layout)
    private void onBackClick() {
        finish();
    }
}
