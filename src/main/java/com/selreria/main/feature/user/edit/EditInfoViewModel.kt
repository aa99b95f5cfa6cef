/*
 * Edits the signed-in user's profile. Each public method runs a request through launch with a
 * loading indicator, and only after apiData() returns does it patch the user cached in
 * UserLiveData. It then reassigns that same object so observers see the change. Contact and
 * nickname edits also set pagerFinish to close the screen. The avatar path shrinks the picked
 * image, uploads it, passes the uploaded result to updateInfo, and deletes the temporary file on
 * both success and failure.
 */
package com.selreria.main.feature.user.edit

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.user.NameModifyTimes
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.BitmapUtils
import com.selreria.common.utils.FileUtils
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.topup.api.TopupApi
import com.alberio.muf.plugin.ModuleAnnotation
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class EditInfoViewModel : BaseViewModel() {
    /**
     * Nickname modification counts fetched by updateModifyTimes, for the screen to observe.
     */
    val mModifyTimes = MutableLiveData<NameModifyTimes>()

    // Removes the temporary sampled image off the main thread
    private fun deleteFile(file: File) {
        // GlobalScope is not cancelled when this ViewModel is cleared, so the delete still runs
        // after the screen closes; failures are only logged.
        GlobalScope.launch (Dispatchers.IO) {
            try {
                file.delete()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    private fun updateAvatarInfo(avatar: String) {
        launch({
            ApiService.getApi().updateInfo(avatar = avatar).apiData()
            // If no user is cached, the server change still stands but nothing local is updated.
            UserLiveData.getInstance().value?.let {
                it.avatar = avatar
                UserLiveData.getInstance().value = it
            }
        }, showLoading = true)
    }

    fun getUserInfos(){
        launch({
            // Refreshes the base user first, then copies real name and card number from the top-up
            // API into the cached user.
            doUpdateUserInfo()
            val info = TopupApi.instance.getUserInfo().apiData()
            UserLiveData.getInstance().value?.let {
                it.real_name = info.real_name
                it.cardNum = info.card_num
                UserLiveData.getInstance().value = it
            }
        }, showLoading = true)
    }

    fun updateAvatar(uri: Uri) {
        launch({
            // The picked image is resampled against 480 by 480 bounds before upload.
            val file = BitmapUtils.sampleSizeBitmap(
                FileUtils.getFileFromUri(AppContext.application, uri).absolutePath, 480f, 480f
            )
            uploadFile(file.absolutePath, 1, {
                updateAvatarInfo(it)
                deleteFile(file)
            }, {
                deleteFile(file)
                // The message embeds the failure's simple class name, for example IOException.
                toast.postValue(ResUtils.string(R.string.common_pic_upload_failed, it::class.java.simpleName))
            })
        }, showLoading = true)
    }

    fun updateContact(id: String, value: String) {
        launch({
            ApiService.getApi().updateContact(id, value).apiData()
            UserLiveData.getInstance().value?.let {
                // Only contacts whose id matches get the new value; a null list or no match still
                // finishes the page.
                it.contacts?.forEach { contact ->
                    if (contact.id == id) {
                        contact.value = value
                    }
                }
                UserLiveData.getInstance().value = it
            }
            pagerFinish.value = true
        }, showLoading = true)
    }

    fun updateModifyTimes() {
        launch({
            mModifyTimes.value = ApiService.getApi().getNicknameCardNum().apiData()
        }, showLoading = true)
    }

    fun updateNickname(value: String) {
        launch({
            ApiService.getApi().updateInfo(nickname = value).apiData()
            UserLiveData.getInstance().value?.let {
                it.nickname = value
                // Bumps the local change counter so the cache matches without a refetch.
                it.nickname_changed_times += 1
                UserLiveData.getInstance().value = it
            }
            pagerFinish.value = true
        }, showLoading = true)
    }

    fun updateSex(value: Int){
        launch({
            ApiService.getApi().updateInfo(sex = value).apiData()
            UserLiveData.getInstance().value?.let {
                it.sex = value
                UserLiveData.getInstance().value = it
            }
        }, showLoading = true)
    }
}
