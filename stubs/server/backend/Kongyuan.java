/*
 * Part of the backend stand-in (see BackendServer): the Kongyuan tab. Top-level categories
 * (kyCategories) and their subcategories (kySubcategories), whose popularity is the sum of their
 * info pages' views; the info pages (kyInfos), newest first; the Chinese departments
 * (departments) with their list, search and details: teachers (users with the teacher identity
 * whose custOrg names the department), related organisations (orgIds) and the posts of the
 * department's topic (topicId in the posts table); subscriptions (custId, departId), one per user
 * and department, whose count is a department's popularity.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Refused;
import static backend.Store.text;
import static backend.Store.now;
import static backend.BackendServer.pageOf;

public class Kongyuan {

    static final int NO_DEPART = 1301;
    static final int NO_USER = 1302;
    static final int SUBSCRIBED = 1303;
    static final int NOT_SUBSCRIBED = 1304;
    static final int NO_SEARCH = 1305;

    /** custIdentity of a teacher. */
    static final int TEACHER = 3;
    /** 详情页显示的热帖数 */
    static final int HOT_POSTS = 3;

    private final Store store;
    private final Home home;

    Kongyuan(BackendServer server, Home home) {
        store = server.store;
        this.home = home;
        server.route("hyq/client/org/getKyProgramaList.do", p -> BackendServer.list(store.table("kyCategories")));
        server.route("hyq/client/org/getProgramaCategory.do", this::subcategories);
        server.route("hyq/client/org/getKyinfoList.do", this::infos);
        server.route("hyq/client/org/getChinesedepartList.do", p -> pageOf(summaries(store.table("departments")), p));
        server.route("hyq/client/org/searchKyList.do", this::search);
        server.route("hyq/client/org/getDepartDetail.do", this::detail);
        server.route("hyq/client/org/getAskpostList.do", p -> pageOf(posts(existing(p)), p));
        server.route("hyq/client/org/subscribeDepart.do", this::subscribe);
        server.route("hyq/client/org/cancelDepart.do", this::cancel);
        server.route("hyq/client/org/getSubscribeList.do", this::subscribed);
    }

    /** The category's subcategories, each with the views of its info pages as browseNumber. */
    private JsonObject subcategories(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject sub : store.rows("kySubcategories", "programaId", p.get("programaId"))) {
            JsonObject row = sub.deepCopy();
            int views = 0;
            for (JsonObject info : store.rows("kyInfos", "categoryId", sub.get("categoryId").getAsString())) {
                views += info.get("browseCount").getAsInt();
            }
            row.addProperty("browseNumber", String.valueOf(views));
            rows.add(row);
        }
        return BackendServer.list(rows);
    }

    /** The subcategory's info pages, newest first. */
    private JsonObject infos(Map<String, String> p) {
        List<JsonObject> rows = store.rows("kyInfos", "categoryId", p.get("categoryId"));
        Collections.reverse(rows);
        return pageOf(rows, p);
    }

    /** Departments whose name holds the search text; an empty text is refused. */
    private JsonObject search(Map<String, String> p) throws Refused {
        String text = p.getOrDefault("searchContent", "").trim();
        if (text.isEmpty()) {
            throw new Refused(NO_SEARCH, "请输入搜索内容");
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject depart : store.table("departments")) {
            if (depart.get("departName").getAsString().contains(text)) {
                found.add(depart);
            }
        }
        return pageOf(summaries(found), p);
    }

    private JsonObject detail(Map<String, String> p) throws Refused {
        JsonObject depart = existing(p);
        JsonObject info = depart.deepCopy();
        info.remove("orgIds");
        info.addProperty("subscribeNumber", subscriptions(depart).size());
        JsonArray teachers = new JsonArray();
        for (JsonObject user : store.table("users")) {
            if (text(user, "custIdentity").equals(String.valueOf(TEACHER)) && text(user, "custOrg").equals(text(depart, "departName"))) {
                JsonObject teacher = new JsonObject();
                teacher.add("custId", user.get("custId"));
                for (String field : new String[] {"portraitUrl", "nickName", "custArea"}) {
                    teacher.addProperty(field, text(user, field));
                }
                teachers.add(teacher);
            }
        }
        info.add("listTeacher", teachers);
        JsonArray orgs = new JsonArray();
        for (JsonElement orgId : depart.getAsJsonArray("orgIds")) {
            JsonObject org = store.find("orgs", "orgId", orgId.getAsString());
            JsonObject row = new JsonObject();
            for (String field : new String[] {"orgId", "orgName", "logoUrl", "praiseNumber", "attentionNumber"}) {
                row.add(field, org.get(field));
            }
            row.addProperty("enrollNumber", String.valueOf(store.rows("enrolments", "orgId", orgId.getAsString()).size()));
            orgs.add(row);
        }
        info.add("listOrg", orgs);
        List<JsonObject> posts = posts(depart);
        info.add("listPost", BackendServer.list(posts.subList(0, Math.min(HOT_POSTS, posts.size()))).get("listData"));
        JsonObject answer = BackendServer.ok("成功");
        answer.add("departInfo", info);
        return answer;
    }

    /** The posts of the department's topic, newest first, as HomePageList.Post. */
    private List<JsonObject> posts(JsonObject depart) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject post : store.rows("posts", "topicId", text(depart, "topicId"))) {
            rows.add(home.postInfo(post));
        }
        Collections.reverse(rows);
        return rows;
    }

    private JsonObject subscribe(Map<String, String> p) throws Refused {
        JsonObject depart = existing(p);
        int custId = user(p).get("custId").getAsInt();
        if (subscription(depart, custId) != null) {
            throw new Refused(SUBSCRIBED, "您已订阅该院系");
        }
        JsonObject subscription = new JsonObject();
        subscription.addProperty("subscribeId", store.nextId("subscriptions", "subscribeId"));
        subscription.addProperty("custId", custId);
        subscription.add("departId", depart.get("departId"));
        subscription.addProperty("createTime", now());
        store.table("subscriptions").add(subscription);
        return BackendServer.ok("订阅成功");
    }

    private JsonObject cancel(Map<String, String> p) throws Refused {
        JsonObject depart = existing(p);
        JsonObject subscription = subscription(depart, user(p).get("custId").getAsInt());
        if (subscription == null) {
            throw new Refused(NOT_SUBSCRIBED, "您未订阅该院系");
        }
        store.table("subscriptions").remove(subscription);
        return BackendServer.ok("已取消订阅");
    }

    /** The departments the user subscribed to, the latest subscription first. */
    private JsonObject subscribed(Map<String, String> p) throws Refused {
        List<JsonObject> departs = new ArrayList<JsonObject>();
        for (JsonObject subscription : store.rows("subscriptions", "custId", user(p).get("custId").getAsString())) {
            departs.add(0, store.find("departments", "departId", subscription.get("departId").getAsString()));
        }
        return pageOf(summaries(departs), p);
    }

    /** The departments as the lists show them (KongViceChineseInfo); browseNumber counts their subscriptions. */
    private List<JsonObject> summaries(List<JsonObject> departs) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject depart : departs) {
            JsonObject row = new JsonObject();
            for (String field : new String[] {"departId", "departName", "logoUrl"}) {
                row.add(field, depart.get(field));
            }
            row.addProperty("browseNumber", String.valueOf(subscriptions(depart).size()));
            rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> subscriptions(JsonObject depart) {
        return store.rows("subscriptions", "departId", depart.get("departId").getAsString());
    }

    private JsonObject subscription(JsonObject depart, int custId) {
        for (JsonObject subscription : subscriptions(depart)) {
            if (subscription.get("custId").getAsInt() == custId) {
                return subscription;
            }
        }
        return null;
    }

    private JsonObject existing(Map<String, String> p) throws Refused {
        JsonObject depart = store.find("departments", "departId", p.getOrDefault("departId", ""));
        if (depart == null) {
            throw new Refused(NO_DEPART, "院系不存在");
        }
        return depart;
    }

    private JsonObject user(Map<String, String> p) throws Refused {
        JsonObject user = store.find("users", "custId", p.getOrDefault("custId", ""));
        if (user == null) {
            throw new Refused(NO_USER, "请先登录");
        }
        return user;
    }
}
