/*
 * Lists message delivery states with the integer codes that MessageEntity.status returns for read
 * marks.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
enum class MessageStatus(val value: Int) {
    SENDING(0),
    SENT(1),
    MARK_READ(2),
    ERROR(3)
}
