/*
 * Hosts the reverse navigation graph. gameType is filled by ARouter from the "arg_game_type" extra
 * and passed on under the same key. The graph is set in code so that this bundle reaches the start
 * destination.
 */
package com.selreria.betting.feature.reverse

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.navigation.findNavController
import com.selreria.betting.R
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity

/**
 * 反波胆容器页面
 */
@Route(path = "/betting/betting_reverse_activity")
class ReverseMainActivity : BaseVMActivity<ReverseViewModel>() {

  @JvmField
  var gameType: String? = ""

  override fun layoutId(): Int = R.layout.betting_activity_reverse_main


  override fun initView() {
    val bundle = Bundle()
    // gameType can be null after injection, and the bundle then carries null.
    bundle.putString("arg_game_type", gameType)
    val navController = findNavController(R.id.navi_host_reverse)
    val navGraph = navController.navInflater.inflate(R.xml.betting_navigation_reverse)
    // The bundle given to setGraph becomes the start destination's arguments.
    navController.setGraph(navGraph, bundle)
  }

  override fun initViewModel(vm: ReverseViewModel) {

  }

  override fun style(): BaseActivity.ThemeStyle = BaseActivity.ThemeStyle.IMMERSE

  override fun viewModel(): Class<ReverseViewModel> = ReverseViewModel::class.java
}
