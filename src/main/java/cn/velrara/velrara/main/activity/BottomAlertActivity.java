/*
 * Bottom-sheet style page where the user picks a goods specification and an installment plan, then
 * applies for consumer credit. onCreate reads the goods id and image url from the intent and loads
 * the goods detail; the first specification's price drives the shown price and the installment
 * request. Two OptionAdapter grids hold the selections the activity reads:
 * specAdapter.selectedPosition indexes the specification list and periodAdapter.selectedPosition
 * indexes the period labels. Paying runs a fixed chain: permission check, CG status refresh,
 * AuthGate, account status, then a credit balance check before routing to the borrow URL.
 */
package cn.velrara.velrara.main.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.baidu.location.LocationService;
import cn.velrara.velrara.common.AuthGate;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.fragment.shopping.cards.ImageLoader;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.api2.GoodsApi;
import cn.velrara.velrara.net.api2.ProductApi;
import cn.velrara.velrara.net.model.CgControlStatusModel;
import cn.velrara.velrara.net.model.GoodsDetailModel;
import cn.velrara.velrara.net.model.InstallmentModel;
import cn.velrara.velrara.net.model.StatusModel;
import cn.velrara.velrara.util.BackgroundUtil;
import com.torlenex.android.common.util.DensityUtil;
import cn.velrara.velrara.util.NumberUtils;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.Router;

import java.util.ArrayList;
import java.util.List;

@Layout(value = R.layout.app_activity_product_details)
public class BottomAlertActivity extends AppBaseActivity {

    private static final String GOODS_ID_EXTRA = "goods_id";
    private static final String IMG_URL_EXTRA = "img_url";
    @Id(value = R.id.root)
    private FrameLayout rootLayout;
    @Id(value = R.id.tv_commodity_price)
    private TextView priceText;
    @Id(value = R.id.img)
    private ImageView productImage;
    @Id(value = R.id.rec_specification)
    private RecyclerView specRecycler;
    @Id(value = R.id.rec_period)
    private RecyclerView periodRecycler;

    private String goodsId;

    private GoodsDetailModel goodsDetail;
    private List<InstallmentModel> installments;
    private OptionAdapter specAdapter;
    private OptionAdapter periodAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageName = "chooseInstallmentPage";
        // Touches that no child consumes reach the decor view and close the page through
        // onBackPressed, so tapping outside the content dismisses it.
        getWindow().getDecorView().setOnTouchListener((v, event) -> {
            v.performClick();
            onBackPressed();
            return false;
        });

        // Returning true consumes touches that reach the root content, so they never fall through
        // to the decor view listener.
        rootLayout.setOnTouchListener((v, event) -> {
            rootLayout.performClick();
            return true;
        });
        goodsId = getIntent().getStringExtra(GOODS_ID_EXTRA);
        // Mode 0 is the specification grid with 3 columns and mode 1 the period grid with 4. The
        // column counts match the GridLayoutManager spans below and feed the cell width
        // calculation.
        specAdapter = new OptionAdapter(3, new ArrayList<>(), 0);
        periodAdapter = new OptionAdapter(4, new ArrayList<>(), 1);

        specRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        specRecycler.setAdapter(specAdapter);

        periodRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        periodRecycler.setAdapter(periodAdapter);


        ImageLoader.loadSimple(productImage, getIntent().getStringExtra(IMG_URL_EXTRA));
        loadGoodsDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showPrice(double price) {
        setTextById(R.id.tv_commodity_price, "￥  " + NumberUtils.formatMoney(price));
    }

    private void showMonthPay(double price) {
        setTextById(R.id.tv_pay_month, "￥  " + NumberUtils.formatMoney(price));
    }

    private void loadGoodsDetail() {

        GoodsApi.getGoodsDetail(goodsId).subscribe(new BaseObserver<GoodsDetailModel>() {
            @Override
            protected void onApiError(ErrorResponse response) {
                ToastUtil.showToast("请求失败");
            }

            @Override
            protected void onSuccess(GoodsDetailModel model) {
                // goodsDetail is stored before any check, so submitLoan can later meet a detail
                // with an empty specification list and stop there.
                goodsDetail = model;
                setTextById(R.id.tv_commodity_name, model.shopCommodityName);
                // Without specifications the method returns after showing the name, leaving the
                // spec grid empty and skipping the installment request.
                if (model.shopCommoditySpecification != null && model.shopCommoditySpecification.size() != 0) {
                    showPrice(model.shopCommoditySpecification.get(0).shopCurrentPrice);
                    showMonthPay(model.shopCommoditySpecification.get(0).shopCurrentPrice);

                } else {
                    return;
                }
                // Labels keep the order of shopCommoditySpecification, so a spec grid position is
                // also an index into that list.
                ArrayList<String> list = new ArrayList<>();
                for (GoodsDetailModel.ShopCommoditySpecificationBean bean :
                        model.shopCommoditySpecification) {
                    list.add(bean.specification);
                }
                specAdapter.setItems(list);
                // Installments are first requested for the first specification's price, the option
                // the grid marks selected on bind.
                loadInstallments(model.shopCommoditySpecification.get(0).shopCurrentPrice);
            }
        });
    }

    public void loadInstallments(double price) {
        GoodsApi.getInstallments(price).subscribe(new BaseObserver<List<InstallmentModel>>() {
            @Override
            protected void onApiError(ErrorResponse response) {
                ToastUtil.showToast("请求失败");
                // On failure or an empty list, the installment title, the period grid and the
                // monthly-pay label are hidden, and installments keeps its previous value.
                hideViewsById(new int[]{R.id.tv_installment, R.id.rec_period, R.id.pay_month_name});
            }

            @Override
            protected void onSuccess(List<InstallmentModel> list) {
                if (list.size() == 0) {
                    hideViewsById(new int[]{R.id.tv_installment, R.id.rec_period, R.id.pay_month_name});
                } else {
                    installments = list;
                    // Label 0 is the no-installment option, so period position p maps to
                    // installments.get(p - 1). For example, plans of 3 and 6 give ["不分期", "3期",
                    // "6期"], and position 2 reads the 6-period plan.
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("不分期");
                    for (InstallmentModel model : list) {
                        strings.add(model.number + "期");
                    }
                    periodAdapter.setItems(strings);
                }
            }
        });
    }

    @Click(value = R.id.btn_pay)
    public void onPayClick() {
        // When not logged in, the page returns RESULT_OK with goLogin=true on its own intent and
        // finishes, leaving login to the caller.
        if (!UserPrefs.isLoggedIn()) {
            setResult(RESULT_OK, getIntent().putExtra("goLogin", true));
            finish();
            return;
        }

        GoodsApi
                .getGoodsPermission(goodsId)
                .subscribe(model -> {
                    // The chain continues into checkCgStatus only with permission and a period
                    // selection; a failed request just shows a toast.
                    if (model.permission) {
                        if (periodAdapter.selectedPosition == -1) {
                            ToastUtil.showToast("请选择分期选项");
                        } else {
                            checkCgStatus();
                        }
                    } else {
                        ToastUtil.showToast("您没有资格购买此商品");
                    }
                }, throwable -> {
                    ToastUtil.showToast("请求失败");
                });
    }

    /**
     * Refreshes the cached CG authentication flag from the first status entry's key. "1" counts as
     * authenticated; anything else, an empty or null list, or an API error counts as not.
     * submitLoan runs in every case.
     */
    private void checkCgStatus() {
        ProductApi.getCgControlStatus().subscribe(new BaseObserver<List<CgControlStatusModel>>() {
            @Override
            protected void onApiError(ErrorResponse response) {
                UserPrefs.setCgAuthenticated(false);
                submitLoan();
            }

            @Override
            protected void onSuccess(List<CgControlStatusModel> list) {
                if (list != null && list.size() != 0) {
                    if ("1".equals(list.get(0).key)) {
                        UserPrefs.setCgAuthenticated(true);
                    } else {
                        UserPrefs.setCgAuthenticated(false);
                    }
                } else {
                    UserPrefs.setCgAuthenticated(false);
                }
                submitLoan();
            }
        });
    }

    private void submitLoan() {
        if (goodsDetail == null || goodsDetail.shopCommoditySpecification == null
                || goodsDetail.shopCommoditySpecification.isEmpty()) {
            ToastUtil.showToast("请求失败");
            return;
        }
        // The selected specification's price is passed to AuthGate, and the account status request
        // happens only inside its callback.
        AuthGate.ensureWithdrawable(goodsDetail.shopCommoditySpecification.get(specAdapter.selectedPosition).shopCurrentPrice,
                this,
                () -> {
                    AccountApi.getStatus().subscribe(new BaseObserver<StatusModel>() {
                        @Override
                        protected void onApiError(ErrorResponse response) {
                            // The overdue error code gets a fixed message; any other API error
                            // shows the server's message.
                            if (response.error.code == ERROR_CODE_OVERDUE) {
                                ToastUtil.showToast("抱歉，您曾出现逾期一个月以上的账单，暂不能申请分期购买。");
                            } else {
                                ToastUtil.showToast(response.error.message);
                            }
                        }


                        @Override
                        protected void onSuccess(StatusModel model) {
                            // The cached credit balance must cover the selected spec price. For
                            // example, a balance of 3000 against a price of 2999 proceeds, while
                            // against 3500 it shows the insufficient-credit toast.
                            if (UserPrefs.getCreditBalance() >= goodsDetail.shopCommoditySpecification.get(specAdapter.selectedPosition).shopCurrentPrice) {
                                LocationService.start(context2, "consumption");
                                // The query carries the spec index as standard and the period
                                // index as loanType, where 0 is the no-installment option.
                                Router.from(BottomAlertActivity.this).to(ServerUrls.getBorrowUrl()
                                        + "?from=xiaofei"
                                        + "&shopId=" + goodsDetail.shopId
                                        + "&goodsName=" + goodsDetail.shopCommodityName
                                        + "&goodsPrice=" + goodsDetail.shopCommoditySpecification.get(specAdapter.selectedPosition).shopCurrentPrice
                                        + "&shopCommodityId=" + goodsDetail.id
                                        + "&standard=" + specAdapter.selectedPosition
                                        + "&loanType=" + periodAdapter.selectedPosition);
                            } else {
                                ToastUtil.showToast("您的可用额度不足");
                            }
                        }
                    });
                });
    }

    public static final String VALUE_TRUE = "true";
    public static final String VALUE_ONE = "1";
    /**
     * Error code from AccountApi.getStatus that selects the overdue message in submitLoan.
     */
    public static final int ERROR_CODE_OVERDUE = 1045062;

    /**
     * Option grid used for both specifications (mode 0) and periods (mode 1). It builds plain
     * TextView cells and keeps the single selected index that the activity reads.
     */
    class OptionAdapter extends RecyclerView.Adapter {
        private List<String> items;
        private int columns;
        private int mode;
        /**
         * Starts at 0 and is set back to 0 whenever position 0 is bound, so a new item list
         * selects its first option again.
         */
        int selectedPosition = 0;

        OptionAdapter(int columns, ArrayList<String> items, int mode) {
            this.columns = columns;
            this.items = items;
            this.mode = mode;
        }

        void setItems(ArrayList<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(BottomAlertActivity.this);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (mode == 0) {
                BackgroundUtil.setBackground(view, ContextCompat.getDrawable(BottomAlertActivity.this, R.drawable.app_stage_btn_gb));
            } else {
                BackgroundUtil.setBackground(view, ContextCompat.getDrawable(BottomAlertActivity.this, R.drawable.app_stage_btn_bg_big));
            }
            view.setTextColor(ContextCompat.getColor(BottomAlertActivity.this, R.color.font_normal));

            // Cell width divides the screen width, less two 10dp paddings, across the columns,
            // then subtracts 20px for the 10px left and right margins. For example, at 1080px with
            // 10dp = 30px and 3 columns: (1080 - 60) / 3 - 20 = 320px.
            int width = (int) ((dm.widthPixels - DensityUtil.dpToPx(10) * 2) / columns - 20);

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, 100);
            params.setMargins(10, 10, 10, 10);
            view.setTextSize(11);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(params);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position 0 is drawn selected on each bind and the others unselected, matching the
            // reset of selectedPosition.
            if (position == 0) {
                holder.itemView.setSelected(true);
                selectedPosition = position;
            } else {
                holder.itemView.setSelected(false);
            }
            ((TextView) holder.itemView).setText(items.get(position));
            showViewsById(new int[]{R.id.pay_month_name});
            holder.itemView.setOnClickListener(v -> {
                // Clicking the already-selected option does nothing. position here is the value
                // captured when the row was bound.
                if (position != selectedPosition) {
                    showViewsById(new int[]{R.id.tv_installment, R.id.rec_period, R.id.pay_month_name});
                    ViewGroup parent = (ViewGroup) v.getParent();
                    // Selection is repainted by walking the RecyclerView's current children, so
                    // only attached cells change state.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View view = parent.getChildAt(i);
                        if (v == view) {
                            view.setSelected(true);
                        } else {
                            view.setSelected(false);
                        }
                    }
                    selectedPosition = position;
                    // On a spec click, price and monthly pay both show the spec price, and
                    // installments are reloaded unless the price is exactly 0.0.
                    if (mode == 0) {//价格
                        showPrice(goodsDetail.shopCommoditySpecification.get(selectedPosition).shopCurrentPrice);
                        showMonthPay(goodsDetail.shopCommoditySpecification.get(selectedPosition).shopCurrentPrice);
                        if (goodsDetail.shopCommoditySpecification.get(selectedPosition).shopCurrentPrice != 0.0) {
                            loadInstallments(goodsDetail.shopCommoditySpecification.get(selectedPosition).shopCurrentPrice);
                        }
                    } else {//分期
                        // On a period click, position 0 copies the displayed price as the monthly
                        // pay; other positions show the matching plan's yhMoney.
                        if (position == 0) {
                            showViewsById(new int[]{R.id.tv_pay_month, R.id.pay_month_name});
                            setTextById(R.id.tv_pay_month, priceText.getText().toString());
                        } else {
                            showViewsById(new int[]{R.id.tv_pay_month, R.id.pay_month_name});
                            showMonthPay(installments.get(selectedPosition - 1).yhMoney);
                        }
                    }
                }

            });


        }


        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
