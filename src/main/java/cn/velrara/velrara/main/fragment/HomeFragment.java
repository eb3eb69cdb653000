/*
 * Builds the home screen: each time the view is created or pulled to refresh, several independent
 * network requests fill the message ticker, ad slots, icon grid and a floating top ad into the
 * data-bound layout as each reply arrives. Scrolling slides the floating ad sideways, and a
 * delayed runnable slides it back; the flags bannerReady and slideEnabled, shared between the
 * scroll listener and that runnable, allow only one slide cycle at a time. A broadcast receiver is
 * registered in onCreate and removed in onDestroy, and it asks the host activity to reload user
 * data after the login action. In onResume, cached messages are shown first and then replaced by
 * server data when it differs.
 */
package cn.velrara.velrara.main.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.binding.HomePageBinding;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.main.adapter.AdListAdapter;
import cn.velrara.velrara.main.fragment.shopping.cards.IconAdapter;
import cn.velrara.velrara.main.fragment.shopping.cards.ImageLoader;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AdApi;
import cn.velrara.velrara.net.api2.MessageApi;
import cn.velrara.velrara.net.model.AdListModel;
import cn.velrara.velrara.net.model.CreditDeepModel;
import cn.velrara.velrara.net.model.HomeIconModel;
import cn.velrara.velrara.net.model.MessageListModel;
import com.torlenex.android.common.util.DensityUtil;
import cn.velrara.velrara.util.FormValidator;
import cn.velrara.velrara.util.StatusBarUtil;
import cn.velrara.velrara.util.img.ImgView;

import com.umeng.analytics.MobclickAgent;

import base.cache.AppInitializer;

import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    private final static String TAG = HomeFragment.class.getSimpleName();
    /**
     * Computed once at class load as 65dp in pixels; rounded up, it is the distance the floating
     * ad button slides in each direction.
     */
    private static float sidebarWidth = DensityUtil.dpToPx(65f);

    /**
     * Sent unchanged as the channel argument of the message request; getChannelId adds a
     * "channel-" prefix to form the cache key.
     */
    public static final String channelId = "4551B73E738B4CCA87FF9CB3EECC833A";
    public static final int messageType = 1045062;
    private HomePageBinding binding;
    private PopupWindow messagePopup;
    private PopupWindow shoppingPopup;
    /**
     * Created in onCreate and handed to the binding in onCreateView, so onCreate must run first;
     * onCreditDeepLoaded reaches it again through binding.getFragment().
     */
    private CreditCardViewHelper viewModel;
    private IconAdapter iconAdapter;
    /**
     * Last message list shown; loadMessages compares new data against it with equals to skip
     * redrawing and re-caching unchanged data.
     */
    private MessageListModel messageList;
    private cn.velrara.velrara.main.fragment.shopping.cards.AdListAdapter adPagerAdapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the inherited context and pageName fields that the base class and the analytics
        // event calls below use.
        context = getActivity();
        pageName = "homePage";
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for the login action at priority 100; the receiver is registered on the
        // activity, so onDestroy must unregister it from the same activity.
        intentFilter.addAction("ACTION_TRC_LOGIN");
        intentFilter.setPriority(100);
        getActivity().registerReceiver(loginReceiver, intentFilter);
        viewModel = new CreditCardViewHelper(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setFragment runs before initViews so that layout expressions that read the view model
        // have it when the view is first bound.
        binding = DataBindingUtil.inflate(inflater, R.layout.app_fragment_home_page, container, false);
        binding.setFragment(viewModel);
        initViews();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every loader writes into binding views, so loading waits until the view hierarchy
        // exists.
        refreshAll();
    }

    @Override
    protected void initViews() {
        // On API 19 and above, the overlay's content is pushed down by the status bar height;
        // lower levels get no extra padding.
        if (Build.VERSION.SDK_INT >= 19) {
            binding.overlayLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
        // Pull-to-refresh is enabled only while the page is within 20 px of the top: at scrollY 20
        // a downward swipe refreshes, and at 21 it just scrolls.
        binding.scrollContainer.getViewTreeObserver().addOnScrollChangedListener(() -> binding.refreshLayout.setEnabled(binding.scrollContainer.getScrollY() <= 20));
        binding.scrollContainer.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The check and clear of bannerReady happen under one lock, so a burst of scroll
                // events starts at most one slide-out.
                synchronized (scrollLock) {

                    // bannerReady is true only while the button rests in place; it is cleared here
                    // and set back only when the slide-back animation in hideBannerRunnable ends.
                    if (bannerReady) {
                        bannerReady = false;
                        // Moves the button right by ceil(sidebarWidth) pixels over 500 ms.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.closeButton, "translationX", (float) Math.ceil(sidebarWidth));
                        animator.setDuration(500);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.closeButton.getLayoutParams();
                                // Once the slide ends, the right margin is set to the same
                                // negative width, so the layout position also reflects the move.
                                params.rightMargin = -(int) Math.ceil(sidebarWidth);
                                binding.closeButton.setLayoutParams(params);
                                slideEnabled = true;
                                // Schedules the slide-back 1000 ms after this 500 ms animation
                                // ends, so a full cycle lasts at least 2 s including the return.
                                binding.closeButton.postDelayed(hideBannerRunnable, 1000L);
                            }
                        });
                        animator.start();
                    }
                }
            }
        });

        binding.refreshLayout.setOnRefreshListener(() -> {
            // Stops the spinner after a fixed 500 ms whether or not the asynchronous requests
            // below have answered.
            binding.refreshLayout.postDelayed(() -> binding.refreshLayout.setRefreshing(false), 500);
            ((MainActivity) getActivity()).loadUserData();
            refreshAll();
        });
        // Shortcut and product lists always use two columns; privilegeList gets its column count
        // per response in loadHomeIcons.
        binding.shortcutList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        binding.productList.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    /**
     * Changes the alpha of the whole activity window, not of a single view; 1f restores full
     * opacity.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Both popups must already exist, because dismiss is called on each without a null check;
     * afterwards the window is restored and the cover is recorded as shown.
     */
    private void dismissPopups() {
        shoppingPopup.dismiss();
        messagePopup.dismiss();
        setWindowAlpha(1f);
        UserPrefs.setHomeCoverShowed(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "homepage onResume");

        // The cached list is drawn only when it has items; the network fetch follows in every case
        // and replaces the cached list only if the server data differs from it.
        AppInitializer.loadMessages(new AppInitializer.MessageCallback<MessageListModel>() {
            @Override
            public void onLoaded(MessageListModel data) {
                if (data != null && data.list != null && data.size != 0) {
                    messageList = data;
                    showMessages(data);
                }
                loadMessages();
            }
        }, getChannelId());

        // Redraws icons when returning to the page; iconAdapter stays null until loadHomeIcons has
        // received at least four icons.
        if (iconAdapter != null) {
            iconAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载征信数据
     */
    @Override
    public void onCreditDeepLoaded(CreditDeepModel data) {
        super.onCreditDeepLoaded(data);
        // Both flags are stored in preferences before the binding is updated, so other screens
        // that read UserPrefs see the same values.
        UserPrefs.setHasRecord(data.isExist);
        UserPrefs.setCredit(data.isValid);
        binding.getFragment().setLoggedIn(data.isValid);
        binding.setCreditModel(data);
        // validFlag is the inverse of isAllAuth: it is false when every authorisation is complete
        // and true otherwise.
        if (UserPrefs.isAllAuth()) {
            binding.setValidFlag(false);
        } else {
            binding.setValidFlag(true);
        }
    }

    @Override
    public void onStatusChanged(int count) {
        super.onStatusChanged(count);
        // Pushes the count from the base class into the binding for the badge.
        binding.setBadgeCount(count);
    }

    @NonNull
    private String getChannelId() {
        return "channel-" + channelId;
    }

    /**
     * Checked by hideBannerRunnable before sliding back; the scroll-out animation sets it to true
     * right before posting the runnable.
     */
    private boolean slideEnabled = true;
    /**
     * Gate shared by the scroll listener and hideBannerRunnable; it is reset only when a
     * slide-back animation finishes.
     */
    private boolean bannerReady = true;
    /**
     * Monitor used only by the scroll listener to guard bannerReady.
     */
    private Object scrollLock = new Object();
    /**
     * Animates translationX to -ceil(sidebarWidth) over 500 ms and then sets bannerReady so the
     * next scroll can start a new cycle; if slideEnabled is false, bannerReady stays false.
     */
    private Runnable hideBannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (slideEnabled) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(binding.closeButton, "translationX", -(float) Math.ceil(sidebarWidth));
                animator.setDuration(500);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bannerReady = true;
                    }
                });
                animator.start();
            }
        }
    };

    private void loadHomeIcons() {
        AdApi.getHomeIcons()
                .subscribe(new BaseObserver<List<HomeIconModel>>() {
                    @Override
                    protected void onApiError(ErrorResponse response) {
                        binding.privilegeList.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onSuccess(List<HomeIconModel> content) {
                        // Null or empty input and lists shorter than four hide the icon row; any
                        // list of four or more reaches exactly one of the two layouts below.
                        if (content != null && content.size() > 0) {
                            if (content.size() >= 4) {//至少4个图标才显示
                                binding.privilegeList.setVisibility(View.VISIBLE);
                                // Five columns for sizes 5 to 7 or 10 and up (size / 5 > 0 adds
                                // nothing once size is at least 10); sizes 4, 8 and 9 fall to the
                                // four-column branch. Traces: 6 icons give 5 columns with 5 shown,
                                // and 12 give 5 columns with 10 shown.
                                if ((content.size() >= 5 && content.size() < 8) || (content.size() / 5 > 0 && content.size() >= 10)) {
                                    binding.privilegeList.setLayoutManager(new GridLayoutManager(getContext(), 5));
                                    iconAdapter = new IconAdapter(binding.privilegeList);
                                    binding.privilegeList.setAdapter(iconAdapter);
                                    // Trims to one full row of five or two rows of ten, so no row
                                    // is ever partly filled.
                                    if (content.size() >= 5 && content.size() < 10)
                                        content = content.subList(0, 5);
                                    else if (content.size() >= 10) {
                                        content = content.subList(0, 10);
                                    }
                                    iconAdapter.setIcons(content);
                                } else if (content.size() == 4 || (content.size() / 4 > 0 && content.size() >= 8)) {
                                    binding.privilegeList.setLayoutManager(new GridLayoutManager(getContext(), 4));
                                    iconAdapter = new IconAdapter(binding.privilegeList);
                                    binding.privilegeList.setAdapter(iconAdapter);
                                    if (content.size() >= 4 && content.size() < 8)
                                        content = content.subList(0, 4);
                                    else if (content.size() >= 8)
                                        content = content.subList(0, 8);
                                    iconAdapter.setIcons(content);
                                }
                            } else {
                                binding.privilegeList.setVisibility(View.GONE);
                            }
                        } else {
                            binding.privilegeList.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The five loaders run independently with no order between their replies; each binds only its
     * own views, and failures in one do not affect the others.
     */
    private void refreshAll() {
        loadMessages();
        loadBannerAds();
        loadHomeIcons();
        loadMidAds();
        loadTopAd();
    }

    private void loadTopAd() {
        // Reads only the first ad of this slot; a request error is ignored and leaves the button
        // as it was.
        AdApi.getAdList("PWAPPBAN0033")
                .subscribe(model -> {
                    if (model.list != null && model.list.size() > 0) {
                        String url = model.list.get(0).imagePath;
                        // A non-empty list whose first image path is empty leaves the button's
                        // visibility unchanged; only an empty list hides it.
                        if (!TextUtils.isEmpty(url)) {
                            binding.closeButton.setVisibility(View.VISIBLE);
                            ImageLoader.loadSimple(binding.closeButton, url);
                            binding.closeButton.setOnClickListener((v) -> {
                                // The click listener captures model, so each tap routes to the
                                // first ad's hrefPath from the latest reply.
                                com.torlenex.android.router.Router.from(getContext())
                                        .to(model.list.get(0).hrefPath);
                            });
                        }
                    } else {
                        binding.closeButton.setVisibility(View.GONE);
                    }
                }, error -> {
                });
    }

    /**
     * 加载消息
     */
    private void loadMessages() {
        //频道信息
        MessageApi.getMessageList(HomeFragment.channelId, 1)
                .subscribe(data -> {

                    // Requests page 1 of the channel; only data that differs from messageList is
                    // drawn and written to the cache under the prefixed key, so an unchanged reply
                    // costs no redraw.
                    if (!data.equals(messageList)) {
                        messageList = data;
                        showMessages(messageList);
                        AppInitializer.cacheMessages(getChannelId(), data);
                    }
                }, error -> {
                });
    }

    /**
     * A null model leaves the flipper untouched; a non-null model must carry a non-null list,
     * which is iterated directly.
     */
    private void showMessages(MessageListModel model) {
        if (model != null) {
            // Old children are removed first, so repeated calls replace the ticker rather than
            // append to it.
            binding.viewFlipper.removeAllViews();
            for (MessageListModel.ListBean bean : model.list) {
                // Each title becomes one single-line black 12sp TextView, ellipsized at the end
                // and centred vertically in the flipper.
                TextView textView = new TextView(getContext());
                textView.setText(FormValidator.toDisplayText(bean.title));
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setTextSize(12f);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(params);
                binding.viewFlipper.addView(textView);
            }
            // Starts cycling through the new children; an empty list still calls startFlipping,
            // with nothing to show.
            binding.viewFlipper.startFlipping();
        }
    }

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the filter admits only this one, then asks
            // MainActivity to reload user data.
            if (intent.getAction().equals("ACTION_TRC_LOGIN")) {
                ((MainActivity) getActivity()).loadUserData();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Page start and end events are reported only after the view exists, so visibility hints
        // that arrive earlier are not counted.
        if (viewCreated) {
            if (isVisibleToUser) {
                MobclickAgent.onPageStart("HomeScreen");
            } else {
                MobclickAgent.onPageEnd("HomeScreen");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; without it the activity keeps a reference to
        // this receiver.
        getActivity().unregisterReceiver(loginReceiver);
    }

    private void loadMidAds() {
        AdApi.getAdList("PWAPPBAN0108")
                .subscribe(new BaseObserver<AdListModel>() {
                    @Override
                    protected void onApiError(ErrorResponse response) {
                    }

                    @Override
                    protected void onSuccess(AdListModel content) {
                        // A new adapter replaces the old one only for a non-empty reply; errors
                        // and empty lists keep whatever products were shown before.
                        if (content != null && content.list != null && content.list.size() != 0) {
                            adPagerAdapter = new cn.velrara.velrara.main.fragment.shopping.cards.AdListAdapter(binding.productList);
                            binding.productList.setAdapter(adPagerAdapter);
                            adPagerAdapter.setItems(content.list);
                        }
                    }
                });
    }

    /**
     * Issues four slot requests directly and two more through bindAdImages; each one updates its
     * own views on its own schedule.
     */
    private void loadBannerAds() {
        AdApi.getAdList("PWAPPBAN0101")
                .subscribe(new BaseObserver<AdListModel>() {
                    @Override
                    protected void onApiError(ErrorResponse response) {
                        binding.shortcutList.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onSuccess(AdListModel content) {
                        // Shows the shortcut list with a fresh adapter only when ads exist, and
                        // hides it on an empty reply or an API error.
                        if (content != null && content.list != null && content.list.size() != 0) {
                            binding.shortcutList.setVisibility(View.VISIBLE);
                            AdListAdapter mAdapter = new AdListAdapter(content, binding.shortcutList);
                            binding.shortcutList.setAdapter(mAdapter);
                        } else {
                            binding.shortcutList.setVisibility(View.GONE);
                        }
                    }
                });

        // The filter drops empty replies, so list.get(0) below always has an element and empty
        // results change nothing.
        AdApi.getAdList("PWAPPBAN0102")
                .filter((AdListModel model) -> {
                    return model.list.size() != 0;
                })
                .subscribe(model -> {
                    // The title text comes from the first ad's content, while the click that
                    // routes to its link is attached to the subtitle view.
                    binding.titleText.setText(model.list.get(0).adContent);
                    binding.subtitleText.setOnClickListener(v -> {
                        MobclickAgent.onEvent(context, "pw_click_16");
                        com.torlenex.android.router.Router.from(getContext())
                                .to(model.list.get(0).hrefPath);
                    });

                }, error -> {

                });

        AdApi.getAdList("PWAPPBAN0103")
                .subscribe(model -> {
                    // Ad i fills the i-th child of contentLayout, so that layout needs at least as
                    // many ImgView children as the reply has ads.
                    for (int i = 0; i < model.list.size(); i++) {
                        ImgView imgView = (ImgView) binding.contentLayout.getChildAt(i);
                        imgView.reload(model.list.get(i).imagePath, true);
                        // Copied into an effectively final local so that the click lambda can
                        // capture the index.
                        int finalI = i;
                        imgView.setOnClickListener(v -> {
                            // The first image reports one click event, and every later image
                            // shares the second.
                            String eName = finalI == 0 ? "pw_click_14" : "pw_click_15";
                            MobclickAgent.onEvent(context, eName);
                            com.torlenex.android.router.Router.from(getContext())
                                    .to(model.list.get(finalI).hrefPath);
                        });
                    }
                }, error -> {
                });


        // Maps slot id to target view; bindAdImages sends one request per entry.
        Map<String, ImgView> imgMap = new ArrayMap<>();
        imgMap.put("PWAPPBAN0003", binding.bannerImageRight);
        imgMap.put("PWAPPBAN0004", binding.bannerImageLeft);
        bindAdImages(imgMap);
    }

    /**
     * Each reply looks up its view by the captured key; an empty list hides that view, and a click
     * listener is attached only when the first ad's hrefPath is non-empty.
     */
    private void bindAdImages(Map<String, ImgView> imgMap) {
        for (Map.Entry<String, ImgView> entry : imgMap.entrySet()) {
            String key = entry.getKey();
            AdApi.getAdList(key)
                    .subscribe((AdListModel model) -> {
                        ImgView imgView = imgMap.get(key);
                        if (model.list.size() == 0) {
                            imgView.setVisibility(View.GONE);
                        } else {
                            imgView.reload(model.list.get(0).imagePath, true);
                            if (!TextUtils.isEmpty(model.list.get(0).hrefPath))
                                imgView.setOnClickListener(v -> {
                                    // The event name depends on which of the two banner views was
                                    // tapped.
                                    String eName = imgView == binding.bannerImageRight ? "pw_click_17" : "pw_click_18";
                                    // Links that contain the marker string are routed through the
                                    // web OAuth page when the user is logged in, and to the native
                                    // login screen otherwise; all other links open directly.
                                    if (model.list.get(0).hrefPath != null && model.list.get(0).hrefPath.contains("tairanmall")) {
                                        if (UserPrefs.isLoggedIn()) {
                                            MobclickAgent.onEvent(context, eName);
                                            // The target link is Base64-encoded without line wraps
                                            // and then URL-encoded, so characters such as '+', '/'
                                            // and '=' in the Base64 text survive as a single
                                            // return_url query value.
                                            com.torlenex.android.router.Router.from(getContext())
                                                    .to(ServerUrls.WEB_ROOT_URL + "/oauth?appId=YOUR_APP_ID&return_url="
                                                            + Uri.encode(Base64.encodeToString(model.list.get(0).hrefPath.getBytes(), Base64.NO_WRAP)));
                                        } else {
                                            com.torlenex.android.router.Router.from(getContext())
                                                    .to("fyd://login_native");
                                        }
                                    } else {
                                        MobclickAgent.onEvent(context, eName);
                                        com.torlenex.android.router.Router.from(getContext())
                                                .to(model.list.get(0).hrefPath);
                                    }
                                });
                        }
                    }, error -> {
                    });
        }
    }
}
