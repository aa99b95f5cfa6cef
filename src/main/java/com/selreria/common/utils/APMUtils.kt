/*
 * Keeps one shared WsApm instance in a private field and configures it from the default shared
 * preferences. createAPM builds the instance only once. The diagnosis and status methods return
 * false when there is no instance or an argument is null; otherwise they return the instance's own
 * result. startAPM creates the instance if needed, but stopAPM does nothing until one exists. Both
 * read the same monitoring switch, which counts as on when unset, and a forced call writes the
 * switch before reading it.
 */
package com.selreria.common.utils

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import android.webkit.WebView
import com.selreria.common.R
import com.selreria.common.app.AppContext
import com.alberio.apm.core.ApmOption
import com.alberio.apm.core.WsApm
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object APMUtils {

    /**
     * Stays null until createAPM runs, and only createAPM assigns it, so every later call reuses
     * the first instance.
     */
    private var wsApm: WsApm? = null

    /**
     * @param listener 初期化回调
     */
    fun createAPM(listener: WsApm.EventListener?) {
        // This early return makes repeat calls do nothing, so a listener passed to a later call is
        // never attached.
        if (wsApm != null) {
            return
        }
        // 获取切换器KEY
        val key = ResUtils.string(R.string.theme_pref_webview_prestart_switcher_key)
        // 接收sharedPreference变量
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(
            com.selreria.common.app.AppContext.application
        )
        // 定义配置项变量
        val options = ApmOption()
        // 配置Module预热开关
        options.setPreStartModules(0 or if (sharedPreference.getBoolean(key, false)) 1 else 0)
        // 配置attachBaseContext启动APM
        options.setSupportMultiProcess(true)

        // 初始化WsApm对象
        wsApm = WsApm.create(
            AppContext.context,
            "YOUR_APM_CUSTOMER_KEY",
            "YOUR_APM_APP_KEY",
            options
        ).setEventListener(listener) // 配置回调接口
    }

    /**
     * @return 自动诊断调用状态:true成功,false失败
     */
    fun doAutoDiagnosis(): Boolean {
        // A missing instance and a failed diagnosis both give false, so callers cannot tell the
        // two apart.
        if (wsApm != null && wsApm!!.doAutoDiagnosis()) {
            return true
        }
        return false
    }

    /**
     * @return 手动诊断调用状态:true成功,false失败
     */
    fun doManualDiagnosis(activity: Activity?): Boolean {
        if (wsApm != null && activity != null && wsApm!!.doManualDiagnosis(activity)) {
            return true
        }
        return false
    }

    /**
     * @return 手动诊断调用状态:true成功,false失败
     */
    fun doManualDiagnosis(context: Context?, webview: WebView?): Boolean {
        if (wsApm != null && context != null && webview != null && wsApm!!.doManualDiagnosis(
                context,
                webview
            )
        ) {
            return true
        }
        return false
    }

    /**
     * @return APM开启状态:true开启,false关闭
     */
    fun isStarted(): Boolean {
        return wsApm != null && wsApm!!.isStarted()
    }

    /**
     * 向WebView注入APM脚本
     */
    fun setWebViewApm(view: WebView?, newProgress: Int) {
        // Calls the static WsApm method directly, so it does not need createAPM to have run.
        WsApm.webViewInjectJavaScript(view, newProgress)
    }

    /**
     * 监控启动
     */
    fun startAPM(force: Boolean) {
        if (wsApm == null) {
            // Created without a listener, so an instance made here reports no events.
            createAPM(null)
        }
        val key = ResUtils.string(R.string.theme_pref_apm_switcher_key)
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(AppContext.application)
        // commit writes synchronously, so the getBoolean below already sees the forced value.
        if (force) {
            //设置监控开关固定为开启状态
            sharedPreference.edit().putBoolean(key, true).commit()
        }
        // The default is true, so with no stored switch, monitoring starts.
        val open = sharedPreference.getBoolean(key, true)
        if (open && wsApm != null) {
            wsApm!!.start()
        }
    }

    /**
     * 监控停止
     */
    fun stopAPM(force: Boolean) {
        if (wsApm == null) {
            return
        }
        val key = ResUtils.string(R.string.theme_pref_apm_switcher_key)
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(AppContext.application)
        if (force) {
            sharedPreference.edit().putBoolean(key, false).commit()
        }
        // An unset switch reads as true, so a non-forced call stops monitoring only if false was
        // stored earlier.
        val open = sharedPreference.getBoolean(key, true)
        if (!open && wsApm != null) {
            wsApm!!.stop()
        }
    }
}
