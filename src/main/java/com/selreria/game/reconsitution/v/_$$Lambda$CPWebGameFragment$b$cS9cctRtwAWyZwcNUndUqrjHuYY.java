/*
 * Runnable that, when run, passes a captured JsBridge and String to a static method on JsBridge,
 * so that call happens on whatever runs it.
 */
package com.selreria.game.reconsitution.v;

public final class _$$Lambda$CPWebGameFragment$b$cS9cctRtwAWyZwcNUndUqrjHuYY implements Runnable {
    public final CPWebGameFragment.JsBridge f$0;
    public final String f$1;

    public _$$Lambda$CPWebGameFragment$b$cS9cctRtwAWyZwcNUndUqrjHuYY(CPWebGameFragment.JsBridge bridge, String str) {
        this.f$0 = bridge;
        this.f$1 = str;
    }

    @Override
    public final void run() {
        // Both arguments are fixed at construction; running it twice repeats the same call.
        CPWebGameFragment.JsBridge._lambda$cS9cctRtwAWyZwcNUndUqrjHuYY(this.f$0, this.f$1);
    }
}
