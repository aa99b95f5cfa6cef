/*
 * Shows global gift messages on a GlobalMessageView one at a time. enqueue shows a gift at once
 * while the view's idle value is true and otherwise parks it in pending. Each time idle turns
 * true, the oldest parked gift is sent back through enqueue. Pending is emptied when the owner is
 * destroyed.
 */
package com.selreria.lib_live.ui.component.gift

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.ws.GiftMessage
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.ConcurrentLinkedQueue

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class GlobalGiftQueue(
    private val view: GlobalMessageView,
    owner: LifecycleOwner,
    private val onWatch: (LiveItem) -> Unit
) {
    private val pending = ConcurrentLinkedQueue<GiftMessage.GiftContent>()

    init {
        view.idle.observe(owner) { idle ->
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
        // Locks on this queue so that, for concurrent callers, the idle check and the show or
        // offer after it run as one step.
        synchronized(this) {
            if (view.idle.value == true) {
                view.showGift(gift, onWatch)
            } else {
                pending.offer(gift)
            }
        }
    }
}
