// Stand-in for the Wangsu (ChinaNetCenter) WCS upload SDK, a vendor jar no registry serves: only
// the members the app calls.
package com.chinanetcenter.wcs.android;

public class ClientConfig {
    private int maxConcurrentRequest = 5;

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }
}
