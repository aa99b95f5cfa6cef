/*
 * A LinkedList capped at capacity: both add overloads remove the last element first whenever one
 * more would exceed capacity.
 */
package com.selreria.theme.ui.widgets

import com.alberio.muf.plugin.ModuleAnnotation
import java.util.LinkedList

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class BoundedHistoryList<T>(
    private val capacity: Int
): LinkedList<T>() {

    override val size: Int
        get() = super.size

    override fun add(index: Int, element: T) {
        // Read before the removal: at capacity 3 and size 3, add(3, x) drops the tail and then
        // inserts at 2, not at the now out-of-range 3.
        val atEnd = index == this.size
        if ((this.size + 1) > capacity) {
            // 移除队列尾
            super.removeLast()
        }
        super.add(if (atEnd) this.size else index, element)
    }

    override fun add(element: T): Boolean {
        if ((this.size + 1) > capacity) {
            // 移除队列尾
            super.removeLast()
        }
        return super.add(element)
    }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }
}
