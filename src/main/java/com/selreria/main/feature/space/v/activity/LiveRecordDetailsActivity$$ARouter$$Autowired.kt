/*
 * Copies the "arg_live_id" string extra from the launching intent into the activity's liveId
 * property each time inject is called with that activity.
 */
package com.selreria.main.feature.space.v.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Injects route arguments into [LiveRecordDetailsActivity]; ARouter looks this class up by name.
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class `LiveRecordDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject receives anything other than a
        // LiveRecordDetailsActivity.
        val substitute =  `object` as LiveRecordDetailsActivity
        // If the intent has no such extra, liveId is set to null.
        substitute.liveId = substitute.intent.getStringExtra("arg_live_id")
    }
}
