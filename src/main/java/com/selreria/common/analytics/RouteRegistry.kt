package com.selreria.common.analytics

import com.alibaba.android.arouter.core.LogisticsCenter
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Hands ARouter the route tables arouter-compiler generates, the way its register plugin does at
 * build time, so routing works without scanning the APK's dex files. Call before ARouter.init.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object RouteRegistry {
    private const val PACKAGE = "com.alibaba.android.arouter.routes.ARouter$$"

    /** Tables of arouter-api's own services, then this app's (module name "app"). */
    private val TABLES = listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$app", "Interceptors\$\$app", "Providers\$\$app")

    fun register() {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        TABLES.map { PACKAGE + it }.forEach { name ->
            try {
                Class.forName(name)
                register.invoke(null, name)
            } catch (e: ClassNotFoundException) {
                LogUtils.i("RouteRegistry: no table $name")
            }
        }
    }
}
