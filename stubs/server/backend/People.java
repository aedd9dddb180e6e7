/*
 * Part of the backend stand-in (see BackendServer): people. A user's details with the counts of
 * their posts, comments, pictures, groups, fans and follows, and the first of their posts, the
 * posts they commented on and their pictures; follows (custId follows attentCustId, one row per
 * follow, read both ways: a user's follows and their fans); a user's posts (as the home tab
 * answers posts), pictures (the discover tab's gallery) and groups (those whose members hold
 * them); and the people nearby: users with a stored position (latitude, longitude) within the
 * distance asked (in km, 0 for the default range) of the position sent, nearest first. The
 * position sent is kept as the sender's.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Refused;
import static backend.Store.text;
import static backend.Store.now;
import static backend.BackendServer.pageOf;

public class People {

    static final int NOT_LOGGED_IN = 1601;
    static final int NO_USER = 1602;
    static final int SELF = 1603;
    static final int FOLLOWING = 1604;
    static final int NOT_FOLLOWING = 1605;
    static final int NO_POSITION = 1606;

    /** 详情页显示的帖子数和图片数 */
    static final int FIRST_POSTS = 3;
    static final int FIRST_PICTURES = 4;
    /** 附近的默认范围(公里) */
    static final double NEAR_KM = 10;
    static final double EARTH_KM = 6371.0;

    private final Store store;
    private final Home home;
    private final Found found;

    People(BackendServer server, Home home, Found found) {
        store = server.store;
        this.home = home;
        this.found = found;
        server.route("hyq/client/custom/getCustomDetail.do", this::detail);
        server.route("hyq/client/custom/addAttent.do", this::follow);
        server.route("hyq/client/custom/cancelAttent.do", this::unfollow);
        server.route("hyq/client/custom/getAttentList.do", p -> pageOf(follows(user(p.get("custId")), "custId", "attentCustId"), p));
        server.route("hyq/client/custom/getFollowerList.do", p -> pageOf(follows(user(p.get("custId")), "attentCustId", "custId"), p));
        server.route("hyq/client/post/getPersonalpostList.do", p -> pageOf(posts(user(p.get("custId"))), p));
        server.route("hyq/client/gallery/getCustomGalleryList.do", p -> pageOf(pictures(user(p.get("custId"))), p));
        server.route("hyq/client/group/getCustomGroup.do", p -> pageOf(groups(user(p.get("custId"))), p));
        server.route("hyq/client/custom/getNearCustom.do", this::nearby);
    }

    /** The user's profile, counts and the first of their posts, of the posts they commented on and of their pictures. */
    private JsonObject detail(Map<String, String> p) throws Refused {
        JsonObject user = user(p.get("custId"));
        String custId = text(user, "custId");
        List<JsonObject> posts = posts(user);
        List<JsonObject> commented = home.commented(custId);
        List<JsonObject> comments = store.rows("comments", "custId", custId);
        JsonObject answer = BackendServer.ok("成功");
        answer.add("customInfo", Accounts.profile(user));
        answer.addProperty("postCount", posts.size());
        answer.addProperty("commentCount", comments.size());
        answer.addProperty("attentCount", store.rows("follows", "custId", custId).size());
        answer.addProperty("flowerCount", store.rows("follows", "attentCustId", custId).size());
        List<JsonObject> pictures = pictures(user);
        answer.addProperty("galleryCount", pictures.size());
        answer.addProperty("groupCount", groups(user).size());
        answer.add("listGallery", BackendServer.list(pictures.subList(0, Math.min(FIRST_PICTURES, pictures.size()))).get("listData"));
        answer.add("listPublishPost", BackendServer.list(posts.subList(0, Math.min(FIRST_POSTS, posts.size()))).get("listData"));
        JsonArray listCommentPost = new JsonArray();
        for (JsonObject post : commented.subList(0, Math.min(FIRST_POSTS, commented.size()))) {
            listCommentPost.add(home.postInfo(post));
        }
        answer.add("listCommentPost", listCommentPost);
        return answer;
    }

    /** The signed-in user (custId) follows another (attentCustId), once; not themselves. */
    private JsonObject follow(Map<String, String> p) throws Refused {
        JsonObject[] pair = pair(p);
        if (pair[0] == pair[1]) {
            throw new Refused(SELF, "不能关注自己");
        }
        if (following(pair) != null) {
            throw new Refused(FOLLOWING, "您已关注该用户");
        }
        JsonObject follow = new JsonObject();
        follow.addProperty("attentId", store.nextId("follows", "attentId"));
        follow.add("custId", pair[0].get("custId"));
        follow.add("attentCustId", pair[1].get("custId"));
        follow.addProperty("createTime", now());
        store.table("follows").add(follow);
        return BackendServer.ok("关注成功");
    }

    private JsonObject unfollow(Map<String, String> p) throws Refused {
        JsonObject follow = following(pair(p));
        if (follow == null) {
            throw new Refused(NOT_FOLLOWING, "您未关注该用户");
        }
        store.table("follows").remove(follow);
        return BackendServer.ok("已取消关注");
    }

    /** The signed-in user (custId) and the user followed (attentCustId). */
    private JsonObject[] pair(Map<String, String> p) throws Refused {
        JsonObject me = store.find("users", "custId", p.getOrDefault("custId", ""));
        if (me == null) {
            throw new Refused(NOT_LOGGED_IN, "请先登录");
        }
        return new JsonObject[] {me, user(p.get("attentCustId"))};
    }

    private JsonObject following(JsonObject[] pair) {
        for (JsonObject follow : store.rows("follows", "custId", text(pair[0], "custId"))) {
            if (text(follow, "attentCustId").equals(text(pair[1], "custId"))) {
                return follow;
            }
        }
        return null;
    }

    /**
     * The user's follows (by custId, each row the user followed) or fans (by attentCustId, each
     * row a follower), the latest first, as AttationObj.AttationInfo.
     */
    private List<JsonObject> follows(JsonObject user, String by, String shown) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject follow : Home.newestFirst(store.rows("follows", by, text(user, "custId")))) {
            JsonObject other = store.find("users", "custId", text(follow, shown));
            JsonObject row = new JsonObject();
            row.add("attentId", follow.get("attentId"));
            row.add("followerId", follow.get("custId"));
            row.add("custId", follow.get(shown));
            for (String field : new String[] {"portraitUrl", "nickName", "custArea", "custIdentity"}) {
                row.addProperty(field, text(other, field));
            }
            row.add("createTime", follow.get("createTime"));
            rows.add(row);
        }
        return rows;
    }

    /** The user's posts, newest first, as the home tab answers them. */
    private List<JsonObject> posts(JsonObject user) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject post : Home.newestFirst(store.rows("posts", "custId", text(user, "custId")))) {
            rows.add(home.postInfo(post));
        }
        return rows;
    }

    /** The user's pictures, the latest added first, as GalleryBean.GalleryBeanInfo. */
    private List<JsonObject> pictures(JsonObject user) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject picture : store.rows("gallery", "custId", text(user, "custId"))) {
            rows.add(0, found.picture(picture));
        }
        return rows;
    }

    /** The groups the user is a member of, as GroupBean.GroupBeanInfo. */
    private List<JsonObject> groups(JsonObject user) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject group : store.table("groups")) {
            if (group.getAsJsonArray("members").contains(user.get("custId"))) {
                rows.add(Found.copy(group, "groupId", "groupName", "groupIntro", "logoUrl"));
            }
        }
        return rows;
    }

    /**
     * The users of the identity asked (all for none) whose stored position is within the distance
     * of the one sent, nearest first, but for the sender, whose position is kept.
     */
    private JsonObject nearby(Map<String, String> p) throws Refused {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(p.getOrDefault("latitude", ""));
            longitude = Double.parseDouble(p.getOrDefault("longitude", ""));
        } catch (NumberFormatException e) {
            throw new Refused(NO_POSITION, "未能获取您的位置");
        }
        double range = p.getOrDefault("distance", "").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(p.get("distance")) : 0;
        double km = range > 0 ? range : NEAR_KM;
        String identity = p.getOrDefault("custIdentity", "");
        JsonObject me = store.find("users", "custId", p.getOrDefault("custId", ""));
        if (me != null) {
            me.addProperty("latitude", latitude);
            me.addProperty("longitude", longitude);
        }
        List<JsonObject> near = new ArrayList<JsonObject>();
        for (JsonObject user : store.table("users")) {
            if (user != me && user.has("latitude") && user.has("longitude")
                    && (identity.isEmpty() || text(user, "custIdentity").equals(identity))
                    && distance(latitude, longitude, user) <= km) {
                near.add(user);
            }
        }
        near.sort(Comparator.comparingDouble(user -> distance(latitude, longitude, user)));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject user : near) {
            JsonObject row = new JsonObject();
            row.add("custId", user.get("custId"));
            for (String field : new String[] {"nickName", "portraitUrl", "custArea", "custIdentity", "custName", "createTime"}) {
                row.addProperty(field, text(user, field));
            }
            row.addProperty("custAge", user.has("custAge") ? user.get("custAge").getAsInt() : 0);
            rows.add(row);
        }
        return pageOf(rows, p);
    }

    /** The great-circle distance in km from the position to the user's. */
    private static double distance(double latitude, double longitude, JsonObject user) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(user.get("latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(user.get("longitude").getAsDouble() - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private JsonObject user(String custId) throws Refused {
        JsonObject user = store.find("users", "custId", String.valueOf(custId));
        if (user == null) {
            throw new Refused(NO_USER, "用户不存在");
        }
        return user;
    }
}
