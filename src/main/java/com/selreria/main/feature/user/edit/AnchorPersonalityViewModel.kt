/*
 * Holds an anchor's personality profile and label choices, loading both through ApiService and
 * sending single-field edits back. Each call runs inside launch with a loading indicator. After
 * the server call's apiData returns, the cached mAnchorPersonality is patched locally and
 * mUpdateOk is set to true, so observers refresh without a refetch. updateLabel sends whatever
 * mNewLabelList holds, so callers fill that list first.
 */
package com.selreria.main.feature.user.edit

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.main.AnchorLabelBean
import com.selreria.common.data.entitys.main.AnchorPersonalityBean
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.livedata.SafeMutableLiveData
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class AnchorPersonalityViewModel: BaseViewModel() {
    val mAnchorPersonality: SafeMutableLiveData<AnchorPersonalityBean> = SafeMutableLiveData()//个性化信息
    val mAnchorLabelList: SafeMutableLiveData<List<AnchorLabelBean>> = SafeMutableLiveData()//标签列表
    val mUpdateOk: SafeMutableLiveData<Boolean> = SafeMutableLiveData()
    val mConstellationList: MutableList<String> = mutableListOf()//星座
    /**
     * Staging list read by updateLabel.
     */
    val mNewLabelList: MutableList<AnchorLabelBean> = mutableListOf()//新的标签列表
    var mOldLabelStr: String = ""//旧的标签
    var mUserFieldEnum: UserFieldEnum = UserFieldEnum.ANCHOR_HEIGHT
    var mConstellationSelect: Int = 1
    //主播个性化信息
    fun getAnchorExtraInfo() {
        launch({
            val data = ApiService.getApi()
                .getAnchorExtraInfo().apiData()
            mAnchorPersonality.value = data
        }, showLoading = true)
    }
    //标签列表
    fun getLabelList() {
        launch({
            val data = ApiService.getApi()
                .getLabelList().apiData()
            mAnchorLabelList.value = data
        }, showLoading = true)
    }
    //更新星座
    fun updateConstellation(constellation: String) {
        launch({
            ApiService.getApi()
                .updateConstellation(constellation).apiData()
            // The cached profile is patched only if it has already loaded, but mUpdateOk still
            // fires either way.
            mAnchorPersonality.value?.let {
                it.constellation = constellation
                // The same mutated instance is assigned again so that observers are notified.
                mAnchorPersonality.value = it
            }
            mUpdateOk.value = true
        }, showLoading = true)
    }
    //更新身高
    fun updateHeight(height: String) {
        launch({
            ApiService.getApi()
                .updateHeight(height).apiData()
            mAnchorPersonality.value?.let {
                it.height = height
                mAnchorPersonality.value = it
            }
            mUpdateOk.value = true
        }, showLoading = true)
    }
    //更新体重
    fun updateWeight(weight: String) {
        launch({
            ApiService.getApi()
                .updateWeight(weight).apiData()
            mAnchorPersonality.value?.let {
                it.weight = weight
                mAnchorPersonality.value = it
            }
            mUpdateOk.value = true
        }, showLoading = true)
    }
    //更新标签
    fun updateLabel() {
        launch({
            val newLabels: MutableList<String> = mutableListOf()
            mNewLabelList.forEach {
                // Labels with a null id are dropped from the request.
                it.id?.let { id ->
                    newLabels.add(id)
                }
            }
            // For example, ids 3 and 7 are sent as "3,7".
            val value = newLabels.joinToString(",")
            ApiService.getApi()
                .updateLabel(value).apiData()
            mAnchorPersonality.value?.let {
                // When label is null, the profile is kept unchanged. Otherwise a copy gets a
                // snapshot of mNewLabelList, so later edits to the staging list do not leak into
                // the cached profile.
                mAnchorPersonality.value = if (it.label == null) it else it.copy(label = mNewLabelList.toList())
            }
            mUpdateOk.value = true
        }, showLoading = true)
    }
}
