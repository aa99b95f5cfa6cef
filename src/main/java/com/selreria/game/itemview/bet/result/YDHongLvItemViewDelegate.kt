/*
 * Shows a result string in tvResult and its last character in tvLast, and picks tvLast's round
 * background from that character. Size and text colour are applied once, when a holder is created,
 * so every item bound to it keeps them; binding only changes text and background. The class is
 * open for subclasses.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.game.R

/**
 * 开奖结果组件：显示结果文字，并按末位数字设置背景
 */
open class YDHongLvItemViewDelegate (private val size : Int  = 0, private val color : Int? = null
) :
  ItemViewDelegate<String, YDHongLvItemViewDelegate.ViewHolder>() {


  /**
   * ViewHolder：形参为itemView，即item的布局view
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  /**
   * 创建Viewholder，即渲染view与ViewHolder绑定
   */
  override fun onCreateViewHolder(context: Context, parent: ViewGroup) : ViewHolder {
    // 加载布局
    val itemView = LayoutInflater.from(context).inflate(R.layout.game_item_yd_honglv_view, parent, false)
    /**
     * A size of 0, the default, or less keeps the layout's own tvLast size.
     */
    if(size > 0){
      val wrapper = itemView.findViewById<TextView>(R.id.tvLast)
      // updateLayoutParams casts the params, so tvLast must sit in a LinearLayoutCompat.
      wrapper.updateLayoutParams<LinearLayoutCompat.LayoutParams> {
        width = size
        height = size
      }
    }
    color?.let {
      itemView.findViewById<AppCompatTextView>(R.id.tvResult).setTextColor(it)
    }
    return ViewHolder(itemView)
  }


  /**
   * 绑定String类型的数据和ViewHolder
   */
  override fun onBindViewHolder(holder: ViewHolder, item: String) {
    val textView = holder.itemView.findViewById<AppCompatTextView>(R.id.tvResult)
    textView.text = item

    val last = holder.itemView.findViewById<TextView>(R.id.tvLast)
    // Null when item is empty, which leaves tvLast blank.
    last.text = item.lastOrNull()?.toString()
    // '1', '3', '7', '9' ，绿色，'2', '4', '6', '8',红色，'0' 红+紫背景，'5' 绿+紫背景
    val resId = when(item.lastOrNull()){
      '1', '3', '7', '9' -> R.mipmap.game_ic_green_round
      '2', '4', '6', '8' -> R.mipmap.game_ic_red_round
      '0' -> R.mipmap.game_ic_purple_red_round
      '5' -> R.mipmap.game_ic_purple_green_round
      else -> R.mipmap.game_ic_green_round
    }
    last.setBackgroundResource(resId)
  }


}
