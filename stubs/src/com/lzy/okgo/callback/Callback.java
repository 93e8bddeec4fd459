// Stand-in for OkGo 3's request callback (com.lzy.okgo.callback.Callback): written from this app's
// callers. It converts the OkHttp 3.12 response itself and hears the outcome on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

/**
 * Offers only success, error and finish, where OkGo's Callback also has onStart, onCacheSuccess
 * and upload and download progress methods.
 */
public interface Callback<T> extends Converter<T> {
    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
