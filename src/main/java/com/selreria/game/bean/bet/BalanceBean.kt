/*
 * Groups three nullable float amounts, coin, money and score, all initially unset.
 */
package com.selreria.game.bean.bet

class BalanceBean {
    var coin: Float? = null
    var money: Float? = null
    var score: Float? = null
}
