/*
 * Provides one shared MutableLiveData of Long, created lazily under a lock on the first
 * getInstance call and returned to every caller.
 */
package com.selreria.lib_live.feature.live.anchor

import androidx.lifecycle.MutableLiveData

class ToySecondLiveData : MutableLiveData<Long>() {
    companion object {
        private val sInstance: ToySecondLiveData by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ ToySecondLiveData() }
        fun getInstance(): ToySecondLiveData {
            return sInstance
        }
    }
}
