/*
 * Copies route extras into a DialogueMessageActivity: inject casts the target, then reads
 * arg_show_id and arg_title from its intent into showId and title. A missing extra keeps that
 * field's current value.
 */
package com.selreria.main.feature.user.message

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Route injection for [DialogueMessageActivity]
 */
class `DialogueMessageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a DialogueMessageActivity makes this cast throw.
        val substitute = target as DialogueMessageActivity
        substitute.showId = substitute.intent.getStringExtra("arg_show_id") ?: substitute.showId
        substitute.title = substitute.intent.getStringExtra("arg_title") ?: substitute.title
    }
}
