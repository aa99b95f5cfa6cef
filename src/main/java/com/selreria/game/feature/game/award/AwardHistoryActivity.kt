/*
 * Hosts the award list for one game type by adding an AwardListFragment built from gameType into
 * the flFragment container.
 */
package com.selreria.game.feature.game.award

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.game.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
@Route(path = "/game/award_history_activity")
class AwardHistoryActivity : BaseActivity() {
    /**
     * Filled from the intent by the ARouter injector. It stays empty when the extra is absent.
     */
    @JvmField
    var gameType: String = ""
    override fun layoutId(): Int {
        return R.layout.game_activity_prize_history
    }

    override fun initView() {
        setCustomTitle(getString(R.string.game_history_award))
        // The add is skipped when the container already holds a fragment, so recreation does not
        // stack a second list.
        if (supportFragmentManager.findFragmentById(R.id.flFragment) == null) supportFragmentManager.beginTransaction()
            .add(R.id.flFragment, AwardListFragment.newInstance(gameType))
            .commit()
    }
}
