package com.cynefen.netsdk.exception;

import retrofit2.HttpException;

/**
 * Failure of a request: the server's own code and message when the envelope reports one, the HTTP
 * status for a failed response, or CODE_NETWORK for anything else (no connection, bad body).
 */
public class AppException extends RuntimeException {
    public static final int CODE_NETWORK = -1;

    private final int code;

    public AppException(int code, String message) {
        this(code, message, null);
    }

    public AppException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static AppException from(Throwable t) {
        if (t instanceof AppException) {
            return (AppException) t;
        }
        if (t instanceof HttpException) {
            HttpException http = (HttpException) t;
            return new AppException(http.code(), http.message(), t);
        }
        return new AppException(CODE_NETWORK, t == null ? null : t.getMessage(), t);
    }
}
