package com.selreria.common.data.entitys.ws

import com.alberio.muf.plugin.ModuleAnnotation

/** big_win: a player's large win, shown as a banner that can open the live room. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class BigWinWsMessage : BaseWSMessage<BigWinWsMessage.BinWinContent>() {
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class BinWinContent(
        var nickname: String? = null,
        var amount: String? = null,
        var content: String? = null,
        var live_id: String? = null
    )
}
