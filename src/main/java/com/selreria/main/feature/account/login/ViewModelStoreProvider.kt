package com.selreria.main.feature.account.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import com.alberio.muf.plugin.ModuleAnnotation

// Supplies the host activity's ViewModelStore so the view model is shared with the activity
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so this only
     * runs on first access of the lazy view model.
     */
    private fun fetchViewModelStore(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

    override fun invoke(): ViewModelStore {
        return fetchViewModelStore()
    }
}
