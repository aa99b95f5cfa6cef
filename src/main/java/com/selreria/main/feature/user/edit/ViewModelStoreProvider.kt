/*
 * Returns the host activity's ViewModelStore, which makes ViewModels created through it
 * activity-scoped and shared. requireActivity throws if the fragment is detached when this is
 * invoked.
 */
package com.selreria.main.feature.user.edit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider constructor(private val fragment: Fragment) : () -> ViewModelStore{

    fun provideViewModelStore(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

    override fun invoke(): ViewModelStore {
        return provideViewModelStore()
    }
}
