/*
 * The interceptor builds one newline-joined text from the request and hands it to sha256, which
 * turns the digest into lowercase hex; both headers then go on a copy of the request that
 * continues down the chain.
 */
package com.solvora.habibi.impl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request: X-Timestamp, and X-Sign, the SHA-256 of method, path, query and timestamp.
 */
public class AddSignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Dividing milliseconds by 1000 gives whole seconds, truncated; the same string is signed
        // and sent as X-Timestamp, so the two always match.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String query = request.url().encodedQuery();
        // For GET /api/user?id=5 at second 1000 the signed text is GET, /api/user, id=5 and 1000
        // on four lines; with no query the third line is empty but still present.
        String content = request.method() + "\n" + request.url().encodedPath() + "\n"
                + (query == null ? "" : query) + "\n" + timestamp;
        return chain.proceed(request.newBuilder()
                .header("X-Timestamp", timestamp)
                .header("X-Sign", sha256(content))
                .build());
    }

    static String sha256(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps each byte's leading zero, and a negative byte prints as its unsigned
                // two hex digits, so 32 digest bytes always give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected; it is rethrown
            // unchecked so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }
}
