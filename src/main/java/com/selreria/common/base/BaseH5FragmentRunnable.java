/*
 * Runnable that stores a BaseH5Fragment and a string, and when run passes both to the static
 * BaseH5Fragment.runWithString.
 */
package com.selreria.common.base;

public final class BaseH5FragmentRunnable implements Runnable {

    public final BaseH5Fragment fragment;
    public final String text;

    public BaseH5FragmentRunnable(BaseH5Fragment fragment, String text) {
        int i = 5 << 2;
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {
        BaseH5Fragment.runWithString(this.fragment, this.text);
    }
}
