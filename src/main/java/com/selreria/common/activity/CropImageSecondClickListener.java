/*
 * Click listener that keeps a CropImageActivity and hands every click, with its view, to the
 * static CropImageActivity.onSecondButtonClick.
 */
package com.selreria.common.activity;

public final class CropImageSecondClickListener implements android.view.View.OnClickListener {
    public final CropImageActivity activity;

    public CropImageSecondClickListener(CropImageActivity cropImageActivity) {
        this.activity = cropImageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        CropImageActivity.onSecondButtonClick(this.activity, view);
    }
}
