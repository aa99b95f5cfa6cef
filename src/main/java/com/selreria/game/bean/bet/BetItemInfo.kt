/*
 * Describes one bet option: its key, odds, selection state, play key, game type, bet count,
 * multiple and coin amount. It can be passed between Android components as a Parcelable and copied
 * through a Gson round trip. It can also be turned into display text: getBetDetail maps the game
 * type and key to the numbers that option covers, and the two format methods pass coin and odds
 * through MoneyFormat.
 */
package com.selreria.game.bean.bet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.utils.MoneyFormat
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetItemInfo() : Parcelable {
    var key: String? = null
    var odds: String? = null
    var isSelected = false
    var betCount = 1
    var betMultiple = 1
    var betPlayKey: String? = null
    var gameType: String? = null
    var coin: Long = 0

    /**
     * Reads fields in exactly the order writeToParcel writes them. Only these four are carried, so
     * betCount, betMultiple, gameType and coin come back at their initial values of 1, 1, null and
     * 0.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        odds = parcel.readString()
        betPlayKey = parcel.readString()
        isSelected = parcel.readByte().toInt() != 0
    }

    /**
     * Serialises every field to JSON and parses it back, so unlike parceling, the copy keeps all
     * eight fields and is a separate instance.
     */
    fun clone(): BetItemInfo {
        val gson = Gson()
        return gson.fromJson(gson.toJson(this), BetItemInfo::class.java)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(odds)
        parcel.writeString(betPlayKey)
        // The boolean goes out as a byte, 1 for true and 0 for false, which the parcel constructor
        // turns back with its non-zero check.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns the numbers a bet key covers for the current game type, either as a comma list or as
     * a bracketed range. For example, W24 with key liangmian_da gives "(13-24)". A game type
     * matching none of the four branches, or a key not listed under it, leaves the builder empty,
     * so the result is an empty string.
     */
    fun getBetDetail(): String {
        val typeValue = GameTypeEnum.getGameTypeValue(gameType)
        val result = StringBuilder()
        if (typeValue == GameTypeEnum.M12.value()) {
            when (key) {
                "liangmian_da" -> result.append("(7-12)")
                "liangmian_xiao" -> result.append("(1-6)")
                "sebo_hong" -> result.append("1,3,5,8,10,12")
                "sebo_hei" -> result.append("2,4,6,7,9,11")
                "weizhi_disanhang" -> result.append("1,4,7,10")
                "weizhi_dierhang" -> result.append("2,5,8,11")
                "weizhi_diyihang" -> result.append("3,6,9,12")
                "weizhi_zhongjian" -> result.append("(4-9)")
                "weizhi_bianyuan" -> result.append("(10-3)")
            }
        } else if (typeValue == GameTypeEnum.W24.value()) {
            when (key) {
                "liangmian_da" -> result.append("(13-24)")
                "liangmian_xiao" -> result.append("(1-12)")
                "sebo_hong" -> result.append("1,3,5,8,10,12,13,15,17,20,22,24")
                "sebo_hei" -> result.append("2,4,6,7,9,11,14,16,18,19,21,23")
                "weizhi_disanhang" -> result.append("1,4,7,10,13,16,19,22")
                "weizhi_dierhang" -> result.append("2,5,8,11,14,17,20,23")
                "weizhi_diyihang" -> result.append("3,6,9,12,15,18,21,24")
                "weizhi_zhongjian" -> result.append("(7-18)")
                "weizhi_bianyuan" -> result.append("(19-6)")
            }
        } else if (typeValue == GameTypeEnum.TOTO_36.value()) {
            when (key) {
                "liangmian_da" -> result.append("(19-36)")
                "liangmian_xiao" -> result.append("(1-18)")
                "sebo_hong" -> result.append("1,3,5,8,10,12,14,16,18,19,21,23,25,27,29,32,34,36")
                "sebo_hei" -> result.append("2,4,6,7,9,11,13,15,17,20,22,24,26,28,30,31,33,35")
                "weizhi_disanhang" -> result.append("1,4,7,10,13,16,19,22,25,28,31,34")
                "weizhi_dierhang" -> result.append("2,5,8,11,14,17,20,23,26,29,32,35")
                "weizhi_diyihang" -> result.append("3,6,9,12,15,18,21,24,27,30,33,36")
                "weizhi_zhongjian" -> result.append("(10-27)")
                "weizhi_bianyuan" -> result.append("(28-9)")
            }
        } else if (typeValue == GameTypeEnum.LIVE_48.value()) {
            // Only this board also has weizhi_disihang, and its position sets step by 4 rather
            // than 3.
            when (key) {
                "liangmian_da" -> result.append("(25-48)")
                "liangmian_xiao" -> result.append("(1-24)")
                "sebo_hong" -> result.append("1,3,6,8,9,11,14,16,17,19,22,24,26,28,29,31,34,36,37,39,42,44,45,47")
                "sebo_hei" -> result.append("2,4,5,7,10,12,13,15,18,20,21,23,25,27,30,32,33,35,38,40,41,43,46,48")
                "weizhi_disanhang" -> result.append("2,6,10,14,18,22,26,30,34,38,42,46")
                "weizhi_disihang" -> result.append("1,5,9,13,17,21,25,29,33,37,41,45")
                "weizhi_diyihang" -> result.append("4,8,12,16,20,24,28,32,36,40,44,48")
                "weizhi_dierhang" -> result.append("3,7,11,15,19,23,27,31,35,39,43,47")
                "weizhi_zhongjian" -> result.append("(13-36)")
                "weizhi_bianyuan" -> result.append("(37-12)")
            }
        }
        return result.toString()
    }

    fun getFormatCoin(): String {
        // Coin is a Long, so it is turned into its decimal string before formatting.
        return MoneyFormat.format(coin.toString())
    }

    fun getFormatOdds(): String {
        return MoneyFormat.format(odds)
    }

    /**
     * Named CREATOR so Android finds it as the class's Parcelable creator; newArray returns an
     * array filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<BetItemInfo> {
        override fun createFromParcel(parcel: Parcel): BetItemInfo {
            return BetItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<BetItemInfo?> {
            return arrayOfNulls(size)
        }
    }

}
