/*
 * Schedules chat messages as barrages across three horizontal lanes and reuses idle BarrageView
 * instances. enqueue claims the first free lane, or parks the message in a queue when all lanes
 * are busy. When a view reports its lane freed through onSlotFreed, that lane is marked free and
 * one queued message is retried. The view pool and the queue are cleared when the lifecycle owner
 * is destroyed.
 */
package com.selreria.lib_live.ui.component.barrage

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.selreria.common.data.entitys.ws.ChatMessage
import com.alberio.muf.plugin.ModuleAnnotation

import java.util.concurrent.ConcurrentLinkedQueue

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class BarrageManager(private val context: Context, private val container: ViewGroup, lifecycleOwner: LifecycleOwner) : BarrageListener {
    //三条弹幕轨道是否空闲
    private val slotFree = booleanArrayOf(true, true, true)
    /**
     * The pool grows only when no existing view is idle, and only clear empties it.
     */
    private val views = mutableListOf<BarrageView>()
    private val pending = ConcurrentLinkedQueue<ChatMessage.Chat>()

    init {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver{
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                clear()
            }
        })
    }

    override fun onBarrageIdle() {
    }

    override fun onSlotFreed(slot: Int) {
        // The lane is marked free before polling so that the retried message can claim it. For
        // example, with all lanes busy and lane 1 freed, the next queued message goes straight
        // into lane 1.
        slotFree[slot] = true
        pending.poll()?.let { enqueue(it) }
    }

    fun enqueue(item: ChatMessage.Chat) {
        // Finds the first free lane and claims it in the same step, so slot is -1 only when all
        // three lanes are busy.
        val slot = slotFree.indexOfFirst { it }.also { if( it != -1)slotFree[it] = false }
        if (slot == -1) {
            pending.offer(item)
        } else {
            // A view sets idle only when its animation ends, but a lane is freed earlier. So a
            // lane can be free while every view is still scrolling, and then a new view is
            // created.
            var view = views.find { it.idle }
            if (view == null) {
                view = BarrageView(context, this).also {
                    views += it
                }
            }
            view.show(container, item, slot)
        }
    }

    fun clear() {
        views.clear()
        pending.clear()
    }
}
