/*
 * Hosts three message lists (platform notices, activity notices and personal messages) in a
 * ViewPager whose pages line up by index with the tab views in tabContainer. Entry comes through
 * the messages route, which reads a page query parameter, or through createIntent; either way the
 * chosen index travels in the selectPage extra, and onCreate highlights that tab and moves the
 * pager to it. After that, a tab tap moves the pager, and the page-change listener keeps the
 * highlighted tab, the title and the click tracking in step.
 */
package cn.velrara.velrara.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.base.BaseFragment;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.fragment.message.MessageListFragment;

import com.torlenex.android.common.util.AppContext;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@Layout(value = R.layout.app_activity_message)
@UriPattern(value = "fyd://messages")
public class MessageActivity extends AppBaseActivity {

    private static final String selectPageKey = "selectPage";

    public static final int PAGE_PLATFORM = 0;     //平台公告

    public static final int PAGE_ACTIVITY = 1;     //活动公告

    public static final int PAGE_PERSONAL = 2;     //个人消息

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityMarker {
    }

    /**
     * Used when the intent carries no selectPage extra, so a launch without one opens the activity
     * notices page.
     */
    private int currentPage = 1;

    @Id(value = R.id.main_viewpager)
    private ViewPager viewPager;

    @Id(value = R.id.tab_container)
    private LinearLayout tabContainer;

    private List<BaseFragment> pages = new ArrayList<>();

    private View selectedTab;

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Keep
    public static void start(Router router) {
        Context context = router.getContext();
        String page = router.getUri().getQueryParameter("page");

        // A missing or unrecognised page parameter falls back to platform notices; asking for
        // individual messages while logged out opens the native login route instead and never
        // starts this screen.
        int selectedPage = PAGE_PLATFORM;
        if ("platform".equals(page)) {
            selectedPage = PAGE_PLATFORM;
        } else if ("activity".equals(page)) {
            selectedPage = PAGE_ACTIVITY;
        } else if ("individual".equals(page)) {
            selectedPage = PAGE_PERSONAL;
            if (!UserPrefs.isLoggedIn()) {
                Router.from(context).setParam("isStay", true).to("fyd://login_native");
                return;
            }
        }

        Intent intent = new Intent(AppContext.getCurrentActivity(), MessageActivity.class);
        intent.putExtra(selectPageKey, selectedPage);
        context.startActivity(intent);
    }

    public static Intent createIntent(final int page) {
        Intent intent = new Intent(AppContext.getCurrentActivity(), MessageActivity.class);
        intent.putExtra(selectPageKey, page);
        return intent;
    }

    private void deselectTab(int index) {
        tabContainer.getChildAt(index).setSelected(false);
    }

    /**
     * Highlights the tab, retitles the screen and logs a click event for it; any index other than
     * 0 or 1 is treated as personal messages. The old tab is not cleared here, so callers deselect
     * it first.
     */
    private void selectTab(int index) {
        selectedTab = tabContainer.getChildAt(index);
        selectedTab.setSelected(true);

        String eventId;
        if (index == 0) {
            eventId = "pw_click_1";         //平台公告点击次数
            setTextById(R.id.activity_title, "平台公告");
        } else if (index == 1) {
            eventId = "pw_click_2";         //活动公告点击次数
            setTextById(R.id.activity_title, "活动公告");
        } else {
            eventId = "pw_click_3";         //个人消息点击次数
            setTextById(R.id.activity_title, "个人消息");
        }
        trackEvent(this, eventId, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getParent() == tabContainer) {
            int index = tabContainer.indexOfChild(v);
            // Neighbouring pages scroll smoothly, while a jump between platform and personal
            // notices is instant because its distance of 2 fails the < 2 test.
            viewPager.setCurrentItem(index, Math.abs(viewPager.getCurrentItem() - index) < 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "messagesPage";
        setTextById(R.id.activity_title, "消息中心");
        setupViewPager();
        currentPage = getIntent().getIntExtra(selectPageKey, currentPage);
        // selectTab runs before the pager moves so that selectedTab is already set when
        // onPageSelected fires and deselects it.
        selectTab(currentPage);
        viewPager.setCurrentItem(currentPage, false);
    }

    private void setupViewPager() {
        pages.add(MessageListFragment.newInstance(PAGE_PLATFORM));
        pages.add(MessageListFragment.newInstance(PAGE_ACTIVITY));
        pages.add(MessageListFragment.newInstance(PAGE_PERSONAL));

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                // Three matches the three fragments added above and the three tabs in
                // tabContainer.
                return 3;
            }
        };
        // A limit of 2 with three pages keeps every fragment alive, so switching tabs does not
        // rebuild the lists.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the personal page while logged out opens login on top, but the page
                // and tab below still switch.
                if (position == PAGE_PERSONAL) {
                    if (!UserPrefs.isLoggedIn()) {
                        Router.from(MessageActivity.this).to("fyd://login_native?isStay=true");
                    }
                }
                // The previously highlighted tab is found by its position and cleared before the
                // new one is selected, so only one tab is marked at a time.
                deselectTab(tabContainer.indexOfChild(selectedTab));
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Click(value = R.id.activity_left_img)
    private void onBackClick() {
        finish();
    }
}
