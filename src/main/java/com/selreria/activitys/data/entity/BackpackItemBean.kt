/*
 * Holds one backpack item: its id, name, icon, description and expiry text, which outside code can
 * read but cannot set, and a status that any code may change. Two checks read the expiry marker in
 * term_of.
 */
package com.selreria.activitys.data.entity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class BackpackItemBean {
    /**
     * id : 1
     * name : 巡航导弹
     * term_of :  //有效期（-1为已经过期，’1‘为永久有效 yyyy-MM-dd HH:mm:ss 到期时间）
     * show_id : 1  //显示的ID 0：不显示 1：显示
     * desc : 自动识别座驾大中小类型
     * status : 0
     * manage_type:   //管理类型
     */
    var id: Int? = null
        private set

    var name: String? = null
        private set

    var manage_type: Int? = null
        private set

    var icon_uri: String? = null
        private set

    var term_of: String? = null
        private set

    var show_id: Int? = null
        private set

    var desc: String? = null
        private set

    var status: Int? = null

    var prcview: String? = null
        private set


    /**
     * True only when term_of is exactly "1". A date string or null gives false here, and also in
     * isExpired, which in turn matches only the exact string "-1".
     */
    fun isNeverExpires(): Boolean {
        return term_of == "1"
    }

    fun isExpired(): Boolean {
        return term_of == "-1"
    }
}
