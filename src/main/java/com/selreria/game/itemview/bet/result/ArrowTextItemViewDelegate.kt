/*
 * Builds text rows that can carry a down arrow. It reuses the parent's holder creation, and when
 * showArrow is true and the row view is a TextView, it adds an end-side arrow drawable and
 * full-width layout params. Nothing in the parent's binding is changed.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selreria.game.R
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 箭头在右边的文本
 *
 * @property showArrow 是否显示向下的箭头，
 */
open class ArrowTextItemViewDelegate(
    private val showArrow: Boolean,
    isBlackStyle: Boolean = false
) : TextItemViewDelegate(null, isBlackStyle) {

    /**
     * Routes RecyclerView's holder creation through createViewHolder, so the arrow setup below
     * runs for every created row.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder =
        createViewHolder(context, parent)

    override fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val holder = super.createViewHolder(context, parent)
        if (showArrow){
            // 设置右箭头
            holder.itemView.let {
                (it as? TextView)?.run {
                    // The 5 dp gap sits between the text and the arrow. Because of the as? cast,
                    // nothing here happens when the item view is not a TextView.
                    this.compoundDrawablePadding = SmartUtil.dp2px(5f)
                    // The relative form puts the arrow on the end side, which is the left side in
                    // right-to-left layouts. The zeros mean no drawable on the other sides.
                    this.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_down_arrow, 0)
                    // MATCH_PARENT width replaces whatever params the parent set, so the arrow is
                    // drawn at the far end of the row instead of right after the text.
                    this.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            }
        }
        return holder
    }
}
