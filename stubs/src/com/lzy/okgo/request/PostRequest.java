// Stand-in for OkGo 3's POST request builder (com.lzy.okgo.request.PostRequest): a small working
// replacement over OkHttp 3.12, written from this app's callers.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final String url;
    private final OkHttpClient client;
    private final Map<String, File> files = new LinkedHashMap<>();
    private Object tag;
    private String cacheKey; // kept only; there is no cache
    private String json;
    private Converter<T> converter;

    public PostRequest(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public PostRequest<T> upJson(JSONObject jsonObject) {
        this.json = jsonObject == null ? null : jsonObject.toString();
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public PostRequest<T> converter(Converter<T> converter) {
        this.converter = converter;
        return this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        Converter<T> conv = converter;
        if (conv == null) {
            conv = new Converter<T>() {
                @SuppressWarnings("unchecked")
                @Override
                public T convertResponse(okhttp3.Response response) throws Throwable {
                    return (T) (response.body() == null ? null : response.body().string());
                }
            };
        }
        return adapter.adapt(newCall(), conv);
    }

    public void execute(final Callback<T> callback) {
        final Call call = newCall();
        final Handler main = new Handler(Looper.getMainLooper());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // The IOException is dropped and onError gets a Response with only a null body,
                // whereas OkGo hands the exception to the callback inside the error Response.
                deliver(false, null);
            }

            @Override
            public void onResponse(Call c, okhttp3.Response response) {
                T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    deliver(false, null);
                    return;
                } finally {
                    response.close();
                }
                deliver(response.isSuccessful(), body);
            }

            private void deliver(final boolean ok, T body) {
                if (call.isCanceled()) {
                    return;
                }
                final Response<T> result = new Response<T>(body);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (ok) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private Call newCall() {
        RequestBody body;
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> e : files.entrySet()) {
                File f = e.getValue();
                multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(OCTET, f));
            }
            if (json != null) {
                multipart.addPart(RequestBody.create(JSON, json));
            }
            body = multipart.build();
        } else if (json != null) {
            body = RequestBody.create(JSON, json);
        } else {
            body = new FormBody.Builder().build();
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        return client.newCall(request);
    }
}
