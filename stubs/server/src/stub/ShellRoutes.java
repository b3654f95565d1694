/*
 * register reads the shell seed once and then installs handlers that share three pieces of state.
 * The volatile release and config are replaced whole by the admin calls, so each handler reads one
 * consistent value. In the devices map, a repeated deviceinfomd5 overwrites the earlier record.
 * checkVersion treats an equal versionCode as current and a missing version as 0.
 */
package stub;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * routes of the shell area
 * - checkVersion (cpid, version): result 0 when the published release is newer than version (with
 *   isforceupdate, versionName, updatecontent, file, md5 of the file's bytes), else result 1.
 *   /admin/shell/release?versionCode=&versionName=&updatecontent=&isforceupdate= publishes a release.
 * - app/gpc: the WeChat pay config {result:1, config}; /admin/shell/gpc?config= changes it.
 * - saveUserDeviceInfo: postdata JSON (userguid, deviceinfomd5, imei, brand, model, os, mac) kept by its md5;
 *   /admin/shell/devices lists the kept ones.
 * - GameList/GameZoneList/gamePageDetailShow (packageName): a game's page and whether the caller follows it.
 * Starting values: seed/shell.json {"release": {...}, "config": "..."}.
 */
public class ShellRoutes {
    public static class Release {
        public int versionCode = 1;
        public String versionName = "1.0";
        public String updatecontent = "";
        public int isforceupdate;
    }

    static volatile Release release = new Release();
    static volatile String config = "73ff";
    static final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    public static void register() {
        JsonObject seed = (JsonObject) Store.seed("shell");
        if (seed != null && seed.has("release")) release = Server.GSON.fromJson(seed.get("release"), Release.class);
        if (seed != null && seed.has("config")) config = seed.get("config").getAsString();

        Server.route("/dcssm/maxweb2.0/checkVersion", req -> {
            Release r = release;
            int version = Store.toInt(req.param("version"), 0);
            if (r.versionCode <= version) return Store.map("result", 1, "message", "latest", "versionName", r.versionName);
            String file = "http://app-host.example/files/app-" + r.versionCode + ".apk";
            return Store.map("result", 0, "isforceupdate", r.isforceupdate, "versionName", r.versionName,
                    "updatecontent", r.updatecontent, "file", file, "md5", md5(Server.fileBytes(file.substring(file.indexOf("/files/")))));
        });
        Server.route("/admin/shell/release", req -> {
            Release r = new Release();
            r.versionCode = Store.toInt(req.param("versionCode"), release.versionCode + 1);
            r.versionName = req.param("versionName") != null ? req.param("versionName") : "1." + r.versionCode;
            r.updatecontent = req.param("updatecontent") != null ? req.param("updatecontent") : "";
            r.isforceupdate = Store.toInt(req.param("isforceupdate"), 0);
            release = r;
            return r;
        });
        Server.route("/dcssm/app/gpc", req -> Store.map("result", 1, "config", config));
        Server.route("/admin/shell/gpc", req -> {
            if (req.param("config") != null) config = req.param("config");
            return Store.map("result", 1, "config", config);
        });
        Server.route("/dcssm/maxweb2.0/saveUserDeviceInfo", req -> {
            JsonObject d = req.json("postdata");
            if (d == null || !d.has("deviceinfomd5")) return Store.fail("postdata missing");
            d.addProperty("savedAt", Store.now());
            devices.put(d.get("deviceinfomd5").getAsString(), d);
            return Store.map("result", 1, "message", "success");
        });
        Server.route("/admin/shell/devices", req -> new ArrayList<>(devices.values()));
        Server.route("/dcssm/maxweb2.0/GameList/GameZoneList/gamePageDetailShow", req -> {
            Store.Game g = null;
            for (Store.Game x : Store.games) if (x.packageName.equals(req.param("packageName"))) g = x;
            if (g == null) return Store.fail("no game " + req.param("packageName"));
            Store.User u = Store.user(req);
            List<Map<String, Object>> shots = new ArrayList<>();
            for (String s : g.screenshots) shots.add(Store.map("FileName", s));
            return Store.map("result", 1, "PageTitle", g.name, "iconURL", g.icon, "CoverPic", g.cover,
                    "Category", g.category, "Version", g.version, "LastUpdate", g.lastUpdate, "AppSize", g.size,
                    "InstallsMin", g.installsMin, "InstallsMax", g.installsMax, "Rating", g.rating(),
                    "Publisher", g.publisher, "AppDesc", g.description, "TagInfo", tags(g.tags),
                    "LanguageInfo", tags(g.languages), "PingTai", tags(g.platforms), "appScreenShot", shots,
                    "userislovethisapp", u != null && Store.followed(u.userguidv2).contains(g.id) ? 1 : 0);
        });
    }

    static List<Map<String, Object>> tags(List<Store.Tag> tags) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Tag t : tags) out.add(Store.map("TagName", t.name, "Article_Tag_ID", String.valueOf(t.id)));
        return out;
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
