package com.torlenex.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velrara.velrara.main.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void mainLinkOpensTheMainScreenOnTheTabItNames() {
        Application app = RuntimeEnvironment.getApplication();
        // "page=mall" must arrive as the int constant PAGE_MALL; the -1 default below catches a
        // missing or non-int extra.
        assertTrue(Router.from(app).to("fyd://main?page=mall"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MainActivity.PAGE_MALL, started.getIntExtra("page", -1));
        // Started from the application, not an activity, the screen needs a task of its own.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void paramsGoIntoTheQueryAndUnknownLinksAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // The boolean true is expected back as the text "true", and the space in "a b" must
        // survive query encoding and decoding.
        Router router = Router.from(app).setParam("isStay", true).setParam("grantCode", "a b");
        assertTrue(router.to("fyd://main"));
        assertEquals("true", router.getUri().getQueryParameter("isStay"));
        assertEquals("a b", router.getParameter("grantCode"));

        assertFalse(Router.from(app).to("fyd://no_such_page"));
    }
}
