/*
 * Checks that two agent calls, a login submit and a login success, each add exactly one event to
 * the EventQueue, counting with fresh EventQueue instances that all read the same stored queue for
 * app.
 */
package com.lanlevia.xbehavior.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanlevia.xbehavior.sdk.dispatch.EventQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanleViaAgentTest {

    @Test
    public void theEventsAScreenSendsAreQueued() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The start-up pass queues the launch event on its own thread.
        for (int i = 0; i < 50 && new EventQueue(app).size() == 0; i++) {
            Thread.sleep(50);
        }
        int before = new EventQueue(app).size();
        LanleViaAgent.onSubmit(ActionName.Submit.LOGIN, true, "");
        LanleViaAgent.onUserLoginSuccess(LoginMethod.PASSWORD, "13900139000");
        // Two calls, two events: anything else means an event was dropped or queued twice.
        assertEquals(before + 2, new EventQueue(app).size());
    }
}
