/*
 * Fills MyLiveRoomManageActivity.type from the launching intent's "arg_manage_type" int extra.
 * When the extra is absent, the field keeps its current value, which is 0 by default.
 */
package com.selreria.main.feature.space.view.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter 按类名查找的参数注入器,读取 arg_manage_type
 */
class `MyLiveRoomManageActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target makes this cast throw ClassCastException.
        val activity = target as MyLiveRoomManageActivity
        activity.type = activity.intent.getIntExtra("arg_manage_type", activity.type)
    }
}
