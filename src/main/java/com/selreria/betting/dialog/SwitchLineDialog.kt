/*
 * Lists video live routes for selection in a CommonSelectDialog. newInstance keeps the fragment
 * manager and callback in fields and packs the title and route list into a SwitchLineBean argument
 * under "ARG_PARCELABLE". initAdapter later reads that argument back to set the title and the
 * adapter items. Each row is rendered by a VideoLiveRouteItemView that receives the callback and
 * this dialog.
 */
package com.selreria.betting.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.SwitchLineBean
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.feature.betmain.itemview.VideoLiveRouteItemView
import com.selreria.common.callback.DialogCallback
import com.selreria.common.dialog.CommonSelectDialog

/**
 * @Desc: 视频直播线路切换弹窗
 */
class SwitchLineDialog : CommonSelectDialog() {

    // 弹窗点击回调
    private var callback: DialogCallback<VideoLiveRoute>? = null

    /**
     * 初始化列表适配器
     */
    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        // If the argument is absent, the title is set to null and the adapter items are left as
        // they were.
        val liveBean = arguments?.getParcelable<SwitchLineBean>("ARG_PARCELABLE")
        tvTitle?.text = liveBean?.title
        // 注册适配器
        selectAdapter.register(VideoLiveRoute::class.java, VideoLiveRouteItemView(callback, this))
        liveBean?.videoRoutes?.let {
            selectAdapter.items = it  // 设置直播线路
        }
    }

    /**
     * 显示弹窗
     */
    fun showDialog() {
        // Does nothing unless a manager was stored, as newInstance does. The dialog's own tag is
        // used as the transaction tag.
        mFragmentManager?.let {
            showDialog(it, this.tag)
        }
    }

    /**
     * 伴生对象 - 弹窗工厂方法
     */
    companion object {
        fun newInstance(
            manager: FragmentManager,
            title: String,
            videoRoutes: List<VideoLiveRoute>,
            callback: DialogCallback<VideoLiveRoute>
        ) = SwitchLineDialog().apply {
            mFragmentManager = manager
            this.callback = callback
            arguments = Bundle().apply {
                // 数据传递
                val liveData = SwitchLineBean(title, videoRoutes)
                putParcelable("ARG_PARCELABLE", liveData)
            }
        }
    }
}
