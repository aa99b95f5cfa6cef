/*
 * Message content kinds; the chat screen compares contentType with these integers.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
enum class MessageType(val value: Int) {
    TEXT(0),
    IMAGE(1),
    VIDEO(2),
    EXTRA(3),
    FAQ(4)
}
