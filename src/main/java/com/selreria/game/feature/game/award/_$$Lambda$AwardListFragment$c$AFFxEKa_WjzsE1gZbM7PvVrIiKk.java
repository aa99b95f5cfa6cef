/*
 * Runnable that holds an AwardListFragment and two strings and, when run, passes all three to a
 * static method on the fragment's MainGameLoadListener.
 */
package com.selreria.game.feature.game.award;

public final class _$$Lambda$AwardListFragment$c$AFFxEKa_WjzsE1gZbM7PvVrIiKk implements Runnable {
    public final AwardListFragment f$0;
    public final String f$1;
    public final String f$2;

    public _$$Lambda$AwardListFragment$c$AFFxEKa_WjzsE1gZbM7PvVrIiKk(AwardListFragment awardListFragment, String str, String str2) {
        this.f$0 = awardListFragment;
        this.f$1 = str;
        this.f$2 = str2;
    }

    @Override
    public final void run() {
        // Arguments keep constructor order: the fragment, then the first string, then the second;
        // nothing is checked for null here.
        AwardListFragment.MainGameLoadListener._lambda$AFFxEKa_WjzsE1gZbM7PvVrIiKk(this.f$0, this.f$1, this.f$2);
    }
}
