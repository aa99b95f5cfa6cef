/*
 * Takes Tinker's patch result, stops Tinker's patch process and posts a
 * SampleResultServiceRunnable with the result to the main thread. processResult logs the outcome
 * and, only for a successful patch, posts isPatched to AppPatchLiveData.
 */
package com.selreria.update.service

import android.os.Handler
import android.os.Looper
import com.selreria.common.livedata.AppPatchLiveData
import com.selreria.common.utils.LogUtils
import com.tencent.tinker.lib.service.AbstractResultService
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.util.TinkerServiceInternals
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Receives Tinker's patch result; a patch that applied tells the main screen, which offers a
 * restart.
 */
@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
class SampleResultService : AbstractResultService() {

    companion object {
        @JvmStatic
        fun processResult(result: PatchResult) {
            LogUtils.d("LocalUpdateMethodT-processResult-success=${result.isSuccess}")
            if (result.isSuccess) {
                // postValue works from any thread; a failed patch is logged but posts nothing.
                AppPatchLiveData.getInstance().postValue("isPatched")
            }
        }
    }

    override fun onPatchResult(result: PatchResult?) {
        // A null result returns here without stopping the patch process.
        if (result == null) return
        TinkerServiceInternals.killTinkerPatchServiceProcess(applicationContext)
        Handler(Looper.getMainLooper()).post(SampleResultServiceRunnable(result))
    }
}
