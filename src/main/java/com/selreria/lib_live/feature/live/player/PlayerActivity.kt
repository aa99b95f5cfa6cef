/*
 * Plays a vertically swiped, endlessly looping sequence of live rooms, showing one PlayerFragment
 * at a time. The RecyclerView reports Int.MAX_VALUE items and starts near the middle, and
 * getLoopPosition folds any adapter position back into an index of mMutableList. That list starts
 * from the autowired list and grows as the view model delivers further pages. When a new item
 * comes fully into view, the scroll listener swaps a fresh PlayerFragment into that item's holder,
 * hands it the previously shown room id, and writes the index back into the intent. Fragment
 * results open the betting record dialog and trigger auto-advancing, PlayerFragment callbacks
 * remove offline rooms, and linearLayoutManager exists only after initView attaches the adapter.
 */
package com.selreria.lib_live.feature.live.player

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.betting.feature.record.BettingRecordDialogFragment
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.ScrollableLinearLayoutManager
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/live/player_activity")
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class PlayerActivity : BaseVMActivity<PlayerActivityViewModel>() {

    /**
     * Filled by the router from the extra of the same key; onCreate copies it into mMutableList,
     * which is the list the rest of the code reads.
     */
    @Autowired(name = "arg_live_list")
    @JvmField
    var list: ArrayList<LiveItem>? = null

    /**
     * Starting data index; initView and onNewIntent add the middle offset to it, and in the SINGLE
     * category getLoopPosition returns it directly.
     */
    @Autowired(name = "arg_live_position")
    @JvmField
    var position: Int = 0

    @Autowired(name = "arg_live_list_category_params")
    @JvmField
    var categoryParams: LiveListCategoryParams? = null

    /**
     * When true, onDestroy skips exitLiveRoom; no code in this class sets it to true.
     */
    var mInPipPlay = false

    /**
     * live_id of the room most recently swapped in; each new PlayerFragment receives it, and
     * onDestroy uses it to leave that room.
     */
    private var mLastRoomId: String? = null

    private val pagerSnapAdapter = PagerSnapAdapter()
    private lateinit var linearLayoutManager: ScrollableLinearLayoutManager


    /**
     * Tag of the fragment now playing, in the form PlayerFragment-<data index>; finish removes the
     * fragment found under this tag.
     */
    private var mCurrentPlayerFragmentTag: String = ""

    /**
     * Backing data for the loop; its size is the modulus in getLoopPosition, so any append or
     * removal changes which room each adapter position maps to.
     */
    var mMutableList: MutableList<LiveItem> = mutableListOf()

    override fun style() = BaseActivity.ThemeStyle.FULLSCREEN

    override fun layoutId() = R.layout.lib_live_activity_player

    override fun viewModel() = PlayerActivityViewModel::class.java

    override fun initViewModel(vm: PlayerActivityViewModel) {
        // The view model gets the category params first; the two observers then mirror its changes
        // into the intent extras under the same keys the router autowires.
        vm.init(categoryParams)

        vm.onCategoryParamsChange.observe(this){
            intent.putExtra("arg_live_list_category_params", it)
        }

        vm.nextPageData.observe(this) {
            LogUtils.d("PlayerActivity 添加下一页数据：size:${it?.size}")
            it?.let { list ->
                mMutableList.addAll(list)
                // The whole adapter is refreshed because every adapter position's mapping shifts
                // when the list size changes.
                pagerSnapAdapter.notifyDataSetChanged()
                LogUtils.d("PlayerActivity 添加完成后的size:${mMutableList.size}")
            }
            // This runs even when the page is null, so the intent keeps a copy of the current list
            // either way.
            intent.putParcelableArrayListExtra("arg_live_list", ArrayList(mMutableList))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.lib_live.feature.live.player.PlayerActivity", savedInstanceState)
        super.onCreate(savedInstanceState)
        // 测试账号和超级管理员允许截屏，其他用户禁止截屏
        UserLiveData.getInstance().observe(this) {
            when(it?.type){
                UserTypeEnum.TESTER.value(), UserTypeEnum.SUPER_MANAGER.value() -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                else -> {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
            }

        }
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // toList() makes a new list, so later edits to mMutableList leave the autowired list
        // unchanged.
        list?.toList()?.let {
            LogUtils.d("PlayerActivity 列表初始大小：${it.size}")
            mMutableList.addAll(it)
        }
        LogUtils.i("PlayerActivityTest:list.size=${list?.toList()?.size}")

        // A child fragment posts this result with a position, and the activity opens the betting
        // record dialog for that position.
        supportFragmentManager.setFragmentResultListener("request_key_listener_show_betting_record", this) { requestKey, bundle ->
            when(requestKey){
                "request_key_listener_show_betting_record" -> {
                    val selPosition = bundle.getInt("bundle_key_listener_show_betting_record")
                    val fragment = BettingRecordDialogFragment.newInstance(selPosition)
                    fragment.show(supportFragmentManager, "")
                }
            }
        }

        supportFragmentManager.setFragmentResultListener("request_key_listener_keep_direction_scroll_next", this){ requestKey, _ ->
            when(requestKey){
                "request_key_listener_keep_direction_scroll_next" -> {
                    // Scrolling is switched back on before moving, because scrollEnable may have
                    // turned it off.
                    scrollEnable(true)
                    // With a single page there is nowhere to advance to, so the activity closes
                    // instead.
                    if(pagerSnapAdapter.itemCount <= 1){
                        finish()
                    } else{
                        val currentPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        val previousPosition = pagerSnapAdapter.previousPosition
                        // 按上一次滑动的方向继续滑到下一个
                        val nextPosition = if(previousPosition != null){
                            // Example: previous 1073741825 and current 1073741824 means the last
                            // swipe went up, so next is 1073741823. A previous value below current
                            // gives current + 1, equal values stay put, and no previous value
                            // defaults to forward.
                            if(previousPosition > currentPosition){
                                currentPosition - 1
                            } else if(previousPosition >= currentPosition){
                                currentPosition
                            } else {
                                currentPosition + 1
                            }
                        } else {
                            currentPosition + 1
                        }
                        LogUtils.i("currentPosition:$currentPosition previousPosition:$previousPosition nextPosition:$nextPosition")
                        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(nextPosition)
                    }

                }
            }
        }
        WsAppMonitor.activityOnCreateEnd(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Rebuilds mMutableList from the list field and jumps back to position in the middle
        // range, as initView does.
        list?.toList()?.also {
            mMutableList.clear()
            mMutableList.addAll(it)
        }
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position + 1073741823)
        pagerSnapAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        // Setting the adapter triggers onAttachedToRecyclerView, which creates
        // linearLayoutManager; the steps after this depend on it.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = pagerSnapAdapter
        // 从中间位置开始，实现上下无限循环滑动
        findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position + 1073741823)
        // PagerSnapHelper makes every fling settle on exactly one item.
        PagerSnapHelper().attachToRecyclerView(findViewById(R.id.recyclerView))
        pagerSnapAdapter.notifyDataSetChanged()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Vertical paging is allowed only in portrait.
        OrientationHelper.runByOrientation(requestedOrientation, portrait = {
            linearLayoutManager.canScrollVertically = true
        }, landscape = {
            linearLayoutManager.canScrollVertically = false
        })
    }

    override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.lib_live.feature.live.player.PlayerActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.lib_live.feature.live.player.PlayerActivity")
        super.onResume()
        // Broadcasts the action that asks a floating player to close while this player is in
        // front.
        AppContext.context.sendBroadcast(Intent("com.selreria.action_close_float_player"))
        WsAppMonitor.activityOnResumeEnd(this)
    }

    override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.lib_live.feature.live.player.PlayerActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.lib_live.feature.live.player.PlayerActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }

    override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.lib_live.feature.live.player.PlayerActivity")
        // During picture-in-picture play the room is not exited.
        if(!mInPipPlay){
            mViewModel.exitLiveRoom(mLastRoomId)
        }
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.lib_live.feature.live.player.PlayerActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }


    inner class PagerSnapAdapter : RecyclerView.Adapter<PagerSnapAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        /**
         * Together these hold the last two distinct fully visible adapter positions;
         * previousPosition sets the auto-advance direction.
         */
        private var mPreviousPosition: Int? = null

        private var mCurrentPosition: Int? = null

        val previousPosition get() = mPreviousPosition

        override fun getItemCount(): Int {
            // A single room or the SINGLE category gives one page. Otherwise the count is
            // Int.MAX_VALUE, and the start offset 1073741823 is half of it, so the list looks
            // endless in both directions.
            return if(categoryParams?.category_id == LiveCategoryIdEnums.SINGLE.value() || mMutableList.size == 1){
                1
            } else {
                Int.MAX_VALUE
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            recyclerView.setHasFixedSize(true)
            recyclerView.isNestedScrollingEnabled = false
            linearLayoutManager = ScrollableLinearLayoutManager(recyclerView.context)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){

                // Data index of the last swapped-in room; starting at -1 makes the first
                // onScrolled report a forward move.
                private var mLastIndex = -1

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    // Only a new, fully visible position acts, so repeated onScrolled calls during
                    // one swipe do not recreate the fragment.
                    if(findFirstCompletelyVisibleItemPosition >= 0 && (mCurrentPosition == null || mCurrentPosition != findFirstCompletelyVisibleItemPosition)){
                        mPreviousPosition = mCurrentPosition
                        mCurrentPosition = findFirstCompletelyVisibleItemPosition
                        val viewHolder = recyclerView.findViewHolderForAdapterPosition(findFirstCompletelyVisibleItemPosition)
                        viewHolder?.let {
                            val index = getLoopPosition(viewHolder.adapterPosition)
                            intent?.putExtra("arg_live_position", index)
                            val liveItem = mMutableList.getOrNull(index)
                            // The third argument is true when the index grew; wrapping from the
                            // last index back to 0 reports false.
                            mViewModel.onScrolled(index, mMutableList.size, mLastIndex < index)
                            mCurrentPlayerFragmentTag = "PlayerFragment-$index"
                            mLastIndex = index
                            LogUtils.d("PlayerActivity replace  cover:${liveItem?.cover} live_id:${liveItem?.live_id} index:$index")
                            // The new fragment receives the prior room id before mLastRoomId moves
                            // on, and its callbacks record or delete this index as an offline
                            // room.
                            supportFragmentManager.beginTransaction()
                                .replace(it.itemView.findViewById<FrameLayout>(R.id.itemHolder).id,
                                    PlayerFragment.newInstance(liveItem, mLastRoomId, callback =  {
                                        setOfflineRoomIndex(index)
                                    }, deleteCB = {
                                        deleteOfflineRoom(index) }), mCurrentPlayerFragmentTag
                                )
                                .commitAllowingStateLoss()
                            mLastRoomId = liveItem?.live_id
                        }
                    }
                }

            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lib_live_item_player_holder, parent, false))
        }

        override fun onViewDetachedFromWindow(holder: ViewHolder) {
            // When an item leaves the window, its fragment is found by the data-index tag and
            // removed, so only attached holders keep a player.
            supportFragmentManager.findFragmentByTag("PlayerFragment-${getLoopPosition(holder.adapterPosition)}").also { fragment ->
                fragment?.also {
                    supportFragmentManager.beginTransaction().remove(it).commit()
                }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Binding only loads the cover image; the scroll listener adds the player fragment
            // later.
            val liveItem = mMutableList.getOrNull(getLoopPosition(position))
            LogUtils.d("PlayerActivity cover:${liveItem?.cover} live_id:${liveItem?.live_id} index:${getLoopPosition(position)} position:${position}")
            ImageLoader.loadWithPlaceholder(liveItem?.cover, holder.itemView.findViewById<ImageView>(R.id.ivCover), 0)
        }
    }

    /**
     * Indexes that PlayerFragment reported as offline; deleteOfflineRoom acts only on the first
     * entry and then clears the list.
     */
    private val mOfflineTmp = mutableListOf<Int>()

    private fun setOfflineRoomIndex(position: Int){
        LogUtils.d("PlayerActivity setOfflineRoomIndex index:${position}")
        mOfflineTmp.add(position)
    }

    private fun deleteOfflineRoom(position: Int){
        // Example: records [2], size 5, current index 3. Item 2 is removed, the old item 3 becomes
        // index 2, so the view jumps to 2 plus the offset to keep showing that room.
        if(mOfflineTmp.isNotEmpty()){
            LogUtils.d("PlayerActivity deleteOfflineRoom current:$position mOfflineTmp:${mOfflineTmp.size}")
            if(mOfflineTmp[0] >= 0 && mMutableList.size > mOfflineTmp[0]){
                mMutableList.removeAt(mOfflineTmp[0])

                pagerSnapAdapter.notifyDataSetChanged()

                if(position == mOfflineTmp[0] + 1){
                    findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(mOfflineTmp[0] + 1073741823)
                }

                mOfflineTmp.clear()
            }
        }
    }

    // 把无限列表中的位置换算成数据列表中的下标
    private fun getLoopPosition(position: Int): Int {
        // In the SINGLE category with more than one item, every position maps to the fixed start
        // index.
        if(categoryParams?.category_id == LiveCategoryIdEnums.SINGLE.value() && mMutableList.size > 1){
            return this@PlayerActivity.position
        }
        // Example: size 4 and adapter position 1073741821 give -2 % 4 = -2, which becomes 2 after
        // adding 4; an empty list maps to 0.
        var loopIndex = if(mMutableList.size > 0) (position - 1073741823) % mMutableList.size else 0
        loopIndex = if(loopIndex < 0) loopIndex + mMutableList.size else loopIndex
        return loopIndex
    }

    fun scrollEnable(isEnableScroll: Boolean){
        // Throws if called before the adapter is attached, because linearLayoutManager is
        // lateinit.
        linearLayoutManager.canScrollVertically = isEnableScroll
    }

    /** finish时先移除当前播放的fragment再结束 **/
    override fun finish() {
        supportFragmentManager.findFragmentByTag(mCurrentPlayerFragmentTag)?.also {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        super.finish()
    }
}
