/*
 * Payment runs confirm, then newOrder for a fresh request, then Store.addOrder, which numbers the
 * order and its lines. The game, account, server, account type, items, limits and coupon are
 * checked in that order, and the first failure is the answer. A coupon is checked again and locked
 * inside a block synchronized on the user's coupon list. Nothing here changes an order's status,
 * so an unpaid order can be sent to confirm again and again. The lists rely on Store.ordersOf
 * giving the newest order first, and paused, activities and broadcast all come from the seed that
 * register loads once.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the shop area, on the catalogue (Store.games: items, account types, servers) and Store.orders.
 * Per shop besides the catalogue: seed/shop.json "paused" {gameId: message} (games whose recharge is paused:
 * isShow 0 with that alertMessage), "activities" (the banner, by typeid) and "broadcast" (articles, by tag).
 * - Article/Article/GetArticleHomePageBroadcast (articletagid): [{articleid, title, inputdate}] of that tag.
 * - InitialAccount_Activity/getInitialAccount_ActivityByTypeID (initialaccountactivitytypeid):
 *   {result:1, datalist:[{initialaccountactivityid, title, titlepicture}]}; 4pc/activityDetail.jsp shows one.
 * - orderList (start, limit: page from 1): the caller's prop orders, latest first, {result:1, datalist}; an empty
 *   page is result 0. Without start it answers the caller's latest orders, result 1 even when there are none.
 *   Logged out: result 0 "请先登录".
 * - select_Games_GroupBy_FirstLetterNoOrder, select_HotGames, select_Games_LastReCharge (the games of the
 *   caller's prop orders, latest first; result 0 when none): {result, data:[game]} (icons as full URLs).
 * - select_GameAccountType_All_ByGameID (Game_ID): {result:1, data:[type]}; result 0 (data []) when the game
 *   has none. getOneGameInfo (gameid): {result:1, datalist:[{gameaccountremark, gameservers:[{servercode,
 *   servername}]}]}.
 * - Game/GameList: [{gameid, gamename, screenshot, isshow, alertmessage}]; Game/GameItemList (gameid):
 *   [{itemid, itemname, itemdesc, price, screenshot (path)}].
 * - ItemClassify/selectClassify and select_GameItemList_By_GameID (Game_ID): a game's categories in order and
 *   its items by category (classifyOrderID = the category's index), {result:1, data}.
 * - Order/UserGameAccountV2?gameid=: the game account the caller gave with their latest order of that game,
 *   {result:1, gameuserid}; result 0 (gameuserid "") when none.
 * - confirmDCOrder (gameid, items "itemId_count,...", coupons (couponuserassid), gameserver (code), usergameid,
 *   usergamepwd, paychannel alipay|weixin, buyerMessage, accountType (id); or orderNo of the caller's unpaid
 *   order to pay it again): checks all of it, keeps a new order unpaid (status 0, kind "props"; a coupon is
 *   locked to it and its facevalue taken off) and answers the pay order: alipay {result:1, orderNo,
 *   form:{resultcode:1, payInfo (Base64 order string)}}, weixin {result:1, orderNo, vXinContent:{xml}}.
 *   Neither carries a valid signature: the payment service never reports a payment here. A refusal is
 *   {result:0, message}.
 * - 4pc/recharge.jsp (type Sort, or gameid), 4pc/myOrder.jsp (header userguidv2): the web pages; their
 *   scripts call the app's bridge (window.android).
 */
public class ShopRoutes {
    static final String P = "/dcssm/maxweb2.0/";
    static JsonObject seed = new JsonObject();

    public static void register() {
        JsonElement s = Store.seed("shop");
        if (s != null) seed = s.getAsJsonObject();

        Server.route(P + "Article/Article/GetArticleHomePageBroadcast", req -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("broadcast")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("articletagid").getAsString().equals(req.param("articletagid"))) {
                    out.add(Store.map("articleid", a.get("articleid").getAsInt(), "title", a.get("title").getAsString(),
                            "inputdate", a.get("inputdate").getAsString()));
                }
            }
            return out;
        });
        Server.route("/dcssm/InitialAccount_Activity/getInitialAccount_ActivityByTypeID", req -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject a : activities()) {
                if (a.get("typeid").getAsString().equals(req.param("initialaccountactivitytypeid"))) {
                    out.add(Store.map("initialaccountactivityid", a.get("initialaccountactivityid").getAsInt(),
                            "title", a.get("title").getAsString(), "titlepicture", a.get("titlepicture").getAsString()));
                }
            }
            return out.isEmpty() ? Store.map("result", 0, "datalist", out) : Store.map("result", 1, "datalist", out);
        });
        Server.route(P + "orderList", ShopRoutes::orderList);
        Server.route(P + "select_Games_GroupBy_FirstLetterNoOrder", req -> {
            List<Object> out = new ArrayList<>();
            for (Store.Game g : Store.games) out.add(gameRow(g));
            return Store.map("result", 1, "data", out);
        });
        Server.route(P + "select_HotGames", req -> {
            List<Object> out = new ArrayList<>();
            for (Store.Game g : Store.games) if (g.hot) out.add(gameRow(g));
            return Store.map("result", out.isEmpty() ? 0 : 1, "data", out);
        });
        Server.route(P + "select_Games_LastReCharge", req -> {
            List<Object> out = new ArrayList<>();
            List<Integer> seen = new ArrayList<>();
            Store.User u = Store.user(req);
            if (u != null) {
                for (Store.Order o : Store.ordersOf(u.userguidv2)) {
                    Store.Game g = Store.game(o.gameId);
                    if ("props".equals(o.kind) && g != null && !seen.contains(g.id)) {
                        seen.add(g.id);
                        out.add(gameRow(g));
                    }
                }
            }
            return Store.map("result", out.isEmpty() ? 0 : 1, "data", out);
        });
        Server.route(P + "select_GameAccountType_All_ByGameID", req -> {
            Store.Game g = Store.game(req.param("Game_ID"));
            List<Object> out = new ArrayList<>();
            if (g != null) {
                for (Store.AccountType t : g.accountTypes) {
                    out.add(Store.map("accountTypeImgURL", t.img, "accountTypeName", t.name, "accountType_ID", t.id, "game_ID", g.id));
                }
            }
            return Store.map("result", out.isEmpty() ? 0 : 1, "data", out);
        });
        Server.route(P + "getOneGameInfo", req -> {
            Store.Game g = Store.game(req.param("gameid"));
            if (g == null) return Store.map("result", 0, "message", "游戏不存在", "datalist", new ArrayList<>());
            List<Object> servers = new ArrayList<>();
            for (Store.GameServer sv : g.servers) servers.add(Store.map("servercode", String.valueOf(sv.code), "servername", sv.name));
            List<Object> one = new ArrayList<>();
            one.add(Store.map("gameid", g.id, "gamename", g.name, "gameaccountformat", g.accountFormat,
                    "gameaccountremark", g.accountRemark == null ? "" : g.accountRemark, "gameservers", servers));
            return Store.map("result", 1, "datalist", one);
        });
        Server.route("/Game/GameList", req -> {
            List<Object> out = new ArrayList<>();
            for (Store.Game g : Store.games) {
                out.add(Store.map("gameid", g.id, "gamename", g.name, "screenshot", g.icon, "isshow", isShow(g),
                        "alertmessage", alert(g)));
            }
            return out;
        });
        Server.route("/Game/GameItemList", req -> {
            Store.Game g = Store.game(req.param("gameid"));
            List<Object> out = new ArrayList<>();
            if (g != null && isShow(g) == 1) {
                for (Store.Item i : g.items) {
                    out.add(Store.map("itemid", i.id, "itemname", i.name, "itemdesc", i.desc, "price", i.price,
                            "screenshot", GamesRoutes.path(i.pic)));
                }
            }
            return out;
        });
        Server.route(P + "ItemClassify/selectClassify", req -> {
            Store.Game g = Store.game(req.param("Game_ID"));
            List<Object> out = new ArrayList<>();
            if (g != null) for (Map.Entry<Integer, String> c : classes(g).entrySet()) {
                out.add(Store.map("itemClassify_ID", c.getKey(), "classifyName", c.getValue()));
            }
            return Store.map("result", out.isEmpty() ? 0 : 1, "data", out);
        });
        Server.route(P + "select_GameItemList_By_GameID", req -> {
            Store.Game g = Store.game(req.param("Game_ID"));
            List<Object> out = new ArrayList<>();
            if (g != null && isShow(g) == 1) {
                List<Integer> order = new ArrayList<>(classes(g).keySet());
                for (int c = 0; c < order.size(); c++) {
                    for (Store.Item i : g.items) {
                        if (i.classifyId != order.get(c)) continue;
                        out.add(Store.map("itemClassify_ID", i.classifyId, "classifyName", i.classify, "classifyOrderID", c,
                                "gameItem_ID", i.id, "game_ID", g.id, "itemName", i.name, "itemDesc", i.desc, "price", i.price,
                                "dollar", i.dollar, "screenShot", GamesRoutes.path(i.pic), "itemCode", i.itemCode,
                                "limitBuyNum", i.limitBuyNum, "orderID", i.itemCode, "isActive", 1, "inputDate", g.lastUpdate));
                    }
                }
            }
            return Store.map("result", out.isEmpty() ? 0 : 1, "data", out);
        });
        Server.route("/Order/UserGameAccountV2", req -> {
            Store.User u = Store.user(req);
            int gameId = Store.toInt(req.param("gameid"), -1);
            if (u != null) for (Store.Order o : Store.ordersOf(u.userguidv2)) {
                if ("props".equals(o.kind) && o.gameId == gameId && o.gameUserId != null) {
                    return Store.map("result", 1, "gameuserid", o.gameUserId);
                }
            }
            return Store.map("result", 0, "message", "无记录", "gameuserid", "");
        });
        Server.route(P + "confirmDCOrder", ShopRoutes::confirm);
        Server.route(P + "4pc/recharge.jsp", ShopRoutes::rechargePage);
        Server.route(P + "4pc/myOrder.jsp", ShopRoutes::orderPage);
        Server.route(P + "4pc/activityDetail.jsp", req -> {
            for (JsonObject a : activities()) {
                if (a.get("initialaccountactivityid").getAsString().equals(req.param("initialaccountactivityid"))) {
                    return page(esc(a.get("title").getAsString()), "<img src=\"" + a.get("titlepicture").getAsString()
                            + "\" style=\"width:100%\"><p>" + esc(a.get("content").getAsString()) + "</p>");
                }
            }
            return page("活动", "<p>活动不存在</p>");
        });
    }

    static List<JsonObject> activities() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("activities")) out.add(e.getAsJsonObject());
        return out;
    }

    static int isShow(Store.Game g) {
        return g.items.isEmpty() || seed.has("paused") && seed.getAsJsonObject("paused").has(String.valueOf(g.id)) ? 0 : 1;
    }

    static String alert(Store.Game g) {
        JsonObject paused = seed.has("paused") ? seed.getAsJsonObject("paused") : new JsonObject();
        if (paused.has(String.valueOf(g.id))) return paused.get(String.valueOf(g.id)).getAsString();
        return g.items.isEmpty() ? "该游戏暂不支持充值" : g.alertMessage == null ? "" : g.alertMessage;
    }

    /** A game's item categories (id to name) in the order their items come. */
    static Map<Integer, String> classes(Store.Game g) {
        Map<Integer, String> out = new LinkedHashMap<>();
        for (Store.Item i : g.items) out.putIfAbsent(i.classifyId, i.classify);
        return out;
    }

    /** A game as the recharge lists read it (GameRechargeSortBean, HotGameBean, LastRechargeBean). */
    static Map<String, Object> gameRow(Store.Game g) {
        int android = 0, ios = 0;
        for (Store.Tag t : g.platforms) {
            if (t.id == 31) android = 1;
            if (t.id == 32) ios = 1;
        }
        return Store.map("game_ID", g.id, "gameName", g.name, "screenShot", g.icon, "packageName", g.packageName,
                "isShow", isShow(g), "alertMessage", alert(g), "isHotGame", g.hot ? 1 : 0, "isActive", 1,
                "autoReCharge", 0, "gameAccountFormat", g.accountFormat, "gameAccountRemark", g.accountRemark,
                "disCountInfo", g.discountInfo, "APKDownloadAddr", g.apkUrl, "android", android, "iOS", ios,
                "orderID", g.id, "isNeedSpecialNotice", 0, "isCanChangeAccountInfo", 1, "remark", g.category,
                "inputDate", 1700000000000L);
    }

    /** A prop order as the order lists read it (MyOrderBean). */
    static Map<String, Object> orderRow(Store.Order o) {
        List<Object> lines = new ArrayList<>();
        for (Store.OrderLine l : o.lines) {
            lines.add(Store.map("orderdetailid", l.id, "suborderno", l.subOrderNo, "gameitem_id", l.itemId, "itemname", l.itemName,
                    "screenshot", OrdersRoutes.path(l.pic), "subamount", l.amount, "suborderstatus", l.status,
                    "suborderstatustext", l.statusText, "updatetime", l.updated));
        }
        return Store.map("orderid", o.id, "orderno", o.orderNo, "amount", o.amount, "orderstatus", o.status,
                "orderstatustext", o.statusText, "ordersource", 1, "inputdate", o.created, "gameid", o.gameId,
                "gamename", o.gameName, "orderdetail", lines);
    }

    static List<Store.Order> propOrders(Store.User u) {
        List<Store.Order> out = new ArrayList<>();
        for (Store.Order o : Store.ordersOf(u.userguidv2)) if ("props".equals(o.kind)) out.add(o);
        return out;
    }

    static Object orderList(Req req) {
        Store.User u = Store.user(req);
        if (u == null) return Store.map("result", 0, "message", "请先登录", "datalist", new ArrayList<>());
        List<Store.Order> mine = propOrders(u);
        int limit = Math.max(1, Store.toInt(req.param("limit"), 10));
        int start = Math.max(1, Store.toInt(req.param("start"), 1));
        List<Object> out = new ArrayList<>();
        for (int i = (start - 1) * limit; i < mine.size() && i < start * limit; i++) out.add(orderRow(mine.get(i)));
        if (out.isEmpty() && req.param("start") != null) return Store.map("result", 0, "message", "没有订单", "datalist", out);
        return Store.map("result", 1, "message", "success", "datalist", out);
    }

    static Map<String, Object> refuse(String message) {
        return Store.map("result", 0, "message", message);
    }

    static Object confirm(Req req) {
        Store.User u = Store.user(req);
        if (u == null) return refuse("请先登录");
        String channel = req.param("paychannel");
        if (!"alipay".equals(channel) && !"weixin".equals(channel)) return refuse("不支持的支付方式");
        Store.Order o = null;
        String orderNo = req.param("orderNo");
        if (orderNo != null && !orderNo.isEmpty() && !"null".equals(orderNo)) {
            o = Store.order(orderNo);
            if (o == null || !"props".equals(o.kind) || !u.userguidv2.equals(o.user)) return refuse("订单不存在");
            if (o.status != 0) return refuse("订单不可支付");
        } else {
            Object made = newOrder(req, u);
            if (!(made instanceof Store.Order)) return made;
            o = (Store.Order) made;
        }
        synchronized (o) {
            o.payWay = channel;
        }
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("alipay".equals(channel)) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.orderNo);
            biz.addProperty("total_amount", o.amount + ".00");
            biz.addProperty("subject", o.gameName);
            String orderString = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp=" + stamp
                    + "&version=1.0&biz_content=" + biz;
            return Store.map("result", 1, "orderNo", o.orderNo, "form", Store.map("resultcode", 1,
                    "payInfo", Base64.getEncoder().encodeToString(orderString.getBytes(StandardCharsets.UTF_8))));
        }
        return Store.map("result", 1, "orderNo", o.orderNo, "vXinContent", Store.map("xml", Store.map("appid", "WX_APP_ID_PRIMARY",
                "partnerid", "1000000001", "prepayid", "wx" + Store.token(12), "noncestr", Store.token(8),
                "timestamp", Long.parseLong(stamp), "sign", Store.token(16))));
    }

    /** Checks an order's request and keeps it, unpaid; answers the Order or a refusal. */
    static Object newOrder(Req req, Store.User u) {
        Store.Game g = Store.game(req.param("gameid"));
        if (g == null) return refuse("游戏不存在");
        if (isShow(g) != 1) return refuse(alert(g));
        String id = req.param("usergameid"), pwd = req.param("usergamepwd");
        if (id == null || id.isEmpty()) return refuse("账号不能为空");
        if (pwd == null || pwd.isEmpty()) return refuse("密码不能为空");
        Store.GameServer server = null;
        for (Store.GameServer sv : g.servers) if (String.valueOf(sv.code).equals(req.param("gameserver"))) server = sv;
        if (!g.servers.isEmpty() && server == null) return refuse("选择游戏服务器");
        Store.AccountType type = null;
        for (Store.AccountType t : g.accountTypes) if (String.valueOf(t.id).equals(req.param("accountType"))) type = t;
        if (!g.accountTypes.isEmpty() && type == null) return refuse("选择账号类型");
        Store.Order o = new Store.Order();
        int total = 0;
        String items = req.param("items") == null ? "" : req.param("items");
        for (String part : items.split(",")) {
            if (part.trim().isEmpty()) continue;
            String[] ic = part.trim().split("_");
            Store.Item item = ic.length == 2 ? g.item(Store.toInt(ic[0], -1)) : null;
            int count = ic.length == 2 ? Store.toInt(ic[1], 0) : 0;
            if (item == null) return refuse("道具不存在");
            if (count <= 0 || item.limitBuyNum != -1 && count > item.limitBuyNum) return refuse("超过了限购次数");
            Store.OrderLine l = new Store.OrderLine();
            l.itemId = item.id;
            l.itemName = item.name;
            l.itemDesc = item.desc;
            l.pic = item.pic;
            l.count = count;
            l.amount = item.price * count;
            l.status = 0;
            o.lines.add(l);
            total += l.amount;
        }
        if (o.lines.isEmpty()) return refuse("请选择商品");
        JsonObject coupon = null;
        String couponId = req.param("coupons");
        if (couponId != null && !couponId.isEmpty()) {
            for (JsonObject c : UserRoutes.coupons(u)) if (c.get("couponuserassid").getAsString().equals(couponId)) coupon = c;
            if (coupon == null || !UserRoutes.shown(coupon).get("iscanuse").getAsBoolean()) return refuse("优惠券不可用");
            if (total < coupon.get("minprice").getAsInt() || coupon.get("facevalue").getAsInt() >= total) {
                return refuse("优惠券不满足使用条件");
            }
        }
        o.user = u.userguidv2;
        o.kind = "props";
        o.gameId = g.id;
        o.gameName = g.name;
        o.amount = total - (coupon == null ? 0 : coupon.get("facevalue").getAsInt());
        o.couponId = coupon == null ? null : couponId;
        o.gameUserId = id;
        o.gameUserPwd = pwd;
        o.accountTypeId = type == null ? 0 : type.id;
        o.serverCode = server == null ? "" : String.valueOf(server.code);
        o.serverName = server == null ? "" : server.name;
        o.extra.addProperty("buyerMessage", req.param("buyerMessage") == null ? "" : req.param("buyerMessage"));
        if (coupon != null) {
            synchronized (UserRoutes.coupons(u)) {
                if (!UserRoutes.shown(coupon).get("iscanuse").getAsBoolean()) return refuse("优惠券不可用");
                Store.addOrder(o);
                coupon.addProperty("islocked", 1);
                coupon.addProperty("locktime", Store.now());
                coupon.addProperty("orderno", o.orderNo);
            }
        } else {
            Store.addOrder(o);
        }
        return o;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** The recharge page: the games (or one game's items); buying hands the order to the app (JsToJavaPay). */
    static Object rechargePage(Req req) {
        StringBuilder b = new StringBuilder("<p><a href=\"javascript:android.Openkefu()\">客服</a> <a href=\"javascript:android.onBackPressed()\">返回</a></p>");
        Store.Game one = "gameid".equals(req.param("type")) ? Store.game(req.param("gameid")) : null;
        if (one == null) {
            for (Store.Game g : Store.games) {
                b.append("<p><a href=\"recharge.jsp?type=gameid&gameid=").append(g.id).append("\">").append(esc(g.name)).append("</a>")
                        .append(isShow(g) == 1 ? "" : " " + esc(alert(g))).append("</p>");
            }
            return page("充值", b.toString());
        }
        b.append("<h3>").append(esc(one.name)).append("</h3><p>").append(esc(one.accountRemark)).append("</p>");
        if (isShow(one) != 1) return page("充值", b.append("<p>").append(esc(alert(one))).append("</p>").toString());
        for (Store.Item i : one.items) {
            b.append("<p><label><input type=\"number\" min=\"0\" value=\"0\" data-item=\"").append(i.id).append("\"> ")
                    .append(esc(i.name)).append(" ").append(i.price).append("元</label></p>");
        }
        b.append("<select id=\"server\">");
        for (Store.GameServer sv : one.servers) b.append("<option value=\"").append(sv.code).append("\">").append(esc(sv.name)).append("</option>");
        b.append("</select><select id=\"type\">");
        for (Store.AccountType t : one.accountTypes) b.append("<option value=\"").append(t.id).append("\">").append(esc(t.name)).append("</option>");
        b.append("</select><input id=\"uid\" placeholder=\"游戏账号\"><input id=\"pwd\" type=\"password\" placeholder=\"游戏密码\">")
                .append("<button onclick=\"pay('alipay')\">支付宝支付</button><button onclick=\"pay('weixin')\">微信支付</button>")
                .append("<script>function pay(c){var it=[];document.querySelectorAll('[data-item]').forEach(function(e){")
                .append("if(e.value>0)it.push(e.getAttribute('data-item')+'_'+e.value)});")
                .append("android.JsToJavaPay(JSON.stringify({gameid:'").append(one.id).append("',items:it.join(','),coupons:'',")
                .append("gameserver:document.getElementById('server').value,usergameid:document.getElementById('uid').value,")
                .append("usergamepwd:document.getElementById('pwd').value,paychannel:c,paytype:'app',buyerMessage:'',")
                .append("accountType:document.getElementById('type').value,orderNo:''}))}</script>");
        return page("充值", b.toString());
    }

    /** The caller's prop orders; an unpaid one can be paid again through the app (JsToJavaPay with its orderNo). */
    static Object orderPage(Req req) {
        Store.User u = Store.user(req);
        if (u == null) return page("我的订单", "<p><a href=\"javascript:android.getLogin()\">请先登录</a></p>");
        StringBuilder b = new StringBuilder("<p><a href=\"javascript:android.Openkefu()\">客服</a></p>");
        List<Store.Order> mine = propOrders(u);
        if (mine.isEmpty()) b.append("<p>暂无订单</p>");
        for (Store.Order o : mine) {
            b.append("<div><p>").append(esc(o.orderNo)).append(" ").append(esc(o.gameName)).append(" ").append(o.amount)
                    .append("元 ").append(esc(o.statusText)).append("</p>");
            for (Store.OrderLine l : o.lines) b.append("<p>").append(esc(l.itemName)).append(" x").append(l.count).append("</p>");
            if (o.status == 0) {
                b.append("<button onclick=\"android.JsToJavaPay(JSON.stringify({orderNo:'").append(o.orderNo)
                        .append("',paychannel:'alipay',paytype:'app'}))\">去支付</button>");
            }
            b.append("</div>");
        }
        return page("我的订单", b.toString());
    }
}
