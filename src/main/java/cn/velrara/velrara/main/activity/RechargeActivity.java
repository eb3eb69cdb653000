/*
 * Builds the recharge center screen. It loads a banner ad and a list of order types from the
 * server, turns each order type into an equal-width tab, and shows a CellPhoneFeeFragment for the
 * selected tab. Tabs are created at run time, each tagged with its order-type value. onClick finds
 * the tapped tab's index, moves the selected state, and replaces the fragment with one built from
 * that value and index. selectedTab and currentFragment track the current choice, and
 * currentFragment also receives forwarded activity results.
 */
package cn.velrara.velrara.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.main.fragment.phonefee.CellPhoneFeeFragment;
import cn.velrara.velrara.net.api2.AdApi;
import cn.velrara.velrara.net.api2.RechargeApi;
import cn.velrara.velrara.net.model.OrderTypeModel;
import cn.velrara.velrara.util.img.ImgView;

import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@UriPattern(uris = "fyd://recharge")
@Layout(value = R.layout.app_activity_recharge)
public class RechargeActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Order-type codes. TYPE_DEFAULT and TYPE_QUICK are aliases for the online and bank codes.
     */
    public static final String TYPE_ONLINE = "01";

    public static final String TYPE_BANK = "02";

    public static final String TYPE_TRANSFER = "06";

    public static final String TYPE_NONE = "00";

    public static final String TYPE_DEFAULT = TYPE_ONLINE;

    public static final String TYPE_QUICK = TYPE_BANK;

    //广告位code
    private static final String AD_POSITION_CODE = "PWAPPBAN0023";

    @Retention(RetentionPolicy.SOURCE)
    private @interface RechargeMarker {}

    private static final String TAG = RechargeActivity.class.getSimpleName();

    @Id(value = R.id.ad_image) private ImgView adImage;
    @Id(value = R.id.ll_recharge_order_type_container) private LinearLayout orderTypeContainer;

    private BaseFragment currentFragment;
    private TextView selectedTab;

    private static final int TAB_FIRST = 0;
    private static final int TAB_SECOND = 1;
    private static final int TAB_THIRD = 2;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "rechargePage";
        setTextById(R.id.activity_title, "充值中心");

        // Only the first ad in the list is shown, and a click handler is attached only when that
        // ad has a non-empty link. Errors from the call are ignored, which leaves the banner
        // unchanged.
        AdApi.getAdList(AD_POSITION_CODE).subscribe(adList -> {
            adImage.reload(adList.list.get(0).imagePath, true);

            if (!TextUtils.isEmpty(adList.list.get(0).hrefPath)) {
                adImage.setOnClickListener(view -> {
                    Router.from(this).to(adList.list.get(0).hrefPath);
                });
            }
        }, throwable -> {
        });

        // An empty list adds no tabs and shows no fragment. Failures are ignored the same way as
        // for the ad.
        RechargeApi.getOrderTypes().subscribe(list -> {
            if (list.size() == 0) {
                return;
            }
            for (OrderTypeModel item : list) {
                TextView newTab = new TextView(this);
                newTab.setText(item.label);
                newTab.setTextColor(Color.BLACK);
                newTab.setTextSize(14);
                newTab.setGravity(Gravity.CENTER);
                newTab.setBackgroundResource(R.drawable.app_bg_recharge_top_tab);
                // Width 0 with weight 1 makes the tabs share the container width equally; with
                // three tabs, each takes a third.
                newTab.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
                newTab.setOnClickListener(this);
                // The tag holds the order-type value that becomes the fragment's first argument
                // when this tab is chosen.
                newTab.setTag(item.value);

                orderTypeContainer.addView(newTab);
            }

            // The first tab is selected by default and its fragment is attached with replace, so
            // the container only ever holds one fragment.
            selectedTab = (TextView) orderTypeContainer.getChildAt(TAB_FIRST);
            selectTab(selectedTab, TAB_FIRST);
            currentFragment = CellPhoneFeeFragment.newInstance((String) selectedTab.getTag(), "", TAB_FIRST);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, currentFragment, CellPhoneFeeFragment.TAG)
                .commit();
        }, throwable -> {});
    }

    /**
     * Forwards every result to the fragment currently shown. When no tab has loaded yet, only the
     * base class handles the result.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super.onClick runs for every click. Tapping the tab that is already selected changes
     * nothing. Tapping another tab selects it by its child index, clears the old tab and swaps in
     * a new fragment for its value, e.g. the second tab gives index 1 and its own tag.
     */
    @Override public void onClick(View selectTab) {
        super.onClick(selectTab);
        for (int i = 0; i < orderTypeContainer.getChildCount(); i++) {
            if (selectTab == orderTypeContainer.getChildAt(i) && selectTab != selectedTab) {
                selectTab((TextView) selectTab, i);
                deselectTabs(selectedTab);
                selectedTab = (TextView) selectTab;
                currentFragment = CellPhoneFeeFragment.newInstance((String) selectTab.getTag(), "", i);
                getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, currentFragment, CellPhoneFeeFragment.TAG)
                    .commit();
            }
        }
    }

    /**
     * Maps tab index 0, 1 or 2 to an analytics event. Any other index keeps the initial action
     * value but still reports an event. It then marks the tab selected and applies the highlight
     * color.
     */
    void selectTab(TextView selectedTab, int index) {

        String action = "";
        switch (index) {

            case 0:
                action = "pw_click_22";
                break;
            case 1:
                action = "pw_click_23";
                break;
            case 2:
                action = "pw_click_24";
                break;
        }

        MobclickAgent.onEvent(context2, action);
        selectedTab.setSelected(true);
        selectedTab.setTextColor(ContextCompat.getColor(this, R.color.recharge_tab_color));
    }

    void deselectTabs(TextView... deselectedTabs) {
        for (TextView tab : deselectedTabs) {
            tab.setSelected(false);
            // 0xFF000000 is opaque black, the same as the Color.BLACK that new tabs start with.
            tab.setTextColor(0xFF000000);
        }
    }

    @Click(value = R.id.app_iv_title_back) void onBackClick() {
        finish();
    }
}
