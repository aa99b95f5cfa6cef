/*
 * Shows a GameResult taken from the arguments in a side sheet, writing each of its eight groups,
 * DB and G1 to G7, into its own TextView. newInstance stores the result and a black-style flag in
 * the bundle. onCreate reads the flag first, so onCreateView can swap the background, showResults
 * can turn the text white and onStart can remove the dim behind the sheet. The result is read and
 * rendered in onViewCreated.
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
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 河内开奖结果对话框
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class HeNeiResultDialogFragment : BaseSideSheetDialogFragment() {

    private var mIsBlackStyle = false

    /**
     * Entries inside a group are joined with no separator, and every group is followed by two
     * spaces. For example, [["12","34"],["56"]] gives "1234  56  ". A null group still adds its
     * two spaces, a null entry appends "null", and a null outer array leaves the text empty.
     */
    private fun showResults(textView: TextView, results: Array<out Array<out String?>?>?) {
        // 黑色风格处理
        if (mIsBlackStyle) {
            // The title color is set on each call, so it repeats once for each of the eight rows.
            requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(Color.WHITE)
            textView.setTextColor(Color.WHITE)
        }
        val stringBuilder = StringBuilder()
        results?.forEach { rows ->
            StringBuilder().apply {
                rows?.forEach {
                    this.append(it)
                }
            }.let {
                stringBuilder.append(it)
                stringBuilder.append("  ")
            }
        }
        textView.text = stringBuilder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The flag is read here, before onCreateView, because the background and all later
            // styling depend on it.
            mIsBlackStyle = it.getBoolean(ARG_IS_BLACK_STYLE, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.game_dialog_fragment_henei_result, container, false)
            .apply {
                // 黑色风格的背景
                if (mIsBlackStyle) {
                    // The layout is inflated with attachToRoot false and so has no parent, which
                    // makes rootView the inflated layout itself.
                    rootView.background =
                        ResUtils.drawable(R.drawable.game_shape_game_result_dialog_fragment_black_style_bg)
                }
            }
    }

    /**
     * When the arguments hold no result, every row keeps the text from its layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            it.getParcelable<GameResult?>(ARG_RESULT)?.apply {
                showResults(requireView().findViewById(R.id.tvDB), DB)
                showResults(requireView().findViewById(R.id.tvG1), G1)
                showResults(requireView().findViewById(R.id.tvG2), G2)
                showResults(requireView().findViewById(R.id.tvG3), G3)
                showResults(requireView().findViewById(R.id.tvG4), G4)
                showResults(requireView().findViewById(R.id.tvG5), G5)
                showResults(requireView().findViewById(R.id.tvG6), G6)
                showResults(requireView().findViewById(R.id.tvG7), G7)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        when {
            // In black style, a dim of zero leaves the screen behind the sheet undimmed; otherwise
            // the dim amount is left unchanged.
            mIsBlackStyle -> dialog?.window?.setDimAmount(0f)
        }
    }

    companion object {
        private const val ARG_RESULT = "arg_result"

        private const val ARG_IS_BLACK_STYLE = "arg_is_black_style"

        /**
         * isBlackStyle defaults to false, and the result is stored as a Parcelable so it can be
         * restored from the bundle.
         */
        fun newInstance(
            gameResult: GameResult, isBlackStyle: Boolean = false
        ): HeNeiResultDialogFragment {
            val fragment = HeNeiResultDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_RESULT, gameResult)
            bundle.putBoolean(ARG_IS_BLACK_STYLE, isBlackStyle)
            fragment.arguments = bundle
            return fragment
        }
    }
}
