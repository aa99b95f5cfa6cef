/*
 * Suspending Room access to the Users table, keyed by show_id, for reading, saving and removing
 * user rows; saving a user whose show_id already has a row replaces that row.
 */
package com.selreria.common.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.selreria.common.data.entitys.user.User
import com.alberio.muf.plugin.ModuleAnnotation

@Dao
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
interface UserDao {
    /** Removes the user's row (used on logout). */
    @Delete
    suspend fun deleteUser(user: User)

    @Query("SELECT * FROM users WHERE show_id =? LIMIT 1")
    suspend fun getUser(show_id: String?): User?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUsers(vararg users: User)
}
