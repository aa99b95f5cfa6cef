/*
 * Robolectric tests for WebView monitoring. Each test runs with the report engine initialised and
 * the master and WebView switches on, then checks which lines reach the report files. One test
 * hands an HTTP error straight to WsWebViewClient. The other injects the JavaScript bridge and
 * calls it the way page script would. Teardown stops the report engine and turns every switch off,
 * so no setting carries into the next test.
 */
package com.alberio.apm.agent.impl.instrumentation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alberio.apm.core.WsApm;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.engine.ReportEngine;
import com.alberio.apm.core.k.http.ReportFiles;
import com.alberio.apm.core.k.http.WebViewReporter;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewMonitorTest {
    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        ReportEngine.getInstance().init(app, new MaspConfig());
        // The switches are shared state on the ApmManager singleton; both must be on for this
        // class.
        ApmManager.SwitchConfig switches = ApmManager.getInstance().switches;
        switches.webViewEnabled = true;
        switches.masterEnabled = true;
    }

    @After
    public void stop() throws Exception {
        ReportFiles.stopEngine();
        ApmManager.getInstance().switches.disableAll();
    }

    /**
     * A main-frame GET for the given URL with no headers, no redirect and no user gesture.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void aMainFrameHttpErrorIsReportedAsRequestAndAsPageFailure() throws Exception {
        WebView webView = new WebView(app);
        // A 503 response with an empty body; only its status and the request matter here.
        WebResourceResponse response = new WebResourceResponse("text/html", "UTF-8", 503, "Unavailable",
                Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));

        new WsWebViewClient().onReceivedHttpError(webView, request("https://h5.example/page/down"), response);

        // Each awaitLine call names the fragments one report line must contain. The first expects
        // the status followed by the quoted method. The second expects the status directly after
        // the quoted URL.
        assertNotNull(ReportFiles.awaitLine(app, "\"https://h5.example/page/down\"", "\t503\t\"GET\""));
        assertNotNull(ReportFiles.awaitLine(app, "\"https://h5.example/page/down\"\t503\t"));
    }

    @Test
    public void theBridgeReportsPageResourcesWithTheMethodTheScriptSaw() throws Exception {
        WebView webView = new WebView(app);
        // Injecting again with a different value must keep the bridge registered by the first
        // call, not create a second one.
        WsApm.webViewInjectJavaScript(webView, 10);
        WsJavaScriptBridge bridge = WebViewReporter.getBridge(webView);
        assertNotNull(bridge);
        WsApm.webViewInjectJavaScript(webView, 60);
        assertSame(bridge, WebViewReporter.getBridge(webView));

        // The generated id is passed with the resource batch below.
        String webId = bridge.generateWebId();
        // The method reaches the monitor only through this call, because the resource timing entry
        // below carries none. A POST in the report therefore proves the two records were joined.
        bridge.logJsHttpRequest("https://h5.example/app", "xhr", "https://api.example/orders", "POST");
        bridge.logJsResource("https://h5.example/app",
                "[{\"name\":\"https://api.example/orders\",\"initiatorType\":\"xmlhttprequest\",\"fetchStart\":12,"
                        + "\"requestStart\":20,\"responseStart\":50,\"responseEnd\":60,\"duration\":48}]",
                webId, System.currentTimeMillis());

        // The report line must show the method right before the API URL.
        assertNotNull(ReportFiles.awaitLine(app, "\"POST\"\t\"https://api.example/orders\""));
    }
}
