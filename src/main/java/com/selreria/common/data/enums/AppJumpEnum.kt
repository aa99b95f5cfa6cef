/*
 * Pairs each jump target with a lowercase string key read through value(). Some keys differ from
 * their constant names, such as REVERSE with "anti_bodan" and INVITE with "invite_statistics".
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class AppJumpEnum(private val value: String) {
    LIVE("live"),
    RECHARGE("recharge"),
    GAME("game"),
    WITHDRAW("withdraw"),
    VIP("vip"),
    EXTENSION("extension"),
    INVITE("invite_statistics"),
    ACTIVE_LIST("active_list"),
    ACHIEVEMENT("achievement"),
    REVERSE("anti_bodan"),
    CHANG_LONG("changlong"),
    ACTIVE_TURNABLE("active_turntable")
    ;

    fun value() = value

}
