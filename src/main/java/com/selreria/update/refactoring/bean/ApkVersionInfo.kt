/*
 * Holds the full-package update record: version, force flag, package address, checksum, landing
 * page and changelog. It implements Parcelable by hand. writeToParcel stores the six fields in
 * declaration order, and CREATOR rebuilds them in that same order, so the two must change
 * together.
 */
package com.selreria.update.refactoring.bean

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
data class ApkVersionInfo(
    val version_no: String? = null, //完整包版本号
    val is_force_update: Int? = null, //是否强制更新，0为不强制，1为强制更新
    val package_uri: String? = null, //安装包地址
    val package_md5:String? = null, //安装包md5值
    val download_url: String? = null,  //落地页，跳谷歌商店
    val remark: String? = null //更新日志

) : Parcelable {
    override fun describeContents(): Int {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version_no)
        // 先写入是否为空的标记，非空时再写入值
        if (is_force_update == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(is_force_update)
        }
        parcel.writeString(package_uri)
        parcel.writeString(package_md5)
        parcel.writeString(download_url)
        parcel.writeString(remark)
    }

    companion object CREATOR : Parcelable.Creator<ApkVersionInfo> {
        override fun createFromParcel(parcel: Parcel): ApkVersionInfo {
            // Arguments are read strictly in write order; for the force flag a marker of 0 yields
            // null, while markers 1 then 1 yield a forced update of 1.
            return ApkVersionInfo(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Creates an empty array of the requested size, with every slot null.
         */
        override fun newArray(size: Int): Array<ApkVersionInfo?> {
            return arrayOfNulls(size)
        }
    }

}
