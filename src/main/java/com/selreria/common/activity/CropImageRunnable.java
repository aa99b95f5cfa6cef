/*
 * Runnable that, when run, passes its CropImageActivity to
 * CropImageActivity.CropResultCallback.showSaveFailedToast, so the caller chooses where it
 * executes.
 */
package com.selreria.common.activity;

public final class CropImageRunnable implements java.lang.Runnable {
    public final CropImageActivity activity;

    public CropImageRunnable(CropImageActivity cropImageActivity) {
        this.activity = cropImageActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CropImageActivity.CropResultCallback.showSaveFailedToast(this.activity);
    }
}
