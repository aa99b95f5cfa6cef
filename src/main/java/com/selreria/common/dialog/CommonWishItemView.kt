/*
 * A MultiType item delegate base for two-line rows (an item name and sub-info) of any type T. It
 * inflates common_item_wish and hands both TextViews to the subclass's bindItemViews. Creation
 * goes from onCreateViewHolder through createViewHolder. Binding casts to the nested ViewHolder,
 * then bindHolder finds both text views and delegates. It follows the same pattern as the
 * checkbox-row delegate, with its own layout and holder.
 */
package com.selreria.common.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class CommonWishItemView<T> : ItemViewDelegate<T, RecyclerView.ViewHolder>() {

    /**
     * Replaced on every holder creation; this class never reads it.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder =
        createViewHolder(context, parent)

    /**
     * An override must return this class's ViewHolder, since onBindViewHolder casts to exactly
     * that type.
     */
    open fun createViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        this.context = context
        return CommonWishItemView.ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.common_item_wish, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: T) {
        // A holder of another type, including the select delegate's ViewHolder, makes this cast
        // throw.
        bindHolder(holder as CommonWishItemView.ViewHolder, item)
    }

    open fun bindHolder(holder: CommonWishItemView.ViewHolder, item: T) {
        val itemView = holder.itemView
        val tvItemName = holder.itemView.findViewById<TextView>(R.id.tvItemName)
        // Both ids must exist in the row layout; a missing one passes null to a non-null parameter
        // of bindItemViews.
        val tvSubInfo = holder.itemView.findViewById<TextView>(R.id.tvSubInfo)
        bindItemViews(itemView, tvItemName,tvSubInfo, item)
    }

    /**
     * 子类将条目数据绑定到各自的视图
     */
    abstract fun bindItemViews(itemView: View, tvItemName: TextView, tvSubInfo: TextView, item: T)

    /**
     * Holds no cached views, which is why each bind repeats the findViewById calls.
     */
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
