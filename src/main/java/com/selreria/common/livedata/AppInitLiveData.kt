/*
 * Holds one process-wide MutableLiveData of Int, created by the first getInstance call; the
 * synchronized lazy makes concurrent first calls share that single instance.
 */
package com.selreria.common.livedata

import androidx.lifecycle.MutableLiveData

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AppInitLiveData : MutableLiveData<Int>() {
    companion object {
        private val INSTANCE: AppInitLiveData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppInitLiveData()
        }

        fun getInstance(): AppInitLiveData {
            return INSTANCE
        }
    }
}
