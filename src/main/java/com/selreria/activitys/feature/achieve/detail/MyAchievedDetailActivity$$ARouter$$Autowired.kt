/*
 * Fills MyAchievedDetailActivity's mType and mLevel from the launching intent's int extras. When
 * an extra is absent, each field keeps its current value as the default. inject must run before
 * those fields are read, and the cast throws ClassCastException for any other target.
 */
package com.selreria.activitys.feature.achieve.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
open class `MyAchievedDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MyAchievedDetailActivity;
        substitute.mType = substitute.intent.getIntExtra("arg_type", substitute.mType)
        substitute.mLevel = substitute.intent.getIntExtra("arg_date", substitute.mLevel)
    }

}
