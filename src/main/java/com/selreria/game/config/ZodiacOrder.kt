/*
 * Holds one shared CP game config and builds from its language table twelve rotated orderings of
 * the twelve zodiac label texts. setConfig must be called first: it stores the config, looks up
 * each label through lookupText and replaces sequences, which stays empty until then. Readers use
 * lookupText for single texts and sequences for whole orderings, and both read the same object
 * state.
 */
package com.selreria.game.config

import com.selreria.game.bean.CpGameConfig
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 全局生肖顺序数据管理器。
 * 调用 [setConfig] 注入 cp 配置；之后通过 [sequences] 读取。
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
object ZodiacOrder {

    /**
     * Null until setConfig runs, and null again after setConfig(null).
     */
    private var config: CpGameConfig? = null

    /**
     * Reads the lang map of whatever config is current, so the same key can give a different text
     * after each setConfig.
     */
    fun lookupText(key:String?): String {
        // Missing config, key or text yields an empty string, never null.
        return key?.let { config?.lang?.get(it) } ?: ""
    }

    fun getConfig(): CpGameConfig? = config

    var lastSyncTime: Long = 0L

    /**
     * 保存 CP 配置,并按其中的语言文本生成生肖顺序
     */
    fun setConfig(config: CpGameConfig?) {
        // Stored before the lookups below because lookupText reads this field; swapping the order
        // would build the labels from the previous config.
        this.config = config
        val shuString = lookupText("temashengxiao_shu")
        val niuString = lookupText("temashengxiao_niu")
        val huString = lookupText("temashengxiao_hu")
        val tuString = lookupText("temashengxiao_tu")
        val longString = lookupText("temashengxiao_long")
        val sheString = lookupText("temashengxiao_she")
        val maString = lookupText("temashengxiao_ma")
        val yangString = lookupText("temashengxiao_yang")
        val houString = lookupText("temashengxiao_hou")
        val jiString = lookupText("temashengxiao_ji")
        val goustring = lookupText("temashengxiao_gou")
        val zhuString = lookupText("temashengxiao_zhu")

        // Row i is row 0 rotated right by i places, so row[i][j] = row0[(j - i) mod 12]; for
        // example row 3 starts with shuString, which is row0[9]. A null config still gives twelve
        // arrays of twelve empty strings.
        this.sequences = listOf(
            arrayOf(jiString, houString, yangString,  maString, sheString, longString, tuString, huString, niuString, shuString, zhuString, goustring),
            arrayOf(goustring, jiString, houString, yangString,  maString, sheString, longString, tuString, huString, niuString, shuString, zhuString),
            arrayOf(zhuString, goustring, jiString, houString, yangString,  maString, sheString, longString, tuString, huString, niuString, shuString),
            arrayOf(shuString, zhuString, goustring, jiString, houString, yangString,  maString, sheString, longString, tuString, huString, niuString),
            arrayOf(niuString, shuString, zhuString, goustring, jiString, houString, yangString,  maString, sheString, longString, tuString, huString),
            arrayOf(huString, niuString, shuString, zhuString, goustring, jiString, houString, yangString,  maString, sheString, longString, tuString),
            arrayOf(tuString, huString, niuString, shuString, zhuString, goustring, jiString, houString, yangString,  maString, sheString, longString),
            arrayOf(longString, tuString, huString, niuString, shuString, zhuString, goustring, jiString, houString, yangString,  maString, sheString),
            arrayOf(sheString, longString, tuString, huString, niuString, shuString, zhuString, goustring, jiString, houString, yangString,  maString),
            arrayOf(maString, sheString, longString, tuString, huString, niuString, shuString, zhuString, goustring, jiString, houString, yangString),
            arrayOf(yangString, maString, sheString, longString, tuString, huString, niuString, shuString, zhuString, goustring, jiString, houString),
            arrayOf(houString, yangString,  maString, sheString, longString, tuString, huString, niuString, shuString, zhuString, goustring, jiString)
        )
    }


    /**
     * 当前缓存的生肖顺序列表，取决于[setConfig]的调用状态。
     */
    var sequences: List<Array<String>> = emptyList()
        /**
         * Only setConfig can replace the list.
         */
        private set
}
