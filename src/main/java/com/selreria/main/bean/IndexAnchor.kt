/*
 * Holds anchor data: three nullable latest-message strings, an invite and a list of notice items.
 * Every field starts null and has a private setter, so outside code can only read them.
 */
package com.selreria.main.bean

import com.selreria.common.data.entitys.main.Invite
import com.selreria.common.data.entitys.main.NoticeItemBean

class IndexAnchor {

    var str_latest_message_anchor_content: String? = null
        private set
    var str_latest_message_anchor_switch_n: String? = null
        private set
    var str_latest_message_anchor_title: String? = null
        private set

    var invite: Invite? = null
        private set
    var latest_message_anchor: List<NoticeItemBean>? = null
        private set
}
