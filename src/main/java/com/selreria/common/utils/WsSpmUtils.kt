package com.selreria.common.utils

import android.app.Application
import com.alberio.apm.media.api.WsSpm
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Starts the player quality monitor (WsSpm) with the app.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object WsSpmUtils {

    fun registerApplication(application: Application) {
        WsSpm.getDefault().register(application)
    }

    /**
     * The app has no player monitor keys: the monitor gets no config, so start reports its
     * auth error and collects nothing.
     */
    fun initApmNull() {
        WsSpm.getDefault().init(null)
    }

    fun startApm() {
        WsSpm.getDefault().start()
    }
}
