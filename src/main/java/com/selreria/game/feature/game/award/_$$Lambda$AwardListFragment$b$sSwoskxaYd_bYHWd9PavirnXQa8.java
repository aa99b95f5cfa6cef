/*
 * Runnable that holds an AwardJsBridge and a string and, when run, hands both to a static method
 * on AwardJsBridge, for use wherever a Runnable is accepted.
 */
package com.selreria.game.feature.game.award;

public final class _$$Lambda$AwardListFragment$b$sSwoskxaYd_bYHWd9PavirnXQa8 implements Runnable {
    public final AwardListFragment.AwardJsBridge f$0;
    public final String f$1;

    public _$$Lambda$AwardListFragment$b$sSwoskxaYd_bYHWd9PavirnXQa8(AwardListFragment.AwardJsBridge bridge, String str) {
        this.f$0 = bridge;
        this.f$1 = str;
    }

    @Override
    public final void run() {
        // Passes the stored bridge first and the string second, in the order the constructor
        // received them.
        AwardListFragment.AwardJsBridge._lambda$sSwoskxaYd_bYHWd9PavirnXQa8(this.f$0, this.f$1);
    }
}
