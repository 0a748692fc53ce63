package com.solvora.habibi.impl;

import android.text.TextUtils;

import com.cynefen.common.net.EnvelopeConverterFactory;
import com.google.gson.Gson;
import com.solvora.usercenter.habibi.model.LoginResultInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the user's token on every request and keeps a token at hand: with none stored it asks the
 * processor for one, and the token that an anonymous sign-in returns is stored through the
 * processor while none is stored. A sign-in asked for at the same time as another may answer
 * after the session token that the other led to; that token stays.
 */
public class HandleTokenInterceptor implements Interceptor {
    public static final String HEADER_AUTHORIZATION = "Authorization";

    private final TokenProcessor tokenProcessor;
    private final Gson gson = new Gson();

    public HandleTokenInterceptor(TokenProcessor tokenProcessor) {
        this.tokenProcessor = tokenProcessor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (tokenProcessor.isIgnoreRequest(request)) {
            return chain.proceed(request);
        }
        if (tokenProcessor.isTokenRequest(request)) {
            Response response = chain.proceed(request);
            if (response.isSuccessful()) {
                try {
                    LoginResultInfo info = (LoginResultInfo) EnvelopeConverterFactory.unwrap(gson,
                            response.peekBody(Long.MAX_VALUE).string(), LoginResultInfo.class);
                    if (info != null && !TextUtils.isEmpty(info.getToken()) && tokenProcessor.isTokenEmpty()) {
                        tokenProcessor.updateLocalToken(info);
                    }
                } catch (RuntimeException e) {
                    // not a token answer: the caller gets the response as it is
                }
            }
            return response;
        }
        if (tokenProcessor.isTokenEmpty()) {
            tokenProcessor.requestToken();
        }
        String token = tokenProcessor.getCurToken();
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header(HEADER_AUTHORIZATION, "Bearer " + token).build();
        }
        return chain.proceed(request);
    }

    public interface TokenProcessor {
        boolean isTokenRequest(Request request);

        boolean isIgnoreRequest(Request request);

        boolean isTokenEmpty();

        void requestToken();

        boolean updateLocalToken(LoginResultInfo loginResultInfo);

        String getCurToken();
    }
}
