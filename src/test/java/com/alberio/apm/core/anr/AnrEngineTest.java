/*
 * Checks that the ANR watchdog notices a blocked main thread and that the crash kit uploads the
 * report. Setup saves Constants.uploadUrl and points it at ApmServerStandIn. Teardown stops the
 * ANR engine and, if registered, the crash kit, then restores the saved URL so other tests keep
 * the original upload address.
 */
package com.alberio.apm.core.anr;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alberio.muf.MUFCrashConfig;
import com.alberio.muf.MUFCrashKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.auth.Constants;
import com.alberio.server.ApmServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnrEngineTest {
    private final ApmServerStandIn server = new ApmServerStandIn();
    private String uploadUrl;

    @Before
    public void start() throws Exception {
        server.start();
        uploadUrl = Constants.uploadUrl;
        Constants.uploadUrl = server.url(ApmServerStandIn.UPLOAD_PATH);
    }

    @After
    public void stop() throws Exception {
        AnrEngine.getInstance().stop();
        MUFCrashKit kit = MUFEngine.getKit(MUFCrashKit.class);
        // getKit can return null when registration did not happen, so the kit is stopped only if
        // present.
        if (kit != null) {
            kit.stop();
        }
        Constants.uploadUrl = uploadUrl;
        server.stop();
    }

    @Test
    public void aBlockedMainThreadIsRecordedAndUploadedAsACrashReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MUFEngine.registKit(app, MUFCrashKit.class, new MUFCrashConfig());
        MUFEngine.getKit(MUFCrashKit.class).start();
        AnrEngine.getInstance().start(app);
        // Clears the monitor's paused flag so the watchdog checks during this test.
        AnrEngine.getInstance().monitor.paused = false;

        // The test runs on the main thread and does not let its looper run: the main thread is
        // blocked as far as the watchdog can tell.
        long end = System.currentTimeMillis() + 30000;
        // Polls every 200 ms for up to 30 seconds and stops at the first upload.
        while (server.uploads.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }

        assertTrue("nothing uploaded", !server.uploads.isEmpty());
        String upload = server.uploads.get(0);
        // The upload is multipart form data. The type part holds muf-crash after its blank header
        // line, and a file part carries the report.
        assertTrue(upload.contains("name=\"type\"\r\n\r\nmuf-crash"));
        assertTrue(upload.contains("filename="));
    }
}
