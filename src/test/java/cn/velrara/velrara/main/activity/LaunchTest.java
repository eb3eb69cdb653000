/*
 * Drives the app's start-up, with a fresh StubServer started in setUp and stopped in tearDown for
 * every test. The first test launches a first run, expects the four-page guide, jumps to its last
 * page and taps the text image on every laid-out page. It then follows the one activity that was
 * started, expects MainActivity, and expects a second launch to skip the guide. The second test
 * opens the main screen straight on the mall page, checks the five tab labels, and checks that
 * selecting one tab deselects the one before it.
 */
package cn.velrara.velrara.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreenForGood() {
        Activity guide = AppStarter.launch();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        assertEquals(4, pager.getAdapter().getCount());

        // Jumps to the last page (index 3 of 4) without animation; idling the main looper lets the
        // pager lay out that page and the one beside it as child views.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        // Only the last page's text image leads on; the page beside it stays put.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.app_img_text).performClick();
        }
        // Only one of the clicks started an activity, so the next started intent must be the one
        // sent by the last page.
        Activity main = AppStarter.follow(org.robolectric.Shadows.shadowOf(guide).getNextStartedActivity());
        assertTrue(main instanceof MainActivity);

        // The next run goes straight to the main screen.
        assertTrue(AppStarter.launch() instanceof MainActivity);
    }

    @Test
    public void mainScreenShowsTheFiveTabsAndSwitchesBetweenThem() {
        Activity main = AppStarter.follow(MainActivity.intentForPage(
                org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.PAGE_MALL));
        List<String> texts = AppStarter.visibleTexts(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("首页", "信用卡", "发现", "商城", "我的")));
        assertTrue(main.findViewById(R.id.tab_mall).isSelected());

        // Selection is exclusive: clicking the mine tab must deselect the mall tab that the intent
        // opened on.
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        assertTrue(!main.findViewById(R.id.tab_mall).isSelected());
    }
}
