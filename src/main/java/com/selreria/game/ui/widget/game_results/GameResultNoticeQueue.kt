/*
 * Shows bet result notices on a GameResultView one at a time. showOrQueue hands a notice straight
 * to addResult when the view's idle LiveData reads true and nothing is marked showing; otherwise
 * it appends the notice to a thread-safe queue. When the view reports idle again, the flag is
 * cleared and the head of the queue goes back through showOrQueue. Pending notices are dropped
 * when the owner is destroyed.
 */
package com.selreria.game.ui.widget.game_results

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.game.bean.bet.BetWSNoticeData
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.concurrent.ConcurrentLinkedQueue

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameResultNoticeQueue(
    view: GameResultView,
    owner: LifecycleOwner
) {
    private val view: GameResultView = view
    private val queue: ConcurrentLinkedQueue<BetWSNoticeData> = ConcurrentLinkedQueue()

    /**
     * Set when a result is handed to the view, cleared once the view reports idle again.
     */
    @Volatile
    private var showing: Boolean = false

    init {
        // 监听视图空闲状态，自动处理队列
        view.idle.observe(owner) {
            if (it) {
                // Clearing the flag first lets the polled notice pass the check in showOrQueue and
                // show at once instead of being queued again.
                showing = false
                queue.poll()?.let { data ->
                    showOrQueue(data) // 取出并立即展示下一条
                }
            }
        }

        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                queue.clear() // 清空待展示队列
            }
        })
    }

    fun showOrQueue(data: BetWSNoticeData) {
        // The view updates idle with postValue, so idle.value can still read true just after
        // addResult; the showing flag covers that gap.
        if (view.idle.value == true && !showing) {
            showing = true
            view.addResult(data) // 当前空闲直接展示
        } else {
            queue.offer(data) // 否则加入队列尾部
        }
    }
}
