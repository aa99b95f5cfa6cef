/*
 * Checks that DnsEngine resolves each host in a ReportConfig and writes one report line per
 * resolvable host, containing that host and its addresses. The lines are read back from the report
 * engine's log files through ReportFiles.awaitLine. After each test both engines are stopped so
 * the next test opens fresh files.
 */
package com.alberio.apm.core.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.k.http.ReportFiles;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DnsEngineTest {

    @After
    public void stop() throws Exception {
        DnsEngine.getInstance().stop();
        ReportFiles.stopEngine();
    }

    @Test
    public void eachResolvableHostIsReportedWithItsAddresses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReportEngine.getInstance().init(app, new MaspConfig());
        MaspConfig.ReportConfig policy = new MaspConfig.ReportConfig();
        policy.urls = new String[]{"localhost", "", "unresolvable-host.invalid"};
        policy.timeoutSeconds = 30;

        DnsEngine.getInstance().start(app, policy);

        assertNotNull(ReportFiles.awaitLine(app, "localhost", "127.0.0.1"));
        // awaitLine waits its full 5 s before returning null, so this negative check adds about 5
        // s to the test.
        assertNull(ReportFiles.awaitLine(app, "unresolvable-host.invalid"));
    }
}
