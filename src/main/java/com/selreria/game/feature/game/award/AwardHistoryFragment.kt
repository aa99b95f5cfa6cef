/*
 * Shows a refreshable list of past award results for one game type, in a light or dark style. Both
 * settings live in the arguments bundle and are read back from it on every use. initViewModel
 * hands the game type to the view model before the base class continues. The adapter draws each
 * AwardHistoryBean row and opens a result dialog on a tap, while initView picks backgrounds and
 * divider colours from the same style flag.
 */
package com.selreria.game.feature.game.award

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.AwardHistoryBean
import com.selreria.game.dialog.HeNeiResultDialogFragment
import com.selreria.game.dialog.TaiResultDialogFragment
import com.selreria.game.feature.game.award.vm.AwardHistoryViewModel
import com.selreria.game.itemview.AwardHistoryItemView
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.StatusView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class AwardHistoryFragment() : RefreshVMFragment<AwardHistoryViewModel>() {
    /**
     * Arguments go in a bundle rather than fields so they survive the system re-creating the
     * fragment through the no-argument constructor.
     */
    constructor(gameType: String, mIsBlackStyle: Boolean = false) : this() {
        arguments = bundleOf("arg_game_type" to gameType, "arg_is_black_style" to mIsBlackStyle)
    }

    /**
     * Throws if there are no arguments or no game type, for example when the bare constructor is
     * used and no bundle is set.
     */
    private val gameType get() = requireArguments().getString("arg_game_type")!!
    private val mIsBlackStyle get() = requireArguments().getBoolean("arg_is_black_style")

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(AwardHistoryBean::class.java,
                AwardHistoryItemView(gameType, mIsBlackStyle) { item, _ ->
                    val cardsDic = item.cards_dic
                    // A row without cards_dic opens nothing. Only the two matched game types show
                    // a dialog, and any other type is ignored. The dialog goes through
                    // childFragmentManager, so it is tied to this fragment.
                    if (cardsDic != null) {
                        if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.HE_NEI.value()) {
                            HeNeiResultDialogFragment.newInstance(cardsDic, mIsBlackStyle).show(childFragmentManager, "HeNeiResultDialogFragment")
                        } else if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.TAI.value()) {
                            TaiResultDialogFragment.newInstance(cardsDic, mIsBlackStyle).show(childFragmentManager, "TaiResultDialogFragment")
                        }
                    }

                })
        }
    }

    /**
     * The safe cast leaves the status view untouched when it is not a View.
     */
    override fun createStatusView(context: Context): StatusView {
        return super.createStatusView(context).apply {
            (this as? View)?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        super.initView(root, savedInstanceState)
        // In dark style the root drawable shows through a transparent list. In light style the
        // list itself is painted white.
        if (mIsBlackStyle) {
            root.background = ResUtils.drawable(R.drawable.game_shape_live_dialog_bg)
            recyclerView()?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            recyclerView()?.setBackgroundColor(ResUtils.color(R.color.theme_colorWhite))
        }

        recyclerView()?.apply {
            // Each divider is 1dp high with a 15dp margin, and its colour depends on the style.
            addItemDecoration(VerticalDecoration().apply {
                dividerHeight = SmartUtil.dp2px(1f)
                if (mIsBlackStyle) {
                    color = ResUtils.color(R.color.theme_colorActionDialogPartingLine)
                } else {
                    color = ResUtils.color(R.color.theme_colorPartingLine)
                }
                margin = SmartUtil.dp2px(15f)
            })
        }
    }

    override fun initViewModel(vm: AwardHistoryViewModel) {
        vm.init(gameType)
        super.initViewModel(vm)
    }

    override fun viewModel() = AwardHistoryViewModel::class.java


}
