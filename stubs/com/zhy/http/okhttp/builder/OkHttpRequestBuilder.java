/*
 * Stand-in for okhttputils' request builder base: the url and the named parameters a request
 * carries. A parameter whose value is null is left out.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T addParams(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return (T) this;
    }

    public T params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
        return (T) this;
    }

    public abstract RequestCall build();
}
