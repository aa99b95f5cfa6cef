/*
 * Shows a draw result in a side sheet, in the default light style or in a dark style chosen by a
 * boolean argument. newInstance puts the GameResult and the style flag into the arguments bundle.
 * onCreate reads the flag first, and onCreateView, onStart and onViewCreated then use it to swap
 * the background, clear the window dim and whiten the text. onViewCreated fills the section titles
 * from ZodiacOrder text keys and writes each result group into its TextView through showResults.
 */
package com.selreria.game.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.GameResult
import com.selreria.game.config.ZodiacOrder
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 开奖结果弹窗。
 * - 默认白色背景样式。
 * - 深色背景样式（ARG_IS_BLACK_STYLE=true）。
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class TaiResultDialogFragment : BaseSideSheetDialogFragment() {
    /**
     * Set only in onCreate from the arguments. It stays false when the flag or the arguments are
     * missing.
     */
    private var mIsBlackStyle = false
    /**
     * 显示中奖号码，深色样式下使用白色字体。
     *
     * @param textView 要显示文本的 TextView。
     * @param values 一组字符串值，每个字符作为单独的项进行处理。
     **/
    private fun showResults(textView: TextView, values: Array<String>?) {
        if (mIsBlackStyle) {
            textView.setTextColor(Color.WHITE)
        }
        // Joins every string with no separator, so ["12", "34"] shows as "1234". A null array
        // leaves the text empty.
        val sb = StringBuilder()
        values?.forEach { value ->
            sb.append(buildString {
                value.forEach {
                    append(it)
                }
            })
        }
        textView.text = sb
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the view is built, because onCreateView and onViewCreated branch on
        // this flag.
        mIsBlackStyle = arguments?.getBoolean(ARG_IS_BLACK_STYLE, false) ?: false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.game_dialog_fragment_tai_result, container, false)
        if (mIsBlackStyle) {
            view.rootView.background = ResUtils.drawable(R.drawable.game_shape_game_result_dialog_fragment_black_style_bg)
        }
        return view
    }
    override fun onStart() {
        super.onStart()
        if (mIsBlackStyle) {
            // A zero dim leaves the screen behind the dark sheet undimmed.
            dialog?.window?.setDimAmount(0f)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (mIsBlackStyle) {
            requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.tvFirstPrizeTitle).setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.tvQ3Title).setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.tvH3Title).setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.tvW2Title).setTextColor(Color.WHITE)
        }
        requireView().findViewById<TextView>(R.id.tvFirstPrizeTitle).text =
            ZodiacOrder.lookupText("wenan_yidengjiang")
        requireView().findViewById<TextView>(R.id.tvQ3Title).text =
            ZodiacOrder.lookupText("wenan_q3")
        requireView().findViewById<TextView>(R.id.tvH3Title).text =
            ZodiacOrder.lookupText("wenan_h3")
        requireView().findViewById<TextView>(R.id.tvW2Title).text =
            ZodiacOrder.lookupText("wenan_h2")


        // If no GameResult was passed, the result TextViews keep whatever text the layout gives
        // them.
        arguments?.getParcelable<GameResult>(ARG_RESULT)?.let { result ->
            showResults(requireView().findViewById(R.id.tvFirstPrize), result.default)
            // q3 and h3 each hold up to two rows. getOrNull turns a missing row into null, which
            // showResults shows as empty text.
            showResults(requireView().findViewById(R.id.tvQ3A), result.q3?.getOrNull(0))
            showResults(requireView().findViewById(R.id.tvQ3B), result.q3?.getOrNull(1))
            showResults(requireView().findViewById(R.id.tvH3A), result.h3?.getOrNull(0))
            showResults(requireView().findViewById(R.id.tvH3B), result.h3?.getOrNull(1))
            showResults(requireView().findViewById(R.id.tvW2), result.w2)
        }
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    companion object {

        private const val ARG_RESULT = "arg_result"
        private const val ARG_IS_BLACK_STYLE = "arg_is_black_style"

        /**
         * Both values are stored in the arguments bundle so they can be read again when the
         * fragment is recreated.
         */
        fun newInstance(gameResult: GameResult, isBlackStyle: Boolean = false) =
            TaiResultDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_RESULT, gameResult)
                    putBoolean(ARG_IS_BLACK_STYLE, isBlackStyle)
                }
            }
    }
}
