/*
 * Maps login, verify and set-password entry screens to integer codes 1 to 3, read through value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class EnterFragTypeEnum(private val value : Int) {
    LOGIN(1),
    VERIFY(2),
    SET_PWD(3);

    fun value() : Int {
        return value
    }
}
