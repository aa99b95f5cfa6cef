package com.selreria.common

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.analytics.RouteRegistry
import com.selreria.common.app.ActivityTracker
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.enums.AppStatusEnum
import com.selreria.common.utils.MultClickUtil
import com.selreria.stub.BackendStub
import com.selreria.stub.PublicIpStub

/**
 * Test application: the part of the program's start (BaseApplicationLike.onCreate and the splash)
 * that common's jobs need, with the backend stand-in as the fallback domain and the public-IP
 * lookup's stand-in as the plain-HTTP proxy. Replaced by the real
 * Application once the start classes are in the build.
 */
class CommonTestApp : Application() {
    lateinit var stub: BackendStub

    override fun onCreate() {
        super.onCreate()
        stub = BackendStub.shared()
        PublicIpStub.shared()
        AppContext.application = this
        AppContext.context = this
        // Robolectric makes an Application per test while the tracker and the click delay are singletons.
        ActivityTracker.unregister(this)
        ActivityTracker.register(this)
        MultClickUtil::class.java.getDeclaredField("lastTime").apply { isAccessible = true }.setLong(MultClickUtil, 0L)
        AppDatabase.buildDatabase(this)
        RouteRegistry.register()
        ARouter.init(this)
        // ARouter initialises once per class loader, but Robolectric makes an Application per test.
        listOf(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), LogisticsCenter::class.java).forEach {
            it.getDeclaredField("mContext").apply { isAccessible = true }.set(null, this)
        }
        AppConfigHolder.domainConfig = AppConfigHolder.domainConfig.copy(
            api_url = mutableListOf(stub.url), public_url = mutableListOf(stub.url + "/"),
            ws_url = mutableListOf(stub.url.replaceFirst("http", "ws") + "/ws"), boss_public_url = mutableListOf(stub.url))
        AppConfigHolder.appStatus = AppStatusEnum.NORMAL
    }
}
