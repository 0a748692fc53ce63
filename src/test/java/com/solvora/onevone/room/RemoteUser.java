package com.solvora.onevone.room;

import com.core.libsecurity.CommonSecurity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvora.habibi.StandIns;
import com.solvora.habibi.Waits;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.im.ImServer;

/**
 * Test helper: a second user on another device, signed in at the backend stand-in as a tourist. It
 * posts forms to the backend with its own token and keeps the system actions the IM stand-in
 * sends it, decoded.
 */
final class RemoteUser {
    private final StandIns standIns;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final List<JsonObject> actions = Collections.synchronizedList(new ArrayList<JsonObject>());
    final String token;
    final String id;

    RemoteUser(StandIns standIns, String device) throws IOException {
        this.standIns = standIns;
        JsonObject user = standIns.signIn(device);
        token = user.get("token").getAsString();
        id = user.get("id").getAsString();
        ImServer.getInstance().connect("im", Integer.parseInt(id), token, json -> {
            String custom = gson.fromJson(json, JsonObject.class).get("custom_elem").getAsString();
            actions.add(gson.fromJson(CommonSecurity.decodeXor(custom), JsonObject.class));
        });
    }

    /**
     * POSTs the form to the backend as this user; the envelope's data, or null.
     */
    JsonObject post(String path, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        return send(new Request.Builder().url(standIns.backend.getUrl() + path).post(form.build()));
    }

    private JsonObject send(Request.Builder request) throws IOException {
        try (okhttp3.Response response = client.newCall(request.header("Authorization", "Bearer " + token).build()).execute()) {
            JsonObject envelope = gson.fromJson(response.body().string(), JsonObject.class);
            return envelope.get("data").isJsonObject() ? envelope.getAsJsonObject("data") : null;
        }
    }

    /**
     * Waits for the system action with this event code; its data.
     */
    JsonObject await(String eventCode) {
        JsonObject[] found = new JsonObject[1];
        Waits.until(() -> {
            synchronized (actions) {
                for (JsonObject action : actions) {
                    if (eventCode.equals(action.get("event_code").getAsString())) {
                        found[0] = gson.fromJson(action.get("data").getAsString(), JsonObject.class);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }
}
