/*
 * A menu button that shows an image carousel instead of the base icon and label. setItemData
 * stores the click listener, builds an adapter that loads each banner's image and forwards taps,
 * attaches it to the inflated Banner, and shows the round-line indicator only for several items.
 */
package com.selreria.lib_live.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.main.MenuBanner
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RoundLinesIndicator

/**
 * 游戏菜单按钮 显示banner
 */
class LiveMenuViewBanner(context: Context) : LiveMenuView(context) {
    /**
     * The listener is held in a field so that click handlers read whichever listener was set most
     * recently.
     */
    private var listener : ((MenuBanner) -> Unit?)? = null
    /**
     * Only the banner layout is inflated, so the base icon and label references stay null here.
     */
    override fun init() {
        LayoutInflater.from(context).inflate(R.layout.lib_live_widget_live_banner_menu_view, this)

    }

    /**
     * 设置banner数据
     */
    override fun setItemData(banners: MutableList<MenuBanner>?, listener: ((MenuBanner) -> Unit)?) {
        this.listener = listener
        //①设置轮播图数据源
        val adapter = object : BannerImageAdapter<MenuBanner>(banners) {
            override fun onBindView(holder: BannerImageHolder?, data: MenuBanner?, position: Int, size: Int) {
                //图片加载自己实现
                data?.let { item ->
                    ImageLoader.loadWithPlaceholder(
                        item.img_uri,
                        holder?.imageView,
                        R.drawable.common_ic_game_placeholder
                    )
                    // Each bound image gets a click handler that passes its own MenuBanner to the
                    // listener.
                    holder?.imageView?.clickWithTrigger {
                        this@LiveMenuViewBanner.listener?.invoke(item)
                    }
                }
            }
        }


        findViewById<Banner<MenuBanner, BannerImageAdapter<MenuBanner>>>(R.id.bannerView).let {
            it.setAdapter(adapter)
            it.adapter.notifyDataSetChanged()

            it.setBannerGalleryEffect(0,0,5)
            //创建指示器
            it.setIndicator(findViewById<RoundLinesIndicator>(R.id.cIndicator), false)
            // A null list or a single banner hides the indicator, and two or more show it.
            if ((banners?.size ?: 0) > 1)
                findViewById<RoundLinesIndicator>(R.id.cIndicator).visibility = View.VISIBLE
            else
                findViewById<RoundLinesIndicator>(R.id.cIndicator).visibility = View.GONE
        }


    }

}
