/*
 * Hosts a WebView created in code and starts the network detection through NetworkDiagnosisHelper
 * as soon as the activity is created.
 */
package com.alberio.apm.core.diagnosis.widget;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.alberio.apm.core.diagnosis.NetworkDiagnosisHelper;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * The network diagnosis page: a WebView showing network_detection.html while the manual
 * diagnosis runs, driven by NetworkDiagnosisHelper.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class DiagnosisShowActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        new NetworkDiagnosisHelper(this, webView).runDetection();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy so the WebView is released while the activity is
            // still being torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
