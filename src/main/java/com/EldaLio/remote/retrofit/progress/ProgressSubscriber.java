/*
 * Bridges one Rx request to a SubscriberOnNextListener. onStart may show a blocking dialog, onNext
 * forwards each data string, and both onCompleted and onError close the dialog before anything
 * else. Errors are turned into a short, user-facing message by exception type before they reach
 * the listener.
 */
package com.EldaLio.remote.retrofit.progress;

import android.content.Context;

import com.EldaLio.utils.LLog;
import com.EldaLio.wight.Loading.LoadingDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber of one request: with showProgress, a LoadingDialog is shown from the subscribe until
 * the request ends (the back key cancels the dialog and drops the request); the result goes to the listener.
 */
public class ProgressSubscriber<T> extends Subscriber<T> {
    private final boolean showProgress;
    private final Context context;
    private final SubscriberOnNextListener<T> listener;
    private LoadingDialog loadingDialog;

    public ProgressSubscriber(boolean showProgress, Context context, SubscriberOnNextListener<T> listener) {
        this.showProgress = showProgress;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // The null check keeps a second dialog from stacking if onStart runs again on this
        // subscriber.
        if (showProgress && loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(context).setCanceledOnTouchOutside(false).create();
            // Cancelling the dialog unsubscribes, so this request's later results are not
            // delivered.
            loadingDialog.setOnCancelListener(dialog -> unsubscribe());
            loadingDialog.show();
        }
    }

    private void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog is already hidden, e.g. after a back-key cancel, so no
        // stale reference remains.
        loadingDialog = null;
    }

    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        LLog.e("request failed: " + e);
        String msg;
        // Order matters: SocketTimeoutException is an IOException, so it has to be tested first,
        // or it would get the generic network message.
        if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时，请检查您的网络";
        } else if (e instanceof IOException) {
            msg = "网络连接失败，请检查您的网络";
        } else if (e instanceof HttpException) {
            msg = "服务器错误：" + ((HttpException) e).code();
        } else {
            // This branch covers the IllegalStateException that RetrofitUtil throws for a reply
            // whose ret is not 1, so the server's msg reaches the listener unchanged.
            msg = e.getMessage();
        }
        listener.onError(msg);
    }

    @Override
    public void onNext(T t) {
        listener.onNext(t);
    }
}
