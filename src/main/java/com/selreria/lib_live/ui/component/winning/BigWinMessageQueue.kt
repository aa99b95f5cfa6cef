/*
 * Buffers big-win messages while the BigWinMessageView is busy and hands them back one at a time.
 * display shows a message at once when the view's idle LiveData is true and queues it otherwise;
 * each time idle turns true the observer polls one message and sends it back through display. The
 * queue is emptied when the owner is destroyed.
 */
package com.selreria.lib_live.ui.component.winning

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.ConcurrentLinkedQueue

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class BigWinMessageQueue(
    private val view: BigWinMessageView,
    owner: LifecycleOwner,
    private val onWatch: (LiveItem) -> Unit
) {

    /**
     * Thread-safe first-in first-out buffer, so messages come out in arrival order whichever
     * thread calls display.
     */
    private val pending = ConcurrentLinkedQueue<BigWinWsMessage.BinWinContent>()

    init {
        view.idle.observe(owner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    // Only one message is taken per true value; the next waits until the view
                    // finishes this one and reports idle again.
                    pending.poll()?.let { display(it) }
                }
            }
        })

        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                pending.clear()
            }
        })
    }

    fun display(data: BigWinWsMessage.BinWinContent) {
        if (view.idle.value == true) view.show(data, onWatch)
        else pending.offer(data)
    }
}
