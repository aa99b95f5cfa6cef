/*
 * Shows each RecordType as a text cell whose label is its type_name. A cell is selected when its
 * type string, parsed to an Int, equals the view model's currentType. Tapping a cell passes that
 * parsed id to the click callback.
 */
package com.selreria.main.feature.record

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.entitys.record.RecordType
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class RecordTypeViewDelegate(
    private val onItemClick: (typeId: Int?) -> Unit,
    private var viewModel: AccountRecordViewModel?
) : ItemViewDelegate<RecordType, RecordTypeViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: RecordType) {

        holder.itemView.findViewById<AppCompatTextView>(R.id.tvItem).let {
            it.text = item.type_name
            // A missing or non-numeric type parses to null, so that cell is selected only while
            // currentType is also null.
            it.isSelected = (viewModel?.currentType == item.type?.toIntOrNull())
        }
        // The same parsed id goes to the callback, so a click can select a cell that the next bind
        // will highlight.
        holder.itemView.clickWithTrigger {
            onItemClick.invoke(item.type?.toIntOrNull())
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder =
        ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.main_item_record_type, parent, false)
        )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
