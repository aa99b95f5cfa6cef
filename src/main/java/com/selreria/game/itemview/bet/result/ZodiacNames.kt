/*
 * Maps a date to one of twelve zodiac names. The names are looked up through ZodiacOrder once,
 * when the companion object is first used. getZodiac takes the year from LunarCalendar.getYear and
 * reduces it modulo 12 to pick a name.
 */
package com.selreria.game.itemview.bet.result

import com.selreria.game.config.ZodiacOrder
import java.util.Date

/**
 * 获取生肖
 */
class ZodiacNames {

    companion object{
        private val ratName = ZodiacOrder.lookupText("temashengxiao_shu") // 鼠
        private val oxName = ZodiacOrder.lookupText("temashengxiao_niu") // 牛
        private val tigerName = ZodiacOrder.lookupText("temashengxiao_hu") // 虎
        private val rabbitName = ZodiacOrder.lookupText("temashengxiao_tu") // 兔
        private val dragonName = ZodiacOrder.lookupText("temashengxiao_long") // 龙
        private val snakeName = ZodiacOrder.lookupText("temashengxiao_she") // 蛇
        private val horseName = ZodiacOrder.lookupText("temashengxiao_ma") // 马
        private val goatName = ZodiacOrder.lookupText("temashengxiao_yang") // 羊
        private val monkeyName = ZodiacOrder.lookupText("temashengxiao_hou") // 猴
        private val roosterName = ZodiacOrder.lookupText("temashengxiao_ji") // 鸡
        private val dogName = ZodiacOrder.lookupText("temashengxiao_gou") // 狗
        private val pigName = ZodiacOrder.lookupText("temashengxiao_zhu") // 猪
        /**
         * getZodiac indexes into this cycle, which starts with ratName at position 0.
         */
        private val zodiacNames = arrayOf(ratName, oxName, tigerName, rabbitName, dragonName, snakeName, horseName, goatName, monkeyName, roosterName, dogName, pigName)

        fun getYearIndex(date: Date) = LunarCalendar.getYear(date)
        /**
         * 获取属相
         */
        fun getZodiac(date: Date): String {
            // (年份-4)为12的倍数即为子年（鼠年）
            val index: Int = (getYearIndex(date) - 4) % 12

            return zodiacNames.get(index)
        }
    }
}
