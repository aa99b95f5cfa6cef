/*
 * Copies the arg_enter_type int extra from the target LoginActivity's intent into argEnterType.
 * When the extra is absent, the field keeps its current value, 0 unless set earlier. A target of
 * any other type fails the cast.
 */
package com.selreria.main.feature.account.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LoginActivity
        val parent = target as LoginActivity
        substitute.argEnterType = parent.intent.getIntExtra(
            "arg_enter_type",
            substitute.argEnterType
        )
    }
}
