// Stand-in for OkGo 3's response converter (com.lzy.okgo.convert.Converter): written from this app's
// callers; turns an OkHttp 3.12 response into the body value.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
