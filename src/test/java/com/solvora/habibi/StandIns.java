package com.solvora.habibi;

import com.core.libsecurity.CommonSecurity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvora.message.api.MessageSDK;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import standin.backend.BackendServer;
import standin.im.ImServer;

/**
 * Test rule: a fresh backend stand-in for each test, and the IM server and client left clean
 * afterwards (they live for the whole test JVM).
 */
public class StandIns extends ExternalResource {
    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        backend = BackendServer.start();
    }

    @Override
    protected void after() {
        backend.stop();
        MessageSDK.stop();
        ImServer.getInstance().reset();
    }

    public long count(String request) {
        return backend.getRequests().stream().filter(r -> r.startsWith(request)).count();
    }

    /**
     * A tourist signed in on another device: its user, with "token".
     */
    public JsonObject signIn(String device) throws IOException {
        String token = call("POST", "/v1/user/signin/anonymous", null, body("code", CommonSecurity.encodeXorOpen(device)))
                .getAsJsonObject().get("token").getAsString();
        JsonObject user = call("GET", "/v1/user/me", token, null).getAsJsonObject();
        user.addProperty("token", token);
        return user;
    }

    /**
     * A JSON object of the name and value pairs.
     */
    public static JsonObject body(Object... pairs) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            body.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return body;
    }

    /**
     * A request to the backend as another client makes it; its data, or an AssertionError when
     * the backend refuses it.
     */
    public JsonElement call(String method, String path, String token, JsonObject body) throws IOException {
        Request.Builder request = new Request.Builder().url(backend.getUrl() + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject envelope = new Gson().fromJson(response.body().string(), JsonObject.class);
            if (envelope.get("code").getAsInt() != 0) {
                throw new AssertionError(envelope.toString());
            }
            return envelope.get("data");
        }
    }
}
