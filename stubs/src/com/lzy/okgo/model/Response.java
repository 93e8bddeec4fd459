// Stand-in for OkGo 3's result wrapper (com.lzy.okgo.model.Response): written from this app's
// callers, which only read body().
package com.lzy.okgo.model;

/**
 * Holds only the body, where OkGo's Response also carries the HTTP code, headers and any
 * exception.
 */
public final class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
