/*
 * Shows the app-store apps installed on the device as tappable rows over a translucent dark
 * background, and closes with a toast when none are found. Each row takes its icon and label from
 * the MarketAppInfo list returned by MarketUtils. A tap records through UserPrefs that the score
 * prompt was shown, then opens the chosen store on this app's own package.
 */
package cn.velrara.velrara.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.model.MarketAppInfo;
import cn.velrara.velrara.util.MarketUtils;
import cn.velrara.velrara.util.ToastUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class MarketsActivity extends AppBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_markets);

        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#55000000"));

        LinearLayout container = findViewById(R.id.container);

        List<MarketAppInfo> list = MarketUtils.getMarketApps(this);
        // A null or empty list leaves nothing to pick, so the user is told and the screen closes;
        // the return keeps the row-building loop from running after finish().
        if (list == null || list.size() == 0) {
            ToastUtil.showToast("您未安装任何应用市场");
            finish();
            return;
        }

        for (MarketAppInfo item : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.app_item_markt_info, null, false);

            ImageView icon = view.findViewById(R.id.icon);
            icon.setImageDrawable(item.icon);

            TextView title = view.findViewById(R.id.name);
            title.setText(item.label);

            view.setOnClickListener(v -> {
                UserPrefs.markScoreShown();
                Intent intent = MarketUtils.buildMarketIntent(getPackageName(), item.packageName);
                // A null intent, or a launch that throws because nothing handles it, leaves the
                // tap with no visible effect; the exception is only logged.
                if (intent != null) {
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
            container.addView(view);
        }
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, MarketsActivity.class);
    }
}
