/*
 * Describes a user's membership level as a User subclass: the current vip id and text, the amount
 * and percent toward the next level, a top-level flag, relegation details, and nested lists of
 * privileges and per-level benefits. Every field is a val with a null or zero default, so Kotlin
 * code cannot assign them after construction. Parceling round-trips one marker int.
 */
package com.selreria.common.data.entitys.user

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 等级
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class MyLevel : User() {
    /**
     * Typed Int by inference from the 0 default, unlike next_recharge, which is a nullable String.
     */
    val next_recharge_percent = 0
    val vip_id: String? = null                                      //会籍号
    val vip_detail: String? = null                                   //会籍描述
    val next_recharge: String? = null                               //下一等级所需充值金额
    val is_highest: Int? = null                                     //是否等级顶级
    val vip_relegation: VipRelegation? = null                    //会员降级信息
    val list: List<LevelPrivilege>? = null                            //会籍特权列表
    val vip_list: List<LevelAuthority>? = null                        //会籍等级权益列表

    // Only a marker value is written; the fields are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<MyLevel> {
        override fun createFromParcel(parcel: Parcel): MyLevel {
            parcel.readInt()
            return MyLevel()
        }

        override fun newArray(size: Int): Array<MyLevel?> {
            return arrayOfNulls(size)
        }
    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class VipRelegation {
        val remainder_days: String? = null                              //降级剩余天数
        private val relegation_recharge: String? = null                 //距离保级差值
        val recharge_amount: String? = null                             //充值金额
        /**
         * Kept private so this function is its only accessor; a public val of this name would
         * generate a getter with the same JVM signature and fail to build.
         */
        fun getRelegation_recharge() = relegation_recharge
    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class LevelPrivilege {
        val img: String? = null                                          //特权小图标
        val name: String? = null                                         //特权名称
        val desc: String? = null                                         //特权描述
    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class LevelAuthority {
        val id: String? = null                                          //会籍id
        val title: String? = null                                       //会籍名称
        val upgrade_bonus: String? = null                                //会籍升级奖励金额
        val monthly_bonus: String? = null                                //会籍保级奖励金额
        /**
         * The only var in these nested types, so a caller can attach relegation data to a level
         * after it is built.
         */
        var vipRelegation: VipRelegation? = null
    }
}
