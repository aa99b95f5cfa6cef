/*
 * Sets up the app process as a Tinker application-like delegate. The init block registers global
 * pull-to-refresh builders, and onBaseContextAttached installs MultiDex and the Tinker loader.
 * onCreate then wires the SDKs and app-wide singletons in a fixed order. It fills AppContext
 * first, because getMetaDataString and initUM read the Application through AppContext. Both
 * lifecycle callbacks are bracketed by WsAppMonitor begin and end calls, so work added between
 * them counts toward measured startup time.
 */
package com.selreria.live

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils

import androidx.multidex.MultiDex

import com.alibaba.android.arouter.launcher.ARouter
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.selreria.common.WebViewHelper
import com.selreria.common.analytics.RouteRegistry
import com.selreria.common.app.ActivityTracker
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.app.AppForegroundMonitor
import com.selreria.common.cache.SvgaPreloader
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.utils.APMUtils
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SoundPoolUtil
import com.selreria.common.utils.UpdateSPHelper
import com.selreria.common.utils.WsSpmUtils
import com.selreria.main.jpush.JPushManager
import com.selreria.theme.utils.AppLanUtil
import com.selreria.update.loader.TinkerManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.tinker.entry.DefaultApplicationLike
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 模块: App
 * 描述: Base
 */
@ModuleAnnotation("APP")
open class BaseApplicationLike(application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent) : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    /**
     * Runs when the delegate is constructed, before either lifecycle callback, and sets static
     * creators. Every SmartRefreshLayout built later without its own header or footer then gets a
     * ClassicsHeader on a transparent primary color and a ClassicsFooter with 20f icons.
     */
    init {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setPrimaryColorsId(android.R.color.transparent)//全局设置主题颜色
            ClassicsHeader(context)//指定为经典Header
        }
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            ClassicsFooter(context).setDrawableSize(20f)
            //指定为经典Footer
        }
    }

    /**
     * APPSFLYER 参数
     */
    private val appsFlyerDevKey: String?
        get() = getMetaDataString("ANDROID_APPFLYER_KEY")

    /**
     * Reads one string from the manifest's application meta-data. A missing package or a missing
     * key yields null. It works only after onCreate has assigned AppContext.application.
     */
    private fun getMetaDataString(key: String?): String? {
        try {
            val info = AppContext.application.packageManager.getApplicationInfo(AppContext.application.packageName, PackageManager.GET_META_DATA)
            return info.metaData.getString(key)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * AppFlyer 初始化
     */
    private fun initAppsFlyer() {
        // With no key in the manifest, AppsFlyer is neither initialised nor started. The log
        // records only whether a key exists, never the key itself.
        val devKey = getMetaDataString("ANDROID_APPFLYER_KEY")
        LogUtils.i("AppsFlyerLib -> devKey set: ${!devKey.isNullOrBlank()}")
        if (devKey.isNullOrBlank()) return
        val listener = AttributionListener("AppsFlyerLib ->")

        //AppsFlyer Init
        AppsFlyerLib.getInstance().init(devKey, listener, application)
        //打印AppsFlayer uid
        LogUtils.i("AppsFlyerLib -> AppsFlyerUID: ${AppsFlyerLib.getInstance().getAppsFlyerUID(application)}")
        // Start sdk data collect
        AppsFlyerLib.getInstance().start(application)
    }

    /**
     * Writes each key/value pair of the conversion and app-open maps to the log, skipping null
     * maps. Both failure callbacks log the error message.
     */
    @ModuleAnnotation(value = "APP")
    private class AttributionListener(private val tag: String) : AppsFlyerConversionListener {

        override fun onConversionDataSuccess(conversionData: Map<String, Any>?) {
            if (conversionData != null)
                conversionData.entries.forEach {
                    LogUtils.i("$tag conversion_attribute: ${it.key} = ${it.value}")
                }
        }

        override fun onConversionDataFail(error: String?) {
            LogUtils.e("$tag error onAttributionFailure : $error")
        }

        override fun onAppOpenAttribution(conversionData: Map<String, String>?) {
            if (conversionData != null)
                conversionData.entries.forEach {
                    LogUtils.d("$tag onAppOpen_attribute: ${it.key} = ${it.value}")
                }

        }

        override fun onAttributionFailure(error: String?) {
            LogUtils.e("$tag error onAttributionFailure : $error")
        }

    }

    /**
     * Special users get no Umeng setup at all. Any exception from the setup calls is logged and
     * swallowed, so startup continues without analytics.
     */
    private fun initUM() {
        try {
            if (!AppConfigHolder.isSpecialUser()) {
                val UmengKey = ""
                // TextUtils.isEmpty decides the source: a non-empty local value is used as is.
                // Otherwise the key is the global config's Android app key, which is null if the
                // config or its umeng section is absent.
                val appkey = if (TextUtils.isEmpty(UmengKey))
                    AppConfigHolder
                            .globalConfig?.umeng?.android_appKey
                else UmengKey
                // preInit runs before init, and page collection is then set to automatic.
                UMConfigure.preInit(AppContext.application, appkey, "")
                UMConfigure.init(AppContext.application, appkey, "", UMConfigure.DEVICE_TYPE_PHONE, null)
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            }
        } catch (ex: java.lang.Exception) {
            LogUtils.e(ex)
        }
    }

    /**
     * Matches this pid among the running processes. It reports true only when that process's
     * importance is IMPORTANCE_FOREGROUND, and false when the process is not found.
     */
    private fun isAppOnForeground(): Boolean {
        // Returns a list of application processes that are running on the device
        val pid = Process.myPid()
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        for (appProcess in appProcesses)
            if (appProcess.pid == pid && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        return false
    }

    /**
     * Returns true only when this pid's process name equals the package name, so a process named
     * package:suffix returns false.
     */
    private fun isMainProcess(app: Application): Boolean {
        val pid = Process.myPid()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = am.runningAppProcesses
        for (appProcess in appProcesses)
            if (appProcess.pid == pid) {
                return app.applicationInfo.packageName == appProcess.processName
            }
        // 未获得进程名
        return false
    }

    /**
     * MultiDex is installed on the base context before Tinker runs. The Tinker manager receives
     * this delegate and the retry setting before install, so both apply to this install.
     */
    override fun onBaseContextAttached(base: Context) {
        WsAppMonitor.applicationAttachBaseContextBegin(application, "BaseApplicationLike", base)
        super.onBaseContextAttached(base)
        MultiDex.install(base)
        TinkerManager.setAppLike(this)
        TinkerManager.setRetryEnabled(true)
        TinkerManager.install(this)
        WsAppMonitor.applicationAttachBaseContextEnd(application)
    }

    override fun onCreate() {
        WsAppMonitor.applicationOnCreateBegin(application, "BaseApplicationLike")
        super.onCreate()
        // AppContext must be filled before initAppsFlyer and initUM, which read it. context holds
        // a language-adjusted context from AppLanUtil rather than the raw Application.
        AppContext.application = application
        AppContext.context = AppLanUtil.getAppLangCtx(application)
        AppForegroundMonitor.register()
        ActivityTracker.register(application)
        initAppsFlyer()
        JPushManager.instance.initPush(application)
        // Turns VIP mode on unconditionally. FcMessageReceiver reads this flag to choose bringing
        // the app to front over reopening from the splash screen.
        AppConfigHolder.setVipEnabled(true)
        AppConfigHolder.setPushToken(ResUtils.string(R.string.app_name))
        AppDatabase.buildDatabase(application)
        // Routes are registered before ARouter.init, so the router starts with them in place.
        RouteRegistry.register()
        ARouter.init(application)
        SvgaPreloader.init(application)
        UpdateSPHelper.checkPatchNum()
        WebViewHelper.initWebViewSuffix(application.applicationContext)
        SoundPoolUtil.INSTANCE.loadRes(application, R.raw.common_sound_coin)

        initUM()
        APMUtils.startAPM(true)
        WsSpmUtils.registerApplication(application)
        WsSpmUtils.initApmNull()
        //直播流程图 主应用初始化WsSpm
        WsSpmUtils.startApm()

        WsAppMonitor.applicationOnCreateEnd(application)
    }

    override fun onTerminate() {
        ActivityTracker.unregister(application)
        super.onTerminate()
    }

}
