/*
 * Sizes the live-room bet side sheet on every start and turns off its background dim. If
 * isNativeCodeSupport accepts the "arg_game_type" argument, the size comes from the orientation
 * that OrientationHelper reports. Otherwise a size is worked out once from percentWidth and
 * percentHeight, stored in fields, and reused on later starts.
 */
package com.selreria.game.feature.game.bet.v

import com.selreria.game.bean.enums.NativeCodeSupportGameTypeEnum
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 直播间下注弹窗
 */
open class BaseLiveBetDialogFragment : BaseSideSheetDialogFragment(){


    /**
     * Stored layout sizes in pixels. A value of -1 means not yet computed, so the first non-native
     * onStart fills them in and later starts reuse them.
     */
    private var mWidth = -1
    private var mHeight = -1

    override fun onStart() {
        super.onStart()
        val gameType = arguments?.getString("arg_game_type")
        if (NativeCodeSupportGameTypeEnum.isNativeCodeSupport(gameType)){
            dialog?.window?.also { window ->
                OrientationHelper.runByOrientation(activity?.requestedOrientation,
                    { window.setLayout(-1,SmartUtil.dp2px(360F)) },
                    {
                        // Width is half of percentWidth(1F) but never narrower than SmartUtil.dp2px(360F).
                        var width = percentWidth(0.5F)
                        val minWidth = SmartUtil.dp2px(360F)
                        if (width<=minWidth) width = minWidth
                        window.setLayout(width,-1)
                    })
            }
        }else {
            dialog?.window?.also { window ->
                val maxWidth = percentWidth(1F)
                val maxHeight = percentHeight(1F)
                // Example: if percentWidth(1F) is 1000 px, the width becomes 920. Once stored,
                // later starts keep 920 even if the window size has changed.
                val realWidth = if (mWidth > 0) mWidth else (maxWidth * 0.92F).toInt()
                val realHeight = if (mHeight > 0) mHeight else (maxHeight * 1.0869565F).toInt()
                mWidth = realWidth
                mHeight = realHeight
                OrientationHelper.runByOrientation(activity?.requestedOrientation,
                    { window.setLayout(-1,realWidth) },
                    { window.setLayout(realHeight,-1) })
            }
        }
        // Runs after both branches, so the content behind the sheet is not darkened.
        dialog?.window?.setDimAmount(0F)
    }
}
