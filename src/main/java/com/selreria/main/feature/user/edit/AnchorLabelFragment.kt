/*
 * Lets the user pick up to three personality labels and save them. The selection state lives in
 * the activity-scoped AnchorPersonalityViewModel. The saved labels seed mNewLabelList. Each tap
 * rewrites mNewLabelList and reassigns mAnchorLabelList, and the observer on that list marks the
 * selected items, updates the counter and refreshes the adapter. Saving calls updateLabel only
 * when the chosen id string differs from the saved one, and a true mUpdateOk navigates back.
 */
package com.selreria.main.feature.user.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.main.AnchorLabelBean
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.feature.live.room.viewdelegate.TagItemViewDelegate
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_frag_anchor_label.*

class AnchorLabelFragment : BaseFragment() {

    // The ViewModel is built from the host activity's store and factory, so this is the activity's
    // instance and its label state outlives this fragment's view.
    private val mViewModel by createViewModelLazy(
        AnchorPersonalityViewModel::class,
        storeProducer = ViewModelStoreProvider(this),
        factoryProducer = ViewModelFactoryProvider(this)
    )
    private val mAdapter = MultiTypeAdapter().apply {
        register(AnchorLabelBean::class.java, TagItemViewDelegate(
            onItemClick = { i ->
                mViewModel.mAnchorLabelList.value?.let { list ->
                    //当已选中3个且点击未选中标签时提示标签个数超过上限
                    if (mViewModel.mNewLabelList.size >= 3 && !list[i].selected) {
                        Toaster.show(
                            ResUtils.string(
                                R.string.common_label_limit,
                                3
                            )
                        )
                    } else {
                        //取反标签选择状态
                        list[i].selected = !list[i].selected
                        //重新更新新标签列表中的数据
                        mViewModel.mNewLabelList.clear()
                        // The list is rebuilt from every selected item in list order, so
                        // mNewLabelList always mirrors the flags. For example, toggling off the
                        // second of three selected labels leaves the first and third.
                        list.forEach {
                            if (it.selected) {
                                mViewModel.mNewLabelList.add(it)
                            }
                        }
                        // Assigning the same list again fires the mAnchorLabelList observer, which
                        // recounts the selection and refreshes the adapter. Changing the item
                        // flags alone would not redraw anything.
                        mViewModel.mAnchorLabelList.value = list
                    }
                }
            }
        ))
    }

    override fun getLayoutId() = R.layout.main_frag_anchor_label

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvFragTitle?.text = ResUtils.string(R.string.common_personality_tag)
        btnSave.clickWithTrigger {
            //获取本次新选中的标签
            val selectedLabelStr =
                mViewModel.mNewLabelList.mapNotNull { it.id }.joinToString(separator = ",")
            //判断本次新选中标签与用户已保存标签是否一致, 不一致时需要调用个人标签修改接口
            if (selectedLabelStr != mViewModel.mOldLabelStr) {
                // Equal strings mean the selection is unchanged, so no request is made and the
                // screen stays open until back is pressed.
                mViewModel.updateLabel()
            }
        }

        val controller = findNavController()
        ivFragBack.clickWithTrigger(block = BackButtonListener(controller))

        initLabelListView()
        initViewModel()
    }

    /**
     * 初始化标签列表视图
     */
    private fun initLabelListView() {
        val layoutManager = FlexboxLayoutManager(context).apply {
            //设置主轴排列方式
            setFlexDirection(FlexDirection.ROW)
            //设置是否换行，FlexWrap.NOWRAP不换行， FlexWrap.WRAP 换行
            setFlexWrap(FlexWrap.WRAP)
            // 设置对齐方式
            justifyContent = JustifyContent.FLEX_START
        }
        // Rows wrap and are start-aligned, so tags of different widths flow line by line.
        rvLabelList.layoutManager = layoutManager
        rvLabelList.adapter = mAdapter
    }

    private fun initViewModel() {
        mViewModel.run {
            mAnchorPersonality.safeObserve(this@AnchorLabelFragment) {
                //将已保存的标签复制到本次选中标签的列表中
                it.label?.also { savedLabel ->
                    mNewLabelList.clear()
                    // This replaces the selection rather than merging into it, so the saved labels
                    // become the starting selection each time the personality is emitted.
                    mNewLabelList.addAll(savedLabel)
                    //将已保存的标签, 整合成id为单位的字符串
                    mOldLabelStr =
                        savedLabel.mapNotNull { it.id.takeIf { !it.isNullOrBlank() } }
                            .joinToString(separator = ",")
                }
            }
            mUpdateOk.safeObserve(this@AnchorLabelFragment) {
                if (it) {
                    // Resetting the flag before popping stops a redelivered true value from
                    // popping the back stack a second time, for example when a new observer
                    // attaches to this activity-scoped LiveData.
                    mUpdateOk.value = false
                    findNavController().popBackStack()
                }
            }
            // This only ever sets flags to true. A label the user deselected stays false because
            // it is no longer in mNewLabelList. Example: ids 2 and 5 are selected and each appears
            // once in list, which gives selectedCount 2 and the text 2/3.
            mAnchorLabelList.safeObserve(this@AnchorLabelFragment) { list ->
                //先判断本次新选中的标签有几个, 同时在遍历时将选中状态赋值给本次标签列表
                var selectedCount = 0
                mNewLabelList.forEach { newLabel ->
                    newLabel.id?.takeIf { it.isNotBlank() }?.also { labelId ->
                        list
                            .filter { it.id == labelId }
                            .forEach { label ->
                                label.selected = true
                                selectedCount++
                            }
                    }
                }
                tvSelected.text = "$selectedCount/3"
                mAdapter.items = list
                mAdapter.notifyDataSetChanged()
            }
            getLabelList()
        }
    }
}
