/*
 * Flattens mGameList into one list, with each title followed by its items when it is expanded, and
 * posts it to mAllSubList. It also remembers each title's expand state by gameTag, so that state
 * can be restored after mGameList is replaced.
 */
package com.selreria.betting.feature.betmain

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.bean.ui.GameTitleBean
import com.selreria.common.base.BaseViewModel

/**
 * Description：Tab 对应数据信息
 */
class BetAllSubViewModel:BaseViewModel() {

    val mAllSubList = MutableLiveData<List<Any>>()
    var mGameList:List<GameTitleBean> = mutableListOf()
    private val tempGameExpand: MutableMap<String, Boolean> = mutableMapOf()


    /**
     * Call this after assigning a new mGameList. Tags with no remembered state keep their current
     * isExpand.
     */
    fun initGameListExpand(){
        for (i in 0..mGameList.size - 1) {
            if (tempGameExpand.containsKey(mGameList[i].gameTag))
                mGameList[i].isExpand = tempGameExpand[mGameList[i].gameTag] ?: true
        }
    }


    fun refreshGameList() {
        val tempList = mutableListOf<Any>()
        for (i in 0..mGameList.size - 1) {
            tempList.add(mGameList[i])
            tempGameExpand[mGameList[i].gameTag] = mGameList[i].isExpand
            if (mGameList[i].isExpand) {
                tempList.addAll(mGameList[i].gameItemList)
            }
        }
        // postValue allows calls off the main thread; if several posts come before delivery, only
        // the latest list is delivered.
        mAllSubList.postValue(tempList)
    }

}
