/*
 * Shows the private-message user list: each MessageUser row is drawn by MessageItemViewDelegate,
 * and row clicks go to the callback given to newInstance. The style value travels in the arguments
 * Bundle under ARG_STYLE and is read back in initView, where any non-zero style adds a divider
 * decoration. The view model class, layout and list view reach BaseRefreshVMFragment through its
 * override hooks, and no refresh layout is supplied.
 */
package com.selreria.lib_live.feature.live.message.v

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.user.MessageUser
import com.selreria.common.data.entitys.user.User
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.message.v.viewdelegate.MessageItemViewDelegate
import com.selreria.lib_live.feature.live.message.vm.MessageViewModel
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.NormRefreshView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 私信列表
 * @property mStyle 样式类型，非0时列表显示分割线
 * @property mOnItemClick 列表Item的点击事件回调
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class MessageFragment : BaseRefreshVMFragment<MessageViewModel>() {

    /**
     * 样式类型，非0时列表显示分割线
     */
    private var mStyle: Int = 0

    /**
     * Click callback handed to the row delegate when adapter() builds it; only newInstance sets
     * it, so a fragment made any other way passes null to the delegate.
     */
    private var mOnItemClick: ((item: User, position: Int) -> Unit)? = null

    companion object {
        private const val ARG_STYLE = "ARG_STYLE"

        /**
         * The callback is kept on the instance while the style goes into the arguments; leaving
         * style out gives 0, which means no dividers.
         */
        fun newInstance(style: Int = 0, onItemClick: (item: User, position: Int) -> Unit): MessageFragment {
            return MessageFragment().apply {
                mOnItemClick = onItemClick
                arguments = Bundle().apply {
                    putInt(ARG_STYLE, style)
                }
            }
        }
    }

    override fun viewModel(): Class<MessageViewModel> = MessageViewModel::class.java

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_message

    override fun recyclerView(): RecyclerView? = getView()?.findViewById(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView? = null

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            this.register(MessageUser::class.java, MessageItemViewDelegate(this@MessageFragment, mOnItemClick))
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // getInt also yields 0 when the key is absent; for example newInstance(style = 2) reads
        // back 2 here and turns dividers on.
        this.mStyle = arguments?.getInt(ARG_STYLE) ?: 0

        if (mStyle != 0) recyclerView()?.run {
            val itemDecoration = VerticalDecoration().apply {
                // Each divider is 1dp high, with a 15dp margin, in the theme's parting-line
                // colour.
                margin = SmartUtil.dp2px(15f)
                dividerHeight = SmartUtil.dp2px(1f)
                color = ResUtils.color(R.color.theme_colorPartingLine)
            }
            this.addItemDecoration(itemDecoration)
        }
    }
}
