/*
 * Click listener that keeps a CropImageActivity and hands every click, with its view, to the
 * static CropImageActivity.onFirstButtonClick.
 */
package com.selreria.common.activity;

public final class CropImageFirstClickListener implements android.view.View.OnClickListener {
    public final CropImageActivity activity;

    public CropImageFirstClickListener(CropImageActivity cropImageActivity) {
        this.activity = cropImageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(android.view.View view) {
        CropImageActivity.onFirstButtonClick(this.activity, view);
    }
}
