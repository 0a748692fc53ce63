/*
 * Answers the account, country-list and room share and leave routes from in-memory maps, holding
 * the backend's lock for each call and returning BackendServer.NOT_MINE for any other path so that
 * the next area is tried. Sign-in creates an account the first time an email is used and files a
 * new token in the backend's shared usersByToken map. The other routes here and the other areas
 * read that map to find the caller.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * Part of the backend stand-in: email accounts (the first sign-in of an email creates it with that
 * password, a wrong password is refused, a changed password holds, sign-out ends the token), the
 * profile, rights and bound email of a user, and the room calls that no screen shows (share link,
 * leaving), plus the country list.
 */
class AccountRoutes implements BackendServer.Area {
    static final int CODE_WRONG_PASSWORD = 1003;
    private static final Pattern ROOM = Pattern.compile("/v1/rooms/(\\d+)/(share|leave)");

    private final BackendServer backend;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> emailsByUserId = new HashMap<>();
    private int signIns;

    private static class Account {
        String password;
        final JsonObject user;

        Account(String password, JsonObject user) {
            this.password = password;
            this.user = user;
        }
    }

    AccountRoutes(BackendServer backend) {
        this.backend = backend;
    }

    @Override
    public Object route(String method, String path, Map<String, String> params, String body, String token) {
        synchronized (backend) {
            JsonObject request = body.startsWith("{") ? backend.gson.fromJson(body, JsonObject.class) : new JsonObject();
            JsonObject me = token == null ? null : backend.usersByToken.get(token);
            Matcher room = ROOM.matcher(path);
            if (room.matches()) {
                return me == null ? notSignedIn() : roomRoute(room.group(1), room.group(2), me);
            }
            switch (method + " " + path) {
                case "POST /v1/user/signin/email":
                    return signIn(string(request, "email"), string(request, "password"));
                case "GET /v1/configs/countries":
                    // The country list is fixed and does not depend on the request.
                    return backend.gson.fromJson("[{\"id\":\"20\",\"name\":\"Egypt\"},{\"id\":\"966\",\"name\":\"Saudi Arabia\"},"
                            + "{\"id\":\"90\",\"name\":\"Turkey\"}]", JsonArray.class);
                default:
                    break;
            }
            if (!path.startsWith("/v1/user/")) {
                return BackendServer.NOT_MINE;
            }
            switch (method + " " + path) {
                case "PUT /v1/user/password":
                    return me == null ? notSignedIn() : changePassword(me, string(request, "password"), string(request, "new_password"));
                case "POST /v1/user/logout":
                    return backend.usersByToken.remove(token) == null ? notSignedIn() : null;
                case "POST /v1/user/email/bind":
                    if (me == null || params.get("email") == null || params.get("code") == null || params.get("password") == null) {
                        return new BackendServer.ApiError(400, "email, code and password are needed");
                    }
                    accounts.put(params.get("email"), new Account(params.get("password"), me));
                    emailsByUserId.put(me.get("id").getAsString(), params.get("email"));
                    return null;
                case "GET /v1/user/authority":
                    JsonObject authority = new JsonObject();
                    if (me != null) {
                        authority.addProperty("bound_email", emailsByUserId.get(me.get("id").getAsString()));
                    }
                    return authority;
                case "PUT /v1/user/me":
                    if (me == null) {
                        return notSignedIn();
                    }
                    if (request.has("nickname")) {
                        me.addProperty("nickname", request.get("nickname").getAsString());
                    }
                    return me;
                default:
                    return BackendServer.NOT_MINE;
            }
        }
    }

    private Object signIn(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return new BackendServer.ApiError(400, "Enter your email and password");
        }
        Account account = accounts.get(email);
        if (account == null) {
            CRC32 crc = new CRC32();
            crc.update(email.getBytes(StandardCharsets.UTF_8));
            // A new email's id comes from the CRC32 of the email and lies between 2000000 and
            // 2799999, so the same email gets the same id after a restart.
            int id = 2000000 + (int) (crc.getValue() % 800000);
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(id));
            user.addProperty("nickname", email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
            user.addProperty("gender", "1");
            user.addProperty("goim_token", "im-" + id);
            user.addProperty("created_at", System.currentTimeMillis() / 1000);
            account = new Account(password, user);
            accounts.put(email, account);
            emailsByUserId.put(String.valueOf(id), email);
        } else if (!account.password.equals(password)) {
            return new BackendServer.ApiError(CODE_WRONG_PASSWORD, "Wrong email or password");
        }
        String token = "user-" + account.user.get("id").getAsString() + "-" + (++signIns);
        backend.usersByToken.put(token, account.user);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return result;
    }

    private Object changePassword(JsonObject me, String password, String newPassword) {
        Account account = accounts.get(emailsByUserId.get(me.get("id").getAsString()));
        if (account == null || !account.password.equals(password)) {
            return new BackendServer.ApiError(CODE_WRONG_PASSWORD, "Wrong password");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return new BackendServer.ApiError(400, "Enter a new password");
        }
        account.password = newPassword;
        return null;
    }

    private Object roomRoute(String roomId, String action, JsonObject me) {
        BackendServer.Room room = backend.room(roomId);
        if ("share".equals(action)) {
            JsonObject share = new JsonObject();
            share.addProperty("title", "Room " + roomId);
            share.addProperty("url", "https://share.app.example/room/" + roomId + "?from=" + me.get("id").getAsString());
            return share;
        }
        int id = Integer.parseInt(me.get("id").getAsString());
        room.audience.remove(id);
        for (int i = 0; i < room.seats.length; i++) {
            if (room.seats[i] != null && room.seats[i].get("user_id").getAsInt() == id) {
                room.seats[i] = null;
                JsonObject micDown = new JsonObject();
                micDown.addProperty("position", i);
                micDown.addProperty("user_id", id);
                backend.pushRoomMessage(roomId, "mic_down", micDown);
            }
        }
        return "left";
    }

    private static Object notSignedIn() {
        return new BackendServer.ApiError(401, "not signed in");
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
