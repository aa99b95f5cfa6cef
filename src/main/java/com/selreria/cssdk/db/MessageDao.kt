/*
 * Suspend operations that load one page of a visitor's message entities and insert or delete them
 * singly, in bulk or all at once.
 */
package com.selreria.cssdk.db

import com.selreria.cssdk.message.MessageEntity
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
interface MessageDao {

    suspend fun findMessages(page: Int, visitorId: String): MutableList<MessageEntity>

    suspend fun deleteMessage(cid: Int)

    suspend fun insertAll(messages: List<MessageEntity>)

    suspend fun deleteAll()

    suspend fun insertArray(vararg messages: MessageEntity)
}
