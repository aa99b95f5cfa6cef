/*
 * Side-sheet dialog that hosts the report screen. It keeps the report name and show id in its
 * arguments and inflates a container layout. Once the view exists, it places a ReportFragment into
 * R.id.container through its child fragment manager, passing itself and both values.
 */
package com.selreria.lib_live.feature.live.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ReportDialogFragment() : BaseSideSheetDialogFragment() {

    /**
     * Storing the values in arguments lets them survive when the system recreates the fragment
     * through the no-argument constructor.
     */
    constructor(reportName: String, showId: String) : this() {
        arguments = bundleOf("arg_report_name" to reportName, "arg_show_id" to showId)
    }

    /**
     * Both values are read from arguments on every access and fall back to "" when the arguments
     * or the key are absent.
     */
    private val reportName: String get() = arguments?.getString("arg_report_name") ?: ""
    private val showId: String get() = arguments?.getString("arg_show_id") ?: ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.lib_live_dialog_fragment_report, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val reportFragment = ReportFragment(this, reportName, showId)
        // replace removes any fragment already in the container, so only one ReportFragment is
        // left there.
        childFragmentManager.beginTransaction()
            .replace(R.id.container, reportFragment)
            .commit()
    }
}
