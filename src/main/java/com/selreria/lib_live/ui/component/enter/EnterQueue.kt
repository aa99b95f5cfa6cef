/*
 * Plays special entrance messages one at a time on a SpecialEnterView and holds back the rest in
 * arrival order. playOrQueue shows a message straight away while the view's idle LiveData is true,
 * and otherwise adds it to the buffer. Each time idle turns true again, the observer takes the
 * oldest buffered message and passes it back through playOrQueue. The buffer is emptied when the
 * owner is destroyed.
 */
package com.selreria.lib_live.ui.component.enter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.ws.ChatMessage
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * 进场动画队列管理器。
 * - 进场 View 空闲：立即播放传入的进场动画；
 * - 正在播放：将进场消息加入队列，等待当前动画结束后自动播放。
 *
 * @param enterView 进场动画 View
 * @param lifecycleOwner 生命周期所有者
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class EnterQueue(
    private val enterView: SpecialEnterView,
    lifecycleOwner: LifecycleOwner
) {
    private val pendingChats = ConcurrentLinkedQueue<ChatMessage.Chat>()

    init {
        // enterView 空闲（动画结束）→ 从缓存队列取出下一条进场消息播放
        enterView.idle.observe(lifecycleOwner) { isIdle ->
            if (isIdle == true) {
                // The observer also fires with the current value when the owner starts; with an
                // empty buffer poll returns null and nothing is played.
                pendingChats.poll()?.let { playOrQueue(it) }
            }
        }

        // 生命周期销毁时清空待播放的进场消息
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                pendingChats.clear()
            }
        })
    }

    /**
     * 播放进场动画；
     * - 无动画时：立即播放；
     * - 正在播放：加入队列等待，播放完成后自动播放。
     */
    fun playOrQueue(chat: ChatMessage.Chat) {
        if (enterView.idle.value == true) {
            enterView.showChat(chat)
        } else {
            pendingChats.offer(chat)
        }
    }
}
