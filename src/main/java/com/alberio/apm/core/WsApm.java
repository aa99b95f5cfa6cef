package com.alberio.apm.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.alberio.apm.agent.impl.instrumentation.WsJavaScriptBridge;
import com.alberio.apm.agent.impl.utils.WebViewHook;
import com.alberio.apm.core.config.ApmConstants;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.diagnosis.DiagnosisManager;
import com.alberio.apm.core.engine.ApmEngine;
import com.alberio.apm.core.engine.PreStartEngine;
import com.alberio.apm.core.k.http.WebViewReporter;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Map;

/**
 * Entry of the APM SDK: create it once with the customer and app keys, then start it. Start is
 * asynchronous; its outcome reaches the EventListener (0 auth, 1 config loaded, 2 started, each
 * with "errorCode" 0, or the failing step with its error code and "description").
 */
@ModuleAnnotation("")
public final class WsApm {
    private static final String TAG = "WsApm";

    /** tag under which a WebView keeps its WsJavaScriptBridge */
    public static final int BRIDGE_TAG = 202002200;

    @ModuleAnnotation("")
    public interface EventListener {
        void onEvent(int eventType, Map<String, Object> extra);
    }

    @ModuleAnnotation("")
    public enum ApmLogType {
        ANDROID, MUF, NONE
    }

    private static volatile WsApm instance;

    private final ApmEngine engine;

    private WsApm(ApmEngine engine) {
        this.engine = engine;
    }

    /**
     * Only the first call sets the application, keys and options; later calls return the same
     * instance.
     */
    public static synchronized WsApm create(Context context, String customerKey, String appKey, ApmOption option) {
        if (instance == null) {
            Application application = (Application) context.getApplicationContext();
            ApmManager manager = ApmManager.getInstance();
            manager.setApplication(application);
            manager.setApmOption(option);
            manager.setAppId(customerKey);
            manager.setAppKey(appKey);
            manager.setInitialized(true);
            instance = new WsApm(ApmEngine.getInstance(application));
        }
        return instance;
    }

    public WsApm setEventListener(EventListener listener) {
        ApmManager.getInstance().setEventListener(listener);
        return this;
    }

    public void start() {
        engine.start();
    }

    public void stop() {
        engine.stop();
    }

    public boolean isStarted() {
        return engine.isRunning();
    }

    public boolean doAutoDiagnosis() {
        return DiagnosisManager.InstanceHolder.getInstance().startUserTriggeredDiagnosis();
    }

    public boolean doManualDiagnosis(Activity activity) {
        return DiagnosisManager.InstanceHolder.getInstance().runManualDiagnosis(activity);
    }

    public boolean doManualDiagnosis(Context context, WebView webView) {
        return DiagnosisManager.InstanceHolder.getInstance().runWebDiagnosis(context, webView);
    }

    /**
     * Called from WebChromeClient.onProgressChanged. The first call gives the WebView its
     * wsJsBridge (usable from the next page load); from 25 % on the timing script is injected,
     * which guards itself against a second injection into the same page.
     */
    public static void webViewInjectJavaScript(final WebView view, int progress) {
        if (view == null) {
            return;
        }
        if (!ApmManager.getInstance().switches.webViewEnabled && !PreStartEngine.getInstance().moduleSwitches.webViewEnabled) {
            return;
        }
        if (WebViewReporter.getBridge(view) == null) {
            WsJavaScriptBridge bridge = new WsJavaScriptBridge(view);
            view.setTag(BRIDGE_TAG, bridge);
            view.getSettings().setJavaScriptEnabled(true);
            view.addJavascriptInterface(bridge, "wsJsBridge");
            WebViewHook.hook(view, new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript("window.alberioApmWebViewDestroyed&&window.alberioApmWebViewDestroyed()", null);
                }
            });
            ApmLog.d(TAG, "wsJsBridge added to " + view);
        }
        if (progress >= 25) {
            view.evaluateJavascript(ApmConstants.INJECT_SCRIPT, null);
        }
    }
}
