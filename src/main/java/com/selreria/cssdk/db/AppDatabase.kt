/*
 * Abstract Room database whose only exposed data-access object is MessageDao, returned by
 * messageDao().
 */
package com.selreria.cssdk.db

import androidx.room.RoomDatabase

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
}
