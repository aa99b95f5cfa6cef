/*
 * Each constructor attaches a text watcher. The clear icon is refreshed on every text change and
 * on every focus change. A tap released over the icon's area clears the text, and that clearing
 * runs through the watcher again.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.alberio.muf.plugin.ModuleAnnotation
import com.selreria.theme.R

/**
 * Input with a clear icon at its end while it has focus and text; tapping the icon empties it.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class ClearEditText : AppCompatEditText {

    /**
     * Called with the text after each change.
     */
    var afterTextChanged: ((Editable?) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Clearing by the icon also comes through here, which removes the icon and calls
                // afterTextChanged with empty text.
                updateIcon(hasFocus())
                afterTextChanged?.invoke(s)
            }
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateIcon(focused)
    }

    private fun updateIcon(focused: Boolean) {
        val end = if (focused && !text.isNullOrEmpty()) R.drawable.theme_ic_clear else 0
        // Passing 0 for the other three slots removes any start, top or bottom drawable set
        // elsewhere.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, end, 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 of the relative drawables is the end drawable.
        val icon = compoundDrawablesRelative[2]
        if (event.action == MotionEvent.ACTION_UP && icon != null &&
            event.x >= width - totalPaddingEnd && event.x <= width - paddingEnd
        ) {
            setText("")
            // The ACTION_UP that clears the text is consumed and not passed on to the base class.
            return true
        }
        return super.onTouchEvent(event)
    }
}
