/*
 * Shows a list of Card items for one show id inside a refreshable base fragment, drawing each card
 * with DialogueMessageItemViewDelegate. The id is kept in the arguments bundle rather than in a
 * field, so an instance created with the no-arg constructor still reads whatever arguments it was
 * given. The id is passed to the view model before the base class runs its own view model setup.
 */
package com.selreria.lib_live.feature.live.message.v

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.live.Card
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.DialogueMessageItemViewDelegate
import com.selreria.lib_live.feature.live.message.vm.DialogueViewModel
import com.selreria.theme.ui.widgets.NormRefreshView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class DialogueMessageFragment() :
    BaseRefreshVMFragment<DialogueViewModel>() {

    constructor(showId: String) : this() {
        arguments = bundleOf("arg_show_id" to showId)
    }

    /**
     * This falls back to an empty string when there are no arguments or no id, for example when
     * the fragment is built with the no-arg constructor and no arguments are set.
     */
    private val showId: String get() = arguments?.getString("arg_show_id") ?: ""
        
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(Card::class.java, DialogueMessageItemViewDelegate())
    }

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_dialogue_message

    /**
     * Returning null means no pull-to-refresh view is supplied to the base class.
     */
    override fun refreshLayout(): NormRefreshView? = null

    /**
     * The view is looked up on each call, and the result is null before the view is created or
     * after it is destroyed.
     */
    override fun recyclerView() = view?.findViewById<RecyclerView>(R.id.recyclerView)

    override fun viewModel(): Class<DialogueViewModel> = DialogueViewModel::class.java

    override fun initViewModel(vm: DialogueViewModel) {
        // This call comes before super.initViewModel, so the show id is set before the base setup
        // runs.
        vm.init(showId)
        super.initViewModel(vm)
    }
}
