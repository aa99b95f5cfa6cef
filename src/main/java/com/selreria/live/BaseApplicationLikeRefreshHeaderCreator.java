/*
 * Supplies the refresh library's default header by delegating each request to
 * BaseApplicationLike.buildRefreshHeader, which receives the same context and layout.
 */
package com.selreria.live;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public final class BaseApplicationLikeRefreshHeaderCreator implements DefaultRefreshHeaderCreator {
    /**
     * Holds no state, so this single shared instance can be handed to the library once and reused
     * for every header request.
     */
    public static final BaseApplicationLikeRefreshHeaderCreator INSTANCE = new BaseApplicationLikeRefreshHeaderCreator();

    private BaseApplicationLikeRefreshHeaderCreator() {
    }

    @Override
    public final RefreshHeader createRefreshHeader(Context context, RefreshLayout refreshLayout) {
        return BaseApplicationLike.buildRefreshHeader(context, refreshLayout);
    }
}
