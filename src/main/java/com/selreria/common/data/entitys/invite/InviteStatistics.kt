/*
 * Holds invite statistics in two optional nested parts, Header and Detail, whose fields are all
 * nullable strings; @Keep stops the shrinker from removing or renaming the classes and fields.
 */
package com.selreria.common.data.entitys.invite

import androidx.annotation.Keep
import com.alberio.muf.plugin.ModuleAnnotation

@Keep
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class InviteStatistics {

    @Keep
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class Header {
        var invite_num: String? = null
        var issue_com: String? = null
    }

    @Keep
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class Detail {
        var register_sum : String? = null
        var recharge_sum : String? = null
        var issue_com : String? = null
        var consume : String? = null
        var bet : String? = null
    }

    /**
     * Both parts start as null, so callers must check each one before reading its fields.
     */
    var header: Header? = null
    var detail: Detail? = null
}
