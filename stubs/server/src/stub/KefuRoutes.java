package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * routes of the kefu area: each user's two conversations, customer service (the user's questions and the
 * agents' answers) and notifications (official messages about orders), and the notices that are pushed.
 * The user is the caller's session (cookie userguidv2, else the userguid param).
 * - CustomerService/Customer/getMessageCenter: {result:1, data:[the notification row, the customer-service
 *   row]}, each {dataType "Notification" | "CustomerService", Title, Content (the newest message), InputDate
 *   (ms, 0 when empty), unReadNum (the agent's answers / notifications the user has not seen),
 *   Notification4User_ID (id of the newest of those, "0" when none), Img, img, redirectUrl (its web page)}.
 * - CustomerService/Customer/reciveUserQuestions (question, gameid, sign, userguid): the question is kept;
 *   asking means the answers before it were seen. uploadUserImg (multipart fileupload): {result:1, imgUrl}.
 * - getOneUserNotification: the oldest notice not yet given, once: {result:"0", datalist:[{noticecolumntype
 *   (0 announcement, 1 activity page at url, 2 coupon), contenttitle, contenttext, url}]}, datalist empty when
 *   none; result "1" when not logged in.
 * - The rows' web pages (CustomerService/Customer/chat and /notice, GET) show the conversation as text and
 *   mark it seen.
 * Admin (an agent): /admin/kefu/reply?phone=&content= answers the user; /admin/kefu/notify?phone=&title=
 * &content= adds a notification; /admin/kefu/notice?phone=&type=&title=&text=&url= queues a pushed notice;
 * /admin/kefu/questions[?phone=] lists the conversations (all users' when no phone).
 */
public class KefuRoutes {
    static final String BASE = "/dcssm/maxweb2.0/CustomerService/Customer/";

    /** One message of a conversation. */
    public static class Msg {
        public int id;
        public boolean fromUser;
        public String title;
        public String content;
        public long time;
    }

    /** A user's conversations and pushed notices. */
    static class Box {
        final List<Msg> chat = new CopyOnWriteArrayList<>();
        final List<Msg> notices = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> pushes = new CopyOnWriteArrayList<>();
        int chatSeen;
        int noticesSeen;
    }

    static final Map<String, Box> boxes = new ConcurrentHashMap<>();

    static Box box(Store.User u) {
        return boxes.computeIfAbsent(u.userguidv2, k -> new Box());
    }

    public static void register() {
        Server.route(BASE + "getMessageCenter", req -> {
            Store.User u = UserRoutes.user(req);
            if (u == null) return Store.map("result", 0, "message", "未登录", "data", new ArrayList<>());
            Box b = box(u);
            synchronized (b) {
                List<Object> data = new ArrayList<>();
                data.add(row("Notification", "系统通知", b.notices, b.noticesSeen, "notice", u));
                data.add(row("CustomerService", "在线客服", b.chat, b.chatSeen, "chat", u));
                return Store.map("result", 1, "message", "success", "data", data);
            }
        });
        Server.route(BASE + "reciveUserQuestions", req -> {
            Store.User u = UserRoutes.user(req);
            String q = req.param("question");
            if (u == null) return Store.fail("未登录");
            if (q == null || q.trim().isEmpty()) return Store.fail("问题不能为空");
            Box b = box(u);
            synchronized (b) {
                add(b.chat, true, null, q);
                b.chatSeen = lastId(b.chat);
            }
            Server.log("kefu question from " + u.phone + ": " + q);
            return Store.map("result", 1, "message", "success");
        });
        Server.route(BASE + "uploadUserImg", req -> {
            Store.User u = UserRoutes.user(req);
            if (u == null) return Store.fail("未登录");
            if (req.files().isEmpty()) return Store.fail("没有图片");
            String url = null;
            for (byte[] f : req.files().values()) {
                String saved = Store.saveFile(f, "jpg");
                if (url == null) url = saved;
            }
            return Store.map("result", 1, "message", "success", "imgUrl", url);
        });
        Server.route("/dcssm/maxweb2.0/getOneUserNotification", req -> {
            Store.User u = UserRoutes.user(req);
            if (u == null) return Store.map("result", "1", "reason", "未登录", "datalist", new ArrayList<>());
            Box b = box(u);
            synchronized (b) {
                List<Object> out = new ArrayList<>();
                if (!b.pushes.isEmpty()) out.add(b.pushes.remove(0));
                return Store.map("result", "0", "reason", "", "datalist", out);
            }
        });
        Server.route(BASE + "chat", req -> page(req, true));
        Server.route(BASE + "notice", req -> page(req, false));

        Server.route("/admin/kefu/reply", req -> {
            Store.User u = admin(req);
            if (req.param("content") == null || req.param("content").isEmpty()) return Store.fail("content needed");
            Box b = box(u);
            synchronized (b) {
                return add(b.chat, false, "客服", req.param("content"));
            }
        });
        Server.route("/admin/kefu/notify", req -> {
            Store.User u = admin(req);
            if (req.param("content") == null || req.param("content").isEmpty()) return Store.fail("content needed");
            Box b = box(u);
            synchronized (b) {
                return add(b.notices, false, req.param("title") == null ? "订单通知" : req.param("title"), req.param("content"));
            }
        });
        Server.route("/admin/kefu/notice", req -> {
            Store.User u = admin(req);
            int type = Store.toInt(req.param("type"), 0);
            if (type < 0 || type > 2) return Store.fail("type is 0, 1 or 2");
            Map<String, Object> n = Store.map("noticecolumntype", type,
                    "contenttitle", req.param("title") == null ? "" : req.param("title"),
                    "contenttext", req.param("text") == null ? "" : req.param("text"),
                    "url", req.param("url") == null ? "" : req.param("url"));
            box(u).pushes.add(n);
            return n;
        });
        Server.route("/admin/kefu/questions", req -> {
            Map<String, Object> out = new java.util.LinkedHashMap<>();
            for (Store.User u : Store.users.values()) {
                if (req.param("phone") != null && !req.param("phone").equals(u.phone)) continue;
                Box b = boxes.get(u.userguidv2);
                if (b != null) out.put(u.phone, Store.map("chat", b.chat, "notices", b.notices, "pushes", b.pushes));
            }
            return out;
        });
    }

    static Store.User admin(Req req) {
        Store.User u = req.param("phone") != null ? Store.userByPhone(req.param("phone")) : Store.users.get(String.valueOf(req.param("userguid")));
        if (u == null) throw new IllegalArgumentException("no user " + req.param("phone"));
        return u;
    }

    static Msg add(List<Msg> list, boolean fromUser, String title, String content) {
        Msg m = new Msg();
        m.id = Store.nextId();
        m.fromUser = fromUser;
        m.title = title;
        m.content = content;
        m.time = System.currentTimeMillis();
        list.add(m);
        return m;
    }

    static int lastId(List<Msg> list) {
        return list.isEmpty() ? 0 : list.get(list.size() - 1).id;
    }

    static Map<String, Object> row(String type, String title, List<Msg> list, int seen, String page, Store.User u) {
        Msg last = list.isEmpty() ? null : list.get(list.size() - 1);
        int unread = 0;
        String newest = "0";
        for (Msg m : list) {
            if (!m.fromUser && m.id > seen) {
                unread++;
                newest = String.valueOf(m.id);
            }
        }
        String img = "http://images.example/images/kefu/" + page + ".png";
        return Store.map("dataType", type, "Title", title, "Content", last == null ? "" : last.content,
                "InputDate", last == null ? 0 : last.time, "unReadNum", unread, "Notification4User_ID", newest,
                "Img", img, "img", img, "redirectUrl", "http://service.example" + BASE + page + "?userguid=" + u.userguidv2);
    }

    static Object page(Req req, boolean chat) {
        String guid = req.header("myuserguid") != null ? req.header("myuserguid") : req.param("userguid");
        Store.User u = guid == null ? null : Store.users.get(guid);
        if (u == null) return "请先登录";
        Box b = box(u);
        StringBuilder sb = new StringBuilder(chat ? "在线客服\n" : "系统通知\n");
        synchronized (b) {
            for (Msg m : chat ? b.chat : b.notices) {
                sb.append('\n').append(m.fromUser ? "我" : m.title).append("：").append(m.content);
            }
            if (chat) b.chatSeen = lastId(b.chat);
            else b.noticesSeen = lastId(b.notices);
        }
        return sb.toString();
    }
}
