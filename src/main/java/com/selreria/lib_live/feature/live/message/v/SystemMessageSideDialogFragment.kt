/*
 * Side-sheet dialog that reuses the dialogue-message layout for system messages: it sets the title
 * text, wires the arrow to dismiss the sheet, and places a SystemMessageFragment in its container.
 */
package com.selreria.lib_live.feature.live.message.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.live.Card
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.DialogueMessageItemViewDelegate
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 系统消息侧边栏Fragment
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SystemMessageSideDialogFragment : BaseSideSheetDialogFragment() {

    val adapter = MultiTypeAdapter().apply {
        register(Card::class.java, DialogueMessageItemViewDelegate())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_dialogue_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title view must exist in the inflated layout, since the !! throws if it is missing,
        // while a missing arrow is simply skipped.
        getView()?.findViewById<TextView>(R.id.tvTitle)!!.text = getString(R.string.lib_live_sys_msg)
        getView()?.findViewById<ImageView>(R.id.ivArrow)?.clickWithTrigger { dismiss() }

        // replace, not add, means any fragment already in container is swapped for a new
        // SystemMessageFragment each time the view is created.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, SystemMessageFragment())
            .commit()
    }
}
