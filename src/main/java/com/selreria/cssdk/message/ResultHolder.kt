/*
 * Wraps a response as a numeric code, a message and a typed data payload; all three start null,
 * and only the class itself can set them.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class ResultHolder<T> {

    var code: Int? = null
        private set
    var message: String? = null
        private set
    var data: T? = null
        private set
}
