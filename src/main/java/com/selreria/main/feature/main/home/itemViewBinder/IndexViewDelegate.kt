/*
 * Binds the home screen's header item for a MultiType list: an image banner carousel, a rotating
 * announcement ticker and a paged grid of game menu entries with a dot indicator. Views are set up
 * once when the holder is inflated (banner size and effects, text switcher factory and animations,
 * fixed titles), and each bind then fills them from an IndexResult. One announcement coroutine job
 * belongs to the delegate, not to a holder, and is cancelled and replaced whenever a bind brings a
 * non-empty announcement list. Each holder stores its own page-change callback so that a rebind
 * can unregister it before registering a new one.
 */
package com.selreria.main.feature.main.home.itemViewBinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.data.entitys.main.IndexResult
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.main.home.CategoryFragment
import com.selreria.theme.ui.widgets.MarqueeTextView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import com.youth.banner.Banner as YouthBanner

/**
 * owner provides the lifecycleScope for the ticker, the host for the pager adapter and the
 * lifecycle for the banner; onClick gets the tapped Banner, and onMoreClick and onAnchorClick fire
 * from tvMore and ivSearchAnchor.
 */
class IndexViewDelegate(
    private val owner: Fragment,
    private val onClick: (Banner) -> Unit,
    private val onMoreClick: () -> Unit,
    private val onAnchorClick: () -> Unit
) : ItemViewDelegate<IndexResult, IndexViewDelegate.ViewHolder>() {

    /**
     * Shared by every holder this delegate binds; because it is cancelled before each new launch,
     * only the most recently started ticker keeps running.
     */
    private var announcementJob: Job? = null

    private fun createMarqueeView(context: Context): View {
        return MarqueeTextView(context)
    }

    /**
     * 按每页 8 个拆分列表
     */
    private fun groupIntoPages(list: List<Any>): List<List<Any>> {
        val pages = mutableListOf<List<Any>>()
        val pageSize = 8
        // Ceiling division: 17 items give (17 + 7) / 8 = 3 pages covering 0–8, 8–16 and 16–17,
        // while an empty list gives no pages.
        val totalPages = (list.size + pageSize - 1) / pageSize

        for (i in 0 until totalPages) {
            val start = i * pageSize
            // The last page stops at list.size so a short tail never reads past the end; each page
            // is a subList view over the input, not a copy.
            val end = if (i == totalPages - 1) list.size else start + pageSize
            pages.add(list.subList(start, end))
        }
        return pages
    }

    /**
     * These texts come only from resources, so they are set once at inflation rather than on every
     * bind.
     */
    private fun bindTitles(itemView: View) {
        itemView.findViewById<TextView>(R.id.tvGameTitle).text = ResUtils.string(R.string.common_game)
        itemView.findViewById<AppCompatTextView>(R.id.tvMore).text = ResUtils.string(R.string.common_more)
        itemView.findViewById<TextView>(R.id.tvLiveTitle).text = ResUtils.string(R.string.common_live)
    }

    /**
     * The factory must be installed before any setText call, because the switcher builds its two
     * child views from it.
     */
    private fun setupNotice(itemView: View,context: Context) {
        itemView.findViewById<TextSwitcher>(R.id.twNotice).setFactory {
            createMarqueeView(context)
        }
        itemView.findViewById<TextSwitcher>(R.id.twNotice).setInAnimation(context, R.anim.common_textswitcher_in_animation)
        itemView.findViewById<TextSwitcher>(R.id.twNotice).setOutAnimation(context, R.anim.common_textswitcher_out_animation)
    }


    private fun onBindLiveCategoryBanner(data: IndexResult, holder: ViewHolder) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvMore).clickWithTrigger {
            onMoreClick.invoke()
        }

        holder.itemView.findViewById<ImageView>(R.id.ivSearchAnchor).clickWithTrigger {
            onAnchorClick.invoke()
        }

        val pageList = mutableListOf<List<Any>>()
        // The game title is shown on every bind, even when game_menu is null or empty.
        holder.itemView.findViewById<TextView>(R.id.tvGameTitle).isVisible = true
        data.game_menu?.let { menuList ->
            if (menuList.isNotEmpty()) {
                val subList = mutableListOf<Any>().apply { addAll(menuList) }
                // Padding applies only to lists longer than 8 whose last page holds 1–4 items: 11
                // items give rem 3 and padRight 5, so 16 items make two full pages; 13 items (rem
                // 5) stay unpadded, and 6 items stay a single page of 6.
                val rem = menuList.size % 8
                val padRight = if (rem == 0) 0 else 8 - rem
                // 最后一页不足时用占位项补齐
                if (menuList.size > 8 && rem in 1..4 && padRight > 0) {
                    repeat(padRight) {
                        subList.add(GameMenuItemBean(emptyItem = true))
                    }
                }
                pageList.addAll(groupIntoPages(subList))
            }
        }

        // With no pages, the pager and the indicator area keep whatever state an earlier bind left
        // on this holder.
        if (pageList.isNotEmpty()) {
            val fragments = pageList.map { list ->
                CategoryFragment.create(list)
            }
            // Asks the pager's parent views not to intercept the touch events it receives.
            holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).requestDisallowInterceptTouchEvent(true)
            holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).adapter = object : FragmentStateAdapter(owner) {
                override fun getItemCount(): Int = fragments.size
                override fun createFragment(position: Int): Fragment = fragments[position]
            }

            // Read back from the adapter just set, so it equals the number of pages.
            val totalCount = holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).adapter?.itemCount ?: 0
            // Removing the previous callback keeps rebinds from stacking callbacks that would
            // drive indicators no longer on screen.
            holder.pageCallback?.let { holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).unregisterOnPageChangeCallback(it) }
            holder.pageCallback = null
            if (totalCount > 1) {

                val indicator = CircleIndicator(holder.itemView.context)
                indicator.indicatorConfig.apply {
                    normalWidth = SmartUtil.dp2px(6f)
                    selectedWidth = SmartUtil.dp2px(6f)
                    height = SmartUtil.dp2px(6f)
                    normalColor = ResUtils.color(R.color.theme_colorHighBannerIndicatorNormal)
                    selectedColor = ResUtils.color(R.color.theme_colorHighBannerIndicatorSelected)
                }
                // Starts the dots at the pager's current page instead of always at the first.
                indicator.onPageChanged(totalCount, holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).currentItem)
                holder.itemView.findViewById<FrameLayout>(R.id.llIndicators).visibility = View.VISIBLE
                // Clearing first keeps exactly one indicator in the container after repeated
                // binds.
                holder.itemView.findViewById<FrameLayout>(R.id.llIndicators).removeAllViews()
                holder.itemView.findViewById<FrameLayout>(R.id.llIndicators).addView(indicator)

                val callback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        indicator.onPageSelected(position)
                    }
                }
                holder.pageCallback = callback
                holder.itemView.findViewById<ViewPager2>(R.id.categoryViewPager).registerOnPageChangeCallback(callback)

            } else {
                // A single page needs no dots.
                holder.itemView.findViewById<FrameLayout>(R.id.llIndicators).visibility = View.GONE
            }
        }
    }

    private fun setupBanner(itemView: View,context: Context) {
        val screenWidth = context.resources.displayMetrics.widthPixels
        itemView.findViewById<YouthBanner<*, *>>(R.id.bannerView).layoutParams = itemView.findViewById<YouthBanner<*, *>>(R.id.bannerView).layoutParams.apply {
            width = screenWidth
            // Height is 38% of the screen width minus 40 pixels: a 1080 px wide screen gives (1040
            // × 0.38) → 395 px.
            height = (((screenWidth - 40) * 0.38f).toInt())
        }
        // Registers the banner with the owner fragment's lifecycle.
        itemView.findViewById<YouthBanner<*, *>>(R.id.bannerView).addBannerLifecycleObserver(owner)
        itemView.findViewById<YouthBanner<*, *>>(R.id.bannerView).setBannerGalleryEffect(10, 10, 10, 1f)
        itemView.findViewById<YouthBanner<*, *>>(R.id.bannerView).setIndicator(CircleIndicator(context))
    }

    private fun onBindBanner(data: IndexResult, holder: ViewHolder) {
        val banner = data.banner

        // A null or empty list swaps the carousel for the placeholder card.
        if (banner.isNullOrEmpty()) {
            holder.itemView.findViewById<YouthBanner<*, *>>(R.id.bannerView).visibility = View.GONE
            holder.itemView.findViewById<CardView>(R.id.bannerPlaceHolder).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<YouthBanner<*, *>>(R.id.bannerView).visibility = View.VISIBLE
            holder.itemView.findViewById<CardView>(R.id.bannerPlaceHolder).visibility = View.GONE
            // A new adapter is built on each bind around the current banner list.
            val bannerAdapter = object : BannerImageAdapter<com.selreria.common.data.entitys.main.Banner>(banner) {
                override fun onBindView(holder: BannerImageHolder?, data: com.selreria.common.data.entitys.main.Banner?, position: Int, size: Int) {
                    data?.let { banner ->
                        ImageLoader.loadWithCorner(banner.image_url, holder?.imageView, 10f)
                        // 点击事件
                        holder?.imageView?.clickWithTrigger {
                            // Taps require a signed-in user: with no user value the login screen
                            // opens and onClick is not called.
                            if (UserLiveData.getInstance().value == null){
                                RouteNavigator.openLogin()
                            }else{
                                onClick.invoke(banner)
                            }
                        }
                    }
                }
            }
            // 设置适配器
            holder.itemView.findViewById<YouthBanner<Banner, BannerImageAdapter<Banner>>>(R.id.bannerView).setAdapter(bannerAdapter)

            // Refreshes the banner's adapter after it has been set.
            holder.itemView.findViewById<YouthBanner<*, *>>(R.id.bannerView).adapter.notifyDataSetChanged()

        }
    }

    private fun bindAnnouncements(data: IndexResult, holder: ViewHolder) {
        // With a null or empty list no ticker is started and any earlier job is left as it was.
        data.announcement?.let { announcementList ->
            if (announcementList.isNotEmpty()) {
                // 初始化计数器
                var currentIndex = 0

                // 取消旧的协程，避免重复启动
                announcementJob?.cancel()

                // 启动新的自动轮播协程
                announcementJob = owner.lifecycleScope.launchWhenResumed {
                    // launchWhenResumed pauses the loop while the owner is not resumed; the loop
                    // ends only when the job is cancelled or the lifecycle scope ends. With 3
                    // announcements the index modulo size shows 0, 1, 2, 0, and so on.
                    while (true) {
                        // 设置当前文本
                        holder.itemView.findViewById<TextSwitcher>(R.id.twNotice).setText(announcementList[currentIndex % announcementList.size].title)

                        // 每隔 5 秒切换公告
                        delay(5000L)

                        // 更新索引，循环轮播
                        currentIndex++
                    }
                }

                // 设置点击事件
                holder.itemView.findViewById<TextSwitcher>(R.id.twNotice).clickWithTrigger {
                    // Any tap on the ticker opens the full announcement list, whichever item is
                    // showing.
                    RouteNavigator.openAnnouncementList()
                }
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IndexResult) {
        bind(holder, item)
    }

    /**
     * Banner, ticker and menu are bound independently; tvNoLive follows isNoLive on every bind so
     * a recycled holder doesn't keep an old state.
     */
    private fun bind(holder: ViewHolder, item: IndexResult) {
        onBindBanner(item, holder)
        bindAnnouncements(item, holder)
        onBindLiveCategoryBanner(item, holder)
        if (item.isNoLive) {
            holder.itemView.findViewById<TextView>(R.id.tvNoLive).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvNoLive).visibility = View.GONE
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view itself; the setup calls below
     * run once per holder, not once per bind.
     */
    private fun inflateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.main_home_index, parent, false)

        setupBanner(itemView,context)

        setupNotice(itemView,context)

        bindTitles(itemView)
        
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stores the callback registered by the last bind so the next bind can unregister it.
         */
        var pageCallback: ViewPager2.OnPageChangeCallback? = null
    }
}
