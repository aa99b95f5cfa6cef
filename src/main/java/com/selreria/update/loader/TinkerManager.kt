/*
 * Holds process-wide hot-patch state for the Tinker library. install registers the load reporter,
 * a patch reporter, the patch listener, a result service and the upgrade patch with
 * TinkerInstaller, at most once per process. install does not store appLike, so setRetryEnabled
 * has an effect only after setAppLike has been given an ApplicationLike with a non-null
 * application.
 */
package com.selreria.update.loader

import com.selreria.update.patch.PatchResultReporter
import com.selreria.update.service.SampleResultService
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.listener.DefaultPatchListener
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.reporter.DefaultLoadReporter
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.lib.util.UpgradePatchRetry

object TinkerManager {

    private var appLike: ApplicationLike? = null
    private var installed = false

    fun setAppLike(appLike: ApplicationLike?) {
        this.appLike = appLike
    }

    fun setRetryEnabled(retry: Boolean) {
        appLike?.let {
            val appContext = it.application
            appContext?.let {
                UpgradePatchRetry.getInstance(it).setRetryEnable(retry)
            }
        }
    }

    /**
     * 安装热修补Tinker.
     */
    fun install(appLike: ApplicationLike) {
        // A second call returns early, so reporters and listeners are never registered twice.
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore")
            return
        }

        TinkerInstaller.install(
            appLike,
            DefaultLoadReporter(appLike.application),
            PatchResultReporter(appLike.application),
            DefaultPatchListener(appLike.application),
            SampleResultService::class.java,
            UpgradePatch()
        )
        installed = true
    }
}
