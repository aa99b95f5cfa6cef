/*
 * Side sheet listing the login modes held by the activity-scoped LoginViewModel. onActivityCreated
 * sets up a vertical RecyclerView with dividers and a MultiTypeAdapter with a single item type.
 * Tapping an item records its entry type, moves the checked flag to that mode, refreshes the list
 * and closes the sheet.
 */
package com.selreria.main.ui.dialog

import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.callback.ValueCallback2
import com.selreria.common.data.entitys.main.LoginModeBean
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.account.login.LoginViewModel
import com.selreria.main.ui.dialog.loginmode.LoginModeItemView
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.support.VerticalDecoration
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 *<p>Description: 切换登录方式的弹窗 </p>
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class SwitchLoginModeDialog : BaseSideSheetDialog() {

    companion object {
        fun newInstance(): SwitchLoginModeDialog {
            return SwitchLoginModeDialog()
        }
    }

    private val mViewModel by activityViewModels<LoginViewModel>()

    /**
     * The sheet is 40% of the full screen height, so a 2000 px tall screen gives 800 px.
     */
    override val portraitHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.4F).toInt()

    override fun layoutId() = R.layout.main_dialog_login_mode

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Views are found through the dialog, and each lookup is null-safe, so a missing dialog or
        // view just skips that step.
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.layoutManager = layoutManager
        val adapter = MultiTypeAdapter()
        initAdapter(adapter)
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.addItemDecoration(VerticalDecoration().apply {
            margin = SmartUtil.dp2px(15f)
            dividerHeight = SmartUtil.dp2px(1f)
            color = (ResUtils.color(com.selreria.common.R.color.theme_colorPartingLine))
        })
        dialog?.findViewById<RecyclerView>(R.id.rvSelectList)?.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    private fun initAdapter(adapter: MultiTypeAdapter) {
        adapter.register(
            LoginModeBean::class.java,
            LoginModeItemView(object : ValueCallback2<LoginModeBean> {
                override fun onResult(value: LoginModeBean) {
                    mViewModel.mEnterTypeLD.value = value.enterType
                    mViewModel.mLoginModeList.forEach {
                        // Matches by name, so every mode whose name equals the tapped one's is
                        // checked and all others are cleared.
                        it.isChecked = it.name == value.name
                    }
                    adapter.notifyDataSetChanged()
                    dissmissDialog()
                }
            })
        )
        // The adapter shows the ViewModel's own list, whose isChecked flags the callback rewrites
        // before calling notifyDataSetChanged.
        adapter.items = mViewModel.mLoginModeList
    }
}
