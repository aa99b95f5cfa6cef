/*
 * Starts WsApm against ApmServerStandIn. Its auth endpoint is set through the alberio.muf.auth_url
 * system property before the test and cleared after it. The test expects the licence to be
 * refused. It looks for one event of type 0 with error code 2001, a kit that is not started, and
 * exactly one auth request naming the app's package.
 */
package com.alberio.apm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alberio.server.ApmServerStandIn;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WsApmStartTest {
    private final ApmServerStandIn server = new ApmServerStandIn();

    @Before
    public void startServer() throws Exception {
        server.start();
        // Must be set before WsApm starts so the auth call goes to the local server.
        System.setProperty("alberio.muf.auth_url", server.url(ApmServerStandIn.AUTH_PATH));
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("alberio.muf.auth_url");
        server.stop();
    }

    @Test
    public void startRegistersTheKitAndReportsTheRefusedLicence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApmOption option = new ApmOption();
        option.setSupportMultiProcess(true);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Each event is flattened to type:errorCode, so a single string comparison checks both.
        WsApm.EventListener listener = (type, extra) -> events.add(type + ":" + extra.get("errorCode"));

        WsApm apm = WsApm.create(app, "YOUR_APM_CUSTOMER_KEY", "YOUR_APM_APP_KEY", option).setEventListener(listener);
        apm.start();

        // The start reports asynchronously, so the test waits up to 30 seconds for the first
        // event.
        String event = events.poll(30, TimeUnit.SECONDS);
        assertNotNull("no event from the start", event);
        assertEquals("0:2001", event);
        assertFalse(apm.isStarted());
        // Exactly one auth request: the refusal is not retried within the test.
        assertEquals(1, server.authRequests.size());
        assertTrue(server.authRequests.get(0).contains("\"packageName\":\"" + app.getPackageName() + "\""));
    }
}
