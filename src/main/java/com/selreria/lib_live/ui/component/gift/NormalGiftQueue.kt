/*
 * Queues normal gift messages for a NormalGiftView. A gift that refreshMatchingGift accepts is
 * absorbed into what the view already shows. Any other gift is shown while idle is true or parked
 * in pending, and each return to idle re-sends the oldest parked gift through enqueue.
 */
package com.selreria.lib_live.ui.component.gift

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.ws.GiftMessage
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.ConcurrentLinkedQueue

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class NormalGiftQueue(
    private val giftView: NormalGiftView,
    owner: LifecycleOwner
) {
    private val pending = ConcurrentLinkedQueue<GiftMessage.GiftContent>()

    init {
        giftView.idle.observe(owner) { idle ->
            if (idle) {
                pending.poll()?.let { enqueue(it) }
            }
        }
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                pending.clear()
            }
        })
    }

    fun enqueue(gift: GiftMessage.GiftContent) {
        // When refreshMatchingGift returns true, the gift is neither shown nor queued.
        if (!giftView.refreshMatchingGift(gift)) {
            if (giftView.idle.value == true) {
                giftView.showGift(gift)
            } else {
                pending.offer(gift)
            }
        }
    }
}
