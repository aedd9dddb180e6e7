/*
 * Part of the backend stand-in (see BackendServer): WeChat's sign-in server, a sign-in service
 * that is not rebuilt. It exchanges an authorisation code from the WeChat SDK stand-in
 * ("<openid>.<nonce>", good once) for an access token, and answers the profile of the token's
 * user: the seeded "weixinUsers" record, or a plain one named after the openid.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WeChat {

    private final Store store;
    private final Set<String> usedCodes = new HashSet<String>();
    private final Map<String, String> tokens = new HashMap<String, String>();

    WeChat(BackendServer server) {
        store = server.store;
        server.route("sns/oauth2/access_token", this::accessToken);
        server.route("sns/userinfo", this::userInfo);
    }

    private JsonObject accessToken(Map<String, String> p) {
        String code = p.getOrDefault("code", "");
        int dot = code.indexOf('.');
        if (dot <= 0 || !usedCodes.add(code)) {
            return error(40029, "invalid code");
        }
        String openid = code.substring(0, dot);
        String token = UUID.randomUUID().toString();
        tokens.put(token, openid);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", "7200");
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        answer.addProperty("openid", openid);
        answer.addProperty("scope", "snsapi_userinfo");
        return answer;
    }

    private JsonObject userInfo(Map<String, String> p) {
        String openid = tokens.get(p.getOrDefault("access_token", ""));
        if (openid == null || !openid.equals(p.get("openid"))) {
            return error(40001, "invalid credential");
        }
        JsonObject user = store.find("weixinUsers", "openid", openid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("openid", openid);
            user.addProperty("nickname", "微信用户" + openid);
        }
        return user.deepCopy();
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", message);
        return answer;
    }
}
