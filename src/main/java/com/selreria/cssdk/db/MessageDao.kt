package com.selreria.cssdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selreria.cssdk.message.MessageEntity
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
@Dao
interface MessageDao {

    /**
     * Every call suspends, so it must run inside a coroutine.
     */
    @Query("SELECT * FROM messages where visiter_id=:vid ORDER BY cid DESC LIMIT 10 OFFSET 10*(:page -1)")
    suspend fun findMessages(page: Int, vid: String): MutableList<MessageEntity>

    @Query("DELETE FROM messages WHERE cid = :cid")
    suspend fun deleteMessage(cid: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(words: List<MessageEntity>)

    @Query("UPDATE messages SET local_state = 2 WHERE local_state = 1")
    suspend fun deleteAll()

    /**
     * Takes zero or more entities as varargs, where insertAll takes a list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertArray(vararg words: MessageEntity)
}
