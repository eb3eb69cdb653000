/*
 * Points LanleViaAgent at StubServer paths and sends the app to the background by running
 * GuideActivity through pause and stop, which starts a report. The first endpoint is a path where
 * no upload is recorded, so the queued events must stay. The second is the report path, where an
 * upload of kind lanlevia carrying the submit event must arrive and the queue must then drain. The
 * order matters because the second pass relies on the events the first pass kept.
 */
package com.lanlevia.xbehavior.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanlevia.xbehavior.sdk.dispatch.EventQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.main.activity.GuideActivity;
import cn.velrara.velrara.stub.server.StubServer;

/** The tracking events App's LanleViaAgent queues go to the report server when the app leaves the screen. */
@RunWith(RobolectricTestRunner.class)
public class LanleViaReportTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void goToBackground() {
        Robolectric.buildActivity(GuideActivity.class).setup().pause().stop();
    }

    private JsonArray reported() throws InterruptedException {
        // Polls up to 200 × 50 ms, ten seconds, for the first recorded upload and returns its body
        // array; the kind check makes sure it came from this agent.
        for (int i = 0; i < 200; i++) {
            List<JsonObject> uploads = server.uploads();
            if (!uploads.isEmpty()) {
                assertEquals("lanlevia", uploads.get(0).get("kind").getAsString());
                return uploads.get(0).getAsJsonArray("body");
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing reported");
    }

    @Test
    public void queuedEventsStayUntilTheReportServerTakesThem() throws Exception {
        // Uploads to this path are not recorded, as the empty-uploads check below shows.
        LanleViaAgent.setEndpoint(server.url() + "/lanlevia/nowhere");
        LanleViaAgent.onSubmit(ActionName.Submit.LOGIN, true, "");
        int queued = new EventQueue(app).size();
        goToBackground();
        // A fixed wait gives the send attempt time to finish before checking that nothing arrived.
        Thread.sleep(1000);
        assertTrue(server.uploads().isEmpty());
        // At least as many as before: a send that did not reach the report path must not remove
        // queued events.
        assertTrue(new EventQueue(app).size() >= queued);

        LanleViaAgent.setEndpoint(server.url() + "/lanlevia/report");
        goToBackground();
        boolean submitSent = false;
        for (JsonElement e : reported()) {
            submitSent |= "submit".equals(e.getAsJsonObject().get("type").getAsString());
        }
        assertTrue(submitSent);
        // The queue is emptied after the upload, so this waits up to five seconds for the count to
        // reach zero.
        for (int i = 0; i < 100 && new EventQueue(app).size() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, new EventQueue(app).size());
    }
}
