/*
 * Plays surprise gifts on a SurpriseGiftView one at a time: a gift is shown while idle is true and
 * otherwise held in pending until idle turns true, when the oldest held gift goes back through
 * enqueue.
 */
package com.selreria.lib_live.ui.component.gift

import androidx.lifecycle.LifecycleOwner
import com.selreria.common.data.entitys.gift.Gift
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.ConcurrentLinkedQueue

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SurpriseGiftQueue(
    private val giftView: SurpriseGiftView,
    owner: LifecycleOwner
) {
    private val pending = ConcurrentLinkedQueue<Gift>()

    init {
        giftView.idle.observe(owner) { isIdle ->
            if (isIdle) {
                pending.poll()?.let { enqueue(it) }
            }
        }
    }

    fun enqueue(gift: Gift) {
        if (giftView.idle.value == true) {
            giftView.showGift(gift)
        } else {
            pending.offer(gift)
        }
    }
}
