/*
 * Part of the backend stand-in (see BackendServer): the me tab, over the home tab's store. The
 * posts a user commented on, the newest comment first, each once, as the home tab answers posts;
 * deleting one's own post with the comments, praises, favourites and reports about it; the user's
 * favourites (collects) in the kinds the favourites screen lists: posts (infoSource 1), info pages
 * (4, kyInfos) and hot posts (5), the latest first; and deleting a favourite.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Refused;
import static backend.Store.text;

public class Mine {

    static final int NOT_YOURS = 1801;
    static final int NOT_COLLECTED = 1802;

    /** The lists of the favourites answer (CollectObj), by the kind collected (infoSource). */
    private static final Map<String, String> LISTS = Map.of("1", "listPost", "4", "listArticle", "5", "listHotpost");

    /** The rows about a post, each table with its field of the kind of information. */
    private static final Map<String, String> ABOUT = Map.of(
            "comments", "commnetSource", "praises", "praiseSource", "collects", "infoSource", "reports", "infoSource");

    private final Store store;
    private final Home home;

    Mine(BackendServer server, Home home) {
        store = server.store;
        this.home = home;
        server.route("hyq/client/post/getPersonalcommentList.do", this::commented);
        server.route("hyq/client/post/deleteCustompost.do", this::deletePost);
        server.route("hyq/client/post/getCollectList.do", this::favourites);
        server.route("hyq/client/post/deleteCollect.do", this::deleteFavourite);
    }

    /** A page of the posts the user commented on, the latest comment first, each post once. */
    private JsonObject commented(Map<String, String> p) throws Refused {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject post : BackendServer.page(home.commented(text(home.user(p.get("custId")), "custId")), p)) {
            rows.add(home.postInfo(post));
        }
        return BackendServer.list(rows);
    }

    /** The user's own post (infoId) goes, and with it the rows about it. */
    private JsonObject deletePost(Map<String, String> p) throws Refused {
        JsonObject user = home.user(p.get("custId"));
        JsonObject post = home.info("1", p.get("infoId"));
        if (!text(post, "custId").equals(text(user, "custId"))) {
            throw new Refused(NOT_YOURS, "只能删除自己的帖子");
        }
        store.table("posts").remove(post);
        for (Map.Entry<String, String> about : ABOUT.entrySet()) {
            store.table(about.getKey()).removeAll(home.of(about.getKey(), about.getValue(), "1", text(post, "postId")));
        }
        return BackendServer.ok("删除成功");
    }

    /** A page of the user's favourites of the kinds listed, the latest first, each in its kind's list. */
    private JsonObject favourites(Map<String, String> p) throws Refused {
        String custId = text(home.user(p.get("custId")), "custId");
        List<JsonObject> listed = new ArrayList<JsonObject>();
        for (JsonObject collect : Home.newestFirst(store.rows("collects", "custId", custId))) {
            if (LISTS.containsKey(text(collect, "infoSource"))) {
                listed.add(collect);
            }
        }
        JsonObject answer = BackendServer.ok("成功");
        for (String list : LISTS.values()) {
            answer.add(list, new JsonArray());
        }
        for (JsonObject collect : BackendServer.page(listed, p)) {
            String source = text(collect, "infoSource");
            JsonObject info = home.info(source, text(collect, "infoId"));
            answer.getAsJsonArray(LISTS.get(source)).add(source.equals("1") ? home.postInfo(info) : info);
        }
        return answer;
    }

    /** The user's favourite of the kind (infoSource) and id (infoId) goes. */
    private JsonObject deleteFavourite(Map<String, String> p) throws Refused {
        String custId = text(home.user(p.get("custId")), "custId");
        for (JsonObject collect : home.of("collects", "infoSource", p.getOrDefault("infoSource", ""), p.get("infoId"))) {
            if (text(collect, "custId").equals(custId)) {
                store.table("collects").remove(collect);
                return BackendServer.ok("已取消收藏");
            }
        }
        throw new Refused(NOT_COLLECTED, "您未收藏该内容");
    }
}
