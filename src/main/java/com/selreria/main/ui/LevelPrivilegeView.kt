/*
 * Inflates its own layout at construction, then shows one privilege entry whose icon and title
 * color depend on a level index. showPrivilege always sets the description text, while the icon,
 * title text and title color change only for levels 0 to 3.
 */
package com.selreria.main.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selreria.main.R
import kotlinx.android.synthetic.main.main_layout_level_privilege.view.*

class LevelPrivilegeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initView(context, attrs, defStyleAttr)
    }

    // The layout is inflated with attachToRoot true, so its child views become direct children of
    // this FrameLayout, and the synthetic accessors used in showPrivilege work only after init has
    // run.
    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.main_layout_level_privilege, this, true)
    }

    // Out-of-range levels leave the icon, title and color unchanged. For example, level 4 or -1
    // updates only the description text and keeps whatever the view showed before.
    fun showPrivilege(level: Int, title: String?, privilege: String?) {
        tvPrivilege.text = privilege
        when (level) {
            0 -> {
                ivPrivilege.setBackgroundResource(R.drawable.main_ic_level_privilege1)
                tvPrivilegeTitle.text = title
                tvPrivilegeTitle.setTextColor(Color.parseColor("#5E9CFF"))
            }
            1 -> {
                ivPrivilege.setBackgroundResource(R.drawable.main_ic_level_privilege2)
                tvPrivilegeTitle.text = title
                tvPrivilegeTitle.setTextColor(Color.parseColor("#FF7070"))
            }
            2 -> {
                ivPrivilege.setBackgroundResource(R.drawable.main_ic_level_privilege3)
                tvPrivilegeTitle.text = title
                tvPrivilegeTitle.setTextColor(Color.parseColor("#B943FF"))
            }
            3 -> {
                ivPrivilege.setBackgroundResource(R.drawable.main_ic_level_privilege4)
                tvPrivilegeTitle.text = title
                tvPrivilegeTitle.setTextColor(Color.parseColor("#82E500"))
            }
        }
    }

}
