/*
 * Casts each delivered value to q and passes it to BaseLiveRoomInfoFragment.handleQuestion,
 * together with the view model and fragment fixed at construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

import kotlin.q;

public final class HandleQuestionObserver implements Observer {
    public final LiveRoomInfoViewModel viewModel;
    public final BaseLiveRoomInfoFragment fragment;

    public HandleQuestionObserver(LiveRoomInfoViewModel liveRoomInfoViewModel, BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.viewModel = liveRoomInfoViewModel;
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // This call matches HandleQuestionAltObserver's except for the target handler, which is
        // handleQuestion rather than handleQuestionAlt.
        BaseLiveRoomInfoFragment.handleQuestion(this.viewModel, this.fragment, (q) obj);
    }
}
