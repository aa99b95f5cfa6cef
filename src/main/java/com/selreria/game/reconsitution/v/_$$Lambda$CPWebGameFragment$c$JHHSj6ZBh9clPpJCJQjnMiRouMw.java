/*
 * Runnable that, when run, passes a captured CPWebGameFragment and String to a static method
 * declared on ResLoadListener rather than on the fragment.
 */
package com.selreria.game.reconsitution.v;

public final class _$$Lambda$CPWebGameFragment$c$JHHSj6ZBh9clPpJCJQjnMiRouMw implements Runnable {
    public final CPWebGameFragment f$0;
    public final String f$1;

    public _$$Lambda$CPWebGameFragment$c$JHHSj6ZBh9clPpJCJQjnMiRouMw(CPWebGameFragment cPWebGameFragment, String str) {
        this.f$0 = cPWebGameFragment;
        this.f$1 = str;
    }

    @Override
    public final void run() {
        // The first argument is the fragment itself, not a ResLoadListener instance.
        CPWebGameFragment.ResLoadListener._lambda$JHHSj6ZBh9clPpJCJQjnMiRouMw(this.f$0, this.f$1);
    }
}
