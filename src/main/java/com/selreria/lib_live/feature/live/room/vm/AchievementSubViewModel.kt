/*
 * Overrides the refresh base class's page-data hook so it always supplies an empty list.
 */
package com.selreria.lib_live.feature.live.room.vm

import com.selreria.common.base.BaseRefreshViewModel
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AchievementSubViewModel : BaseRefreshViewModel() {
    override suspend fun getPageData(): List<Any> {
        // Each call returns a new empty ArrayList.
        return ArrayList()
    }
}
