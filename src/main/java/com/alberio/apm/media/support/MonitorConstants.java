/*
 * Shared constants for the monitor: the placeholder for unknown values, the log tag prefix, the
 * config address and file name, the event type codes, and default byte arrays and names.
 */
package com.alberio.apm.media.support;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Monitor常量定义类.
 */
@ModuleAnnotation("")
public final class MonitorConstants {
    /**
     * Returned by getOsVersion and getDeviceModel in MetaDataStore when the Build field they read
     * is empty.
     */
    public static final String UNKNOWN_VALUE = "unknown";

    // 日志标记前缀
    public static final String TAG_PREFIX = "[MONITOR]";

    // 配置地址
    public static final String CONFIG_URL = "https://config-service.example/media/config";

    // 事件类型
    public static final String EVENT_FRAME_RENDER = "FRAME_RENDER";       // 帧渲染
    public static final String EVENT_BUFFER_START = "BUFFER_START";       // 开始缓冲
    public static final String EVENT_VIDEO_REQUEST = "VIDEO_REQ";
    public static final String EVENT_PACKET_ARRIVAL = "PACKET_ARR";      // 包到达
    public static final String EVENT_BUFFER_END = "BUFFER_END";
    public static final String EVENT_STATE_CHANGE = "STATE_CHANGE";

    public static final String EVENT_SEEK = "SEEK";                     // 定位
    public static final String EVENT_CYCLE_RECORD = "CYCLE_REC";         // 周期记录
    public static final String EVENT_BUFFER_INTERVAL = "BUFFER_INTV";    // 缓冲间隔
    public static final String EVENT_PLAY_STOP = "PLAY_STOP";            // 播放停止
    public static final String EVENT_EXCEPTION = "EXCEPTION";            // 异常块

    // 配置文件名
    public static final String CONFIG_FILE_NAME = "masp_config";

    /**
     * These are three separate zero-length arrays, so a reference comparison between any two of
     * them is false even though their contents match.
     */
    public static final byte[] EMPTY_BYTES_1 = new byte[0];

    public static final byte[] EMPTY_BYTES_2 = new byte[0];

    public static final byte[] EMPTY_BYTES_3 = new byte[0];

    /**
     * Copied from CipherStrings when this class is initialized.
     */
    public static final String DEFAULT_NAME_A = CipherStrings.FIRST_VALUE;

    public static final String DEFAULT_NAME_B = CipherStrings.SECOND_VALUE;

}
