package com.EldaLio.remote.retrofit.progress;

/**
 * What a request's caller does with its result: onNext gets the reply's data, onError a message to
 * show.
 */
public interface SubscriberOnNextListener<T> {

    void onNext(T t);

    void onError(String e);
}
