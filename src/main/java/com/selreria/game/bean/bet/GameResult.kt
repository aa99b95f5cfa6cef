/*
 * Carries a game round's result arrays and passes them between Android components as a Parcelable.
 * writeToParcel writes the fields in declaration order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must always change together. Flat string
 * arrays are written directly, while the two-level arrays carry a presence flag and a size header.
 * lastResult picks which array to show for a game type and joins some of them into one string.
 */
package com.selreria.game.bean.bet

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.enums.GameTypeEnum
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Every field is nullable, and each inner row of the two-level arrays may also be null, so readers
 * must check both levels.
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameResult(
    val default: Array<String>?,
    val DB: Array<Array<String>?>?,
    val G1: Array<Array<String>?>?,
    val G2: Array<Array<String>?>?,
    val G3: Array<Array<String>?>?,
    val G4: Array<Array<String>?>?,
    val G5: Array<Array<String>?>?,
    val G6: Array<Array<String>?>?,
    val G7: Array<Array<String>?>?,
    val q3: Array<Array<String>?>?,
    val h3: Array<Array<String>?>?,
    val w2: Array<String>?,
    val player:Array<String>?,
    val banker: Array<String>?,
):Parcelable{

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GameResult> {
            override fun createFromParcel(parcel: Parcel): GameResult {
                return GameResult(parcel)
            }

            override fun newArray(size: Int): Array<GameResult?> {
                return arrayOfNulls(size)
            }
        }
    }


    // Each nullable 2D array is stored as a presence flag, then the row count, then each row.
    constructor(parcel: Parcel) : this(
        parcel.createStringArray(),
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        if (parcel.readInt() == 0) null else kotlin.Array(parcel.readInt()) { parcel.createStringArray() },
        parcel.createStringArray(),
        parcel.createStringArray(),parcel.createStringArray()
    ) {

    }

    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor's read order exactly, field for field. Adding a
     * field means inserting it at the same position in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringArray(default)
        // For example, a null DB writes only 0, while a two-row DB writes 1, 2, then row 0 and row
        // 1. A null row inside it round-trips as null through writeStringArray and
        // createStringArray.
        if(DB == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(DB.size)
            for (i in DB.indices) {
                parcel.writeStringArray(DB[i])
            }

        }
        if(G1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(G1.size)
            for (i in G1.indices) {
                parcel.writeStringArray(G1[i])
            }

        }
        if(G2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(G2.size)
            for (i in G2.indices) {
                parcel.writeStringArray(G2[i])
            }

        }
        if(G3 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(G3.size)
            for (i in G3.indices) {
                parcel.writeStringArray(G3[i])
            }

        }
        if(G4 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(G4.size)
            for (i in G4.indices) {
                parcel.writeStringArray(G4[i])
            }

        }
        if(G5 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(G5.size)
            for (i in G5.indices) {
                parcel.writeStringArray(G5[i])
            }

        }
        if(G6 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(G6.size)
            for (i in G6.indices) {
                parcel.writeStringArray(G6[i])
            }

        }
        if(G7 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(G7.size)
            for (i in G7.indices) {
                parcel.writeStringArray(G7[i])
            }

        }
        if(q3 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(q3.size)
            for (i in q3.indices) {
                parcel.writeStringArray(q3[i])
            }

        }
        if(h3 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(h3.size)
            for (i in h3.indices) {
                parcel.writeStringArray(h3[i])
            }

        }
        parcel.writeStringArray(w2)
        parcel.writeStringArray(player)
        parcel.writeStringArray(banker)
    }

    /**
     * 上期结果
     * @param gameType 玩法id
     */
    fun lastResult(gameType:String?) : Array<String>?{
        // The raw gameType string is mapped to its enum value first, and every branch below
        // compares against that value.
        val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
        if(gameTypeValue == GameTypeEnum.HE_NEI.value()){
            val s =  StringBuilder()

            // getOrNull(0) returns null for both a null and an empty DB, so nothing is appended.
            // For example, DB = [["1","2","3"], …] yields "123", and only the first row is used.
            DB?.getOrNull(0)?.forEach {
                s.append(it)
            }
            // If the joined text is empty or whitespace, control falls through to the final return
            // null rather than returning an empty entry.
            if (s.isNotBlank()){
                return arrayOf(s.toString())

            }
        }else if(gameTypeValue == GameTypeEnum.TAI.value()){
            val s =  StringBuilder()
            // The same join-into-one-string rule applied to default instead of DB's first row.
            default?.forEach { s.append(it) }
            if (s.isNotBlank()){
                return arrayOf(s.toString())
            }
        }else if(gameTypeValue == GameTypeEnum.YD_HONG_LV_BCONE.value()
            ||gameTypeValue == GameTypeEnum.YD_HONG_LV_EMERD.value()
            ||gameTypeValue ==  GameTypeEnum.YD_HONG_LV_PARITY.value()
            ||gameTypeValue == GameTypeEnum.YD_HONG_LV_SAPRE.value()){
            val s = StringBuilder();
            default?.forEach {
                s.append(it)
            }
            if (s.isNotBlank()){
                return arrayOf(s.toString())
            }
        }else{
            // Any other game type gets default as is, which may hold several entries or be null.
            return default
        }
        // Reached only when a joining branch produced blank text.
        return null
    }


}
