/*
 * Supplies the host activity's default view model factory as a function for createViewModelLazy,
 * paired with the activity's store; requireActivity throws when the fragment is not attached.
 */
package com.selreria.main.feature.account.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    private fun fetchViewModelFactory(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

    override fun invoke(): ViewModelProvider.Factory {
        return fetchViewModelFactory()
    }
}
