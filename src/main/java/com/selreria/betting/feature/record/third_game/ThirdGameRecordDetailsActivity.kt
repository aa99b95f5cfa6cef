/*
 * Shows one third-party game bet record passed in through the router, filling the name, amount,
 * time and order views and letting the user copy the order number.
 */
package com.selreria.betting.feature.record.third_game

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.betting.R
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 三方游戏注单详情
 */
@Route(path = "/betting/third_game_details_record_activity")
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ThirdGameRecordDetailsActivity : BaseActivity() {

    /**
     * Filled by ThirdGameRecordDetailsActivity$$ARouter$$Autowired from the intent extra
     * arg_third_game_record.
     */
    @JvmField
    var mRecord: ThirdGameRecord? = null

    override fun layoutId() = R.layout.betting_activity_third_game_details_record

    override fun initView() {
        // Without a record the screen keeps the layout's defaults and no title is set.
        val record = mRecord ?: return
        // A null game type gives an empty title, while the name view below shows the value as is.
        setCustomTitle(record.game_type ?: "")
        findViewById<TextView>(R.id.tvName).text = record.game_type
        findViewById<TextView>(R.id.tvAmount).text = record.total_cost
        findViewById<TextView>(R.id.tvTime).text = record.created_at
        findViewById<TextView>(R.id.tvOrder).apply {
            text = getString(R.string.betting_placeholder_order, record.id ?: "")
            // Tapping the order number copies it.
            clickWithTrigger {
                SystemHelper.copyToClipboard(AppContext.application, record.id)
                Toaster.show(R.string.common_order_copyed)
            }
        }
    }
}
