/*
 * Runs when the loading dialog is dismissed: it tells the loading view it has left the window,
 * then clears the dialog's view and builder references so that the next show has to find the view
 * again.
 */
package com.EldaLio.wight.Loading;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener{
    final LoadingDialog loadingDialog;

    DialogDismissListener(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (loadingDialog.loadingView != null) {
            loadingDialog.loadingView.onDetachedFromWindow();
            loadingDialog.loadingView = null;
            // The builder is cleared only inside the view check, so if onDetachedFromWindow
            // already nulled the view, the builder stays set.
            if (loadingDialog.builder != null) {
                loadingDialog.builder = null;
            }
        }
    }
}
