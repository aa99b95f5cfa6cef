/*
 * Adds a fixed 14 dp gap below each item of any RecyclerView it is attached to, and no offset on
 * the other sides.
 */
package com.selreria.common.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ThirdGameItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Every position gets the same gap, the last item included.
        outRect.bottom = SmartUtil.dp2px(14f)
    }
}
