/*
 * Shows a side sheet where the user picks a chip amount, then passes that amount to
 * OnCoinChangedListener on confirm. The choices are the coins from the current ZodiacOrder config,
 * plus a final custom slot. init builds the shared coinArray, and onActivityCreated reads the
 * single-chip limits and wires a four-column grid and the buttons. ItemAdapter tracks the
 * highlighted position and currentCoin. Tapping a preset selects it, while the custom slot opens
 * an amount input that checks the limits and writes the accepted amount back into coinArray.
 */
package com.selreria.game.feature.game.bet.v

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.dialog.AmountInputDialogFragment
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.GradientRoundedButton

/**
 * 筹码选择弹层
 */
class ChangeCoinDialogFragment() : BaseSideSheetDialogFragment() {
    /**
     * This is the starting chip value. It seeds the adapter's currentCoin and picks which preset
     * is highlighted.
     */
    private var mCoin = 0L
    private var mIsBlackStyle = false
    var mCallback: OnCoinChangedListener? = null

    constructor(
        mCoin: Long,
        mIsBlackStyle: Boolean = false,
        mCallback: OnCoinChangedListener? = null
    ) : this() {
        this.mCoin = mCoin
        this.mIsBlackStyle = mIsBlackStyle
        this.mCallback = mCallback
    }

    /**
     * The adapter reads this list, and the custom input callback writes to it. A null entry marks
     * the custom slot.
     */
    val coinArray = mutableListOf<Long?>()

    /**
     * These are the fallback limits when the config gives none. The custom input rejects any
     * amount outside [minLimitCost, maxLimitCost], so with these defaults 1 is refused and 2 is
     * accepted.
     */
    private var minLimitCost = 2L        // 最小
    private var maxLimitCost = Long.MAX_VALUE  // 最大

    init {
        // 当前彩种配置的筹码，末尾追加一个“自定义”项（null）
        coinArray.apply {
            val bet = ZodiacOrder.getConfig()?.bet
            if (bet != null) {
                val coins = bet.coins
                if (coins != null) {
                    addAll(coins)
                }
            }
            // This is appended even when the config or its coins are missing, so the grid always
            // has at least the custom slot.
            add(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback cannot go in the arguments, so a sheet restored by the system has none and
        // closes.
        if (savedInstanceState != null && mCallback == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_fragment_change_jetton_list_dialog, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (mIsBlackStyle) {
            requireView().findViewById<TextView>(R.id.tvTitle)
                .setTextColor(ResUtils.color(R.color.theme_colorWhite))
            requireView().findViewById<ConstraintLayout>(R.id.clRoot)
                .background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.game_shape_live_dialog_bg,
                null
            )
        }

        // The limits are replaced only by non-null config fields; missing fields keep the
        // defaults.
        ZodiacOrder.getConfig()?.let { cfg ->
            if (cfg.bet != null) cfg.bet?.min_single_chip?.let { minLimitCost = it }
            if (cfg.bet != null) cfg.bet?.max_single_chip?.let { maxLimitCost = it }
        }

        dialog?.findViewById<RecyclerView>(R.id.list)?.layoutManager =
            GridLayoutManager(context, 4)

        val currentCoin = mCoin
        // 找到当前彩种筹码中等于 mCoin 的位置，用于高亮（“自定义”不参与高亮）
        val color = coinArray.indexOfFirst { it != null && mCoin == it }
        // currentCoin starts as mCoin, so confirming without tapping anything returns the original
        // value.
        val mAdapter = ItemAdapter(currentCoin, color)

        dialog?.findViewById<RecyclerView>(R.id.list)?.adapter = mAdapter
        dialog?.findViewById<GradientRoundedButton>(R.id.btnConfirm)?.setOnClickListener {
            // This is the last value chosen in the grid or accepted from the custom input.
            val coin = mAdapter.currentCoin
            mCallback?.onCoinSelected(coin)
            dismiss()
        }
        dialog?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }

    interface OnCoinChangedListener {
        fun onCoinSelected(coin: Long)
    }

    private inner class ItemAdapter(
        var currentCoin: Long,
        private var currentSelectedPosition: Int
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int = coinArray.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = coinArray[position]

            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCoin).text =
                if (item == null || item <= 0) ResUtils.string(R.string.game_custom)
                else MoneyFormat.formatKMLong(item)

            val defaultColor = GameBetUtils.getDefaultCoinColor(item,coinArray)
            context?.resources?.let {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tvCoin)
                    .setTextColor(it.getColor(defaultColor))
            }

            holder.itemView.findViewById<AppCompatTextView>(R.id.tvCoin)
                .setBackgroundResource(GameBetUtils.coinIconFor(item,coinArray))

            // Only the cell at currentSelectedPosition shows the current-coin marker. Other cells
            // stay INVISIBLE, so the cell size does not change.
            holder.itemView.findViewById<TextView>(R.id.tvCurrentCoin)
                .visibility = if (currentSelectedPosition != position) View.INVISIBLE else View.VISIBLE

            holder.itemView.setOnClickListener {
                // The position is stored before branching. Cells are redrawn only when
                // notifyDataSetChanged runs.
                currentSelectedPosition = position
                // After a custom amount is accepted, the last slot is no longer null. The position
                // test keeps that slot opening the input again.
                if (item == null || position >= itemCount - 1) {
                    /**
                     * 解释：一般来说，最后一个金额就是自定义金额
                     */
                    val amountFragment = AmountInputDialogFragment.newInstance(
                        title = ResUtils.string(R.string.game_modify_chips),
                        hint = MoneyFormat.formatKMLong(minLimitCost) + " - " + MoneyFormat.formatKMLong(maxLimitCost),
                        callback = { amount, dialog ->
                            if (amount < minLimitCost) {
                                Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
                                // Returning here skips dialog.dismiss, so the input stays open for
                                // the user to correct the amount.
                                return@newInstance
                            } else if (amount > maxLimitCost) {
                                Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
                                return@newInstance
                            } else {
                                // Writing into coinArray makes the custom slot show the accepted
                                // amount until the sheet is destroyed.
                                coinArray[position] = amount
                                currentCoin = amount
                                notifyDataSetChanged()
                            }
                            dialog.dismiss()
                        }
                    )
                    // Using the child fragment manager ties the input dialog to this sheet.
                    amountFragment.show(childFragmentManager, "")
                } else {
                    currentCoin = item
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }
    }

    private inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(
            inflater.inflate(
                R.layout.game_fragment_change_jetton_list_dialog_item,
                parent,
                false
            )
        )

    override fun onStart() {
        super.onStart()
        if (mIsBlackStyle) {
            // In the black style the area behind the sheet is not dimmed.
            dialog?.window?.setDimAmount(0f)
        }
    }
}
