/*
 * Tests network diagnosis against ApmServerStandIn. Setup turns airplane mode off, gives
 * ApmManager the application, switches networking on and starts HTTP collection. Teardown stops
 * the diagnosis manager and collection, clears every switch and stops the server. diagnose
 * configures the DNS lists, runs the automatic diagnosis through WsApm and parses the JSON log
 * saved under the cache path. The last test drives the manual diagnosis through a shadowed WebView
 * instead.
 */
package com.alberio.apm.core.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.alberio.apm.agent.impl.instrumentation.WsHttpCollectEngine;
import com.alberio.apm.core.ApmOption;
import com.alberio.apm.core.WsApm;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.util.StorageUtils;
import com.alberio.server.ApmServerStandIn;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AutoDiagnosisTest {
    private final ApmServerStandIn server = new ApmServerStandIn();
    private Application app;

    @Before
    public void start() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Airplane mode is set off explicitly so the diagnosis does not stop at the connectivity
        // check.
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        ApmManager.getInstance().setApplication(app);
        ApmManager.getInstance().switches.networkEnabled = true;
        WsHttpCollectEngine.getInstance().start(new MaspConfig());
    }

    @After
    public void stop() throws Exception {
        DiagnosisManager.InstanceHolder.getInstance().stop();
        WsHttpCollectEngine.getInstance().stop();
        ApmManager.getInstance().switches.disableAll();
        server.stop();
    }

    /**
     * Polls the directory every 100 ms for up to 20 seconds and returns its first entry, or null
     * on time-out. listFiles gives null while the directory does not exist.
     */
    private static File awaitLog(File dir) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                return files[0];
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** Runs the automatic diagnosis over the given hosts and the detect URL, and reads its saved log. */
    private JSONObject diagnose(String... hosts) throws Exception {
        // The given hosts become the backup list's primary IPs to ping. The server's status URL
        // becomes its backup IPs, which the first test finds as the detect URL.
        MaspConfig.DnsConfig dns = new MaspConfig.DnsConfig();
        dns.backup = new MaspConfig.IpLists();
        dns.backup.primaryIps = hosts;
        dns.backup.backupIps = new String[]{server.url("/sce/upload/status")};
        dns.mode = 60;
        DiagnosisManager.InstanceHolder.getInstance().configure(app, dns);

        WsApm apm = WsApm.create(app, "YOUR_APM_CUSTOMER_KEY", "YOUR_APM_APP_KEY", new ApmOption());
        // The run finishes asynchronously; its outcome is read from the log below.
        assertTrue(apm.doAutoDiagnosis());

        File log = awaitLog(new File(StorageUtils.getCachePath(app), "diagnosis"));
        assertNotNull("no diagnosis log", log);
        // The first entry may be a folder, in which case the log is the first file inside it.
        if (log.isDirectory()) {
            log = awaitLog(log);
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        return json;
    }

    @Test
    public void theAutomaticDiagnosisProbesTheConfiguredHostsAndUrlsAndSavesItsLog() throws Exception {
        String detectUrl = server.url("/sce/upload/status");
        // Four hosts give four ping entries with zero loss, since the server answers them all. The
        // status path gets a 404 from the server, and both detect fields record it.
        JSONObject json = diagnose(server.url("/a"), server.url("/b"), server.url("/c"), server.url("/d"));
        JSONArray pings = json.getJSONObject("pingInfo").getJSONArray("masp");
        assertEquals(4, pings.length());
        assertEquals(0, pings.getJSONObject(0).getInt("loss"));
        JSONObject request = json.getJSONArray("urlDetectInfo").getJSONObject(0).getJSONObject("result");
        assertEquals(detectUrl, request.getString("url"));
        assertEquals(404, request.getInt("status"));
        assertEquals(404, json.getJSONArray("urlDetectCode").getJSONObject(0).getInt("code"));
    }

    @Test
    public void threeConfiguredHostsAreTheOnesPinged() throws Exception {
        // With three hosts, exactly three ping entries appear, each without loss.
        JSONObject json = diagnose(server.url("/a"), server.url("/b"), server.url("/c"));
        JSONArray pings = json.getJSONObject("pingInfo").getJSONArray("masp");
        assertEquals(3, pings.length());
        for (int i = 0; i < pings.length(); i++) {
            assertEquals(0, pings.getJSONObject(i).getInt("loss"));
        }
    }

    @Test
    public void oneHostThatLosesItsPacketsIsReportedAsPacketLoss() throws Exception {
        // Binding port 0 and closing the socket leaves a port that was free a moment ago, so
        // nothing listens there and pings to the fourth host fail.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        JSONObject json = diagnose(server.url("/a"), server.url("/b"), server.url("/c"),
                "http://localhost:" + closedPort + "/d");
        // Loss on one of the four hosts must set the overall ping code.
        assertEquals(3002, json.getInt("pingCode"));
    }

    @Test
    public void aManualDiagnosisInWhichEveryStagePassesShowsSuccess() throws Exception {
        // For the manual run, the host goes in the primary list rather than the backup.
        MaspConfig.DnsConfig dns = new MaspConfig.DnsConfig();
        dns.primary = new MaspConfig.IpLists();
        dns.primary.primaryIps = new String[]{server.url("/a")};
        DiagnosisManager.InstanceHolder.getInstance().configure(app, dns);
        WebView webView = new WebView(app);
        ShadowWebView page = shadowOf(webView);
        NetworkDiagnosisHelper helper = new NetworkDiagnosisHelper(app, webView);
        // Robolectric renders no page, so the registered client's onPageFinished is called by hand
        // with the detection page's URL.
        page.getWebViewClient().onPageFinished(webView, "file:///android_asset/network_detection.html");

        assertTrue(helper.runDetection());

        // The last stage loads hideCancel(), then showSuccess() when every stage passed.
        long end = System.currentTimeMillis() + 20000;
        // Runs the main looper's queued tasks every 50 ms until the last loaded URL is one of the
        // two final script calls, or until 20 seconds pass.
        while (!String.valueOf(page.getLastLoadedUrl()).matches("javascript:(hideCancel|showSuccess)\\(\\)")
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Ending on hideCancel instead would mean some stage did not pass.
        assertEquals("javascript:showSuccess()", page.getLastLoadedUrl());
    }
}
