/*
 * After a 500 ms pause under a loading indicator, the view model asks the version API again. On
 * any response code other than "9000", it reloads the global config, marks the page finished and
 * runs the caller's callback.
 */
package com.selreria.main.feature.maintenance

import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.base.BaseViewModel
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class SysMaintenanceViewModel : BaseViewModel() {

    private val mResponse = AppConfigLoader()

    fun refresh(routeMain: () -> Unit) {
        launch({
            delay(500)
            val response = ApiService.getApi().getAppVersion(
                version = "", type = if (AppConfigHolder.isSpecialUser()) 3 else 4)

            // When the code is "9000", nothing happens, so the user stays on the maintenance
            // screen and can refresh again.
            if (response.code != "9000") {
                mResponse.loadGlobalConfig()
                pagerFinish.value = true
                routeMain()
            }
        }, showLoading = true)
    }
}
