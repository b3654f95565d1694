package stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * routes of the games area (the catalogue is Store.games; a user's followed games are Store.followed)
 * - select_Games_GroupBy_FirstLetterForApp: {result:1, data:[{startWord, gameList:[game]}]}, the games by
 *   first letter, A to Z then "#"; a game's screenShot is its icon's path on the image host.
 * - GameList/GameZoneList/gameHotList (start = page from 0, length, searchtext, tag): that page of the games
 *   that carry the tag (all when empty) and whose name holds searchtext, {result:"1", datalist}; an empty
 *   page is result "0".
 * - selectGameByGameID (gameid): {result:1, data} a game's page: isPraise 1 when the caller follows it,
 *   praiseNum its followers, isshow 0 when it has nothing to recharge (alertmessage tells why).
 * - update_Game_User_ASS (gameid, isPraise "1"/"0") and UserGameAss/userisloveapp (packagename, islove
 *   "1"/"0"): the logged-in caller follows / unfollows the game; {result:1} or a fail.
 * - UserGameAss/userloveapps (start = page from 0, length): the caller's followed games, latest first,
 *   {result:1, data}; result 0 on an empty page or when logged out.
 * Per game besides the catalogue: seed/games_extra.json {"id": {"apkCode": the download's extraction code}}.
 */
public class GamesRoutes {
    static JsonObject extra = new JsonObject();

    public static void register() {
        JsonObject seed = (JsonObject) Store.seed("games_extra");
        if (seed != null) extra = seed;

        Server.route("/dcssm/maxweb2.0/select_Games_GroupBy_FirstLetterForApp", req -> {
            Map<String, List<Object>> groups = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
            List<Store.Game> games = new ArrayList<>(Store.games);
            games.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
            for (Store.Game g : games) {
                String letter = g.letter == null || !g.letter.matches("[A-Z]") ? "#" : g.letter;
                groups.computeIfAbsent(letter, k -> new ArrayList<>()).add(Store.map("game_ID", g.id, "gameName", g.name,
                        "gameDesc", g.category, "screenShot", path(g.icon), "packageName", g.packageName,
                        "isShow", g.items.isEmpty() ? 0 : 1, "isHotGame", g.hot ? 1 : 0, "alertMessage", g.alertMessage,
                        "gameAccountFormat", g.accountFormat, "gameAccountRemark", g.accountRemark));
            }
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : groups.entrySet()) data.add(Store.map("startWord", e.getKey(), "gameList", e.getValue()));
            return Store.map("result", 1, "data", data);
        });

        Server.route("/dcssm/maxweb2.0/GameList/GameZoneList/gameHotList", req -> {
            int tag = Store.toInt(req.param("tag"), 0);
            String text = req.param("searchtext") == null ? "" : req.param("searchtext").trim().toLowerCase();
            List<Store.Game> found = new ArrayList<>();
            for (Store.Game g : Store.games) {
                if ((tag == 0 || g.hasTag(tag)) && g.name.toLowerCase().contains(text)) found.add(g);
            }
            List<Object> page = new ArrayList<>();
            for (Store.Game g : page(found, req)) {
                page.add(Store.map("packagename", g.packageName, "pagetitle", g.name, "icon", path(g.icon), "coverpic", g.cover,
                        "rating", Double.parseDouble(g.rating()), "myselfsetscore", g.score, "publisher", g.publisher,
                        "moduleaccount", g.items.isEmpty() ? 0 : 1, "tags", tags(g.tags, true), "languages", tags(g.languages, true),
                        "platforms", tags(g.platforms, true)));
            }
            return Store.map("result", page.isEmpty() ? "0" : "1", "reason", page.isEmpty() ? "没有更多数据了" : "success", "datalist", page);
        });

        Server.route("/dcssm/maxweb2.0/selectGameByGameID", req -> {
            Store.Game g = Store.game(req.param("gameid"));
            if (g == null) return Store.fail("没有这个游戏");
            Store.User u = Store.user(req);
            JsonObject more = extra.has(String.valueOf(g.id)) ? extra.getAsJsonObject(String.valueOf(g.id)) : new JsonObject();
            return Store.map("result", 1, "data", Store.map("gameid", g.id, "gamename", g.name, "gamedesc", g.description,
                    "screenshot", path(g.icon), "APKDownloadAddr", g.apkUrl,
                    "APKDownloadAddrCode", more.has("apkCode") ? more.get("apkCode").getAsString() : "",
                    "disCountInfo", g.discountInfo == null || g.discountInfo.isEmpty() ? "false" : "true",
                    "isPraise", u != null && Store.followed(u.userguidv2).contains(g.id) ? 1 : 0, "praiseNum", followers(g.id),
                    "isshow", g.items.isEmpty() ? 0 : 1, "alertmessage", g.items.isEmpty() ? "暂未开放充值" : g.alertMessage));
        });

        Server.route("/dcssm/maxweb2.0/update_Game_User_ASS", req -> follow(req, Store.game(req.param("gameid")), req.param("isPraise")));

        Server.route("/dcssm/maxweb2.0/UserGameAss/userisloveapp", req -> {
            Store.Game game = null;
            for (Store.Game g : Store.games) if (g.packageName.equals(req.param("packagename"))) game = g;
            return follow(req, game, req.param("islove"));
        });

        Server.route("/dcssm/maxweb2.0/UserGameAss/userloveapps", req -> {
            Store.User u = Store.user(req);
            if (u == null) return Store.map("result", 0, "error_status", 1, "message", "请先登录", "data", new ArrayList<>());
            List<Store.Game> games = new ArrayList<>();
            synchronized (Store.followed(u.userguidv2)) {
                for (int id : Store.followed(u.userguidv2)) if (Store.game(id) != null) games.add(Store.game(id));
            }
            Collections.reverse(games);
            List<Object> data = new ArrayList<>();
            for (Store.Game g : page(games, req)) {
                data.add(Store.map("packagename", g.packageName, "pagetitle", g.name, "rating", g.rating(), "publisher", g.publisher,
                        "icon", g.icon, "moduleaccount", g.items.isEmpty() ? 0 : 1, "tags", tags(g.tags, false),
                        "languages", tags(g.languages, false)));
            }
            return Store.map("result", data.isEmpty() ? 0 : 1, "message", data.isEmpty() ? "没有更多数据了" : "success", "data", data);
        });
    }

    static Object follow(Req req, Store.Game g, String on) {
        Store.User u = Store.user(req);
        if (u == null) return Store.fail("请先登录");
        if (g == null) return Store.fail("没有这个游戏");
        if ("1".equals(on)) {
            Store.followed(u.userguidv2).add(g.id);
        } else if ("0".equals(on)) {
            Store.followed(u.userguidv2).remove(g.id);
        } else {
            return Store.fail("参数错误");
        }
        return Store.map("result", 1, "message", "success");
    }

    static int followers(int gameId) {
        int n = 0;
        for (Set<Integer> s : Store.followed.values()) if (s.contains(gameId)) n++;
        return n;
    }

    /** The page "start" (counted from 0) of "length" (10 when absent) games. */
    static List<Store.Game> page(List<Store.Game> all, Req req) {
        int length = Math.max(1, Store.toInt(req.param("length"), 10));
        int from = Math.max(0, Store.toInt(req.param("start"), 0)) * length;
        return from >= all.size() ? Collections.<Store.Game>emptyList() : all.subList(from, Math.min(all.size(), from + length));
    }

    static List<Object> tags(List<Store.Tag> tags, boolean withId) {
        List<Object> out = new ArrayList<>();
        for (Store.Tag t : tags) out.add(withId ? Store.map("tagname", t.name, "articletagid", t.id) : Store.map("tagname", t.name));
        return out;
    }

    /** A URL's path on its host ("http://images.example/images/a.png" gives "/images/a.png"). */
    static String path(String url) {
        return url == null ? null : url.replaceFirst("^https?://[^/]+", "");
    }
}
