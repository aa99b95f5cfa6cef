/*
 * Renders a list of banner entries as one row of a multitype RecyclerView list, using a carousel
 * sized to the screen width. Creating a holder inflates the layout and configures the carousel
 * once. Binding hides the carousel for an empty list. Otherwise it gives the carousel a fresh
 * image adapter whose clicks send logged-out users to login and others to a jump by type.
 */
package com.selreria.lib_live.feature.live.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.selreria.activitys.jump.JumpUtil
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.main.Banner as BannerData
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class BannerViewDelegate(private var owner: Fragment) :
    ItemViewDelegate<List<BannerData>, BannerViewDelegate.ViewHolder>() {


    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        return inflateViewHolder(context, parent)
    }

    fun inflateViewHolder(
        context: Context, parent: ViewGroup
    ): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lib_live_item_banner, parent, false)
        bindBannerLayout(view, context)
        return ViewHolder(view)
    }


    /**
     * Runs only from inflateViewHolder, so sizing, owner lifecycle registration, gallery effect
     * and indicator are applied once per inflated view, not on every bind.
     */
    private fun bindBannerLayout(view: View, context: Context) {
        val bannerView = view.findViewById<Banner<*, *>>(R.id.bannerView)

        val displayMetrics = context.resources.displayMetrics
        val sideMargin = context.resources.getDimension(R.dimen.lib_live_live_list_margin_left_right)
        // Screen width minus the side margin on both sides, e.g. a 1080 px screen with a 30 px
        // margin gives 1020 px.
        val width = (displayMetrics.widthPixels - sideMargin * 2).toInt()
        // Keeps a 345:100 ratio, so 1020 px wide gives 295.65, truncated to 295 px.
        val height = width * 100f / 345f
        val params = bannerView.layoutParams.apply {
            this.width = width
            this.height = height.toInt()
        }
        bannerView.layoutParams = params
        // 添加生命周期观察者 以及其他配置
        bannerView.addBannerLifecycleObserver(owner)
            .setBannerGalleryEffect(0, 0, 10, 1f)
            .setIndicator(CircleIndicator(context))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: List<BannerData>) {
        bindItems(holder, item)
    }


    /**
     * An empty list sets the carousel to GONE so the row takes no space. A non-empty list makes it
     * visible again, because a recycled holder may still carry GONE.
     */
    fun bindItems(holder: ViewHolder, item: List<BannerData>) {
        val itemView = holder.itemView

        if (item.isEmpty()) {
            itemView.findViewById<Banner<*, *>>(R.id.bannerView).visibility = View.GONE
        } else {
            itemView.findViewById<Banner<*, *>>(R.id.bannerView).visibility = View.VISIBLE
            // A new adapter wraps this exact list on each bind, so the carousel shows the latest
            // banners.
            val mAdapter: BannerImageAdapter<BannerData> =
                object : BannerImageAdapter<BannerData>(item) {
                    override fun onBindView(
                        holder: BannerImageHolder?,
                        data: BannerData?,
                        position: Int,
                        size: Int
                    ) {
                        // Null data binds nothing, leaving the image view as it was.
                        if (data != null) {
                            val imageView = holder?.imageView

                            // 从这里传 带圆角
                            ImageLoader.loadWithCorner(data.image_url, imageView, 10f)

                            // Login state is read at click time, not bind time, so a user who logs
                            // in later gets the jump without a rebind.
                            imageView?.clickWithTrigger {
                                // 未登录
                                if (UserLiveData.getInstance().value == null) {
                                    RouteNavigator.openLogin()
                                } else {
                                    // The same content string fills two arguments, and owner
                                    // supplies the child fragment manager and activity.
                                    JumpUtil.jumpByType(
                                        data.jump_type,
                                        "",
                                        data.content,
                                        data.content,
                                        owner.childFragmentManager,
                                        owner.activity
                                    )
                                }

                            }
                        }
                    }
                }


            itemView.findViewById<Banner<BannerData, BannerImageAdapter<BannerData>>>(R.id.bannerView).setAdapter(mAdapter)
            itemView.findViewById<Banner<*, *>>(R.id.bannerView).adapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds only the item view; the carousel is looked up by id during binding.
     */
    @ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
