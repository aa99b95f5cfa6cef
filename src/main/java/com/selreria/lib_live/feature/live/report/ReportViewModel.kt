/*
 * Loads the report categories once when created and publishes them through reasonItems. report
 * checks its inputs in a fixed order and shows a toast for the first one missing. Otherwise it
 * sends the report, then sets a success toast and pagerFinish.
 */
package com.selreria.lib_live.feature.live.report

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.InformCategory
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ReportViewModel : BaseViewModel() {

    val reasonItems = MutableLiveData<List<InformCategory>>()

    init {
        launch({
            val response = ApiService.getApi().getInformCategories()
            reasonItems.value = response.apiData()
        })
    }

    fun report(selected: InformCategory?, desc: String?, showId: String?) {
        // A null selection and a selection with a null id both lead to the first branch.
        val categoryId = selected?.id
        // Branches yielding a string resource show it as a validation toast
        when {
            categoryId.isNullOrEmpty() -> R.string.lib_live_please_select_reason
            desc.isNullOrEmpty() -> R.string.lib_live_please_input_report_reason
            showId == null -> null
            else -> {
                launch({
                    // The earlier branches rule out null for both values, so these !! do not
                    // throw.
                    ApiService.getApi().addInform(categoryId!!, desc!!, showId)
                    toastStrId.value = R.string.lib_live_report_success
                    pagerFinish.value = true
                }, showLoading = true)
                // The request branch yields null, so the let below shows no toast at once; the
                // success toast is set only after the call returns.
                null
            }
        }?.let {
            toastStrId.value = it
        }
    }
}
