package com.selreria.common.data.entitys.achieve

import com.alberio.muf.plugin.ModuleAnnotation
import java.io.Serializable

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AchievedInfoBean : Serializable {
    var name: String = ""             // 成就名称
    var desc: String = ""             // 成就描述
    val icon_uri: String = ""      // 成就图标
    val reward_type: Int = 1      // 成就奖励类型
    val reward_detail: String = ""      // 成就奖励详情id
    val reward_detail_type: String = ""      // 成就详情类型
    val reward_detail_name: String = ""      // 成就奖励详情名称
    val reward_img_uri: String = ""      // 成就奖励详情图标
    /**
     * target and schedule are strings, not numbers, and start at "1" and "0".
     */
    val target: String = "1"           // 目标(number类型 任务值 结构类型)
    val schedule: String = "0"         // 已完成度
    val complete_time: String = ""     // 完成时间
    val term_of: String = ""          // 有效期
    val status: Int = 1          // 状态 0 未激活 1 已激活
    var display: Int = 1       // 是否展示 0 不展示 1 展示
    var is_receive: Int = 1             // 是否领取 0 未领取 1 已领取
    val type: Int = 1                    // 成就类型 1 普通成就 2 等级徽章
    val level: Int = 1                 // 等级
    val max: Int = 1               // 是否是最高级别
}
