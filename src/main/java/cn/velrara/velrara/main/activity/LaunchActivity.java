package cn.velrara.velrara.main.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.AppConfig;

import com.torlenex.android.router.annotation.uri.UriPattern;

/**
 * The launcher: a first run opens the guide, later runs the main screen.
 */
@UriPattern(uris = "fyd://launch")
public class LaunchActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "launchPage";
        if (AppConfig.isGuideShowed()) {
            startActivity(MainActivity.intentForPage(this, 0));
        } else {
            startActivity(new Intent(this, GuideActivity.class));
        }
        finish();
    }
}
