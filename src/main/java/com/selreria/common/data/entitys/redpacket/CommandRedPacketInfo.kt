package com.selreria.common.data.entitys.redpacket

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class CommandRedPacketInfo(
    var current_round: Int? = null,
    var total_number: Int? = null,
    var total_issue_amount: String? = null,
    var start_countdown: Long? = null,
    var sensitive_words: String? = null
)
