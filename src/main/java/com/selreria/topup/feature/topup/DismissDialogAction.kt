/*
 * Wraps DialogFragment.dismiss as a function value; the single shared instance serves any callback
 * needing plain dismissal.
 */
package com.selreria.topup.feature.topup

import androidx.fragment.app.DialogFragment

internal class DismissDialogAction : (DialogFragment) -> Unit {

    override fun invoke(dialog: DialogFragment) {
       dialog.dismiss()
    }

    companion object {
       val DISMISS_ACTION = DismissDialogAction()
    }
}
