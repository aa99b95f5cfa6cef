/*
 * Vertical, bottom-aligned LinearLayout that shows one game result card at a time, reusing two
 * card views inflated up front. addResult picks a card that is not attached and hands it to
 * bindResult. bindResult fills in the title and either a state text or a result list, adds the
 * card, and posts whether another card fits to idle. A coroutine on the owner's lifecycleScope
 * removes the card after ten seconds and posts idle true half a second later; the close button
 * does the same at once. setOwner must be called before results arrive, or no timer is launched. A
 * LayoutTransition slides cards in from the right and out to the left.
 */
package com.selreria.game.ui.widget.game_results

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetWSNoticeData
import com.selreria.game.bean.enums.CardsStatusEnum
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * While this is null, job stays null and a card leaves only through its close button.
     */
    private var owner: LifecycleOwner? = null
    private val views = mutableListOf<View>()
    private var job: Job? = null
    /**
     * With a limit of 1, hasRoom is true only when no card is attached, so idle turns false as
     * soon as a card is added.
     */
    private val maxChildren = 1 // 同时展示的最大数量
    private var clickListener: ((BetWSNoticeData) -> Unit)? = null

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.BOTTOM

        // Inflated with attachToRoot false, so each card's parent stays null until addView;
        // addResult uses that to find a free card.
        for (i in 0 until 2) {
            views.add(LayoutInflater.from(context)
                .inflate(R.layout.game_item_live_room_do_award_msg, this, false))
        }

        setupTransitions()
    }


    /**
     * Starts true. It is only ever set through postValue, so observers see a change after a
     * main-thread post, not synchronously.
     */
    var idle = MutableLiveData(true)

    /**
     * Returns the same view so a detached card can be passed straight to bindResult.
     */
    private fun detachView(view: View) = view.also {
        removeView(view) // 直接移除并返回视图
    }

    // 配置布局切换动画
    private fun setupTransitions() {
        // With these values a new card starts its 1000 ms entrance 500 ms after being added, and a
        // removed card waits 500 ms and then fades for 500 ms.
        LayoutTransition().apply {
            // 设置动画时长
            setDuration(LayoutTransition.CHANGE_APPEARING, 100)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200)

            // 自定义入场/出场动画
            setDuration(LayoutTransition.APPEARING, 1000)
            setDuration(LayoutTransition.DISAPPEARING, 500)
            setAnimator(LayoutTransition.APPEARING, getInAnim())

            setAnimator(LayoutTransition.DISAPPEARING, getOutAnim())

            // 设置延迟
            setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)
            setStartDelay(LayoutTransition.APPEARING, 500)
            setStartDelay(LayoutTransition.DISAPPEARING, 500)

            setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 100)
        }.also { layoutTransition = it }

        // 关闭父容器的层级动画
        layoutTransition.setAnimateParentHierarchy(false)
    }

    private fun bindResult(data: BetWSNoticeData, view: View) {
        view.findViewById<View>(R.id.viewHandleRvGameResult).clickWithTrigger {
            clickListener?.invoke(data)
        }

        // Cancelling the timer stops it from detaching the card and posting idle a second time
        // after the user has already closed it.
        view.findViewById<View>(R.id.ivCloseGameResult).clickWithTrigger {
            detachView(view)
            idle.postValue(true)
            job?.cancel()
        }

        view.findViewById<TextView>(R.id.tvGameNumber).text =
            ResUtils.string(
                R.string.game_live_room_do_award,
                GameBetUtils.getLangString(data.game),
                data.game_number
            )

        // The card shows a state text when the draw is cancelled or still waiting; in every other
        // case it shows the result list.
        if (data.cards_status == CardsStatusEnum.CANCEL_DRAW.value) {
            view.findViewById<TextView>(R.id.tvResultState).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.rvGameResult).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvResultState).text = ResUtils.string(R.string.game_bet_record_state_cancel)
        }else if(data.cards_status == CardsStatusEnum.WAITING_DRAW.value) {
            view.findViewById<TextView>(R.id.tvResultState).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.rvGameResult).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvResultState).text = ResUtils.string(R.string.game_in_the_lottery)
        }else {
            view.findViewById<RecyclerView>(R.id.rvGameResult).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvResultState).visibility = View.GONE
            // A new adapter is made on every bind because the card views are reused across
            // results.
            val adapter = MultiTypeAdapter()

            view.findViewById<RecyclerView>(R.id.rvGameResult).run {
                this.adapter = adapter
                layoutManager =
                    LinearLayoutManager(
                        view.context,
                        LinearLayoutManager.HORIZONTAL,
                        false,
                    )

                // Clears decorations added by an earlier bind of this reused card before adding
                // the one for data.game.
                for (i in 0 until itemDecorationCount) {
                    removeItemDecorationAt(i)
                }
                addItemDecoration(GameBetUtils.createGameItemDecoration(data.game))

                adapter.register(String::class.java, GameBetUtils.createResultItemDelegateWithFlags(data.game, data.game_number))
            }

            val selectedList =
                GameBetUtils.getSelectedIconIds(data.game, data.cards_dic?.lastResult(data.game))

            // A null selection or null cards_dic leaves the list empty.
            adapter.items = selectedList?.toList() ?: listOf()
            adapter.notifyDataSetChanged()
        }

        addView(view)
        // With maxChildren 1, childCount is now 1, so false is posted and the queue holds later
        // notices.
        idle.postValue(hasRoom())

        // Each bind replaces job. After 10 s the card is removed; 500 ms later idle goes true,
        // which lets the queue show its next notice.
        job = owner?.lifecycleScope?.launch(Dispatchers.Main) {
            delay(10 * 1000)
            detachView(view)
            delay(500)
            idle.postValue(true)
        }
    }

    private fun hasRoom(): Boolean {
        return childCount < maxChildren
    }

    // 入场动画：右侧滑入并淡入
    private fun getInAnim(): Animator {
        val screenWidth = ScreenUtils.getScreenWidth()
        // Fades in from alpha 0 while sliding from one screen width to the right into place;
        // translationY stays at 0.
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("translationY", 0f, 0f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("translationX", screenWidth.toFloat(), 0f)
        )
    }

    // 出场动画：向左滑出
    private fun getOutAnim(): Animator {
        val screenWidth = ScreenUtils.getScreenWidth()
        return ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("translationY", 0f, 0f),
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
            PropertyValuesHolder.ofFloat("translationX", 0f, -screenWidth.toFloat())
        )
    }

    // 外部API：绑定生命周期
    fun setOwner(owner: LifecycleOwner): GameResultView {
        this.owner = owner
        return this
    }

    fun addResult(data: BetWSNoticeData) {
        // When the view is full, the notice is dropped here; only the queue keeps notices for
        // later.
        if (!hasRoom()) return

        // 优先使用未添加的视图，无则移除并复用第二个视图
        var view = views.find {
            it.parent == null
        }

        if(view == null) bindResult(data, detachView(views[1]))
        else bindResult(data, view)

    }

    /**
     * Called with the bound notice when its card's handle area is tapped.
     */
    fun setClickListener(onClickListener: (BetWSNoticeData) -> Unit) {
        this.clickListener = onClickListener
    }

}
