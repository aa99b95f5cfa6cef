/*
 * Copies the "arg_from" string extra from a TopupActivity's launching intent into its from field
 * when ARouter runs injection for that activity.
 */
package com.selreria.topup.feature.topup

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
/**AUTO GENERATE BY Alibaba ARouter*/
class `TopupActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is handed anything other than a
        // TopupActivity.
        val target = `object` as TopupActivity
        // getStringExtra returns null when the extra is absent, so the field's empty-string
        // default is replaced by null.
        target.from =
            target.intent.getStringExtra("arg_from")
    }

}
