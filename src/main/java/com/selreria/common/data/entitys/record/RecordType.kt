/*
 * A record type with its type, type_name and integer direction, all nullable.
 */
package com.selreria.common.data.entitys.record

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RecordType(var type: String? = null, var type_name: String? = null, var direction: Int? = null)
