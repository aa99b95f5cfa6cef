/*
 * Turns the stored language code into a Locale and applies it to an app's resources. getAppLocale
 * reads the code through ThemeSPHelper and maps it by AppLanConstants. getAppLangCtx writes that
 * locale into the Configuration held by the context's Resources, pushes it back with
 * updateConfiguration, then builds a configuration context from it. Because that Configuration is
 * edited in place, the passed-in context's resources change too.
 */
package com.selreria.theme.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.util.DisplayMetrics
import android.util.Log
import java.util.Locale

@com.alberio.muf.plugin.ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
@Suppress("DEPRECATION")
object AppLanUtil {

    /**
     * Applies the locale by API level: N and above set both the primary locale and a one-entry
     * LocaleList, JELLY_BEAN_MR1 uses setLocale, and older levels assign the deprecated field;
     * every branch then calls updateConfiguration.
     */
    private fun setAppLanguage(ctx: Context, locale: Locale) {
        val resources: Resources = ctx.resources
        val configuration: Configuration = resources.configuration
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale)
            configuration.setLocales(LocaleList(locale))
            ctx.createConfigurationContext(configuration)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale)
        } else {
            configuration.locale = locale
        }
        resources.updateConfiguration(configuration, displayMetrics)
    }


    // 获取当前app语言资源对应context
    fun getAppLangCtx(context: Context): Context {
            val locale = getAppLocale(context)
            val resources: Resources = context.resources
            val configuration: Configuration = resources.configuration
            Log.d("AppLanUtil", "setAppLangCtx before : "+configuration.locale.language)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(locale)
                configuration.setLocales(LocaleList(locale))

            } else {
                configuration.locale = locale
            }
            // Writes the edited configuration back so lookups on this Resources use the chosen
            // locale before the new context is made.
            resources.updateConfiguration(configuration, resources.displayMetrics)
            Log.d("AppLanUtil", "setAppLangCtx after : "+configuration.locale.language)
            return context.createConfigurationContext(configuration)
    }


    // 获取当前app locale
    fun getAppLocale(context: Context): Locale {
        // A missing entry gives "", and null is also possible; neither matches a constant, so both
        // fall to English. For example, "4" gives Locale("vi").
        val langTypeStr = ThemeSPHelper.getLangType(context)
        return when (langTypeStr) {
            AppLanConstants.SIMPLIFIED_CHINESE -> Locale.SIMPLIFIED_CHINESE
            AppLanConstants.TRADITIONAL_CHINESE -> Locale.TRADITIONAL_CHINESE
            AppLanConstants.ENGLISH -> Locale.ENGLISH
            AppLanConstants.VIET -> Locale("vi")
            AppLanConstants.HINDI -> Locale("hi")
            AppLanConstants.THAI -> Locale("th")
            AppLanConstants.INDO -> Locale("in")
            else -> Locale.ENGLISH
        }
    }

}
