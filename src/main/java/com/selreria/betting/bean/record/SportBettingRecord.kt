package com.selreria.betting.bean.record

import com.selreria.game.bean.record.BettingRecord

/**
 * 运动订单列表数据实体类
 */
class SportBettingRecord : BettingRecord<BettingItem>()
