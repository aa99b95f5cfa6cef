/*
 * A screen that shows one achievement's levels in a snapping list, with an indicator that follows
 * horizontal scrolling, and lets the user claim a level's reward. initViewModel hands mType to the
 * view model, starts the detail request and subscribes to items and receivStatus. Items fill the
 * adapter and scroll to level mLevel, while a click stores the clicked bean and asks the view
 * model to receive it. A receipt shows a dialog, refreshes that row and makes closing the screen
 * return RESULT_OK.
 */
package com.selreria.activitys.feature.achieve.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.R
import com.selreria.activitys.feature.achieve.dialog.AchievedReceiveDialogFragment
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.achieve.AchievedInfoBean
import com.selreria.common.data.enums.AchievedRewardTypeEnum
import com.selreria.common.utils.SoundPoolUtil
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/active/achieve_achieved_detail")
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class MyAchievedDetailActivity : BaseVMActivity<MyAchievedDetailViewModel>() {

    private lateinit var mAdapter: MultiTypeAdapter

    /**
     * This field is assigned only in the item click callback, and the receivStatus observer reads
     * it, so it relies on a click coming before any status emission.
     */
    private lateinit var mAchievedInfo: AchievedInfoBean;

    // Filled from the intent extras by MyAchievedDetailActivity$$ARouter$$Autowired
    @JvmField
    var mType: Int = 1

    @JvmField
    var mLevel = 1

    /**
     * Set after a reward is received; killMyself then reports RESULT_OK to the caller.
     */
    private var mIsReceived = false

    override fun layoutId() = R.layout.activitys_activity_my_achieved_detail

    override fun viewModel() = MyAchievedDetailViewModel::class.java

    override fun style() = BaseActivity.ThemeStyle.IMMERSE

   private fun initreReycler() {
        val layoutManger = findViewById<RecyclerView>(R.id.achieve_ladder_List).layoutManager
        mAdapter = adapter()
        findViewById<RecyclerView>(R.id.achieve_ladder_List).adapter = mAdapter
        // PagerSnapHelper settles each fling on a single item.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.achieve_ladder_List))
        findViewById<RecyclerView>(R.id.achieve_ladder_List).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val horizontalRange = recyclerView.computeHorizontalScrollRange()
                val horizontalExtent = recyclerView.computeHorizontalScrollExtent()
                val horizontalOffset = recyclerView.computeHorizontalScrollOffset()
                // Progress is the scrolled offset over the scrollable distance, from 0 to 1. For
                // example, range 3000, extent 1000 and offset 500 give 0.25. The guard yields 0
                // when the content fits, which avoids dividing by zero.
                val progress: Float =
                    if (horizontalRange > horizontalExtent) horizontalOffset.toFloat() / (horizontalRange - horizontalExtent) else 0f
                // The indicator travels the track width minus its own width, so a 200px track, a
                // 50px indicator and progress 0.25 give translationX 37.5.
                val bgValue = findViewById<RelativeLayout>(R.id.achieve_rl_indicator).width - findViewById<View>(R.id.achieve_view_indicator).width
                findViewById<View>(R.id.achieve_view_indicator).translationX = bgValue * progress
            }
        })
    }

    override fun initView() {
        initreReycler()
        // The close button and the back press both go through killMyself, so both report the
        // received result.
        findViewById<AppCompatImageView>(R.id.achieve_ll_chose)?.clickWithTrigger{
            killMyself()
        }
    }

    override fun initViewModel(viewModel: MyAchievedDetailViewModel) {
        // The type is handed to the view model before the detail request is started.
        viewModel.initType(mType)
        viewModel.getAchieveDetail()
        registerViewChanged(viewModel)
    }

    private fun killMyself(){
        if (mIsReceived){
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun onBackPressed() {
        killMyself()
    }

    private  fun registerViewChanged(viewModel: MyAchievedDetailViewModel){
        viewModel.items.observe(this) { items ->
            if (items == null) {
                return@observe
            }
            mAdapter.items = items
            setIndicatorVisibility(items.size > 1)
            mAdapter.notifyDataSetChanged()
            // mLevel is 1-based: level 3 scrolls to position 2, and zero or negative falls back to
            // 0. The scroll runs after a 100ms delay and only when more than one item exists.
            if (items.size > 1) {
                findViewById<RecyclerView>(R.id.achieve_ladder_List).postDelayed({
                    if (mLevel > 0) {
                        findViewById<RecyclerView>(R.id.achieve_ladder_List).scrollToPosition(mLevel - 1)
                    } else {
                        findViewById<RecyclerView>(R.id.achieve_ladder_List).scrollToPosition(0)
                    }
                }, 100)
            }
        }

        // position is the adapter index passed to receiveAchieve, and the sound plays only for
        // diamond rewards.
        viewModel.receivStatus.observe(this) { position ->
            val dialog = AchievedReceiveDialogFragment.newInstance(mAchievedInfo)
            dialog.show(supportFragmentManager, "AchievedReceiveDialogFragment")
            mAdapter.notifyItemChanged(position)
            mIsReceived = true
            if (mAchievedInfo.reward_type == AchievedRewardTypeEnum.DIAMONDS.value()){
                SoundPoolUtil.INSTANCE.playSound()
            }
        }
    }

    private fun setIndicatorVisibility(show: Boolean) {
        findViewById<RelativeLayout>(R.id.achieve_rl_indicator).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Each AchievedInfoBean row is drawn by MyAchievedDetailItemViewDelegate. Its click stores the
     * bean for the dialog and then requests receipt with the row's position.
     */
    fun adapter(): MultiTypeAdapter {
        val adapter = MultiTypeAdapter()
        val itemDelegate =
            MyAchievedDetailItemViewDelegate(onItemClick = { it: AchievedInfoBean, position: Int ->
                mAchievedInfo = it
                mViewModel.receiveAchieve(it, position)
            })
        adapter.register(AchievedInfoBean::class.java, itemDelegate)
        return adapter
    }

}
