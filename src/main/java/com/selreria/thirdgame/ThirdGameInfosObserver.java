/*
 * Observer that forwards each GameInfos value, with the fragment it was created for, to the static
 * ThirdGameFragment.updateGameInfos, which does all the handling.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.thirdgame.GameInfos;

public final class ThirdGameInfosObserver implements Observer<GameInfos> {
    private final ThirdGameFragment fragment;

    public ThirdGameInfosObserver(ThirdGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(GameInfos gameInfos) {
        ThirdGameFragment.updateGameInfos(fragment, gameInfos);
    }
}
