/*
 * Side-sheet dialog that hosts MessageFragment in its container and opens a second side sheet for
 * whichever row is tapped.
 */
package com.selreria.lib_live.feature.live.message.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 消息侧边栏Fragment
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class MessageSideDialogFragment : BaseSideSheetDialogFragment() {

    companion object {
        fun newInstance(): MessageSideDialogFragment = MessageSideDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A row with a non-empty show_id opens DialogueMessageSideDialogFragment for that user,
        // while a null or empty show_id opens the system-message sheet. Both are shown on
        // childFragmentManager, so they are children of this dialog.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, MessageFragment.newInstance { item, _ ->
                if (!item.show_id.isNullOrEmpty()) DialogueMessageSideDialogFragment.newInstance(item)
                    .show(childFragmentManager, "DialogueMessageSideDialogFragment")
                else SystemMessageSideDialogFragment().
                    show(childFragmentManager, "SystemMessageSideDialogFragment")
            }).commit()
    }


}
