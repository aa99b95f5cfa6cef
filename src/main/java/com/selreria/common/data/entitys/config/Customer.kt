/*
 * Holds customer service settings: merchant identity and secret, a link, two integer type codes,
 * and field/content pairs reported as upload arguments.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

// 客服配置
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Customer {
    // 类型
    var type: Int? = null

    // 商家标识
    var merchants_id: String? = null

    // 商家秘钥
    var merchants_secret: String? = null

    // 上报参数
    var upload_args: List<Parameters>? = null

    // 客服链接
    var customer_url: String? = null

    var belive_type: Int? = null

    // 上报参数
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class Parameters {
        /**
         * Each pair pairs a field name with its content value.
         */
        var field: String? = null
        var content: String? = null
    }
}
