/*
 * Activity behind the /live/system_message_Activity route that sets the system-message title and
 * hosts SystemMessageFragment in flContent.
 */
package com.selreria.lib_live.feature.live.message.v

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 系统消息
 */
@Route(path = "/live/system_message_Activity")
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SystemMessageActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.lib_live_activity_system_message

    override fun initView() {
        setCustomTitle(getString(R.string.lib_live_sys_msg))
        // Adding is skipped when flContent already holds a fragment, as after recreation, so no
        // second copy is stacked.
        if (supportFragmentManager.findFragmentById(R.id.flContent) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flContent, SystemMessageFragment())
                .commit()
        }
    }
}
