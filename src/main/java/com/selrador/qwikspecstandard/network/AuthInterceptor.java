package com.selrador.qwikspecstandard.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Interceptor that rebuilds each request with its original method and body before it is sent.
 */
public class AuthInterceptor {

    public static Interceptor createInterceptor() {
        // The lambda only delegates; all request handling lives in addHeaders.
        return chain -> addHeaders(chain);
    }

    /**
     * Rebuilds the request from the chain and proceeds with it.
     *
     * @param chain the interceptor chain.
     * @return the proceeded chain.
     * @throws IOException if the request fails.
     */
    private static Response addHeaders(
            Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Request request = requestBuilder(original.newBuilder())
                .method(original.method(), original.body()).build();

        return chain.proceed(request);
    }

    /**
     * Hook for changing the request builder; returns it unchanged.
     */
    private static Request.Builder requestBuilder(Request.Builder requestBuilder) {
        // Anything added to this builder applies to every request sent through this interceptor.
        return requestBuilder;
    }
}
