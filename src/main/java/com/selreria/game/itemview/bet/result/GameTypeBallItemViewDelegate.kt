/*
 * Shows drawn numbers as balls whose background depends on the game type: a red ball by default,
 * and a black ball for numbers listed in the table chosen for that game. createViewHolder picks
 * the table into ballMap and bindNumber reads it, so this delegate must create a holder before any
 * bind. Game types without a table show every number red.
 */
package com.selreria.game.itemview.bet.result

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.game.R

//根据游戏类型显示号码 (对于需要采用不同颜色进行区分的号码，表中的号码显示为黑球，其余为红球)
class GameTypeBallItemViewDelegate(size: Int,
                                   textSize: Float,
                                   bgResId: Int?,
                                   private val gameType: String):PrizeNumberItemViewDelegate(size,textSize,bgResId) {

    /**
     * Only the keys matter here, since bindNumber checks containsKey and every value in these
     * tables is null.
     */
    private val toto36Numbers:Map<Int, String?> = mapOf(Pair(6,null),Pair(9,null),Pair(15,null),Pair(24,null),Pair(30,null),Pair(33,null),
                                                          Pair(2,null),Pair(11,null),Pair(17,null),Pair(20,null),Pair(26,null),Pair(35,null),
                                                          Pair(4,null),Pair(7,null),Pair(13,null),Pair(22,null),Pair(28,null),Pair(31,null))

    private val m12Numbers:Map<Int,String?> = mapOf(Pair(6,null),Pair(9,null),
                                                      Pair(2,null),Pair(11,null),
                                                      Pair(4,null),Pair(7,null))

    private val w24Numbers:Map<Int,String?> = mapOf(Pair(6,null),Pair(9,null),Pair(18,null),Pair(21,null),
                                                      Pair(2,null),Pair(11,null),Pair(14,null),Pair(23,null),
                                                      Pair(4,null),Pair(7,null),Pair(16,null),Pair(19,null))

    private val live48Numbers:Map<Int,String?> = mapOf(Pair(4,null),Pair(12,null),Pair(20,null),Pair(32,null),Pair(40,null),Pair(48,null),
                                                         Pair(7,null),Pair(15,null),Pair(23,null),Pair(27,null),Pair(35,null),Pair(43,null),
                                                         Pair(2,null),Pair(10,null),Pair(18,null),Pair(30,null),Pair(38,null),Pair(46,null),
                                                         Pair(5,null),Pair(13,null),Pair(21,null),Pair(25,null),Pair(33,null),Pair(41,null))
    /**
     * Set in createViewHolder from gameType. It stays null until the first holder is created, and
     * also for unmatched game types.
     */
    private var ballMap:Map<Int, String?>? = null
    override fun bindNumber(holder: ViewHolder, item: String) {
        //默认设置为红色
        holder.itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.mipmap.game_ic_red_ball)
        // Parsing lets "09" match key 9, while non-numeric text gives null and keeps the red ball.
        // For M12, "9" turns black and "3" stays red.
        val singleNumber:Int? = item.toIntOrNull()
        if (singleNumber!= null && ballMap?.containsKey(singleNumber) == true){
            holder.itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.mipmap.game_ic_black_ball)
        }
        holder.itemView.findViewById<TextView>(R.id.tvNumber).text = item
    }
    override fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // This is re-evaluated on every holder creation, but gameType never changes, so each call
        // assigns the same table.
        ballMap = when (GameTypeEnum.getGameTypeValue(gameType)) {
            GameTypeEnum.TOTO_36.value() ->{
                toto36Numbers
            }
            GameTypeEnum.M12.value() ->{
                m12Numbers
            }
            GameTypeEnum.W24.value() ->{
                w24Numbers
            }
            GameTypeEnum.LIVE_48.value() ->{
                live48Numbers
            }else -> {
                null
            }
        }
        return super.createViewHolder(context, parent)
    }
}
