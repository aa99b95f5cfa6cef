package com.selreria.common.data.entitys.achieve

import com.alberio.muf.plugin.ModuleAnnotation
import java.io.Serializable

/**
 * Carries one achievement notification with a number, name and icon, and is Serializable so it can
 * go through Java serialization.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AchievedPushBean : Serializable {
   var number: Int = 0 // 成就数字
    val name: String = ""             // 成就名称
    val icon_uri: String = ""// 成就图标
}
