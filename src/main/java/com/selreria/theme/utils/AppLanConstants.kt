/*
 * String codes for the app language type; ThemeSPHelper stores them and AppLanUtil.getAppLocale
 * maps each one to a Locale, with any other value treated as English.
 */
package com.selreria.theme.utils

/**
 * 应用语言常量类
 */
@com.alberio.muf.plugin.ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
object AppLanConstants {
    const val SIMPLIFIED_CHINESE = "1"   // 简体中文
    const val TRADITIONAL_CHINESE = "2"  // 繁体中文
    const val ENGLISH = "3"              // 英文
    const val VIET = "4"                 // 越南语
    const val HINDI = "5"                // 印度语
    const val THAI = "6"                 // 泰语
    const val INDO = "7"                 // 印度尼西亚语
}
