/*
 * Builds OkHttp requests from a base URL and a path, posting bodies as JSON. Each request is
 * wrapped in a deferred Observable that makes the blocking call only when subscribed. The response
 * body is parsed twice with fastjson. The first parse reads it as ApiResponse to check code and
 * msg; the second reads it as DataConfigResponse of the caller's type to take out the data. HTTP
 * failures and envelope codes other than SUCCESS reach subscribers as TapException errors.
 */
package com.evsanor.analytics.data.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.data.remote.response.ApiResponse;
import com.evsanor.analytics.data.remote.response.DataConfigResponse;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * Calls the backend. Every answer is an envelope: a code other than SUCCESS becomes a
 * TapException with the envelope's code and message, otherwise its "data" is emitted.
 */
public class RestClient {

    /**
     * The envelope code that means success.
     */
    public static final int SUCCESS = 0;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client;
    private final String baseUrl;

    public RestClient(OkHttpClient client, String baseUrl) {
        this.client = client;
        this.baseUrl = baseUrl;
    }

    public <T> Observable<T> get(String path, Type dataType) {
        // baseUrl and path are joined by plain concatenation, with no separator added between
        // them.
        return call(new Request.Builder().url(baseUrl + path).build(), dataType);
    }

    public <T> Observable<T> post(String path, Object body, Type dataType) {
        // fastjson serializes the body object, which is sent with a UTF-8 JSON content type.
        return call(new Request.Builder().url(baseUrl + path)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body)))
                .build(), dataType);
    }

    private <T> Observable<T> call(final Request request, final Type dataType) {
        // fromCallable defers the call until subscription and runs it on the subscribing thread;
        // any thrown exception becomes onError.
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return execute(request, dataType);
            }
        });
    }

    private <T> T execute(Request request, Type dataType) throws IOException, TapException {
        // try-with-resources closes the response and its body on every path, errors included.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status carries the HTTP code and reason phrase rather than an envelope
                // code.
                throw new TapException(response.code(), response.message());
            }
            // Read into a string once, because the body stream can be consumed only once and is
            // parsed twice below.
            String body = response.body().string();
            ApiResponse envelope = JSON.parseObject(body, ApiResponse.class);
            if (envelope.code != SUCCESS) {
                throw new TapException(envelope.code, envelope.msg);
            }
            // Generics are erased, so the anonymous TypeReference built with dataType supplies T
            // at run time; given a list type, for example, data holds a typed list.
            DataConfigResponse<T> data = JSON.parseObject(body, new TypeReference<DataConfigResponse<T>>(dataType) {
            });
            return data.getData();
        }
    }
}
