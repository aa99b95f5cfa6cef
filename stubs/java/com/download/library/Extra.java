/*
 * Stand-in for the Downloader library (com.download.library), which no registry serves: only the members
 * the app calls, handing the download on to Android's DownloadManager.
 */
package com.download.library;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extra {
    protected String mUrl;
    protected String mUserAgent;
    protected String mContentDisposition;
    protected String mMimetype;
    protected long mContentLength;
    protected final Map<String, String> mHeaders = new LinkedHashMap<>();
    protected boolean mQuickProgress;
    protected boolean mEnableIndicator;
    protected boolean mForceDownload;
    protected boolean mAutoOpenIgnoreMD5;
    protected int mRetry;
    protected long mBlockMaxTime;

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
