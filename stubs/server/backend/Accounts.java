/*
 * Part of the backend stand-in (see BackendServer): accounts. SMS codes (written to the log, the
 * stand-in's SMS gateway), registration, login with a phone or with WeChat, password reset and
 * change, the profile sent whole and the portrait. Passwords are kept as the app sends them
 * (MD5Util.moreEncode); a portrait is kept as a file that the stand-in serves.
 */
package backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import backend.BackendServer.Refused;
import static backend.Store.text;
import static backend.Store.now;

public class Accounts {

    static final int WRONG_CHECK = 1001;
    static final int WRONG_CODE = 1002;
    static final int PHONE_TAKEN = 1003;
    static final int NO_ACCOUNT = 1004;
    static final int WRONG_PASSWORD = 1005;
    static final int NO_PICTURE = 1006;

    /** The profile fields that the app may change, kept as text and as numbers. */
    private static final String[] TEXT_FIELDS = { "nickName", "custName", "custArea", "custSchool", "custOrg",
            "custEmail", "qqNumber", "weixinNumber", "identNumber" };
    private static final String[] NUMBER_FIELDS = { "custAge", "custSex", "custIdentity" };

    private final BackendServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Accounts(BackendServer server) {
        this.server = server;
        store = server.store;
        server.route("hyq/client/custom/getSmsVerifycode.do", this::smsCode);
        server.route("hyq/client/custom/customRegist.do", this::register);
        server.route("hyq/client/custom/customLogin.do", this::login);
        server.route("hyq/client/custom/resetPasswd.do", this::resetPassword);
        server.route("hyq/client/custom/modiPasswd.do", this::changePassword);
        server.route("hyq/client/custom/thirdLogin.do", this::thirdLogin);
        server.route("hyq/client/custom/updateCustom.do", this::updateProfile);
        server.route("hyq/client/custom/updatePortrait.do", this::updatePortrait);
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

    /**
     * Saves the profile that the app sends whole. A new phone needs the code sent to it and must
     * be nobody else's; a picture sent along (fileData) becomes the portrait.
     */
    private JsonObject updateProfile(Map<String, String> p) throws Refused {
        JsonObject user = account(p);
        String phone = p.getOrDefault("mobileNo", "");
        if (!phone.equals(text(user, "mobileNo"))) {
            checkCode(phone, p.get("verifyCode"));
            for (JsonObject other : store.table("users")) {
                if (other != user && (phone.equals(text(other, "mobileNo")) || phone.equals(text(other, "custAccount")))) {
                    throw new Refused(PHONE_TAKEN, "该手机号已注册");
                }
            }
            store.smsCodes.remove(phone);
        }
        if (!p.getOrDefault("fileData", "").isEmpty()) {
            savePortrait(user, p);
        }
        user.addProperty("mobileNo", phone);
        for (String field : TEXT_FIELDS) {
            if (p.containsKey(field)) {
                user.addProperty(field, p.get(field));
            }
        }
        for (String field : NUMBER_FIELDS) {
            if (p.getOrDefault(field, "").matches("\\d+")) {
                user.addProperty(field, Integer.parseInt(p.get(field)));
            }
        }
        JsonObject answer = BackendServer.ok("修改成功");
        answer.add("customInfo", profile(user));
        return answer;
    }

    private JsonObject updatePortrait(Map<String, String> p) throws Refused {
        JsonObject user = account(p);
        if (p.getOrDefault("fileData", "").isEmpty()) {
            throw new Refused(NO_PICTURE, "请选择图片");
        }
        savePortrait(user, p);
        JsonObject answer = BackendServer.ok("头像修改成功");
        answer.add("customInfo", profile(user));
        return answer;
    }

    private JsonObject account(Map<String, String> p) throws Refused {
        JsonObject user = store.find("users", "custId", p.getOrDefault("custId", ""));
        if (user == null) {
            throw new Refused(NO_ACCOUNT, "账号不存在");
        }
        return user;
    }

    private void savePortrait(JsonObject user, Map<String, String> p) throws Refused {
        user.addProperty("portraitUrl", savePicture(server, "hyq/upload/portrait/" + user.get("custId").getAsString() + "-",
                p.get("fileData"), p.get("fileType"), NO_PICTURE));
    }

    /** Keeps the Base64 picture as a file, its path begun with start and ended with its content and type; its address. */
    static String savePicture(BackendServer server, String start, String fileData, String fileType, int refusal) throws Refused {
        byte[] picture;
        try {
            picture = Base64.getDecoder().decode(fileData);
        } catch (IllegalArgumentException e) {
            throw new Refused(refusal, "图片数据有误");
        }
        String type = fileType != null && fileType.matches("\\w+") ? fileType : "jpg";
        String path = start + hex(digest(picture)).substring(0, 12) + "." + type;
        server.store.files.put(path, picture);
        return server.address() + path;
    }

    private JsonObject newUser(String account) {
        JsonObject user = new JsonObject();
        user.addProperty("custId", store.nextId("users", "custId"));
        user.addProperty("custAccount", account);
        user.addProperty("nickName", "");
        user.addProperty("custSex", 0);
        user.addProperty("custIdentity", 0);
        user.addProperty("loginCount", "0");
        user.addProperty("createTime", now());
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
        return hex(digest(digest(phone.substring(phone.length() - 4).getBytes())));
    }

    private static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
