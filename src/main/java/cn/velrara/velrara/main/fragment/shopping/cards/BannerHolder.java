/*
 * Shows an endlessly swiping image banner card for the home feed and advances it every five
 * seconds. bind stores a new model and calls refresh, which runs setupBanner to reset the pager,
 * size the number indicator and restart the auto-scroll timer. BannerPagerAdapter maps a huge
 * virtual page range onto the model's list with a modulo and reuses page views. AutoScrollHandler
 * and setupBanner share message code 1, so only one scroll loop is queued at a time. Taps route to
 * each banner's link, with a login and redirect step for some links.
 */
package cn.velrara.velrara.main.fragment.shopping.cards;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import base.injectionview.Id;
import base.injectionview.Layout;
import base.injectionview.ViewInjector;
import base.widget.FixRatioFrameLayout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.view.NumberIndicator;
import cn.velrara.velrara.net.model.HomeModel;
import cn.velrara.velrara.util.img.ImgView;

import com.torlenex.android.router.Router;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

@Layout(value = R.layout.app_type_banner)
public class BannerHolder extends BaseHolder {
    @Id(value = R.id.frameLayout)
    private FixRatioFrameLayout bannerFrame;
    @Id(value = R.id.banner_viewPager)
    private ViewPager bannerPager;
    @Id(value = R.id.indicator)
    private NumberIndicator indicator;
    private HomeModel homeModel;
    private BannerPagerAdapter pagerAdapter = new BannerPagerAdapter();
    private AutoScrollHandler autoScrollHandler = new AutoScrollHandler(this);
    /**
     * Set only by the two-argument constructor; trackClick falls back to itemView's context when
     * it is null.
     */
    private RecyclerView recyclerView;
    /**
     * When true, links that pass the check in the click listener go through login and the oauth
     * redirect instead of opening directly.
     */
    private boolean mallAuthEnabled = false;

    /**
     * Leaves recyclerView null and mall handling off.
     */
    public BannerHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_banner, parent, false));
        ViewInjector.inject(itemView, this);
        bannerPager.setAdapter(pagerAdapter);
        indicator.setUpWithViewPager(bannerPager);
        mallAuthEnabled = false;
    }

    public BannerHolder(ViewGroup parent, boolean mallAuthEnabled) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_type_banner, parent, false));
        ViewInjector.inject(itemView, this);
        bannerPager.setAdapter(pagerAdapter);
        indicator.setUpWithViewPager(bannerPager);
        this.mallAuthEnabled = mallAuthEnabled;
        // The parent is cast to RecyclerView, so this constructor expects to be created from a
        // RecyclerView adapter.
        recyclerView = (RecyclerView) parent;
    }

    @Override
    public void bind(HomeModel model) {

        // Skips models without a list and models equal to the one already shown, so rebinding the
        // same data does not reset the pager or restart the timer.
        if (model != null && model.list != null && !model.equals(homeModel)) {
            homeModel = model;
            refresh(homeModel);
        }
    }

    public void refresh(HomeModel model) {

        if (bannerFrame != null) {
            setupBanner();
            bannerPager.getAdapter().notifyDataSetChanged();
        }
    }

    private void setupBanner() {
        try {
            pagerAdapter.notifyDataSetChanged();
            // Jumps only on the first setup, while the pager is still at page 0: with 3 banners it
            // moves to page 3000, and 3000 % 3 = 0 shows the first banner with room to swipe
            // backwards. A pager that has already moved keeps its page on refresh.
            if (bannerPager.getCurrentItem() == 0) {
                bannerPager.setCurrentItem(homeModel.list.size() * 1000, false);
            }
            indicator.setVisibility(View.VISIBLE);
            indicator.setup(homeModel.list.size());
            // Clearing pending code-1 messages before posting keeps repeated refreshes from
            // running several scroll loops at once.
            autoScrollHandler.removeMessages(1);
            autoScrollHandler.sendEmptyMessageDelayed(1, 5000);
        } catch (Exception e) {
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * Pages removed by destroyItem wait here and are reused by instantiateItem before any new
         * ImgView is created.
         */
        private LinkedList<ImgView> cachedViews = new LinkedList<>();

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            cachedViews.add((ImgView) object);
        }

        @Override
        public int getCount() {
            // A nonzero count is Integer.MAX_VALUE, so swiping never reaches an end; the real
            // content comes from the position modulo the list size.
            return homeModel == null || homeModel.list.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            ImgView imageView = cachedViews.poll();
            if (imageView == null) {
                imageView = new ImgView(container.getContext());
                imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Example: with 4 banners, page 3002 gives index 2. The same index goes to trackClick,
            // so event ids follow the banner, not the page.
            int index = position % homeModel.list.size();

            final HomeModel.ListBean bean = homeModel.list.get(index);
            imageView.reload(bean.imgSrc, true);
            imageView.setOnClickListener(v -> {
                // Mall handling applies only with mallAuthEnabled and a link containing the marker
                // string; a logged-out user is sent to login and no click is tracked.
                if (!TextUtils.isEmpty(bean.link) && bean.link.contains("tairanmall") && mallAuthEnabled) {
                    if (!UserPrefs.isLoggedIn()) {
                        Router.from(container.getContext()).to("fyd://login_native");
                        return;
                    }
                    trackClick(index);
                    // The link is Base64-encoded without line breaks and then URI-encoded, so
                    // characters such as +, / and = survive as a return_url query value.
                    String p = Uri.encode(Base64.encodeToString(bean.link.getBytes(), Base64.NO_WRAP));
                    Router.from(container.getContext())
                            .to(ServerUrls.webRootUrl + "/oauth?appId=APP_ID_PLACEHOLDER&return_url=" + p);
                } else {
                    trackClick(index);
                    // Every other link, and every link when mallAuthEnabled is false, is tracked
                    // and routed directly.
                    Router.from(container.getContext()).to(bean.link);
                }
            });
            container.addView(imageView);
            return imageView;
        }
    }

    /**
     * Only banners 0 to 2 have event ids; any other banner sends the event with an empty id.
     */
    private void trackClick(int position) {
        String id = "";
        switch (position) {
            case 0:
                id = "pw_click_25";
                break;
            case 1:
                id = "pw_click_26";
                break;
            case 2:
                id = "pw_click_27";
                break;
        }
        MobclickAgent.onEvent(recyclerView != null ? recyclerView.getContext() : itemView.getContext(), id);
    }

    /**
     * Holds the banner holder only through a weak reference, so queued delayed messages do not
     * keep a detached holder from being collected.
     */
    static class AutoScrollHandler extends Handler {
        private final WeakReference<BannerHolder> bannerRef;

        public AutoScrollHandler(BannerHolder holder) {
            bannerRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            BannerHolder bannerHolder = bannerRef.get();
            // Advances only while the model has more than one banner; otherwise, or once the
            // holder has been collected, no new message is posted and the loop stops until
            // setupBanner runs again.
            if (bannerHolder != null && bannerHolder.homeModel != null && bannerHolder.homeModel.list.size() > 1) {
                // The page number keeps growing while the modulo in instantiateItem wraps the
                // shown banner back to the first one.
                bannerRef.get().bannerPager.setCurrentItem(bannerHolder.bannerPager.getCurrentItem() + 1, true);
                sendEmptyMessageDelayed(1, 5000);
            }
        }
    }
}
