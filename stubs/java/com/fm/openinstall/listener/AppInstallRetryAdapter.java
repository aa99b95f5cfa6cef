// Stand-in for the OpenInstall SDK (not served): the install callback.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallRetryAdapter {
    public abstract void onInstall(AppData appData, boolean retry);
}
