/*
 * Shows the message list screen: initView sets the title from the lib_live_message string and puts
 * a MessageFragment, created with 1 and UserClickHandler as its (User, Int) callback, into
 * R.id.container.
 */
package com.selreria.main.feature.user.message

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.lib_live.feature.live.message.v.MessageFragment
import com.selreria.main.R

@Route(path = "/main/message_activity")
class MessageActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.main_activity_message

    override fun initView() {
        setCustomTitle(getString(R.string.lib_live_message))
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, MessageFragment.newInstance(1, UserClickHandler))
                .commit()
    }

}
