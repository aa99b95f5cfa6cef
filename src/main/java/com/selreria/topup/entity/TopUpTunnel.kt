/*
 * Holds one top-up channel with its exchange-rate strings and optional payment modes (offline
 * transfer, online amounts, store, card), and carries the whole tree between Android components as
 * a Parcel. Each class writes its fields in a fixed order and reads them back in that same order
 * through its Parcel constructor, so the two must always change together. Nullable Ints, nested
 * objects and Btns or Info lists are preceded by a 0/1 presence flag, and those lists also carry a
 * count before their items. The two rate strings feed both the ratio label and the
 * diamond-to-money conversion.
 */
package com.selreria.topup.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.annotation.Keep
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils

/**
 * Top-level channel. Parcel layout: id flag/value, name, remark, group_type flag/value, six
 * strings, then offline, online, store and card, each behind its own presence flag.
 */
@Keep
class TopUpTunnel(
    var id: Int? = null,
    var name: String? = null,
    var remark: String? = null,
    var group_type: Int? = null,
    var presented: String? = null,

    var exchange_rate: String? = null,
    var exchange_rate_diamond: String? = null,
    var exchange_rate_coin: String? = null,
    var currency: String? = null,
    var currency_symbol: String? = null,

    var offline: Offine? = null,
    var online: Online? = null,
    var store: Store? = null,
    var card: Card? = null
) : Selectable(), Parcelable {

    /**
     * Builds currency and a colon, then the span from ResUtils.coinSpanned, then " = coin:diamond"
     * from the two rate strings; for currency "USD", coin "1" and diamond "100" the text around
     * the span is "USD:" and " = 1:100". A null field shows up as the text null through the string
     * templates.
     */
    fun showRechargeRatioTips(textView: TextView) {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("$currency:")
        spannableStringBuilder.append(ResUtils.coinSpanned(textView))
        spannableStringBuilder.append(
            " = " + "${exchange_rate_coin}:${exchange_rate_diamond}"
        )
        textView.text = spannableStringBuilder
    }

    /**
     * 根据汇率规则，把钻石数换算成带货币符号的金额文本
     */
    fun transformTopupMoneyTips(diamond: Double?): String {
        val rate = exchange_rate_diamond?.toDoubleOrZero() ?: 0.0
        val coin = exchange_rate_coin?.toDoubleOrZero() ?: 0.0

        // Money per diamond is coin divided by the diamond rate; a rate of zero or below gives 0
        // instead of dividing, so every amount becomes 0. Example: coin 1 and diamond 100 give
        // 0.01, and 500 diamonds then give 5.0 before formatting.
        val buy_coin = if (rate > 0) coin / rate else 0.0
        // A null diamond count is treated as 0, so the result is a zero amount rather than a
        // failure.
        val money = buy_coin * (diamond ?: 0.0)
        // The symbol is prefixed directly with no space; the number layout is left to
        // MoneyFormat.format.
        return "$currency_symbol${MoneyFormat.format(money)}"
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Kotlin evaluates arguments left
     * to right, so in each "readInt() == 0" pair the flag is read before the value; a flag of 0
     * means no value was written and nothing more is read for that field.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Offine.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Online.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Store.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Card.CREATOR.createFromParcel(parcel)
    ) {
    }

    /**
     * Any field added or reordered here must be mirrored in the Parcel constructor; otherwise
     * every later read shifts and returns wrong data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id goes out as flag 1 then the value, or a lone 0 when null, so an id of 0 survives the
        // round trip distinct from null.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }
        parcel.writeString(name)
        parcel.writeString(remark)
        if (group_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(group_type!!)
        }
        parcel.writeString(presented)
        parcel.writeString(exchange_rate)
        parcel.writeString(exchange_rate_diamond)
        parcel.writeString(exchange_rate_coin)
        parcel.writeString(currency)
        parcel.writeString(currency_symbol)
        if (offline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Nested objects are written inline without a class name, so the reader must call
            // Offine.CREATOR in this same slot.
            offline!!.writeToParcel(parcel, flags)
        }
        if (online == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            online!!.writeToParcel(parcel, flags)
        }
        if (store == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            store!!.writeToParcel(parcel, flags)
        }
        if (card == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            card!!.writeToParcel(parcel, flags)
        }
    }

    /**
     * Zero means no file descriptors are embedded in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a static field by that name when
     * unparceling TopUpTunnel.
     */
    companion object CREATOR : Parcelable.Creator<TopUpTunnel> {
        override fun createFromParcel(parcel: Parcel): TopUpTunnel {
            return TopUpTunnel(parcel)
        }

        /**
         * Only allocates the array; every slot stays null until the caller fills it.
         */
        override fun newArray(size: Int): Array<TopUpTunnel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Offline transfer settings. Layout: extra (flag, count, items), transfer_type flag/value,
     * qrcode, min, max, offline_money_rule flag/value, btns (flag, count, items), topUpMoney,
     * currency, then offline_real_information as a string list. offline_real_information has no
     * default, so callers must pass it.
     */
    @Keep
    class Offine(
        var extra: List<KeyValueBean>? = null,
        var transfer_type: Int? = null,
        var qrcode: String? = null,
        var min: String? = null,
        var max: String? = null,
        var offline_money_rule: Int? = null,
        var btns: List<Btns>? = null,
        var topUpMoney: String? = null,
        var currency: String? = null,
        var offline_real_information: List<String>?,
    ) : Parcelable {

        /**
         * An empty extra is written as flag 1 and count 0 and comes back as an empty list, while a
         * null extra stays null.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else mutableListOf<KeyValueBean>().apply {
                // readParcelable reads the class name that writeParcelable stored and resolves it
                // with the class loader that loaded Offine.
                repeat(parcel.readInt()) {
                    add(
                        parcel.readParcelable(Offine::class.java.classLoader)
                    )
                }
            },
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else mutableListOf<Btns>().apply {
                repeat(parcel.readInt()) {
                    add(Btns.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (extra == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The count goes before the items so that repeat in the constructor knows how many
                // to read.
                parcel.writeInt(extra?.size ?: 0)
                // writeParcelable records each item's class name ahead of its fields, unlike the
                // Btns items below, which are written bare.
                extra?.forEach { bean ->
                    parcel.writeParcelable(bean, flags)
                }
            }
            if (transfer_type == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(transfer_type!!)
            }
            parcel.writeString(qrcode)
            parcel.writeString(min)
            parcel.writeString(max)
            if (offline_money_rule == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(offline_money_rule!!)
            }
            if (btns == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(btns?.size ?: 0)
                // Each Btns writes only its three strings; the constructor rebuilds them with
                // Btns.CREATOR in the same order.
                btns?.forEach { bean ->
                    bean.writeToParcel(parcel, flags)
                }
            }
            parcel.writeString(topUpMoney)
            parcel.writeString(currency)
            // writeStringList writes a length prefix that also marks null, and
            // createStringArrayList turns that back into null, so this list needs no separate
            // flag.
            parcel.writeStringList(offline_real_information)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Offine> {
            override fun createFromParcel(parcel: Parcel): Offine {
                return Offine(parcel)
            }

            override fun newArray(size: Int): Array<Offine?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Online amounts and limits. Layout: min, max, recommend flag/value, online_money_rule
     * flag/value, money as a string list, then btns with flag and count.
     */
    @Keep
    class Online(
        var min: String? = null,
        var max: String? = null,
        var recommend: Int? = null,
        var online_money_rule: Int? = null,
        var money: List<String>? = null,
        var btns: List<Btns>? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.createStringArrayList()
            ,
            if (parcel.readInt() == 0) null else mutableListOf<Btns>().apply {
                repeat(parcel.readInt()) {
                    add(
                        Btns.CREATOR.createFromParcel(parcel)
                    )
                }
            }
        ) {
        }

        /**
         * True only when recommend is exactly 1; null or any other value counts as not
         * recommended.
         */
        val isRecommend: Boolean
            get() = recommend != null && recommend == 1

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(min)
            parcel.writeString(max)
            if (recommend == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(recommend!!)
            }
            if (online_money_rule == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(online_money_rule!!)
            }
            // money relies on the list's own length prefix, which also marks null, so no presence
            // flag goes before it.
            parcel.writeStringList(money)
            if (btns == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(btns?.size ?: 0)
                btns?.forEach { bean ->
                    bean.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Online> {
            override fun createFromParcel(parcel: Parcel): Online {
                return Online(parcel)
            }

            override fun newArray(size: Int): Array<Online?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Store option with a name, a money string list, and Btns behind a flag and count, written and
     * read in that order.
     */
    @Keep
    class Store(var name: String? = null, var money: List<String>? = null, var btns:List<Btns>? = null) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0 ) null else mutableListOf<Btns>().apply {
                repeat(parcel.readInt()){
                    add(Btns.CREATOR.createFromParcel(parcel))
                }
            }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeStringList(money)
            if (btns == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(btns?.size ?: 0)
                btns?.forEach { bean ->
                    bean.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Store> {
            override fun createFromParcel(parcel: Parcel): Store {
                return Store(parcel)
            }

            override fun newArray(size: Int): Array<Store?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One preset amount as diamond, cash and currency strings. Every container here writes it bare
     * and reads it back with Btns.CREATOR rather than readParcelable.
     */
    @Keep
    class Btns(var diamond: String? = null, var cash: String? = null, var currency: String? = null) : Selectable(),
        Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        ) {

        }

        /**
         * writeString keeps null, so any of the three fields may come back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(diamond)
            parcel.writeString(cash)
            parcel.writeString(currency)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Btns> {
            override fun createFromParcel(parcel: Parcel): Btns {
                return Btns(parcel)
            }

            override fun newArray(size: Int): Array<Btns?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Card form with Info fields and amounts. info uses a flag, a count and bare items, while
     * amounts relies on the string list's length prefix. createStringArrayList yields an
     * ArrayList, which matches the amounts type.
     */
    @Keep
    class Card(var info: List<Info>? = null, var amounts: ArrayList<String>? = null) : Selectable(), Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else mutableListOf<Info>().apply {
                repeat(parcel.readInt()) {
                    add(Info.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.createStringArrayList()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (info == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(info?.size ?: 0)
                info?.forEach { bean ->
                    bean.writeToParcel(parcel, flags)
                }
            }
            parcel.writeStringList(amounts)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Card> {
            override fun createFromParcel(parcel: Parcel): Card {
                return Card(parcel)
            }

            override fun newArray(size: Int): Array<Card?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * One card field. name and key are fixed after construction, while value is a var and can be
     * changed in place on the same object.
     */
    @Keep
    class Info(
        val name: String? = null,
        val key: String? = null,
        var value: String? = null
    ) : Selectable(), Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
        }

        /**
         * The order name, key, value must match the three readString calls in the Parcel
         * constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(key)
            parcel.writeString(value)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Info> {
            override fun createFromParcel(parcel: Parcel): Info {
                return Info(parcel)
            }

            override fun newArray(size: Int): Array<Info?> {
                return arrayOfNulls(size)
            }
        }
    }
}
