/*
 * Stickers turns two optional lists of sticker items, text and image, into a Parcel and back. Each
 * list is written as a presence flag, then a count, then each Item in turn. Item writes its own
 * fields in a fixed order and marks its nullable type with a flag. createFromParcel must read
 * values in exactly the order writeToParcel wrote them, or every later value is misread.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Stickers(
    val text: List<Item>? = null,
    val image: List<Item>? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Stickers> {
        override fun createFromParcel(parcel: Parcel): Stickers {
            // Each list is preceded by a presence flag; 0 means null
            return Stickers(
                parcel.readInt().let { 
                    // Kotlin evaluates arguments left to right, so text is read before image,
                    // matching the write order. For example, the ints 1, 2 give two Items and then
                    // image is read.
                    if (it == 0) null else (0.until(parcel.readInt())).map { Item.createFromParcel(parcel) }
                },
                parcel.readInt().let { 
                    if (it == 0) null else (0.until(parcel.readInt())).map { Item.createFromParcel(parcel) }
                }
            )
        }

        override fun newArray(size: Int): Array<Stickers?> {
            return arrayOfNulls(size)
        }
    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class Item(
        val id: String? = null,
        val type: Int? = null,
        val text_color: String? = null,
        val background: String? = null,
        val created_at: String? = null,
        val updated_at: String? = null,
        val deleted_at: String?= null
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int){
            dest.writeString(id)
            // The flag is needed because writeInt cannot store a null Int.
            if (type == null){
                dest.writeInt(0)
            }else{
                dest.writeInt(1)
                dest.writeInt(type)
            }
            dest.writeString(text_color)
            dest.writeString(background)
            dest.writeString(created_at)
            dest.writeString(updated_at)
            dest.writeString(deleted_at)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list writes only 0 with no count. An empty list writes 1 and then 0, so it reads
        // back as empty rather than null.
        if (text == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(text.size)
            // Each item is written inline, with no per-item flag, so items inside the list must
            // not be null.
            text.forEach {
                it.writeToParcel(dest,flags)
            }
        }
        if (image == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(image.size)
            image.forEach {
                it.writeToParcel(dest,flags)
            }
        }
    }
}
