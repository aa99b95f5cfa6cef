/*
 * Holds string category ids: the first five are home-page categories and RECOMMEND_IN_LIVE_ROOM is
 * used inside a live room; value() returns the id.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class LiveCategoryIdEnums(private val value : String){

    /**
     * 首页分类id列表
     */
    FOLLOW("follow"),
    RECOMMEND("recommend"),
    NEARBY("nearby"),
    COMPETITION("competition"),
    SINGLE("single"),

    /**
     * 直播间内分类id
     */
    RECOMMEND_IN_LIVE_ROOM("recommend_in_live_room");

    fun value() : String{
        return value
    }
}
