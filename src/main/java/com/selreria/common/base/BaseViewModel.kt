/*
 * A shared base for view models that exposes LiveData signals for page states, an overlay loading
 * indicator and toasts, and runs coroutine work through launch. Launch can show the overlay,
 * catches every Exception and runs a finally callback. Errors go to onError, which turns server
 * error codes into account or login navigation. Other failures become a localized message that
 * goes to the caller's handler or to toast. Suspend helpers refresh the shared UserLiveData user
 * from the API, and uploads choose between two storage clients by a global config flag, fetching
 * credentials first and reporting the stored filename through callbacks.
 */
package com.selreria.common.base

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.chinanetcenter.wcs.android.ClientConfig
import com.chinanetcenter.wcs.android.api.FileUploader
import com.chinanetcenter.wcs.android.api.ParamsConf
import com.chinanetcenter.wcs.android.entity.OperationMessage
import com.chinanetcenter.wcs.android.listener.FileUploaderStringListener
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.google.gson.JsonParseException
import com.selreria.common.R
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ApiService
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.data.entitys.OverlieLoadingStatus
import com.selreria.common.data.entitys.achieve.AchievedPushBean
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.livedata.SafeMutableLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.File
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

open class BaseViewModel : ViewModel() {

    /**
     * Page-level state signals for observing screens; each LiveData is created on first access.
     */
    val pagerError by lazy { MutableLiveData<Exception>() }
    val pagerEmpty by lazy { MutableLiveData<String>() }
    val pagerLoading by lazy { MutableLiveData<String>() }
    val pagerFinish by lazy { MutableLiveData<Boolean>() }
    val pagerContent by lazy { MutableLiveData<Boolean>() }

    /**
     * Holds the current overlay state; launch and updateLoadingStatus read isShow to avoid
     * re-showing an overlay and to hide only one that a call asked for.
     */
    val overlieLoading by lazy { MutableLiveData<OverlieLoadingStatus>() }

    /**
     * Receives onError's message when no error handler is given and showToast is true.
     */
    val toast by lazy { MutableLiveData<String>() }

    val toastStrId by lazy { MutableLiveData<Int>() }

    /**
     * 成就 信息
     */
    val mAchievementNoticeInfo = SafeMutableLiveData<AchievedPushBean>()

    /**
     * Returns without a request when no user is held; the same user object is changed and
     * reassigned so observers are notified, and a null balance leaves it untouched. Exceptions
     * from the request are not caught here.
     */
    suspend fun doUpdateBalance(){
        val user = UserLiveData.getInstance().value ?: return
        val balance = ApiService.getApi().getBalance().apiData()
        balance.balance?.let {
            user.balance = it.toDouble()
            UserLiveData.getInstance().value = user
        }
    }

    /**
     * Copies a fixed set of fields from the server's user info onto the existing user, so fields
     * outside this list keep their local values.
     */
    suspend fun doUpdateUserInfo(){
        val user = UserLiveData.getInstance().value ?: return
        val userInfo = ApiService.getApi().getUserInfo().apiData()
        user.nickname = userInfo.nickname
        user.username = userInfo.username
        user.email = userInfo.email
        user.avatar = userInfo.avatar
        user.avatar_border = userInfo.avatar_border
        user.real_name = userInfo.real_name
        user.vip = userInfo.vip
        user.vip_icon = userInfo.vip_icon
        user.vip_name = userInfo.vip_name
        user.sex = userInfo.sex
        user.wechat = userInfo.wechat
        user.qq = userInfo.qq
        user.balance = userInfo.balance
        user.phone_is_binded = userInfo.phone_is_binded
        user.email_is_binded = userInfo.email_is_binded
        user.user_is_register = userInfo.user_is_register
        user.withdraw_pwd_set = userInfo.withdraw_pwd_set
        user.nickname_changed_times = userInfo.nickname_changed_times
        user.contacts = userInfo.contacts
        user.have_unread = userInfo.have_unread
        user.achievement_icon = userInfo.achievement_icon
        // Reassigning the same instance is what triggers observers after the in-place changes.
        UserLiveData.getInstance().value = user
    }

    /**
     * Special users get no request and no call to complete; otherwise complete runs through
     * onFinally even when the fetch fails or is skipped.
     */
    fun getAchievementNoticeInfo(complete: suspend () -> Unit = {}) {
        if (!AppConfigHolder.isSpecialUser()) {
            launch(block = {
                if (!MultClickUtil.isInDelay(3000)) mAchievementNoticeInfo.value = ApiService.getApi().getNoticeInfo().apiData()
            }, onFinally = complete)
        }
    }

    /**
     * The Deferred is tied to viewModelScope and is cancelled with the view model; unlike launch,
     * it adds no error routing.
     */
    protected fun <T> async(block: suspend () -> T) = viewModelScope.async { block() }

    protected fun cancelJob(job: Job?) {
        // Accepts null and cancels only a job that is still running.
        if (job != null && job.isActive && !job.isCancelled && !job.isCompleted) {
            job.cancel()
        }
    }

    protected fun launch(
        block: suspend () -> Unit,
        onErrorHandler: (suspend (Exception) -> Unit)? = null, // 错误回调
        onCancel: (suspend (Exception) -> Unit)? = null, //取消回调
        onFinally: (suspend () -> Unit)? = null, // 正常或错误情况结束的后回调
        showToast: Boolean = true, // 是否显示Toast错误信息
        showLoading: Boolean = false, //是否显示加载Dialog
        loadingMsg: String = ""
    ) = viewModelScope.launch {
        // Cancellation is caught here as java.util.concurrent.CancellationException, which
        // coroutine cancellation extends on the JVM, so it reaches onCancel instead of onError and
        // is not rethrown.
        try {
            // If an overlay is already showing, updateLoadingStatus keeps it and its message.
            if (showLoading) updateLoadingStatus(showLoading, loadingMsg)
            block()
        } catch (e: Exception) {
            LogUtils.e("BaseViewModel-launch-e-$e")
            if (e is CancellationException) {
                onCancel?.invoke(e)
            } else {
                onError(e, showToast, onErrorHandler)
            }
        } finally {
            //结束的后回调
            onFinally?.invoke()
            // Runs after onFinally, and only when this call requested loading, so a launch with
            // showLoading false never hides an overlay started elsewhere.
            if (overlieLoading.value?.isShow == true && showLoading) {
                updateLoadingStatus(false)
            }
        }
    }

    /**
     * Exception 错误
     * @param e
     * @param showToast       需要显示Toast错误信息
     * @param errorHandler 错误回调，回调时将不再默认显示Toast错误信息
     */
    protected suspend fun onError(
        e: Exception, showToast: Boolean,
        errorHandler: (suspend (Exception) -> Unit)? = null
    ) {
        LogUtils.e(e)
        val errorCodeException =
            if (e is ErrorCodeException) e else null
        // Code 9000 is dropped silently. 20005, 20006, 20007 and 20033 open the account exception
        // screen, and 20018 opens it or the login screen. None of these reach the handler or
        // toast.
        errorCodeException?.let { errorCodeEx ->
            when (errorCodeEx.code) {
                "9000" -> return
                "20005" -> {
                    RouteNavigator.openAccountException(errorCodeEx.message)
                    return
                }
                "20006" -> {
                    RouteNavigator.openAccountException(ResUtils.string(R.string.common_tips_token_expires))
                    return
                }
                "20007" -> { // 用户被顶号
                    val msg = if (AppConfigHolder.isSpecialUser()) {
                        ResUtils.string(R.string.common_tips_login_elsewhere_anchor)
                    } else ResUtils.string(R.string.common_tips_login_elsewhere)
                    RouteNavigator.openAccountException(msg)
                    return
                }
                "20018" -> {
                    if (AppConfigHolder.isSpecialUser()) {
                        RouteNavigator.openLogin()
                        Toaster.show(errorCodeEx.message)
                    } else RouteNavigator.openAccountException("user-forbidden")
                    return
                }
                "20033" -> {
                    RouteNavigator.openAccountException(errorCodeEx.message, errorCodeEx.code)
                    return
                }
                "20008","20019","20020","20021","20025" -> errorHandler?.let { _ ->
                    errorHandler.invoke(errorCodeEx)
                    // For this group the handler is called and the message is still shown through
                    // Toaster, ignoring showToast, unlike the general path below.
                    Toaster.show(errorCodeEx.message)
                    return
                } ?: let {
                    // With no handler the message is shown through Toaster even when showToast is
                    // false.
                    Toaster.show(errorCodeEx.message)
                    return
                }
                else -> {}
            }
        }
        // For example, an UnknownHostException or HttpException becomes the network-failure
        // string, and a JsonParseException becomes the parse-error string.
        val supportMsg = when (e) {
            is ConnectException,
            is SocketTimeoutException,
            is UnknownHostException, is HttpException -> {
                ResUtils.string(R.string.common_network_request_failed)
            }
            is JsonParseException -> {
                //date parse exception
                ResUtils.string(R.string.common_api_data_parse_error)
            }
            is ErrorCodeException -> {
                e.message
            }
            else -> {
                e.message
            }
        }

        // A handler gets the ErrorCodeException itself. Otherwise it gets a RuntimeException
        // carrying supportMsg with the original as cause, e.g. a SocketTimeoutException arrives
        // wrapped with the network-failure text.
        if (errorHandler != null) {
            errorCodeException?.let {
                errorHandler.invoke(it)
            } ?: RuntimeException(supportMsg, e).let {
                errorHandler.invoke(it)
            }
        } else if (showToast) {
            toast.value = supportMsg
        }
    }

    /**
     * Same update as doUpdateBalance but from a Balance already in hand, with no request.
     */
    protected fun updateBalance(balance: Balance) {
        UserLiveData.getInstance().value?.let { user ->
            balance.balance?.let {
                user.balance = it.toDouble()
                UserLiveData.getInstance().value = user
            }
        }
    }

    protected fun updateLoadingStatus(isShow: Boolean, msg: String = "") {
        LogUtils.i("old status:${overlieLoading.value?.isShow}  new status:$isShow")
        // A show request while already showing is ignored so the first message stays; hide
        // requests are always posted.
        if (overlieLoading.value?.isShow == true && isShow) //当前已经显示show，避免覆盖
        {
        } else
            overlieLoading.value = OverlieLoadingStatus(isShow, msg)
    }

    /**
     * 对外接口，上传文件 传入本地路径
     * @param filePath 传入本地文件路径
     * @param type 上传类型
     */
    suspend fun uploadFile(
        filePath: String,
        type: Int,
        onSuccess: (String) -> Unit,
        onFail: (Exception) -> Unit
    ) {
        // A value of 2 selects the WCS uploader; any other value, including a null config, uses
        // the OSS path.
        if (AppConfigHolder.globalConfig?.oss_src == 2) {
            //网宿走这里
            uploadFileWs(File(filePath), type, onSuccess, onFail)
        } else {
            // Temporary STS credentials and the target filename are fetched per upload for the
            // given type.
            val ossInfo = ApiService.getApi().getOssInfo(type).apiData()
            val ossCredentialProvider = OSSStsTokenCredentialProvider(
                ossInfo.access_key_id,
                ossInfo.access_key_secret,
                ossInfo.sts_token
            )
            val oss = OSSClient(AppContext.context, ossInfo.endpoint, ossCredentialProvider)
            val filename = ossInfo.filename
            // putObject blocks, so it runs on the IO dispatcher; its exceptions propagate to the
            // caller rather than to onFail.
            withContext(Dispatchers.IO) {
                oss.putObject(PutObjectRequest(ossInfo.bucket, filename, filePath))
            }
            if (filename.isNullOrBlank()) {
                onFail(RuntimeException("filename must be not null"))
            } else {
                // onSuccess receives the object name assigned by the server, not a full URL.
                onSuccess(filename)
            }
        }

    }

    /**
     * 上传头像成功，新头像地址上传至服务器
     * @param url 新头像地址
     */
    protected suspend fun uploadFileSuccess(url: String) {
        // The local user is updated only after the server request returns without throwing.
        ApiService.getApi().updateInfo(avatar = url).apiData()
        UserLiveData.getInstance().value?.let {
            it.avatar = url
            UserLiveData.getInstance().value = it
        }
    }

    //网宿
    private suspend fun uploadFileWs(
        file: File,
        type: Int,
        onSuccess: (String) -> Unit,
        onFail: (Exception) -> Unit
    ) {
        val TAG = "WSUPLOAD"
        // The client config and upload URL are set on FileUploader's static state on every call.
        val config = ClientConfig()
        config.setMaxConcurrentRequest(10)
        FileUploader.setClientConfig(config)
        val info = ApiService.getApi().getWsOssInfo(type).apiData()
        FileUploader.setUploadUrl(info.upload_domain)
        FileUploader.setParams(ParamsConf())
        // The outcome arrives through the listener callbacks, not as a return value of this
        // function.
        FileUploader.upload(
            AppContext.context,
            info.token,
            file,
            null,
            object : FileUploaderStringListener() {
                // status and responseString are only logged; success reports the filename from the
                // earlier credential response.
                override fun onSuccess(status: Int, responseString: String) {
                    Log.d(TAG, "responseString : $responseString")
                    val filename = info.filename
                    if (filename.isNullOrBlank()) {
                        onFail(RuntimeException("filename must be not null"))
                    } else {
                        onSuccess(filename)
                    }
                }

                override fun onFailure(operationMessage: OperationMessage) {
                    // Failures are wrapped in a RuntimeException carrying the uploader's message
                    // before being logged.
                    onFail(RuntimeException(operationMessage.message))
                    Log.e(TAG, "errorMessage : " + operationMessage.message)
                }

            }
        )
    }
}
