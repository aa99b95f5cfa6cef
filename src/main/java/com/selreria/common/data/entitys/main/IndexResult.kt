/*
 * Groups the home-index payload: message switches and texts, banner and live lists, announcements,
 * notices, categories, invite and game menu. Every field starts as null except isNoLive.
 */
package com.selreria.common.data.entitys.main

import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.live.LiveCategory
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class IndexResult {
    /**
     * The setters are private, so code outside this class can only read these fields, and nothing
     * in the class itself assigns them.
     */
    var str_latest_message_switch_n: String? = null
        private set
    var str_latest_message_content: String? = null
        private set
    var str_latest_message_title: String? = null
        private set
    var img_latest_message_text: String? = null
        private set
    var img_latest_message_link: String? = null
        private set
    var img_latest_message_url: String? = null
        private set
    var img_latest_message_switch: String? = null
        private set
    var img_latest_message_type: Int? = null
        private set
    var banner: List<Banner>? = null
        private set
    var live_list_4: List<Banner>? = null
        private set
    var live_list_10: List<Banner>? = null
        private set
    var announcement: List<Announcement>? = null
        private set
    var latest_message_user: List<NoticeItemBean>? = null
        private set
    var category: List<LiveCategory>? = null
        private set
    var invite: Invite? = null
        private set
    var game_menu: List<GameMenuItemBean>? = null
        private set
    /**
     * Unlike the other fields, this one is publicly writable and defaults to true rather than
     * null.
     */
    var isNoLive: Boolean = true
}
