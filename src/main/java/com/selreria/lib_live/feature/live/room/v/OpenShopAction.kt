/*
 * Callback that opens the shop through the live room fragment.
 */
package com.selreria.lib_live.feature.live.room.v

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class OpenShopAction(private val fragment: BaseLiveRoomInfoFragment) : () -> Unit {
    fun openShop() {
        fragment.goOneShop()
    }

    override fun invoke() {
        openShop()
    }
}
