// Stand-in for okrx2's ObservableResponse (com.lzy.okrx2.adapter.ObservableResponse): a small working
// replacement over OkHttp 3.12 and RxJava 2, written from this app's callers. On subscribe the call
// runs on the subscribing thread; 2xx gives onNext + onComplete, anything else onError; disposing
// cancels, and a cancelled call emits nothing.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import okhttp3.Call;

public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {
    public ObservableResponse() {
    }

    @Override
    public Observable<Response<T>> adapt(final Call prepared, final Converter<T> converter) {
        return Observable.create(new ObservableOnSubscribe<Response<T>>() {
            @Override
            public void subscribe(ObservableEmitter<Response<T>> emitter) {
                final Call call = prepared.clone();
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                try {
                    okhttp3.Response raw = call.execute();
                    T body;
                    try {
                        body = converter.convertResponse(raw);
                    } finally {
                        raw.close();
                    }
                    if (call.isCanceled() || emitter.isDisposed()) {
                        return;
                    }
                    if (raw.isSuccessful()) {
                        emitter.onNext(new Response<T>(body));
                        emitter.onComplete();
                    } else {
                        emitter.tryOnError(new IOException("HTTP " + raw.code()));
                    }
                } catch (Throwable t) {
                    if (!call.isCanceled()) {
                        emitter.tryOnError(t);
                    }
                }
            }
        });
    }
}
