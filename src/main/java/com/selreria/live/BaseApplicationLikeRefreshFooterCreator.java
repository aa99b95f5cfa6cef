/*
 * Supplies the refresh library's default footer by delegating each request to
 * BaseApplicationLike.buildRefreshFooter, which receives the same context and layout.
 */
package com.selreria.live;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;

public final class BaseApplicationLikeRefreshFooterCreator implements DefaultRefreshFooterCreator {
    /**
     * Holds no state, so this single shared instance can be handed to the library once and reused
     * for every footer request.
     */
    public static final BaseApplicationLikeRefreshFooterCreator INSTANCE = new BaseApplicationLikeRefreshFooterCreator();

    private BaseApplicationLikeRefreshFooterCreator() {
    }

    @Override
    public final RefreshFooter createRefreshFooter(Context context, RefreshLayout refreshLayout) {
        return BaseApplicationLike.buildRefreshFooter(context, refreshLayout);
    }
}
