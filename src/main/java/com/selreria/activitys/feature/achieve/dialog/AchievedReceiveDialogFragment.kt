/*
 * Shows the dialog that announces a received achievement reward. The factory stores the reward
 * bean in the fragment arguments. `onStart` reads it back, passes type, detail and image to the
 * reward view, and fills the tip texts by reward type. It then scales the reward in, starts the
 * `AnimUtil` animation on the glow image and lets the close icon dismiss. Every view lookup runs
 * in `onStart`, after `onCreateView` has inflated the layout.
 */
package com.selreria.activitys.feature.achieve.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selreria.activitys.R
import com.selreria.activitys.feature.achieve.RewardDisplayView
import com.selreria.common.data.entitys.achieve.AchievedInfoBean
import com.selreria.common.data.enums.AchievedRewardTypeEnum
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.FullScreenDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 活动成就奖励领取弹窗
 */
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class AchievedReceiveDialogFragment : FullScreenDialogFragment() {

    companion object {
        const val INTENNT_KEY_ACHIEVED = "start_info_achieved"
        /**
         * The bean goes into the arguments `Bundle` as a `Serializable`, so the framework restores
         * it when it recreates the fragment.
         */
        fun newInstance(achievedInfo: AchievedInfoBean) =
            AchievedReceiveDialogFragment().also {
                it.arguments = Bundle().apply {
                    putSerializable(INTENNT_KEY_ACHIEVED, achievedInfo)
                }
            }
    }

    private var mAchievedInfo: AchievedInfoBean? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activitys_dialog_fragment_achieved_receive, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window is sized here, in `onStart`, where the dialog window exists: 0.88 of the
        // width and 0.8 of the height, as passed to the percent helpers.
        dialog?.window?.setLayout(percentWidth(0.88f),percentHeight(0.8f))
        // The safe cast gives null when the argument is missing or of another type. Then the
        // reward view and tips keep their layout defaults, while the animations and close button
        // still run.
        val serializable = arguments?.getSerializable(INTENNT_KEY_ACHIEVED) as? AchievedInfoBean
        serializable?.let {
            // The non-null assertion throws if the layout lacks this view.
            view?.findViewById<RewardDisplayView>(R.id.achieve_dialog_ivReward)!!.setReward(it.reward_type,it.reward_detail,it.reward_img_uri)
            initTips(it)
        }
        initAnim()
        initBgAnim()
        view?.findViewById<AppCompatImageView>(R.id.achieve_dialog_chose)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 动画
     */
    private fun initAnim() {
        val set = AnimatorSet()
        //放大动画
        val animatorX: ObjectAnimator = ObjectAnimator.ofFloat(view?.findViewById(R.id.achieve_dialog_ivReward),"scaleX",0.4f,1f)
        val animatorY: ObjectAnimator = ObjectAnimator.ofFloat(view?.findViewById(R.id.achieve_dialog_ivReward),"scaleY",0.4f,1f)

        set.duration = 200
        set.interpolator = DecelerateInterpolator()
        //设置播放顺序
        set.play(animatorX).with(animatorY)
        set.start()
    }

    /**
     * 背景动画
     */
    private fun initBgAnim() {
        val anim = AnimUtil.getRepeatRotateAnimation(5000L)
        // The linear interpolator makes the animation run at a constant rate.
        anim.interpolator = LinearInterpolator()
        view?.findViewById<ImageView>(R.id.achieve_dialog_ivLuminous)!!.startAnimation(anim)
    }

    /**
     * 显示提示
     */
    private fun initTips(achievedInfo: AchievedInfoBean) {
        // Diamonds set only the tip text; the type and name labels keep their layout text.
        if (achievedInfo.reward_type == AchievedRewardTypeEnum.DIAMONDS.value()) {
            view?.findViewById<AppCompatTextView>(R.id.achieve_dialog_tvTips)!!.text = ResUtils.string(R.string.activitys_credited_to_your_account, *arrayOf<Any>())
        }else if (achievedInfo.reward_type == AchievedRewardTypeEnum.CHANGE_NAME.value()) {
            // A rename card gets a fixed type label and clears the name label.
            view?.findViewById<AppCompatTextView>(R.id.achieve_dialog_tvTips)!!.text = ResUtils.string(R.string.common_achieved_reward_already_received)
            view?.findViewById<AppCompatTextView>(R.id.achieve_dialog_tvReward_type)!!.text = ResUtils.string(R.string.common_achieved_reward_rename_card)
            view?.findViewById<AppCompatTextView>(R.id.achieve_dialog_tvReward_name)!!.text = ""
        }else {
            //成就领取标题
            view?.findViewById<AppCompatTextView>(R.id.achieve_dialog_tvTips)!!.text = ResUtils.string(R.string.common_achieved_reward_already_received)
            //成就领取类别
            view?.findViewById<AppCompatTextView>(R.id.achieve_dialog_tvReward_type)!!.text = achievedInfo.reward_detail_type
            //成就领取描述
            view?.findViewById<AppCompatTextView>(R.id.achieve_dialog_tvReward_name)!!.text =
                if (achievedInfo.reward_type == AchievedRewardTypeEnum.MOUNT.value() ||
                    achievedInfo.reward_type == AchievedRewardTypeEnum.SPEECH_STYLE.value() ||
                    achievedInfo.reward_type == AchievedRewardTypeEnum.BARRAGE_STYLE.value() ||
                    achievedInfo.reward_type == AchievedRewardTypeEnum.ENTRANCE_ANIM.value() ||
                    achievedInfo.reward_type == AchievedRewardTypeEnum.AVATAR_FRAME.value()
                ) {
                    // For these five reward types, a non-blank `term_of` is shown in parentheses
                    // before the name. For example, `term_of` "A" and name "B" give "(A)B".
                    if (!achievedInfo.term_of.isBlank()) "(${achievedInfo.term_of})${achievedInfo.reward_detail_name}"
                    else achievedInfo.reward_detail_name
                }
                else{
                    // All other types show only the detail name.
                    achievedInfo.reward_detail_name
                }
        }
    }

}
