/*
 * Plays mount entrance animations one at a time on a MountView. playOrQueue shows a mount at once
 * while the view reports idle and otherwise adds it to the queue; each later true from idle takes
 * the oldest mount and passes it back through playOrQueue.
 */
package com.selreria.lib_live.ui.component.enter

import androidx.lifecycle.LifecycleOwner
import com.selreria.common.data.entitys.ws.ChatMessage
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 坐骑进场动画队列
 *
 * @param mountView MountView实例
 * @param lifecycleOwner 生命周期所有者
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class MountQueue(
    private val mountView: MountView,
    lifecycleOwner: LifecycleOwner
) {
    /**
     * A thread-safe first-in-first-out queue, so offer may be called from any thread; it is
     * emptied only from the idle observer.
     */
    private val queue = ConcurrentLinkedQueue<ChatMessage.Mount>()

    init {
        mountView.idle.observe(lifecycleOwner) { isIdle ->
            if (isIdle == true) {
                queue.poll()?.let { mount -> playOrQueue(mount) }
            }
        }
    }

    /**
     * 播放坐骑进场动画；
     * 无坐骑入场时，立即播放；有坐骑入场时，放入队列等待播放
     */
    fun playOrQueue(mount: ChatMessage.Mount) {
        if (mountView.idle.value == true) {
            mountView.show(mount)
        } else {
            queue.offer(mount)
        }
    }
}
