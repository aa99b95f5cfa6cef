/*
 * A stateless Comparator shared through INSTANCE for RedpacketListBean items: it delegates each
 * comparison to SysRedpacketFragment.compareItems, so any sort using it follows that method's
 * ordering.
 */
package com.selreria.redpacket.feature;

import com.selreria.redpacket.bean.net.RedpacketListBean;

import java.util.Comparator;

public final class SysRedpacketFragmentComparator implements Comparator {
    public static final SysRedpacketFragmentComparator INSTANCE = new SysRedpacketFragmentComparator();

    private SysRedpacketFragmentComparator() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return SysRedpacketFragment.compareItems((RedpacketListBean) obj, (RedpacketListBean) obj2);
    }
}
