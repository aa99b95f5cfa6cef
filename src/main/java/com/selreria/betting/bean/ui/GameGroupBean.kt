/*
 * Holds an optional title, a tag, and the game titles grouped under it.
 */
package com.selreria.betting.bean.ui

data class GameGroupBean (
    var title : String? = null,
    var groupTag : String = "",
    var gameList : List<GameTitleBean> = ArrayList()
)
