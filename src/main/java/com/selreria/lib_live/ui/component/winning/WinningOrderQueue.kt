/*
 * Shows win-order messages on the WinningView one at a time: dispatch shows an order while idle is
 * true and queues it otherwise, each true idle emission dispatches one queued order, and
 * destroying the owner empties the queue.
 */
package com.selreria.lib_live.ui.component.winning

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.alberio.muf.plugin.ModuleAnnotation

import java.util.concurrent.ConcurrentLinkedQueue

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class WinningOrderQueue(
    private val view: WinningView,
    owner: LifecycleOwner
) {
    private val pendingOrders = ConcurrentLinkedQueue<ChatMsgWinOrder>()

    init {
        // Show the next queued order whenever the view becomes idle again
        view.idle.observe(owner, Observer { isIdle ->
            if (isIdle) {
                // dispatch checks idle again, so if the view is busy the polled order goes back to
                // the end of the queue.
                pendingOrders.poll()?.let(::dispatch)
            }
        })
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                pendingOrders.clear()
            }
        })
    }

    fun dispatch(data: ChatMsgWinOrder) {
        // A null idle value counts as busy.
        if (view.idle.value == true) {
            view.show(data)
        } else {
            pendingOrders.offer(data)
        }
    }
}
