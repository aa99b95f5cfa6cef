/*
 * Chooses which search screen this activity opens from a routed string argument. The injector
 * copies the intent extra into mActivityName first. initView then maps that name to a fragment id
 * and installs the inflated navigation graph on the host controller.
 */
package com.selreria.main.feature.search

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.navigation.Navigation
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.enums.ActNameTypeEnum
import com.selreria.main.R

@Route(path = "/main/navi_main_activity")
class NaviMainActivity : BaseActivity() {

    @Autowired(name = "arg_activity_name")
    @JvmField
    var mActivityName: String? = ""

    override fun style() = BaseActivity.ThemeStyle.IMMERSE

    override fun layoutId(): Int {
        return R.layout.main_activity_navi_main
    }

    override fun initView() {
        // Any name other than the two search values, including null, falls back to the anchor
        // search screen.
        val direction = when (mActivityName) {
            ActNameTypeEnum.SEARCH_ANCHOR.value() -> R.id.navi_frag_search_anchor
            ActNameTypeEnum.SEARCH_GAME.value() -> R.id.navi_frag_search_game
            else -> R.id.navi_frag_search_anchor
        }
        val navController = Navigation.findNavController(this, R.id.navi_host_main)
        val graph = navController.navInflater.inflate(R.navigation.main_navigation_navi_main)
        // The start destination is set before the graph is assigned, so the controller opens on
        // the chosen screen rather than the graph's own start.
        graph.setStartDestination(direction)
        navController.graph = graph
    }

}
