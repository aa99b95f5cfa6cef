/*
 * Shows the online customer service chat screen, reachable through the /common/csd_activity route.
 * initView sets the title and a toolbar item that opens device info. It then passes merchant
 * credentials from the global config to SdkConfig, builds share info from the current user and
 * embeds the SDK message fragment in the container.
 */
package com.selreria.common.activity

import android.view.Menu
import com.selreria.common.R
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.cssdk.SdkConfig
import com.selreria.cssdk.message.ShareInfo
import com.alberio.muf.plugin.ModuleAnnotation
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/common/csd_activity")
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class CsdActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.common_activity_csd
    }

    override fun initView() {
        val pageTitle = getString(R.string.common_online_cs)
        setCustomTitle(pageTitle)
        getToolbar()?.setOnMenuItemClickListener {
            if (it.itemId == R.id.device) {
                RouteNavigator.openDeviceInfo()
            }
            true
        }
        // Missing config fields fall back to empty strings rather than skipping the call.
        SdkConfig.setAppCredentials(
            AppConfigHolder.globalConfig?.customer?.merchants_id ?: "",
            AppConfigHolder.globalConfig?.customer?.merchants_secret ?: ""
        )
        val user = UserLiveData.getInstance().value
        // With no current user shareInfo stays null. Otherwise the avatar Uri goes to summary,
        // show_id to title and nickname to link.
        val shareInfo = user?.let {
            ShareInfo().apply {
                val avatar = it.avatar
                if (avatar != null){
                    val uri = ImageLoader.buildUri(avatar)
                    summary = uri.toString()
                }
                title = it.show_id
                link = it.nickname
            }
        }
        // Adds the fragment only when the container is empty, so a recreated activity keeps its
        // restored fragment instead of stacking a second one.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) supportFragmentManager.beginTransaction()
            .add(R.id.container, SdkConfig.createMessageFragment(null, shareInfo))
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.common_device, menu)
        return true
    }
}
