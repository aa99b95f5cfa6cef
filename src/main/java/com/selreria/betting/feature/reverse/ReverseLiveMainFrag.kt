/*
 * Hosts the nested navigation graph for live reverse betting and relays its close request to the
 * parent. newInstance stores the anchor and live ids as arguments. initView then hands those
 * arguments to the graph inflated into the nav host. When a child posts the close key, the
 * fragment posts a different key upward.
 */
package com.selreria.betting.feature.reverse

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.Navigation
import com.selreria.betting.R
import com.selreria.common.base.BaseFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseLiveMainFrag: BaseFragment() {


    companion object {
        fun newInstance(anchorId: String, liveId: String) : ReverseLiveMainFrag{
            val frag = ReverseLiveMainFrag()
            frag.arguments = bundleOf("arg_anchor_id" to anchorId,"arg_live_id" to liveId)
            return frag
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.betting_frag_reverse_live_main
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        var navController = Navigation.findNavController(view.findViewById<View>(R.id.navi_host_reverse_live))
        var graph = navController.navInflater.inflate(R.xml.betting_navigation_reverse_live)
        // The arg_anchor_id and arg_live_id bundle becomes the start destination's arguments.
        navController.setGraph(graph, arguments)
        // Hears only results set on childFragmentManager, and only while this fragment's lifecycle
        // is active.
        childFragmentManager.setFragmentResultListener("request_key_listener_live_reverse_close",this){key,bundle ->
            when(key){
                "request_key_listener_live_reverse_close" ->{
                    exitDialogGame()
                }
            }
        }
    }

    private fun exitDialogGame() {
        // Sends an empty bundle to the parent fragment manager, whose listener must use this key.
        setFragmentResult("request_key_listener_live_game_close", bundleOf())
    }
}
