/*
 * Hands the hosting activity's ViewModelStore to code that expects a store-producing function, so
 * ViewModels are shared across the activity's fragments.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    fun getViewModelStore(): ViewModelStore {
        // Throws if the fragment is not yet attached to an activity.
        return fragment.requireActivity().viewModelStore
    }

    override fun invoke(): ViewModelStore {
        return getViewModelStore()
    }
}
