/*
 * Shows the system-maintenance screen. It fills the message from the maintenance data held in
 * AppConfigHolder and copies that data's customer value into the shared global config. It offers a
 * refresh icon and a customer-service button. Back presses do nothing, so the screen closes only
 * through the refresh path, where the view model decides whether the maintenance check passed
 * before the main screen is opened. Every lifecycle callback wraps its super call between
 * WsAppMonitor begin and end calls.
 */
package com.selreria.main.feature.maintenance

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.main.R
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
@Route(path = "/main/sys_maintenance_activity")
class SysMaintenanceActivity : BaseVMActivity<SysMaintenanceViewModel>() {

    override fun layoutId(): Int {
        return R.layout.main_activity_sys_maintenance
    }

    override fun initView() {
        // With no maintenance data, the message keeps its layout default and the global config is
        // left untouched. Both click handlers below are still wired.
        val bean = AppConfigHolder.getSysMaintenance()
        if (bean != null) {
            findViewById<TextView>(R.id.tvMsg).text = bean.maintain_describe
            // The customer value goes into the shared global config. If no config exists yet, a
            // fresh GlobalConfig is created to hold it and stored back, so the value is never
            // dropped.
            val conf: GlobalConfig? = AppConfigHolder.globalConfig
            if (conf == null) {
                val config = GlobalConfig()
                config.customer = bean.customer
                AppConfigHolder.globalConfig = config
            } else {
              conf.customer = bean.customer
            }
        }
        findViewById<ImageView>(R.id.ivRefresh).clickWithTrigger {
            // The lambda runs only when the view model's refresh accepts the response, so openMain
            // is reached only after the global config has been reloaded.
            mViewModel.refresh {
                RouteNavigator.openMain(activity = this@SysMaintenanceActivity)
            }
        }

        findViewById<NormalRoundedButton>(R.id.btnCsd).clickWithTrigger {
            RouteNavigator.openCustomerService()
        }
    }

    override fun initViewModel(vm: SysMaintenanceViewModel) {
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each begin call runs before super and each end call after it, so the monitor spans the
        // base class's own work; every lifecycle override below follows this order.
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.main.feature.maintenance.SysMaintenanceActivity", savedInstanceState)
        super.onCreate(savedInstanceState)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.main.feature.maintenance.SysMaintenanceActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.main.feature.maintenance.SysMaintenanceActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.main.feature.maintenance.SysMaintenanceActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.main.feature.maintenance.SysMaintenanceActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.main.feature.maintenance.SysMaintenanceActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.main.feature.maintenance.SysMaintenanceActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }

    /**
     * Gives BaseVMActivity the class that must match its generic type SysMaintenanceViewModel.
     */
    override fun viewModel(): Class<SysMaintenanceViewModel> {
        return SysMaintenanceViewModel::class.java
    }

    override fun style(): BaseActivity.ThemeStyle {
        return BaseActivity.ThemeStyle.IMMERSE
    }
}
