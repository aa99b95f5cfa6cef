/*
 * Holds the logged-in User as one process-wide LiveData. When created, it loads the user for the
 * saved uid from the local database in the background. Each setValue publishes the value and then,
 * on a background coroutine, syncs the AppsFlyer customer user id and writes the user back to the
 * database.
 */
package com.selreria.common.livedata

import androidx.lifecycle.MutableLiveData
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import com.selreria.common.data.db.AppDatabase
import com.selreria.common.data.entitys.user.User
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SPHelper
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 登录用户数据的LiveData
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class UserLiveData private constructor(): MutableLiveData<User>() {

    companion object {
        private var sInstance: UserLiveData? = null
        /**
         * Creation is synchronized, so concurrent callers get the same instance and the init load
         * runs once.
         */
        fun getInstance() : UserLiveData = synchronized(this) {
            sInstance ?: UserLiveData().also { sInstance = it }
        }
    }


    init {
        CoroutineScope(Dispatchers.Default).launch {
            // With no saved uid or no stored row, the value stays unset.
            val uid = SPHelper.getUid() ?: return@launch
            val user = AppDatabase.getInstance().userDao().getUser(uid) ?: return@launch
            postValue(user)
        }
    }

    /**
     * postValue from init arrives here on the main thread, so the loaded user is written back to
     * the database too.
     */
    override fun setValue(value: User?) {
        super.setValue(value)
        //添加到数据库
        CoroutineScope(Dispatchers.Default).launch {
            value ?: return@launch
            val customerUserId = AppsFlyerProperties.getInstance().getString("AppUserId")
            LogUtils.i("AppsFlyerLib -> getCustomerUserId:${value.show_id}")
            // The id is updated only when one is already stored and differs from show_id; a null
            // stored id leaves it untouched.
            if(customerUserId != null && customerUserId != value.show_id) {
                LogUtils.i("AppsFlyerLib -> setCustomerUserId:${value.show_id}")
                AppsFlyerLib.getInstance().setCustomerUserId(value.show_id)
            }
            AppDatabase.getInstance().userDao().insertUsers(value)
        }
    }
}
