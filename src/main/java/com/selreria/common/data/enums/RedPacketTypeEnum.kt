/*
 * Maps the ways a red packet is opened, lottery, conditional games and battles, to codes 1 to 3
 * through value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 打开红包的类型
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class RedPacketTypeEnum(private val value : Int){

    /**
     * 分分钟彩票
     */
    TICKER(1),

    /**
     * 计量箱、大逃杀、幸运大转盘、老虎机、免费转盘
     */
    CONDITIONS(2),

    /**
     * 对战
     */
    COMMAND(3);

    fun value() : Int{
        return value
    }
}
