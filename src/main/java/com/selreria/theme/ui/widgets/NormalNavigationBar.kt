/*
 * Builds a settings row by inflating its own layout into this FrameLayout, then filling the title,
 * description, end image and icon from XML attributes. Each constructor passes its attributes and
 * default style into init. The three view getters look their child up by id on every access
 * instead of keeping a reference. That means they only work after init has inflated the layout,
 * and they keep working afterwards for callers that change the row in code.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.alberio.muf.plugin.ModuleAnnotation
import com.selreria.theme.R

/**
 * A settings row: optional icon, title, description and an end image (an arrow by default).
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class NormalNavigationBar : FrameLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    val titleTextView: TextView get() = findViewById(R.id.tvTitle)

    val descriptionTextView: AppCompatTextView get() = findViewById(R.id.tvDescription)

    val endImageView: ImageView get() = findViewById(R.id.ivEnd)

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.theme_layout_normal_navigation_bar, this, true)
        // With attrs null, as from the code-only constructor, no XML values are found. Title and
        // description come back null and both texts end up empty.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Theme_NormalNavigationBar, defStyle, 0)
        titleTextView.text = typedArray.getString(R.styleable.Theme_NormalNavigationBar_theme_title)
        descriptionTextView.text = typedArray.getString(R.styleable.Theme_NormalNavigationBar_theme_description)
        // The end image is shown unless theme_show_arrow is set to false, so a row without the
        // attribute keeps it.
        endImageView.visibility =
            if (typedArray.getBoolean(R.styleable.Theme_NormalNavigationBar_theme_show_arrow, true)) View.VISIBLE else View.GONE
        val icon = typedArray.getDrawable(R.styleable.Theme_NormalNavigationBar_theme_icon)
        findViewById<ImageView>(R.id.ivIcon).apply {
            // A row with no icon attribute hides the icon view rather than leaving an empty image
            // in place.
            visibility = if (icon == null) View.GONE else View.VISIBLE
            setImageDrawable(icon)
        }
        // The typed array goes back to the pool after its last read, so no read may follow this
        // line.
        typedArray.recycle()
    }
}
