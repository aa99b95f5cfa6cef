/*
 * Binds one row of selected bets: the play label, bet type, count and multiple line, and coin
 * times multiple line. The play label is built in a SpannableStringBuilder, and the game type and
 * play key decide between icon spans, joined or split key text, and translated text. The two
 * ImageSpan subclasses set the drawable bounds so that icons sit at set sizes inside text.
 * isBlackStyle recolors four text views for a dark background.
 */
package com.selreria.game.itemview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.utils.GameBetUtils
import com.scwang.smart.refresh.layout.util.SmartUtil

class BetsSelectItemView(private val isBlackStyle: Boolean = false) : ItemViewDelegate<BetItemInfo, BetsSelectItemView.ViewHolder>() {

    private var context: Context? = null

    /**
     * The drawable's bounds are set to the given width and height in pixels each time it is
     * fetched. Callers pass dp2px values, so the icon size follows screen density.
     */
    class SizedIconSpan(private val width:Int,private val height:Int,resId: Int, context: Context) : ImageSpan(context, resId) {
        override fun getDrawable(): Drawable{
            val drawable = super.getDrawable()
            drawable.setBounds(0, 0,width, height)
            return drawable
        }
    }

    /**
     * Every icon from this span is a 15dp square, whatever the size of its image.
     */
    class SmallIconSpan(resId: Int, context: Context) : ImageSpan(context, resId) {
        override fun getDrawable(): Drawable{
            val drawable = super.getDrawable()
            drawable.setBounds(0, 0,SmartUtil.dp2px(15f), SmartUtil.dp2px(15f))
            return drawable
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        this.context = context
        val view = LayoutInflater.from(context)
            .inflate(R.layout.game_item_bets_select, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BetItemInfo) {
        // Colors change only in black style. Otherwise the colors from the layout stay, so
        // isBlackStyle must be fixed for the life of the delegate.
        if(isBlackStyle) {
            holder.itemView.findViewById<TextView>(R.id.tvBetPlay).setTextColor(Color.WHITE)
            holder.itemView.findViewById<TextView>(R.id.tvBetType).setTextColor(
                ResUtils.color(R.color.theme_textColorTertiary)
            )
            holder.itemView.findViewById<TextView>(R.id.tvBetMultiple).setTextColor(Color.WHITE)
            holder.itemView.findViewById<TextView>(R.id.tvCoinMultiple).setTextColor(Color.WHITE)
        }
        //投注玩法
        val itemBetPlay = holder.itemView.findViewById<TextView>(R.id.tvBetPlay)
        val myBetPlayText =  SpannableStringBuilder()
        // The checks run in order and the first match wins. A SE_DIE item for which
        // isDoubleBetType is true shows text and not an icon.
        if (GameTypeEnum.getGameTypeValue(item.gameType) == GameTypeEnum.YU_XIA_XIE.value()) {
            // 鱼虾蟹使用图标来表示
            GameBetUtils.getYxxIconResIds(item.key).forEach {
                // Each icon is drawn over a one-space placeholder, so the label gets one character
                // for each resource ID that getYxxIconResIds returns.
                val spannableString = SpannableString(" ")
                spannableString.setSpan(SmallIconSpan(it.toInt(),holder.itemView.context), 0, spannableString.length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                myBetPlayText.append(spannableString)
            }
        } else if (GameTypeEnum.getGameTypeValue(item.gameType) == GameTypeEnum.SONIC4D.value()
            && item.betPlayKey == BetTypeEnum.ALL_4D.value
        ) {
            // The "&" separators are dropped, so a key of "1&2&3&4" shows as "1234".
            var key = ""
            item.key?.split("&")?.forEach {
                key += it
            }
            //全真四D
            myBetPlayText.append(key)
        } else if (GameBetUtils.isDoubleBetType(item.gameType,item.betPlayKey)) {
            // 双面盘口
            val contentName = item.key?.split("_")?.getOrNull(1)
            // Only the part after the first "_" is shown. For example, a key of "sum_big" shows
            // "big".
            myBetPlayText.append(contentName + "")

        } else if (GameTypeEnum.getGameTypeValue(item.gameType) == GameTypeEnum.SE_DIE.value()) {

            // For example, a key of "sedie_1or5" gives contentKey "1or5".
            val contentKey = item.key?.split("_")?.getOrNull(1)
            // The default icon size is 70dp wide and 15dp high. Only "1or5" changes it, to 68 by
            // 19.
            var height = SmartUtil.dp2px(15f)
            var width = SmartUtil.dp2px(70f)
            val resId = when(contentKey) {
                "1" -> R.mipmap.game_ic_sedie_1
                "2" -> R.mipmap.game_ic_sedie_2
                "3" -> R.mipmap.game_ic_sedie_3
                "4" -> R.mipmap.game_ic_sedie_4
                "5" -> R.mipmap.game_ic_sedie_5
                "1or5" -> R.mipmap.game_ic_sedie_1or5
                else -> 0
            }
            // A resId of 0 means the key part did not match any known value, so the translated key
            // is shown instead of an icon.
            if(resId == 0) {
                myBetPlayText.append(GameBetUtils.getLangOrEmpty(item.key))
            } else {
                if(contentKey == "1or5") {
                    height = SmartUtil.dp2px(19f)
                    width = SmartUtil.dp2px(68f)
                }
                //色碟
                val spannableString = SpannableString(" ")
                spannableString.setSpan(SizedIconSpan(width,height,resId,holder.itemView.context), 0, spannableString.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                myBetPlayText.append(spannableString)

            }
        } else {
            // Any other game shows the key through getLangOrEmpty.
            myBetPlayText.append(GameBetUtils.getLangOrEmpty(item.key))
        }

        itemBetPlay.text = myBetPlayText

        // The bet type shows as the translated betPlayKey.
        holder.itemView.findViewById<TextView>(R.id.tvBetType).text = GameBetUtils.getLangText(item.betPlayKey)
        // The context is the one saved in onCreateViewHolder. The count and multiple are passed as
        // strings into the formatted resource.
        holder.itemView.findViewById<TextView>(R.id.tvBetMultiple).text =
            context?.getString(R.string.game_x_bet_y_multiple, item.betCount.toString(),item.betMultiple.toString())
        // For example, a formatted coin of "10" with betMultiple 3 shows "10 X 3".
        holder.itemView.findViewById<TextView>(R.id.tvCoinMultiple).text = "${item.getFormatCoin()} X ${item.betMultiple}"
    }
}
