/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which no registry serves: only the members the
 * app calls, handing on to the platform WebView.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadTask;
import com.download.library.ResourceRequest;

public class DefaultDownloadImpl implements DownloadListener {

    protected final Context mContext;
    private final PermissionInterceptor mPermissionInterceptor;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        this.mContext = activity != null ? activity.getApplicationContext() : webView.getContext().getApplicationContext();
        this.mPermissionInterceptor = permissionInterceptor;
    }

    protected ResourceRequest<DownloadTask> createResourceRequest(String url) {
        return DownloadImpl.getInstance().with(mContext).url(url);
    }

    protected void taskEnqueue(ResourceRequest<DownloadTask> resourceRequest) {
        resourceRequest.enqueue(new DownloadListenerAdapter());
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (mPermissionInterceptor != null
                && mPermissionInterceptor.intercept(url, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, "download")) {
            return;
        }
        ResourceRequest<DownloadTask> request = createResourceRequest(url);
        request.getTask().setInfo(userAgent, contentDisposition, mimetype, contentLength);
        taskEnqueue(request);
    }
}
