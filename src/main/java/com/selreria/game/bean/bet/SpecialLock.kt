/*
 * Pairs a nullable key array with a nullable countdown, both starting null.
 */
package com.selreria.game.bean.bet

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 特殊锁定
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class SpecialLock {
    var keys:Array<String>? = null
    var countdown:Long? = null
}
