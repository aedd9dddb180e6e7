/*
 * Part of the backend stand-in (see BackendServer): the settings paths. The app's versions (table
 * versions): the update check answers the newest released version of the device's system, whose
 * file (seeded as Base64 in fileData) the stand-in serves at its versionUrl. The users' feedback
 * (table feedbacks).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

import backend.BackendServer.Refused;
import static backend.Store.now;

public class Settings {

    static final int NO_VERSION = 1101;
    static final int RELEASED = 1;

    private final BackendServer server;
    private final Store store;

    Settings(BackendServer server) {
        this.server = server;
        store = server.store;
        store.keepFiles("versions", "versionUrl");
        server.route("hyq/client/custom/updateVersion.do", this::newestVersion);
        server.route("hyq/client/custom/feedback.do", this::feedback);
    }

    /** The newest released version for systemType, of versionType when one is named. */
    private JsonObject newestVersion(Map<String, String> p) throws Refused {
        String system = p.getOrDefault("systemType", "");
        String type = p.getOrDefault("versionType", "");
        JsonObject newest = null;
        for (JsonObject version : store.table("versions")) {
            if (!version.get("systemType").getAsString().equalsIgnoreCase(system)
                    || version.get("versionStatus").getAsInt() != RELEASED
                    || !type.isEmpty() && !type.equals(version.get("versionType").getAsString())) {
                continue;
            }
            if (newest == null || number(version) > number(newest)) {
                newest = version;
            }
        }
        if (newest == null) {
            throw new Refused(NO_VERSION, "暂无版本信息");
        }
        JsonObject versionData = new JsonObject();
        for (String field : new String[] { "versionId", "versionNumber", "versionType", "versionStatus" }) {
            versionData.add(field, newest.get(field));
        }
        versionData.addProperty("versionUrl", server.address() + newest.get("versionUrl").getAsString());
        JsonObject answer = BackendServer.ok("成功");
        answer.add("versionData", versionData);
        return answer;
    }

    private static double number(JsonObject version) {
        return Double.parseDouble(version.get("versionNumber").getAsString());
    }

    private JsonObject feedback(Map<String, String> p) throws Refused {
        String custId = p.getOrDefault("custId", "");
        if (store.find("users", "custId", custId) == null) {
            throw new Refused(Accounts.NO_ACCOUNT, "账号不存在");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("feedbackId", store.nextId("feedbacks", "feedbackId"));
        feedback.addProperty("custId", Integer.parseInt(custId));
        feedback.addProperty("questionDesc", p.getOrDefault("questionDesc", ""));
        feedback.addProperty("feedback", p.getOrDefault("feedback", ""));
        feedback.addProperty("userContact", p.getOrDefault("userContact", ""));
        feedback.addProperty("createTime", now());
        store.table("feedbacks").add(feedback);
        return BackendServer.ok("感谢您的反馈");
    }
}
