package com.cynefen.common.net;

import com.cynefen.netsdk.exception.AppException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every response is an envelope {"code": 0, "msg": "...", "data": ...}. A code other than 0 fails
 * the call with an AppException carrying that code and message; otherwise "data" is read as the
 * type the service method declares. Request bodies are written as JSON.
 */
public class EnvelopeConverterFactory extends Converter.Factory {
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";

    private final Gson gson = new Gson();
    private final GsonConverterFactory requestFactory = GsonConverterFactory.create(gson);

    public static EnvelopeConverterFactory create() {
        return new EnvelopeConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    return unwrap(gson, body.string(), type);
                } finally {
                    body.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    /**
     * Reads the data of an envelope as the given type, or throws the envelope's error.
     */
    public static Object unwrap(Gson gson, String json, Type type) {
        JsonObject envelope = JsonParser.parseString(json).getAsJsonObject();
        int code = envelope.has(KEY_CODE) ? envelope.get(KEY_CODE).getAsInt() : 0;
        if (code != 0) {
            JsonElement msg = envelope.get(KEY_MSG);
            throw new AppException(code, msg == null || msg.isJsonNull() ? null : msg.getAsString());
        }
        JsonElement data = envelope.get(KEY_DATA);
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return gson.fromJson(data, type);
    }
}
