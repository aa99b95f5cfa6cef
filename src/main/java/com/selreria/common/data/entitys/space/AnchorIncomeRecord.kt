/*
 * Holds an anchor's monthly income totals and one optional breakdown record per income source;
 * listData gathers the present breakdowns into a list, each tagged with its source type.
 */
package com.selreria.common.data.entitys.space

import com.selreria.common.data.enums.IncomeTypeEnum
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AnchorIncomeRecord {
    //本月总收益
    var current_month_income: String? = null

    // 礼物收益
    var gift: ItemAnchorIncomeRecord? = null

    // 守护收益
    var guard: ItemAnchorIncomeRecord? = null

    //上月总收益
    var last_month_income: String? = null

    // 打赏收益
    var reward: ItemAnchorIncomeRecord? = null

    // 开播收益
    var room: ItemAnchorIncomeRecord? = null

    // 抽奖收益
    var win_order: ItemAnchorIncomeRecord? = null

    /**
     * Adds each non-null breakdown in the fixed order gift, reward, guard, room, win_order,
     * setting type on that same object first. With only gift and room set the result is
     * [gift(GIFT), room(ROOM)], and with none it is an empty list.
     */
    fun listData(): MutableList<ItemAnchorIncomeRecord> {
        val list = arrayListOf<ItemAnchorIncomeRecord>()
        gift?.apply {
            type = IncomeTypeEnum.GIFT
            list.add(this)
        }

        reward?.apply {
            type = IncomeTypeEnum.REWARD
            list.add(this)
        }

        guard?.apply {
            type = IncomeTypeEnum.GUARD
            list.add(this)
        }
        room?.apply {
            type = IncomeTypeEnum.ROOM
            list.add(this)
        }
        win_order?.apply {
            type = IncomeTypeEnum.WIN_ORDER
            list.add(this)
        }
        return list
    }


    /**
     * One income source's figures, kept as strings as received; listData sets type.
     */
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class ItemAnchorIncomeRecord {
        // 金额
        var amount: String? = null
        var dateType : Int? = null
        var ratio:String? = null
        // 总金额
        var total_amount: String? = null
        // 收益类型
        var type: IncomeTypeEnum? = null
    }
}
