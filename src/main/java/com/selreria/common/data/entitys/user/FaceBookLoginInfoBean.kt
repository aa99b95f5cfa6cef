/*
 * Carries nine string fields of login profile data as a Parcelable data class whose fields all
 * default to the empty string. Equality, hashing and the string form are written by hand.
 * writeToParcel and CREATOR move the fields through a Parcel in one fixed order (id, name, gender,
 * email, picture, data, photo, locale, token), which is also the constructor's parameter order.
 * Adding or reordering a field means updating the constructor, equals, hashCode, writeToParcel and
 * createFromParcel together.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class FaceBookLoginInfoBean(
        var id : String = "",
        var name : String = "",
        var gender : String = "",
        var email : String = "",
        var picture : String = "",
        var data : String = "",
        var photo :String = "",
        var locale :String = "",
        var token :String = "") : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all nine fields with ==, so two distinct objects holding equal strings are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FaceBookLoginInfoBean) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (gender != other.gender) return false
        if (email != other.email) return false
        if (picture != other.picture) return false
        if (data != other.data) return false
        if (photo != other.photo) return false
        if (locale != other.locale) return false
        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the nine field hashes in the same order as equals with multiplier 31, e.g. for two
        // fields h = 31 * id.hashCode() + name.hashCode(), so objects equal under equals hash
        // alike.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + gender.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + picture.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + photo.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + token.hashCode()
        return result
    }

    /**
     * Leaves out data and locale, so two unequal objects can print the same text.
     */
    override fun toString(): String {
        return "id =" + id + " name =" + name + " gender =" + gender + " email =" + email + " picture =" + picture +
                " photo =" + photo + " token =" + token
    }



    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest!!.writeString(id)
        dest.writeString(name)
        dest.writeString(gender)
        dest.writeString(email)
        dest.writeString(picture)
        dest.writeString(data)
        dest.writeString(photo)
        dest.writeString(locale)
        dest.writeString(token)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FaceBookLoginInfoBean> = object : Parcelable.Creator<FaceBookLoginInfoBean> {
            override fun createFromParcel(parcel: Parcel): FaceBookLoginInfoBean {

                // A null read becomes "" to satisfy the non-null properties; a bean written with
                // all-default fields reads back equal to the original.
                return FaceBookLoginInfoBean(
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "" )
            }

            override fun newArray(size: Int): Array<FaceBookLoginInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
