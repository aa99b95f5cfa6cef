/*
 * Describes a turntable activity: an available count, turntable and background images, pre-award
 * and award-result details, a list of user awards, a status and rule text. Every field is a
 * nullable val initialised to null.
 */
package com.selreria.common.data.entitys.activity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ActivityInfoBean {
    val avail_count: Int? = null
    val turntable_image_uri: String? = null
    val bg_image_uri: String? = null
    val pre_award_info: PreAwardInfo? = null
    /**
     * award_res reuses PreAwardInfo, so a result has the same fields as the pre-award details.
     */
    val award_res: PreAwardInfo? = null
    val award_list: List<AwardInfo>? = null
    val status: Int? = null
    val rule_remark: String? = null

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class PreAwardInfo {
        val award_type: Int? = null
        val award_num: String? = null
        val level_id: String? = null
        val image: String? = null
        val angle: Int? = null
        val name: String? = null
    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    data class AwardInfo(
        val user_nickname: String? = null,
        val award_type: Int? = null,
        val award_num: String? = null,
    )
}
