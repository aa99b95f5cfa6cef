/*
 * Shows one login-mode option as a checkbox row in a selectable list: the label is the bean's
 * name, and its color marks whether the bean is checked. A click sets that bean checked and passes
 * it to the optional callback.
 */
package com.selreria.main.ui.dialog.loginmode

import android.view.View
import android.widget.CheckBox
import com.selreria.common.callback.ValueCallback2
import com.selreria.common.data.entitys.main.LoginModeBean
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
class LoginModeItemView : CommonSelectItemView<LoginModeBean> {
    private val callback: ValueCallback2<LoginModeBean>?

    constructor() {
        // Without a callback, a click only sets the bean's flag.
        this.callback = null
    }

    constructor(callback: ValueCallback2<LoginModeBean>?) {
        this.callback = callback
    }

    override fun bindItemView(itemView: View, itemName: CheckBox, item: LoginModeBean) {
        itemName.text = item.name
        if (item.isChecked) {
            itemName.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
        } else {
            itemName.setTextColor(ResUtils.color(R.color.theme_textColorPrimary))
        }
        itemView.clickWithTrigger {
            // Only this bean is changed here. No other bean is unchecked, and the color does not
            // update until the row is bound again.
            item.isChecked = true
            callback?.onResult(item)
        }
    }

}
