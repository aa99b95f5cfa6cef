/*
 * Holds one achievement list response: a total count, a display flag and an optional container
 * that splits achievement entries into basic, game and live lists.
 */
package com.selreria.common.data.entitys.achieve

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AchievedListBean {
    var total: Int = 0//成就总数
    val achievement_switch: Int = 1 //是否展示
    var data: Achieveds? = null
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class Achieveds {
        var basic: MutableList<AchievedInfoBean>? = null
        var game: MutableList<AchievedInfoBean>? = null
        var live: List<AchievedInfoBean>? = null

    }
}
