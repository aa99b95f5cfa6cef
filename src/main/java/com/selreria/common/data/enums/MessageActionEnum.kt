package com.selreria.common.data.enums

/**
 * Each value is the action string that messages carry. Several Kotlin names differ from their
 * strings, so always match on value, not on name.
 */
enum class MessageActionEnum(private val value:String) {
    ONESELF_ENTER_ROOM("oneself_enter_room"),//自己进入房间
    LIVE_PUSH_CONNECTING("live_push_connecting"),//直播中断消息
    LIVE_PUSH_SUCCESS("live_push_success"),//直播重连成功推流消息
    LIVE_PUSH_DISCONNECT("live_push_disconnect"),//直播中断关闭消息
    SEND_MSG("send_msg"),//发送消息
    BARRAGE("barrage"), //发送消息
    ENTER("enter"), //进入直播间
    ADMIN("admin"),//设置、取消主播/管理员
    ATTENTION("attention"),//关注
    CLOSE("close"),//断开连接
    GIFT("gift"),//发送礼物
    SITE_GIFT("site_gift"),//点击发送礼物
    GUARD("guard"),//守护
    KICK("kick"),//踢出直播间
    SEND_BUSINESS_CARD("send_business_card"),//发送名片
    SHUT_UP("shut_up"),//禁言
    SUPER_BAN("super_ban"),//拉黑
    SUPER_CLOSE("super_close"),//关播
    /**
     * The SOCKET_ prefix is not in the string. This entry matches "switch_line", and the next two
     * match "change_pull_url" and "wait_change_pull_url".
     */
    SOCKET_SWITCH_LINE("switch_line"),//切换线路
    SOCKET_CHANGE_PULL_URL("change_pull_url"),//更改拉流地址
    SOCKET_WAIT_CHANGE_PULL_URL("wait_change_pull_url"),//改变PullUrl状态类型
    WIN_ORDER("win_order"),// 中奖(游戏顶部滚动显示)
    REWARD("reward"),// 打赏(打赏动画)
    FOLLOW_ORDER("follow_order"),// 查看跟单
    CHANGE_ROOM_TYPE("change_room_type"),// 房间内游戏切换
    CHANGE_GAME("change_game"),// 房间内游戏切换
    LIVE_ROOM_ADD_RED_PACKET("live_room_add_red_packet"),// 红包
    COMMAND_RED_PACKET_END("command_red_packet_end"), // 指定
    COMMAND_RED_PACKET_RECEIVE("command_red_packet_receive"),//指定红包领取结果消息
    CONDITION_RED_PACKET_RECEIVE("condition_red_packet_receive"),//规则红包领取结果消息
    TICKER_RED_PACKET_RECEIVE("ticker_red_packet_receive"),//限时红包领取结果消息
    GAME_LOCK_AWARD("game_lock_award"),// 游戏
    GAME_DO_ORDER("game_do_order"),// 游戏
    GAME_DO_AWARD("game_do_award"),// 游戏
    GAME_WIN_ORDER("game_win_order"),// 游戏
    /**
     * Matches "new_message", without "sys".
     */
    NEW_SYS_MESSAGE("new_message"), //收到新系统消息
    AMOUNT_CHANGE("amount_change"),    //用户余额改变
    BIG_WIN("big_win"),    //大额中奖公告
    BUSINESS_CARD_ADD("business_card_add"),    //主播添加名片
    BUSINESS_CARD_DEL("business_card_delete"),    //主播删除名片
    NOTIFY_ANCHOR_STOP_PUSH("notify_anchor_stop_push"),//通知用户主播已停止推流
    DISPLAY_ANCHOR_LEFT("display_anchor_left"),//用户是否开启主播回归横幅提示
    PULL_LIVE_AGAIN("pull_live_again"),//主播切换线路重连成功
    SYSTEM_BROADCAST_MESSAGE("system_broadcast_message"),//系统播报消息
    LIVE_TIMING_MESSAGE("live_timing_message"), //更新直播间计时标
    REMOTE_GIFT("remote_gift"),//消息盒子远程点亮
    CHANGE_TOY_TIMES("change_toy_times"),//更新玩具点亮次数
    ACHIEVEMENT_REACH("achievement_reach"),//礼物成就达成
    /**
     * Matches "user_ban", not "user_forbidden".
     */
    USER_FORBIDDEN("user_ban"),//用户禁播/解禁
    ANCHOR_BEGIN_LIVE("anchor_begin_live"),//刷新直播列表
    ANCHOR_PLAY_TIME("anchor_play_time"),//更新游戏计时器
    /**
     * Matches "follow_antibodan", which shares no wording with the name.
     */
    REVERSE_FOLLOW_ORDER("follow_antibodan"),// 反单
    CONNECTED("connected"),
    GROUP("group"),
    WISH_FINISHED("wish_finished"),
    WISH_REFRESH("wish_refresh"),
    WISH_SCHEDULE_UPDATE("wish_schedule_update"),

    THIRD_GAME_DO_ORDER("third_game_do_order"), // 第三方打码
    /**
     * Matches "third_game_do_award", so an "award" action maps to this WIN_ORDER entry.
     */
    THIRD_GAME_WIN_ORDER("third_game_do_award"), // 第三方中奖

    REFRESH_INCOME("refresh_income");//刷新收益总计

    fun value(): String {
        return value
    }
}
