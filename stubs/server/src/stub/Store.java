/*
 * All state lives in static concurrent collections that last as long as the process, and every
 * lookup is a linear scan over them. ordersOf reverses insertion order, so callers get the newest
 * order first. One AtomicInteger numbers orders and order lines alike, and the first id it gives
 * is 1001. addOrder always sets the id and fills only the other fields still unset: orderNo as a
 * time stamp plus the id, then the line ids, sub-order numbers and times.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared state of the stand-in server (kept while it runs) and helpers for answers and seed files.
 * - users: by userguidv2 (see {@link User}); {@link #user(Req)} gives the caller when logged in, else null;
 *   {@link #userByPhone(String)}. codes: phone -> current SMS code (made by LoginRoutes, printed in the log).
 * - games: the catalogue from seed/games.json (see {@link Game}); {@link #game(int)} finds one by id.
 * - followed: userguidv2 -> ids of the games the user follows ({@link #followed(String)} makes the set).
 * - orders: every order (see {@link Order}), added with {@link #addOrder(Order)}; {@link #order(String)}.
 * - files: uploaded files by path, saved with {@link #saveFile(byte[], String)} and served by Server.
 * - seed(area): seed/AREA.json parsed (null if absent); seed(area, type): the same bound by Gson.
 * - Answers: {@link #map(Object...)} builds a JSON object in order; {@link #ok(Object)} = {result:1,
 *   error_status:0, message:"success", datalist:data}; {@link #fail(String)} = {result:0, error_status:1,
 *   message}. Callers differ: read each caller and shape the answer it reads.
 * - {@link #now()} "yyyy-MM-dd HH:mm:ss"; {@link #nextId()} a growing id; {@link #token(int)} random hex.
 * Lists here are thread-safe; lock on an object while changing several fields of it together.
 */
public class Store {
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    public static final List<Game> games = new CopyOnWriteArrayList<>();
    public static final List<Order> orders = new CopyOnWriteArrayList<>();
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** followed games: userguidv2 -> game ids in the order followed (games area; read by gamePageDetailShow) */
    public static final Map<String, java.util.Set<Integer>> followed = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static final SecureRandom random = new SecureRandom();
    static File seedDir = new File("seed");

    /** A user of the app. Field names are those the app's user readers take (GetLoginUserinfo, UserBean). */
    public static class User {
        public int userinfoid;
        public String userguidv2;
        public String userguid;
        public String phone;
        public String mpuser;
        public String nickname;
        public String headimgurl;
        public int sex;
        public String personalitysignature = "";
        /** the user's own invitation code (10 characters) */
        public String invitationcode;
        /** the invitation code given at registration, if any */
        public String invitedby = "";
        public String inputdate;
        public String updatetime;
        public String userupdatetime;
        /** false after UserLogout, true again after login */
        public transient boolean online;
    }

    /** A game of the catalogue (seed/games.json). */
    public static class Game {
        public int id;
        public String name;
        /** first letter ("A".."Z", or "#") */
        public String letter;
        public String icon;
        public String cover;
        public double score;
        public String publisher;
        public String category;
        public String version;
        public String size;
        public String lastUpdate;
        public String installsMin;
        public String installsMax;
        /** tags with ids; the server-zone tags are 96 (Asia), 93 (Japan), 95 (Korea) */
        public List<Tag> tags = new ArrayList<>();
        public List<Tag> languages = new ArrayList<>();
        public List<Tag> platforms = new ArrayList<>();
        public List<String> screenshots = new ArrayList<>();
        public String description;
        public String packageName;
        public boolean hot;
        public String accountFormat;
        public String accountRemark;
        public String alertMessage;
        public String discountInfo;
        public String apkUrl;
        public List<AccountType> accountTypes = new ArrayList<>();
        public List<GameServer> servers = new ArrayList<>();
        public List<Item> items = new ArrayList<>();

        public boolean hasTag(int tagId) {
            for (Tag t : tags) if (t.id == tagId) return true;
            return false;
        }

        /** score as the app's star strings: "1", "1.5" ... "5" */
        public String rating() {
            double r = Math.max(1, Math.min(5, Math.round(score * 2) / 2.0));
            return r == Math.floor(r) ? String.valueOf((int) r) : String.valueOf(r);
        }

        public Item item(int itemId) {
            for (Item i : items) if (i.id == itemId) return i;
            return null;
        }
    }

    public static class Tag {
        public int id;
        public String name;
    }

    public static class AccountType {
        public int id;
        public String name;
        public String img;
    }

    public static class GameServer {
        public int code;
        public String name;
    }

    /** An item sold for a game; price in whole yuan as the app's int prices, dollar the same in US$. */
    public static class Item {
        public int id;
        public String name;
        public String desc;
        public int classifyId;
        public String classify;
        public int price;
        public double dollar;
        public String pic;
        public int itemCode;
        public int limitBuyNum;
    }

    /** An order: of shop items (kind "props") or of an account for sale (kind "account"). status 0 = unpaid. */
    public static class Order {
        public int id;
        public String orderNo;
        public String user;
        public String kind;
        public int gameId;
        public String gameName;
        public int amount;
        public int status;
        public String statusText = "待支付";
        public String created;
        public String payWay;
        public String couponId;
        public String gameUserId;
        public String gameUserPwd;
        public int accountTypeId;
        public String serverCode;
        public String serverName;
        public List<OrderLine> lines = new CopyOnWriteArrayList<>();
        /** anything else an area keeps with the order */
        public JsonObject extra = new JsonObject();
    }

    public static class OrderLine {
        public int id;
        public String subOrderNo;
        public int itemId;
        public String itemName;
        public String itemDesc;
        public String pic;
        public int count;
        public int amount;
        public int status;
        public String statusText = "待支付";
        public String updated;
    }

    static void init(String dir) throws Exception {
        seedDir = new File(dir);
        List<Game> g = seed("games", new com.google.gson.reflect.TypeToken<List<Game>>() {}.getType());
        if (g != null) games.addAll(g);
        Server.log("seed " + seedDir + ": " + games.size() + " games");
    }

    public static JsonElement seed(String area) {
        File f = new File(seedDir, area + ".json");
        if (!f.isFile()) return null;
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("bad seed " + f + ": " + e.getMessage(), e);
        }
    }

    public static <T> T seed(String area, Type type) {
        JsonElement e = seed(area);
        return e == null ? null : Server.GSON.<T>fromJson(e, type);
    }

    public static User user(Req req) {
        String guid = req.user();
        User u = guid == null ? null : users.get(guid);
        return u != null && u.online ? u : null;
    }

    public static User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone != null && u.phone.equals(phone)) return u;
        return null;
    }

    public static Game game(int id) {
        for (Game g : games) if (g.id == id) return g;
        return null;
    }

    public static Game game(String id) {
        try {
            return id == null ? null : game(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static java.util.Set<Integer> followed(String user) {
        return followed.computeIfAbsent(user, k -> Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    public static Order addOrder(Order o) {
        o.id = nextId();
        if (o.orderNo == null) o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        if (o.created == null) o.created = now();
        int n = 1;
        for (OrderLine l : o.lines) {
            if (l.id == 0) l.id = nextId();
            if (l.subOrderNo == null) l.subOrderNo = o.orderNo + "-" + n;
            if (l.updated == null) l.updated = o.created;
            n++;
        }
        orders.add(o);
        return o;
    }

    public static Order order(String orderNo) {
        for (Order o : orders) if (o.orderNo.equals(orderNo)) return o;
        return null;
    }

    public static List<Order> ordersOf(String user) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) if (o.user != null && o.user.equals(user)) out.add(o);
        Collections.reverse(out);
        return out;
    }

    /** Keeps an uploaded file and answers its URL (on images.example, served by Server). */
    public static String saveFile(byte[] bytes, String ext) {
        String path = "/upload/" + token(8) + "." + (ext == null ? "png" : ext);
        files.put(path, bytes);
        return "http://images.example" + path;
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    public static Map<String, Object> ok(Object data) {
        return map("result", 1, "error_status", 0, "message", "success", "datalist", data);
    }

    public static Map<String, Object> fail(String message) {
        return map("result", 0, "error_status", 1, "message", message);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static int nextId() {
        return ids.incrementAndGet();
    }

    public static String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public static int toInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
