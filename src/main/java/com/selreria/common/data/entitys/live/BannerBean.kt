/*
 * Groups three nullable Banner lists with an emptyList flag; the flag starts false and is the only
 * field that can change after construction.
 */
package com.selreria.common.data.entitys.live

import androidx.annotation.Keep
import com.selreria.common.data.entitys.main.Banner
import com.alberio.muf.plugin.ModuleAnnotation

@Keep
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class BannerBean(val banner: List<Banner>? = null, val live_list_4: List<Banner>? = null, val live_list_10 : List<Banner>? = null
, var emptyList : Boolean = false
)
