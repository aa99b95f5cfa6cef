/*
 * Runs a network diagnosis and shows it in a WebView. The engine reports each stage through the
 * listener, which posts stage codes to a DetectHandler on the main looper. The handler turns each
 * code into a javascript: call on the page. Until the detection page has finished loading, codes
 * wait in pendingEvents; the web clients then send message 206 and set pageLoaded, and the queue
 * is replayed in order. The allPassed and pingWarned flags carry state from one stage to the next,
 * and page scripts call back through the bridge named webViewHelper.
 */
package com.alberio.apm.core.diagnosis;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alberio.apm.agent.impl.instrumentation.WsWebViewClient;
import com.alberio.apm.agent.impl.instrumentation.WsWebViewInstrumentation;
import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class NetworkDiagnosisHelper {
	/**
	 * Same value the web clients post as the literal 206 from onPageFinished; handling it runs
	 * drainPendingEvents.
	 */
	private static final int MSG_PAGE_FINISHED = 206;
	/**
	 * Stage codes are offsets from 300; the listener posts them, and the handler and
	 * drainPendingEvents switch on the same values.
	 */
	private static final int MSG_SDK_START = 300;
	private static final int MSG_RESERVED_301 = MSG_SDK_START + 1;
	private static final int MSG_PRE_DETECT_START = MSG_SDK_START + 2;
	private static final int MSG_PRE_DETECT_FAILED = MSG_SDK_START + 3;
	private static final int MSG_NET_DETECT_START = MSG_SDK_START + 4;
	private static final int MSG_NET_DETECT_FAILED = MSG_SDK_START + 5;
	private static final int MSG_PING_DETECT_START = MSG_SDK_START + 6;
	private static final int MSG_PING_DETECT_FAILED = MSG_SDK_START + 7;
	private static final int MSG_PING_DETECT_WARNING = MSG_SDK_START + 8;
	private static final int MSG_PING_DETECT_END = MSG_SDK_START + 9;
	private static final int MSG_DOWNLOAD_PROBE_START = MSG_SDK_START + 10;
	private static final int MSG_DOWNLOAD_PROBE_END = MSG_SDK_START + 11;
	private static final int MSG_DOWNLOAD_PROBE_FAILED = MSG_SDK_START + 12;
	private static final int MSG_DOWNLOAD_PROBE_WARNING = MSG_SDK_START + 13;
	private static final int MSG_HIDE_CANCEL = MSG_SDK_START + 14;

	/**
	 * Same text getDetectMessage appends after the count of failed probe URLs.
	 */
	private static final String anomalyText = "个站点探测异常，请查看报告详情。";
	/**
	 * Taken from DiagnosisEngine.InstanceHolder; runDetection and reDetect start it with the
	 * listener below.
	 */
	public DiagnosisEngine detector;
	final WebView webView;
	/**
	 * Latest engine result; written by postDetectResult, onFinish(result) and the handler, and
	 * read by getDetectMessage, the report page and the copy action.
	 */
	DiagnosisResult detectResult;
	/**
	 * Bound to the main looper, so the WebView calls it makes run on the main thread whichever
	 * thread the listener is called on.
	 */
	DetectHandler handler;
	private final Context context;
	/**
	 * Stage codes that arrived before the page finished loading; only the code is kept, so a
	 * replay reads hints from detectResult as it stands when the queue is drained.
	 */
	final LinkedList<Integer> pendingEvents = new LinkedList<>();
	DiagnosisHtmlReport reportBuilder;
	/**
	 * Set by the web clients in onPageFinished and cleared by reDetect; while it is false, stage
	 * messages are queued instead of run.
	 */
	boolean pageLoaded = false;
	/**
	 * Starts true and is cleared by any failing or warning stage; at MSG_HIDE_CANCEL it decides
	 * whether showSuccess runs.
	 */
	boolean allPassed = true;
	/**
	 * Set when a ping warning arrives after a failure has been recorded; at probe end it selects
	 * checkDownloadProbeEndWithPingWarning.
	 */
	boolean pingWarned = false;
	/**
	 * Each stage has a no-argument callback that posts a start code and an overload with the
	 * result that posts an outcome code; the pairing is shifted, for example onConnect() posts
	 * MSG_PRE_DETECT_START and onSend() posts MSG_NET_DETECT_START.
	 */
	private DiagnosisListener listener = new DiagnosisListener() {
		@Override
		public final void onStart() {
			// The handler reacts by loading the detection page and queueing this code, which
			// replays as checkFirstStart once the page has finished loading.
			handler.sendEmptyMessage(MSG_SDK_START);
		}

		@Override
		public final void onStart(DiagnosisResult result) {
			// Only failures are posted here: a startCode of 1000 or less sends nothing, while 1001
			// clears allPassed and posts MSG_PRE_DETECT_FAILED.
			if (result.startCode > 1000) {
				allPassed = false;
				postDetectResult(MSG_PRE_DETECT_FAILED, result);
			}

		}

		@Override
		public final void onConnect() {
			handler.sendEmptyMessage(MSG_PRE_DETECT_START);
		}

		@Override
		public final void onConnect(DiagnosisResult result) {
			// Same pattern with a threshold of 2000 on settingCode; a passing stage posts nothing.
			if (result.settingCode > 2000) {
				// markFailed clears allPassed and returns false, so this assignment also leaves it
				// false.
				allPassed = markFailed(NetworkDiagnosisHelper.this);
				postDetectResult(MSG_NET_DETECT_FAILED, result);
			}

		}

		@Override
		public final void onSend() {
			handler.sendEmptyMessage(MSG_NET_DETECT_START);
		}

		@Override
		public final void onSend(DiagnosisResult result) {
			int status = result.pingCode;
			int what;
			// Exactly 3001 is a ping failure. A higher code is a warning that still clears
			// allPassed, and 3000 or less ends the stage normally; for example, 3005 gives
			// MSG_PING_DETECT_WARNING.
			if (status == 3001) {
				allPassed = markFailed(NetworkDiagnosisHelper.this);
				what = MSG_PING_DETECT_FAILED;
			} else if (result.pingCode > 3001) {
				allPassed = markFailed(NetworkDiagnosisHelper.this);
				what = MSG_PING_DETECT_WARNING;
			} else {
				what = MSG_PING_DETECT_END;
			}

			postDetectResult(what, result);
		}

		@Override
		public final void onReceive() {
			handler.sendEmptyMessage(MSG_PING_DETECT_START);
		}

		@Override
		public final void onReceive(DiagnosisResult result) {
			int what;
			// A single failed URL fails the probe stage; the count later appears in the hint from
			// getDetectMessage("PROBE").
			if (result.failedUrls.size() > 0) {
				allPassed = markFailed(NetworkDiagnosisHelper.this);
				what = MSG_DOWNLOAD_PROBE_FAILED;
			} else {
				// A clean probe posts MSG_DOWNLOAD_PROBE_END, whose script then depends on
				// pingWarned.
				what = MSG_DOWNLOAD_PROBE_END;
			}

			postDetectResult(what, result);
		}

		@Override
		public final void onFinish() {
			handler.sendEmptyMessage(MSG_DOWNLOAD_PROBE_START);
		}

		@Override
		public final void onFinish(DiagnosisResult result) {
			// Stores the final result for the report and copy actions before posting
			// MSG_HIDE_CANCEL, which closes the run on the page.
			detectResult = result;
			postDetectResult(MSG_HIDE_CANCEL, result);
		}
	};

	/**
	 * Sets up the WebView, installs the client that suits the API level and the bridge, and
	 * creates the handler last; both the listener callbacks and onPageFinished dereference
	 * handler, so it must exist before either fires.
	 */
	public NetworkDiagnosisHelper(Context context, WebView view) {
		detector = DiagnosisEngine.InstanceHolder.getInstance();
		webView = view;
		this.context = context;
		reportBuilder = new DiagnosisHtmlReport(context);
		WebSettings settings = view.getSettings();
		settings.setAppCacheEnabled(true);
		// 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, so cached resources are used even when they
		// have expired.
		settings.setCacheMode(1);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		WsWebViewClient client;
		// The shouldOverrideUrlLoading overload that takes a WebResourceRequest exists from API 24
		// on, so older systems get the client that overrides the String overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			client = new WebClientApi24(this);
		} else {
			client = new WebClientLegacy(this);
		}

		if (view instanceof WebView) {
			WsWebViewInstrumentation.setWebViewClient(view, client);
		} else {
			view.setWebViewClient(client);
		}

		// Exposes the @JavascriptInterface methods of this object to page scripts as
		// window.webViewHelper.
		view.addJavascriptInterface(this, "webViewHelper");
		// The main looper keeps the queued page updates on the UI thread, as WebView requires.
		handler = new DetectHandler(Looper.getMainLooper(), this);
	}

	private static DetectHandler getHandler(NetworkDiagnosisHelper helper) {
		return helper.handler;
	}

	/**
	 * Replays a single stage code against a loaded page with the same scripts drainPendingEvents
	 * uses; hints come from the current detectResult.
	 */
	private void handleEvent(int event) {
		String hint;
		switch (event) {
		case MSG_SDK_START:
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: SDK_START_MSG");
			// The start code only triggers checkFirstStart, the same script as
			// MSG_PRE_DETECT_START.
			webView.loadUrl("javascript:checkFirstStart()");
			break;
		case MSG_PRE_DETECT_START:
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: PRE_DETECT_START_MSG");
			this.webView.loadUrl("javascript:checkFirstStart()");
			return;
		case MSG_PRE_DETECT_FAILED:
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: PRE_DETECT_FAILED_MSG");
			hint = getDetectMessage("PRE");
			this.webView.loadUrl("javascript:checkFirstStartFailed('" + hint + "')");
			return;
		case MSG_NET_DETECT_START:
			this.webView.loadUrl("javascript:checkSecondStart()");
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: NET_DETECT_START_MSG");
			return;
		case MSG_NET_DETECT_FAILED:
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: NET_DETECT_FAILED_MSG");
			this.webView.loadUrl("javascript:checkSecondStartFailed('" + getDetectMessage("NET") + "')");
			return;
		case MSG_PING_DETECT_START:
			this.webView.loadUrl("javascript:checkThirdStart()");
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent:PING_DETECT_START_MSG");
			return;
		case MSG_PING_DETECT_FAILED:
			this.webView.loadUrl("javascript:checkThirdStartFailed('" + getDetectMessage("PING") + "')");
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent:PING_DETECT_FAILED_MSG");
			return;
		case MSG_PING_DETECT_WARNING:
			if (!allPassed && !pingWarned) {
				pingWarned = true;
			}

			hint = getDetectMessage("PING");
			ApmLog.d("[WSDIAGNOSIS]", "wHint " + hint);
			webView.loadUrl("javascript:checkThirdStartWarning('" + hint + "')");
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent:PING_DETECT_WARNING_MSG");
			return;
		case MSG_PING_DETECT_END:
			webView.loadUrl("javascript:checkThirdEnd()");
			return;
		case MSG_DOWNLOAD_PROBE_START:
			webView.loadUrl("javascript:checkDownloadProbeStart()");
			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: DOWNLOAD_PROBE_START_MSG");
			return;
		case MSG_DOWNLOAD_PROBE_END:
			if (pingWarned) {
				webView.loadUrl("javascript:checkDownloadProbeEndWithPingWarning()");
			} else {
				webView.loadUrl("javascript:checkDownloadProbeEnd()");
			}

			ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: DOWNLOAD_PROBE_END_MSG");
			return;
		case MSG_DOWNLOAD_PROBE_FAILED:
			webView.loadUrl("javascript:checkDownloadProbeStartFailed('" + getDetectMessage("PROBE") + "')");
			return;
		case MSG_DOWNLOAD_PROBE_WARNING:
			webView.loadUrl("javascript:checkDownloadProbeStartWarning('" + getDetectMessage("PROBE") + "')");
			return;
		case MSG_HIDE_CANCEL:
			this.webView.loadUrl("javascript:hideCancel()");
			if (allPassed) {
				this.webView.loadUrl("javascript:showSuccess()");
			}
			break;
		default:
		}

	}

	/**
	 * Saves the result before posting, so queued replays, which carry no result, can still read
	 * it; the message also carries it in obj. Nothing is sent if the handler has not been created
	 * yet.
	 */
	private void postDetectResult(int msgWhat, DiagnosisResult result) {
		if (this.handler != null) {
			this.detectResult = result;
			Message message = this.handler.obtainMessage();
			message.what = msgWhat;
			message.obj = result;
			this.handler.sendMessage(message);
		}

	}

	/**
	 * Same dispatch as DetectHandler.handleMessage, run on this instance: a code runs its script
	 * if the page is loaded and is queued otherwise.
	 */
	private void processMessage(Message msg) {
		switch (msg.what) {
		case MSG_PAGE_FINISHED:
			drainPendingEvents();
			return;
		case MSG_SDK_START:
			String html = reportBuilder.getNetworkDetectionHtml();
			// Loading the page starts a new onPageFinished cycle; the start code is queued rather
			// than run because the page that defines checkFirstStart is not loaded yet.
			webView.loadDataWithBaseURL("file:///android_asset/network_detection.html", html, "text/html", "UTF-8", (String) null);
			pendingEvents.addLast(MSG_SDK_START);
			ApmLog.d("[WSDIAGNOSIS]", "onMessage: SDK_START_MSG");
			return;
		case MSG_RESERVED_301:
		default:
			break;
		case MSG_PRE_DETECT_START:
			if (this.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PRE_DETECT_START_MSG");
				this.webView.loadUrl("javascript:checkFirstStart()");
			} else {
				this.pendingEvents.addLast(MSG_PRE_DETECT_START);
			}
			break;
		case MSG_PRE_DETECT_FAILED:
			if (this.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PRE_DETECT_FAILED_MSG");
				this.detectResult = (DiagnosisResult) msg.obj;
				String preHint = this.getDetectMessage("PRE");
				this.webView.loadUrl("javascript:checkFirstStartFailed('" + preHint + "')");
			} else {
				this.pendingEvents.addLast(MSG_PRE_DETECT_FAILED);
			}
			break;
		case MSG_NET_DETECT_START:
			if (this.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: NET_DETECT_START_MSG");
				this.webView.loadUrl("javascript:checkSecondStart()");
			} else {
				this.pendingEvents.addLast(MSG_NET_DETECT_START);
			}
			break;
		case MSG_NET_DETECT_FAILED:
			if (this.pageLoaded) {
				this.detectResult = (DiagnosisResult) msg.obj;
				String netHint = this.getDetectMessage("NET");
				this.webView.loadUrl("javascript:checkSecondStartFailed('" + netHint + "')");
			} else {
				this.pendingEvents.addLast(MSG_NET_DETECT_FAILED);
			}
			break;
		case MSG_PING_DETECT_START:
			if (this.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_START_MSG");
				this.webView.loadUrl("javascript:checkThirdStart()");
			} else {
				this.pendingEvents.addLast(MSG_PING_DETECT_START);
			}
			break;
		case MSG_PING_DETECT_FAILED:
			if (this.pageLoaded) {
				this.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_FAILED_MSG");
				String pingFailedHint = this.getDetectMessage("PING");
				this.webView.loadUrl("javascript:checkThirdStartFailed('" + pingFailedHint + "')");
			} else {
				this.pendingEvents.addLast(MSG_PING_DETECT_FAILED);
			}
			break;
		case MSG_PING_DETECT_WARNING:
			if (!allPassed && !pingWarned) {
				pingWarned = true;
			}

			if (this.pageLoaded) {
				this.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_WARNING_MSG");
				String pingWarningHint = this.getDetectMessage("PING");
				this.webView.loadUrl("javascript:checkThirdStartWarning('" + pingWarningHint + "')");
			} else {
				this.pendingEvents.addLast(MSG_PING_DETECT_WARNING);
			}
			break;
		case MSG_PING_DETECT_END:
			if (this.pageLoaded) {
				this.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_END_MSG");
				this.webView.loadUrl("javascript:pingDetectEnd()");
			} else {
				this.pendingEvents.addLast(MSG_PING_DETECT_END);
			}
			break;
		case MSG_DOWNLOAD_PROBE_START:
			if (this.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage:DOWNLOAD_PROBE_START_MSG");
				this.webView.loadUrl("javascript:checkDownloadProbeStart()");
			} else {
				this.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_START);
			}
			break;
		case MSG_DOWNLOAD_PROBE_END:
			if (this.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage:DOWNLOAD_PROBE_END_MSG");
				if (pingWarned) {
					this.webView.loadUrl("javascript:checkDownloadProbeEndWithPingWarning()");
				} else {
					this.webView.loadUrl("javascript:checkDownloadProbeEnd()");
				}
			} else {
				this.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_END);
			}
			break;
		case MSG_DOWNLOAD_PROBE_FAILED:
			if (this.pageLoaded) {
				this.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: start DOWNLOAD_PROBE_FAILED_MSG");
				String probeFailedHint = this.getDetectMessage("PROBE");
				this.webView.loadUrl("javascript:checkDownloadProbeStartFailed('" + probeFailedHint + "')");
			} else {
				this.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_FAILED);
			}
			break;
		case MSG_DOWNLOAD_PROBE_WARNING:
			if (this.pageLoaded) {
				this.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: start DOWNLOAD_PROBE_WARNING_MSG");
				String probeWarningHint = this.getDetectMessage("PROBE");
				this.webView.loadUrl("javascript:checkDownloadProbeStartWarning('" + probeWarningHint + "')");
			} else {
				this.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_WARNING);
			}
			break;
		case MSG_HIDE_CANCEL:
			if (this.pageLoaded) {
				this.webView.loadUrl("javascript:hideCancel()");
				if (this.allPassed) {
					this.webView.loadUrl("javascript:showSuccess()");
				}
			} else {
				this.pendingEvents.addLast(MSG_HIDE_CANCEL);
			}
		}

	}

	private void setDetectResult(DiagnosisResult result) {
		this.detectResult = result;
	}

	/**
	 * Static form of the same dispatch for a given helper; each case behaves as in processMessage.
	 */
	private static void processMessageOf(NetworkDiagnosisHelper helper, Message msg) {
		switch (msg.what) {
		case MSG_PAGE_FINISHED:
			helper.drainPendingEvents();
			return;
		case MSG_SDK_START:
			String html = helper.reportBuilder.getNetworkDetectionHtml();
			helper.webView.loadDataWithBaseURL("file:///android_asset/network_detection.html", html, "text/html", "UTF-8", (String) null);
			helper.pendingEvents.addLast(MSG_SDK_START);
			ApmLog.d("[WSDIAGNOSIS]", "onMessage: SDK_START_MSG");
			return;
		case MSG_RESERVED_301:
		default:
			break;
		case MSG_PRE_DETECT_START:
			if (helper.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PRE_DETECT_START_MSG");
				helper.webView.loadUrl("javascript:checkFirstStart()");
			} else {
				helper.pendingEvents.addLast(MSG_PRE_DETECT_START);
			}
			break;
		case MSG_PRE_DETECT_FAILED:
			if (helper.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PRE_DETECT_FAILED_MSG");
				helper.detectResult = (DiagnosisResult) msg.obj;
				String preHint = helper.getDetectMessage("PRE");
				helper.webView.loadUrl("javascript:checkFirstStartFailed('" + preHint + "')");
			} else {
				helper.pendingEvents.addLast(MSG_PRE_DETECT_FAILED);
			}
			break;
		case MSG_NET_DETECT_START:
			if (helper.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: NET_DETECT_START_MSG");
				helper.webView.loadUrl("javascript:checkSecondStart()");
			} else {
				helper.pendingEvents.addLast(MSG_NET_DETECT_START);
			}
			break;
		case MSG_NET_DETECT_FAILED:
			if (helper.pageLoaded) {
				helper.detectResult = (DiagnosisResult) msg.obj;
				String netHint = helper.getDetectMessage("NET");
				helper.webView.loadUrl("javascript:checkSecondStartFailed('" + netHint + "')");
			} else {
				helper.pendingEvents.addLast(MSG_NET_DETECT_FAILED);
			}
			break;
		case MSG_PING_DETECT_START:
			if (helper.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_START_MSG");
				helper.webView.loadUrl("javascript:checkThirdStart()");
			} else {
				helper.pendingEvents.addLast(MSG_PING_DETECT_START);
			}
			break;
		case MSG_PING_DETECT_FAILED:
			if (helper.pageLoaded) {
				helper.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_FAILED_MSG");
				String pingFailedHint = helper.getDetectMessage("PING");
				helper.webView.loadUrl("javascript:checkThirdStartFailed('" + pingFailedHint + "')");
			} else {
				helper.pendingEvents.addLast(MSG_PING_DETECT_FAILED);
			}
			break;
		case MSG_PING_DETECT_WARNING:
			if (!helper.allPassed && !helper.pingWarned) {
				helper.pingWarned = true;
			}

			if (helper.pageLoaded) {
				helper.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_WARNING_MSG");
				String pingWarningHint = helper.getDetectMessage("PING");
				helper.webView.loadUrl("javascript:checkThirdStartWarning('" + pingWarningHint + "')");
			} else {
				helper.pendingEvents.addLast(MSG_PING_DETECT_WARNING);
			}
			break;
		case MSG_PING_DETECT_END:
			if (helper.pageLoaded) {
				helper.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_END_MSG");
				helper.webView.loadUrl("javascript:pingDetectEnd()");
			} else {
				helper.pendingEvents.addLast(MSG_PING_DETECT_END);
			}
			break;
		case MSG_DOWNLOAD_PROBE_START:
			if (helper.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage:DOWNLOAD_PROBE_START_MSG");
				helper.webView.loadUrl("javascript:checkDownloadProbeStart()");
			} else {
				helper.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_START);
			}
			break;
		case MSG_DOWNLOAD_PROBE_END:
			if (helper.pageLoaded) {
				ApmLog.d("[WSDIAGNOSIS]", "onMessage:DOWNLOAD_PROBE_END_MSG");
				if (helper.pingWarned) {
					helper.webView.loadUrl("javascript:checkDownloadProbeEndWithPingWarning()");
				} else {
					helper.webView.loadUrl("javascript:checkDownloadProbeEnd()");
				}
			} else {
				helper.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_END);
			}
			break;
		case MSG_DOWNLOAD_PROBE_FAILED:
			if (helper.pageLoaded) {
				helper.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: start DOWNLOAD_PROBE_FAILED_MSG");
				String probeFailedHint = helper.getDetectMessage("PROBE");
				helper.webView.loadUrl("javascript:checkDownloadProbeStartFailed('" + probeFailedHint + "')");
			} else {
				helper.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_FAILED);
			}
			break;
		case MSG_DOWNLOAD_PROBE_WARNING:
			if (helper.pageLoaded) {
				helper.detectResult = (DiagnosisResult) msg.obj;
				ApmLog.d("[WSDIAGNOSIS]", "onMessage: start DOWNLOAD_PROBE_WARNING_MSG");
				String probeWarningHint = helper.getDetectMessage("PROBE");
				helper.webView.loadUrl("javascript:checkDownloadProbeStartWarning('" + probeWarningHint + "')");
			} else {
				helper.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_WARNING);
			}
			break;
		case MSG_HIDE_CANCEL:
			if (helper.pageLoaded) {
				helper.webView.loadUrl("javascript:hideCancel()");
				if (helper.allPassed) {
					helper.webView.loadUrl("javascript:showSuccess()");
				}
			} else {
				helper.pendingEvents.addLast(MSG_HIDE_CANCEL);
			}
		}

	}

	/**
	 * Copies plain text under an empty label and shows a short toast; "clipboard" is
	 * Context.CLIPBOARD_SERVICE.
	 */
	private void copyToClipboard(String text) {
		((ClipboardManager) this.context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", text));
		Toast.makeText(this.context, "复制成功", 0).show();
	}

	/**
	 * Returns false so callers can clear the flag and assign it in one expression.
	 */
	private static boolean markFailed(NetworkDiagnosisHelper helper) {
		helper.allPassed = false;
		return false;
	}

	private static DiagnosisResult getDetectResult(NetworkDiagnosisHelper helper) {
		return helper.detectResult;
	}

	/**
	 * Repeats the constructor's WebView setup and replaces handler with a new DetectHandler.
	 */
	private void initWebView() {
		WebSettings settings = this.webView.getSettings();
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(1);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		WsWebViewClient client;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			client = new WebClientApi24(this);
		} else {
			client = new WebClientLegacy(this);
		}

		if (this.webView instanceof WebView) {
			WsWebViewInstrumentation.setWebViewClient(this.webView, client);
		} else {
			this.webView.setWebViewClient(client);
		}

		this.webView.addJavascriptInterface(this, "webViewHelper");
		this.handler = new DetectHandler(Looper.getMainLooper(), this);
	}

	private DiagnosisListener getListener() {
		return this.listener;
	}

	private static DiagnosisHtmlReport getReportBuilder(NetworkDiagnosisHelper helper) {
		return helper.reportBuilder;
	}

	private static WebView getWebView(NetworkDiagnosisHelper helper) {
		return helper.webView;
	}

	/**
	 * Cancels the task of the engine held in detector; unlike cancel(), it neither finishes the
	 * screen nor drops the listener.
	 */
	private void cancelDetection() {
		this.detector.cancelTask();
	}

	/**
	 * Same API-level choice of client as the constructor, but the client is only returned, not
	 * installed.
	 */
	private WebViewClient createWebViewClient() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new WebClientApi24(this) : new WebClientLegacy(this);
	}

	private static boolean markPageLoaded(NetworkDiagnosisHelper helper) {
		helper.pageLoaded = true;
		return true;
	}

	/**
	 * Builds the hint passed into the page's failure and warning scripts. It returns an empty
	 * string when there is no result, when the key has no item, or when no probe URL failed. For
	 * "PROBE" it uses the failed-URL count, so 3 failures give <span class="warning">3</span>
	 * followed by the anomaly text; other keys return the item's message.
	 */
	final String getDetectMessage(String key) {
		String message = "";
		if (detectResult != null) {
			Map<String, DiagnosisResult.DetectItem> items = detectResult.items;
			ApmLog.d("[WSDIAGNOSIS]", "getDetectMsg: " + items.size());
			int count;
			if ("PROBE".equals(key)) {
				count = detectResult.failedUrls.size();
				if (count > 0) {
					// Locale.US keeps the digits in ASCII whatever the device locale.
					return String.format(Locale.US, "<span class=\"warning\">%d</span>", count) + "个站点探测异常，请查看报告详情。";
				}

				ApmLog.d("[WSDIAGNOSIS]", "getDetectMsg: end");
			} else {
				// The callers pass PRE, NET or PING here.
				DiagnosisResult.DetectItem item = items.get(key);
				if (item != null) {
					message = item.message;
				}
			}
		}

		return message;
	}

	/**
	 * Starts the engine with this helper's listener and returns whatever startManualDiagnosis
	 * reports.
	 */
	public final boolean runDetection() {
		return this.detector.startManualDiagnosis(this.listener);
	}

	/**
	 * Runs on the main looper when message 206 arrives and replays queued codes first in, first
	 * out, so the page sees the stages in the order they happened. It reads hints from the
	 * detectResult field rather than from any message, and a queued ping end replays as
	 * checkThirdEnd.
	 */
	final void drainPendingEvents() {
		while (!this.pendingEvents.isEmpty()) {
			int event = this.pendingEvents.removeFirst();
			switch (event) {
			case MSG_SDK_START:
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: SDK_START_MSG");
				// The queued start code now only needs checkFirstStart, because the page exists.
				this.webView.loadUrl("javascript:checkFirstStart()");
				break;
			case MSG_PRE_DETECT_START:
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: PRE_DETECT_START_MSG");
				this.webView.loadUrl("javascript:checkFirstStart()");
				break;
			case MSG_PRE_DETECT_FAILED:
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: PRE_DETECT_FAILED_MSG");
				String preHint = this.getDetectMessage("PRE");
				this.webView.loadUrl("javascript:checkFirstStartFailed('" + preHint + "')");
				break;
			case MSG_NET_DETECT_START:
				this.webView.loadUrl("javascript:checkSecondStart()");
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: NET_DETECT_START_MSG");
				break;
			case MSG_NET_DETECT_FAILED:
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: NET_DETECT_FAILED_MSG");
				this.webView.loadUrl("javascript:checkSecondStartFailed('" + this.getDetectMessage("NET") + "')");
				break;
			case MSG_PING_DETECT_START:
				this.webView.loadUrl("javascript:checkThirdStart()");
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent:PING_DETECT_START_MSG");
				break;
			case MSG_PING_DETECT_FAILED:
				this.webView.loadUrl("javascript:checkThirdStartFailed('" + this.getDetectMessage("PING") + "')");
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent:PING_DETECT_FAILED_MSG");
				break;
			case MSG_PING_DETECT_WARNING:
				if (!this.allPassed && !this.pingWarned) {
					this.pingWarned = true;
				}

				String pingHint = this.getDetectMessage("PING");
				ApmLog.d("[WSDIAGNOSIS]", "wHint " + pingHint);
				this.webView.loadUrl("javascript:checkThirdStartWarning('" + pingHint + "')");
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent:PING_DETECT_WARNING_MSG");
				break;
			case MSG_PING_DETECT_END:
				this.webView.loadUrl("javascript:checkThirdEnd()");
				break;
			case MSG_DOWNLOAD_PROBE_START:
				this.webView.loadUrl("javascript:checkDownloadProbeStart()");
				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: DOWNLOAD_PROBE_START_MSG");
				break;
			case MSG_DOWNLOAD_PROBE_END:
				if (this.pingWarned) {
					this.webView.loadUrl("javascript:checkDownloadProbeEndWithPingWarning()");
				} else {
					this.webView.loadUrl("javascript:checkDownloadProbeEnd()");
				}

				ApmLog.d("[WSDIAGNOSIS]", "handlerEvent: DOWNLOAD_PROBE_END_MSG");
				break;
			case MSG_DOWNLOAD_PROBE_FAILED:
				this.webView.loadUrl("javascript:checkDownloadProbeStartFailed('" + this.getDetectMessage("PROBE") + "')");
				break;
			case MSG_DOWNLOAD_PROBE_WARNING:
				this.webView.loadUrl("javascript:checkDownloadProbeStartWarning('" + this.getDetectMessage("PROBE") + "')");
				break;
			// Closes the run on the page; showSuccess follows only if no stage cleared allPassed.
			case MSG_HIDE_CANCEL:
				this.webView.loadUrl("javascript:hideCancel()");
				if (this.allPassed) {
					this.webView.loadUrl("javascript:showSuccess()");
				}
			}
		}

	}

	/**
	 * Bridge methods run on a WebView background thread, not the main thread. An Activity context
	 * is finished here. The listener is dropped afterwards.
	 */
	@JavascriptInterface
	public final void cancel() {
		// Cancels the engine's running task before the screen is closed.
		ApmLog.d("[WSDIAGNOSIS]", "cancel: js call cancel");
		DiagnosisEngine.InstanceHolder.getInstance().cancelTask();
		if (this.context instanceof Activity) {
			((Activity) this.context).finish();
		}
		this.listener = null;

	}

	@JavascriptInterface
	public final void openSetting() {
		// Opens the system settings screen through the android.settings.SETTINGS action.
		if (this.context != null) {
			Intent intent = new Intent("android.settings.SETTINGS");
			this.context.startActivity(intent);
		}

	}

	@JavascriptInterface
	public final void reDetect() {
		// Resets the per-run flags so the next run starts with everything passed and no ping
		// warning; clearing pageLoaded makes stage codes queue until the detection page has loaded
		// again.
		this.pageLoaded = false;
		this.allPassed = true;
		this.pingWarned = false;
		if (this.handler != null) {
			// Passing null removes every pending message and callback on this handler, so outcomes
			// from the previous run are not shown.
			this.handler.removeCallbacksAndMessages((Object) null);
		}

		this.detector.startManualDiagnosis(this.listener);
	}

	@JavascriptInterface
	public final void reportToShowInHtml() {
		if (this.handler != null) {
			// Bridge calls arrive off the main thread, so the WebView work is posted to the
			// main-looper handler.
			this.handler.post(new Runnable() {
				@Override
				public final void run() {
					// The report shows whatever result is current at the moment this runnable
					// runs.
					NetworkDiagnosisHelper.this.reportBuilder.result = NetworkDiagnosisHelper.this.detectResult;
					String html = NetworkDiagnosisHelper.this.reportBuilder.getReportHtml();
					// Loading this page fires onPageFinished again, which sends 206 and drains any
					// codes still queued.
					NetworkDiagnosisHelper.this.webView.loadDataWithBaseURL("file:///android_asset/report_detail.html", html, "text/html", "UTF-8", (String) null);
				}
			});
		}

	}

	@JavascriptInterface
	public final void showCopyResult() {
		try {
			// The result is serialised to JSON, and its UTF-8 bytes are then Base64-encoded with
			// flag 2 (Base64.NO_WRAP), so the copied text is a single line.
			String text = this.detectResult.toJson().toString();
			if (!TextUtils.isEmpty(text)) {
				try {
					// If UTF-8 were rejected, text keeps its earlier value and the plain JSON is
					// copied instead.
					text = Base64.encodeToString(text.getBytes("UTF-8"), 2);
				} catch (UnsupportedEncodingException ignored) {
				}

				ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService("clipboard");
				ClipData clip = ClipData.newPlainText("", text);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(this.context, "复制成功", 0).show();
			} else {
				// An empty JSON string, like a JSONException below, shows the failure toast and
				// copies nothing.
				Toast.makeText(this.context, "复制失败", 0).show();
			}
		} catch (JSONException e) {
			Toast.makeText(this.context, "复制失败", 0).show();
			e.printStackTrace();
		}

	}

	/**
	 * Holds the helper weakly so pending messages do not keep it alive; once it has been
	 * collected, messages are ignored. Cases that only need a fixed script set action and break
	 * out of deferredLoad into a shared loadUrl, while every other case returns inside the switch.
	 */
	@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
	static final class DetectHandler extends Handler {
		private final WeakReference<NetworkDiagnosisHelper> owner;

		DetectHandler(Looper looper, NetworkDiagnosisHelper helper) {
			super(looper);
			this.owner = new WeakReference<>(helper);
		}

		@Override
		public final void handleMessage(Message msg) {
			NetworkDiagnosisHelper target = this.owner.get();
			if (target != null) {
				int action;
				String text;
				String script;
				deferredLoad:
				{
					switch (msg.what) {
						case MSG_PAGE_FINISHED:
							// The web clients send this code after setting pageLoaded, and it is
							// handled only after onPageFinished returns, so the drain runs against
							// a loaded page.
							target.drainPendingEvents();
							return;
						case MSG_SDK_START:
							text = target.reportBuilder.getNetworkDetectionHtml();
							target.webView.loadDataWithBaseURL("file:///android_asset/network_detection.html", text, "text/html", "UTF-8", (String) null);
							// Queued rather than run because the page that defines checkFirstStart
							// is still loading; the drain on 206 replays it.
							target.pendingEvents.addLast(MSG_SDK_START);
							ApmLog.d("[WSDIAGNOSIS]", "onMessage: SDK_START_MSG");
							return;
						case MSG_RESERVED_301:
						default:
							break;
						case MSG_PRE_DETECT_START:
							if (target.pageLoaded) {
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: PRE_DETECT_START_MSG");
								// In the shared tail, action values 0, 3, 6 and 9 select
								// checkFirstStart, checkThirdStart, checkDownloadProbeStart and
								// showSuccess.
								action = 0;
								break deferredLoad;
							} else {
								target.pendingEvents.addLast(MSG_PRE_DETECT_START);
								return;
							}
						case MSG_PRE_DETECT_FAILED:
							if (target.pageLoaded) {
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: PRE_DETECT_FAILED_MSG");
								// Takes the result from the message before reading the hint, so
								// the hint matches this stage.
								target.detectResult = (DiagnosisResult) msg.obj;
								text = target.getDetectMessage("PRE");
								target.webView.loadUrl("javascript:checkFirstStartFailed('" + text + "')");
								return;
							} else {
								target.pendingEvents.addLast(MSG_PRE_DETECT_FAILED);
								return;
							}
						case MSG_NET_DETECT_START:
							if (target.pageLoaded) {
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: NET_DETECT_START_MSG");
								target.webView.loadUrl("javascript:checkSecondStart()");
								return;
							} else {
								target.pendingEvents.addLast(MSG_NET_DETECT_START);
								return;
							}
						case MSG_NET_DETECT_FAILED:
							if (target.pageLoaded) {
								target.detectResult = (DiagnosisResult) msg.obj;
								text = target.getDetectMessage("NET");
								target.webView.loadUrl("javascript:checkSecondStartFailed('" + text + "')");
								return;
							} else {
								target.pendingEvents.addLast(MSG_NET_DETECT_FAILED);
								return;
							}
						case MSG_PING_DETECT_START:
							if (target.pageLoaded) {
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_START_MSG");
								action = 3;
								break deferredLoad;
							} else {
								target.pendingEvents.addLast(MSG_PING_DETECT_START);
								return;
							}
						case MSG_PING_DETECT_FAILED:
							if (target.pageLoaded) {
								target.detectResult = (DiagnosisResult) msg.obj;
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_FAILED_MSG");
								text = target.getDetectMessage("PING");
								target.webView.loadUrl("javascript:checkThirdStartFailed('" + text + "')");
								return;
							} else {
								target.pendingEvents.addLast(MSG_PING_DETECT_FAILED);
								return;
							}
						case MSG_PING_DETECT_WARNING:
							// onSend clears allPassed for every warning, so the first warning sets
							// pingWarned; it is set even while the page is still loading, so a
							// queued probe end also sees it.
							if (!target.allPassed && !target.pingWarned) {
								target.pingWarned = true;
							}

							if (target.pageLoaded) {
								target.detectResult = (DiagnosisResult) msg.obj;
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_WARNING_MSG");
								text = target.getDetectMessage("PING");
								target.webView.loadUrl("javascript:checkThirdStartWarning('" + text + "')");
								return;
							} else {
								target.pendingEvents.addLast(MSG_PING_DETECT_WARNING);
								return;
							}
						case MSG_PING_DETECT_END:
							if (target.pageLoaded) {
								target.detectResult = (DiagnosisResult) msg.obj;
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: PING_DETECT_END_MSG");
								// A live ping end calls pingDetectEnd, while a queued one replays
								// as checkThirdEnd.
								target.webView.loadUrl("javascript:pingDetectEnd()");
								return;
							} else {
								target.pendingEvents.addLast(MSG_PING_DETECT_END);
								return;
							}
						case MSG_DOWNLOAD_PROBE_START:
							if (target.pageLoaded) {
								ApmLog.d("[WSDIAGNOSIS]", "onMessage:DOWNLOAD_PROBE_START_MSG");
								action = 6;
								break deferredLoad;
							} else {
								target.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_START);
								return;
							}
						case MSG_DOWNLOAD_PROBE_END:
							if (target.pageLoaded) {
								ApmLog.d("[WSDIAGNOSIS]", "onMessage:DOWNLOAD_PROBE_END_MSG");
								// For example, a ping code above 3001 earlier in the run set
								// pingWarned, so the probe end uses the warning variant.
								if (target.pingWarned) {
									script = "javascript:checkDownloadProbeEndWithPingWarning()";
								} else {
									script = "javascript:checkDownloadProbeEnd()";
								}

								target.webView.loadUrl(script);
								return;
							} else {
								target.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_END);
								return;
							}
						case MSG_DOWNLOAD_PROBE_FAILED:
							if (target.pageLoaded) {
								target.detectResult = (DiagnosisResult) msg.obj;
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: start DOWNLOAD_PROBE_FAILED_MSG");
								script = "javascript:checkDownloadProbeStartFailed('" + target.getDetectMessage("PROBE") + "')";
								target.webView.loadUrl(script);
								return;
							} else {
								target.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_FAILED);
								return;
							}
						case MSG_DOWNLOAD_PROBE_WARNING:
							if (target.pageLoaded) {
								target.detectResult = (DiagnosisResult) msg.obj;
								ApmLog.d("[WSDIAGNOSIS]", "onMessage: start DOWNLOAD_PROBE_WARNING_MSG");
								script = "javascript:checkDownloadProbeStartWarning('" + target.getDetectMessage("PROBE") + "')";
								target.webView.loadUrl(script);
								return;
							} else {
								target.pendingEvents.addLast(MSG_DOWNLOAD_PROBE_WARNING);
								return;
							}
						case MSG_HIDE_CANCEL:
							// hideCancel runs on every loaded page; showSuccess goes through the
							// shared tail only when allPassed is still true.
							if (target.pageLoaded) {
								target.webView.loadUrl("javascript:hideCancel()");
								if (target.allPassed) {
									action = 9;
									break deferredLoad;
								}

								return;
							}

							target.pendingEvents.addLast(MSG_HIDE_CANCEL);
							return;
					}

					// Reserved and unknown codes reach this point and do nothing.
					return;
				}

				// Shared tail for the cases that only load a fixed script
				switch (action) {
					case 0:
						text = "javascript:checkFirstStart()";
						break;
					case 3:
						text = "javascript:checkThirdStart()";
						break;
					case 6:
						text = "javascript:checkDownloadProbeStart()";
						break;
					case 9:
						text = "javascript:showSuccess()";
						break;
					default:
						return;
				}

				target.webView.loadUrl(text);
			}

		}
	}
}
