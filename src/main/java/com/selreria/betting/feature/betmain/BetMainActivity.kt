/*
 * Hosts the betting navigation graph as an activity reachable by a route path. When the view is
 * set up, it shows or hides the red-packet container depending on whether the user is a special
 * user, then inflates the graph with the jump target and match type as start arguments.
 */
package com.selreria.betting.feature.betmain

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.Navigation
import com.selreria.betting.R
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseActivity
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/betting/betting_main_activity")
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BetMainActivity : BaseActivity() {

    /**
     * The string fields default to empty and are read only in initView, so the start destination
     * receives whatever values they hold at that point.
     */
    @JvmField
    var mActivityName: String = ""

    @JvmField
    var mJumpTarget: String = ""

    @JvmField
    var mMatchType: String = ""

    override fun layoutId() = R.layout.betting_activity_main

    override fun initView() {
        // The container is hidden for special users and shown for everyone else.
        if(AppConfigHolder.isSpecialUser()){
            findViewById<FragmentContainerView>(R.id.betRedpacket).visibility = View.GONE
        } else {
            findViewById<FragmentContainerView>(R.id.betRedpacket).visibility = View.VISIBLE
        }
        // Jump arguments handed to the start destination of the navigation graph
        val startBundle = Bundle().apply {
            putString("arg_jump_target", mJumpTarget)
            putString("arg_jump_match_type", mMatchType)
        }
        val controller = Navigation.findNavController(this, R.id.navi_host_main)
        // Setting the graph here, instead of in the layout, is what passes startBundle to the
        // start destination as its arguments.
        controller.setGraph(
            controller.navInflater.inflate(R.xml.betting_navigation_main),
            startBundle
        )
    }


    override fun style() = BaseActivity.ThemeStyle.IMMERSE
}
