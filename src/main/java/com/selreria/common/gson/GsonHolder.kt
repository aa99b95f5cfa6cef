/*
 * Holds one shared Gson whose reads go through SafeTypeAdapterFactory, so a mismatched value
 * becomes null instead of failing.
 */
package com.selreria.common.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object GsonHolder {
    val gson: Gson = GsonBuilder().registerTypeAdapterFactory(SafeTypeAdapterFactory()).create()
}
