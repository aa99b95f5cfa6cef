/*
 * Shows one wheel record row: the record time plus a gift line whose text depends on the award
 * type, with the currency icon shown only for diamond awards. The holder only wraps the inflated
 * layout, so every child view is looked up with findViewById on each bind.
 */
package com.selreria.activitys.feature.activitys.wheel.itemview

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.activitys.R
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.activity.WheelRecordBean
import com.selreria.common.data.enums.WheelGiftTypeEnum
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 大转盘获取记录ItemView
 */
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class WheelRecordsItemView : ItemViewDelegate<WheelRecordBean, WheelRecordsItemView.ViewHolder>() {
    private lateinit var context: Context

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: WheelRecordBean) {
        // Reset the icon first because rows are recycled; only the diamond branch below turns it
        // back on, so other types never keep an icon left over from a previous item.
        holder.itemView.findViewById<ImageView>(R.id.ivCoinIcon).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tvRecordTime).text = item.getShowTime()

        // For award_num 3, add-chance shows the localized label followed by "+3", diamond shows
        // "+3" beside the currency icon, and any other type shows the raw award_num.
        val awardNumDescription = when (item.award_type) {
            WheelGiftTypeEnum.ADD_CHANCE.value() -> {
                "${ResUtils.string(R.string.common_add_chance)}+${item.award_num}"
            }

            WheelGiftTypeEnum.DIAMOND.value() -> {
                holder.itemView.findViewById<ImageView>(R.id.ivCoinIcon).visibility = View.VISIBLE
                ImageLoader.loadCurrencyIcon(holder.itemView.findViewById(R.id.ivCoinIcon))

                "+${item.award_num}"
            }

            else -> {
                // No plus sign or label is added for unrecognised award types.
                item.award_num
            }
        }

        holder.itemView.findViewById<AppCompatTextView>(R.id.tvGiftName).text = awardNumDescription
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.activitys_item_wheel_record, parent, false)
        return ViewHolder(view)
    }

    @ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
