package com.selreria.thirdgame

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Direction of a score transfer: into a game platform, or out of it back to the wallet.
 */
@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
enum class ScoreAction {
    SCORE_UP,
    SCORE_DOWN
}
