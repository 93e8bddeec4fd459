// Stand-in for OkGo 3's StringCallback (com.lzy.okgo.callback.StringCallback): written from this
// app's callers. Body as text; onSuccess for HTTP 2xx, onError otherwise, then onFinish (main thread).
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;

public abstract class StringCallback implements Callback<String> {
    private final StringConvert convert = new StringConvert();

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return convert.convertResponse(response);
    }

    @Override
    public abstract void onSuccess(Response<String> response);

    @Override
    public void onError(Response<String> response) {
    }

    @Override
    public void onFinish() {
    }
}
