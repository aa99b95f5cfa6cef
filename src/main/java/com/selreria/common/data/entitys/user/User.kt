package com.selreria.common.data.entitys.user

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.selreria.common.utils.MoneyFormat
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 登录用户, kept in the Users table (see UserDaoImpl for the columns).
 */
@Parcelize
@Entity(tableName = "Users")
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class User(
    @PrimaryKey
    var show_id: String? = null,
    var token_type: String? = null,
    var expires_in: String? = null,
    var access_token: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var avatar_border: String? = null,
    var real_name: String? = null,
    var wechat: String? = null,
    var qq: String? = null,
    var vip: String? = null,
    var vip_icon: String? = null,
    var vip_name: String? = null,
    var sex: Int? = null,
    var username: String? = null,
    var email: String? = null,
    var type: Int? = null,
    var status: Int? = null,
    var balance: Double = 0.0,
    var nickname_changed_times: Int = 0,
    var phone_is_binded: Int? = null,
    var email_is_binded: Int? = null,
    @ColumnInfo(name = "is_register")
    var user_is_register: Int? = null,
    @ColumnInfo(name = "is_withdraw_password")
    var withdraw_pwd_set: Int? = null,
    @ColumnInfo(name = "first_enter_room")
    var isFirstEnterRoom: Boolean = true,
    @Ignore
    var contacts: List<Contact>? = null,
    @Ignore
    var have_unread: Int? = null,
    @Ignore
    var achievement_icon: List<String>? = null,
) : Parcelable {

    fun formatBalance(): String = MoneyFormat.format(balance)

    /** The balance as a plain number for an amount field: two decimals at most, rounded down. */
    fun formatBalanceTrans(): String =
        BigDecimal(balance).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

    fun isNotSelf(showId: String?): Boolean = show_id != showId

    fun isNotSetWithdrawPwd(): Boolean = withdraw_pwd_set != 1
}
