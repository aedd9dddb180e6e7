/*
 * Part of the backend stand-in (see BackendServer): the discover tab. Famous teachers (users with
 * a famousSection, one of famousSections, and their famousTags): a section's teachers, filters by
 * tag, area and age, and search. The gallery in its categories (galleryCategories), whose seeded
 * pictures (fileData, Base64) the stand-in serves at their imageUrl. Groups (owner custId, chat id
 * groupHxid, members as custIds), their details and members. Press and word games. Hot topics
 * (hottopics) and the posts in them, and post search, over the home tab's posts: a post in a topic
 * has its topicId, and infoSource 2 (1 for a circle's post).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.BackendServer.Refused;
import static backend.Store.text;
import static backend.BackendServer.pageOf;

public class Found {

    static final int NO_GROUP = 1301;
    static final int NO_WORDS = 1302;

    private final BackendServer server;
    private final Store store;
    private final Home home;

    Found(BackendServer server, Home home) {
        this.server = server;
        this.home = home;
        store = server.store;
        store.keepFiles("gallery", "imageUrl");
        server.route("hyq/client/org/getMjProgramaList.do", p -> BackendServer.list(store.table("famousSections")));
        server.route("hyq/client/org/getFamousteacherList.do", p -> pageOf(teachers(
                user -> text(user, "famousSection").equals(p.getOrDefault("programaId", ""))), p));
        server.route("hyq/client/org/filterFamousteacher.do", this::filterTeachers);
        server.route("hyq/client/org/searchFamousteacher.do", p -> pageOf(teachers(
                user -> text(user, "nickName").contains(p.getOrDefault("searchContent", "").trim())), p));
        server.route("hyq/client/gallery/getGalleryCategory.do", p -> BackendServer.list(store.table("galleryCategories")));
        server.route("hyq/client/gallery/getGalleryList.do", this::gallery);
        server.route("hyq/client/group/getGroupList.do", this::groupList);
        server.route("hyq/client/group/getGroupDetail.do", this::groupDetail);
        server.route("hyq/client/group/getGroupMember.do", this::groupMembers);
        server.route("hyq/client/org/getPressList.do", p -> pageOf(store.table("press"), p));
        server.route("hyq/client/org/getTextgameList.do", p -> pageOf(store.table("wordgames"), p));
        server.route("hyq/client/post/getHottopicList.do", this::topics);
        server.route("hyq/client/post/getCustompostList.do", this::topicPosts);
        server.route("hyq/client/post/searchCustompostList.do", this::searchPosts);
    }

    /**
     * Teachers with all the chosen filters: a tag of theirs, their province (the app sends "北京市"
     * where a profile holds "北京") and their age; "" (and age "0") for a filter not chosen.
     */
    private JsonObject filterTeachers(Map<String, String> p) {
        String tag = p.getOrDefault("filterTag", "");
        String area = p.getOrDefault("custArea", "");
        String age = p.getOrDefault("custAge", "0");
        return pageOf(teachers(user -> (tag.isEmpty() || tags(user).contains(tag))
                && (area.isEmpty() || !text(user, "custArea").isEmpty() && area.startsWith(text(user, "custArea")))
                && (age.isEmpty() || age.equals("0") || age.equals(text(user, "custAge")))), p);
    }

    /** The famous teachers that pass, in the order stored, as FamousObj.FamousInfo. */
    private List<JsonObject> teachers(Predicate<JsonObject> which) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject user : store.table("users")) {
            if (user.has("famousSection") && which.test(user)) {
                rows.add(copy(user, "custId", "nickName", "portraitUrl", "custArea"));
            }
        }
        return rows;
    }

    private static List<String> tags(JsonObject user) {
        List<String> tags = new ArrayList<String>();
        if (user.has("famousTags")) {
            for (JsonElement tag : user.getAsJsonArray("famousTags")) {
                tags.add(tag.getAsString());
            }
        }
        return tags;
    }

    /** Newest first; categoryId 0 for every category. */
    private JsonObject gallery(Map<String, String> p) {
        String category = p.getOrDefault("categoryId", "0");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject picture : store.table("gallery")) {
            if (category.equals("0") || category.equals(text(picture, "categoryId"))) {
                rows.add(0, picture(picture));
            }
        }
        return pageOf(rows, p);
    }

    /** The picture as GalleryBean.GalleryBeanInfo. */
    JsonObject picture(JsonObject picture) {
        JsonObject row = copy(picture, "imageId");
        row.addProperty("imageUrl", address(text(picture, "imageUrl")));
        row.addProperty("thumbUrl", address(text(picture, "thumbUrl")));
        return row;
    }

    /** The path of a file the stand-in keeps as the address it serves it at; other addresses as they are. */
    private String address(String url) {
        return store.files.containsKey(url) ? server.address() + url : url;
    }

    private JsonObject groupList(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject group : store.table("groups")) {
            rows.add(copy(group, "groupId", "groupName", "groupIntro", "logoUrl"));
        }
        return pageOf(rows, p);
    }

    /** The group with its owner's nickname and picture, its member count and the asked page of members. */
    private JsonObject groupDetail(Map<String, String> p) throws Refused {
        JsonObject group = group(p);
        JsonObject info = copy(group, "groupId", "groupName", "logoUrl", "groupLevel", "createTime", "groupIntro", "groupHxid");
        JsonObject owner = store.find("users", "custId", text(group, "custId"));
        info.addProperty("nickName", owner == null ? "" : text(owner, "nickName"));
        info.addProperty("portraitUrl", owner == null ? "" : text(owner, "portraitUrl"));
        List<JsonObject> members = members(group);
        info.addProperty("memberCount", members.size());
        JsonArray listMember = new JsonArray();
        for (JsonObject user : BackendServer.page(members, p)) {
            JsonObject member = copy(user, "custId", "nickName", "portraitUrl", "custArea");
            member.add("groupId", group.get("groupId"));
            member.addProperty("custIdentity", text(user, "custIdentity"));
            listMember.add(member);
        }
        info.add("listMember", listMember);
        JsonObject answer = BackendServer.ok("成功");
        answer.add("groupInfo", info);
        return answer;
    }

    private JsonObject groupMembers(Map<String, String> p) throws Refused {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject user : members(group(p))) {
            rows.add(copy(user, "custId", "nickName", "portraitUrl"));
        }
        return pageOf(rows, p);
    }

    private JsonObject group(Map<String, String> p) throws Refused {
        JsonObject group = store.find("groups", "groupId", p.getOrDefault("groupId", ""));
        if (group == null) {
            throw new Refused(NO_GROUP, "群组不存在");
        }
        return group;
    }

    /** The members' user records, in the order they joined. */
    private List<JsonObject> members(JsonObject group) {
        List<JsonObject> users = new ArrayList<JsonObject>();
        for (JsonElement custId : group.getAsJsonArray("members")) {
            JsonObject user = store.find("users", "custId", custId.getAsString());
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** The topics, each with the number of its posts. */
    private JsonObject topics(Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject topic : store.table("hottopics")) {
            JsonObject row = copy(topic, "topicId", "topicTitle", "topicDesc", "logoUrl");
            row.addProperty("commentNumber", posts(post -> text(post, "topicId").equals(text(topic, "topicId"))).size());
            rows.add(row);
        }
        return pageOf(rows, p);
    }

    /** The posts of the topic (of the circle when no topic is named) from the source asked. */
    private JsonObject topicPosts(Map<String, String> p) {
        String topic = p.getOrDefault("topicId", "0");
        String source = p.getOrDefault("postSource", "");
        return pageOf(posts(post -> (topic.equals("0") ? text(post, "circleId").equals(p.get("circleId"))
                : text(post, "topicId").equals(topic)) && (source.isEmpty() || text(post, "infoSource").equals(source))), p);
    }

    /** The posts from the source whose text or tag holds the words searched. */
    private JsonObject searchPosts(Map<String, String> p) throws Refused {
        String words = p.getOrDefault("searchContent", "").trim();
        if (words.isEmpty()) {
            throw new Refused(NO_WORDS, "请输入搜索内容");
        }
        String source = p.getOrDefault("postSource", "");
        return pageOf(posts(post -> (text(post, "postContent") + "\n" + text(post, "postTag")).contains(words)
                && (source.isEmpty() || text(post, "infoSource").equals(source))), p);
    }

    /**
     * The posts that pass, newest first (of the same time, the later added first), as
     * HomePageList.Post: with the author's name, picture and identity, and the comments, praises
     * and favourites about them counted.
     */
    private List<JsonObject> posts(Predicate<JsonObject> which) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject post : store.table("posts")) {
            if (which.test(post)) {
                rows.add(0, home.postInfo(post));
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "createTime")).reversed());
        return rows;
    }

    /** The record's fields that it has, "" for a missing text. */
    static JsonObject copy(JsonObject record, String... fields) {
        JsonObject row = new JsonObject();
        for (String field : fields) {
            if (record.has(field)) {
                row.add(field, record.get(field));
            } else {
                row.addProperty(field, "");
            }
        }
        return row;
    }
}
