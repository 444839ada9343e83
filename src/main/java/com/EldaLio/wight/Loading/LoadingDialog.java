/*
 * Shows a loading dialog whose options come from the nested Builder: create copies the context,
 * theme and cancel flags into the Dialog, and show on either class displays it. The first display
 * runs onCreate, which inflates the layout, finds an OkGameLoadingView and installs a dismiss
 * listener; show then starts the view's loading. The package-private builder and loadingView
 * fields are shared with DialogDismissListener, which clears them on dismiss.
 */
package com.EldaLio.wight.Loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import com.EldaLio.utils.ResourceUtil;

public class LoadingDialog extends Dialog{

    Builder builder;

    OkGameLoadingView loadingView;

    private Context context;

    public static class Builder {

        private Context context;

        private int gravity = Gravity.BOTTOM;

        /**
         * 0 passed to Dialog selects the default dialog theme.
         */
        private int themeResId = 0;

        private boolean cancelable = true;

        private boolean canceledOnTouchOutside = true;

        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageResId(int resId) {
            // The string is resolved immediately from the Builder's context, so that context must
            // be non-null before this is called.
            this.message = context.getString(resId);
            return this;
        }

        /**
         * Sets both flags, so call order matters: setCancelable(true) then
         * setCanceledOnTouchOutside(false) leaves outside touches ignored, while the reverse order
         * ends with both true.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog create() {
            return new LoadingDialog(this);
        }

        public LoadingDialog show() {
            LoadingDialog loadingDialog = create();
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            return loadingDialog;
        }
    }

    private LoadingDialog(Builder builder) {
        // The flags are applied once here, so Builder setters called after create no longer reach
        // this dialog even though getBuilder returns the same object.
        super(builder.context, builder.themeResId);
        this.builder = builder;
        this.context = builder.context;
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and id are looked up by name through ResourceUtil at runtime; the layout must
        // hold a view with id loadview that is an OkGameLoadingView, or the cast throws.
        setContentView(ResourceUtil.getLayoutId(context,"l_dialog_loadview"));

        loadingView= (OkGameLoadingView) findViewById(ResourceUtil.getId(context,"loadview"));
        // Installed once per dialog, since onCreate runs only on the first show.
        setOnDismissListener(new DialogDismissListener(this));
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, which assigns loadingView. A later show
        // finds the view again, since dismiss and detach clear it and onCreate does not rerun.
        super.show();
        if (loadingView == null) {
            loadingView = (OkGameLoadingView) findViewById(ResourceUtil.getId(context,"loadview"));
        }
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Only the view reference is dropped here; the builder stays until the dismiss listener
        // clears it.
        super.onDetachedFromWindow();
        if (loadingView != null) {
            loadingView = null;
        }
    }

    public Builder getBuilder() {
        return builder;
    }
}
