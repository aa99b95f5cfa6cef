/*
 * A password field whose right compound drawable is an eye icon that toggles between masked and
 * visible text. The icon shows only while there is text. The text watcher sets or clears it on
 * each edit, and focus changes set it only when the field is focused and has text. A tap inside
 * the icon's horizontal bounds flips isCipherText, swaps the icon and switches inputType.
 */
package com.selreria.theme.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import com.selreria.theme.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 密码输入框
 *
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class NormalPwdEditText : NormalEditText {
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    override fun init(attrs: AttributeSet?, defStyle: Int) {
        super.init(attrs, defStyle)
        // Applied after super.init so the field starts masked, matching the initial true of
        // isCipherText.
        inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                if (editable?.isNotEmpty() == true) {
                    setIcon()
                } else {
                    goneIcon()
                }
            }

        })
    }

    private var isCipherText = true   //是否是密文
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Losing focus removes the icon even if text remains; it returns on refocus or on the next
        // edit.
        if (focused && text?.isNotEmpty() == true) {
            setIcon()
        } else {
            goneIcon()
        }
    }

    private fun setIcon() {
        setCompoundDrawablesWithIntrinsicBounds(
            0, 0, if (isCipherText) R.drawable.theme_ic_ciphertext else R.drawable.theme_ic_plaintext, 0
        )
    }

    private fun goneIcon() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // compoundDrawables is ordered left, top, right, bottom, so index 2 is the eye icon,
            // null while it is hidden.
            val drawable = compoundDrawables[2]
            //drawable不为空且点击位置在右侧
            if (drawable != null) {
                // The hit area lies between width - totalPaddingRight and width - paddingRight:
                // width 500, totalPaddingRight 80 and paddingRight 20 accept x strictly between
                // 420 and 480.
                val eyeRight = event.x > (width - totalPaddingRight)
                val eyeLeft = event.x < (width - paddingRight)
                if (eyeRight && eyeLeft) {
                    onChange()
                }
            }
        }
        // The event always continues to the normal EditText handling, whether or not it toggled.
        return super.onTouchEvent(event)
    }

    private fun onChange() {
        isCipherText = !isCipherText
        setIcon()
        inputType = when (isCipherText) {
            true -> EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
            false -> EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
    }
}
