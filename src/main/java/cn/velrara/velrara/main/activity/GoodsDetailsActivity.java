/*
 * Product detail screen, opened by router URI or by intent with a goods id. It fetches the product
 * and fills the header image, a parameter list, an image list, the price, the tag and the shop
 * contact views. refreshData is the single load path, run on every resume, on pull-to-refresh and
 * on retry, and the loading flag guards it. firstLoad picks a full cover spinner for the first
 * fetch and the swipe indicator after that. The scroll listener switches the toolbar style and the
 * back-to-top button from the scroll offset. The share, map, call and buy handlers use the loaded
 * goodsDetail, and onDestroy cancels the image targets collected while binding.
 */
package cn.velrara.velrara.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.image.ImageTarget;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;
import base.widget.FixRatioImageView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.baidu.location.LocationService;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.component.LoadingViewController;
import cn.velrara.velrara.main.dialog.NotificationDialog;
import cn.velrara.velrara.main.fragment.shopping.cards.ImageLoader;
import cn.velrara.velrara.main.view.FullyLinearLayoutManager;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.GoodsApi;
import cn.velrara.velrara.net.api2.LocationApi;
import cn.velrara.velrara.net.model.GoodsDetailModel;
import cn.velrara.velrara.util.NumberUtils;
import cn.velrara.velrara.util.ToastUtil;

import com.squareup.picasso.Picasso;
import com.torlenex.android.router.annotation.uri.UriPattern;
import com.torlenex.android.router.Router;
import com.torlenex.android.share.ShareUtil;

import java.util.ArrayList;
import java.util.List;

@Layout(value = R.layout.app_activity_goods_detail_new)
@UriPattern(uris = "fyd://url_fyd_goods_detail")
public class GoodsDetailsActivity extends AppBaseActivity {

    /**
     * Result extra the buy screen sets to ask this screen to open login.
     */
    public static final String EXTRA_GO_LOGIN = "goLogin";
    private static final String EXTRA_GOODS_ID = "goodsId";
    public static final int REQUEST_CODE_BUY = 99;
    /**
     * Scroll offset, in pixels, at or beyond which the back-to-top button shows.
     */
    public static final int SCROLL_TOP_THRESHOLD = 600;

    @Keep
    public static void start(Router router) {
        Context context = router.getContext();

        String goodsId = router.getUri().getQueryParameter("goodId");
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtra(EXTRA_GOODS_ID, goodsId);

        context.startActivity(intent);
    }

    @Id(value = R.id.refreshView)
    private SwipeRefreshLayout refreshLayout;
    @Id(value = R.id.scrollView)
    private NestedScrollView scrollView;
    @Id(value = R.id.commodity_details)
    private RecyclerView detailsList;
    @Id(value = R.id.recy_img)
    private RecyclerView imageList;
    @Id(value = R.id.img_commodity)
    private FixRatioImageView commodityImage;
    @Id(value = R.id.buy)
    private TextView buyButton;

    private GoodsDetailModel goodsDetail;
    private LoadingViewController loadingViewController;
    private String goodsId;
    private NotificationDialog phoneDialog;
    /**
     * Both lists start empty, so the adapters report zero rows until data arrives. A successful
     * load then replaces each list with the server's list.
     */
    private List<GoodsDetailModel.ShopProductDescribeDtoBean.ShopProductDescribeBean> describeList = new ArrayList<>();
    private List<GoodsDetailModel.ShopProductDescribeDtoBean.ImgDetailsListBean> imageDetailList = new ArrayList<>();
    /**
     * True until the first successful load. It picks the full cover spinner over the swipe
     * indicator.
     */
    private boolean firstLoad = true;
    /**
     * Set while a request is in flight. It blocks a second refreshData call and also blocks
     * sharing.
     */
    private boolean loading = false;
    /**
     * Remembers the toolbar style, so colors change only when the offset crosses the header image
     * bottom and not on every scroll event.
     */
    private boolean titleTransparent = true;
    /**
     * Every bind, including a rebind of a recycled row, adds a target here so that onDestroy can
     * cancel its request.
     */
    private List<ImageTarget> imageTargets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "goodsDetailsPage";

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Example: with the header image bottom at 700, scrolling to 800 turns the toolbar
            // white and shows the title. Scrolling back to 700 or less makes it transparent again.
            if (scrollY > commodityImage.getBottom() && titleTransparent) {
                setBackgroundColorById(R.id.toolbar, ContextCompat.getColor(this, R.color.white));
                showViewsById(R.id.tv_title);
                titleTransparent = false;
            }

            if (scrollY <= commodityImage.getBottom() && !titleTransparent) {
                setBackgroundColorById(R.id.toolbar, ContextCompat.getColor(this, R.color.transparent));
                hideViewsById(R.id.tv_title);
                titleTransparent = true;
            }

            // Independent of the toolbar check: 600 or more shows back-to-top, and anything less
            // hides it.
            if (SCROLL_TOP_THRESHOLD <= scrollY) {
                showViewsById(R.id.tv_back_to_top);
            } else {
                hideViewsById(R.id.tv_back_to_top);
            }
        });

        refreshLayout.setOnRefreshListener(() -> refreshData());

        detailsList.setLayoutManager(new FullyLinearLayoutManager(this));
        detailsList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                // The holder keeps no view references, so each bind looks up tv_name and tv_value
                // again.
                return new RecyclerView.ViewHolder(LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.app_item_goods_detail_param, detailsList, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(describeList.get(position).title);
                ((TextView) holder.itemView.findViewById(R.id.tv_value)).setText(describeList.get(position).content);
            }

            @Override
            public int getItemCount() {
                return describeList.size();
            }
        });

        imageList.setLayoutManager(new FullyLinearLayoutManager(this));
        imageList.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
                bindImage((ImageViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                return createImageViewHolder(parent, viewType);
            }

            public ImageViewHolder createImageViewHolder(final ViewGroup parent, final int viewType) {
                View view = LayoutInflater.from(GoodsDetailsActivity.this).inflate(R.layout.app_type_goods_detail_imgs, imageList, false);
                return new ImageViewHolder(view);
            }

            public void bindImage(final ImageViewHolder holder, final int position) {
                if (position != imageDetailList.size()) {
                    ImageTarget imageTarget = new ImageTarget(holder.imageView);
                    // Target objects are kept in imageTargets so that onDestroy can cancel their
                    // loads.
                    imageTargets.add(imageTarget);
                    ImageLoader.loadResized(imageTarget, imageDetailList.get(position).fileUrl);
                }
            }

            @Override
            public int getItemCount() {
                return imageDetailList.size();
            }

            @Override
            public int getItemViewType(final int position) {
                // Every row uses one layout, so there is a single view type.
                return 0;
            }
        });

        loadingViewController = new LoadingViewController(this);
        goodsId = getIntent().getStringExtra(EXTRA_GOODS_ID);
        if (TextUtils.isEmpty(goodsId)) {
            // The retry action is empty, so this error view offers no reload.
            loadingViewController.showError("参数有误", v -> {

            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quota view shows only for logged-in users for whom isCredit returns false.
        if (UserPrefs.isLoggedIn()) {
            if (!UserPrefs.isCredit()) {
                showViewsById(R.id.quota);
            } else {
                hideViewsById(R.id.quota);
            }
        } else {
            hideViewsById(R.id.quota);
        }
        // Reloads on every resume, so the data is fetched again after returning from the buy or
        // login screens.
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shared by both error paths, so a retry goes back through the loading guard.
     */
    private View.OnClickListener retryListener = view -> refreshData();

    private void refreshData() {
        System.out.println("refreshData");

        // Stops overlapping requests. A pull-to-refresh during a load is ignored.
        if (loading) {
            return;
        }

        loading = true;
        if (firstLoad) {
            loadingViewController.showLoadingWithCover();
        } else {
            refreshLayout.setRefreshing(true);
        }

        GoodsApi.getGoodsDetail(goodsId).subscribe(new BaseObserver<GoodsDetailModel>() {
            @Override
            protected void onApiError(ErrorResponse error) {
                // Each callback clears the spinner and the loading flag first, so a later refresh
                // can run.
                refreshLayout.setRefreshing(false);
                loading = false;
                loadingViewController.showError(error.error.message, retryListener);
            }

            @Override
            protected void onSuccess(GoodsDetailModel data) {
                refreshLayout.setRefreshing(false);
                loading = false;
                // A null body counts as an error. firstLoad stays true, so the next attempt uses
                // the cover spinner again.
                if (data == null) {
                    loadingViewController.showError("暂无数据，请重试", retryListener);
                    return;
                }
                loadingViewController.hide();
                firstLoad = false;
                goodsDetail = data;

                // Each list is replaced only when the server sends it. A null list keeps the
                // previous rows.
                if (data.shopProductDescribeDto.shopProductDescribe != null) {
                    describeList = data.shopProductDescribeDto.shopProductDescribe;
                    // An empty parameter list hides its heading and separator. Nothing here shows
                    // them again.
                    if (describeList.size() == 0) {
                        hideViewsById(R.id.tv_commodities_name, R.id.view_commodities_name_separate);
                    }
                }

                if (data.shopProductDescribeDto.imgDetailsList != null) {
                    imageDetailList = data.shopProductDescribeDto.imgDetailsList;
                }

                ImageLoader.loadSimple(commodityImage, data.shopListImg.fileUrl);

                detailsList.setVisibility(View.VISIBLE);
                detailsList.getAdapter().notifyDataSetChanged();

                imageList.getAdapter().notifyDataSetChanged();

                setTextById(R.id.tv_commodity_name, data.shopCommodityName);

                // The price comes from the first specification only. With no specifications, both
                // price views become invisible but keep their layout space.
                if (data.shopCommoditySpecification == null || data.shopCommoditySpecification.size() == 0) {
                    invisibleViewsById(R.id.tv_price, R.id.tv_origin_price);
                } else {
                    setTextById(R.id.tv_price, "￥" + NumberUtils.formatMoney(data.shopCommoditySpecification.get(0).shopCurrentPrice));
                    setTextById(R.id.tv_origin_price, NumberUtils.formatMoney(data.shopCommoditySpecification.get(0).shopOriginalPrice));
                }
                setTextById(R.id.tv_tag, data.shopTag);

                setTextById(R.id.addressName, data.shopName);
                setTextById(R.id.addressDetail, data.detailAddress);
                setTextById(R.id.telephone, data.contactPhone);
            }
        });
    }

    @Click(value = R.id.btn_back)
    public void goBack() {
        finish();
    }

    @Click(value = R.id.tv_back_to_top)
    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
    }

    @Click(value = 2131296855)
    public void share() {
        // Share is refused during a load, because goodsDetail may still be stale or null.
        if (loading) {
            ToastUtil.showToast("正在努力加载数据，请稍等哦");
            return;
        }
        // The share icon needs the first info image URL, so the detail, the list and that URL must
        // all be present.
        if (goodsDetail == null || goodsDetail.shopInfoImg == null || goodsDetail.shopInfoImg.size() == 0 || TextUtils.isEmpty(goodsDetail.shopInfoImg.get(0).fileUrl)) {
            ToastUtil.showToast("数据有误，请刷新再试");
            return;
        }

        // The link is the download URL with goodsOrShop=goods and the goods id. For id 42 it ends
        // in ?goodsOrShop=goods&id=42.
        ShareUtil.create().setLink(ServerUrls.getDownloadUrl() + "?goodsOrShop=goods&id=" + goodsId).setTitle(goodsDetail.shopCommodityName).setContent("我在口袋钱包发现了一个不错的商品，赶快来看看吧。").setIcon(goodsDetail.shopInfoImg.get(0).fileUrl).with(this).share();
        // Passing 0 for both animations turns off the transition animation.
        overridePendingTransition(0, 0);
    }

    @Click(value = 2131296403)
    private void scrollToBottom() {

        // If the image list is taller than the viewport, it scrolls smoothly to the sum of the top
        // of the scroll content's third child and the image list's top. Otherwise the full scroll
        // is posted, so it runs after any pending layout pass.
        int scrollViewHeight = scrollView.getHeight();
        if (imageList.getHeight() > scrollViewHeight) {
            ViewGroup scrollChild = (ViewGroup) scrollView.getChildAt(0);
            View itemInImageList = scrollChild.getChildAt(2);
            int scrollHeight = itemInImageList.getTop() + imageList.getTop();
            scrollView.smoothScrollTo(0, scrollHeight);
        } else {
            new Handler().post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        }
    }

    @Click(value = 2131296928)
    private void openLink() {
        Router.from(this).to(ServerUrls.getMyLinesUrl());
    }

    /**
     * Reads goodsDetail.shopListImg directly, so it needs a loaded detail. On API 16 and above,
     * the buy button is the shared element named buy in the transition.
     */
    public void jump(View view) {
        Intent intent = new Intent(this, BottomAlertActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("img_url", goodsDetail.shopListImg.fileUrl);
        if (Build.VERSION.SDK_INT >= 16) {
            startActivityForResult(intent, REQUEST_CODE_BUY, ActivityOptionsCompat.makeSceneTransitionAnimation(GoodsDetailsActivity.this, buyButton, "buy").toBundle());
        } else {
            startActivityForResult(intent, REQUEST_CODE_BUY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The buy screen returns OK with goLogin set to true to route to login with isStay=true.
        if (requestCode == REQUEST_CODE_BUY && resultCode == RESULT_OK && data.getBooleanExtra(EXTRA_GO_LOGIN, false)) {
            Router.from(this).to("fyd://login_native?isStay=true");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("onStop()");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消商品图片target
        for (ImageTarget imageTarget : imageTargets) {
            if (imageTarget != null) {
                Picasso.with(getApplicationContext()).cancelRequest(imageTarget);
            }
        }
    }

    /**
     * Keeps the image view, so binding does not search for it again.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private FixRatioImageView imageView;

        ImageViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }

    @Click(value = 2131297202)
    public void openMap() {
        // Map navigation needs a loaded detail with an address.
        if (goodsDetail == null || TextUtils.isEmpty(goodsDetail.detailAddress)) {
            ToastUtil.showToast("地址数据有误，请刷新再试");
            return;
        }

        new NotificationDialog(this, "是否打开地图", "否", "是", new NotificationDialog.Listener() {
            @Override
            public void onKnow(final NotificationDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOk(final NotificationDialog dialog) {
                dialog.dismiss();
                // Starts the location service before asking for navigation to the detail address.
                LocationService.start(GoodsDetailsActivity.this, "call_map");
                LocationApi.openMapNavigation(goodsDetail.detailAddress, GoodsDetailsActivity.this);
            }
        }).show();
    }

    @Click(value = 2131297206)
    public void callPhone() {
        // The empty-number toast shows only when a detail is loaded. With no detail, the dialog is
        // never created, so nothing happens.
        if (goodsDetail != null && TextUtils.isEmpty(goodsDetail.contactPhone)) {
            ToastUtil.showToast("电话号码数据为空");
            return;
        }

        // The dialog is built once and reused. Its title keeps the number from creation time,
        // while the dial intent reads contactPhone when the button is clicked.
        if (phoneDialog == null && goodsDetail != null) {
            phoneDialog = new NotificationDialog(this, goodsDetail.contactPhone, "拨打", (view) -> {
                startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + goodsDetail.contactPhone)));
                phoneDialog.dismiss();
            });
        }

        if (phoneDialog != null) {
            // The cancel text is set again each time before the dialog shows.
            phoneDialog.setKnowText("取消");
            phoneDialog.show();
        }
    }
}
