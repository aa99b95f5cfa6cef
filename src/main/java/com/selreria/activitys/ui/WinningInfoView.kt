/*
 * A closable panel that shows a prize. showPreAwardInfo stores the caller's dismiss callback, sets
 * a message chosen by award type and loads the prize image. The close button later runs that
 * callback and hides the panel.
 */
package com.selreria.activitys.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.selreria.activitys.R
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.activity.ActivityInfoBean
import com.selreria.common.data.enums.WheelGiftTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SoundPoolUtil
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class WinningInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Set by showPreAwardInfo and kept until the next call replaces it. It is null before the
     * first call, and then closing only hides the view.
     */
    private var dismissCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.activitys_layout_winning_view, this, true)

        // The callback runs before the view is hidden. Nothing in this class makes the view
        // visible again, so after a close the caller must restore visibility itself.
        findViewById<AppCompatImageView>(R.id.ivClose).clickWithTrigger {
            dismissCallback?.invoke()
            visibility = GONE
        }

    }

    /**
     * Replaces any earlier callback and rewrites the message and the image, but leaves visibility
     * unchanged.
     */
    fun showPreAwardInfo(info: ActivityInfoBean.PreAwardInfo, callback: (() -> Unit)?) {
        dismissCallback = callback
        // 更新提示文本
        when (info.award_type) {
            // Only this branch plays a sound. Goods awards set text only, and any other award_type
            // clears the text, while the image below still loads for every type.
            WheelGiftTypeEnum.DIAMOND.value() -> {
                findViewById<TextView>(R.id.tvTips).text = ResUtils.string(R.string.activitys_credited_to_your_account)
                SoundPoolUtil.INSTANCE.playSound()
            }
            WheelGiftTypeEnum.GOODS.value() -> {
                findViewById<TextView>(R.id.tvTips).text = ResUtils.string(R.string.activitys_please_get_gift_by_cs)
            }
            else -> {
                findViewById<TextView>(R.id.tvTips).text = ""
            }
        }

        // 加载礼物图片
        ImageLoader.loadImage(info.image, findViewById<ImageView>(R.id.ivGift))
    }
}
