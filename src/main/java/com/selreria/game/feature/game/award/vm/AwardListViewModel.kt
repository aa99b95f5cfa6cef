package com.selreria.game.feature.game.award.vm

import com.selreria.common.base.BaseH5ViewModel
import com.alberio.muf.plugin.ModuleAnnotation

/**
 *   desc：Draw results page; its requests go through [get] and [post].
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class AwardListViewModel : BaseH5ViewModel()
