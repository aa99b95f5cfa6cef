/*
 * A stateless Comparator shared through INSTANCE that orders RedpacketListBean items by delegating
 * each comparison to LiveRedpacketFragment.compareItems, so any sort using it follows that
 * method's ordering.
 */
package com.selreria.redpacket.feature;

import com.selreria.redpacket.bean.net.RedpacketListBean;

import java.util.Comparator;

public final class LiveRedpacketFragmentComparator implements Comparator {
    public static final LiveRedpacketFragmentComparator INSTANCE = new LiveRedpacketFragmentComparator();

    private LiveRedpacketFragmentComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // An element that is not a RedpacketListBean throws ClassCastException here and aborts the
        // sort.
        return LiveRedpacketFragment.compareItems((RedpacketListBean) obj, (RedpacketListBean) obj2);
    }
}
