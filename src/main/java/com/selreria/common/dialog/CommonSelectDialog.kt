/*
 * A side-sheet dialog base class that shows a vertical list, whose contents and optional title
 * come from a subclass through initAdapter. After the activity is created, initView gives the list
 * a vertical layout manager and asks the subclass to fill a fresh MultiTypeAdapter. It then adds a
 * divider decoration and attaches the adapter. Subclasses only register delegates and items; they
 * never touch the RecyclerView.
 */
package com.selreria.common.dialog

import android.content.res.Resources
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.R
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.support.VerticalDecoration
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class CommonSelectDialog : BaseSideSheetDialog() {

    /**
     * Computed once, when the dialog is constructed, as 40% of the system screen height; for
     * example, a 2000 px tall screen gives 800 px.
     */
    override val portraitHeight: Int =
        (Resources.getSystem().displayMetrics.heightPixels * 0.4F).toInt()

    /**
     * Registers item delegates and items on the adapter. tvTitle is null when the view is not yet
     * available or has no tvTitle id.
     */
    abstract fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter)
    override fun layoutId(): Int = R.layout.common_dialog_select

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after super, so that the dialog and its view exist before their children are looked
        // up.
        initView()
    }

    fun initView() {
        val linearLayoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.layoutManager = linearLayoutManager
        val selectAdapter = MultiTypeAdapter()
        // Runs before the adapter is attached, so items the subclass adds here need no notify of
        // their own.
        initAdapter(view?.findViewById(R.id.tvTitle), selectAdapter)
        // Each call to initView adds one more decoration, with a 15 dp margin and a 1 dp divider
        // line.
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.run {
            addItemDecoration(VerticalDecoration().apply {
                margin = SmartUtil.dp2px(15f)
                dividerHeight = SmartUtil.dp2px(1f)
                color = ResUtils.color(R.color.theme_colorPartingLine)
            })
        }
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.adapter = selectAdapter
        // Refreshes the list with whatever items initAdapter supplied.
        selectAdapter.notifyDataSetChanged()
    }

}
