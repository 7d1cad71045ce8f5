package miriro.cn.miriro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.ok;
import static miriro.cn.miriro.server.ShopServer.page;

/** The server stand-in's answers for the start and main tabs: version check, home page, categories, cart badge, user info, share info. */
final class StartHandlers {
    private StartHandlers() {
    }

    static void register(ShopServer server) {
        server.route("checkVersion", call -> ok(server.obj("version")));
        server.route("getHomeData", call -> {
            ShopServer.Reply refused = session(server, call.get("member_id"));
            return refused != null ? refused : ok(homeData(server, call.get("member_id")));
        });
        server.route("getClassify", call -> ok(classify(server, call.get("category_id"), call.get("nav_id"))));
        server.route("getClassifyGoods", call -> ok(classifyGoods(server, call.get("category"), call.getInt("page", 1))));
        server.route("getUserInfo", call -> {
            ShopServer.Reply refused = session(server, call.get("member_id"));
            JsonObject user = server.user(call.get("member_id"));
            return refused != null ? refused : user == null ? fail(201, "请先登录") : ok(userInfo(server, user));
        });
        server.route("getShareInfo", call -> {
            // type "1" shares the shop, "2" a goods item (goods_id); the one-argument form (no type) is the agents'.
            JsonObject share = server.obj("share").deepCopy();
            if (call.get("type").equals("2")) {
                JsonObject goods = server.find("goods", "id", call.get("goods_id"));
                if (goods == null) {
                    return fail(201, "商品不存在");
                }
                share.addProperty("title", goods.get("goods_name").getAsString());
                share.add("img", goods.get("goods_image"));
                share.addProperty("url", share.get("url").getAsString() + "goods/" + call.get("goods_id")
                        + "?member_id=" + call.get("member_id"));
            } else {
                share.addProperty("url", share.get("url").getAsString() + "?member_id=" + call.get("member_id"));
            }
            return ok(share);
        });
    }

    /**
     * The session answers MyApplication.handleApiException deals with, for a logged-in member_id: 700 with a toast when
     * the member no longer exists, 700 with a dialog when the account was logged in elsewhere (state "2"), 709 when it
     * is locked (state "0"); null when the session is fine or nobody is logged in.
     */
    static ShopServer.Reply session(ShopServer server, String memberId) {
        if (memberId.isEmpty()) {
            return null;
        }
        JsonObject user = server.user(memberId);
        JsonObject info = new JsonObject();
        if (user == null) {
            info.addProperty("toast_message", "登录已失效，请重新登录");
            return new ShopServer.Reply(700, "登录已失效", info);
        }
        String state = user.has("state") ? user.get("state").getAsString() : "1";
        if (state.equals("2")) {
            info.addProperty("dialog_message", "您的账号已在其他设备登录");
            return new ShopServer.Reply(700, "已在其他设备登录", info);
        }
        if (state.equals("0")) {
            return fail(709, "账号已被冻结，请联系客服");
        }
        return null;
    }

    /**
     * What login and getUserInfo answer, as Login.Data reads it: the user's own fields (no secrets; pay_password "1"
     * when one is set, else "0") with the cart and order counts.
     */
    static JsonObject userInfo(ShopServer server, JsonObject user) {
        JsonObject data = ShopServer.only(user, "member_id", "idx", "username", "head_url", "level", "level_name",
                "blance", "last_points", "nickname", "truename", "bind_tel", "bind_email", "question", "token",
                "favorits_count", "margin_money", "service_show", "can_distribution", "distribution_money",
                "agency_money", "is_vnn");
        data.addProperty("pay_password", ShopServer.str(user, "pay_password").isEmpty() ? "0" : "1");
        String id = user.get("member_id").getAsString();
        data.addProperty("cart_num", String.valueOf(cartCount(server, id)));
        data.addProperty("pay_count", String.valueOf(orderCount(server, id, 2)));
        data.addProperty("get_count", String.valueOf(orderCount(server, id, 3)));
        data.addProperty("back_count", String.valueOf(afterSaleCount(server, id)));
        data.addProperty("all_count", String.valueOf(orderCount(server, id, -1)));
        data.addProperty("valid_count", String.valueOf(orderCount(server, id, -1)));
        return data;
    }

    /** Lines in the member's cart (store "carts": {member_id, ...}). */
    static int cartCount(ShopServer server, String memberId) {
        return count(server, "carts", memberId, -1);
    }

    /** The member's orders (store "orders": {member_id, is_status}) in that state, or all of them for -1. */
    static int orderCount(ShopServer server, String memberId, int status) {
        return count(server, "orders", memberId, status);
    }

    /** The member's after-sale cases (the order area's "after_sales": {member_id, state}) not yet done (204). */
    static int afterSaleCount(ShopServer server, String memberId) {
        int n = 0;
        for (JsonElement e : server.list("after_sales")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("member_id").getAsString().equals(memberId) && a.get("state").getAsInt() != 204) {
                n++;
            }
        }
        return n;
    }

    private static int count(ShopServer server, String key, String memberId, int status) {
        int n = 0;
        if (server.store.has(key)) {
            for (JsonElement e : server.list(key)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("member_id") && o.get("member_id").getAsString().equals(memberId)
                        && (status < 0 || (o.has("is_status") && o.get("is_status").getAsInt() == status))) {
                    n++;
                }
            }
        }
        return n;
    }

    private static JsonObject homeData(ShopServer server, String memberId) {
        JsonObject user = server.user(memberId);
        JsonObject member = new JsonObject();
        member.addProperty("cart", user == null ? "" : String.valueOf(cartCount(server, memberId)));
        member.addProperty("is_vnn", user == null ? "0" : user.get("is_vnn").getAsString());

        JsonObject data = new JsonObject();
        data.add("member", member);
        // The app reads popout as text: the pop-out's JSON, or "\"\"" when there is none.
        data.addProperty("popout", server.store.has("popout") ? ShopServer.GSON.toJson(server.obj("popout")) : "\"\"");
        data.addProperty("deleven", "");
        data.add("banner", server.list("banners"));
        data.add("yuepro", server.obj("yuepro"));
        JsonArray notices = new JsonArray();
        for (JsonElement e : server.list("notices")) {
            notices.add(ShopServer.only(e.getAsJsonObject(), "id", "title"));
        }
        data.add("notice", notices);
        data.add("newpromotion", promotions(server));

        JsonArray hot = new JsonArray();
        JsonArray self = new JsonArray();
        JsonArray yx = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : server.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject shop = shopItem(g);
            all.add(shop);
            if (g.get("is_hot").getAsString().equals("1")) {
                hot.add(ShopServer.only(shop, "id", "goods_name", "goods_image", "price", "status"));
            }
            // nav 2 is the self-run section (自营), nav 3 the selected one (严选).
            if (g.get("nav_id").getAsString().equals("2")) {
                self.add(shop);
            } else if (g.get("nav_id").getAsString().equals("3")) {
                yx.add(shop);
            }
        }
        data.add("good_hot", hot);
        data.add("good_self", shelf(self));
        data.add("good_yx", shelf(yx));
        data.add("good_tj", shelf(all));
        data.add("good_new", shelf(new JsonArray()));
        data.addProperty("corner_img", "");
        return data;
    }

    private static JsonObject shopItem(JsonObject g) {
        return ShopServer.only(g, "id", "goods_name", "goods_image", "price", "status", "is_freepost", "c_type", "is_away");
    }

    private static JsonObject shelf(JsonArray shop) {
        JsonObject good = new JsonObject();
        good.add("shop", shop);
        good.add("ban", new JsonArray());
        return good;
    }

    /** The seed's promotions with their times (hours from now) turned into Unix seconds and their goods filled in. */
    private static JsonArray promotions(ShopServer server) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (JsonElement e : server.list("promotions")) {
            JsonObject p = e.getAsJsonObject();
            long start = now + p.get("start_hours").getAsLong() * 3600;
            long end = now + p.get("end_hours").getAsLong() * 3600;
            JsonObject promotion = new JsonObject();
            promotion.addProperty("name", p.get("name").getAsString());
            promotion.addProperty("notice", p.get("notice").getAsString());
            promotion.addProperty("start_date", String.valueOf(start));
            promotion.addProperty("end_date", String.valueOf(end));
            promotion.addProperty("is_conduct", start <= now && now < end ? "1" : "0");
            JsonArray goods = new JsonArray();
            for (JsonElement pg : p.getAsJsonArray("goods")) {
                JsonObject item = pg.getAsJsonObject();
                JsonObject g = server.find("goods", "id", item.get("idx").getAsString());
                JsonObject out1 = new JsonObject();
                out1.add("idx", g.get("id"));
                out1.add("goods_name", g.get("goods_name"));
                out1.add("goods_image", g.get("goods_image"));
                out1.add("goods_price", g.get("goods_price"));
                out1.add("goods_storage", g.get("storage"));
                out1.add("sold_num", g.get("sold_num"));
                out1.add("pro_title", item.get("pro_title"));
                out1.add("price", item.get("price"));
                goods.add(out1);
            }
            promotion.add("goods", goods);
            out.add(promotion);
        }
        return out;
    }

    /** Top categories (parentid "0") with their sub-categories; only one if category_id is given, only those with goods in the section if nav_id is. */
    private static JsonArray classify(ShopServer server, String categoryId, String navId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("parentid").getAsString().equals("0")
                    || (!categoryId.isEmpty() && !c.get("id").getAsString().equals(categoryId))) {
                continue;
            }
            JsonObject parent = c.deepCopy();
            JsonArray sons = new JsonArray();
            for (JsonElement s : server.list("categories")) {
                if (s.getAsJsonObject().get("parentid").getAsString().equals(c.get("id").getAsString())
                        && (navId.isEmpty() || hasGoods(server, s.getAsJsonObject().get("id").getAsString(), navId))) {
                    sons.add(s.getAsJsonObject().deepCopy());
                }
            }
            if (!navId.isEmpty() && sons.size() == 0) {
                continue;
            }
            parent.add("son", sons);
            out.add(parent);
        }
        return out;
    }

    private static boolean hasGoods(ShopServer server, String cid, String navId) {
        for (JsonElement e : server.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("cid").getAsString().equals(cid) && g.get("nav_id").getAsString().equals(navId)) {
                return true;
            }
        }
        return false;
    }

    /** A page of a category's goods (its own or its sub-categories'); category "0" is the hot list. */
    private static JsonObject classifyGoods(ShopServer server, String category, int page) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : server.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            String cid = g.get("cid").getAsString();
            JsonObject c = server.find("categories", "id", cid);
            boolean hit = category.equals("0") ? g.get("is_hot").getAsString().equals("1")
                    : cid.equals(category) || (c != null && c.get("parentid").getAsString().equals(category));
            if (hit) {
                JsonObject item = shopItem(g);
                item.add("xid", g.get("id"));
                item.add("goods_price", g.get("goods_price"));
                item.add("normal_price", g.get("normal_price"));
                item.add("goods_image_index", g.get("goods_image"));
                item.add("salenum", g.get("sold_num"));
                item.add("storage", g.get("storage"));
                item.addProperty("points", "0");
                item.addProperty("is_singles", "0");
                item.addProperty("is_gift", "0");
                item.addProperty("prog_title", "");
                matching.add(item);
            }
        }
        JsonArray pageGoods = page(matching, page);
        JsonObject data = new JsonObject();
        data.addProperty("page", String.valueOf(page));
        data.addProperty("nc_id", category);
        data.addProperty("corner_img", "");
        data.add("goods_res", pageGoods);
        data.add("goods", pageGoods);
        data.add("brand", new JsonArray());
        data.add("cate_son", new JsonArray());
        return data;
    }
}
