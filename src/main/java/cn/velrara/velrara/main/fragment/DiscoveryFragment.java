/*
 * Discovery tab whose layout, views and click handlers are wired through the Layout, Id and Click
 * annotations. loadAll runs once when the activity is created and again on each pull-to-refresh.
 * It requests three banner placements, a product placement shown in up to four tiles, and the
 * unused coupon count; each response fills its own views as it arrives. Banner and product clicks
 * route to the ad's hrefPath, and one banner placement sends logged-out users to login first.
 */
package cn.velrara.velrara.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.fragment.shopping.cards.ImageLoader;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.api2.AdApi;
import cn.velrara.velrara.net.model.AdListModel;
import cn.velrara.velrara.util.ToastUtil;
import cn.velrara.velrara.util.img.ImgView;

import java.util.Map;

/**
 * 发现fragment
 */
@Layout(value = R.layout.app_fragment_discovery)
public class DiscoveryFragment extends BaseFragment {

    private static final String TAG = DiscoveryFragment.class.getSimpleName();
    @Id(value = R.id.iv_top_banner)
    private ImgView topBanner;
    @Id(value = R.id.iv_second_banner)
    private ImgView secondBanner;
    @Id(value = R.id.iv_third_banner)
    private ImgView thirdBanner;
    @Id(value = R.id.refresh)
    private SwipeRefreshLayout refreshLayout;
    @Id(value = R.id.ll_products_container)
    private LinearLayout productsContainer;

    private OnFragmentInteractionListener listener;

    public static DiscoveryFragment newInstance() {
        DiscoveryFragment fragment = new DiscoveryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner hides after a fixed 500 ms, whether or not the requests have finished.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.postDelayed(() -> refreshLayout.setRefreshing(false), 500);
            loadAll();
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load of the page; later loads come from pull-to-refresh.
        loadAll();
    }

    private void loadAll() {
        loadBanners();
        loadProducts();
        AccountApi.getCouponNum()
                .subscribe(model -> {
                    // A positive count is shown on the badge. Zero or less makes the badge
                    // invisible while keeping its layout space, and request errors are ignored.
                    if (model.count > 0) {
                        setTextById(R.id.tv_unused_count, model.count);
                        showViewsById(new int[]{R.id.tv_unused_count});
                    } else {
                        invisibleViewsById(new int[]{R.id.tv_unused_count});
                    }
                }, e -> {
                });
    }

    private void loadProducts() {
        AdApi.getAdList("PWAPPBAN0043").subscribe(new BaseObserver<AdListModel>() {
            @Override
            protected void onApiError(ErrorResponse errorResponse) {

            }

            @Override
            protected void onSuccess(AdListModel data) {
                // The container must hold at least four ImageView children, one per slot. With two
                // ads, slots 2 and 3 are painted white and slots 0 and 1 get the ad images; the
                // i<=3 bound ignores ads past the fourth.
                if (data.list != null && data.list.size() != 0) {
                    productsContainer.setVisibility(View.VISIBLE);
                    if (data.list.size() < 4) {
                        for (int i = data.list.size(); i < 4; i++) {
                            ((ImageView) productsContainer.getChildAt(i)).setImageDrawable(new ColorDrawable(Color.WHITE));
                        }
                    }
                    for (int i = 0; i < data.list.size()&&i<=3; i++) {
                        final String eventName = "pw_click_" + (i + 28);
                        ImageView productItem = (ImageView) productsContainer.getChildAt(i);
                        productItem.setVisibility(View.VISIBLE);
                        ImageLoader.loadSimple(productItem, data.list.get(i).imagePath);
                        String hrefPath = data.list.get(i).hrefPath;
                        // Items with an empty hrefPath get no click listener.
                        if (!TextUtils.isEmpty(hrefPath)) {
                            productItem.setOnClickListener(v -> {
                                com.torlenex.android.router.Router.from(getContext()).to(hrefPath);
                            });
                        }
                    }
                } else {
                    productsContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time when the host lacks the interface, so a wrong host fails
        // immediately; the reference is dropped again in onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void loadBanners() {
        // Maps each banner placement id to the view that shows it; the response handler looks
        // views up in this map.
        Map<String, ImgView> banners = new ArrayMap<>();
        banners.put("PWAPPBAN0027", topBanner);
        banners.put("PWAPPBAN0025", secondBanner);
        banners.put("PWAPPBAN0026", thirdBanner);
        loadBannerAds(banners);
    }

    private void loadBannerAds(Map<String, ImgView> banners) {
        // Sends one request per placement, all at once, and they may finish in any order.
        for (Map.Entry<String, ImgView> entry : banners.entrySet()) {
            AdApi.getAdList(entry.getKey()).subscribe(new BaseObserver<AdListModel>() {
                @Override
                protected void onApiError(ErrorResponse errorResponse) {

                }

                @Override
                protected void onSuccess(AdListModel data) {
                    // Only the first ad of each placement is used; a placement without ads keeps
                    // its banner as it is.
                    if (data.list == null || data.list.isEmpty()) {
                        return;
                    }
                    // The view is found by the adPlaceId in the response, not by the loop key.
                    // Each returned ad must therefore carry one of the three placement ids in the
                    // map.
                    ImgView view = banners.get(data.list.get(0).adPlaceId);
                    view.reload(data.list.get(0).imagePath, true);
                    if (!TextUtils.isEmpty(data.list.get(0).hrefPath)) {
                        view.setOnClickListener(v -> {
                            // On the logged-in path there is no break, so PWAPPBAN0025 falls
                            // through to default and follows hrefPath like the other placements.
                            switch (data.list.get(0).adPlaceId) {
                                case "PWAPPBAN0025":
                                    // Unlogged users are sent to login first
                                    if (!UserPrefs.isLoggedIn()) {
                                        com.torlenex.android.router.Router.from(getContext()).to("fyd://login_native?isStay=true");
                                        break;
                                    }
                                default:
                                    com.torlenex.android.router.Router.from(getContext()).to(data.list.get(0).hrefPath);
                                    break;
                            }
                        });
                        // Every banner except the top one must be the first child of a
                        // LinearLayout that has a second child. That second child gets the same
                        // routing, including the login check for PWAPPBAN0025.
                        if (!data.list.get(0).adPlaceId.equals("PWAPPBAN0027")) {
                            LinearLayout parent = (LinearLayout) view.getParent();
                            View goto_img = parent.getChildAt(1);
                            goto_img.setOnClickListener(v -> {
                                if (data.list.get(0).adPlaceId.equals("PWAPPBAN0025")) {
                                    if (!UserPrefs.isLoggedIn()) {
                                        com.torlenex.android.router.Router.from(getContext()).to("fyd://login_native?isStay=true");
                                    } else {
                                        com.torlenex.android.router.Router.from(getContext()).to(data.list.get(0).hrefPath);
                                    }
                                } else {
                                    com.torlenex.android.router.Router.from(getContext()).to(data.list.get(0).hrefPath);
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    @Click(value = R.id.ll_recharge)
    private void openRecharge() {
        Uri uri = new Uri.Builder().scheme("fyd").authority("recharge").build();
        com.torlenex.android.router.Router.from(getContext()).toUri(uri);
    }

    @Click(value = R.id.ll_invite)
    private void openInvite() {
        // Logged-out users go to the native login page instead of the invite page.
        if (UserPrefs.isLoggedIn()) {
            com.torlenex.android.router.Router.from(getContext()).to("fyd://invite");
        } else {
            com.torlenex.android.router.Router.from(getContext()).to("fyd://login_native");
        }
    }

    @Click(value = R.id.ll_service_center)
    private void openServiceCenter() {
        // Routes to the coupon list URL taken from ServerUrls.
        com.torlenex.android.router.Router.from(getContext()).to(ServerUrls.getCouponListUrl());
    }

    @Click(value = R.id.ll_secret_shop)
    private void showUnderDevelopmentToast() {
        // Shows a fixed "under development" message instead of opening a page.
        ToastUtil.showToast("正在开发中。。。");
    }
}
