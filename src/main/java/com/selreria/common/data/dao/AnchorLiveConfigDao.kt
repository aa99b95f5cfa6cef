/*
 * Room DAO with no queries; AppDatabase still hands out an instance.
 */
package com.selreria.common.data.dao

import androidx.room.Dao
import com.alberio.muf.plugin.ModuleAnnotation

@Dao
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
interface AnchorLiveConfigDao
