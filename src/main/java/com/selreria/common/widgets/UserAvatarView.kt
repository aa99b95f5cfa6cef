/*
 * A FrameLayout that inflates an avatar layout holding ivAvatar and ivFrame, and fills them
 * through ImageLoader. setAvatarAndFrame loads the frame from a drawable resource.
 * setAvatarWithFrame loads it from a URL. Both methods load the avatar from a URL with a
 * placeholder drawable. Every constructor inflates the layout first, so the setters can find both
 * image views by id.
 */
package com.selreria.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.selreria.common.R
import com.selreria.common.cache.ImageLoader
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class UserAvatarView : FrameLayout {
  private var userId: String = "0"

  constructor(context: Context) : super(context) {
    initView(null, 0)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    initView(attrs, 0)
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context, attrs, defStyleAttr
  ) {
    initView(attrs, defStyleAttr)
  }

  private fun initView(attrs: AttributeSet?, defStyle: Int) {
    // attachToRoot is true, so ivFrame and ivAvatar become direct descendants that findViewById in
    // the setters can resolve.
    LayoutInflater.from(context).inflate(R.layout.common_layout_item_avatar, this, true)
  }

  /**
   * 设置头像和头像框 - 使用本地资源
   * @param iconUrl 头像URL
   * @param frameRes 头像框本地资源ID
   */
  fun setAvatarAndFrame(iconUrl: String?, @androidx.annotation.DrawableRes frameRes: Int) {
    // 设置头像框 - 从本地资源加载
    ImageLoader.loadResId(frameRes, findViewById(R.id.ivFrame))

    // 加载头像
    ImageLoader.loadImageWithPlaceholder(
      iconUrl, findViewById(R.id.ivAvatar), R.drawable.common_ic_avatar_placeholder
    )
  }

  /**
   * 设置头像和头像框 - 使用 URL
   */
  fun setAvatarWithFrame(iconUrl: String?, frameUrl: String?) {
    // 设置头像框
    findViewById<ImageView>(R.id.ivFrame).setImageResource(0)
    // The frame was cleared just above, so a null or blank URL leaves no frame rather than keeping
    // an earlier image when the view is reused.
    if (!frameUrl.isNullOrBlank()) {
      ImageLoader.loadImage(frameUrl, findViewById(R.id.ivFrame))
    }

    // 加载头像
    ImageLoader.loadImageWithPlaceholder(
      iconUrl, findViewById(R.id.ivAvatar), R.drawable.common_ic_avatar_placeholder
    )
  }
}
