/*
 * Holds the selected odds format as LiveData and writes every non-null value that is set or posted
 * to SharedPreferences under one key. Callers share a single instance, created lazily under a lock
 * and seeded from the saved int. On reading, only the HK value maps to HK; any other stored value,
 * or no preferences at all, gives EUROPE.
 */
package com.selreria.betting.livedata

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import com.selreria.betting.enums.OddsFormat
import com.selreria.common.utils.SPHelper
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 切换盘口类型liveData
 *
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class HandicapLiveData : MutableLiveData<OddsFormat>() {

    override fun postValue(value: OddsFormat?) {
        super.postValue(value)
        // The value is saved at once on the calling thread, before LiveData delivers it on the
        // main thread.
        value?.let { saveHandicapType(it.value) }
    }

    override fun setValue(value: OddsFormat?) {
        super.setValue(value)
        value?.let { saveHandicapType(it.value) }
    }

    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    companion object {
        private var sInstance: HandicapLiveData? = null

        fun getInstance(): HandicapLiveData {
            synchronized(this) {
                // Assigning value goes through setValue, which also writes the read value back.
                // LiveData only allows setValue on the main thread, so the first getInstance call
                // must happen there.
                val instance = sInstance ?: HandicapLiveData().apply {
                    value = getHandicapType()
                }
                sInstance = instance
                return instance
            }
        }

        /**
         * 保存盘口类型
         */
        private fun saveHandicapType(language: Int) {
            SPHelper.getSharedPreferences()?.edit()?.putInt(KEY_HANDICAP_TYPE, language)?.apply()
        }

        /**
         * 读取保存的盘口类型，默认欧盘
         */
        private fun getHandicapType(): OddsFormat {
            val language = SPHelper.getSharedPreferences()?.getInt(
                KEY_HANDICAP_TYPE,
                OddsFormat.EUROPE.value
            )
            // If SPHelper returns null preferences, language is null, the HK test fails and EUROPE
            // is returned.
            return if (language == OddsFormat.HK.value) OddsFormat.HK else OddsFormat.EUROPE
        }

        /**
         * 共享变量key：盘口类型
         */
        private const val KEY_HANDICAP_TYPE = "key_Handicap_type"
    }
}
