/*
 * A view model holding one observable pair of strings and no other logic.
 */
package com.selreria.game.reconsitution.vm

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class YDHongLvWrapViewModel : BaseViewModel() {

    /**
     * Both strings change together as one value.
     */
    val bettingAmountText = MutableLiveData<Pair<String, String>>()
}
