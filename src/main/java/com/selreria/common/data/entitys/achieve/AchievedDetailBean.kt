package com.selreria.common.data.entitys.achieve

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AchievedDetailBean {
    val type: Int = 1                 // 成就类型
    val name: String = ""             // 成就名称
    val desc: String = ""             // 成就描述
    val display: Int = 1              // 是否展示 0 不展示 1 展示
    val switch: Int = 1              //是否展开 0 不展开 1展开
    /**
     * detail stays null, not an empty list, until a list is set.
     */
    var detail: List<AchievedInfoBean>? = null
}
