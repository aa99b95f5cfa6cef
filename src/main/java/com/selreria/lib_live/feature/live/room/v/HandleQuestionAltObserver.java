/*
 * Casts each delivered value to q and passes it to BaseLiveRoomInfoFragment.handleQuestionAlt,
 * together with the view model and fragment fixed at construction.
 */
package com.selreria.lib_live.feature.live.room.v;

import androidx.lifecycle.Observer;

import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel;

import kotlin.q;

public final class HandleQuestionAltObserver implements Observer {
    public final LiveRoomInfoViewModel viewModel;
    public final BaseLiveRoomInfoFragment fragment;

    public HandleQuestionAltObserver(LiveRoomInfoViewModel liveRoomInfoViewModel, BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.viewModel = liveRoomInfoViewModel;
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The view model goes first and the fragment second; a value that is not a q throws
        // ClassCastException here.
        BaseLiveRoomInfoFragment.handleQuestionAlt(this.viewModel, this.fragment, (q) obj);
    }
}
