/*
 * Hosts a dialogue message screen: initView sets the title from title and puts a
 * DialogueMessageFragment built from showId into R.id.container, replacing any fragment there.
 */
package com.selreria.main.feature.user.message

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.lib_live.feature.live.message.v.DialogueMessageFragment
import com.selreria.main.R

@Route(path = "/main/dialogue_message_activity")
class DialogueMessageActivity : BaseActivity() {

    /**
     * Written by the route injector from the arg_show_id extra, and stays empty when that extra is
     * absent.
     */
    @JvmField
    var showId: String = ""

    @JvmField
    var title: String = ""

    override fun layoutId(): Int = R.layout.main_activity_dialogue_message

    override fun initView() {
        setCustomTitle(title)
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, DialogueMessageFragment(showId))
                .commit()
    }

}
