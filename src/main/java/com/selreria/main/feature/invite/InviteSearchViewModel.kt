/*
 * Runs the phone-number search for invited users. It checks the input, then calls the API with a
 * loading indicator shown and the error toast turned off.
 */
package com.selreria.main.feature.invite

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.user.InviteUser
import com.selreria.main.R

class InviteSearchViewModel : BaseViewModel() {

    val searchResult = MutableLiveData<InviteUser>()
    val error = MutableLiveData<String>()

    fun search(phone: String?) {
        // A null or empty phone shows a toast and sends no request.
        if (phone.isNullOrEmpty()) {
            toastStrId.value = R.string.main_phone_must_not_empty
            return
        }
        launch(
            block = { searchResult.value = ApiService.getApi().searchInviteUser(phone).apiData() },
            onErrorHandler = { e -> error.value = e.message },
            showToast = false,
            showLoading = true
        )
    }

}
