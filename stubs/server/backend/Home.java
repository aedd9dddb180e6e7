/*
 * Part of the backend stand-in (see BackendServer): the home tab. Circles and their tags, the
 * filtered feed (adverts, hot posts and posts of a circle), a post with its comments and praises,
 * publishing a post with its pictures, comments, praise, favourites and reports, and the videos:
 * categories of a circle, a category's videos, a video with its comments and praises, and search.
 * Counts (comments, praises, favourites) are counted from their tables; the author's name,
 * picture, identity and area come from the users table. Uploaded pictures are kept as files that
 * the stand-in serves at the addresses the post answers for them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import backend.BackendServer.Refused;
import static backend.Store.text;
import static backend.Store.now;

public class Home {

    static final int NOT_LOGGED_IN = 1101;
    static final int NO_SUCH_INFO = 1102;
    static final int EMPTY = 1103;
    static final int ALREADY = 1104;
    static final int TOO_MANY_PICTURES = 1105;
    static final int BAD_PICTURE = 1106;

    static final int MAX_PICTURES = 6;

    /** The kinds of information that are praised, commented, collected and reported (praiseSource, commnetSource, infoSource). */
    private static final Map<String, String[]> SOURCES = Map.of(
            "1", new String[] {"posts", "postId"},
            "3", new String[] {"videos", "vedioId"},
            "4", new String[] {"kyInfos", "infoId"},
            "5", new String[] {"hotposts", "infoId"});

    private final BackendServer server;
    private final Store store;

    Home(BackendServer server) {
        this.server = server;
        store = server.store;
        server.route("hyq/client/category/getCircleList.do", p -> BackendServer.list(store.table("circles")));
        server.route("hyq/client/category/getTaglist.do", p -> BackendServer.list(store.rows("tags", "circleId", p.get("circleId"))));
        server.route("hyq/client/post/filterMainpage.do", this::feed);
        server.route("hyq/client/post/getCustompost.do", this::post);
        server.route("hyq/client/post/publishPost.do", this::publish);
        server.route("hyq/client/post/publishComment.do", this::comment);
        server.route("hyq/client/post/praisePost.do", this::praise);
        server.route("hyq/client/post/customCollect.do", this::collect);
        server.route("hyq/client/post/customReport.do", this::report);
        server.route("hyq/client/vedio/getVediocategory.do", p -> BackendServer.list(store.rows("videoCategories", "circleId", p.get("circleId"))));
        server.route("hyq/client/vedio/getVedioList.do", this::videos);
        server.route("hyq/client/vedio/getVedioDetail.do", this::video);
        server.route("hyq/client/vedio/searchVedioList.do", this::search);
    }

    /** The circle's adverts and hot posts, and a page of its posts, newest first, by comment state (1 none, 2 some), tag and area. */
    private JsonObject feed(Map<String, String> p) {
        String commentFlag = p.getOrDefault("commentFlag", "0");
        String tag = p.getOrDefault("postTag", "");
        String area = p.getOrDefault("custArea", "");
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonObject post : newestFirst(store.rows("posts", "circleId", p.get("circleId")))) {
            int comments = count("comments", "commnetSource", "1", id("1", post));
            if ((commentFlag.equals("1") && comments > 0) || (commentFlag.equals("2") && comments == 0)
                    || (!tag.isEmpty() && !tag.equals(text(post, "postTag")))
                    || (!area.isEmpty() && !sameArea(area, text(post, "custArea")))) {
                continue;
            }
            posts.add(post);
        }
        JsonObject answer = BackendServer.ok("成功");
        answer.add("listAdvert", array(store.rows("adverts", "circleId", p.get("circleId"))));
        answer.add("listHotpost", array(store.rows("hotposts", "circleId", p.get("circleId"))));
        JsonArray listPost = new JsonArray();
        for (JsonObject post : BackendServer.page(posts, p)) {
            listPost.add(postInfo(post));
        }
        answer.add("listPost", listPost);
        return answer;
    }

    /** A province of the filter ("北京市") and the short name users give ("北京") name the same area. */
    private static boolean sameArea(String filter, String area) {
        return !area.isEmpty() && (filter.startsWith(area) || area.startsWith(filter));
    }

    /** The post, and a page of its comments and of its praises, newest first. */
    private JsonObject post(Map<String, String> p) throws Refused {
        JsonObject post = info("1", p.get("postId"));
        JsonObject answer = BackendServer.ok("成功");
        answer.add("postInfo", postInfo(post));
        answer.add("listComment", comments("1", post, p));
        answer.add("listPraise", praises("1", post, p));
        return answer;
    }

    /** A new post in the circle (or topic) with up to six pictures, each {fileType, fileData in Base64}. */
    private JsonObject publish(Map<String, String> p) throws Refused {
        JsonObject user = user(p.get("custId"));
        String content = required(p, "postContent", "文字描述不能为空");
        JsonArray pictures = JsonParser.parseString(p.getOrDefault("listImage", "[]")).getAsJsonArray();
        if (pictures.size() > MAX_PICTURES) {
            throw new Refused(TOO_MANY_PICTURES, "最多只能上传" + MAX_PICTURES + "张图片");
        }
        JsonObject post = new JsonObject();
        int postId = store.nextId("posts", "postId");
        post.addProperty("postId", postId);
        post.addProperty("custId", user.get("custId").getAsInt());
        for (String place : new String[] {"circleId", "topicId", "departId"}) {
            if (p.containsKey(place)) {
                post.addProperty(place, Integer.parseInt(p.get(place)));
            }
        }
        post.addProperty("infoSource", p.getOrDefault("infoSource", "1"));
        post.addProperty("postContent", content);
        post.addProperty("postTag", p.getOrDefault("postTag", ""));
        post.addProperty("custArea", text(user, "custArea"));
        post.addProperty("createTime", now());
        post.addProperty("browseNumber", 0);
        post.addProperty("forwardNumber", 0);
        JsonArray urls = new JsonArray();
        for (int i = 0; i < pictures.size(); i++) {
            JsonObject picture = pictures.get(i).getAsJsonObject();
            urls.add(Accounts.savePicture(server, "hyq/upload/post/" + postId + "_" + (i + 1) + "-",
                    text(picture, "fileData"), text(picture, "fileType"), BAD_PICTURE));
        }
        post.add("postImage", urls);
        store.table("posts").add(post);
        return BackendServer.ok("发帖成功");
    }

    private JsonObject comment(Map<String, String> p) throws Refused {
        String content = required(p, "commentContent", "评论内容不能为空");
        about(p, "comments", "commentId", "commnetSource").addProperty("commentContent", content);
        return BackendServer.ok("评论成功");
    }

    private JsonObject praise(Map<String, String> p) throws Refused {
        once(p, "praises", "praiseSource", "您已经赞过了");
        about(p, "praises", "praiseId", "praiseSource");
        return BackendServer.ok("点赞成功");
    }

    private JsonObject collect(Map<String, String> p) throws Refused {
        once(p, "collects", "infoSource", "您已经收藏过了");
        about(p, "collects", "collectId", "infoSource");
        return BackendServer.ok("收藏成功");
    }

    private JsonObject report(Map<String, String> p) throws Refused {
        String reason = required(p, "reportReason", "举报理由不能为空");
        JsonObject report = about(p, "reports", "reportId", "infoSource");
        report.addProperty("reportReason", reason);
        report.addProperty("userContact", p.getOrDefault("userContact", ""));
        return BackendServer.ok("举报成功");
    }

    /** A page of the category's videos, newest first. */
    private JsonObject videos(Map<String, String> p) {
        return videoPage(video -> text(video, "categoryId").equals(p.get("categoryId")), p);
    }

    /** Videos whose title, introduction or tag holds the words searched. */
    private JsonObject search(Map<String, String> p) throws Refused {
        String words = p.getOrDefault("searchContent", "").trim();
        if (words.isEmpty()) {
            throw new Refused(EMPTY, "请输入搜索内容");
        }
        return videoPage(video -> (text(video, "vedioTitle") + "\n" + text(video, "vedioIntro") + "\n"
                + text(video, "vedioTag")).contains(words), p);
    }

    private JsonObject videoPage(Predicate<JsonObject> wanted, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject video : newestFirst(store.table("videos"))) {
            if (wanted.test(video)) {
                found.add(videoInfo(video));
            }
        }
        return BackendServer.list(BackendServer.page(found, p));
    }

    /**
     * Any video by vedioId: the video, the other videos of its category (or of its organisation),
     * and a page of its comments and of its praises.
     */
    private JsonObject video(Map<String, String> p) throws Refused {
        JsonObject video = info("3", p.get("vedioId"));
        String group = video.has("categoryId") ? "categoryId" : "orgId";
        JsonArray others = new JsonArray();
        for (JsonObject other : newestFirst(store.rows("videos", group, text(video, group)))) {
            if (other != video) {
                others.add(videoInfo(other));
            }
        }
        JsonObject answer = BackendServer.ok("成功");
        answer.add("vedioData", videoInfo(video));
        answer.add("listVedio", others);
        answer.add("listComment", comments("3", video, p));
        answer.add("listPraise", praises("3", video, p));
        return answer;
    }

    /** The posts the user commented on, the latest comment first, each once. */
    List<JsonObject> commented(String custId) {
        List<JsonObject> posts = new ArrayList<JsonObject>();
        for (JsonObject comment : newestFirst(store.rows("comments", "custId", custId))) {
            JsonObject post = store.find("posts", "postId", text(comment, "infoId"));
            if (text(comment, "commnetSource").equals("1") && post != null && !posts.contains(post)) {
                posts.add(post);
            }
        }
        return posts;
    }

    /** The post as HomePageList.Post: with its author's name, picture and identity, and its comments, praises and favourites counted. */
    JsonObject postInfo(JsonObject post) {
        JsonObject info = withUser(post, "nickName", "portraitUrl", "custIdentity");
        counts(info, "1");
        return info;
    }

    private JsonObject videoInfo(JsonObject video) {
        JsonObject info = video.deepCopy();
        counts(info, "3");
        return info;
    }

    private void counts(JsonObject info, String source) {
        String infoId = id(source, info);
        info.addProperty("commentNumber", count("comments", "commnetSource", source, infoId));
        info.addProperty("praiseNumber", count("praises", "praiseSource", source, infoId));
        info.addProperty("collectNumber", count("collects", "infoSource", source, infoId));
    }

    /** The comments on the information, each with the commenter's name and picture and the name of the one commented on. */
    private JsonArray comments(String source, JsonObject info, Map<String, String> p) {
        String commented = text(store.find("users", "custId", text(info, "custId")), "nickName");
        JsonArray list = new JsonArray();
        for (JsonObject comment : BackendServer.page(newestFirst(of("comments", "commnetSource", source, id(source, info))), p)) {
            JsonObject row = withUser(comment, "nickName", "portraitUrl");
            row.addProperty("custName", commented);
            list.add(row);
        }
        return list;
    }

    /** The praises of the information, each with the praiser's name, picture, identity and area. */
    private JsonArray praises(String source, JsonObject info, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject praise : BackendServer.page(newestFirst(of("praises", "praiseSource", source, id(source, info))), p)) {
            list.add(withUser(praise, "nickName", "portraitUrl", "custIdentity", "custArea"));
        }
        return list;
    }

    /** A copy of the row with these fields of its user (custId) added, as text. */
    private JsonObject withUser(JsonObject row, String... fields) {
        JsonObject copy = row.deepCopy();
        JsonObject user = store.find("users", "custId", text(row, "custId"));
        for (String field : fields) {
            copy.addProperty(field, text(user, field));
        }
        return copy;
    }

    /** The signed-in user who sends the request (custId 0 when nobody is). */
    JsonObject user(String custId) throws Refused {
        JsonObject user = store.find("users", "custId", String.valueOf(custId));
        if (user == null) {
            throw new Refused(NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /** The post, video or hot post that a request names by its kind and id. */
    JsonObject info(String source, String infoId) throws Refused {
        String[] table = SOURCES.get(source);
        JsonObject info = table == null ? null : store.find(table[0], table[1], String.valueOf(infoId));
        if (info == null) {
            throw new Refused(NO_SUCH_INFO, "内容不存在或已删除");
        }
        return info;
    }

    /** The text sent in the field, trimmed; refused when there is none. */
    private static String required(Map<String, String> p, String field, String refusal) throws Refused {
        String value = p.getOrDefault(field, "").trim();
        if (value.isEmpty()) {
            throw new Refused(EMPTY, refusal);
        }
        return value;
    }

    /** Refuses the signed-in user's second row (a praise, a favourite) about the same information. */
    private void once(Map<String, String> p, String table, String sourceField, String refusal) throws Refused {
        String custId = text(user(p.get("custId")), "custId");
        for (JsonObject row : of(table, sourceField, p.getOrDefault(sourceField, ""), p.get("infoId"))) {
            if (text(row, "custId").equals(custId)) {
                throw new Refused(ALREADY, refusal);
            }
        }
    }

    /**
     * A new row of the signed-in user about the information that the request names by its kind
     * (in sourceField) and infoId, with its next id and the time.
     */
    private JsonObject about(Map<String, String> p, String table, String idField, String sourceField) throws Refused {
        JsonObject user = user(p.get("custId"));
        String source = p.getOrDefault(sourceField, "");
        info(source, p.get("infoId"));
        JsonObject row = new JsonObject();
        row.addProperty(idField, store.nextId(table, idField));
        row.addProperty("infoId", Integer.parseInt(p.get("infoId")));
        row.addProperty(sourceField, Integer.parseInt(source));
        row.addProperty("custId", user.get("custId").getAsInt());
        row.addProperty("createTime", now());
        store.table(table).add(row);
        return row;
    }

    /** The id of the post, video or hot post. */
    private static String id(String source, JsonObject info) {
        return text(info, SOURCES.get(source)[1]);
    }

    /** The rows (comments, praises, favourites) about the information of this kind and id. */
    List<JsonObject> of(String table, String sourceField, String source, String infoId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : store.rows(table, "infoId", infoId)) {
            if (text(row, sourceField).equals(source)) {
                found.add(row);
            }
        }
        return found;
    }

    private int count(String table, String sourceField, String source, String infoId) {
        return of(table, sourceField, source, infoId).size();
    }

    /** Latest createTime first; rows of the same time, the later added first. */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparing((JsonObject row) -> text(row, "createTime")).reversed());
        return sorted;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
