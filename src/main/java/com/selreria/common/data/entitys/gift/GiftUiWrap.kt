/*
 * Bundles a view with its optional gift content, an optional coroutine job and a count that starts
 * at zero.
 */
package com.selreria.common.data.entitys.gift

import android.view.View
import com.selreria.common.data.entitys.ws.GiftMessage
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Job

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class GiftUiWrap(var view: View, var giftContent: GiftMessage.GiftContent?, var job: Job?, var count:Int=0)
