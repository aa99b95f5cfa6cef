/*
 * Declares an empty view model whose behaviour comes entirely from BaseViewModel.
 */
package com.selreria.activitys.feature.activitys.box

import com.selreria.common.base.BaseViewModel

class TreasureBoxViewModel : BaseViewModel()
