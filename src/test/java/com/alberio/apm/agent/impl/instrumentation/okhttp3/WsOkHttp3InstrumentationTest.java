/*
 * Robolectric tests showing that a client built through WsOkHttp3Instrumentation reports its
 * calls, with status and method, only while the network switch is on. Before each test,
 * ApmServerStandIn, the report engine and the HTTP collect engine are started. Teardown stops them
 * in reverse order and turns the network switch off, because it lives on the shared ApmManager
 * singleton.
 */
package com.alberio.apm.agent.impl.instrumentation.okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alberio.apm.agent.impl.instrumentation.WsHttpCollectEngine;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.engine.ReportEngine;
import com.alberio.apm.core.k.http.ReportFiles;
import com.alberio.server.ApmServerStandIn;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WsOkHttp3InstrumentationTest {
    private final ApmServerStandIn server = new ApmServerStandIn();
    private Application app;

    @Before
    public void start() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        MaspConfig config = new MaspConfig();
        ReportEngine.getInstance().init(app, config);
        WsHttpCollectEngine.getInstance().start(config);
    }

    @After
    public void stop() throws Exception {
        WsHttpCollectEngine.getInstance().stop();
        ReportFiles.stopEngine();
        ApmManager.getInstance().switches.networkEnabled = false;
        server.stop();
    }

    /**
     * Sends a GET to the server path and returns the status. try-with-resources closes the
     * response so its connection is released.
     */
    private int call(OkHttpClient client, String path) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(server.url(path)).build()).execute()) {
            return response.code();
        }
    }

    @Test
    public void callsOfAnInstrumentedClientAreReportedWithTheirStatus() throws Exception {
        ApmManager.getInstance().switches.networkEnabled = true;
        OkHttpClient client = WsOkHttp3Instrumentation.build(new OkHttpClient.Builder());

        // The server answers this path with 404, and the report line must carry that status.
        assertEquals(404, call(client, "/api/missing-page"));

        String line = ReportFiles.awaitLine(app, "/api/missing-page");
        assertNotNull(line);
        // The report line is tab-separated: field 1 is the status and field 2 the quoted method.
        String[] fields = line.split("\t");
        assertEquals("404", fields[1]);
        assertEquals("\"GET\"", fields[2]);
    }

    @Test
    public void nothingIsReportedWhileTheNetworkSwitchIsOff() throws Exception {
        // This test never turns the network switch on.
        OkHttpClient client = WsOkHttp3Instrumentation.build(new OkHttpClient.Builder());

        call(client, "/api/not-collected");

        // awaitLine gives null when no matching line appears, which is the expected outcome here.
        assertNull(ReportFiles.awaitLine(app, "/api/not-collected"));
    }
}
