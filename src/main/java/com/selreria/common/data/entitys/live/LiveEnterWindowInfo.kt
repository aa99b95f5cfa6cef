/*
 * Groups the data for the windows of a live room: the user's business card, relation, seat stand,
 * wishes, red-packet game and remote toy game, plus seat_number and is_remote as ints. It has no
 * logic, and every field starts as null.
 */
package com.selreria.common.data.entitys.live

import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.toy.ToyRemoteGame
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveEnterWindowInfo {
    /**
     * 用户名片信息
     */
    var business_card: LiveBusinessCard? = null

    /**
     * 关系
     */
    var relation: Relation? = null

    /**
     * 座位展台
     */
    var seat: List<LiveSeatUser>? = null

    val seat_number: Int? = null //0卖座 1买座
    var is_remote// 1-直播间小玩具开关
            : Int? = null

    /**
     * 心愿
     */
    var wish: List<AnchorWishListItem>? = null

    /**
     * 红包游戏
     */
    var red_packet: RedPacket? = null

    /**
     * 远程控制玩具游戏
     */
    var remote_game: ToyRemoteGame? = null
}
