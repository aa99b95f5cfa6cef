/*
 * Holds app-wide configuration values, mostly as nullable fields with private setters, so code
 * outside the class can read them but not assign them. A few computed properties combine these
 * values into simple decisions, such as whether a login method is available or which withdrawal
 * mode comes first. The VIP nickname color lookup reads vipMap, so that map must be filled before
 * the lookup can return a color.
 */
package com.selreria.common.data.entitys.config

import android.graphics.Color
import android.text.TextUtils

import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.data.entitys.live.LiveSupportGame
import com.selreria.common.data.entitys.user.Vip
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class GlobalConfig {
    var area_code: String? = null   //国家区号
        private set
    var area_name: String? = null            //国家名称
        private set
    var language: String? = null             //语言
        private set
    /**
     * Fixed at 1, so isFacebookLoginEnable depends only on whether facebook_app_id is non-empty.
     */
    val facebook_login = 1  //是否开启facebook登陆
    var facebook_app_id: String? = null         //facebook应用Id
        private set
    /**
     * Fixed at 1, so isGoogleLoginEnable depends only on whether google_client_id is non-empty.
     */
    val google_login = 1  //是否开启google登陆
    var time_zone: String? = null             //时区
        private set
    var google_client_id: String? = null        //google登陆客户端id
        private set
    val is_visitor_visit = 1 //是否允许游客登陆
    //无论是否允许游客登陆，都允许自动登录
    val autoLoginProperty: Boolean
        get() = true

    var anchor_advert: Advert? = null        //主播宣传广告
    var support_game: List<Int>? = null       //直播间支持的游戏
        private set
    var priority_login_mode_map: List<Int>? = null //登录方式优先顺序
        private set
    var invite_entrance_img: String? = null
        private set

    /**
     * Only the first entry of withdraw_priority_mode counts: [2, 1] gives 2, while [1, 2], [3], an
     * empty list or null all give 1.
     */
    val withdrawPriority: Int
        get() = if (withdraw_priority_mode?.firstOrNull() == 2) {
            2
        } else {
            1
        }

    var vip: List<Vip>? = null           //vip

    var recharge_message_data: RechargeNotice? = null //充值信息弹窗
        private set
    var live_setting: LiveSetting? = null    //直播设置
    var live_game_replace: List<LiveSupportGame>? = null   //直播游戏替换
        private set
    var guard: List<Guard>? = null        //守护列表


    var live_business_remark: String? = null   //代运营语种备注
        private set

    var yxd: Yxd? = null

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    inner class Yxd {
        var app_key: String? = null
            private set
        var content: String? = null
            private set
    }

    var oss_src: Int? = null
        private set
    var advert: Advert? = null
    var recommend_data: RecommendMenu? = null
        private set
    /**
     * Starts empty and is keyed by the same string that getVipNickColor receives, so that method
     * returns null for every key until entries are added.
     */
    var vipMap: MutableMap<String, Vip> = LinkedHashMap()

    /**
     * Returns null for a null key, a missing entry, or a null or empty color. A string like
     * "#FF0000" becomes the int 0xFFFF0000. A string that Color.parseColor rejects throws an
     * exception, which is logged and turned into null.
     */
    fun getVipNickColor(vip: String?): Int? {
        try {
            val vipColor = vipMap[vip]?.nickname_color
            if (vipColor.isNullOrEmpty()) return null
            return Color.parseColor(vipColor)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return null
    }

    /**
     * Starts empty and has a public setter, so callers may replace the whole map or change its
     * entries.
     */
    var guardIconMap: MutableMap<String, String> = LinkedHashMap()

    var android_user_version: String? = null     //安卓强制更新版本号
        private set
    var android_anchor_version: String? = null   //安卓强制更新版本号
        private set
    var android_bugly_id: String? = null      //安卓bugly_id
        private set
    var h5_app_url: String? = null          //下载APPURL
        private set
    var h5_app_url_md5: String? = null    //安装包的 MD5摘要
        private set
    var send_msg_bind_limit_switch: Int? = null //发送短信验证码带phone参数开关
        private set

    var blocked_new_account: Int? = null //是否禁止新人登录 0 表示允许  1 表示禁止
        private set
    var jpush_key: String? = null         //极光ID
        private set
    var currency: Currency? = null         //地区货币
        private set
    var customer: Customer? = null         //客服入口跳转链接
    var umeng: UmengInfo? = null              //友盟数据分析ID

    //是否开启分享返利 1开启  0关闭
    var profit_share_switch: Int? = null  //分享返利
        private set
    var withdraw_priority_mode: List<Int>? = null //提现优先开关
        private set

    val isFacebookLoginEnable: Boolean
        get() = if (facebook_login == 1 && !TextUtils.isEmpty(facebook_app_id)) {
            true
        } else false

    val isGoogleLoginEnable: Boolean
        get() = if (google_login == 1 && !TextUtils.isEmpty(google_client_id)) {
            true
        } else false

    var is_open_lottery_module: Int? = null  //直播间游戏模块
        private set

    //发送短信验证码是否需要图片验证码：1开启 0关闭
    val isSwitchSendCodeCheck: Boolean
        get() = send_code_captcha_switch != null && send_code_captcha_switch == 1

    var send_code_captcha_switch: Int? = null     //判断短信验证码是否需要图片验证码
        private set

}
