/*
 * Home credit-service screen that inflates a data-bound layout whose variable is a
 * CreditCardViewModel created in onCreate. loadData runs on every resume and on pull-to-refresh,
 * and writes the privilege grid, a market banner and the repayment summary straight into views.
 * The base-class callbacks onCreditDeepLoaded and onCreditCycleLoaded push card data into the view
 * model instead. When the page becomes visible with a view and the cover flag unset, a one-time
 * repayment cover popup appears over a dimmed window.
 */
package cn.velrara.velrara.main.fragment;

import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.velrara.velrara.R;
import cn.velrara.velrara.binding.CreditCardServiceBinding;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.main.adapter.PrivilegeListAdapter;
import cn.velrara.velrara.main.component.GridDividerDecoration;
import cn.velrara.velrara.main.fragment.shopping.cards.ImageLoader;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.api2.AdApi;
import cn.velrara.velrara.net.api2.ProductApi;
import cn.velrara.velrara.net.model.CreditCycle;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.net.model.PrivilegesModel;
import cn.velrara.velrara.net.model.SysVersionControlModel;
import com.torlenex.android.common.util.DensityUtil;
import cn.velrara.velrara.util.ListUtils;
import cn.velrara.velrara.util.NumberUtils;
import cn.velrara.velrara.util.StatusBarUtil;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 */
public class CreditServiceFragment extends BaseFragment {

    /**
     * Shared with CreditCardViewModel as the withdraw route, and used in loadData to recognise
     * withdraw entries among the privileges.
     */
    public static final String WITHDRAW_URL = "fyd://withdraw";
    private CreditCardServiceBinding binding;

    private CreditCardViewModel cardViewModel;

    /**
     * Reused across loads: each successful privilege response clears it before the filtered items
     * are added back.
     */
    private List<PrivilegesModel> privileges = new ArrayList<>(4);


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The binding check matters because this can run before onCreateView, when there is no
        // view to anchor the popup. Once either dismiss path sets the preference, the cover is not
        // shown again.
        if (binding != null && getUserVisibleHint() && !UserPrefs.isRepaymentCoverShowed()) {
            showRepaymentCover();
        }
    }

    public static CreditServiceFragment newInstance() {
        CreditServiceFragment fragment = new CreditServiceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
        // Created here rather than in onCreateView, so the same model instance outlives view
        // re-creation; onResume may still replace it.
        cardViewModel = new CreditCardViewModel(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.app_fragment_credit_card_service, container, false);
        // On API 19 and above, the root is padded down by the status bar height so content starts
        // below it.
        if (Build.VERSION.SDK_INT >= 19) {
            binding.rootLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
        binding.setFragment(cardViewModel);
        // Two-column grid; the divider decoration is given the same span count.
        binding.rvPrivilege.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.rvPrivilege.addItemDecoration(new GridDividerDecoration(2));
        // The host must be a MainActivity for this cast; it reloads user data before this page
        // reloads its own. The spinner stops at once, without waiting for the requests.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            ((MainActivity) getActivity()).loadUserData();
            loadData();
            binding.swipeRefreshLayout.setRefreshing(false);
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user gets a fresh, empty view model, so the card shows its default state
        // instead of the previous data.
        if (!UserPrefs.isLoggedIn()) {
            cardViewModel = new CreditCardViewModel(getContext());
            binding.setFragment(cardViewModel);
        }
        loadData();
    }

    private void loadData() {
        AdApi.getPrivileges().subscribe(new BaseObserver<List<PrivilegesModel>>() {
            @Override
            protected void onApiError(ErrorResponse errorResponse) {
            }

            @Override
            protected void onSuccess(List<PrivilegesModel> data) {
                // An empty response, or a failed version-control request, leaves the list cleared
                // without setting a new adapter.
                privileges.clear();
                if (data != null && data.size() != 0) {
                    ProductApi.getSysVersionControl(161, "FDKJ1004", "app").subscribe(new BaseObserver<SysVersionControlModel>() {
                        @Override
                        protected void onApiError(ErrorResponse errorResponse) {

                        }

                        @Override
                        protected void onSuccess(SysVersionControlModel data2) {
                            // With hide true every item is kept. Otherwise any item whose linkUrl
                            // equals WITHDRAW_URL is dropped, so four items with one withdraw link
                            // give a three-item grid.
                            if (data2 != null && data2.hide) {
                                privileges.addAll(data);
                            } else {
                                for (int i = 0; i < data.size(); i++) {
                                    if (!WITHDRAW_URL.equals(data.get(i).linkUrl)) {
                                        privileges.add(data.get(i));
                                    }
                                }
                            }

                            // A new adapter over the shared list is set on each successful load.
                            binding.rvPrivilege.setAdapter(new PrivilegeListAdapter(binding.rvPrivilege, privileges));
                        }
                    });

                }

            }
        });
        // Only the first ad of this placement is shown, and its hrefPath becomes the click route.
        // An empty list hides the image, and request errors are ignored.
        AdApi.getAdList("PWAPPBAN0106")
                .subscribe(model -> {
                    if (ListUtils.isEmpty(model.list)) {
                        binding.fivMarket.setVisibility(View.GONE);
                    } else {
                        ImageLoader.loadSimple(binding.fivMarket, model.list.get(0).imagePath);
                        binding.fivMarket.setOnClickListener(view -> {
                            com.torlenex.android.router.Router.from(getContext()).to(model.list.get(0).hrefPath);
                        });
                    }
                }, e -> {
                });
        // When logged in, the amount comes from surplusFeeSum and the repayment day from the first
        // bill cycle; an empty cycle list shows a placeholder day. When logged out, both show
        // placeholders. An error only resets the amount label.
        if (UserPrefs.isLoggedIn()) {
            AccountApi.getCreditCycle().subscribe(new BaseObserver<CreditCycle>() {
                @Override
                protected void onApiError(ErrorResponse errorResponse) {
                    binding.tvRepaymentLabel.setText("--");
                }

                @Override
                protected void onSuccess(CreditCycle data) {
                    binding.tvRepaymentLabel.setText(NumberUtils.formatAmount(data.surplusFeeSum));
                    if (data.billCycleList.size() != 0) {
                        binding.tvRefund.setText("还款日 " + data.billCycleList.get(0).hkDate);
                    } else {
                        binding.tvRefund.setText("(还款日 --)");
                    }
                }
            });
        } else {
            binding.tvRepaymentLabel.setText("--");
            binding.tvRefund.setText("(还款日 --)");
        }
    }

    @Override
    public void onCreditDeepLoaded(CreditDeepModel model) {
        // Rebinding before setting the model makes the layout use the current view model, which
        // onResume may have replaced.
        binding.setFragment(cardViewModel);
        cardViewModel.setCreditDeepModel(model);
        // The badge spins, with a linear interpolator, only when a card type is present.
        if (!TextUtils.isEmpty(model.cardType)) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.app_level_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
            binding.ivCreditBadge.startAnimation(animation);
        }
    }

    @Override
    public void onCreditCycleLoaded(CreditCycle cycle) {
        cardViewModel.setCreditCycle(cycle);
    }

    @Override
    public void onStatusChanged(int count) {
        super.onStatusChanged(count);
        binding.setBadgeCount(count);
    }


    /**
     * Anchored to btnDetail and shifted up by 195 dp. While shown, the host window is dimmed to
     * 0.4 alpha.
     */
    private void showRepaymentCover() {
        // Tapping the cover and any other dismissal both restore full window alpha and record the
        // cover as shown. The focusable and outside-touchable settings let an outside touch
        // dismiss it.
        FrameLayout frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.app_dialog_home_page_cover_of_repayment, null);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupWindow popWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                setWindowAlpha(1f);
                UserPrefs.setRepaymentCoverShowed(true);
            }
        });
        popWindow.setContentView(frameLayout);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.showAsDropDown(binding.btnDetail, 0, -(int) DensityUtil.dpToPx(195));
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                UserPrefs.setRepaymentCoverShowed(true);
            }
        });
        setWindowAlpha(0.4f);
    }

    /**
     * Reads the activity window's attributes, changes only alpha and writes them back, so an
     * attached activity is required.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams window = getActivity().getWindow().getAttributes();
        window.alpha = alpha;
        getActivity().getWindow().setAttributes(window);
    }

    /**
     * Serialises a one-entry map {"page": page} to JSON and encodes its bytes as URL-safe Base64.
     * Because NO_WRAP is not passed, the encoded text ends with a line break.
     */
    private String buildPageParam(String page) {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", page);
        return new String(Base64.encode(new GsonBuilder()
                .enableComplexMapKeySerialization()
                .create().toJson(param).getBytes(), Base64.URL_SAFE));
    }

}
