/*
 * Supplies the host activity's default ViewModel factory to createViewModelLazy, so ViewModels are
 * built the way the activity builds them. requireActivity throws if the fragment is detached when
 * this is invoked.
 */
package com.selreria.main.feature.user.edit

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider constructor(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory{

    fun provideViewModelFactory(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

    override fun invoke(): ViewModelProvider.Factory {
        return provideViewModelFactory()
    }
}
