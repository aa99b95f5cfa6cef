package com.selreria.common.data.db

import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.gson.GsonHolder
import com.alberio.muf.plugin.ModuleAnnotation

/** Stores a live config's relation as JSON text. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RelationFormatter {
    fun formatRelation(relation: Relation?): String? = relation?.let { GsonHolder.gson.toJson(it) }
}
