/*
 * Client used below API 24: on page finish it posts 206 so the helper drains queued stage codes,
 * marks the page loaded, and reloads clicked URLs in the same WebView.
 */
package com.alberio.apm.core.diagnosis;

import android.webkit.WebView;

import com.alberio.apm.agent.impl.instrumentation.WsWebViewClient;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
final class WebClientLegacy extends WsWebViewClient {
	final NetworkDiagnosisHelper helper;

	WebClientLegacy(NetworkDiagnosisHelper owner) {
		helper = owner;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		helper.handler.obtainMessage(206).sendToTarget();
		helper.pageLoaded = true;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
