/*
 * A ConstraintLayout that inflates a reward layout and shows one reward by toggling which icon
 * views are visible. The reward is either a diamond icon with a formatted amount, a rename-card
 * drawable or a remote image. setReward picks the branch from the reward type, and rewardSpanned
 * builds text with an inline image followed by the amount. Each helper looks its view up by id
 * through a safe call, so nothing happens when that id is missing from the inflated layout.
 */
package com.selreria.activitys.feature.achieve

import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selreria.activitys.R
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.AchievedRewardTypeEnum
import com.selreria.common.utils.GlideImageGetter
import com.selreria.common.utils.MoneyFormat
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class RewardDisplayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        inflate(context, R.layout.activitys_view_reward_display, this)
    }

    /**
     * The diamond icon comes from ImageLoader.loadCurrencyIcon rather than from a URL.
     */
    private fun loadDiamonds() {
        findViewById<AppCompatImageView>(R.id.achieve_view_ivDiamonds)?.apply {
            ImageLoader.loadCurrencyIcon(this)
        }
    }

    /**
     * The rename-card drawable and the remote reward image share the achieve_view_ivReward view,
     * so the last setReward branch that runs decides what it shows.
     */
    private fun loadRenameCard() {
        findViewById<AppCompatImageView>(R.id.achieve_view_ivReward)?.apply {
            ImageLoader.loadResId(R.drawable.theme_ic_rename_card, this)
        }
    }

    private fun loadRewardIcon(imgUrl: String) {
        findViewById<AppCompatImageView>(R.id.achieve_view_ivReward)?.apply {
            ImageLoader.loadImage(imgUrl, this)
        }
    }

    /**
     * nums must parse as a Long, because toLong throws NumberFormatException on non-numeric or
     * empty text; the parsed value is rendered by MoneyFormat.formatKMLong.
     */
    private fun setDiamondText(nums: String) {
        findViewById<AppCompatTextView>(R.id.achieve_item_tvDiamonds)?.apply {
            text = MoneyFormat.formatKMLong(nums.toLong())
        }
    }

    /**
     * The amount text and the diamond icon toggle together, and GONE frees their layout space
     * instead of leaving a blank gap.
     */
    private fun setDiamondsRewardIconVisibility(show: Boolean) {
        findViewById<AppCompatTextView>(R.id.achieve_item_tvDiamonds)?.apply {
            visibility = if (show) VISIBLE else GONE
        }
        findViewById<AppCompatImageView>(R.id.achieve_view_ivDiamonds)?.apply {
            visibility = if (show) VISIBLE else GONE
        }
    }

    private fun setUniversalRewardIconVisibility(show: Boolean) {
        findViewById<AppCompatImageView>(R.id.achieve_view_ivReward)?.apply {
            visibility = if (show) VISIBLE else GONE
        }
    }

    /**
     * Type 2 shows the diamond icon and amount, and type 8 shows the rename-card drawable. Any
     * other type shows the image at rewardImgUrl. If that URL is null, both the diamond and the
     * reward icons are hidden.
     */
    fun setReward(rewardType: Int, rewardDetail: String?, rewardImgUrl: String?) {
        when {
            AchievedRewardTypeEnum.DIAMONDS.value() == rewardType -> {
                loadDiamonds()
                // A null or blank detail is shown as "0" so that toLong never receives an empty
                // string.
                if (rewardDetail.isNullOrBlank()) {
                    setDiamondText("0")
                } else {
                    setDiamondText(rewardDetail)
                }
                setDiamondsRewardIconVisibility(true)
                setUniversalRewardIconVisibility(false)
            }
            AchievedRewardTypeEnum.CHANGE_NAME.value() == rewardType -> {
                loadRenameCard()
                setDiamondsRewardIconVisibility(false)
                setUniversalRewardIconVisibility(true)
            }
            else -> {
                // Only null hides both icons; an empty but non-null URL is still passed to
                // loadRewardIcon.
                if (rewardImgUrl != null) {
                    loadRewardIcon(rewardImgUrl)
                    setDiamondsRewardIconVisibility(false)
                    setUniversalRewardIconVisibility(true)
                } else {
                    setDiamondsRewardIconVisibility(false)
                    setUniversalRewardIconVisibility(false)
                }
            }
        }
    }

    /**
     * The img tag is parsed by Html.fromHtml, which asks GlideImageGetter for the drawable of its
     * src. The resulting image span comes first in the builder and rewardNum is appended after it.
     */
    fun rewardSpanned(view: TextView, rewardNum: String, rewardImgUrl: String?): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        val endString = SpannableString(rewardNum)
        val imgStr = "<img src = '$rewardImgUrl'/>"
        // Both bounds are 40dp converted to pixels with SmartUtil.dp2px.
        val imageGetter: Html.ImageGetter = GlideImageGetter(view, SmartUtil.dp2px(40f), SmartUtil.dp2px(40f))
        result.append(Html.fromHtml(imgStr, imageGetter, null))
        result.append(endString)
        return result

    }

}
