/*
 * Screen reached through the route path; it sets the title and hosts ActiveListFragment in
 * flContent.
 */
package com.selreria.activitys.feature.activitys.active

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.activitys.R
import com.selreria.common.base.BaseActivity

@Route(path = "/active/active_list_activity")
class ActiveListActivity : BaseActivity()  {

    override fun layoutId() = R.layout.activitys_activity_active_list


    override fun initView() {
        setCustomTitle(getString(R.string.common_active))
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // its restored copy instead of stacking a second one.
        if (supportFragmentManager.findFragmentById(R.id.flContent) == null) supportFragmentManager.beginTransaction()
            .add(R.id.flContent, ActiveListFragment())
            .commit()
    }
}
