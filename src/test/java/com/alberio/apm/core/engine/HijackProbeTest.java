/*
 * Starts DnsEngine's hijack checker with a ProbeConfig whose only domain is the server's /health
 * URL. It then waits up to 20 s, polling every 200 ms, for the server to record a probe request.
 * After the test the checker and the server are both stopped.
 */
package com.alberio.apm.core.engine;

import static org.junit.Assert.assertEquals;

import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.server.ApmServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hijack probe, in its own JVM: its checker thread outlives the test. */
@RunWith(RobolectricTestRunner.class)
public class HijackProbeTest {

    private final ApmServerStandIn server = new ApmServerStandIn();

    @After
    public void stop() throws Exception {
        DnsEngine.getInstance().stopHijackChecker();
        server.stop();
    }

    @Test
    public void theHijackProbeAsksEachAddressOfAConfiguredUrl() throws Exception {
        server.start();
        MaspConfig.ProbeConfig probe = new MaspConfig.ProbeConfig();
        // Only domains is set; pingIntervalSeconds keeps its default value.
        probe.domains = new String[]{server.url("/health")};
        DnsEngine.getInstance().startHijackChecker(RuntimeEnvironment.getApplication(), probe);
        long end = System.currentTimeMillis() + 20000;
        while (server.probes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        // server.probes holds request paths, and the first one must be the configured URL's path,
        // /health. If nothing arrived within 20 s, get(0) throws IndexOutOfBoundsException, so the
        // test fails with that exception instead of an assertion message.
        assertEquals("/health", server.probes.get(0));
    }
}
