package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Routes of the aux area: the game assistant's plans of a game (seed/aux.json "items"), shortest first, as
 * AuxiliaryActivity reads them (by position: three, seven, thirty days).
 */
public class AuxRoutes {
    static final List<JsonObject> items = new ArrayList<>();

    public static void register() {
        JsonElement seed = Store.seed("aux");
        if (seed != null) for (JsonElement e : seed.getAsJsonObject().getAsJsonArray("items")) items.add(e.getAsJsonObject());
        items.sort(Comparator.comparingInt(i -> i.get("periodofvalidity").getAsInt()));
        Server.route("/GameAssistant/GameAssistantItemList", AuxRoutes::itemList);
    }

    static Object itemList(Req req) {
        int gameId = Store.toInt(req.param("gameid"), -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : items) {
            if (i.get("gameid").getAsInt() != gameId || !"1".equals(i.get("isactive").getAsString())) continue;
            JsonObject item = i.deepCopy();
            item.addProperty("orderid", "");
            out.add(item);
        }
        return Store.map("result", out.isEmpty() ? 0 : 1, "datalist", out);
    }
}
