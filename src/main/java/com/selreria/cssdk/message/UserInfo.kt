/*
 * Holds a user's name and level, both nullable and freely settable.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class UserInfo {

    var name: String? = null
    var level: Int? = null
}
