package com.solvora.habibi.impl;

import com.core.libsecurity.CommonSecurity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A body the server sent in the security library's encoding (header X-Encrypted: 1) is decoded
 * before anyone reads it.
 */
public class SecurityResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!"1".equals(response.header("X-Encrypted")) || response.body() == null) {
            return response;
        }
        MediaType type = response.body().contentType();
        String body = CommonSecurity.decodeXor(response.body().string());
        return response.newBuilder()
                .removeHeader("X-Encrypted")
                .body(ResponseBody.create(type, body))
                .build();
    }
}
