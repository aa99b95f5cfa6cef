/*
 * Shows a carousel of anchor wish images with a progress label under it and either a set button or
 * a spacer. setMenuCB stores one callback that fires on clicks on the root layout, the banner and
 * each bound image. setWishBanner installs an adapter for the list, applies a gallery effect and
 * keeps the progress text in step with the selected page. Because every listener reads the
 * menuCallback field at click time, setMenuCB can be called before or after setWishBanner.
 */
package com.selreria.lib_live.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.selreria.common.extensions.toFloatOrZero
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnPageChangeListener

class LiveMenuWishBanner : LiveMenuView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun init() {
        LayoutInflater.from(context).inflate(R.layout.lib_live_widget_live_banner_menu_wish, this)
    }

    /**
     * Exactly one of tvSet and vSpace is visible: true shows the button and false shows the
     * spacer.
     */
    fun setBtn(isAnchor: Boolean) {
        if (isAnchor) {
            findViewById<TextView>(R.id.tvSet).visibility = VISIBLE
            findViewById<View>(R.id.vSpace).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tvSet).visibility = GONE
            findViewById<View>(R.id.vSpace).visibility = VISIBLE
        }
    }

    private var menuCallback: (() -> Unit)? = null

    /**
     * Passing null disables the listeners without removing them, because they look up the field on
     * each click.
     */
    fun setMenuCB(cb: (() -> Unit)?) {
        menuCallback = cb
        findViewById<LinearLayoutCompat>(R.id.layoutMenuRoot).clickWithTrigger {
            menuCallback?.invoke()
        }
        findViewById<Banner<*, *>>(R.id.bannerView).clickWithTrigger {
            menuCallback?.invoke()
        }
    }

    /**
     * A null or empty list gives an adapter with no pages, a placeholder background and empty
     * progress text.
     */
    fun setWishBanner(banners: List<AnchorWishListItem>?) {
        findViewById<Banner<AnchorWishListItem, BannerImageAdapter<AnchorWishListItem>>>(R.id.bannerView).setAdapter(
            object : BannerImageAdapter<AnchorWishListItem>(banners) {
                override fun onBindView(holder: BannerImageHolder?, data: AnchorWishListItem?, position: Int, size: Int) {
                    data?.let {
                        // Each image is fitted whole inside the page, with the wish background
                        // drawable as the placeholder while it loads.
                        holder?.imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
                        ImageLoader.loadWithPlaceholder(
                                it.img,
                                holder?.imageView,
                                R.drawable.lib_live_wish_banner_bg
                        )
                        holder?.imageView?.clickWithTrigger {
                            menuCallback?.invoke()
                        }
                    }
                }
            })

        findViewById<Banner<AnchorWishListItem, BannerImageAdapter<AnchorWishListItem>>>(R.id.bannerView).adapter
                .notifyDataSetChanged()
        findViewById<Banner<AnchorWishListItem, BannerImageAdapter<AnchorWishListItem>>>(R.id.bannerView).setBannerGalleryEffect(0, 0, 5)
        // Fills in the progress for the first page before any page-selected event arrives.
        updateProgress(banners, 0)
        findViewById<Banner<AnchorWishListItem, BannerImageAdapter<AnchorWishListItem>>>(R.id.bannerView).addOnPageChangeListener(
            object : OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(positon: Int) {
                    updateProgress(banners, positon)
                }
            })
    }

    /**
     * Puts the placeholder background on the banner when there is no data and clears it when there
     * is.
     */
    private fun updateProgress(banners: List<AnchorWishListItem>?, position: Int) {
        if (banners.isNullOrEmpty()) {
            findViewById<Banner<*, *>>(R.id.bannerView).setBackgroundResource(R.drawable.lib_live_wish_banner_bg)
            findViewById<TextView>(R.id.tvProgress).text = ""
        } else {
            findViewById<Banner<*, *>>(R.id.bannerView).setBackgroundResource(0)
            // The schedule and number fields are compared as floats, and a null field counts as 0.
            // Example: "5" and "5" show the achieved text, "3" and "5" show "3/5", and "0" and "0"
            // show "0/0" because number must be above zero.
            val currentSchedule = banners[position].schedule?.toFloatOrZero() ?: 0f
            val currentNumber = banners[position].number?.toFloatOrZero() ?: 0f
            if (currentNumber > 0 && currentSchedule == currentNumber
            ) findViewById<TextView>(R.id.tvProgress).text = ResUtils.string(R.string.common_achieved)
            else findViewById<TextView>(R.id.tvProgress).text =
                    "${banners[position].schedule}/${banners[position].number}"
        }
    }
}
