/*
 * Web client used from API 24 on: when a page finishes loading it tells the helper to drain queued
 * stage codes, and it reloads navigations in the same WebView, keeping their request headers.
 */
package com.alberio.apm.core.diagnosis;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alberio.apm.agent.impl.instrumentation.WsWebViewClient;
import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
final class WebClientApi24 extends WsWebViewClient {
	final NetworkDiagnosisHelper helper;

	WebClientApi24(NetworkDiagnosisHelper owner) {
		helper = owner;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		ApmLog.d("[WSDIAGNOSIS]", "onPageFinished: url : " + url);
		// Sending before setting pageLoaded still works, because the handler runs on the main
		// looper and processes the message only after this callback has returned.
		helper.handler.obtainMessage(206).sendToTarget();
		helper.pageLoaded = true;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		view.loadUrl(request.getUrl().toString(), request.getRequestHeaders());
		return true;
	}
}
