package com.selreria.main.jpush

import android.app.Application
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.selreria.common.app.ActivityTracker
import com.selreria.common.app.AppContext
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class JPushManager private constructor() {

    companion object {
        val instance: JPushManager by lazy { JPushManager() }
    }

    private var fcmToken: String? = null

    /** The id JPush gave this device, sent with logins so the server can push to it. */
    val registrationId: String
        get() = JPushInterface.getRegistrationID(AppContext.application) ?: ""

    fun initPush(application: Application) {
        JPushInterface.init(application)
    }

    fun setFcmToken(token: String?) {
        fcmToken = token
    }

    fun stop() {
        JPushInterface.stopPush(AppContext.application)
    }

    /** Resumes a push service that a logout stopped. */
    fun resumePush() {
        if (JPushInterface.isPushStopped(AppContext.application)) {
            JPushInterface.resumePush(AppContext.application)
        }
    }

    /**
     * Brings the running app to the front and opens the live room the push was about.
     */
    fun bringAppToFront(liveId: String?) {
        val context = AppContext.application
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(it)
        }
        if (!liveId.isNullOrEmpty()) {
            ActivityTracker.joinLive(liveId)
        }
    }
}
