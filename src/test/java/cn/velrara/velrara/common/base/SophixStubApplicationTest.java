/*
 * Checks that the application Robolectric creates is SophixStubApplication, that it builds a
 * separate App and registers it as AppContext's application, and that App then tracks the current
 * activity. Each test starts the StubServer before it runs and stops it afterwards, so the app's
 * network calls have a server to reach.
 */
package cn.velrara.velrara.common.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.torlenex.android.common.util.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SophixStubApplicationTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
    }

    @After
    public void tearDown() {
        // setUp starts a new server for every test, so each one is stopped here.
        server.stop();
    }

    @Test
    public void theHotFixStubCreatesAppAndHandsItTheActivityLifecycle() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof SophixStubApplication);
        assertNotNull(App.instance);
        // The Android-level application object and App.instance are distinct objects, and
        // AppContext hands out App.instance.
        assertNotSame(application, App.instance);
        assertSame(App.instance, AppContext.getApplication());

        // App tracks the current activity through callbacks registered on itself.
        Activity top = AppStarter.launch();
        assertSame(top, AppContext.getCurrentActivity());
    }
}
