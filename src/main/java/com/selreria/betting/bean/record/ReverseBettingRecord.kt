package com.selreria.betting.bean.record

import com.selreria.game.bean.record.BettingRecord

/**
 * 订单列表数据实体类
 */
class ReverseBettingRecord : BettingRecord<ReverseRecord>()
