/*
 * Shares one MutableLiveData holding a BoundedHistoryList of GameMenuItemBean across the app; the
 * synchronized lazy builds it on the first getInstance call, and every caller gets that same
 * instance.
 */
package com.selreria.common.livedata

import androidx.lifecycle.MutableLiveData

import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.theme.ui.widgets.BoundedHistoryList
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class GameHistoryLiveData : MutableLiveData<BoundedHistoryList<GameMenuItemBean>>() {
    companion object {
        private val INSTANCE: GameHistoryLiveData by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GameHistoryLiveData()
        }

        fun getInstance(): GameHistoryLiveData {
            return INSTANCE
        }
    }
}
