/*
 * Serves buyers' prop orders and game-account orders from Store.orders, each read or change first
 * passing own(), which checks the caller, the order and its kind. Staff set a status with
 * setStatus; a buyer can give the game account again only while the order or a line is in status
 * 12, and doing so returns it to 1, all under the order's lock.
 */
package stub;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Routes of the orders area, on Store.orders (Order.user is the buyer's userguidv2):
 * - prop orders (kind "props", made by the shop's confirmDCOrder): getDCOrderDetail, changeOrderGameAccount;
 * - game-account orders (kind "account", made by AccountsRoutes' app_AliPay / app_WeiXinPay; their one line is
 *   the sub-order, Order.status is the trade status): initialAccount/app_Select_MyOrders_By_UserInfoID,
 *   app_Select_MyOrderDetail_By_SubOrderNo, app_Update_AccountName_Pwd_By_SubOrderNo.
 * Status 12 ("账号有误") is set by staff when the game account given with an order is wrong; only then can the
 * buyer give it again, which puts the order back to 1 ("待充值"). Staff: /admin/orders/status?orderno=N&status=12
 * (optional text=...) sets an order's status and its lines'.
 */
public class OrdersRoutes {
    static final int ACCOUNT_WRONG = 12;

    public static void register() {
        Server.route("/dcssm/maxweb2.0/getDCOrderDetail", OrdersRoutes::propDetail);
        Server.route("/dcssm/maxweb2.0/changeOrderGameAccount", OrdersRoutes::changePropAccount);
        Server.route("/dcssm/initialAccount/app_Select_MyOrders_By_UserInfoID", OrdersRoutes::accountOrders);
        Server.route("/dcssm/initialAccount/app_Select_MyOrderDetail_By_SubOrderNo", OrdersRoutes::accountOrder);
        Server.route("/dcssm/initialAccount/app_Update_AccountName_Pwd_By_SubOrderNo", OrdersRoutes::changeAccountOrder);
        Server.route(Server.ADMIN + "orders/status", OrdersRoutes::setStatus);
    }

    static String statusText(int status) {
        switch (status) {
            case 0: return "待支付";
            case 1: return "待充值";
            case 2: return "已完成";
            case ACCOUNT_WRONG: return "账号有误";
            default: return "处理中";
        }
    }

    static Store.Order bySubOrderNo(String subOrderNo) {
        for (Store.Order o : Store.orders) for (Store.OrderLine l : o.lines) if (l.subOrderNo.equals(subOrderNo)) return o;
        return null;
    }

    static Store.Order own(Req req, Store.Order o, String kind) {
        Store.User u = Store.user(req);
        // A missing user, a missing order, another kind or another buyer all give null, so callers
        // answer "order not found" without telling which check failed.
        return u != null && o != null && kind.equals(o.kind) && u.userguidv2.equals(o.user) ? o : null;
    }

    /** A picture's path on its host (the detail list puts its own host before it). */
    static String path(String pic) {
        if (pic == null || !pic.startsWith("http")) return pic;
        return URI.create(pic).getRawPath();
    }

    static Object propDetail(Req req) throws Exception {
        Store.Order o = own(req, Store.order(String.valueOf(req.param("orderno"))), "props");
        if (o == null) return Store.fail("订单不存在");
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.created));
        // Year minus 1900 and a zero-based month follow the layout of java.util.Date's fields, not
        // calendar numbers.
        Map<String, Object> date = Store.map("year", c.get(Calendar.YEAR) - 1900, "month", c.get(Calendar.MONTH),
                "date", c.get(Calendar.DAY_OF_MONTH), "hours", c.get(Calendar.HOUR_OF_DAY), "minutes", c.get(Calendar.MINUTE),
                "seconds", c.get(Calendar.SECOND));
        Store.Game g = Store.game(o.gameId);
        String typeName = "";
        if (g != null) for (Store.AccountType t : g.accountTypes) if (t.id == o.accountTypeId) typeName = t.name;
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Store.OrderLine l : o.lines) {
            lines.add(Store.map("orderdetailid", l.id, "suborderno", l.subOrderNo, "gameitem_id", l.itemId, "itemname", l.itemName,
                    "itemdesc", l.itemDesc, "screenshot", path(l.pic), "subamount", l.amount, "suborderstatus", l.status,
                    "suborderstatustext", l.statusText, "updatetime", l.updated));
        }
        Map<String, Object> info = Store.map("orderid", o.id, "orderno", o.orderNo, "amount", o.amount, "inputdate", date,
                "usergameid", o.gameUserId, "usergamepwd", o.gameUserPwd, "gameserver", o.serverCode == null ? "" : o.serverCode,
                "accountTypeName", typeName, "buyerMessage", o.extra.has("buyerMessage") ? o.extra.get("buyerMessage").getAsString() : "");
        return Store.map("result", 1, "datalist", Store.map("orderinfo", info,
                "gameinfo", Store.map("gameid", o.gameId, "gamename", o.gameName), "orderdetaillist", lines));
    }

    /** Answers result 0 when saved (as MyOrderDetailActivity reads it), 1 with a message when not. */
    static Object changePropAccount(Req req) {
        Store.Order o = own(req, bySubOrderNo(String.valueOf(req.param("suborderno"))), "props");
        if (o == null) return Store.map("result", 1, "message", "订单不存在");
        String id = req.param("gameuserid"), pwd = req.param("gameuserpwd"), server = req.param("servername");
        if (id == null || id.isEmpty() || pwd == null || pwd.isEmpty()) return Store.map("result", 1, "message", "账号和密码不能为空");
        Store.Game g = Store.game(o.gameId);
        Store.GameServer chosen = null;
        Store.AccountType type = null;
        if (g != null) {
            for (Store.GameServer s : g.servers) if (String.valueOf(s.code).equals(server)) chosen = s;
            for (Store.AccountType t : g.accountTypes) if (String.valueOf(t.id).equals(req.param("accountType"))) type = t;
            if (!g.servers.isEmpty() && chosen == null) return Store.map("result", 1, "message", "请选择游戏服务器");
            if (!g.accountTypes.isEmpty() && type == null) return Store.map("result", 1, "message", "请选择账号类型");
        }
        synchronized (o) {
            boolean wrong = false;
            // One line in status 12 is enough to allow the change; only the lines in status 12 go
            // back to 1, and the order does only if it was 12 itself.
            for (Store.OrderLine l : o.lines) wrong |= l.status == ACCOUNT_WRONG;
            if (!wrong) return Store.map("result", 1, "message", "订单账号不可修改");
            o.gameUserId = id;
            o.gameUserPwd = pwd;
            o.serverCode = chosen == null ? "" : String.valueOf(chosen.code);
            o.serverName = chosen == null ? "" : chosen.name;
            o.accountTypeId = type == null ? 0 : type.id;
            o.extra.addProperty("buyerMessage", req.param("buyerMessage") == null ? "" : req.param("buyerMessage"));
            for (Store.OrderLine l : o.lines) {
                if (l.status == ACCOUNT_WRONG) {
                    l.status = 1;
                    l.statusText = statusText(1);
                    l.updated = Store.now();
                }
            }
            if (o.status == ACCOUNT_WRONG) {
                o.status = 1;
                o.statusText = statusText(1);
            }
        }
        return Store.map("result", 0, "message", "success");
    }

    /** One game-account order as the account order screens read it. */
    static Map<String, Object> accountRow(Store.Order o) {
        Map<String, Object> row = Store.map();
        AccountsRoutes.Account a = AccountsRoutes.account(o.extra.get("initialAccountId").getAsInt());
        if (a != null) row.putAll(AccountsRoutes.row(a));
        row.put("InitialAccount_ID", String.valueOf(row.get("InitialAccount_ID")));
        row.put("InitialAccount_ClientID", String.valueOf(row.get("InitialAccount_ClientID")));
        row.put("Amount", String.valueOf(o.amount));
        row.put("OrderNo", o.orderNo);
        row.put("SubOrderNo", o.lines.get(0).subOrderNo);
        row.put("Inputdate", o.created);
        row.put("UserAccountName", o.gameUserId);
        row.put("UserAccountPwd", o.gameUserPwd);
        row.put("DictText", o.statusText);
        row.put("TradeStatus", String.valueOf(o.status));
        row.put("ServerName", o.serverName == null ? "" : o.serverName);
        row.put("PayTime", o.extra.has("payTime") ? o.extra.get("payTime").getAsString() : "");
        return row;
    }

    static Object accountOrders(Req req) {
        Store.User u = Store.user(req);
        List<Store.Order> mine = new ArrayList<>();
        if (u != null) for (Store.Order o : Store.ordersOf(u.userguidv2)) if ("account".equals(o.kind)) mine.add(o);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Order o : AccountsRoutes.page(mine, req)) out.add(accountRow(o));
        return out.isEmpty() ? Store.map("result", 0, "message", "没有订单") : Store.map("result", 1, "data", out);
    }

    static Object accountOrder(Req req) {
        Store.Order o = own(req, bySubOrderNo(String.valueOf(req.param("SubOrderNo"))), "account");
        if (o == null) return Store.map("result", 0, "message", "订单不存在");
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(accountRow(o));
        return Store.map("result", 1, "data", out);
    }

    /** Saves the account name and password of a game-account order whose trade status is 12. */
    static Object changeAccountOrder(Req req) {
        Store.Order o = own(req, bySubOrderNo(String.valueOf(req.param("SubOrderNo"))), "account");
        String name = req.param("UserAccountName"), pwd = req.param("UserAccountPwd");
        if (o == null || !o.orderNo.equals(req.param("OrderNo"))) return Store.map("result", 0, "message", "订单不存在");
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) return Store.map("result", 0, "message", "账号和密码不能为空");
        synchronized (o) {
            if (o.status != ACCOUNT_WRONG) return Store.map("result", 0, "message", "订单账号不可修改");
            o.gameUserId = name;
            o.gameUserPwd = pwd;
            o.status = 1;
            o.statusText = statusText(1);
            for (Store.OrderLine l : o.lines) {
                l.status = 1;
                l.statusText = o.statusText;
                l.updated = Store.now();
            }
        }
        return Store.map("result", 1, "message", "success");
    }

    static Object setStatus(Req req) {
        Store.Order o = Store.order(String.valueOf(req.param("orderno")));
        if (o == null) return Store.fail("no order " + req.param("orderno"));
        int status = Store.toInt(req.param("status"), -1);
        if (status < 0) return Store.fail("status?");
        String text = req.param("text") != null ? req.param("text") : statusText(status);
        synchronized (o) {
            o.status = status;
            o.statusText = text;
            for (Store.OrderLine l : o.lines) {
                l.status = status;
                l.statusText = text;
                l.updated = Store.now();
            }
        }
        return Store.ok(Store.map("orderno", o.orderNo, "status", status, "statusText", text));
    }
}
