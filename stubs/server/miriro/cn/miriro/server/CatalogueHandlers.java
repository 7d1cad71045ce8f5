package miriro.cn.miriro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.ok;
import static miriro.cn.miriro.server.ShopServer.page;
import static miriro.cn.miriro.server.ShopServer.str;

/**
 * The server stand-in's answers for catalogue jobs: sections, search, goods details, favourites, specs, notices,
 * activities; its screens also call getClassify and getShareInfo, which StartHandlers answers.
 * Goods, specs, categories and notices come from core.json; comments, favourites, gifts, presell page texts, panorama
 * URLs and activities from catalogue.json. Activity and gift times are offsets in seconds from the moment the server
 * starts.
 *
 * addCart puts the item in the store's "carts" list, which the cart area reads. Each line is
 * {"member_id", "cart_id", "goods_id", "spec_id", "goods_num"}, all strings; spec_id is "" for goods without specs.
 * Adding a goods/spec the member already has in the cart adds to that line's goods_num.
 */
final class CatalogueHandlers {
    private CatalogueHandlers() {
    }

    static void register(ShopServer server) {
        final long now = System.currentTimeMillis() / 1000;
        server.route("searchClassifyGoods", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("goods")) {
                JsonObject g = e.getAsJsonObject();
                String category = call.get("category_id");
                if ((call.get("nav_id").isEmpty() || str(g, "nav_id").equals(call.get("nav_id")))
                        && (category.isEmpty() || str(g, "cid").equals(category) || parentOf(server, str(g, "cid")).equals(category))
                        && str(g, "goods_name").contains(call.get("search"))) {
                    found.add(listItem(g, true));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("nc_id", call.get("category_id"));
            data.addProperty("corner_img", "");
            data.add("goods_res", page(found, call.getInt("page", 1)));
            data.addProperty("page", String.valueOf(call.getInt("page", 1)));
            return ok(data);
        });
        server.route("searchGoods", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.list("goods")) {
                if (str(e.getAsJsonObject(), "goods_name").contains(call.get("search").trim())) {
                    found.add(listItem(e.getAsJsonObject(), false));
                }
            }
            JsonObject data = new JsonObject();
            data.add("brand", new JsonArray());
            data.add("cate_son", new JsonArray());
            data.addProperty("page", String.valueOf(call.getInt("page", 1)));
            data.add("goods", page(found, call.getInt("page", 1)));
            data.addProperty("corner_img", "");
            return ok(data);
        });
        server.route("getGoodsDetails", call -> {
            JsonObject g = server.find("goods", "id", call.get("goods_id"));
            if (g == null) {
                return fail(401, "商品不存在或已下架");
            }
            return ok(details(server, g, call.get("member_id"), now));
        });
        server.route("getGoodsComments", call -> {
            List<JsonObject> all = new ArrayList<>();
            List<JsonObject> withImages = new ArrayList<>();
            for (JsonElement e : server.list("goods_comments")) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "goods_id").equals(call.get("goods_id"))) {
                    // A review's links to its goods and order (submitEvaluate's) are the store's, not Comment's.
                    JsonObject row = ShopServer.without(c, "goods_id", "union_num", "order_info_id");
                    all.add(row);
                    if (c.getAsJsonArray("imgarr").size() > 0) {
                        withImages.add(row);
                    }
                }
            }
            JsonObject vote = new JsonObject();
            vote.addProperty("count", String.valueOf(all.size()));
            vote.addProperty("imgcount", String.valueOf(withImages.size()));
            vote.add("info", page("1".equals(call.get("tab")) ? withImages : all, call.getInt("page", 1)));
            JsonObject data = new JsonObject();
            data.add("vote", vote);
            data.addProperty("page", String.valueOf(call.getInt("page", 1)));
            return ok(data);
        });
        server.route("addCollection", call -> {
            if (server.user(call.get("member_id")) == null) {
                return fail(300, "请先登录");
            }
            if (server.find("goods", "id", call.get("goods_id")) == null) {
                return fail(300, "商品不存在");
            }
            if (favourite(server, call.get("member_id"), call.get("goods_id")) != null) {
                return fail(300, "已收藏过该商品");
            }
            JsonObject f = new JsonObject();
            f.addProperty("idx", String.valueOf(nextId(server.list("favourites"), "idx")));
            f.addProperty("member_id", call.get("member_id"));
            f.addProperty("goods_id", call.get("goods_id"));
            server.list("favourites").add(f);
            return ok("收藏成功", null);
        });
        server.route("deleteCollection", call -> {
            // CollectionAdapter sends the favourite's idx, the goods screen sends goods_id and member_id.
            JsonObject f = call.fields.containsKey("idx") ? server.find("favourites", "idx", call.get("idx"))
                    : favourite(server, call.get("member_id"), call.get("goods_id"));
            if (f == null) {
                return fail(300, "收藏不存在");
            }
            server.list("favourites").remove(f);
            return ok("已取消收藏", null);
        });
        server.route("getCollectionCenter", call -> {
            JsonArray cont = new JsonArray();
            for (JsonElement e : server.list("favourites")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject g = server.find("goods", "id", str(f, "goods_id"));
                if (str(f, "member_id").equals(call.get("member_id")) && g != null) {
                    JsonObject c = new JsonObject();
                    c.addProperty("idx", str(f, "idx"));
                    c.addProperty("gid", str(g, "id"));
                    c.addProperty("goods_name", str(g, "goods_name"));
                    c.addProperty("goods_image", str(g, "goods_image"));
                    c.addProperty("goods_reg_price", str(g, "price"));
                    c.addProperty("status", str(g, "status"));
                    cont.add(c);
                }
            }
            if (cont.size() == 0) {
                return fail(300, "暂无收藏");
            }
            JsonObject data = new JsonObject();
            data.add("cont", cont);
            return ok(data);
        });
        server.route("addCart", call -> addCart(server, call));
        server.route("getNoticeList", call -> {
            JsonArray notices = new JsonArray();
            for (JsonElement e : server.list("notices")) {
                JsonObject n = new JsonObject();
                n.addProperty("id", str(e.getAsJsonObject(), "id"));
                n.addProperty("title", str(e.getAsJsonObject(), "title"));
                notices.add(n);
            }
            JsonObject cate = new JsonObject();
            cate.addProperty("cate_name", "商城公告");
            cate.add("notice_list", notices);
            JsonArray cates = new JsonArray();
            cates.add(cate);
            JsonObject data = new JsonObject();
            data.add("notice_list", cates);
            return ok(data);
        });
        server.route("getNoticeDetails", call -> {
            JsonObject n = server.find("notices", "id", call.get("notice_id"));
            if (n == null) {
                return fail(300, "公告不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", str(n, "title"));
            // core.json keeps the date; the app reads posttime as Unix seconds.
            data.addProperty("posttime", String.valueOf(
                    LocalDate.parse(str(n, "posttime")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
            data.addProperty("content", str(n, "content"));
            return ok(data);
        });
        server.route("getYuegouActivity", call -> {
            JsonObject data = activities(server, "yuegou_activities", call.get("pid"), call.getInt("page", 1), now);
            if (data == null) {
                return fail(300, "活动不存在");
            }
            data.addProperty("page", String.valueOf(call.getInt("page", 1)));
            return ok(data);
        });
        server.route("getActivityMore", call -> {
            JsonObject data = activities(server, "flash_activities", call.get("id"), call.getInt("page", 1), now);
            if (data == null) {
                return fail(300, "活动不存在");
            }
            // The flash screen's rows (ActivityMore.Data.Progoods) have fewer fields than the yuegou screen's.
            JsonArray progoods = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("progoods")) {
                progoods.add(ShopServer.without(e.getAsJsonObject(), "goods_price", "pro_type", "progoods_image", "sold_num"));
            }
            data.add("progoods", progoods);
            data.add("banner_list", server.list("flash_banners"));
            return ok(data);
        });
    }

    private static ShopServer.Reply addCart(ShopServer server, ShopServer.Call call) {
        if (server.user(call.get("member_id")) == null) {
            return fail(300, "请先登录");
        }
        JsonObject g = server.find("goods", "id", call.get("goods_id"));
        if (g == null || !"1".equals(str(g, "status"))) {
            return fail(300, "该商品未上架");
        }
        int num = call.getInt("goods_num", 0);
        if (num <= 0) {
            return fail(300, "请选择购买数量");
        }
        String specId = call.get("spec_id");
        int storage = Integer.parseInt(str(g, "storage"));
        JsonArray specs = g.getAsJsonArray("specs");
        if (specs != null && specs.size() > 0) {
            JsonObject spec = null;
            for (JsonElement e : specs) {
                if (str(e.getAsJsonObject(), "spec_id").equals(specId)) {
                    spec = e.getAsJsonObject();
                }
            }
            if (spec == null) {
                return fail(300, "请选择商品规格");
            }
            storage = Integer.parseInt(str(spec, "storage"));
        }
        if (!server.store.has("carts")) {
            server.store.add("carts", new JsonArray());
        }
        JsonObject line = null;
        for (JsonElement e : server.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "member_id").equals(call.get("member_id")) && str(c, "goods_id").equals(str(g, "id"))
                    && str(c, "spec_id").equals(specId)) {
                line = c;
            }
        }
        int had = line == null ? 0 : Integer.parseInt(str(line, "goods_num"));
        if (had + num > storage) {
            return fail(300, "库存不足");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("member_id", call.get("member_id"));
            line.addProperty("cart_id", String.valueOf(nextId(server.list("carts"), "cart_id")));
            line.addProperty("goods_id", str(g, "id"));
            line.addProperty("spec_id", specId);
            server.list("carts").add(line);
        }
        line.addProperty("goods_num", String.valueOf(had + num));
        JsonObject data = new JsonObject();
        data.addProperty("cart_id", str(line, "cart_id"));
        data.addProperty("goods_num", String.valueOf(cartCount(server, call.get("member_id"))));
        return ok("加入购物车成功", data);
    }

    private static String parentOf(ShopServer server, String cid) {
        JsonObject c = server.find("categories", "id", cid);
        return c == null ? "" : str(c, "parentid");
    }

    /** A goods row as the lists read it: ClassifyGoods2.GoodsRes (goods_res) or ClassifyGoods.Goods. */
    private static JsonObject listItem(JsonObject g, boolean goodsRes) {
        JsonObject item = ShopServer.only(g, "id", "goods_name", "goods_image", "price", "goods_price", "status",
                "is_freepost", "c_type", "is_away");
        item.addProperty("prog_title", "");
        if (goodsRes) {
            item.addProperty("xid", str(g, "id"));
            item.addProperty("goods_image_index", str(g, "goods_image"));
            item.addProperty("salenum", str(g, "sold_num"));
            item.addProperty("points", "0");
            item.addProperty("proname", "");
            item.addProperty("is_gift", "0");
            return item;
        }
        JsonArray specs = g.getAsJsonArray("specs");
        boolean hasSpec = specs != null && specs.size() > 0;
        item.addProperty("spec_id", hasSpec ? str(specs.get(0).getAsJsonObject(), "spec_id") : "");
        item.addProperty("spec_info", hasSpec ? str(specs.get(0).getAsJsonObject(), "spec_name") : "");
        item.addProperty("normal_price", str(g, "normal_price"));
        item.addProperty("storage", str(g, "storage"));
        item.addProperty("image", str(g, "image"));
        return item;
    }

    private static JsonObject details(ShopServer server, JsonObject g, String memberId, long now) {
        JsonObject more = server.obj("goods_more").getAsJsonObject(str(g, "id"));
        // A presell goods' terms (pg_id, pgtype, deposit, offset, prices, pgs_id per spec) are the cart area's
        // "cart_presells", which its presell order screens read; catalogue.json adds the page's title, rule and end.
        JsonObject presell = server.store.has("cart_presells") ? server.find("cart_presells", "goods_id", str(g, "id")) : null;
        JsonObject shown = more != null && more.has("presell") ? more.getAsJsonObject("presell") : new JsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("idx", str(g, "id"));
        d.addProperty("goods_name", str(g, "goods_name"));
        d.addProperty("goods_image", str(g, "goods_image"));
        d.addProperty("status", str(g, "status"));
        d.addProperty("goods_price", str(g, "normal_price"));
        d.addProperty("member_price", str(g, "price"));
        d.addProperty("goods_storage", str(g, "storage"));
        d.addProperty("salenum", str(g, "sold_num"));
        d.addProperty("points", "0");
        d.addProperty("goods_weight", "0.5");
        d.addProperty("weight_type", "件");
        d.addProperty("goods_no", "G" + str(g, "id"));
        d.addProperty("goods_serial", "");
        d.addProperty("is_freepost", str(g, "is_freepost"));
        d.addProperty("is_collect", favourite(server, memberId, str(g, "id")) == null ? "0" : "1");
        d.addProperty("goods_num", String.valueOf(cartCount(server, memberId)));
        d.addProperty("least_num", "0");
        d.addProperty("max_num", "0");
        d.addProperty("act_price", "");
        d.addProperty("actsprice", "");
        d.addProperty("show_act_txt", "");
        d.addProperty("show_act_price", "0");
        d.addProperty("est_str", "");
        d.addProperty("vr_url", more != null && more.has("vr_url") ? str(more, "vr_url") : "");
        d.addProperty("yqtxt", more != null && more.has("yqtxt") ? str(more, "yqtxt") : "");
        d.addProperty("goods_body_mobhtml", str(g, "content"));
        d.add("goods_body_mob", new JsonArray());
        d.add("small_img", g.getAsJsonArray("images"));
        // "" for pro_info, popu_info and presell_ginfo means none (the app compares their JSON text with "\"\"").
        d.addProperty("pro_info", "");
        d.addProperty("popu_info", "");
        JsonArray gifts = new JsonArray();
        if (more != null && more.has("gift")) {
            for (JsonElement e : more.getAsJsonArray("gift")) {
                JsonObject gift = e.getAsJsonObject().deepCopy();
                gift.addProperty("start_date", String.valueOf(now + gift.remove("start_offset").getAsLong()));
                gift.addProperty("end_date", String.valueOf(now + gift.remove("end_offset").getAsLong()));
                for (JsonElement i : gift.getAsJsonArray("gift_ginfo")) {
                    JsonObject info = i.getAsJsonObject();
                    JsonObject giftGoods = server.find("goods", "id", str(info, "goods_id"));
                    info.addProperty("goods_name", str(giftGoods, "goods_name"));
                    info.addProperty("goods_image", str(giftGoods, "goods_image"));
                    info.addProperty("goods_price", str(giftGoods, "normal_price"));
                    info.addProperty("member_price", str(giftGoods, "price"));
                    info.addProperty("goods_tips", "");
                    info.addProperty("status", "1");
                    info.addProperty("g_group_id", str(gift, "g_group_id"));
                    info.addProperty("posttime", String.valueOf(now));
                    for (JsonElement sp : giftGoods.getAsJsonArray("specs")) {
                        if (str(sp.getAsJsonObject(), "spec_id").equals(str(info, "spec_id"))) {
                            info.addProperty("goods_spec_name", str(sp.getAsJsonObject(), "spec_name"));
                        }
                    }
                }
                gifts.add(gift);
            }
        }
        d.add("gift", gifts);
        // One spec group "规格" whose values are the goods' specs; each sku's cid is its value's cid (the spec id).
        JsonArray values = new JsonArray();
        JsonArray skus = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("specs")) {
            JsonObject spec = e.getAsJsonObject();
            JsonObject value = new JsonObject();
            value.addProperty("cid", str(spec, "spec_id"));
            value.addProperty("cont", str(spec, "spec_name"));
            values.add(value);
            JsonObject sku = new JsonObject();
            sku.addProperty("cid", str(spec, "spec_id"));
            sku.addProperty("idx", str(spec, "spec_id"));
            sku.addProperty("stock", str(spec, "storage"));
            sku.addProperty("hyprice", str(spec, "price"));
            sku.addProperty("storeprice", String.format(Locale.ROOT, "%.2f", Double.parseDouble(str(spec, "price")) * 1.2));
            sku.addProperty("salenum", "0");
            sku.addProperty("least_num", "0");
            sku.addProperty("max_num", "0");
            sku.addProperty("act_price", "");
            sku.addProperty("actsprice", "");
            sku.addProperty("sest_str", "");
            sku.addProperty("pionts", "0");
            sku.addProperty("spec_img", str(g, "goods_image"));
            sku.addProperty("goods_weight", "0.5");
            sku.addProperty("promotion_spec", "");
            if (presell != null) {
                JsonObject terms = null;
                for (JsonElement t : presell.getAsJsonArray("specs")) {
                    if (str(t.getAsJsonObject(), "spec_id").equals(str(spec, "spec_id"))) {
                        terms = t.getAsJsonObject();
                    }
                }
                JsonObject ps = new JsonObject();
                ps.addProperty("pg_id", str(presell, "pg_id"));
                ps.addProperty("pgs_id", str(terms, "pgs_id"));
                ps.addProperty("spec_id", str(spec, "spec_id"));
                // A spec the presell doesn't list can't be reserved.
                ps.addProperty("storage", terms == null ? "0" : str(spec, "storage"));
                for (String key : new String[]{"deposit", "offset_price", "member_price"}) {
                    ps.addProperty(key, str(terms == null ? presell : terms, key));
                }
                ps.addProperty("presell_reg_price", str(spec, "price"));
                ps.addProperty("presell_discount_price", str(ps, "member_price"));
                ps.addProperty("is_limit_num", "0");
                ps.addProperty("limit_num", "0");
                ps.addProperty("sale_num", "0");
                sku.add("presell_spec", ps);
            } else {
                sku.addProperty("presell_spec", "");
            }
            skus.add(sku);
        }
        JsonArray specNames = new JsonArray();
        if (values.size() > 0) {
            JsonObject group = new JsonObject();
            group.addProperty("cid", "1");
            group.addProperty("name", "规格");
            group.add("cont", values);
            specNames.add(group);
        }
        d.add("spec_name", specNames);
        d.add("skudata", skus);
        if (presell != null) {
            JsonObject info = new JsonObject();
            for (String key : new String[]{"pg_id", "deposit", "offset_price", "member_price", "pay_start_date", "pay_end_date"}) {
                info.addProperty(key, str(presell, key));
            }
            for (String key : new String[]{"title", "subheading", "rule"}) {
                info.addProperty(key, str(shown, key));
            }
            info.addProperty("type", str(presell, "pgtype"));
            info.addProperty("start_date", String.valueOf(now - 3600));
            info.addProperty("end_date", String.valueOf(now + (shown.has("end_offset") ? shown.get("end_offset").getAsLong() : 86400)));
            info.addProperty("market_price", str(g, "price"));
            info.addProperty("presell_reg_price", str(g, "price"));
            info.addProperty("presell_discount_price", str(presell, "member_price"));
            int storage = 0;
            for (JsonElement t : presell.getAsJsonArray("specs")) {
                for (JsonElement e : g.getAsJsonArray("specs")) {
                    if (str(e.getAsJsonObject(), "spec_id").equals(str(t.getAsJsonObject(), "spec_id"))) {
                        storage += Integer.parseInt(str(e.getAsJsonObject(), "storage"));
                    }
                }
            }
            info.addProperty("storage", String.valueOf(storage));
            info.addProperty("sale_num", "0");
            d.add("presell_ginfo", info);
        } else {
            d.addProperty("presell_ginfo", "");
        }
        return d;
    }

    /** An activity list (yuegou or flash) with the goods of the chosen one; id "0" chooses the one in progress. */
    private static JsonObject activities(ShopServer server, String key, String id, int page, long now) {
        JsonArray prolist = new JsonArray();
        JsonObject chosen = null;
        for (JsonElement e : server.list(key)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            for (String field : new String[]{"id", "idx", "name", "is_conduct"}) {
                p.addProperty(field, str(a, field));
            }
            p.addProperty("start_date", String.valueOf(now + a.get("start_offset").getAsLong()));
            p.addProperty("end_date", String.valueOf(now + a.get("end_offset").getAsLong()));
            p.add("notice_arr", a.getAsJsonArray("notice_arr"));
            prolist.add(p);
            if (str(a, "idx").equals(id) || ("0".equals(id) && "1".equals(str(a, "is_conduct")))) {
                chosen = a;
            }
        }
        if (chosen == null) {
            return null;
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : chosen.getAsJsonArray("goods")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = server.find("goods", "id", str(item, "goods_id"));
            JsonObject row = new JsonObject();
            row.addProperty("idx", str(g, "id"));
            row.addProperty("goods_name", str(g, "goods_name"));
            row.addProperty("goods_image", str(g, "goods_image"));
            row.addProperty("progoods_image", str(g, "goods_image"));
            row.addProperty("goods_price", str(g, "price"));
            row.addProperty("pro_title", str(item, "pro_title"));
            row.addProperty("pro_type", "1");
            row.addProperty("price", str(item, "price"));
            row.addProperty("goods_storage", str(item, "storage"));
            row.addProperty("sold_num", str(g, "sold_num"));
            goods.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pid", str(chosen, "idx"));
        data.add("prolist", prolist);
        data.add("progoods", page(goods, page));
        return data;
    }

    private static JsonObject favourite(ShopServer server, String memberId, String goodsId) {
        for (JsonElement e : server.list("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "member_id").equals(memberId) && str(f, "goods_id").equals(goodsId)) {
                return f;
            }
        }
        return null;
    }

    private static int cartCount(ShopServer server, String memberId) {
        int count = 0;
        if (server.store.has("carts")) {
            for (JsonElement e : server.list("carts")) {
                if (str(e.getAsJsonObject(), "member_id").equals(memberId)) {
                    count += Integer.parseInt(str(e.getAsJsonObject(), "goods_num"));
                }
            }
        }
        return count;
    }

    private static int nextId(JsonArray list, String field) {
        int max = 0;
        for (JsonElement e : list) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), field)));
        }
        return max + 1;
    }
}
