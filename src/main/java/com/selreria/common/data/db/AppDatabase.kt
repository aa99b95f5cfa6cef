/*
 * Room database for the user and anchor live config DAOs, held as one process-wide instance that
 * getInstance builds lazily from the application context on first use.
 */
package com.selreria.common.data.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.selreria.common.app.AppContext
import com.selreria.common.data.dao.AnchorLiveConfigDao
import com.selreria.common.data.dao.UserDao
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun anchorLiveConfigDao(): AnchorLiveConfigDao

    companion object {
        private const val DB_NAME = "selreria.db"

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Rechecks instance under the lock so racing first callers build only one database; with
         * no migration path for a version change, tables are dropped and recreated rather than the
         * open failing.
         */
        fun buildDatabase(context: Context): AppDatabase = synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DB_NAME)
                .fallbackToDestructiveMigration()
                .build()
                .also { instance = it }
        }

        fun getInstance(): AppDatabase = instance ?: buildDatabase(AppContext.application)
    }
}
