/*
 * A FrameLayout that reads a title, a description, an arrow flag and an optional icon from styled
 * attributes at construction, inflates its layout into itself and binds those values to the child
 * views. Every constructor funnels into initAttributes, which reads and recycles the attributes
 * before inflating. The stored fields are not read again after construction. The getters look up
 * children of the inflated layout by id, so callers can change the text or the avatar afterwards.
 */
package com.selreria.common.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.selreria.common.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AvatarNavigationBar : FrameLayout {
    /**
     * These four fields are filled only in initAttributes. Changing them later does not update the
     * views; callers update the views through the getters.
     */
    private var title: String? = null
    private var description: String? = null
    private var icon: Drawable? = null
    /**
     * Defaults to true, the same default passed to getBoolean, so the arrow shows whenever the
     * attribute is absent.
     */
    private var showArrow: Boolean = true

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initAttributes(attrs, defStyleAttr)
    }

    /**
     * 初始化UI配置
     */
    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        // attrs is null from the one-argument constructor, so values then come only from the theme
        // and defStyle. There is no default style resource.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.Theme_NormalNavigationBar, defStyle, 0
        )

        // 加载标题
        title = typedArray.getString(R.styleable.Theme_NormalNavigationBar_theme_title)

        // 加载说明
        description = typedArray.getString(R.styleable.Theme_NormalNavigationBar_theme_description)

        showArrow =
            typedArray.getBoolean(R.styleable.Theme_NormalNavigationBar_theme_show_arrow, true)

        // 加载图标
        if (typedArray.hasValue(R.styleable.Theme_NormalNavigationBar_theme_icon)) {
            // Read only when the attribute has a value. Otherwise icon stays null and the icon
            // view is hidden below.
            icon = typedArray.getDrawable(R.styleable.Theme_NormalNavigationBar_theme_icon)
        }

        // All reads happen before this point because the TypedArray must not be used after it is
        // recycled.
        typedArray.recycle()

        // attachToRoot is true, so the layout's views become children of this bar, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(
            R.layout.common_layout_avatar_navigation_bar,
            this@AvatarNavigationBar,
            true
        )

        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<AppCompatTextView>(R.id.tvDescription).text = description
        if (showArrow) {
            // The arrow is set as the end drawable in relative terms, so it sits on the left in
            // right-to-left layouts.
            findViewById<AppCompatTextView>(R.id.tvDescription).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.theme_ic_normal_navigation_arrow,
                0
            )
        } else {
            // All four compound drawables are cleared when the arrow is turned off.
            findViewById<AppCompatTextView>(R.id.tvDescription).setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }

        if (icon == null) {
            // GONE rather than INVISIBLE, so a missing icon takes up no space.
            findViewById<ImageView>(R.id.ivIcon).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivIcon).setImageDrawable(icon)
        }

    }

    /**
     * Each getter searches the hierarchy again on every call rather than caching the view.
     */
    fun getAvatarView(): UserAvatarView {
        return findViewById(R.id.uavAvatar)
    }

    fun getDescriptionTextView(): AppCompatTextView {
        return findViewById(R.id.tvDescription)
    }

    fun getTitleTextView(): TextView {
        return findViewById(R.id.tvTitle)
    }
}
