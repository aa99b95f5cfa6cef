/*
 * Runs a prize-wheel screen. Activity info from the view model sets up the wheel image,
 * background, remaining-draw count, rules text and a looping list of recent winners. Tapping the
 * needle asks the view model for a draw. The award result then drives a six-second rotation, after
 * which the winning details appear and the info is fetched again. The shared field mAnim stops a
 * second spin from starting while one runs, and it also blocks opening the records while the wheel
 * turns. The field mTipsLaunchWhenResumed keeps only one winner-tips loop alive.
 */
package com.selreria.activitys.feature.activitys.wheel

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.selreria.activitys.R
import com.selreria.activitys.ui.WinningInfoView
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.activity.ActivityInfoBean
import com.selreria.common.data.enums.WheelGiftTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.MarqueeTextView
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece") 
class RouletteWheelFragment : BaseVMFragment<RouletteWheelViewModel>() {

    /**
     * Holds the winner-tips loop. It is cancelled before each new loop starts, because every
     * activity-info emission calls setWinningTips.
     */
    private var mTipsLaunchWhenResumed: Job? = null
    /**
     * Stays null until the first award result arrives. The needle and records clicks read it, and
     * lottery failure and onDestroyView cancel it.
     */
    var mAnim: ObjectAnimator? = null
    /**
     * Formats the remaining-count resource with count and colors the first occurrence of count in
     * the result amber. indexOf gives -1 when count is absent, and the range check then leaves the
     * text uncolored.
     */
    private fun countSpannedString(count: String): SpannableString {
        val str = ResUtils.string(R.string.activitys_residue_degree, count)
        return SpannableString(str).apply {
            val index = str.indexOf(count)
            if (index in 0 until length) {
                setSpan(ForegroundColorSpan(Color.parseColor("#FFBF00")), index, index + count.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }


    /**
     * The setText calls in setWinningTips need this factory, since TextSwitcher builds its two
     * child views from it. Each child is a white 12sp MarqueeTextView.
     */
    private fun initWinningTips(context: Context?) {
        requireView().findViewById<TextSwitcher>(R.id.tsWinningTips).setFactory {
            MarqueeTextView(requireContext()).apply {
                setTextColor(ResUtils.color(R.color.theme_colorWhite))
                setTextSize(12F)
            }
        }
    }

    /**
     * Waits until the fragment is resumed, then asks the view model to draw. The callback passed
     * to runLottery shows its message as a toast, cancels any spin and sets the wheel back to 0
     * degrees.
     */
    private fun lottery() {
        lifecycle.coroutineScope.launchWhenResumed {
            mViewModel.runLottery {
                it.message?.let(this@RouletteWheelFragment::showToast)
                mAnim?.cancel()
                requireView().findViewById<AppCompatImageView>(R.id.ivRouletteDraw).rotation = 0f
            }
        }
    }

    /**
     * A null or empty list hides the switcher and starts no loop.
     */
    private fun setWinningTips(awardList: List<ActivityInfoBean.AwardInfo>?) {
        if (awardList.isNullOrEmpty()) {
            requireView().findViewById<TextSwitcher>(R.id.tsWinningTips).isGone = true
        } else {
            requireView().findViewById<TextSwitcher>(R.id.tsWinningTips).isVisible = true
            var index = 0
            mTipsLaunchWhenResumed?.cancel()
            // Cycles through the award list, showing the next entry every 3 seconds
            mTipsLaunchWhenResumed = lifecycleScope.launchWhenResumed {
                while (true) {
                    // The modulo wraps the index over the list. With three awards, index 0 to 5
                    // shows entries 0, 1, 2, 0, 1, 2.
                    val number = index % awardList.size
                    val award = awardList[number]
                    // award_type is compared with the enum's values. Any type not matched falls to
                    // the else branch, which shows award_num as given.
                    when (award.award_type) {
                        WheelGiftTypeEnum.ADD_CHANCE.value() -> {
                            requireView().findViewById<TextSwitcher>(R.id.tsWinningTips).setText(ResUtils.string(R.string.common_winning_tips, award.user_nickname, "${
                            ResUtils.string(R.string.common_add_chance)
                            }+${award.award_num}"))
                        }
                        WheelGiftTypeEnum.THANKS.value() -> {
                            requireView().findViewById<TextSwitcher>(R.id.tsWinningTips).setText(ResUtils.string(R.string.common_winning_tips, award.user_nickname, "${
                            ResUtils.string(R.string.common_thanks_for_participation)
                            }"))
                        }
                        // The diamond text is the tips string with an empty prize part, then a
                        // coin span, then "+num". The coin span is built against nextView, the
                        // child that setText is about to fill and show.
                        WheelGiftTypeEnum.DIAMOND.value() -> {
                            val awardTips = ResUtils.string(R.string.common_winning_tips, award.user_nickname, "")
                            requireView().findViewById<TextSwitcher>(R.id.tsWinningTips).setText(SpannableStringBuilder().apply {
                                append(awardTips)
                                append(ResUtils.coinSpanned(requireView().findViewById<TextSwitcher>(R.id.tsWinningTips).nextView as TextView))
                                append("+${award.award_num}")
                            })
                        }
                        else -> {
                            requireView().findViewById<TextSwitcher>(R.id.tsWinningTips).setText(ResUtils.string(R.string.common_winning_tips, award.user_nickname, award.award_num))
                        }
                    }
                    // Since the loop only ends when its job is cancelled, this delay sets the pace
                    // of three seconds per entry.
                    delay(3000)
                    index++
                }
            }
        }

    }

    /**
     * Uses the base status view on a transparent background. Retry fetches the activity info
     * again.
     */
    override fun createStatusView(context: Context): StatusView {
        return super.createStatusView(context).apply {
            (this as? View)?.setBackgroundColor(Color.TRANSPARENT)
            this.setRetryListener {
                mViewModel.getInfo()
            }
        }
    }


    override fun getLayoutId(): Int = R.layout.activitys_fragment_roulette_draw


    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The dismiss result is posted only after getAchievementNoticeInfo invokes its callback.
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).clickWithTrigger {
            mViewModel.getAchievementNoticeInfo {
                setFragmentResult("key_dismiss", Bundle())
            }
        }
        // Ignored while a spin is running, so the screen cannot be left mid-spin.
        requireView().findViewById<TextView>(R.id.tvWinningRecords).clickWithTrigger {
            if (mAnim?.isRunning == true)
                return@clickWithTrigger
            setFragmentResult("key_records", Bundle())
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivNeedle).clickWithTrigger {
            // A missing avail_count counts as 0 and produces the no-draws toast instead of a draw.
            val avail = mViewModel.mActivityInfoLiveData.value?.avail_count ?: 0
            if (avail <= 0) {
                showToast(ResUtils.string(R.string.activitys_not_lottery_count))
                return@clickWithTrigger
            }
            // A draw starts only when no animation exists or the last one has finished, which
            // keeps a second request from stacking on a running spin.
            if (mAnim == null || mAnim?.isRunning == false) {
                lottery()
            }
        }
        initWinningTips(context)
    }

    override fun initViewModel(vm: RouletteWheelViewModel) {
        // Each emission switches to the content state and resets the wheel to 0 degrees, so the
        // next spin starts from a known angle. The needle shows only once the wheel image is ready
        // and is hidden if loading fails. Returning false from both Glide callbacks lets Glide
        // carry on with its default handling.
        vm.mActivityInfoLiveData.observe(this) {
            onPagerContent()
            requireView().findViewById<AppCompatImageView>(R.id.ivRouletteDraw).rotation = 0f
            ImageLoader.loadImageWithListener(it.turntable_image_uri, requireView().findViewById<ImageView>(R.id.ivRouletteDraw), object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    requireView().findViewById<AppCompatImageView>(R.id.ivNeedle).isGone = true
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    requireView().findViewById<AppCompatImageView>(R.id.ivNeedle).isVisible = true
                    return false
                }
            })
            ImageLoader.loadImage(it.bg_image_uri, requireView().findViewById<ImageView>(R.id.ivBg))
            // A null avail_count is shown as 0.
            requireView().findViewById<TextView>(R.id.tvCount).setText(countSpannedString("${it.avail_count ?: 0}"))
            requireView().findViewById<TextView>(R.id.tvDetails).text = it.rule_remark
            setWinningTips(it.award_list)
        }

        vm.mAwardResultLiveData.observe(this) {
            // A null award_res gives angle 0. The wheel still spins, but no winning details are
            // shown.
            val award = it.award_res
            val angle = award?.angle ?: 0
            // Eleven full turns, then stop at the awarded angle
            mAnim = ObjectAnimator.ofFloat(requireView().findViewById<View>(R.id.ivRouletteDraw), View.ROTATION, 0f, 3960f - angle).apply {
                duration = 6000
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) = Unit
                    override fun onAnimationEnd(animation: Animator) {
                        // Shows the details only once the fragment is resumed. The callback from
                        // showPreAwardInfo refetches info, and that updates the count and resets
                        // the rotation through the info observer.
                        lifecycle.coroutineScope.launchWhenResumed {
                            award?.let {
                                requireView().findViewById<WinningInfoView>(R.id.viewWinningInfo).isVisible = true
                                requireView().findViewById<WinningInfoView>(R.id.viewWinningInfo).showPreAwardInfo(award) {
                                    mViewModel.getInfo()
                                }
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit
                    override fun onAnimationStart(animation: Animator) = Unit
                })
                start()
            }
        }
    }

    override fun viewModel(): Class<RouletteWheelViewModel> = RouletteWheelViewModel::class.java

    /**
     * The animation is cancelled before super, so the listener and view are torn down while the
     * view still exists.
     */
    override fun onDestroyView() {
        mAnim?.cancel()
        requireView().findViewById<AppCompatImageView>(R.id.ivRouletteDraw).clearAnimation()
        super.onDestroyView()
    }

    /**
     * Content state: shows the wheel group, makes the background transparent and uses the normal
     * close icon.
     */
    override fun onPagerContent() {
        super.onPagerContent()
        requireView().findViewById<Group>(R.id.groupWheel).isVisible = true
        requireView().findViewById<AppCompatImageView>(R.id.ivBg).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setImageResource(R.mipmap.activitys_ic_roulette_draw_close)
    }

    /**
     * Empty state: hides the wheel and needle, clears the background image, paints it white and
     * switches to the gray close icon.
     */
    override fun onPagerEmpty(tips: CharSequence) {
        super.onPagerEmpty(tips)
        requireView().findViewById<Group>(R.id.groupWheel).isGone = true
        requireView().findViewById<AppCompatImageView>(R.id.ivNeedle).isGone = true
        requireView().findViewById<AppCompatImageView>(R.id.ivBg).setImageDrawable(null)
        requireView().findViewById<AppCompatImageView>(R.id.ivBg).setBackgroundColor(Color.WHITE)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setImageResource(R.mipmap.activitys_ic_roulette_draw_close_gray)
    }

    /**
     * Error state: sets up the views exactly as the empty state does.
     */
    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        requireView().findViewById<Group>(R.id.groupWheel).isGone = true
        requireView().findViewById<AppCompatImageView>(R.id.ivNeedle).isGone = true
        requireView().findViewById<AppCompatImageView>(R.id.ivBg).setImageDrawable(null)
        requireView().findViewById<AppCompatImageView>(R.id.ivBg).setBackgroundColor(Color.WHITE)
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setImageResource(R.mipmap.activitys_ic_roulette_draw_close_gray)
    }
}
