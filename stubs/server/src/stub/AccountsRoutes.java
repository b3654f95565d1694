package stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes of the accounts area: game accounts for sale (seed/accounts.json: per game its account types, tags and
 * heroes or roles, and the accounts with their pictures and stock), their filters, the stock check that hands out
 * a sub-order number, and the pay orders for an account (app_AliPay, app_WeiXinPay), which create the user's
 * game-account order unpaid. Paging: start is the page (from 1), limit its size; an empty page answers result 0.
 */
public class AccountsRoutes {
    static final String P = "/dcssm/initialAccount/";

    /** An entry of a game's dictionary: an account type, a tag, or a hero / role (with its icon). */
    static class Dict {
        int id;
        String name;
        String icon;
    }

    static class AccGame {
        int gameId;
        List<Dict> types = new ArrayList<>();
        List<Dict> tags = new ArrayList<>();
        List<Dict> roles = new ArrayList<>();
    }

    static class Picture {
        String url;
        String describe;
    }

    /** A listing: stock accounts alike, sold under one task number. */
    static class Account {
        int id;
        int clientId;
        String orderTaskNo;
        int gameId;
        String name;
        String describe;
        double amount;
        int type;
        List<Integer> tags = new ArrayList<>();
        List<Integer> roles = new ArrayList<>();
        List<Picture> pictures = new ArrayList<>();
        int stock;
    }

    static class Seed {
        List<AccGame> games = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
    }

    static Seed seed = new Seed();
    /** sub-order numbers handed out by the stock check -> the account they were given for */
    static final Map<String, Integer> issued = new ConcurrentHashMap<>();

    public static void register() {
        Seed s = Store.seed("accounts", Seed.class);
        if (s != null) seed = s;
        Server.route(P + "app_Select_InitialAccountGameInfo_By_Game", AccountsRoutes::games);
        Server.route(P + "app_Select_InitialAccountInfo_By_Game", req -> list(req, false));
        Server.route(P + "app_Select_InitialAccount_By_RoleTagType", req -> list(req, true));
        Server.route(P + "app_Select_InitialAccountType_By_Game", req -> typesOrTags(req, true));
        Server.route(P + "app_Select_InitialAccountTag_By_Game", req -> typesOrTags(req, false));
        Server.route(P + "select_GameDictionary_All_By_ItemTypeAndPackageName", AccountsRoutes::dictionary);
        Server.route(P + "app_Select_InitialAccountNum_By_InitID", AccountsRoutes::stock);
        Server.route(P + "app_AliPay", req -> pay(req, "alipay"));
        Server.route(P + "app_WeiXinPay", req -> pay(req, "weixin"));
    }

    static AccGame accGame(String packageName) {
        for (AccGame g : seed.games) {
            Store.Game game = Store.game(g.gameId);
            if (game != null && game.packageName != null && game.packageName.equals(packageName)) return g;
        }
        return null;
    }

    static AccGame accGame(int gameId) {
        for (AccGame g : seed.games) if (g.gameId == gameId) return g;
        return null;
    }

    static Account account(int id) {
        for (Account a : seed.accounts) if (a.id == id) return a;
        return null;
    }

    static String money(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static <T> List<T> page(List<T> all, Req req) {
        int start = Math.max(1, Store.toInt(req.param("start"), 1));
        int limit = Math.max(1, Store.toInt(req.param("limit"), 5));
        int from = (start - 1) * limit;
        return from >= all.size() ? Collections.<T>emptyList() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static Set<Integer> ids(String atList) {
        Set<Integer> out = new HashSet<>();
        if (atList != null) for (String s : atList.split("@")) if (!s.trim().isEmpty()) out.add(Store.toInt(s, -1));
        return out;
    }

    /** Dictionary entries as the app reads them (RoleInfo, TagInfo, TypeInfo): ItemContent is a role's icon. */
    static List<Map<String, Object>> dict(AccGame g, List<Dict> from, List<Integer> ids, String itemType) {
        Store.Game game = Store.game(g.gameId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Dict d : from) {
            if (ids != null && !ids.contains(d.id)) continue;
            out.add(Store.map("GameDicID", d.id, "PackageName", game == null ? "" : game.packageName, "ItemName", d.name,
                    "ItemContent", d.icon != null ? d.icon : d.name, "ItemType", itemType, "IsInUse", 1));
        }
        return out;
    }

    /** The fields of an account that the sale list and the account orders share. */
    static Map<String, Object> row(Account a) {
        AccGame g = accGame(a.gameId);
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Picture p : a.pictures) pics.add(Store.map("ImgUrl", p.url, "ImgDescribe", p.describe));
        return Store.map("InitialAccount_ID", a.id, "InitialAccount_ClientID", a.clientId, "OrderTaskNo", a.orderTaskNo,
                "AccountName", a.name, "AccountDescribe", a.describe, "Amount", a.amount,
                "RoleInfo", dict(g, g.roles, a.roles, "Role"), "TagInfo", dict(g, g.tags, a.tags, "Tag"),
                "TypeInfo", dict(g, g.types, Collections.singletonList(a.type), "Type"), "ImgsDetailInfo", pics);
    }

    static Object games(Req req) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (AccGame g : seed.games) {
            Store.Game game = Store.game(g.gameId);
            if (game == null) continue;
            Set<Double> amounts = new TreeSet<>();
            for (Account a : seed.accounts) if (a.gameId == g.gameId && a.stock > 0) amounts.add(a.amount);
            if (amounts.isEmpty()) continue;
            List<Map<String, Object>> levels = new ArrayList<>();
            for (double d : amounts) levels.add(Store.map("Amount", money(d)));
            List<Map<String, Object>> types = new ArrayList<>(), tags = new ArrayList<>();
            for (Dict d : g.types) types.add(Store.map("GameDic_ID", d.id, "TypeName", d.name));
            for (Dict d : g.tags) tags.add(Store.map("GameDic_ID", d.id, "TypeName", d.name));
            all.add(Store.map("GameName", game.name, "GameImg", game.icon, "PackageName", game.packageName,
                    "AmountLevel", levels, "AccountType", types, "AccountTag", tags));
        }
        List<Map<String, Object>> page = page(all, req);
        return page.isEmpty() ? Store.map("result", 0, "message", "没有数据") : Store.map("result", 1, "data", page);
    }

    /**
     * A game's accounts, sorted by AmountOrder (asc, desc, else as listed); filtered by the three arrays when asked.
     * Tags that cover all of the game's (the filter page's 全部) leave the untagged accounts in too.
     */
    static Object list(Req req, boolean filtered) {
        AccGame g = accGame(req.param("packageName"));
        List<Account> all = new ArrayList<>();
        if (g != null) {
            Set<Integer> roles = ids(req.param("RoleArray")), tags = ids(req.param("TagArray")), types = ids(req.param("TypeArray"));
            Set<Integer> gameTags = new HashSet<>();
            for (Dict d : g.tags) gameTags.add(d.id);
            boolean allTags = tags.containsAll(gameTags);
            for (Account a : seed.accounts) {
                if (a.gameId != g.gameId) continue;
                if (filtered && !types.isEmpty() && !types.contains(a.type)) continue;
                if (filtered && !tags.isEmpty() && !allTags && Collections.disjoint(tags, a.tags)) continue;
                if (filtered && !a.roles.containsAll(roles)) continue;
                all.add(a);
            }
        }
        String order = req.param("AmountOrder");
        if ("asc".equals(order)) all.sort(Comparator.comparingDouble(a -> a.amount));
        if ("desc".equals(order)) all.sort(Comparator.comparingDouble((Account a) -> a.amount).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Account a : page(all, req)) out.add(row(a));
        return out.isEmpty() ? Store.map("result", 0, "message", "未查询到数据") : Store.map("result", 1, "data", out);
    }

    /** Account types or tags of a game, led by the "all" entry (id 0) that the filter page shows first. */
    static Object typesOrTags(Req req, boolean types) {
        AccGame g = accGame(req.param("packageName"));
        if (g == null) return Store.map("result", "0", "data", new ArrayList<>());
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(Store.map("GameDic_ID", 0, "TypeName", "全部"));
        for (Dict d : types ? g.types : g.tags) out.add(Store.map("GameDic_ID", d.id, "TypeName", d.name));
        return Store.map("result", "1", "data", out);
    }

    /** Entries of a game's dictionary by itemType: Role, Tag or Type. */
    static Object dictionary(Req req) {
        AccGame g = accGame(req.param("packageName"));
        String type = req.param("itemType");
        List<Dict> from = g == null ? null : "Role".equals(type) ? g.roles : "Tag".equals(type) ? g.tags : "Type".equals(type) ? g.types : null;
        if (from == null) return Store.map("result", "0", "data", new ArrayList<>());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : dict(g, from, null, type)) {
            out.add(Store.map("GameDic_ID", d.get("GameDicID"), "PackageName", d.get("PackageName"), "ItemName", d.get("ItemName"), "ItemContent", d.get("ItemContent")));
        }
        return Store.map("result", "1", "data", out);
    }

    /** The stock left of a listing (by InitialAccount_ID or OrderTaskNo); while there is some, a sub-order number for buying it. */
    static Object stock(Req req) {
        Account a = account(Store.toInt(req.param("InitialAccount_ID"), -1));
        if (a == null && req.param("OrderTaskNo") != null) {
            for (Account x : seed.accounts) if (x.orderTaskNo.equals(req.param("OrderTaskNo"))) a = x;
        }
        if (a == null) return Store.map("result", 0, "AccountNum", 0, "message", "账号不存在");
        synchronized (a) {
            if (a.stock <= 0) return Store.map("result", 1, "AccountNum", 0);
            String subOrderNo = "S" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + Store.nextId();
            issued.put(subOrderNo, a.id);
            return Store.map("result", 1, "AccountNum", a.stock, "SubOrderNo", subOrderNo);
        }
    }

    /**
     * The pay order for an account: creates (or, paid again, updates) the user's game-account order, unpaid
     * (status 0) until the payment service reports a payment, which never happens here. Alipay gets its order
     * string Base64-encoded as payInfo; WeChat its prepay answer as xml. Neither carries a valid signature.
     */
    static Object pay(Req req, String way) {
        Store.User u = Store.user(req);
        if (u == null) return Store.fail("请先登录");
        Account a = account(Store.toInt(req.param("InitialAccount_ID"), -1));
        String subOrderNo = req.param("SubOrderNo");
        String name = req.param("UserAccountName"), pwd = req.param("UserAccountPwd");
        if (a == null) return Store.fail("账号不存在");
        if (subOrderNo == null || !Integer.valueOf(a.id).equals(issued.get(subOrderNo))) return Store.fail("订单号无效");
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) return Store.fail("账号和密码不能为空");
        Store.Order o = OrdersRoutes.bySubOrderNo(subOrderNo);
        synchronized (a) {
            if (o == null && a.stock <= 0) return Store.fail("库存不足");
            if (o == null) {
                o = new Store.Order();
                o.user = u.userguidv2;
                o.kind = "account";
                o.gameId = a.gameId;
                Store.Game game = Store.game(a.gameId);
                o.gameName = game == null ? "" : game.name;
                o.amount = (int) Math.round(a.amount);
                o.extra.addProperty("initialAccountId", a.id);
                o.extra.addProperty("clientsource", String.valueOf(req.param("clientsource")));
                Store.OrderLine l = new Store.OrderLine();
                l.subOrderNo = subOrderNo;
                l.itemId = a.id;
                l.itemName = a.name;
                l.itemDesc = a.describe;
                l.count = 1;
                l.amount = o.amount;
                o.lines.add(l);
                Store.addOrder(o);
            } else if (!u.userguidv2.equals(o.user) || o.status != 0) {
                return Store.fail("订单不可支付");
            }
        }
        synchronized (o) {
            o.gameUserId = name;
            o.gameUserPwd = pwd;
            o.payWay = way;
        }
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("alipay".equals(way)) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", subOrderNo);
            biz.addProperty("total_amount", money(a.amount));
            biz.addProperty("subject", a.name);
            String orderString = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp=" + stamp
                    + "&version=1.0&biz_content=" + biz;
            return Store.map("result", 1, "payInfo", Base64.getEncoder().encodeToString(orderString.getBytes(StandardCharsets.UTF_8)));
        }
        return Store.map("result", 1, "xml", Store.map("appid", "WX_APP_ID_PRIMARY", "partnerid", 1000000001L,
                "prepayid", "wx" + Store.token(12), "noncestr", Store.token(8), "timestamp", Long.parseLong(stamp), "sign", Store.token(16)));
    }
}
