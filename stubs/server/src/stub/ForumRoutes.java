package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * routes of the forum area (paths under /dcssm/maxweb2.0/Forum/Forum/). A post belongs to a game's forum
 * (packagename) and has a type; a reply to a post starts a floor (chengzhuid "0"); a reply to a floor or to a
 * reply in it (chengzhuid = the floor) stays in that floor. Posts and replies share one id space (forumid).
 * Lists answer {result, datalist} with result 0 and an empty datalist when a page is empty. userispraise is
 * for the caller (userguid). Content is kept as the app sends it (HTML, img tags made <img src="URL">); lists
 * show it as text, with its pictures in picarray.
 * - getForumTypeList (packagename): the types to filter by, "全部" (forumtagassid 0) first;
 *   getUserForumTypeList: the types a user may post in (not the staff's).
 * - getTopForumList (packagename): the pinned posts [{forumid, title, tagname, praisecount, userispraise}].
 * - getForumList (packagename, forumtagassid ("0" all), order answertime | inputdate, pageno from 0,
 *   pagesize): the posts, not the pinned ones, newest reply or newest post first.
 * - getForumDetail (forumid): {result:1, data:{title, content (text), userguid, username, usericon, inputdate,
 *   praisecount, replyforumcount, userispraise}}; getForumDetailNotContainUser: {result:1, data:{forumtagassid,
 *   tagname, title, content (HTML)}}.
 * - /dcssm/maxweb2.0/forumdetail.jsp (forumid) and 4pc/articleDetail.jsp (forum_id): the post's page (title,
 *   author, time, content as kept); "not found" for an unknown id.
 * - answerList (forumid, islouzhu "1" = the poster's floors only, pageno, pagesize): of a post, its floors
 *   oldest first, each with its childrenlist; of a floor, the replies in it.
 * - answer (forumid, chengzhuid, content; logged-in user): the reply is kept.
 * - addForum (packagename, forumtagassid, title, content; logged-in user): a new post, {result:1, forumid}.
 * - updateForum (forumid, forumtagassid, title, content), delForum (forumid; a post's or floor's replies go
 *   with it), praise (forumid, ispraise "1" | "0"; logged-in user).
 * - /dcssm/fileupload/img (multipart "files" parts, filecolumn): {result:1, piclist:[URL]}; the pictures are
 *   served at those URLs.
 * Starting values: seed/forum.json: "types" (names; "staffTypes" only for the staff), "users", game posts
 * ("posts": game, type, user, title, content, minutesAgo, praise, top, floors [{user, content, minutesAgo,
 * praise, replies [{user, content, minutesAgo, to (index of the reply answered, else the floor)}]}]), and
 * "newsFloors" by forumid for the posts that the news articles open (made from the articles).
 */
public class ForumRoutes {
    static final String BASE = "/dcssm/maxweb2.0/Forum/Forum/";
    static final Object lock = new Object();
    static final List<Post> items = new ArrayList<>();
    static final List<Type> types = new ArrayList<>();
    static final Pattern IMG = Pattern.compile("(?i)<img[^>]*?src\\s*=\\s*\"?([^\"\\s>]+)\"?[^>]*>");

    /** A post (parent 0) or a reply. */
    static class Post {
        int id, type, parent, floor, praisebase, userinfoid;
        String pkg, title = "", content = "", userguid, username, usericon;
        long time;
        boolean top;
        final Set<String> praisers = new HashSet<>();
    }

    static class Type {
        int id;
        String pkg, name;
        boolean staff;
    }

    public static void register() {
        seed();
        Server.route(BASE + "getForumTypeList", req -> typeList(req, true));
        Server.route(BASE + "getUserForumTypeList", req -> typeList(req, false));
        Server.route(BASE + "getTopForumList", ForumRoutes::topList);
        Server.route(BASE + "getForumList", ForumRoutes::forumList);
        Server.route(BASE + "getForumDetail", ForumRoutes::detail);
        Server.route(BASE + "getForumDetailNotContainUser", ForumRoutes::detailForEdit);
        Server.route(BASE + "answerList", ForumRoutes::answerList);
        Server.route(BASE + "answer", ForumRoutes::answer);
        Server.route(BASE + "addForum", ForumRoutes::addForum);
        Server.route(BASE + "updateForum", ForumRoutes::updateForum);
        Server.route(BASE + "delForum", ForumRoutes::delForum);
        Server.route(BASE + "praise", ForumRoutes::praise);
        Server.route("/dcssm/maxweb2.0/forumdetail.jsp", req -> page(req.param("forumid")));
        Server.route("/dcssm/maxweb2.0/4pc/articleDetail.jsp", req -> page(req.param("forum_id")));
        Server.route("/dcssm/fileupload/img", req -> {
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : req.files().entrySet()) {
                if (f.getKey().startsWith("files") && f.getValue().length > 0) urls.add(Store.saveFile(f.getValue(), "png"));
            }
            return urls.isEmpty() ? Store.fail("没有图片") : Store.map("result", 1, "piclist", urls);
        });
    }

    // ---- answers ----

    static Object typeList(Req req, boolean all) {
        List<Object> out = new ArrayList<>();
        String pkg = req.param("packagename");
        synchronized (lock) {
            if (all && Store.games.stream().anyMatch(g -> pkg != null && pkg.equals(g.packageName))) {
                out.add(Store.map("forumtagassid", 0, "tagname", "全部"));
            }
            for (Type t : types) {
                if (t.pkg.equals(pkg) && (all || !t.staff)) out.add(Store.map("forumtagassid", t.id, "tagname", t.name));
            }
        }
        return list(out);
    }

    static Object topList(Req req) {
        List<Object> out = new ArrayList<>();
        synchronized (lock) {
            for (Post p : posts(req.param("packagename"))) {
                if (p.top) out.add(Store.map("forumid", p.id, "title", p.title, "tagname", typeName(p.type),
                        "praisecount", praisecount(p), "userispraise", praised(p, req)));
            }
        }
        return Store.map("result", 1, "datalist", out);
    }

    static Object forumList(Req req) {
        int type = Store.toInt(req.param("forumtagassid"), 0);
        boolean byReply = !"inputdate".equals(req.param("order"));
        List<Object> out = new ArrayList<>();
        synchronized (lock) {
            List<Post> list = new ArrayList<>();
            for (Post p : posts(req.param("packagename"))) {
                if (!p.top && (type == 0 || p.type == type)) list.add(p);
            }
            Comparator<Post> order = Comparator.comparingLong(p -> byReply ? lastReply(p) : p.time);
            list.sort(order.thenComparingInt(p -> p.id).reversed());
            for (Post p : page(list, req)) {
                List<String> pics = pictures(p.content);
                out.add(Store.map("userinfoid", p.userinfoid, "title", p.title, "forumid", p.id, "content", text(p.content),
                        "ishaspic", pics.isEmpty() ? "0" : "1", "username", p.username, "usericon", p.usericon,
                        "praisecount", praisecount(p), "replyforumcount", replies(p).size(), "picarray", pics,
                        "tagarray", Collections.singletonList(typeName(p.type)), "inputdate", date(p.time),
                        "userispraise", praised(p, req)));
            }
        }
        return list(out);
    }

    static Object detail(Req req) {
        synchronized (lock) {
            Post p = item(req.param("forumid"));
            if (p == null || p.parent != 0) return Store.fail("帖子不存在");
            return Store.map("result", 1, "data", Store.map("title", p.title, "content", text(p.content),
                    "userguid", p.userguid, "username", p.username, "usericon", p.usericon, "inputdate", date(p.time),
                    "praisecount", praisecount(p), "replyforumcount", replies(p).size(), "userispraise", praised(p, req)));
        }
    }

    static Object detailForEdit(Req req) {
        synchronized (lock) {
            Post p = item(req.param("forumid"));
            if (p == null || p.parent != 0) return Store.fail("帖子不存在");
            return Store.map("result", 1, "data", Store.map("forumtagassid", p.type, "tagname", typeName(p.type),
                    "title", p.title, "content", p.content));
        }
    }

    /** A post's page: its title, author, time and content (HTML as the app sent it). */
    static String page(String forumid) {
        synchronized (lock) {
            Post p = item(forumid);
            if (p == null || p.parent != 0) return ShopRoutes.page("not found", "<p>not found</p>");
            return ShopRoutes.page(ShopRoutes.esc(p.title), "<h3>" + ShopRoutes.esc(p.title) + "</h3><p>"
                    + ShopRoutes.esc(p.username) + " " + date(p.time) + "</p>" + p.content);
        }
    }

    static Object answerList(Req req) {
        List<Object> out = new ArrayList<>();
        synchronized (lock) {
            Post of = item(req.param("forumid"));
            if (of == null) return list(out);
            List<Post> list = new ArrayList<>();
            for (Post r : items) {
                boolean floorOfPost = of.parent == 0 && r.parent == of.id && r.floor == 0;
                boolean inFloor = of.parent != 0 && of.floor == 0 && r.floor == of.id;
                if ((floorOfPost || inFloor) && !("1".equals(req.param("islouzhu")) && floorOfPost && !r.userguid.equals(of.userguid))) {
                    list.add(r);
                }
            }
            list.sort(Comparator.comparingLong((Post r) -> r.time).thenComparingInt(r -> r.id));
            for (Post r : page(list, req)) {
                List<Object> children = new ArrayList<>();
                for (Post c : inFloor(r)) {
                    children.add(Store.map("userinfoid", c.userinfoid, "forumid", c.id, "inputdate", date(c.time),
                            "content", text(c.content), "username", c.username, "parentusername", parentName(c),
                            "parentuserinfoid", parentInfoId(c), "usericon", c.usericon, "userispraise", praised(c, req),
                            "praisecount", praisecount(c)));
                }
                out.add(Store.map("userinfoid", r.userinfoid, "forumid", r.id, "inputdate", date(r.time),
                        "content", text(r.content), "userispraise", praised(r, req), "praisecount", praisecount(r),
                        "replyforumcount", children.size(), "username", r.username, "usericon", r.usericon,
                        "parentusername", parentName(r), "parentuserinfoid", parentInfoId(r), "parentusericon", "",
                        "userguid", r.userguid, "childrenlist", children, "picarray", pictures(r.content)));
            }
        }
        return list(out);
    }

    static Object answer(Req req) {
        Store.User u = Store.user(req);
        if (u == null) return Store.fail("请先登录");
        String content = clean(req.param("content") == null ? "" : req.param("content"));
        if (text(content).isEmpty() && pictures(content).isEmpty()) return Store.fail("回复内容不能为空");
        synchronized (lock) {
            Post to = item(req.param("forumid"));
            int floor = Store.toInt(req.param("chengzhuid"), 0);
            Post f = floor == 0 ? null : item(String.valueOf(floor));
            if (to == null || (floor == 0 ? to.parent != 0 : f == null || f.floor != 0 || f.parent == 0
                    || (to.id != f.id && to.floor != f.id))) {
                return Store.fail("回复的帖子不存在");
            }
            Post r = by(new Post(), u);
            r.parent = to.id;
            r.floor = floor;
            r.pkg = to.pkg;
            r.content = content;
            items.add(r);
            return Store.map("result", 1, "forumid", r.id);
        }
    }

    static Object addForum(Req req) {
        Store.User u = Store.user(req);
        if (u == null) return Store.fail("请先登录");
        String pkg = req.param("packagename");
        String title = req.param("title") == null ? "" : req.param("title").trim();
        String content = clean(req.param("content") == null ? "" : req.param("content"));
        synchronized (lock) {
            Type t = type(Store.toInt(req.param("forumtagassid"), 0));
            if (Store.games.stream().noneMatch(g -> pkg != null && pkg.equals(g.packageName))) return Store.fail("游戏不存在");
            if (t == null || !t.pkg.equals(pkg) || t.staff) return Store.fail("请选择分类");
            if (title.isEmpty()) return Store.fail("标题不能为空");
            if (text(content).isEmpty() && pictures(content).isEmpty()) return Store.fail("内容不能为空");
            Post p = by(new Post(), u);
            p.pkg = pkg;
            p.type = t.id;
            p.title = title;
            p.content = content;
            items.add(p);
            return Store.map("result", 1, "forumid", p.id);
        }
    }

    static Object updateForum(Req req) {
        String title = req.param("title") == null ? "" : req.param("title").trim();
        String content = clean(req.param("content") == null ? "" : req.param("content"));
        synchronized (lock) {
            Post p = item(req.param("forumid"));
            if (p == null || p.parent != 0) return Store.fail("帖子不存在");
            Type t = type(Store.toInt(req.param("forumtagassid"), 0));
            if (t == null || !t.pkg.equals(p.pkg) || (t.staff && t.id != p.type)) return Store.fail("请选择分类");
            if (title.isEmpty()) return Store.fail("标题不能为空");
            if (text(content).isEmpty() && pictures(content).isEmpty()) return Store.fail("内容不能为空");
            p.type = t.id;
            p.title = title;
            p.content = content;
            return Store.map("result", 1);
        }
    }

    static Object delForum(Req req) {
        synchronized (lock) {
            Post p = item(req.param("forumid"));
            if (p == null) return Store.fail("帖子不存在");
            List<Post> gone = new ArrayList<>(replies(p));
            gone.add(p);
            items.removeAll(gone);
            return Store.map("result", 1);
        }
    }

    static Object praise(Req req) {
        Store.User u = Store.user(req);
        if (u == null) return Store.fail("请先登录");
        synchronized (lock) {
            Post p = item(req.param("forumid"));
            if (p == null) return Store.fail("帖子不存在");
            if ("1".equals(req.param("ispraise"))) p.praisers.add(u.userguidv2);
            else p.praisers.remove(u.userguidv2);
            return Store.map("result", 1, "praisecount", praisecount(p));
        }
    }

    // ---- state helpers (callers hold the lock) ----

    static Map<String, Object> list(List<Object> out) {
        return Store.map("result", out.isEmpty() ? 0 : 1, "datalist", out);
    }

    static <T> List<T> page(List<T> all, Req req) {
        int size = Math.max(1, Store.toInt(req.param("pagesize"), 10));
        int from = Math.max(0, Store.toInt(req.param("pageno"), 0)) * size;
        return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    static List<Post> posts(String pkg) {
        List<Post> out = new ArrayList<>();
        for (Post p : items) if (p.parent == 0 && pkg != null && pkg.equals(p.pkg)) out.add(p);
        return out;
    }

    static Post item(String id) {
        int n = Store.toInt(id, -1);
        for (Post p : items) if (p.id == n) return p;
        return null;
    }

    static Type type(int id) {
        for (Type t : types) if (t.id == id) return t;
        return null;
    }

    static String typeName(int id) {
        Type t = type(id);
        return t == null ? "" : t.name;
    }

    /** Every reply under a post (its floors and theirs), or in a floor; none under a reply in a floor. */
    static List<Post> replies(Post p) {
        List<Post> out = new ArrayList<>();
        for (Post r : items) {
            if (p.parent == 0 ? r.parent == p.id || floorOf(r) == p.id : p.floor == 0 && r.floor == p.id) out.add(r);
        }
        return out;
    }

    /** The post that a reply in a floor is under, else 0. */
    static int floorOf(Post r) {
        Post f = r.floor == 0 ? null : item(String.valueOf(r.floor));
        return f == null ? 0 : f.parent;
    }

    static List<Post> inFloor(Post floor) {
        List<Post> out = new ArrayList<>();
        for (Post r : items) if (floor.floor == 0 && r.floor == floor.id) out.add(r);
        return out;
    }

    static long lastReply(Post p) {
        long t = p.time;
        for (Post r : replies(p)) t = Math.max(t, r.time);
        return t;
    }

    static String parentName(Post r) {
        Post to = item(String.valueOf(r.parent));
        return to == null || r.floor == 0 || to.id == r.floor ? "" : to.username;
    }

    static int parentInfoId(Post r) {
        Post to = item(String.valueOf(r.parent));
        return to == null || r.floor == 0 || to.id == r.floor ? 0 : to.userinfoid;
    }

    static int praisecount(Post p) {
        return p.praisebase + p.praisers.size();
    }

    static int praised(Post p, Req req) {
        String guid = req.user();
        return guid != null && p.praisers.contains(guid) ? 1 : 0;
    }

    static Post by(Post p, Store.User u) {
        p.id = Store.nextId();
        p.time = System.currentTimeMillis();
        p.userguid = u.userguidv2;
        p.username = u.nickname;
        p.usericon = u.headimgurl;
        p.userinfoid = u.userinfoid;
        return p;
    }

    // ---- content ----

    /**
     * The img tags as <img src="URL">, so that their URL reads back plainly; an img tag that came
     * HTML-escaped (a reply's text as Html.toHtml gives it) is taken as a tag too.
     */
    static String clean(String html) {
        html = html.replaceAll("(?i)&lt;(img\\b.*?)&gt;", "<$1>");
        return IMG.matcher(html).replaceAll("<img src=\"$1\">");
    }

    static List<String> pictures(String html) {
        List<String> out = new ArrayList<>();
        Matcher m = IMG.matcher(html);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    /** The text of HTML content: tags dropped, line breaks kept, entities read. */
    static String text(String html) {
        String s = html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "");
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1))))));
        m.appendTail(sb);
        return sb.toString().replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&").replaceAll("\n{2,}", "\n").trim();
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    // ---- seed ----

    static void seed() {
        JsonObject seed = (JsonObject) Store.seed("forum");
        if (seed == null) return;
        Set<String> staff = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("staffTypes")) staff.add(e.getAsString());
        for (Store.Game g : Store.games) {
            for (JsonElement e : seed.getAsJsonArray("types")) {
                Type t = new Type();
                t.id = Store.nextId();
                t.pkg = g.packageName;
                t.name = e.getAsString();
                t.staff = staff.contains(t.name);
                types.add(t);
            }
        }
        JsonArray users = seed.getAsJsonArray("users");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = seedItem(new Post(), o, users, now);
            p.pkg = o.get("game").getAsString();
            for (Type t : types) if (t.pkg.equals(p.pkg) && t.name.equals(o.get("type").getAsString())) p.type = t.id;
            p.title = o.get("title").getAsString();
            p.top = o.has("top") && o.get("top").getAsBoolean();
            items.add(p);
            seedFloors(p, o.getAsJsonArray("floors"), users, now);
        }
        JsonObject newsFloors = seed.getAsJsonObject("newsFloors");
        for (List<JsonObject> column : NewsRoutes.columns.values()) {
            for (JsonObject a : column) {
                int id = a.get("Forum_ID").getAsInt();
                if (item(String.valueOf(id)) != null) continue;
                Post p = new Post();
                p.id = id;
                p.title = a.get("Title").getAsString();
                p.content = "<p>" + a.get("Content").getAsString() + "</p>";
                p.userguid = "news";
                p.username = "资讯小编";
                p.usericon = "http://images.example/img/news.png";
                p.time = now - 24 * 3600_000L;
                items.add(p);
                if (newsFloors != null && newsFloors.has(String.valueOf(id))) seedFloors(p, newsFloors.getAsJsonArray(String.valueOf(id)), users, now);
            }
        }
    }

    static void seedFloors(Post post, JsonArray floors, JsonArray users, long now) {
        if (floors == null) return;
        for (JsonElement fe : floors) {
            JsonObject fo = fe.getAsJsonObject();
            Post f = seedItem(new Post(), fo, users, now);
            f.parent = post.id;
            f.pkg = post.pkg;
            items.add(f);
            List<Post> inFloor = new ArrayList<>();
            if (!fo.has("replies")) continue;
            for (JsonElement re : fo.getAsJsonArray("replies")) {
                JsonObject ro = re.getAsJsonObject();
                Post r = seedItem(new Post(), ro, users, now);
                r.floor = f.id;
                r.parent = ro.has("to") ? inFloor.get(ro.get("to").getAsInt()).id : f.id;
                r.pkg = post.pkg;
                items.add(r);
                inFloor.add(r);
            }
        }
    }

    static Post seedItem(Post p, JsonObject o, JsonArray users, long now) {
        JsonObject u = users.get(o.get("user").getAsInt()).getAsJsonObject();
        p.id = Store.nextId();
        p.userinfoid = u.get("userinfoid").getAsInt();
        p.userguid = u.get("userguid").getAsString();
        p.username = u.get("username").getAsString();
        p.usericon = u.get("usericon").getAsString();
        p.content = o.get("content").getAsString();
        p.time = now - o.get("minutesAgo").getAsLong() * 60_000L;
        p.praisebase = o.has("praise") ? o.get("praise").getAsInt() : 0;
        return p;
    }
}
