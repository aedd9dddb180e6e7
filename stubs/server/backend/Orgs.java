/*
 * Part of the backend stand-in (see BackendServer): organisations. Their categories, lists and
 * search, details, courses, products and videos; teachers (users with the teacher identity whose
 * custOrg names the organisation); enrolments and evaluations, stored as they are sent. An
 * organisation's scores are the averages of its stored evaluations.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Refused;
import static backend.Store.text;
import static backend.BackendServer.pageOf;
import static backend.Store.now;

public class Orgs {

    static final int NO_ORG = 1201;
    static final int NO_USER = 1202;
    static final int ENROLLED = 1203;

    /** custIdentity of a teacher. */
    static final int TEACHER = 3;
    static final String[] SCORES = {"priceSocre", "resultScore", "teacherScore", "envScore"};

    private final Store store;

    Orgs(BackendServer server) {
        store = server.store;
        server.route("hyq/client/org/getOrgProgramaList.do", p -> BackendServer.list(store.table("orgCategories")));
        server.route("hyq/client/org/getOrgList.do", this::orgList);
        server.route("hyq/client/org/searchOrgList.do", this::search);
        server.route("hyq/client/org/getOrgDetail.do", this::detail);
        server.route("hyq/client/org/evalOrg.do", this::evaluate);
        server.route("hyq/client/org/enrollOrg.do", this::enrol);
        server.route("hyq/client/org/getCurriculumList.do", p -> pageOf(records("courses", org(p)), p));
        server.route("hyq/client/org/getProductList.do", p -> pageOf(records("products", org(p)), p));
        server.route("hyq/client/org/getOrgvedioList.do", p -> pageOf(records("videos", org(p)), p));
        server.route("hyq/client/org/getEvalList.do", p -> pageOf(evaluations(org(p)), p));
        server.route("hyq/client/org/getEnrollList.do", p -> pageOf(enrolments(org(p)), p));
        server.route("hyq/client/org/getOrgteacherList.do", p -> pageOf(teachers(org(p)), p));
    }

    private JsonObject orgList(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject org : store.table("orgs")) {
            if (org.get("categoryId").getAsString().equals(p.get("categoryId"))) {
                rows.add(summary(org));
            }
        }
        return pageOf(rows, p);
    }

    /** Organisations whose name holds the search text; all of them for an empty text. */
    private JsonObject search(Map<String, String> p) {
        String text = p.getOrDefault("searchContent", "").trim();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject org : store.table("orgs")) {
            if (org.get("orgName").getAsString().contains(text)) {
                rows.add(summary(org));
            }
        }
        return pageOf(rows, p);
    }

    private JsonObject detail(Map<String, String> p) throws Refused {
        JsonObject org = existing(p);
        int orgId = org.get("orgId").getAsInt();
        JsonObject info = new JsonObject();
        for (String field : new String[] {"orgName", "orgIntro", "logoUrl", "orgAddr", "orgWebsite", "orgTele",
                "mapUrl", "integrityFlag", "authFlag"}) {
            info.add(field, org.get(field));
        }
        List<JsonObject> evaluations = evaluations(orgId);
        for (String score : SCORES) {
            info.addProperty(score, average(evaluations, score));
        }
        info.addProperty("totalScore", average(evaluations, "totalScore"));
        // 详情页只显示每样的前几条, 其余在各自的列表页
        info.add("listCurriculum", first(records("courses", orgId), 2));
        info.add("listVedio", first(records("videos", orgId), 2));
        info.add("listProduct", first(records("products", orgId), 3));
        info.add("listEval", first(evaluations, 3));
        info.add("listEnroll", first(enrolments(orgId), 5));
        info.add("listTeacher", first(teachers(orgId), 5));
        JsonObject answer = BackendServer.ok("成功");
        answer.add("orgInfo", info);
        return answer;
    }

    /** Stores an evaluation; its totalScore is the mean of its four scores. */
    private JsonObject evaluate(Map<String, String> p) throws Refused {
        int orgId = existing(p).get("orgId").getAsInt();
        JsonObject eval = new JsonObject();
        eval.addProperty("evalId", store.nextId("evaluations", "evalId"));
        eval.addProperty("orgId", orgId);
        eval.addProperty("custId", user(p).get("custId").getAsInt());
        eval.addProperty("evalContent", p.getOrDefault("evalContent", ""));
        double sum = 0;
        for (String score : SCORES) {
            double value = Double.parseDouble(p.getOrDefault(score, "0"));
            eval.addProperty(score, value);
            sum += value;
        }
        eval.addProperty("totalScore", round(sum / SCORES.length));
        eval.addProperty("createTime", now());
        store.table("evaluations").add(eval);
        return BackendServer.ok("评价成功");
    }

    /** Stores an enrolment, one per user and organisation. */
    private JsonObject enrol(Map<String, String> p) throws Refused {
        int orgId = existing(p).get("orgId").getAsInt();
        int custId = user(p).get("custId").getAsInt();
        for (JsonObject enrolment : records("enrolments", orgId)) {
            if (enrolment.get("custId").getAsInt() == custId) {
                throw new Refused(ENROLLED, "您已报名该机构");
            }
        }
        JsonObject enrolment = new JsonObject();
        enrolment.addProperty("enrollId", store.nextId("enrolments", "enrollId"));
        enrolment.addProperty("orgId", orgId);
        enrolment.addProperty("custId", custId);
        enrolment.addProperty("contactName", p.getOrDefault("contactName", ""));
        enrolment.addProperty("contactTel", p.getOrDefault("contactTel", ""));
        enrolment.addProperty("contactAddr", p.getOrDefault("contactAddr", ""));
        enrolment.addProperty("createTime", now());
        store.table("enrolments").add(enrolment);
        return BackendServer.ok("报名成功");
    }

    /** The organisation as the lists show it (MechainsmVoiceObj); enrollNumber counts its enrolments. */
    private JsonObject summary(JsonObject org) {
        JsonObject row = new JsonObject();
        for (String field : new String[] {"orgId", "orgName", "logoUrl", "praiseNumber", "attentionNumber"}) {
            row.add(field, org.get(field));
        }
        row.addProperty("enrollNumber", String.valueOf(records("enrolments", org.get("orgId").getAsInt()).size()));
        return row;
    }

    /** Newest first, each with the enrolled user's picture, nickname (else the contact name) and area. */
    private List<JsonObject> enrolments(int orgId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject enrolment : records("enrolments", orgId)) {
            JsonObject user = store.find("users", "custId", enrolment.get("custId").getAsString());
            JsonObject row = person(user, orgId);
            row.add("enrollId", enrolment.get("enrollId"));
            if (row.get("nickName").getAsString().isEmpty()) {
                row.add("nickName", enrolment.get("contactName"));
            }
            rows.add(row);
        }
        Collections.reverse(rows);
        return rows;
    }

    /** Newest first. */
    private List<JsonObject> evaluations(int orgId) {
        List<JsonObject> rows = records("evaluations", orgId);
        Collections.reverse(rows);
        return rows;
    }

    private List<JsonObject> teachers(int orgId) {
        JsonObject org = store.find("orgs", "orgId", String.valueOf(orgId));
        String orgName = org == null ? null : org.get("orgName").getAsString();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject user : store.table("users")) {
            if (text(user, "custIdentity").equals(String.valueOf(TEACHER)) && text(user, "custOrg").equals(orgName)) {
                rows.add(person(user, orgId));
            }
        }
        return rows;
    }

    private static JsonObject person(JsonObject user, int orgId) {
        JsonObject row = new JsonObject();
        row.addProperty("orgId", orgId);
        row.add("custId", user.get("custId"));
        row.addProperty("portraitUrl", text(user, "portraitUrl"));
        row.addProperty("nickName", text(user, "nickName"));
        row.addProperty("custArea", text(user, "custArea"));
        return row;
    }

    /** The records of the table that belong to the organisation, in the order stored. */
    private List<JsonObject> records(String table, int orgId) {
        return store.rows(table, "orgId", String.valueOf(orgId));
    }

    private JsonObject existing(Map<String, String> p) throws Refused {
        JsonObject org = store.find("orgs", "orgId", p.getOrDefault("orgId", ""));
        if (org == null) {
            throw new Refused(NO_ORG, "机构不存在");
        }
        return org;
    }

    private JsonObject user(Map<String, String> p) throws Refused {
        JsonObject user = store.find("users", "custId", p.getOrDefault("custId", ""));
        if (user == null) {
            throw new Refused(NO_USER, "请先登录");
        }
        return user;
    }

    private static int org(Map<String, String> p) {
        return Integer.parseInt(p.getOrDefault("orgId", "0"));
    }

    private static JsonArray first(List<JsonObject> rows, int count) {
        return BackendServer.list(rows.subList(0, Math.min(count, rows.size()))).getAsJsonArray("listData");
    }

    /** The mean of the field over the records, to one decimal; 0 without records. */
    private static double average(List<JsonObject> records, String field) {
        double sum = 0;
        for (JsonObject record : records) {
            sum += record.get(field).getAsDouble();
        }
        return records.isEmpty() ? 0 : round(sum / records.size());
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
