/*
 * Maps the stages of opening a red packet, countdown, progress bar and finished, to integer codes
 * 1 to 3 through value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 打开红包的状态
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class RedPacketStatusEnum(private val value : Int){

    /**
     * 倒计时
     */
    COUNT_DOWN(1),

    /**
     * 进度条
     */
    PROGRESS(2),

    /**
     * 打开完成
     */
    FINISHED(3);

    fun value() : Int{
        return value
    }
}
