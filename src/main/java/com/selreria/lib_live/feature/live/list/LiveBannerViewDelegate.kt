/*
 * Renders a BannerBean row in a multitype list, with an empty-state view driven by the emptyList
 * flag and an image carousel shown only when the banner list has entries. onCreateViewHolder
 * inflates the row and sizes and configures the carousel once per holder. Each bind then sets a
 * fresh image adapter on that carousel. A tap on a banner image either opens login or reaches the
 * onClick callback, depending on whether a user value exists.
 */
package com.selreria.lib_live.feature.live.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.BannerBean
import com.selreria.common.data.entitys.main.Banner
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class LiveBannerViewDelegate(
    private val owner: Fragment,
    private val onClick: (item: Banner) -> Unit
) : ItemViewDelegate<BannerBean, LiveBannerViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: BannerBean) {
        bindItem(holder, item);
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return createViewHolder(context, parent);
    }

    fun bindItem(holder: ViewHolder, item: BannerBean) {
        // The empty view's visibility follows emptyList alone, whether or not banners exist.
        if (item.emptyList) holder.itemView.findViewById<ConstraintLayout>(R.id.emptyView).visibility= View.VISIBLE else holder.itemView.findViewById<ConstraintLayout>(R.id.emptyView).visibility= View.GONE;
        // For a null banner list, isEmpty() yields null, and null != false is true, so both null
        // and empty lists hide the carousel.
        if (item.banner?.isEmpty() != false) holder.itemView.findViewById<com.youth.banner.Banner<*, *>>(R.id.bannerView).visibility= View.GONE else {
            holder.itemView.findViewById<com.youth.banner.Banner<*, *>>(R.id.bannerView).visibility= View.VISIBLE;
            // A new adapter is built on every bind, so a recycled holder shows the bound item's
            // banners rather than those of its previous item.
            holder.itemView.findViewById<com.youth.banner.Banner<Banner, BannerImageAdapter<Banner>>>(R.id.bannerView).setAdapter(object : BannerImageAdapter<Banner>(item.banner) {
                override fun onBindView(holder: BannerImageHolder?, data: Banner?, position: Int, size: Int) {
                    if (data != null) {
                        ImageLoader.loadWithCorner(data.image_url, holder?.imageView, 10f)
                        holder?.imageView?.clickWithTrigger {
                            // With no user value, a click opens the login page instead; onClick
                            // receives the banner only when a user value exists.
                            if (UserLiveData.getInstance().value == null) {
                                RouteNavigator.openLogin()
                            } else {
                                onClick.invoke(data)
                            }
                        }
                    }
                }
            });
            holder.itemView.findViewById<com.youth.banner.Banner<*, *>>(R.id.bannerView).adapter.notifyDataSetChanged()
        }
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val rootView: View = LayoutInflater.from(context)
            .inflate(R.layout.lib_live_item_live_banner, parent, false)
        // Carousel sizing, gallery effect and indicator are set here, once per inflated view, not
        // on each bind.
        initBanner(rootView,context)
        return ViewHolder(rootView);
    }

    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun initBanner(rootView: View, context: Context) {
        val bannerView = rootView.findViewById<com.youth.banner.Banner<*, *>>(R.id.bannerView)
        val screenWidth = context.resources.displayMetrics.widthPixels
        // 设置容器尺寸
        bannerView.layoutParams.apply {
            width = screenWidth
            // The height is derived from the screen width. For a 1080 px screen, (1080 - 40) *
            // 0.29 = 301.6, which truncates to 301 px.
            height = ((screenWidth - 40) * 0.29f).toInt()
        }.also { bannerView.layoutParams = it }
        /**
         * The owner fragment is registered so the carousel follows its lifecycle.
         */
        bannerView
            .addBannerLifecycleObserver(owner)
            .setBannerGalleryEffect(
                10, 10, 10,1f
            )
            .setIndicator(CircleIndicator(context))
    }
}
