/*
 * Keeps one shared MutableLiveData of Boolean that any module can post to or observe through
 * getInstance.
 */
package com.selreria.common.livedata

import androidx.lifecycle.MutableLiveData

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class CrossModuleShowChooseBettingGameDialogLiveData :
    MutableLiveData<Boolean>() {

    companion object {
        private var sInstance: CrossModuleShowChooseBettingGameDialogLiveData? = null

        @Synchronized
        fun getInstance(): CrossModuleShowChooseBettingGameDialogLiveData {
            // Runs under the companion's lock, so only the first call creates the instance and
            // later calls return that same object.
            sInstance = sInstance
                ?: CrossModuleShowChooseBettingGameDialogLiveData()
            return sInstance!!
        }
    }
}
