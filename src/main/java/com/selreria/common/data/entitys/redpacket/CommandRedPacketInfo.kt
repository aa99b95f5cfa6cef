/*
 * Command red packet state, made parcelable by @Parcelize from its constructor properties. Most
 * fields are nullable; start_countdown defaults to 0 and liveRoomId to an empty string, and both
 * have non-null types.
 */
package com.selreria.common.data.entitys.redpacket

import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

@Parcelize
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class CommandRedPacketInfo(
    var current_round: Int? = null,
    var total_number: Int? = null,
    var total_issue_amount: String? = null,
    var start_countdown: Long = 0,
    var sensitive_words: String? = null,
    var status: Int? = null,
    var command: String? = null,
    var availability: String? = null,
    var is_receive: String? = null,
    var receive_amount: String? = null,
    var number_end: String? = null,
    var liveRoomId: String = ""
) : Parcelable
