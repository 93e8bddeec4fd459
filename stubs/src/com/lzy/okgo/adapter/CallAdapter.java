// Stand-in for OkGo 3's call adapter (com.lzy.okgo.adapter.CallAdapter): turns a prepared OkHttp 3.12
// call into what the caller asked for; written from this app's callers (okrx2's ObservableResponse).
package com.lzy.okgo.adapter;

import com.lzy.okgo.convert.Converter;

import okhttp3.Call;

public interface CallAdapter<T, R> {
    R adapt(Call call, Converter<T> converter);
}
