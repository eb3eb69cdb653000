package cn.velrara.velrara.hybrid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.stub.server.StubServer;

/** fyd://share hands the item to Android's share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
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
    public void shareLinkOpensTheShareSheetWithTheItem() {
        Activity top = AppStarter.launch();
        // "url" and "description" are the item's other names for the link and the text.
        String item = "{\"title\":\"标题\",\"url\":\"" + server.url() + "/web/link.html\",\"description\":\"内容\"}";
        Router.from(top).to("fyd://share?params=" + Base64Util.encode(item));

        // The chooser is started from the activity that routed the link, so that activity's shadow
        // records the intent.
        Intent chooser = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("内容\n" + server.url() + "/web/link.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
