/*
 * Checks that an outside fyd: link is resolved by the manifest to SchemeActivity, which starts the
 * matching screen and closes, and that a link with no screen closes it without starting anything.
 * Each test starts its own stub server and stops it afterwards.
 */
package cn.velrara.velrara.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {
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
    public void aFydLinkFromOutsideOpensItsScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fyd://help_center"));
        // Asks the package manager which activity takes a VIEW intent with this link, proving the
        // manifest sends it to SchemeActivity.
        assertEquals(SchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        // setup() runs the whole start lifecycle, so the activity has already finished itself by
        // this point.
        assertTrue(scheme.isFinishing());
        assertEquals(HelpCenterActivity.class.getName(),
                shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkNoScreenTakesOpensNothingAndTheSchemeScreenCloses() {
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fyd://no_such_page"))).setup().get();
        assertTrue(scheme.isFinishing());
        // Null means no activity was started at all for the unknown link.
        assertNull(shadowOf(scheme).getNextStartedActivity());
    }
}
