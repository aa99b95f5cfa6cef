/*
 * A MultiType item delegate base that inflates a checkbox row for any item type T and passes the
 * row and its checkbox to the subclass's bindItemView. Creation goes from onCreateViewHolder to
 * the overridable createViewHolder. Binding casts the holder to the nested ViewHolder, then
 * bindHolder finds the checkbox and delegates.
 */
package com.selreria.common.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class CommonSelectItemView<T> : ItemViewDelegate<T, RecyclerView.ViewHolder>() {

    /**
     * Overwritten on every holder creation, so it holds the last context seen; nothing in this
     * class reads it.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder =
        createViewHolder(context, parent)

    /**
     * An override must still return this nested ViewHolder, because onBindViewHolder casts to it.
     */
    open fun createViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        this.context = context
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.common_item_select, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: T) {
        // Throws ClassCastException if a holder of any other type reaches this delegate.
        bindHolder(holder as ViewHolder, item)
    }


    open fun bindHolder(holder: ViewHolder, item: T) {
        val itemView = holder.itemView
        // Looked up again on every bind. The inflated layout must contain cbItemName, otherwise
        // null reaches a non-null parameter and the bind fails.
        val cbItemName = holder.itemView.findViewById<CheckBox>(R.id.cbItemName)
        bindItemView(itemView, cbItemName, item)
    }

    /**
     * 子类将条目数据绑定到各自的视图
     */
    abstract fun bindItemView(itemView: View, cbItemName: CheckBox, item: T)

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
