package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * routes of the user's own data (login_me area); the user is the caller's session (cookie userguidv2, else
 * the userguid param) of a logged-in user.
 * - /maxweb/GetLoginUserinfo: {result:1, userinfoid, nickname, headimgurl, sex (1 male, 2 female, 0 unset),
 *   invitationcode, personalitysignature, phone}; /maxweb/UserLogout ends the session.
 * - User/SaveUserInfo (userguid, key nickname | sex | PersonalitySignature, value, isbase "1" = value in
 *   Base64): result 1 kept; result 2 when the text holds a word of seed "sensitiveWords"; result 0 otherwise.
 * - /maxweb2.0/UploadUserPic (multipart fileupload, userguid): the new head picture, {result:1, headimgurl}.
 * - UserSuggestions/insert_UserSuggestions (multipart suggestionContent (1..500 characters), mobile,
 *   mobileModal, webOrApp, fileupload parts (up to 4)): kept; /admin/user/suggestions lists them.
 * - /maxweb/GetCouponList: {result:1, datalist:[coupon]} the caller's coupons; a coupon can be used
 *   (iscanuse) when not used, not locked and not past validitydateend. {@link #coupons(Store.User)} gives a
 *   user's list (JsonObjects; set "isused" 1 and "orderno" to use one, "islocked" 1 to hold it).
 *   Each user gets the coupons of seed/user.json "coupons" ("startDays"/"endDays": days from the user's
 *   first day) when first asked; /admin/user/coupon?phone=&title=&facevalue=&minprice=&days= gives one more.
 * - Share/Share/ShareProject (from, to, position): the share is recorded; /admin/user/shares lists them.
 * - 4pc/privacy.html: the privacy page (seed "privacy", its paragraphs). survey.jsp (surveysubjectid,
 *   userguid): the survey of seed "surveys" by id (title, questions) with the user's nickname.
 */
public class UserRoutes {
    static final Map<String, List<JsonObject>> coupons = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> suggestions = new CopyOnWriteArrayList<>();
    static final List<Map<String, Object>> shares = new CopyOnWriteArrayList<>();
    static JsonArray couponSeed = new JsonArray();
    static final List<String> sensitive = new ArrayList<>();
    static JsonArray privacy = new JsonArray();
    static JsonObject surveys = new JsonObject();

    public static void register() {
        JsonObject seed = (JsonObject) Store.seed("user");
        if (seed != null && seed.has("coupons")) couponSeed = seed.getAsJsonArray("coupons");
        if (seed != null && seed.has("sensitiveWords")) {
            for (JsonElement e : seed.getAsJsonArray("sensitiveWords")) sensitive.add(e.getAsString());
        }
        if (seed != null && seed.has("privacy")) privacy = seed.getAsJsonArray("privacy");
        if (seed != null && seed.has("surveys")) surveys = seed.getAsJsonObject("surveys");

        Server.route("/maxweb/GetLoginUserinfo", req -> {
            Store.User u = user(req);
            if (u == null) return Store.fail("未登录");
            return Store.map("result", 1, "userinfoid", u.userinfoid, "nickname", u.nickname, "headimgurl", u.headimgurl,
                    "sex", u.sex, "invitationcode", u.invitationcode, "personalitysignature", u.personalitysignature,
                    "phone", u.phone);
        });
        Server.route("/maxweb/UserLogout", req -> {
            Store.User u = user(req);
            if (u == null) return Store.fail("未登录");
            u.online = false;
            return Store.map("result", 1, "message", "success");
        });
        Server.route("/dcssm/maxweb2.0/User/SaveUserInfo", UserRoutes::saveUserInfo);
        Server.route("/maxweb2.0/UploadUserPic", req -> {
            Store.User u = user(req);
            byte[] pic = req.files().get("fileupload");
            if (u == null) return Store.fail("未登录");
            if (pic == null || pic.length == 0) return Store.fail("没有图片");
            synchronized (u) {
                u.headimgurl = Store.saveFile(pic, "png");
                u.userupdatetime = Store.now();
            }
            return Store.map("result", 1, "message", "success", "headimgurl", u.headimgurl);
        });
        Server.route("/dcssm/maxweb2.0/UserSuggestions/insert_UserSuggestions", req -> {
            Store.User u = user(req);
            String content = text(req.param("suggestionContent"));
            if (u == null) return Store.fail("未登录");
            if (content == null || content.trim().isEmpty() || content.length() > 500) return Store.fail("反馈内容须为1至500字");
            List<String> pictures = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : req.files().entrySet()) pictures.add(Store.saveFile(f.getValue(), "jpg"));
            if (pictures.size() > 4) return Store.fail("最多四张图片");
            suggestions.add(Store.map("userguidv2", u.userguidv2, "phone", u.phone, "suggestionContent", content,
                    "mobile", text(req.param("mobile")), "mobileModal", text(req.param("mobileModal")),
                    "webOrApp", text(req.param("webOrApp")), "pictures", pictures, "inputdate", Store.now()));
            Server.log("suggestion from " + u.phone + " with " + pictures.size() + " pictures");
            return Store.map("result", 1, "message", "success");
        });
        Server.route("/admin/user/suggestions", req -> suggestions);
        Server.route("/maxweb/GetCouponList", req -> {
            Store.User u = user(req);
            if (u == null) return Store.map("result", 0, "message", "未登录", "datalist", new ArrayList<>());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : coupons(u)) out.add(shown(c));
            return Store.map("result", 1, "message", "success", "datalist", out);
        });
        Server.route("/admin/user/coupon", req -> {
            Store.User u = Store.userByPhone(String.valueOf(req.param("phone")));
            if (u == null) return Store.fail("no user " + req.param("phone"));
            JsonObject t = new JsonObject();
            t.addProperty("coupontitle", req.param("title") == null ? "优惠券" : req.param("title"));
            t.addProperty("coupondesc", req.param("desc") == null ? "" : req.param("desc"));
            t.addProperty("facevalue", Store.toInt(req.param("facevalue"), 5));
            t.addProperty("minprice", Store.toInt(req.param("minprice"), 0));
            t.addProperty("startDays", 0);
            t.addProperty("endDays", Store.toInt(req.param("days"), 30));
            JsonObject c = coupon(u, t);
            coupons(u).add(c);
            return shown(c);
        });
        Server.route("/dcssm/maxweb2.0/Share/Share/ShareProject", req -> {
            Store.User u = Store.user(req);
            if (req.param("to") == null) return Store.fail("to missing");
            shares.add(Store.map("userguidv2", u == null ? "" : u.userguidv2, "from", req.param("from"),
                    "to", req.param("to"), "position", req.param("position"), "inputdate", Store.now()));
            return Store.map("result", 1, "message", "success");
        });
        Server.route("/admin/user/shares", req -> shares);
        Server.route("/dcssm/maxweb2.0/4pc/privacy.html", req -> {
            StringBuilder b = new StringBuilder("<h3>用户隐私条款</h3>");
            for (JsonElement e : privacy) b.append("<p>").append(ShopRoutes.esc(e.getAsString())).append("</p>");
            return ShopRoutes.page("用户隐私条款", b.toString());
        });
        Server.route("/dcssm/maxweb2.0/survey.jsp", UserRoutes::survey);
    }

    /** The survey that surveysubjectid names, for the user that userguid names (shown by nickname). */
    static Object survey(Req req) {
        String id = String.valueOf(req.param("surveysubjectid"));
        if (!surveys.has(id)) return ShopRoutes.page("not found", "<p>not found</p>");
        JsonObject s = surveys.getAsJsonObject(id);
        String title = ShopRoutes.esc(s.get("title").getAsString());
        Store.User u = Store.users.get(String.valueOf(req.param("userguid")));
        StringBuilder b = new StringBuilder("<h3>").append(title).append("</h3>");
        if (u != null) b.append("<p>答卷人：").append(ShopRoutes.esc(u.nickname)).append("</p>");
        b.append("<ol>");
        for (JsonElement q : s.getAsJsonArray("questions")) b.append("<li>").append(ShopRoutes.esc(q.getAsString())).append("</li>");
        return ShopRoutes.page(title, b.append("</ol>").toString());
    }

    /** The logged-in caller: by the cookie, else by the userguid param (which multipart clients send). */
    static Store.User user(Req req) {
        Store.User u = Store.user(req);
        String guid = text(req.param("userguid"));
        if (u == null && guid != null) u = Store.users.get(guid);
        return u != null && u.online ? u : null;
    }

    /** A text part as sent: Retrofit's converter sends String parts as JSON strings (in quotes). */
    static String text(String s) {
        return s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    static synchronized Object saveUserInfo(Req req) {
        Store.User u = user(req);
        String key = req.param("key");
        String value = req.param("value");
        if (u == null) return Store.fail("未登录");
        if (key == null || value == null) return Store.fail("key and value needed");
        if ("1".equals(req.param("isbase"))) {
            try {
                value = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return Store.fail("value is not Base64");
            }
        }
        for (String w : sensitive) {
            if (value.contains(w)) return Store.map("result", 2, "message", "含有敏感字符");
        }
        switch (key) {
            case "nickname":
                if (value.trim().isEmpty()) return Store.fail("昵称不能为空");
                u.nickname = value;
                break;
            case "sex":
                if (!value.equals("1") && !value.equals("2")) return Store.fail("sex is 1 or 2");
                u.sex = Integer.parseInt(value);
                break;
            case "PersonalitySignature":
                u.personalitysignature = value;
                break;
            default:
                return Store.fail("unknown key " + key);
        }
        u.userupdatetime = Store.now();
        return Store.map("result", 1, "message", "success");
    }

    /** The user's coupons (made from the seed on first use); change them while holding the list. */
    public static List<JsonObject> coupons(Store.User u) {
        return coupons.computeIfAbsent(u.userguidv2, k -> {
            List<JsonObject> list = new CopyOnWriteArrayList<>();
            for (JsonElement t : couponSeed) list.add(coupon(u, t.getAsJsonObject()));
            return list;
        });
    }

    static JsonObject coupon(Store.User u, JsonObject template) {
        JsonObject c = template.deepCopy();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        int start = c.has("startDays") ? c.remove("startDays").getAsInt() : 0;
        int end = c.has("endDays") ? c.remove("endDays").getAsInt() : 30;
        int id = Store.nextId();
        c.addProperty("couponuserassid", id);
        c.addProperty("userinfoid", u.userinfoid);
        if (!c.has("coupondictid")) c.addProperty("coupondictid", id);
        c.addProperty("couponcode", Store.token(6).toUpperCase());
        c.addProperty("validitydatestart", day.format(new Date(now + start * 86400000L)));
        c.addProperty("validitydateend", day.format(new Date(now + end * 86400000L)));
        c.addProperty("startdate", c.get("validitydatestart").getAsString());
        c.addProperty("enddate", c.get("validitydateend").getAsString());
        c.addProperty("inputdate", Store.now());
        c.addProperty("maxinputdate", Store.now());
        for (String n : new String[]{"isused", "islocked", "validitytype", "periodofvalidity", "scenarios", "quantitylimit", "minprice"}) {
            if (!c.has(n)) c.addProperty(n, 0);
        }
        for (String n : new String[]{"useddate", "locktime", "orderno", "coupondesc"}) if (!c.has(n)) c.addProperty(n, "");
        c.add("gameass", new JsonArray());
        return c;
    }

    /** A coupon as answered: with whether it can be used now, and its state as text. */
    static JsonObject shown(JsonObject c) {
        JsonObject s = c.deepCopy();
        boolean expired = s.get("validitydateend").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
        boolean used = s.get("isused").getAsInt() == 1;
        boolean locked = s.get("islocked").getAsInt() == 1;
        s.addProperty("isinvaliditydate", expired ? 1 : 0);
        s.addProperty("iscanuse", !used && !locked && !expired);
        s.addProperty("status", used ? "已使用" : expired ? "已过期" : locked ? "已锁定" : "未使用");
        return s;
    }
}
