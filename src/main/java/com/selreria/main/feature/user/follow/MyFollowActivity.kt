/*
 * Shows the user's follow list as LiveStatusUser rows on top of the shared list-activity base. A
 * follow click in a row goes through MyFollowViewDelegate to MyFollowViewModel.onFollowClick along
 * with the row position. The view model answers through updatePosition, which the activity turns
 * into a refresh of that single row.
 */
package com.selreria.main.feature.user.follow

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.LiveStatusUser
import com.selreria.main.R
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MyFollowActivity : BaseListVMActivity<MyFollowViewModel>() {

    override fun viewModel() = MyFollowViewModel::class.java

    /**
     * The click lambda passes both the item and its position, so the view model can report back
     * which row to rebind.
     */
    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(LiveStatusUser::class.java, MyFollowViewDelegate { item, position ->
                mViewModel.onFollowClick(item, position)
            })
        }
    }

    override fun initView() {
        super.initView()
        setCustomTitle(getString(R.string.main_my_follow))
        (getRecycleView().itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Change animations are turned off just above, so notifyItemChanged redraws a row in place
        // instead of cross-fading it.
        getRecycleView().addItemDecoration(object :RecyclerView.ItemDecoration(){

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only adapter position 0 gets 5dp above it, which starts the list 5dp below its
                // top edge. Every row, including the first, gets 1dp below it.
                if(parent.getChildAdapterPosition(view)==0) {
                    outRect.top = SmartUtil.dp2px(5f)
                }
                outRect.bottom = SmartUtil.dp2px(1f)
            }

        })
    }

    override fun initViewModel(vm: MyFollowViewModel) {
        super.initViewModel(vm)
        vm.updatePosition.observe(this){
            val count = getRecycleView().adapter?.itemCount ?: 0
            // Indexes outside 0 until itemCount are ignored. With 10 rows, a value of 10 or -1
            // triggers nothing, so a list that shrank in the meantime never gets an out-of-range
            // change notification.
            if(count>it && it>=0){
                getRecycleView().adapter?.notifyItemChanged(it)
            }
        }
    }

    /**
     * Lifecycle overrides wrap each super call in WsAppMonitor begin and end calls tagged with
     * this class name.
     */
    public override fun onCreate(bundle: Bundle?) {
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.main.feature.user.follow.MyFollowActivity", bundle)
        super.onCreate(bundle)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.main.feature.user.follow.MyFollowActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.main.feature.user.follow.MyFollowActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.main.feature.user.follow.MyFollowActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.main.feature.user.follow.MyFollowActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.main.feature.user.follow.MyFollowActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.main.feature.user.follow.MyFollowActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }

}
