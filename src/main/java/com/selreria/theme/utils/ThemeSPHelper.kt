/*
 * Reads and writes the app language code and a flag saying whether the user chose it, both kept in
 * the private "app" SharedPreferences file that AppLanUtil reads through getLangType.
 */
package com.selreria.theme.utils

import android.content.Context

@com.alberio.muf.plugin.ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
object ThemeSPHelper {
    private const val NAME = "app"

    fun getLangType(ctx: Context): String? {
        val sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp?.getString("appLanguageType", "")
    }

    fun getLangUserSet(ctx: Context): Boolean {
        val sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        return sp?.getBoolean("appLanguageUserSet", false) ?: false
    }

    /**
     * The code is always written. The user flag only goes from false to true; a later call with
     * userSet false never clears it.
     */
    fun setLangType(ctx: Context, value: String?, userSet: Boolean = false) {
        val sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE)
        sp?.edit()?.putString("appLanguageType", value)?.apply()

        if (userSet) {
            // If the flag is already true, nothing more is written.
            if (getLangUserSet(ctx)) {
                return
            }
            sp?.edit()?.putBoolean("appLanguageUserSet", true)?.apply()
        }
    }


}
