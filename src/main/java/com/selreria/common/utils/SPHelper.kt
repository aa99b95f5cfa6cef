/*
 * Keeps small app settings and last-used values in the private "app" SharedPreferences file, which
 * is opened once when the object is first used. Every setter writes through edit() and apply(), so
 * the write is queued rather than finished when the call returns. Every getter reads the same key
 * back with a fixed default. Generic int, long and string accessors let callers supply their own
 * keys. The selected coin value lives in a separate file opened through the caller's Context, and
 * the advert is stored as a Gson JSON string.
 */
package com.selreria.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.selreria.common.app.AppContext
import com.selreria.common.data.entitys.config.Advert
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object SPHelper {
    private const val NAME = "app"
    /**
     * This is opened during object initialisation, so AppContext.application must already be set
     * before any SPHelper member is touched. Every call below uses ?., so a null here makes writes
     * do nothing and makes reads return null or their fallback.
     */
    private var preferences : SharedPreferences? = AppContext.application.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    private const val KEY_PHONE = "key_phone"
    private const val KEY_EMAIL = "key_email"
    private const val KEY_UID = "key_uid"
    private const val KEY_LAST_BETTING = "key_last_betting"
    private const val KEY_START_LIVING_COUNT = "key_start_living_count"
    const val KEY_SELECTED_COIN = "key_selected_coin"
    private const val KEY_IS_FIRST_START_LIVE = "key_is_first_start_live"
    private const val KEY_IS_FIRST_CLOSE_LIVE_ROOM = "key_is_first_close_live_room"
    private const val KEY_IS_PROMPTS_PC_LIVE = "key_is_prompts_pc_live"
    private const val KEY_IS_PIP_ENABLE = "key_is_pip_enable"
    private const val KEY_IS_SHOW_BEAUTY_GUIDE = "key_is_show_beauty_guide"
    private const val KEY_IS_SHOW_BEAUTY_GUIDE_IN_MENU = "key_is_show_beauty_guide_in_menu"
    private const val KEY_ADVERT = "key_advert"

    const val KEY_YXD_CONFIG = "key_yxd_config"

    fun getSharedPreferences() = SPHelper.preferences

    fun saveLastPhone(phone: String){
        preferences?.edit()?.putString(KEY_PHONE, phone)?.apply()
    }

    fun getLastPhone() = preferences?.getString(KEY_PHONE, null)

    fun saveLastEmail(email: String){
        preferences?.edit()?.putString(KEY_EMAIL, email)?.apply()
    }

    fun getLastEmail() = preferences?.getString(KEY_EMAIL, null)

    fun saveUid(userId: String){
        preferences?.edit()?.putString(KEY_UID, userId)?.apply()
    }

    fun getUid() = preferences?.getString(KEY_UID, null)

    fun saveLastBetting(cacheJson: String, gameType: String) {
        // The key gets the game type appended, so gameType "dice" gives "key_last_betting_dice",
        // and each game keeps its own cached JSON.
        preferences?.edit()?.putString("${KEY_LAST_BETTING}_$gameType", cacheJson)?.apply()
    }

    fun getLastBetting(gameType: String) = preferences?.getString("${KEY_LAST_BETTING}_$gameType", null)

    fun getIntValue(key: String, defValue: Int = 0): Int? {
        return preferences?.getInt(key, defValue)
    }

    fun setIntValue(key: String, value: Int) {
        preferences?.edit()?.putInt(key, value)?.apply()
    }

    fun getLongValue(key: String, defValue: Long = 0): Long? {
        return preferences?.getLong(key, defValue)
    }

    fun setLongValue(key: String, value: Long) {
        preferences?.edit()?.putLong(key, value)?.apply()
    }

    /**
     * Unlike the typed getters, a missing key gives an empty string rather than null; null comes
     * back only when preferences itself is null.
     */
    fun getStringValue(key: String): String? {
        return preferences?.getString(key, "")
    }

    fun setStringValue(key: String, value: String?) {
        preferences?.edit()?.putString(key, value)?.apply()
    }

    fun setCodeValue(key: String, value: Int){
        preferences?.edit()?.putInt(key, value)?.apply()
    }

    /**
     * This reads 0 both when the key is absent and when preferences is null, so the result is
     * never null, unlike getIntValue.
     */
    fun getCodeValue(key: String): Int {
        return preferences?.getInt(key, 0) ?: 0
    }

    fun setStartLivingCount(count: Int) {
        preferences?.edit()?.putInt(KEY_START_LIVING_COUNT, count)?.apply()
    }

    fun getStartLivingCount(): Int {
        return preferences?.getInt(KEY_START_LIVING_COUNT, 0) ?: 0
    }

    /**
     * This uses the Context passed in and the SHARED_PREFERENCES_BET_NAME file, not the "app"
     * file, so it bypasses preferences entirely; getSelectedCoin reads 0 until something has been
     * saved.
     */
    fun saveSelectedCoin(context: Context, coin: Long){
        context.getSharedPreferences(SHARED_PREFERENCES_BET_NAME, Context.MODE_PRIVATE)
                .edit().putLong(KEY_SELECTED_COIN, coin).apply()
    }

    fun getSelectedCoin(context: Context) = context.getSharedPreferences(SHARED_PREFERENCES_BET_NAME, Context.MODE_PRIVATE)
            .getLong(KEY_SELECTED_COIN, 0L)

     fun setIsFirsStartLive(isFirstStartLive: Boolean){
        preferences?.edit()?.putBoolean(KEY_IS_FIRST_START_LIVE, isFirstStartLive)?.apply()
    }

    fun isFirstStartLive(): Boolean {
       // A key that was never written reads as true, but the elvis fallback gives false when
       // preferences is null; the close-live-room and beauty-guide flags behave the same way.
       return preferences?.getBoolean(KEY_IS_FIRST_START_LIVE, true) ?: false
    }

    fun setIsFirstCloseLiveRoom(isFirst : Boolean){
        preferences?.edit()?.putBoolean(KEY_IS_FIRST_CLOSE_LIVE_ROOM, isFirst)?.apply()
    }

    fun isFirstCloseLiveRoom(): Boolean{
        return preferences?.getBoolean(KEY_IS_FIRST_CLOSE_LIVE_ROOM, true)?:false
    }

    fun setPromptsPcLive(isPrompts : Boolean){
        preferences?.edit()?.putBoolean(KEY_IS_PROMPTS_PC_LIVE, isPrompts)?.apply()
    }

    fun isPromptsPcLive(): Boolean{
        // Unlike the other first-time flags, both the missing-key default and the null fallback
        // are true here.
        return preferences?.getBoolean(KEY_IS_PROMPTS_PC_LIVE, true)?:true
    }

    fun setIsPipEnable(enable: Boolean) {
        preferences?.edit()?.putBoolean(KEY_IS_PIP_ENABLE, enable)?.apply()
    }

    fun isPipEnable(): Boolean {
        return preferences?.getBoolean(KEY_IS_PIP_ENABLE, false)?:false
    }

    fun setIsShowBeautyGuide(isShow: Boolean) {
        preferences?.edit()?.putBoolean(KEY_IS_SHOW_BEAUTY_GUIDE, isShow)?.apply()
    }

    fun isShowBeautyGuide(): Boolean {
        return preferences?.getBoolean(KEY_IS_SHOW_BEAUTY_GUIDE, true)?:false
    }

    fun setIsShowBeautyGuideInMenu(isShow: Boolean) {
        preferences?.edit()?.putBoolean(KEY_IS_SHOW_BEAUTY_GUIDE_IN_MENU, isShow)?.apply()
    }

    fun isShowBeautyGuideInMenu(): Boolean {
        return preferences?.getBoolean(KEY_IS_SHOW_BEAUTY_GUIDE_IN_MENU, true)?:false
    }



    /**
     * A new Gson instance serialises the advert into one JSON string under KEY_ADVERT. getAdvert
     * parses it back and gives null when nothing was saved, because Gson returns null for a null
     * JSON string.
     */
    fun saveAdvert(advert: Advert){
        preferences?.edit()?.putString(KEY_ADVERT, Gson().toJson(advert))?.apply()
    }
    fun getAdvert() : Advert? {
        return Gson().fromJson(preferences?.getString(KEY_ADVERT, null), Advert::class.java)
    }

    const val SHARED_PREFERENCES_BET_NAME = "shared_preferences_bet_name"

}
