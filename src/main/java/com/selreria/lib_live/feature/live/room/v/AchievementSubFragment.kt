/*
 * Shows a user's achievements in a four-column grid. newInstance stores the list in the arguments
 * bundle, and initView reads it back under the same key. initView then attaches the grid layout
 * and adapter and switches between an empty-state text and the list. Tapping an item opens the
 * achievement detail screen for its type and level. For a special user, as reported by
 * AppConfigHolder, the tap does nothing.
 */
package com.selreria.lib_live.feature.live.room.v

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.achieve.UserAchievedInfoBean
import com.selreria.common.utils.LogUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.viewdelegate.AchievementSubItemView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AchievementSubFragment : BaseFragment() {

    companion object {
        /**
         * The list is stored as parcelables in the arguments, which the framework keeps when it
         * recreates the fragment, so the grid can be rebuilt.
         */
        fun newInstance(list: ArrayList<UserAchievedInfoBean>): AchievementSubFragment {
            val mAchievementSubFragment = AchievementSubFragment()
            val bundle = Bundle().apply {
                putParcelableArrayList("arg_achieved_infos", list)
            }
            mAchievementSubFragment.setArguments(bundle)
            return mAchievementSubFragment
        }
    }

    /**
     * The special-user flag is checked on each tap rather than once. Navigation is also skipped
     * when the fragment has no activity.
     */
    private val mAchievedAdapter = MultiTypeAdapter().also { adapter ->
        adapter.register(UserAchievedInfoBean::class.java, AchievementSubItemView { item, _ ->
            when (AppConfigHolder.isSpecialUser()) {
                true -> {}
                false -> activity?.let {
                    RouteNavigator.openAchieveDetail(
                        it,
                        item.type,
                        item.level
                    )
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_achievement_sub

    override fun initView(view: View, savedInstanceState: Bundle?) {
        LogUtils.d("AudienceInfoDialogFragment-arguments--$arguments")
        // With no arguments, the RecyclerView gets no layout manager or adapter. Both views then
        // keep the visibility set in the layout.
        arguments?.let { bundle ->
            requireView().findViewById<RecyclerView>(R.id.rvMedalList).layoutManager =
                GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvMedalList).adapter = mAchievedAdapter
            // If the key is missing, the manager and adapter are already attached, but neither
            // view's visibility is changed.
            bundle.getParcelableArrayList<UserAchievedInfoBean>("arg_achieved_infos")
                ?.also { list ->
                    LogUtils.d("AudienceInfoDialogFragment-list--$list")

                    LogUtils.d("AudienceInfoDialogFragment-listjson--${Gson().toJson(list)}")

                    // An empty list hides the grid and shows the empty text, and the adapter keeps
                    // its previous items.
                    if (list.isEmpty()) {
                        requireView().findViewById<AppCompatTextView>(R.id.tvMedalEmpty).visibility =
                            View.VISIBLE
                        //获得勋章-Empty Medal list should be invisible.

                        requireView().findViewById<RecyclerView>(R.id.rvMedalList).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<AppCompatTextView>(R.id.tvMedalEmpty).visibility =
                            View.GONE
                        //获得勋章-Not empty Medal list should be visible

                        requireView().findViewById<RecyclerView>(R.id.rvMedalList).visibility =
                            View.VISIBLE
                        // The adapter takes the bundle's list directly. A full refresh follows
                        // because the whole item set is replaced.
                        mAchievedAdapter.items = list
                        mAchievedAdapter.notifyDataSetChanged()
                    }

                }
        }
    }
}
