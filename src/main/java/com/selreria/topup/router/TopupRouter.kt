/*
 * Central set of jumps out of top-up screens. Some build ARouter routes from path strings and pass
 * extras, while others hand off to RouteNavigator. Route paths and extra keys are string literals,
 * so they must match the target pages exactly, and a mismatch shows up only at run time.
 */
package com.selreria.topup.router

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.topup.entity.TopUpTunnel
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 充值路由跳转管理类
 *
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
object TopupRouter {

    /**
     * 跳转到银行卡列表界面
     */
    fun openCardSecurity() {
        RouteNavigator.openBankCardList()
    }

    /**
     * 安全中心 - 修改交易密码
     */
    fun openChangeTradersPwd() {
        ARouter.getInstance().build("/topup/topup_change_traders_pwd_activity").navigation()
    }

    /**
     * 跳转到账号安全界面
     */
    fun openAccountSecurity() {
        RouteNavigator.openAddBankCard()
    }

    /**
     * 申请提现 - 选择银行卡界面
     *
     * @param activity activity
     */
    fun openSelectBankCard(activity: Activity?) {
        // Starts the page for a result with request code 333, so the calling activity gets the
        // outcome in onActivityResult under that code. The activity parameter may be null.
        ARouter.getInstance()
            .build("/topup/select_bank_card_activity")
            .navigation(activity, 333)
    }

    /**
     * 跳转到图片预览界面
     *
     */
    fun openPrePic(picUrl: String?) {
        // picUrl may be null and is passed unchecked as the arg_pic_url extra.
        ARouter.getInstance()
            .build("/topup/pre_pic_activity")
            .withString("arg_pic_url", picUrl)
            .navigation()
    }

    /**
     * 跳转至商城充值信息界面
     *
     * @param activity activity
     * @param title title
     * @param remark remark
     * @param payUrl payUrl
     */
    fun openMallPayInfo(activity: Activity, title: String?, remark: String?, payUrl: String?) {
        // All three strings are optional and go as extras, and passing activity launches the page
        // from that activity.
        ARouter.getInstance()
            .build("/topup/mall_pay_info_activity")
            .withString("arg_title", title)
            .withString("arg_remark", remark)
            .withString("arg_pay_url", payUrl)
            .navigation(activity)
    }

    /**
     * 跳转至线下充值信息界面
     *
     */
    fun openOfflineTopupInfo(activity: Activity, tunnel: TopUpTunnel?) {
        // The tunnel travels as a Parcelable extra under arg_offline_topup_info, so TopUpTunnel
        // must implement Parcelable; a null tunnel is passed through unchanged.
        ARouter.getInstance()
            .build("/topup/offline_topup_info_activity")
            .withParcelable("arg_offline_topup_info", tunnel)
            .navigation(activity)
    }

    fun openPaymentHelp() {
        // Payment help opens the shared customer service page, not a top-up screen.
        RouteNavigator.openCustomerService()
    }
}
