/*
 * Builds a text-input dialog: create copies the title, hint, input type, length limit, button
 * labels and callbacks onto a new fragment, and onViewCreated later pushes those fields into the
 * inflated layout and wires both buttons. The fields are read only in onViewCreated, so they must
 * be set before the view is created. Each button dismisses the dialog by default, or hands control
 * to its callback when one is set.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.CompatEditText
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.NormalNegativeRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class NormalEditDialogFragment(private val inputType: Int = InputType.TYPE_CLASS_TEXT) : BaseAlertDialogFragment() {

    var mTitle: String? = null
    /**
     * The default of Int.MAX_VALUE leaves the length effectively unlimited; create replaces it
     * with LengthFilter(maxLen), so a maxLen of 8 rejects a ninth character.
     */
    var mLengthFilter: InputFilter.LengthFilter? = InputFilter.LengthFilter(Int.MAX_VALUE)
    var mHint: String? = null
    var mNegativeText: String? = null
    var mPositiveText: String? = null

    var mNegativeOnClick: ((DialogFragment) -> Unit)? = null
    /**
     * Receives the fragment and the entered text; the dialog is not dismissed for it, so the
     * callback must call dismiss itself if the dialog should close.
     */
    var mPositiveOnClick: ((DialogFragment, String) -> Unit)? = null

    companion object NormalEditFactory {
        fun create(
                title: String?,
                hint: String,
                inputType: Int = InputType.TYPE_CLASS_TEXT,
                maxLen: Int = Int.MAX_VALUE,
                negativeText: String? = null,
                positiveText: String? = null,
                negativeOnClick: ((dialog: DialogFragment) -> Unit)? = null,
                positiveOnClick: ((dialog: DialogFragment, msg: String) -> Unit)? = null
        ): NormalEditDialogFragment {
            // inputType goes through the constructor while everything else is set as a property,
            // so it is fixed once the fragment exists.
            val dialogFragment = NormalEditDialogFragment(inputType)
            dialogFragment.apply {
                this.mTitle = title
                this.mHint = hint
                this.mLengthFilter = InputFilter.LengthFilter(maxLen)
                this.mNegativeText = negativeText
                this.mPositiveText = positiveText
                this.mNegativeOnClick = negativeOnClick
                this.mPositiveOnClick = positiveOnClick
            }

            return dialogFragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.theme_dialog_fragment_normal_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).text = mTitle
        view.findViewById<CompatEditText>(R.id.editText).hint = mHint
        view.findViewById<CompatEditText>(R.id.editText).inputType = inputType
        // Replaces the whole filter array, so any filters the layout declared on the field give
        // way to this single length filter.
        view.findViewById<CompatEditText>(R.id.editText).filters = arrayOf(mLengthFilter)
        // A null label leaves the layout's button text in place, but an empty string, unlike in
        // the message dialog, blanks the button.
        mNegativeText?.let {
            view.findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).text = it
        }
        mPositiveText?.let {
            view.findViewById<GradientRoundedButton>(R.id.btnPositive).text = it
        }

        // With no negative callback the button only dismisses; with one, only the callback runs
        // and dismissal is left to it.
        view.findViewById<NormalNegativeRoundedButton>(R.id.btnNegative).clickWithTrigger {
            if (mNegativeOnClick == null) {
                dismiss()
            } else {
                mNegativeOnClick?.also {
                    it.invoke(this)
                }
            }
        }

        view.findViewById<GradientRoundedButton>(R.id.btnPositive).clickWithTrigger {
            if (mPositiveOnClick == null) {
                dismiss()
            } else {
                mPositiveOnClick?.also {
                    // The text is read at click time, so it holds the latest edits rather than
                    // what the field showed at view creation.
                    it.invoke(this, view.findViewById<CompatEditText>(R.id.editText).text.toString())
                }
            }
        }
    }
}
