/*
 * Robolectric tests that run the APM config engine against an ApmServerStandIn. Before each test
 * the server starts and the alberio.apm.config_url system property is pointed at its config path.
 * After each test the property is cleared and the DNS engine, the report engine and the server are
 * stopped, so the process-wide singletons carry nothing into the next test. The first test serves
 * a JSON configuration and waits for the listener's onLoaded. It then checks which MaspConfig
 * field each JSON key lands in, runs one DNS check and waits for its report to reach the server's
 * upload path. The second test checks the switch parser on its own.
 */
package com.alberio.apm.core.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.k.http.ReportFiles;
import com.alberio.apm.core.mufkit.WSAPMKit;
import com.alberio.server.ApmServerStandIn;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigEngineTest {
    /**
     * A new server object is made for each test instance and started in start(), so every test
     * gets its own server.
     */
    private final ApmServerStandIn server = new ApmServerStandIn();

    @Before
    public void start() throws Exception {
        server.start();
        // ConfigEngine fetches its configuration from this property's address in these tests. The
        // property is cleared in stop() so later tests in the same JVM do not pick it up.
        System.setProperty("alberio.apm.config_url", server.url(ApmServerStandIn.CONFIG_PATH));
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("alberio.apm.config_url");
        // The DNS engine is stopped before the report engine so no new report lines arrive while
        // ReportFiles.stopEngine flushes the open log files.
        DnsEngine.getInstance().stop();
        ReportFiles.stopEngine();
        server.stop();
    }

    @Test
    public void theServerConfigurationSetsSwitchesSamplingHostChecksAndWhereReportsAreUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApmManager.getInstance().setApplication(app);
        String reportUrl = server.url(ApmServerStandIn.UPLOAD_PATH);
        String healthUrl = server.url("/health");
        // This must be set before refreshConfig, because it is what the server returns on the
        // config path. The test expects these mappings: enableSDK true becomes config.enabled,
        // moduleStatus becomes config.region, and logPolicy.userPer 30 and logPer 5 become
        // uploadConfig.batchSize and concurrency. logPolicy.reportUrl becomes
        // getReportServerUrl(). hansConfig.checkInterval 3 and urls become
        // probeConfig.pingIntervalSeconds and domains.
        server.apmConfiguration = "{\"enableSDK\":true,\"moduleStatus\":\"101000000\","
                + "\"logPolicy\":{\"userPer\":30,\"logPer\":5,\"reportUrl\":\"" + reportUrl + "\"},"
                + "\"hansConfig\":{\"checkInterval\":3,\"urls\":[\"" + healthUrl + "\"]}}";
        // The count is 1, so await returns as soon as onLoaded fires once. onFailed does nothing,
        // so a failed load shows up only as the 10 s await timing out and assertTrue failing.
        CountDownLatch loaded = new CountDownLatch(1);
        // The listener is added before refreshConfig so that a load finishing quickly cannot
        // complete before anyone is listening.
        ConfigEngine.getInstance().addListener(new ConfigEngine.ConfigListener() {
            @Override
            public void onLoaded() {
                loaded.countDown();
            }

            @Override
            public void onFailed(String msg) {
            }
        });

        ConfigEngine.getInstance().refreshConfig(app);

        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        MaspConfig config = ConfigEngine.getInstance().getConfig();
        assertTrue(config.enabled);
        assertEquals("101000000", config.region);
        assertEquals(30, config.uploadConfig.batchSize);
        assertEquals(5, config.uploadConfig.concurrency);
        assertEquals(reportUrl, ConfigEngine.getInstance().getReportServerUrl());
        assertEquals(3, config.probeConfig.pingIntervalSeconds);
        assertArrayEquals(new String[]{healthUrl}, config.probeConfig.domains);

        // A DNS check's report file goes through the APM kit to the configured address.
        WSAPMKit.registKit(app);
        // The report engine is given the loaded config, so its uploads should go to reportUrl on
        // the server rather than anywhere else.
        ReportEngine.getInstance().init(app, config);
        MaspConfig.ReportConfig policy = new MaspConfig.ReportConfig();
        policy.urls = new String[]{"localhost"};
        policy.timeoutSeconds = 30;
        // The DNS policy resolves only "localhost", which needs no network, and each result
        // becomes a report line.
        DnsEngine.getInstance().start(app, policy);
        // The engine's own flush may hand the file on first; else stopping it does.
        ReportFiles.awaitLine(app, "localhost");
        // The result of awaitLine is not checked, because it returns null after 5 s instead of
        // failing. The upload poll below is the real check.
        ReportFiles.stopEngine();
        // The test polls every 200 ms for up to 20 s until the server has recorded at least one
        // upload.
        long end = System.currentTimeMillis() + 20000;
        while (server.uploads.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertFalse("nothing uploaded", server.uploads.isEmpty());
        // The upload is a multipart form body, and its field named "type" must carry the value
        // apm-dns.
        assertTrue(server.uploads.get(0).contains("name=\"type\"\r\n\r\napm-dns"));
    }

    @Test
    public void disablingAllSwitchesAlsoTurnsOffTheWebSocketSwitch() {
        ApmManager.SwitchConfig switches = ApmManager.getInstance().switches;
        // All nine switches are set on first, so the assertion shows that disableAll clears
        // webSocketEnabled rather than that it starts off.
        switches.parseSwitches("111111111");

        switches.disableAll();

        assertFalse(switches.webSocketEnabled);
    }
}
