package com.selreria.main.feature.room.v

import com.alibaba.android.arouter.facade.template.ISyringe
import com.selreria.common.data.entitys.user.User

class `AnchorRoomManageActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any) {
        val target = `object` as AnchorRoomManageActivity
        target.anchor = target.intent.getParcelableExtra<User>("arg_user")
    }
}
