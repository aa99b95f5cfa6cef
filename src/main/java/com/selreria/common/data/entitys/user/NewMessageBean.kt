/*
 * Bundles the private-message rows, an empty ArrayList by default, with an optional system-message
 * entry.
 */
package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

/*
* 新的私信列表
* */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class NewMessageBean {
    var list: List<MessageUser> = arrayListOf()
    var sys_message: SysMessageBean? = null
}
