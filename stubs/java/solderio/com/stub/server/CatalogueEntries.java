// Part of the stand-in for the app's backend: the catalogue entries (category menu, product
// search, shop tiles, offers with likes and grabs, states/cities/pincodes, the version file and
// image files). Data comes from catalogue.json through Store; likes and grabs are kept in Store.
package solderio.com.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import solderio.com.stub.server.StandInServer.Call;
import solderio.com.stub.server.StandInServer.Reply;
import solderio.com.stub.server.Store.User;

public class CatalogueEntries implements StandInServer.Area {

    /** Offers per page of entry 5 (cur_page counts from 0). */
    static final int OFFER_PAGE = 4;
    /** Shop tiles per page of entry 22 (page counts from 1). */
    static final int SHOP_PAGE = 12;

    /** A 16x16 blue PNG, served for every image path the catalogue names. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOQ63hKEmIY1TCqYfhqAAA3dIsQT0KgagAAAABJRU5ErkJggg==");

    @Override
    public void register(StandInServer s) {
        s.register(19, this::categories);
        s.register(10, this::search);
        s.register(22, this::shops);
        s.register(5, this::offers);
        s.register(6, this::like);
        s.register(7, this::grab);
        s.register(37, this::states);
        s.register(38, this::cities);
        s.register(39, this::pincodes);
        s.register(200, this::file);
        s.register(2, this::image);
    }

    /** The first object of list whose key has the given value, or null. */
    static JsonObject find(JsonArray list, String key, String value) {
        if (list == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- 19 categories ----------------------------------------------------------------------

    /** 19 → menu[{group_id, group_category, sub_category[{id, product_name, sub_category[...]}]}]. */
    Reply categories(Call c) {
        JsonArray menu = new JsonArray();
        for (JsonElement g : c.store().list("categories")) {
            JsonObject group = g.getAsJsonObject();
            JsonObject m = new JsonObject();
            m.addProperty("group_id", str(group, "group_id"));
            m.addProperty("group_category", str(group, "group_category"));
            m.add("sub_category", subCategories(group.getAsJsonArray("sub_category")));
            menu.add(m);
        }
        if (menu.size() == 0) {
            return Reply.fail("No categories");
        }
        JsonObject o = Reply.status(true, menu.size() + " categories");
        o.add("menu", menu);
        return Reply.json(o);
    }

    /** Every level gets an array sub_category, as the app casts it to JSONArray. */
    private static JsonArray subCategories(JsonArray from) {
        JsonArray out = new JsonArray();
        if (from == null) {
            return out;
        }
        for (JsonElement e : from) {
            JsonObject sub = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", str(sub, "id"));
            o.addProperty("product_name", str(sub, "product_name"));
            o.add("sub_category", subCategories(sub.getAsJsonArray("sub_category")));
            out.add(o);
        }
        return out;
    }

    // ---- 10 search --------------------------------------------------------------------------

    /** 10 with query s=<text> → product_details of the products whose title contains it. */
    Reply search(Call c) {
        String q = c.trimmed("s").toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return Reply.fail("Enter a product name");
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : c.store().list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "title").toLowerCase(Locale.ROOT).contains(q)) {
                JsonObject d = new JsonObject();
                d.addProperty("product_id", str(p, "product_id"));
                d.addProperty("title", str(p, "title"));
                d.addProperty("category_id", str(p, "category_id"));
                d.addProperty("price", str(p, "price"));
                d.addProperty("url", str(p, "url"));
                d.addProperty("image", str(p, "image"));
                found.add(d);
            }
        }
        if (found.size() == 0) {
            return Reply.fail("No products found for " + c.trimmed("s"));
        }
        JsonObject o = Reply.status(true, found.size() + " products");
        o.add("product_details", found);
        return Reply.json(o);
    }

    // ---- 22 shop tiles ----------------------------------------------------------------------

    /** 22: type=4, user_name, password, user_id, page → data[{image, url}]. */
    Reply shops(Call c) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(c.trimmed("page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray all = c.store().list("shops");
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * SHOP_PAGE; i < all.size() && i < page * SHOP_PAGE; i++) {
            JsonObject shop = all.get(i).getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("name", str(shop, "name"));
            d.addProperty("image", str(shop, "image"));
            d.addProperty("url", str(shop, "url"));
            data.add(d);
        }
        if (data.size() == 0) {
            return Reply.fail("No more shops");
        }
        JsonObject o = Reply.status(true, data.size() + " shops");
        o.add("data", data);
        return Reply.json(o);
    }

    // ---- 5, 6, 7 offers ---------------------------------------------------------------------

    /** The offers running now, in catalogue order. */
    private static List<JsonObject> liveOffers(Store s, String source) {
        long now = Store.now();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : s.list("offers")) {
            JsonObject o = e.getAsJsonObject();
            if ((source == null || str(o, "source").equals(source))
                    && o.get("starttime").getAsLong() <= now && now <= o.get("endtime").getAsLong()) {
                out.add(o);
            }
        }
        return out;
    }

    private static int[] likeCounts(Store s, String offerId) {
        int[] n = new int[2];
        Map<String, Integer> votes = s.likes.get(offerId);
        if (votes != null) {
            for (Integer v : votes.values()) {
                n[v == 1 ? 0 : 1]++;
            }
        }
        return n;
    }

    /** 5 with query source, cur_page (from 0), user_id → count[] of providers, data[] of one page. */
    Reply offers(Call c) {
        Store s = c.store();
        JsonArray count = new JsonArray();
        for (JsonElement e : s.list("offer_providers")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("source", str(p, "source"));
            o.addProperty("name", str(p, "name"));
            o.addProperty("image", str(p, "image"));
            o.addProperty("count", liveOffers(s, str(p, "source")).size());
            count.add(o);
        }
        int page;
        try {
            page = Math.max(0, Integer.parseInt(c.trimmed("cur_page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        String userId = c.trimmed("user_id");
        List<JsonObject> offers = liveOffers(s, c.trimmed("source"));
        JsonArray data = new JsonArray();
        for (int i = page * OFFER_PAGE; i < offers.size() && i < (page + 1) * OFFER_PAGE; i++) {
            JsonObject of = offers.get(i);
            String id = str(of, "id");
            int[] n = likeCounts(s, id);
            Map<String, Integer> votes = s.likes.get(id);
            Integer mine = votes == null ? null : votes.get(userId);
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("starttime", of.get("starttime").getAsLong());
            d.addProperty("endtime", of.get("endtime").getAsLong());
            d.addProperty("title", str(of, "title"));
            d.addProperty("description", str(of, "description"));
            d.addProperty("url", str(of, "url"));
            d.addProperty("imageurl", c.server.url() + "2/?" + str(of, "image"));
            d.addProperty("source", str(of, "source"));
            d.addProperty("likes", n[0]);
            d.addProperty("unlikes", n[1]);
            d.addProperty("user_liked", mine != null && mine == 1 ? 1 : 0);
            d.addProperty("user_unliked", mine != null && mine == 2 ? 1 : 0);
            data.add(d);
        }
        JsonObject o = Reply.status(true, data.size() + " offers");
        o.add("count", count);
        o.add("data", data);
        return Reply.json(o);
    }

    /** 6 with query offer_id, status (1 like, 2 unlike), user_id → likes_count, unlike_count. */
    Reply like(Call c) {
        Store s = c.store();
        String offerId = c.trimmed("offer_id");
        if (find(s.list("offers"), "id", offerId) == null) {
            return Reply.fail("Unknown offer");
        }
        User u = s.user(c.trimmed("user_id"));
        if (u == null) {
            return Reply.fail("Sign in to like offers");
        }
        String vote = c.trimmed("status");
        if (!vote.equals("1") && !vote.equals("2")) {
            return Reply.fail("Unknown like status");
        }
        Map<String, Integer> votes = s.likes.get(offerId);
        if (votes == null) {
            votes = new HashMap<String, Integer>();
            s.likes.put(offerId, votes);
        }
        votes.put(u.id, Integer.parseInt(vote));
        int[] n = likeCounts(s, offerId);
        JsonObject o = Reply.status(true, vote.equals("1") ? "Liked" : "Unliked");
        o.addProperty("likes_count", n[0]);
        o.addProperty("unlike_count", n[1]);
        return Reply.json(o);
    }

    /** 7 with query offer_id, user_id → records the grab. */
    Reply grab(Call c) {
        Store s = c.store();
        JsonObject offer = find(s.list("offers"), "id", c.trimmed("offer_id"));
        if (offer == null) {
            return Reply.fail("Unknown offer");
        }
        s.grabs.add(new String[]{c.trimmed("offer_id"), c.trimmed("user_id"), String.valueOf(Store.now())});
        JsonObject o = Reply.status(true, "Deal grabbed");
        o.addProperty("url", str(offer, "url"));
        return Reply.json(o);
    }

    // ---- 37, 38, 39 states, cities, pincodes --------------------------------------------------

    private static JsonObject idName(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /** 37: type=1 → state[{id, name}]. */
    Reply states(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().list("states")) {
            JsonObject st = e.getAsJsonObject();
            list.add(idName(str(st, "id"), str(st, "name")));
        }
        JsonObject o = Reply.status(true, list.size() + " states");
        o.add("state", list);
        return Reply.json(o);
    }

    /** 38: type=2, state → city[{id, name}]. */
    Reply cities(Call c) {
        JsonObject st = find(c.store().list("states"), "id", c.trimmed("state"));
        if (st == null) {
            return Reply.fail("Unknown state");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            list.add(idName(str(city, "id"), str(city, "name")));
        }
        JsonObject o = Reply.status(true, list.size() + " cities");
        o.add("city", list);
        return Reply.json(o);
    }

    /** 39: type=4, city → pincode[{id, name}] (both the pincode). */
    Reply pincodes(Call c) {
        JsonObject city = null;
        for (JsonElement e : c.store().list("states")) {
            JsonObject found = find(e.getAsJsonObject().getAsJsonArray("cities"), "id", c.trimmed("city"));
            if (found != null) {
                city = found;
            }
        }
        if (city == null) {
            return Reply.fail("Unknown city");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : city.getAsJsonArray("pincodes")) {
            list.add(idName(e.getAsString(), e.getAsString()));
        }
        JsonObject o = Reply.status(true, list.size() + " pincodes");
        o.add("pincode", list);
        return Reply.json(o);
    }

    // ---- 200 version file, 2 images -----------------------------------------------------------

    /** 200 + "version.php" → the current versionName as plain text. */
    Reply file(Call c) {
        if ("version.php".equals(c.query)) {
            return Reply.text(c.server.versionName());
        }
        return Reply.fail("No such file").code(404);
    }

    /** 2 + path → an uploaded file's bytes, the placeholder PNG for a catalogue image, else 404. */
    Reply image(Call c) {
        Store s = c.store();
        String path = c.query.startsWith("/") ? c.query.substring(1) : c.query;
        byte[] uploaded = s.files.get(path);
        if (uploaded != null) {
            String lower = path.toLowerCase(Locale.ROOT);
            String type = lower.endsWith(".png") ? "image/png"
                    : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            return Reply.bytes(type, uploaded);
        }
        Set<String> known = new HashSet<String>();
        collectImages(s.catalogue(), known);
        for (User u : s.users()) {
            known.add(u.imagePath);
        }
        if (!path.isEmpty() && known.contains(path)) {
            return Reply.bytes("image/png", PLACEHOLDER_PNG);
        }
        return Reply.fail("No such image").code(404);
    }

    /** Every string under a key named "image" (or ending in "_image") in the catalogue. */
    private static void collectImages(JsonElement e, Set<String> into) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                JsonElement v = kv.getValue();
                if ((kv.getKey().equals("image") || kv.getKey().endsWith("_image")) && v.isJsonPrimitive()) {
                    into.add(v.getAsString());
                } else {
                    collectImages(v, into);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                collectImages(x, into);
            }
        }
    }
}
