/*
 * Hands the hosting activity's default ViewModel factory to code that expects a factory-producing
 * function, so a fragment can obtain activity-scoped ViewModels.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ActivityViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    fun getViewModelFactory(): ViewModelProvider.Factory {
        // requireActivity throws while the fragment is detached, so invoke this only after
        // attachment.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

    override fun invoke(): ViewModelProvider.Factory {
        return getViewModelFactory()
    }
}
