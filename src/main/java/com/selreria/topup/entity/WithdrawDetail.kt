package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Response of getWithdrawDetail: the allowed amount range, the withdrawals left today and the
 * explanation shown under the form.
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class WithdrawDetail {
    var min: Double? = null
    var max: Double? = null
    var number: Int? = null
    var explain: String? = null
}
