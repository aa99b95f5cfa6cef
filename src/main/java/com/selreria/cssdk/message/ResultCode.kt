/*
 * Names integer result codes 0 to 7 with their meanings: 0 is success, and the others name missing
 * data, waiting, or reasons service is refused.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
enum class ResultCode(val code: Int) {
    SUCCESS(0),
    INCOMPLETE_DATA(1),
    WAIT(2),
    NO_CUSTOMER_SERVICE_ONLINE(3),
    MERCHANT_BANNED(4),
    BLACKLIST_PREVENTS_ACCESS(5),
    ILLEGAL_USER(6),
    NO_VALID_SEAT(7)
}
