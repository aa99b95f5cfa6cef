package com.selreria.common.data

import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Counts app events (launches, room entries) with the user's id. The analytics SDK is not part of
 * this build, so the events go to the log.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object UmengEventTracker {

    fun trackEventWithExtras(eventKey: String) {
        track(eventKey, mapOf("show_id" to (UserLiveData.getInstance().value?.show_id ?: "")))
    }

    fun trackEventWithExtras(eventKey: String, extras: Map<String, String>) {
        track(eventKey, mapOf("show_id" to (UserLiveData.getInstance().value?.show_id ?: "")) + extras)
    }

    fun trackEventWithTypeAndDate(eventKey: String, date: String) {
        track(eventKey, mapOf("show_id" to (UserLiveData.getInstance().value?.show_id ?: ""), "date" to date))
    }

    private fun track(eventKey: String, extras: Map<String, String>) {
        LogUtils.i("event $eventKey $extras")
    }
}
