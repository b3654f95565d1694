/*
 * Keeps two article columns, banner and list, as copy-on-write lists filled from the news seed by
 * register(), serves them in pages, and adds admin-published articles at the front.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * routes of the news area
 * - Article/Article/getArticleListForApp/lunbo and /zixun (start = page number from 1, length = page size):
 *   {result:1, data:[{DC_Article_Data_ID, InputDate (ms since 1970, as text), Title, Content, PictureAddress,
 *   IconAddress, PraiseCount, ReplyForumCount, Forum_ID (the forum post the article opens)}]}; a page past the
 *   end has an empty data list. lunbo are the banner's articles, zixun the list's, newest first.
 * - /admin/news/add?column=lunbo|zixun&title=&content=&forumid= publishes an article at the front.
 * Starting values: seed/news.json {"lunbo": [...], "zixun": [...]}, each article with "minutesAgo" for its time.
 */
public class NewsRoutes {
    static final Map<String, List<JsonObject>> columns = new java.util.concurrent.ConcurrentHashMap<>();

    public static void register() {
        JsonObject seed = (JsonObject) Store.seed("news");
        for (String column : new String[]{"lunbo", "zixun"}) {
            List<JsonObject> list = new java.util.concurrent.CopyOnWriteArrayList<>();
            JsonArray a = seed == null || !seed.has(column) ? new JsonArray() : seed.getAsJsonArray(column);
            for (JsonElement e : a) list.add(article(e.getAsJsonObject()));
            columns.put(column, list);
            Server.route("/dcssm/maxweb2.0/Article/Article/getArticleListForApp/" + column, req -> page(column, req));
        }
        Server.route("/admin/news/add", req -> {
            String column = "lunbo".equals(req.param("column")) ? "lunbo" : "zixun";
            JsonObject a = new JsonObject();
            a.addProperty("Title", String.valueOf(req.param("title")));
            a.addProperty("Content", req.param("content") == null ? "" : req.param("content"));
            a.addProperty("Forum_ID", Store.toInt(req.param("forumid"), 0));
            a = article(a);
            columns.get(column).add(0, a);
            return a;
        });
    }

    static JsonObject article(JsonObject a) {
        a = a.deepCopy();
        int id = a.has("DC_Article_Data_ID") ? a.get("DC_Article_Data_ID").getAsInt() : Store.nextId();
        a.addProperty("DC_Article_Data_ID", id);
        long ago = a.has("minutesAgo") ? a.remove("minutesAgo").getAsLong() : 0;
        a.addProperty("InputDate", String.valueOf(System.currentTimeMillis() - ago * 60000L));
        if (!a.has("PictureAddress")) a.addProperty("PictureAddress", "http://images.example/images/news/" + id + ".png");
        if (!a.has("IconAddress")) a.addProperty("IconAddress", "http://images.example/images/news/icon" + id + ".png");
        for (String n : new String[]{"PraiseCount", "ReplyForumCount"}) if (!a.has(n)) a.addProperty(n, 0);
        return a;
    }

    static Object page(String column, Req req) {
        int start = Store.toInt(req.param("start"), 1);
        int length = Store.toInt(req.param("length"), 8);
        if (start < 1 || length < 1) return Store.map("result", 0, "message", "bad start or length", "data", new ArrayList<>());
        List<JsonObject> all = columns.get(column);
        List<JsonObject> out = new ArrayList<>();
        // With start 2 and length 8, items 8 to 15 are copied; a start past the end still answers
        // result 1 with an empty list.
        for (int i = (start - 1) * length; i < all.size() && out.size() < length; i++) out.add(all.get(i));
        return Store.map("result", 1, "data", out);
    }
}
