/*
 * Copies the intent extras "arg_order_id" and "arg_date" into a BetsRecordsDetailsActivity's
 * order_id and date fields when ARouter injects it.
 */
package com.selreria.game.feature.game.record

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class `BetsRecordsDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type makes this cast throw a ClassCastException.
        val substitute = target as BetsRecordsDetailsActivity
        // A missing extra returns null, so the field keeps its current value, which is "" by
        // default.
        substitute.order_id = substitute.intent.getStringExtra("arg_order_id") ?: substitute.order_id
        substitute.date = substitute.intent.getStringExtra("arg_date") ?: substitute.date
    }
}
