/*
 * One top-up type from getTunnelGroups that can be selected in lists, with flags read through
 * Boolean helpers.
 */
package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 充值类型列表 JavaBean
 *
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class TopupType : Selectable() {
    var icon_path: String? = null
    var name: String? = null
    var extra: String? = null
    var is_recommend //推荐标签：1：是，0：否
            : Int? = null

    var group_type //通道类型标识：1：线下，4：卡密，其他：线上（3 时查询订单状态）
            : Int? = null

    var is_preferential_ratio //充值优惠标签：1：是，0：否
            : Int? = null
    var id: String? = null

    /**
     * True only when is_recommend is exactly 1; null or any other value gives false.
     * isShowPreferentialRatio applies the same rule to is_preferential_ratio.
     */
    val isRecommend: Boolean
        get() = is_recommend != null && is_recommend == 1

    val isShowPreferentialRatio: Boolean
        get() = is_preferential_ratio != null && is_preferential_ratio == 1
}
