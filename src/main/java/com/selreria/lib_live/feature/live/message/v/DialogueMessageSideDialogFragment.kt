/*
 * Presents a side sheet for one User, with the user's nickname as the title and an arrow that
 * closes the sheet. It also shows a DialogueMessageFragment for the user's show_id, placed as a
 * child fragment in the container view. The user is read only from the arg_user argument, which
 * newInstance sets.
 */
package com.selreria.lib_live.feature.live.message.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.live.Card
import com.selreria.common.data.entitys.user.User
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.DialogueMessageItemViewDelegate
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class DialogueMessageSideDialogFragment : BaseSideSheetDialogFragment() {

    /**
     * The user is read from the arguments on each access, and without them an empty User() is
     * used, so the title and the show id come from its defaults.
     */
    private val user: User get() = arguments?.getParcelable("arg_user") ?: User()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_dialogue_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = user.nickname
        requireView().findViewById<ImageView>(R.id.ivArrow).clickWithTrigger { dismiss() }
        // replace swaps out any fragment already in the container, so running onViewCreated again
        // does not stack a second list on top of the first.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.container, DialogueMessageFragment(user.show_id))
        }.commit()
    }

    companion object {
        /**
         * Use this to create the sheet, because the user is read only from the arg_user argument.
         */
        fun newInstance(user: User) = DialogueMessageSideDialogFragment().apply { arguments = bundleOf("arg_user" to user) }
    }

    val adapter: MultiTypeAdapter = MultiTypeAdapter().apply {
        register(Card::class.java, DialogueMessageItemViewDelegate())
    }
}
