// Stand-in for the Wangsu WCS upload SDK (vendor jar, not served).
package com.chinanetcenter.wcs.android.listener;

import com.chinanetcenter.wcs.android.entity.OperationMessage;

public abstract class FileUploaderStringListener {
    public abstract void onSuccess(int status, String responseString);

    public abstract void onFailure(OperationMessage operationMessage);
}
