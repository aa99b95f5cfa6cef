/*
 * Shows the first-recharge image dialog with the configured image URL. This happens only when
 * firstRechargeMode is "giftorbet", the user is not special, and isLiveEnabled is true.
 */
package com.selreria.common.utils

import androidx.fragment.app.FragmentManager
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.dialog.LiveImgDialog
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object LiveDialogUtil {
    fun showRechargeImg(manager: FragmentManager){
        if (AppConfigHolder.firstRechargeMode == "giftorbet") {
            if(!AppConfigHolder.isSpecialUser() &&AppConfigHolder.isLiveEnabled){
                // Clearing the flag before showing means later calls skip the dialog until
                // isLiveEnabled is set true again.
                AppConfigHolder.isLiveEnabled = false
                LiveImgDialog.newInstance(manager,
                    LatestImgNews(imgUrl = AppConfigHolder.liveConfig?.first_recharge?.img)).showDialog()
            }
        }
    }
}
