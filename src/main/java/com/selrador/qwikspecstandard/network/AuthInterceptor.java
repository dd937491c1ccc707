package com.selrador.qwikspecstandard.network;

import c.aa;
import c.ac;
import c.u;

import java.io.IOException;

/**
 * Interceptor that rebuilds each request with its original method and body before it is sent.
 */
public class AuthInterceptor {

    public static u createInterceptor() {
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
    private static ac addHeaders(
            u.a_2 chain) throws IOException {
        aa original = chain.a();
        aa request = requestBuilder(original.e())
                .a(original.b(), original.d()).a();

        return chain.a(request);
    }

    /**
     * Hook for changing the request builder; returns it unchanged.
     */
    private static aa.a_2 requestBuilder(aa.a_2 requestBuilder) {
        // Anything added to this builder applies to every request sent through this interceptor.
        return requestBuilder;
    }
}
