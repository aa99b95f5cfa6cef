/*
 * A CountDownTimer that ticks each second until the round locks. On each tick it writes the
 * remaining seconds into current_round, shows them in the header for key, and counts down each
 * special lock. On finish it marks the round locking and calls activity.onClosing(key).
 */
package com.selreria.game.feature.game.bet.v

import android.os.CountDownTimer
import com.selreria.common.utils.LogUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.ui.widget.bet.BetHeaderView
import com.selreria.game.utils.GameTimeUtils
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 游戏下注-封盘倒计时：每秒刷新头部倒计时与特殊锁定倒计时，结束时封盘
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LockCountdownTimer(
    private val round: BetRound,
    private val activity: BetsMainActivity,
    private val key: String,
    millis: Long,
) : CountDownTimer(millis, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        round.is_locking = false
        // Seconds are truncated, so 5999 ms left stores 5.
        activity.mBetGameInfo?.current_round?.countdown = (millisUntilFinished / 1000).toInt()
        activity.findViewById<BetHeaderView>(R.id.headerView)
            .updateCountdown(key, GameTimeUtils.formatDuration(millisUntilFinished / 1000))
        activity.mBetGameInfo?.special_lock?.forEach { specialLock ->
            specialLock.countdown = specialLock.countdown?.minus(1)
            LogUtils.i("special_lock -> updateCountdown:" + specialLock.countdown)
            if (specialLock.countdown != null && specialLock.countdown == 0L) {
                activity.onTabLockOfKey(specialLock.keys)
            }
        }
    }

    override fun onFinish() {
        round.is_locking = true
        activity.onClosing(key)
    }
}
