/*
 * Part of the backend stand-in (see BackendServer): accounts. SMS codes (written to the log, the
 * stand-in's SMS gateway), registration, login with a phone or with WeChat, password reset and
 * change. Passwords are kept as the app sends them (MD5Util.moreEncode).
 */
package backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import backend.BackendServer.Refused;

public class Accounts {

    static final int WRONG_CHECK = 1001;
    static final int WRONG_CODE = 1002;
    static final int PHONE_TAKEN = 1003;
    static final int NO_ACCOUNT = 1004;
    static final int WRONG_PASSWORD = 1005;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Accounts(BackendServer server) {
        store = server.store;
        server.route("hyq/client/custom/getSmsVerifycode.do", this::smsCode);
        server.route("hyq/client/custom/customRegist.do", this::register);
        server.route("hyq/client/custom/customLogin.do", this::login);
        server.route("hyq/client/custom/resetPasswd.do", this::resetPassword);
        server.route("hyq/client/custom/modiPasswd.do", this::changePassword);
        server.route("hyq/client/custom/thirdLogin.do", this::thirdLogin);
    }

    private JsonObject smsCode(Map<String, String> p) throws Refused {
        String phone = p.getOrDefault("mobileNo", "");
        if (!phone.matches("\\d{11}") || !checkData(phone).equals(p.get("verifyData"))) {
            throw new Refused(WRONG_CHECK, "手机号校验失败");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return BackendServer.ok("验证码已发送");
    }

    private JsonObject register(Map<String, String> p) throws Refused {
        String phone = p.getOrDefault("custAccount", "");
        checkCode(phone, p.get("verifyCode"));
        if (store.find("users", "custAccount", phone) != null) {
            throw new Refused(PHONE_TAKEN, "该手机号已注册");
        }
        JsonObject user = newUser(phone);
        user.addProperty("mobileNo", phone);
        user.addProperty("custPasswd", p.get("custPasswd"));
        store.smsCodes.remove(phone);
        return BackendServer.ok("注册成功");
    }

    private JsonObject login(Map<String, String> p) throws Refused {
        JsonObject user = store.find("users", "custAccount", p.getOrDefault("custAccount", ""));
        if (user == null) {
            throw new Refused(NO_ACCOUNT, "账号不存在");
        }
        if (!user.get("custPasswd").getAsString().equals(p.get("custPasswd"))) {
            throw new Refused(WRONG_PASSWORD, "密码错误");
        }
        return loggedIn(user);
    }

    private JsonObject resetPassword(Map<String, String> p) throws Refused {
        String phone = p.getOrDefault("custMobile", "");
        JsonObject user = store.find("users", "mobileNo", phone);
        if (user == null) {
            throw new Refused(NO_ACCOUNT, "该手机号未注册");
        }
        checkCode(phone, p.get("verifyCode"));
        user.addProperty("custPasswd", p.get("custPasswd"));
        store.smsCodes.remove(phone);
        return BackendServer.ok("密码已重置");
    }

    private JsonObject changePassword(Map<String, String> p) throws Refused {
        JsonObject user = store.find("users", "custId", p.getOrDefault("custId", ""));
        if (user == null) {
            throw new Refused(NO_ACCOUNT, "账号不存在");
        }
        if (!user.has("custPasswd") || !user.get("custPasswd").getAsString().equals(p.get("oldPasswd"))) {
            throw new Refused(WRONG_PASSWORD, "当前密码错误");
        }
        user.addProperty("custPasswd", p.get("newPasswd"));
        return BackendServer.ok("密码修改成功");
    }

    /** Logs in the WeChat user (openId), making an account on the first visit. */
    private JsonObject thirdLogin(Map<String, String> p) throws Refused {
        String openId = p.getOrDefault("openId", "");
        if (openId.isEmpty()) {
            throw new Refused(NO_ACCOUNT, "缺少微信账号");
        }
        JsonObject user = store.find("users", "openId", openId);
        if (user == null) {
            user = newUser(openId);
            user.addProperty("openId", openId);
            user.addProperty("nickName", p.getOrDefault("nickName", ""));
            user.addProperty("portraitUrl", p.getOrDefault("portraitUrl", ""));
            user.addProperty("custArea", p.getOrDefault("custArea", ""));
        }
        return loggedIn(user);
    }

    private JsonObject newUser(String account) {
        JsonObject user = new JsonObject();
        user.addProperty("custId", store.nextId("users", "custId"));
        user.addProperty("custAccount", account);
        user.addProperty("nickName", "");
        user.addProperty("custSex", 0);
        user.addProperty("custIdentity", 0);
        user.addProperty("loginCount", "0");
        user.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.table("users").add(user);
        return user;
    }

    private JsonObject loggedIn(JsonObject user) {
        user.addProperty("loginCount", String.valueOf(user.get("loginCount").getAsInt() + 1));
        JsonObject answer = BackendServer.ok("登录成功");
        answer.add("customInfo", profile(user));
        return answer;
    }

    /** The user as the app's UserInfoObj.UserInfo reads it: no password, no WeChat openid. */
    static JsonObject profile(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("custPasswd");
        info.remove("openId");
        return info;
    }

    private void checkCode(String phone, String code) throws Refused {
        if (code == null || !code.equals(store.smsCodes.get(phone))) {
            throw new Refused(WRONG_CODE, "验证码错误");
        }
    }

    /** What the app sends as verifyData: MD5 twice of the phone's last four digits. */
    private static String checkData(String phone) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] twice = md5.digest(md5.digest(phone.substring(phone.length() - 4).getBytes()));
            StringBuilder hex = new StringBuilder();
            for (byte b : twice) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
