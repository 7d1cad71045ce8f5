package miriro.cn.miriro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.find;
import static miriro.cn.miriro.server.ShopServer.now;
import static miriro.cn.miriro.server.ShopServer.ok;
import static miriro.cn.miriro.server.ShopServer.page;
import static miriro.cn.miriro.server.ShopServer.text;

/**
 * The server stand-in's answers for special sales jobs: distribution and margin goods, zero-price goods, rankings,
 * bonuses, old home page and mall. Distribution and margin goods have their own carts
 * ("distribution_carts", "margin_carts"); their orders join the shop's "orders" and pay like any other. Zero-price
 * goods make "zero_orders" that attach to one of the member's paid orders.
 */
final class SalesHandlers {
    /** Distribution and margin orders of this much or more travel free. */
    private static final double FREE_POST = 500;

    private SalesHandlers() {
    }

    static void register(ShopServer server) {
        // Paths the cart and start areas answer too: what is ours is told by the request, the rest is handed on.
        ShopServer.Handler addCart = server.handler("addCart");
        ShopServer.Handler editCartNum = server.handler("editCartNum");
        ShopServer.Handler deleteCart = server.handler("deleteCart");
        ShopServer.Handler classifyGoods = server.handler("getClassifyGoods");
        server.route("addCart", c -> c.get("type").equals("3") ? addToCart(server, c, "distribution_carts")
                : handOn(addCart, c));
        server.route("editCartNum", c -> ownLine(server, c.get("cart_id")) != null ? editLine(server, c)
                : handOn(editCartNum, c));
        server.route("deleteCart", c -> ownLine(server, c.get("cart_id").split(",")[0]) != null
                ? deleteLines(server, c, ownKey(server, c.get("cart_id").split(",")[0])) : handOn(deleteCart, c));
        // The old mall asks by section (nav "2" 精品, "3" 大众, "5" 粤购) with a sub-category and brand; the
        // category tab sends neither.
        server.route("getClassifyGoods", c -> c.get("classify_id").isEmpty() ? handOn(classifyGoods, c)
                : ok(mallGoods(server, c.get("category"), c.get("classify_id"), c.get("filter"), c.getInt("page", 1))));

        server.route("getDistributionGoods", c -> distributionGoods(server, c));
        server.route("getDistributionCartNum", c -> cartNum(server, c, "distribution_carts"));
        server.route("getDistributionCart", c -> distributionCart(server, c));
        server.route("deleteDistributionCart", c -> deleteLines(server, c, "distribution_carts"));
        server.route("getDistributionOrderInfo", c -> distributionOrderInfo(server, c));
        server.route("createDistributionOrder", c -> createDistributionOrder(server, c));

        server.route("getMarginGoods", c -> marginGoods(server, c));
        server.route("addMarginCart", c -> addToCart(server, c, "margin_carts"));
        server.route("getMarginCartNum", c -> marginCart(server, c));
        server.route("getMarginCart", c -> marginCart(server, c));
        server.route("deleteCartItem", c -> deleteLines(server, c, "margin_carts"));
        server.route("deleteMarginCart", c -> deleteLines(server, c, "margin_carts"));
        server.route("deleteCarts", c -> deleteLines(server, c, "margin_carts"));
        server.route("getMarginSubmitOrderInfo", c -> marginOrderInfo(server, c));
        server.route("createMarginOrder", c -> createMarginOrder(server, c));

        server.route("getZeroGoodDetails", c -> zeroGoodDetails(server, c));
        server.route("getZeroSubmitOrder", c -> zeroSubmitOrder(server, c));
        server.route("submitZeroOrder", c -> submitZeroOrder(server, c));
        server.route("getZeroOrders", c -> zeroOrders(server, c));
        server.route("getMainOrders", c -> mainOrders(server, c));
        server.route("attachMainOrder", c -> attachMainOrder(server, c));

        server.route("getPopularHero", c -> popularHero(server, c));
        server.route("getSalesChampion", c -> ok(server.obj("sales_champions")));
        server.route("getConsumptionBonus", c -> consumptionBonus(server, c));
        server.route("getOrder1", c -> ok(server.obj("order1")));
        server.route("getCart", c -> carPrize(server, c));
        server.route("getValidOrders", c -> validOrders(server, c));
        server.route("getWangYiGoods", c -> wangYiGoods(server, c));
    }

    private static ShopServer.Reply handOn(ShopServer.Handler handler, ShopServer.Call c) {
        return handler == null ? fail(404, "no such call: " + c.name) : handler.handle(c);
    }

    // ---- shared helpers ----

    private static int num(JsonObject o, String field) {
        try {
            return Integer.parseInt(text(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static JsonObject goods(ShopServer server, String id) {
        return server.find("goods", "id", id);
    }

    private static JsonObject spec(JsonObject goods, String specId) {
        for (JsonElement e : goods.getAsJsonArray("specs")) {
            if (text(e.getAsJsonObject(), "spec_id").equals(specId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The member's default address (account area's "addresses") in the shape the order screens read, or null. */
    private static JsonObject address(ShopServer server, String memberId) {
        JsonObject found = null;
        if (server.store.has("addresses")) {
            for (JsonElement e : server.list("addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (text(a, "member_id").equals(memberId) && (found == null || text(a, "is_default").equals("1"))) {
                    found = a;
                }
            }
        }
        if (found == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("true_name", text(found, "true_name"));
        out.addProperty("tel", text(found, "tel"));
        out.addProperty("province_name", region(server, text(found, "province_id")));
        out.addProperty("city_name", region(server, text(found, "city_id")));
        out.addProperty("country_name", region(server, text(found, "country_id")));
        out.addProperty("town_name", region(server, text(found, "town_id")));
        out.addProperty("address", text(found, "address"));
        out.addProperty("txt", "");
        return out;
    }

    private static String region(ShopServer server, String id) {
        JsonObject r = server.store.has("regions") ? server.find("regions", "cityid", id) : null;
        return r == null ? "" : text(r, "cityname");
    }

    private static String addressText(JsonObject a) {
        return text(a, "province_name") + text(a, "city_name") + text(a, "country_name") + text(a, "town_name") + text(a, "address");
    }

    // ---- carts: lines {cart_id, member_id, goods_id, spec_id, goods_num} ----

    private static String ownKey(ShopServer server, String cartId) {
        for (String key : new String[]{"distribution_carts", "margin_carts"}) {
            if (find(server.list(key), "cart_id", cartId) != null) {
                return key;
            }
        }
        return null;
    }

    private static JsonObject ownLine(ShopServer server, String cartId) {
        String key = ownKey(server, cartId);
        return key == null ? null : find(server.list(key), "cart_id", cartId);
    }

    private static List<JsonObject> lines(ShopServer server, String key, String memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list(key)) {
            if (text(e.getAsJsonObject(), "member_id").equals(memberId)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The member's lines among the comma-joined cart ids. */
    private static List<JsonObject> chosen(ShopServer server, String key, String memberId, String cartIds) {
        List<String> ids = Arrays.asList(cartIds.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject line : lines(server, key, memberId)) {
            if (ids.contains(text(line, "cart_id"))) {
                out.add(line);
            }
        }
        return out;
    }

    private static int cartSum(ShopServer server, String key, String memberId) {
        int n = 0;
        for (JsonObject line : lines(server, key, memberId)) {
            n += num(line, "goods_num");
        }
        return n;
    }

    /** The margin price entry of a spec, or null when that goods or spec is not sold against margin. */
    private static JsonObject marginSpec(ShopServer server, String goodsId, String specId) {
        JsonObject m = find(server.list("margin_goods"), "goods_id", goodsId);
        return m == null ? null : find(m.getAsJsonArray("specs"), "spec_id", specId);
    }

    /** Why that many of the line's goods can't be bought, or null. */
    private static String refusal(ShopServer server, String key, String goodsId, String specId, int n) {
        JsonObject g = goods(server, goodsId);
        JsonObject sp = g == null ? null : spec(g, specId);
        if (sp == null || (key.equals("margin_carts") ? marginSpec(server, goodsId, specId)
                : find(server.list("distribution_goods"), "spec_id", specId)) == null) {
            return "商品不存在";
        }
        if (key.equals("margin_carts")) {
            JsonObject m = marginSpec(server, goodsId, specId);
            if (num(m, "least_num") > 0 && n < num(m, "least_num")) {
                return "最小购买数量是" + num(m, "least_num");
            }
            if (num(m, "max_num") > 0 && n > num(m, "max_num")) {
                return "最大购买数量是" + num(m, "max_num");
            }
        }
        if (n < 1 || n > num(sp, "storage")) {
            return "该商品现有库存为" + num(sp, "storage");
        }
        return null;
    }

    private static ShopServer.Reply addToCart(ShopServer server, ShopServer.Call c, String key) {
        if (server.user(c.get("member_id")) == null) {
            return fail(401, "请先登录");
        }
        JsonObject line = null;
        for (JsonObject l : lines(server, key, c.get("member_id"))) {
            if (text(l, "goods_id").equals(c.get("goods_id")) && text(l, "spec_id").equals(c.get("spec_id"))) {
                line = l;
            }
        }
        int n = c.getInt("goods_num", 0) + (line == null ? 0 : num(line, "goods_num"));
        String refused = refusal(server, key, c.get("goods_id"), c.get("spec_id"), n);
        if (refused != null) {
            return fail(400, refused);
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("cart_id", String.valueOf(server.nextId("next_sales_id")));
            line.addProperty("member_id", c.get("member_id"));
            line.addProperty("goods_id", c.get("goods_id"));
            line.addProperty("spec_id", c.get("spec_id"));
            server.list(key).add(line);
        }
        line.addProperty("goods_num", String.valueOf(n));
        JsonObject data = new JsonObject();
        data.addProperty("goods_num", String.valueOf(n));
        data.addProperty("cart_id", text(line, "cart_id"));
        return ok("添加成功", data);
    }

    /**
     * A cart line with what both carts' screens read (DistributionCart.CartInfo, MarginCart.CartInfo, EditCartNum);
     * each answer leaves out the names its bean doesn't have.
     */
    private static JsonObject lineView(ShopServer server, String key, JsonObject line) {
        JsonObject g = goods(server, text(line, "goods_id"));
        JsonObject sp = spec(g, text(line, "spec_id"));
        JsonObject out = new JsonObject();
        out.addProperty("cart_id", text(line, "cart_id"));
        out.addProperty("goods_id", text(line, "goods_id"));
        out.addProperty("name", text(g, "goods_name"));
        out.addProperty("goods_name", text(g, "goods_name"));
        out.addProperty("goods_image", text(g, "goods_image"));
        out.addProperty("spec_str", text(sp, "spec_name"));
        out.addProperty("spec_info", text(sp, "spec_name"));
        out.addProperty("goods_num", text(line, "goods_num"));
        out.addProperty("storage", text(sp, "storage"));
        out.addProperty("stock", text(sp, "storage"));
        out.addProperty("stockStatus", num(line, "goods_num") > num(sp, "storage") ? "1" : "0");
        out.addProperty("disable", text(g, "status").equals("1") ? "0" : "1");
        out.addProperty("is_check", "1");
        out.addProperty("is_singles", "0");
        out.addProperty("score", "0");
        if (key.equals("margin_carts")) {
            out.addProperty("price", text(marginSpec(server, text(line, "goods_id"), text(line, "spec_id")), "buy_price"));
        } else {
            JsonObject d = find(server.list("distribution_goods"), "spec_id", text(line, "spec_id"));
            out.addProperty("price", text(d, "price"));
            out.addProperty("goods_reg_price", text(d, "agency_price"));
        }
        return out;
    }

    private static ShopServer.Reply editLine(ShopServer server, ShopServer.Call c) {
        String key = ownKey(server, c.get("cart_id"));
        JsonObject line = find(server.list(key), "cart_id", c.get("cart_id"));
        if (!text(line, "member_id").equals(c.get("member_id"))) {
            return fail(401, "请先登录");
        }
        String refused = refusal(server, key, text(line, "goods_id"), text(line, "spec_id"), c.getInt("num", 0));
        if (refused != null) {
            return fail(400, refused);
        }
        line.addProperty("goods_num", String.valueOf(c.getInt("num", 0)));
        return ok(ShopServer.without(lineView(server, key, line), "name", "stock", "disable", "is_check", "score"));
    }

    private static ShopServer.Reply deleteLines(ShopServer server, ShopServer.Call c, String key) {
        List<JsonObject> gone = chosen(server, key, c.get("member_id"), c.get("cart_id"));
        if (gone.isEmpty()) {
            return fail(400, "请先勾选要删除的商品");
        }
        for (JsonObject line : gone) {
            server.list(key).remove(line);
        }
        return ok("删除成功", null);
    }

    private static ShopServer.Reply cartNum(ShopServer server, ShopServer.Call c, String key) {
        if (server.user(c.get("member_id")) == null) {
            return fail(401, "请先登录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cart_num", String.valueOf(cartSum(server, key, c.get("member_id"))));
        return ok(data);
    }

    // ---- distribution goods ----

    private static ShopServer.Reply distributionGoods(ShopServer server, ShopServer.Call c) {
        JsonObject user = server.user(c.get("member_id"));
        if (user == null) {
            return fail(401, "请先登录");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : server.list("distribution_goods")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject g = goods(server, text(d, "goods_id"));
            if (!text(g, "goods_name").contains(c.get("search"))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", text(g, "id"));
            item.addProperty("spec_id", text(d, "spec_id"));
            item.addProperty("goods_name", text(g, "goods_name"));
            item.addProperty("spec_info", text(spec(g, text(d, "spec_id")), "spec_name"));
            item.addProperty("goods_price", text(d, "price"));
            item.addProperty("normal_price", text(d, "agency_price"));
            item.addProperty("storage", text(spec(g, text(d, "spec_id")), "storage"));
            item.addProperty("image", text(g, "goods_image"));
            all.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", String.valueOf(c.getInt("page", 1)));
        data.addProperty("corner_img", "");
        data.addProperty("discartsum", String.valueOf(cartSum(server, "distribution_carts", c.get("member_id"))));
        data.addProperty("distribution_money", text(user, "distribution_money"));
        data.addProperty("agency_money", text(user, "agency_money"));
        data.addProperty("keyword", c.get("search"));
        data.add("second_nav", new JsonArray());
        data.add("goods_list", page(all, c.getInt("page", 1)));
        return ok(data);
    }

    private static ShopServer.Reply distributionCart(ShopServer server, ShopServer.Call c) {
        JsonObject user = server.user(c.get("member_id"));
        if (user == null) {
            return fail(401, "请先登录");
        }
        JsonArray info = new JsonArray();
        double dmoney = 0;
        double amoney = 0;
        for (JsonObject line : lines(server, "distribution_carts", c.get("member_id"))) {
            JsonObject view = lineView(server, "distribution_carts", line);
            info.add(ShopServer.without(view, "goods_name", "spec_info", "storage"));
            dmoney += Double.parseDouble(text(view, "price")) * num(line, "goods_num");
            amoney += Double.parseDouble(text(view, "goods_reg_price")) * num(line, "goods_num");
        }
        JsonObject data = new JsonObject();
        data.add("cart_info", info);
        data.addProperty("corner_img", "");
        data.addProperty("discartsum", String.valueOf(cartSum(server, "distribution_carts", c.get("member_id"))));
        data.addProperty("distribution_money", text(user, "distribution_money"));
        data.addProperty("agency_money", text(user, "agency_money"));
        data.addProperty("total_dmoney", money(dmoney));
        data.addProperty("total_amoney", money(amoney));
        data.addProperty("total_money", money(dmoney));
        return ok(data);
    }

    // ---- checkout (both kinds): one warehouse with the chosen lines ----

    /** The warehouse order of the chosen lines, priced as the kind and mode say. */
    private static JsonObject warehouse(ShopServer server, String key, List<JsonObject> chosen, boolean agency) {
        JsonArray goodsArr = new JsonArray();
        double sum = 0;
        for (JsonObject line : chosen) {
            JsonObject view = lineView(server, key, line);
            String price = agency ? text(view, "goods_reg_price") : text(view, "price");
            JsonObject g = new JsonObject();
            g.addProperty("cid", text(line, "cart_id"));
            g.addProperty("cart_id", text(line, "cart_id"));
            g.addProperty("goods_name", text(view, "goods_name"));
            g.addProperty("goods_image", text(view, "goods_image"));
            g.addProperty("goods_price", price);
            g.addProperty("now_price", price);
            g.addProperty("spec_info", text(view, "spec_info"));
            g.addProperty("goods_num", text(line, "goods_num"));
            g.addProperty("storage", text(view, "storage"));
            goodsArr.add(g);
            sum += Double.parseDouble(price) * num(line, "goods_num");
        }
        JsonArray transport = new JsonArray();
        boolean free = sum >= FREE_POST;
        if (free) {
            transport.add(transport("0", "包邮", "0.00"));
        } else {
            transport.add(transport("1", "顺丰速运", "12.00"));
            transport.add(transport("2", "中通快递", "8.00"));
        }
        JsonObject w = new JsonObject();
        w.addProperty("wname", "广州仓");
        w.add("goods_arr", goodsArr);
        w.add("transport", transport);
        w.addProperty("sumpri", money(sum));
        w.addProperty("txt", "");
        w.addProperty("ftxt", free ? "" : "满500元包邮");
        w.addProperty("free_tfee", free ? 1 : 0);
        return w;
    }

    private static JsonObject transport(String tid, String name, String fee) {
        JsonObject t = new JsonObject();
        t.addProperty("tid", tid);
        t.addProperty("tname", name);
        t.addProperty("tfee", fee);
        t.addProperty("genre", "1");
        return t;
    }

    /** The order info both kinds answer; the chosen lines are kept for the member's next create call. */
    private static JsonObject orderInfo(ShopServer server, String kind, ShopServer.Call c, List<JsonObject> chosen,
                                        boolean agency, JsonObject address) {
        StringBuilder ids = new StringBuilder();
        for (JsonObject line : chosen) {
            ids.append(ids.length() == 0 ? "" : ",").append(text(line, "cart_id"));
        }
        server.obj("sales_checkouts").addProperty(kind + ":" + c.get("member_id"), ids.toString());
        JsonArray warehouses = new JsonArray();
        warehouses.add(warehouse(server, kind + "_carts", chosen, agency));
        JsonObject data = new JsonObject();
        data.add("warehouse_order", warehouses);
        data.add("address_default", address);
        data.addProperty("mw", "1");
        data.addProperty("is_default", "1");
        data.addProperty("corner_img", "");
        return data;
    }

    /** Makes the order of the member's kept lines, removes them from the cart, and returns it (or a refusal). */
    private static Object createOrder(ShopServer server, String kind, ShopServer.Call c, String transportIds, boolean agency,
                                      String remarks) {
        JsonObject user = server.user(c.get("member_id"));
        String kept = text(server.obj("sales_checkouts"), kind + ":" + c.get("member_id"));
        List<JsonObject> chosen = user == null ? new ArrayList<>() : chosen(server, kind + "_carts", c.get("member_id"), kept);
        if (chosen.isEmpty()) {
            return fail(400, "请选择要结算的商品");
        }
        JsonObject address = address(server, c.get("member_id"));
        if (address == null) {
            return fail(402, "没有设置收货地址");
        }
        JsonObject w = warehouse(server, kind + "_carts", chosen, agency);
        JsonObject t = find(w.getAsJsonArray("transport"), "tid", transportIds.split(",")[0]);
        if (t == null) {
            return fail(400, "请选择物流");
        }
        double fee = Double.parseDouble(text(t, "tfee"));
        double goodsAmount = Double.parseDouble(text(w, "sumpri"));
        String unionNum = "U" + kind.charAt(0) + server.nextId("next_sales_id");
        JsonArray goodsList = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("goods_arr")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject line = find(server.list(kind + "_carts"), "cart_id", text(g, "cart_id"));
            JsonObject item = new JsonObject();
            item.addProperty("order_info_id", String.valueOf(server.nextId("next_sales_id")));
            item.addProperty("goods_id", text(line, "goods_id"));
            item.addProperty("goods_name", text(g, "goods_name"));
            item.addProperty("goods_image", text(g, "goods_image"));
            item.addProperty("goods_price", text(g, "goods_price"));
            item.addProperty("spec_info", text(g, "spec_info"));
            item.addProperty("goods_num", text(g, "goods_num"));
            item.addProperty("is_return", "0");
            goodsList.add(item);
            server.list(kind + "_carts").remove(line);
        }
        JsonObject order = newOrder(user, unionNum, address, goodsAmount, fee, goodsList);
        order.addProperty("is_distribution", kind.equals("distribution") ? "1" : "0");
        order.addProperty("order_type", kind);
        order.addProperty("remarks", remarks);
        server.list("orders").add(order);
        return order;
    }

    /** An unpaid order (is_status 2) in the shape of the shop's "orders" (see OrderHandlers). */
    private static JsonObject newOrder(JsonObject user, String unionNum, JsonObject address, double goodsAmount, double fee,
                                       JsonArray goodsList) {
        JsonObject sub = new JsonObject();
        sub.addProperty("order_num", "S" + unionNum.substring(1));
        sub.addProperty("goods_amount", money(goodsAmount));
        sub.addProperty("transport_fee", money(fee));
        sub.addProperty("meet", "0");
        sub.add("gift", new JsonArray());
        sub.add("goods", goodsList);
        JsonArray orderList = new JsonArray();
        orderList.add(sub);
        JsonObject order = new JsonObject();
        order.addProperty("union_num", unionNum);
        order.addProperty("member_id", text(user, "member_id"));
        order.addProperty("is_status", 2);
        order.addProperty("is_distribution", "0");
        order.addProperty("cgtype", "1");
        order.addProperty("truename", text(address, "true_name"));
        order.addProperty("tel", text(address, "tel"));
        order.addProperty("address", addressText(address));
        order.addProperty("allmoney", money(goodsAmount + fee));
        order.addProperty("transport_allfee", money(fee));
        order.addProperty("ticket_money", "0.00");
        order.addProperty("price_list", "0");
        order.addProperty("pay_type", "");
        order.addProperty("posttime", now());
        order.addProperty("pay_time", "");
        order.addProperty("send_time", "");
        order.addProperty("export_name", "");
        order.addProperty("export_num", "");
        order.add("export_data", new JsonArray());
        order.add("order_list", orderList);
        return order;
    }

    private static ShopServer.Reply distributionOrderInfo(ShopServer server, ShopServer.Call c) {
        JsonObject user = server.user(c.get("member_id"));
        if (user == null) {
            return fail(403, "请先登录");
        }
        List<JsonObject> chosen = chosen(server, "distribution_carts", c.get("member_id"), c.get("cart_id"));
        if (chosen.isEmpty()) {
            return fail(403, "请选择要结算的商品");
        }
        JsonObject address = address(server, c.get("member_id"));
        if (address == null) {
            return fail(402, "没有设置收货地址");
        }
        JsonObject data = orderInfo(server, "distribution", c, chosen, c.get("mode").equals("3"), address);
        data.addProperty("distribution_money", text(user, "distribution_money"));
        data.addProperty("agency_money", text(user, "agency_money"));
        return ok(data);
    }

    private static ShopServer.Reply createDistributionOrder(ShopServer server, ShopServer.Call c) {
        Object made = createOrder(server, "distribution", c, c.get("transport_id"), c.get("mode").equals("3"), c.get("remarks"));
        if (made instanceof ShopServer.Reply) {
            return (ShopServer.Reply) made;
        }
        JsonObject order = (JsonObject) made;
        JsonObject user = server.user(c.get("member_id"));
        JsonObject data = new JsonObject();
        data.addProperty("union_num", text(order, "union_num"));
        data.addProperty("money", Double.parseDouble(text(order, "allmoney")));
        data.addProperty("distribution_money", text(user, "distribution_money"));
        data.addProperty("agency_money", text(user, "agency_money"));
        return ok("下单成功", data);
    }

    // ---- margin goods ----

    private static String brandOf(ShopServer server, String goodsId) {
        for (JsonElement e : server.list("brands")) {
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods")) {
                if (g.getAsString().equals(goodsId)) {
                    return text(e.getAsJsonObject(), "id");
                }
            }
        }
        return "";
    }

    private static JsonObject brand(ShopServer server, String id, String idField) {
        JsonObject b = server.find("brands", "id", id);
        JsonObject out = new JsonObject();
        out.addProperty(idField, id);
        out.addProperty("brand_name", text(b, "brand_name"));
        return out;
    }

    private static ShopServer.Reply marginGoods(ShopServer server, ShopServer.Call c) {
        if (server.user(c.get("member_id")) == null) {
            return fail(401, "请先登录");
        }
        List<JsonObject> all = new ArrayList<>();
        JsonArray sons = new JsonArray();
        for (JsonElement e : server.list("margin_goods")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject g = goods(server, text(m, "goods_id"));
            String brandId = brandOf(server, text(g, "id"));
            // The filter lists: a sub-category per (section, category) with the brands of its goods.
            JsonObject son = null;
            for (JsonElement x : sons) {
                if (text(x.getAsJsonObject(), "idx").equals(text(g, "cid"))) {
                    son = x.getAsJsonObject();
                }
            }
            if (son == null) {
                son = new JsonObject();
                son.addProperty("idx", text(g, "cid"));
                son.addProperty("nav_name", text(server.find("categories", "id", text(g, "cid")), "nav_name"));
                son.addProperty("parentid", text(g, "nav_id"));
                son.add("brand", new JsonArray());
                sons.add(son);
            }
            if (!brandId.isEmpty() && find(son.getAsJsonArray("brand"), "idx", brandId) == null) {
                son.getAsJsonArray("brand").add(brand(server, brandId, "idx"));
            }
            if (!text(g, "goods_name").contains(c.get("search"))
                    || !(c.get("nav_id").equals("0") || c.get("nav_id").equals(text(g, "cid")))
                    || !(c.get("brand_id").equals("0") || c.get("brand_id").equals(brandId))) {
                continue;
            }
            JsonArray specs = new JsonArray();
            int storage = 0;
            for (JsonElement x : m.getAsJsonArray("specs")) {
                JsonObject ms = x.getAsJsonObject();
                JsonObject sp = spec(g, text(ms, "spec_id"));
                JsonObject out = new JsonObject();
                out.addProperty("spec_id", text(ms, "spec_id"));
                out.addProperty("spec_namestr", text(sp, "spec_name"));
                out.addProperty("buy_price", text(ms, "buy_price"));
                out.addProperty("least_num", text(ms, "least_num"));
                out.addProperty("max_num", text(ms, "max_num"));
                out.addProperty("spec_goods_storage", text(sp, "storage"));
                specs.add(out);
                storage += num(sp, "storage");
            }
            JsonObject item = new JsonObject();
            item.addProperty("idx", text(g, "id"));
            item.addProperty("goods_name", text(g, "goods_name"));
            item.addProperty("goods_image", text(g, "goods_image"));
            item.addProperty("buy_price", text(specs.get(0).getAsJsonObject(), "buy_price"));
            item.addProperty("goods_storage", String.valueOf(storage));
            item.add("spec_info", specs);
            all.add(item);
        }
        JsonObject nav = new JsonObject();
        nav.add("son", sons);
        JsonArray navRes = new JsonArray();
        navRes.add(nav);
        JsonObject data = new JsonObject();
        data.add("goods_list", page(all, c.getInt("page", 1)));
        data.addProperty("corner_img", "");
        data.add("nav_res", navRes);
        return ok(data);
    }

    private static ShopServer.Reply marginCart(ShopServer server, ShopServer.Call c) {
        if (server.user(c.get("member_id")) == null) {
            return fail(401, "请先登录");
        }
        JsonArray info = new JsonArray();
        for (JsonObject line : lines(server, "margin_carts", c.get("member_id"))) {
            info.add(ShopServer.without(lineView(server, "margin_carts", line), "name", "spec_str", "stock", "disable",
                    "is_check", "score"));
        }
        JsonObject data = new JsonObject();
        data.add("cart_info", info);
        data.addProperty("corner_img", "");
        data.addProperty("cartsum", String.valueOf(cartSum(server, "margin_carts", c.get("member_id"))));
        return ok(data);
    }

    private static ShopServer.Reply marginOrderInfo(ShopServer server, ShopServer.Call c) {
        if (server.user(c.get("member_id")) == null) {
            return fail(401, "请先登录");
        }
        List<JsonObject> chosen = chosen(server, "margin_carts", c.get("member_id"), c.get("cart_id"));
        if (chosen.isEmpty()) {
            return fail(400, "请选择要结算的商品");
        }
        JsonObject address = address(server, c.get("member_id"));
        if (address == null) {
            return fail(500, "没有设置收货地址");
        }
        JsonObject data = orderInfo(server, "margin", c, chosen, false, address);
        // MarginSubmitOrderInfo has no free-post texts and no corner picture.
        data.remove("corner_img");
        for (JsonElement w : data.getAsJsonArray("warehouse_order")) {
            w.getAsJsonObject().remove("ftxt");
            w.getAsJsonObject().remove("free_tfee");
        }
        return ok(data);
    }

    private static ShopServer.Reply createMarginOrder(ShopServer server, ShopServer.Call c) {
        // The screen sends the chosen carriers' tids in cart_id; the lines are those of its last order info.
        Object made = createOrder(server, "margin", c, c.get("cart_id"), false, c.get("remarks"));
        if (made instanceof ShopServer.Reply) {
            return (ShopServer.Reply) made;
        }
        JsonObject order = (JsonObject) made;
        JsonObject data = new JsonObject();
        data.addProperty("union_num", text(order, "union_num"));
        data.addProperty("money", text(order, "allmoney"));
        data.addProperty("margin_money", text(server.user(c.get("member_id")), "margin_money"));
        data.addProperty("allt_fee", text(order, "transport_allfee"));
        return ok("下单成功", data);
    }

    // ---- zero-price goods ----

    private static ShopServer.Reply zeroGoodDetails(ShopServer server, ShopServer.Call c) {
        JsonObject z = find(server.list("zero_goods"), "xid", c.get("goods_id"));
        if (z == null) {
            return fail(400, "商品不存在");
        }
        JsonObject g = goods(server, text(z, "goods_id"));
        JsonArray cont = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("specs")) {
            JsonObject one = new JsonObject();
            one.addProperty("gsname", text(e.getAsJsonObject(), "spec_name"));
            cont.add(one);
        }
        JsonObject specArr = new JsonObject();
        specArr.addProperty("cname", "规格");
        specArr.add("cont", cont);
        JsonArray specs = new JsonArray();
        specs.add(specArr);
        JsonObject data = new JsonObject();
        data.addProperty("xid", text(z, "xid"));
        data.addProperty("title", text(z, "title"));
        data.addProperty("goods_name", text(g, "goods_name"));
        data.addProperty("goods_price", "0.00");
        data.addProperty("original_price", text(g, "price"));
        data.addProperty("tips", text(z, "tips"));
        data.addProperty("count", text(z, "count"));
        data.addProperty("limit_num", text(z, "limit_num"));
        data.add("small_img", g.getAsJsonArray("images"));
        data.addProperty("spec_open", "1");
        data.add("spec_arr", specs);
        return ok(data);
    }

    /** Why the member can't take that many of the zero-price goods, or null. */
    private static ShopServer.Reply zeroRefusal(ShopServer server, ShopServer.Call c, JsonObject z) {
        if (server.user(c.get("member_id")) == null) {
            return fail(401, "请先登录");
        }
        if (z == null || num(z, "count") <= 0) {
            return fail(406, "该商品已抢完");
        }
        int n = c.getInt("buy_num", 0);
        int taken = 0;
        for (JsonElement e : server.list("zero_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "member_id").equals(c.get("member_id")) && text(o, "zero_xid").equals(text(z, "xid"))) {
                taken += num(o, "goods_num");
            }
        }
        if (n < 1 || n + taken > num(z, "limit_num") || n > num(z, "count")) {
            return fail(406, "超过限购数量");
        }
        return null;
    }

    private static ShopServer.Reply zeroSubmitOrder(ShopServer server, ShopServer.Call c) {
        JsonObject z = find(server.list("zero_goods"), "xid", c.get("goods_id"));
        ShopServer.Reply refused = zeroRefusal(server, c, z);
        if (refused != null) {
            return refused;
        }
        JsonObject address = address(server, c.get("member_id"));
        if (address == null) {
            return fail(500, "没有设置收货地址");
        }
        JsonObject g = goods(server, text(z, "goods_id"));
        JsonObject item = new JsonObject();
        item.addProperty("goods_name", text(g, "goods_name"));
        item.addProperty("goods_showimage", text(g, "goods_image"));
        item.addProperty("spec_name_str", text(g.getAsJsonArray("specs").get(0).getAsJsonObject(), "spec_name"));
        item.addProperty("goods_price", "0.00");
        item.addProperty("storage", text(z, "count"));
        item.addProperty("limit_num", text(z, "limit_num"));
        JsonArray goodsArr = new JsonArray();
        goodsArr.add(item);
        JsonArray transport = new JsonArray();
        transport.add(transport("1", "顺丰速运", text(z, "freight")));
        JsonObject lorder = new JsonObject();
        lorder.addProperty("wname", "广州仓");
        lorder.add("goods_arr", goodsArr);
        lorder.add("transport", transport);
        JsonArray lorders = new JsonArray();
        lorders.add(lorder);
        JsonObject other = new JsonObject();
        other.addProperty("buynum", String.valueOf(c.getInt("buy_num", 0)));
        other.add("member_address", ShopServer.without(address, "txt"));
        JsonObject data = new JsonObject();
        data.add("lorder", lorders);
        data.add("otherinfo", other);
        data.addProperty("pay_flag", "1");
        return ok(data);
    }

    /** A zero-price order: listed under "zero_orders", its freight paid as an order of the shop. */
    private static ShopServer.Reply submitZeroOrder(ShopServer server, ShopServer.Call c) {
        JsonObject z = find(server.list("zero_goods"), "xid", c.get("goods_id"));
        ShopServer.Reply refused = zeroRefusal(server, c, z);
        if (refused != null) {
            return refused;
        }
        JsonObject address = address(server, c.get("member_id"));
        if (address == null) {
            return fail(500, "没有设置收货地址");
        }
        int n = c.getInt("buy_num", 0);
        JsonObject g = goods(server, text(z, "goods_id"));
        String spec = text(g.getAsJsonArray("specs").get(0).getAsJsonObject(), "spec_name");
        String freeOrderNum = "UZ" + server.nextId("next_sales_id");
        JsonObject zero = new JsonObject();
        zero.addProperty("xid", String.valueOf(server.nextId("next_sales_id")));
        zero.addProperty("member_id", c.get("member_id"));
        zero.addProperty("zero_xid", text(z, "xid"));
        zero.addProperty("goods_num", String.valueOf(n));
        zero.addProperty("order_num", "");
        zero.addProperty("free_order_num", freeOrderNum);
        zero.addProperty("goods_name", text(g, "goods_name"));
        zero.addProperty("goods_spec_name", spec);
        zero.addProperty("goods_image_index", text(g, "goods_image"));
        zero.addProperty("is_addorder", "0");
        zero.addProperty("is_ok", "0");
        zero.addProperty("is_send", "0");
        server.list("zero_orders").add(zero);
        z.addProperty("count", String.valueOf(num(z, "count") - n));

        JsonObject item = new JsonObject();
        item.addProperty("order_info_id", String.valueOf(server.nextId("next_sales_id")));
        item.addProperty("goods_id", text(g, "id"));
        item.addProperty("goods_name", text(g, "goods_name"));
        item.addProperty("goods_image", text(g, "goods_image"));
        item.addProperty("goods_price", "0.00");
        item.addProperty("spec_info", spec);
        item.addProperty("goods_num", String.valueOf(n));
        item.addProperty("is_return", "0");
        JsonArray goodsList = new JsonArray();
        goodsList.add(item);
        JsonObject order = newOrder(server.user(c.get("member_id")), freeOrderNum, address, 0,
                Double.parseDouble(text(z, "freight")), goodsList);
        order.addProperty("order_type", "zero");
        order.addProperty("remarks", c.get("remarks"));
        server.list("orders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("order_num", freeOrderNum);
        return ok("下单成功", data);
    }

    private static ShopServer.Reply zeroOrders(ShopServer server, ShopServer.Call c) {
        if (server.user(c.get("member_id")) == null) {
            return fail(401, "请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : server.list("zero_orders")) {
            if (text(e.getAsJsonObject(), "member_id").equals(c.get("member_id"))) {
                mine.add(ShopServer.without(e.getAsJsonObject(), "member_id", "zero_xid", "goods_num"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("free_list", page(mine, c.getInt("page", 1)));
        return ok(data);
    }

    /** The member's order that a zero-price order can ride along with: paid and not yet shipped, not a zero-price one. */
    private static JsonObject mainOrder(ShopServer server, String memberId, String unionNum) {
        JsonObject o = server.find("orders", "union_num", unionNum);
        return o != null && num(o, "is_status") == 8 && text(o, "member_id").equals(memberId)
                && !text(o, "order_type").equals("zero") ? o : null;
    }

    private static ShopServer.Reply mainOrders(ShopServer server, ShopServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (mainOrder(server, c.get("member_id"), text(o, "union_num")) != null) {
                JsonObject item = new JsonObject();
                item.addProperty("oxid", text(o, "union_num"));
                item.addProperty("order_num", text(o, "union_num"));
                item.addProperty("address", text(o, "address"));
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return fail(400, "没有可附加的主订单");
        }
        JsonObject data = new JsonObject();
        data.add("order_list", list);
        return ok(data);
    }

    private static ShopServer.Reply attachMainOrder(ShopServer server, ShopServer.Call c) {
        JsonObject zero = find(server.list("zero_orders"), "xid", c.get("xid"));
        if (zero == null || !text(zero, "member_id").equals(c.get("member_id")) || text(zero, "is_addorder").equals("1")) {
            return fail(400, "该订单不能附加");
        }
        JsonObject main = mainOrder(server, c.get("member_id"), c.get("oxid"));
        if (main == null) {
            return fail(400, "主订单不存在");
        }
        zero.addProperty("is_addorder", "1");
        zero.addProperty("order_num", text(main, "union_num"));
        return ok("附加成功", null);
    }

    // ---- rankings, bonuses, order lists ----

    /** The ranking, led by the asking member's own entry (the screen's first row is "my" popularity). */
    private static ShopServer.Reply popularHero(ShopServer server, ShopServer.Call c) {
        JsonObject user = server.userByUsername(c.get("username"));
        if (user == null) {
            return fail(401, "请先登录");
        }
        JsonObject data = server.obj("popular_heroes").deepCopy();
        JsonArray info = data.getAsJsonArray("info");
        JsonObject mine = find(info, "username", c.get("username"));
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("username", c.get("username"));
            mine.addProperty("truename", text(user, "truename"));
            mine.addProperty("num", "0");
            mine.addProperty("head_url", text(user, "head_url"));
        }
        JsonArray ranked = new JsonArray();
        ranked.add(mine.deepCopy());
        ranked.addAll(info);
        data.add("info", ranked);
        return ok(data);
    }

    /** The member's own bonus draws (each with its ticket code), under the draw's rule text. */
    private static ShopServer.Reply consumptionBonus(ShopServer server, ShopServer.Call c) {
        if (server.userByUsername(c.get("username")) == null) {
            return fail(401, "请先登录");
        }
        JsonObject all = server.obj("consumption_bonus");
        JsonArray mine = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("gs_gres")) {
            if (text(e.getAsJsonObject(), "username").equals(c.get("username"))) {
                mine.add(e.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("txt", all.get("txt"));
        data.add("gs_gres", mine);
        return ok(data);
    }

    private static ShopServer.Reply carPrize(ShopServer server, ShopServer.Call c) {
        JsonObject user = server.userByUsername(c.get("username"));
        if (user == null) {
            return fail(401, "请先登录");
        }
        JsonObject prize = find(server.list("car_prizes"), "username", c.get("username"));
        if (prize == null) {
            return fail(500, "暂无购车记录");
        }
        JsonObject data = prize.deepCopy();
        data.addProperty("head_url", text(user, "head_url"));
        return ok(data);
    }

    private static ShopServer.Reply validOrders(ShopServer server, ShopServer.Call c) {
        if (server.user(c.get("member_id")) == null) {
            return fail(401, "请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        int valid = 0;
        for (JsonElement e : server.list("valid_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "member_id").equals(c.get("member_id"))) {
                mine.add(ShopServer.without(o, "member_id"));
                valid += text(o, "valid").equals("0") ? 0 : 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("popsum", "人气值：" + mine.size());
        data.addProperty("epopsum", String.valueOf(valid));
        data.add("validlist", page(mine, c.getInt("page", 1)));
        return ok(data);
    }

    // ---- the old home page's and mall's goods lists ----

    private static JsonObject listItem(JsonObject g) {
        JsonObject item = ShopServer.only(g, "id", "goods_name", "goods_image", "price", "goods_price", "normal_price",
                "storage", "status", "is_freepost", "c_type", "is_away");
        item.addProperty("prog_title", "");
        item.addProperty("image", text(g, "goods_image"));
        return item;
    }

    private static ShopServer.Reply wangYiGoods(ShopServer server, ShopServer.Call c) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : server.list("wangyi_goods")) {
            all.add(listItem(goods(server, e.getAsString())));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", String.valueOf(c.getInt("page", 1)));
        data.addProperty("corner_img", "");
        data.add("goods_res", page(all, c.getInt("page", 1)));
        return ok(data);
    }

    /** A page of a mall section's goods, narrowed to a sub-category and a brand ("0": all), with the filter lists. */
    private static JsonObject mallGoods(ShopServer server, String section, String classifyId, String brandId, int pageNo) {
        List<JsonObject> all = new ArrayList<>();
        JsonArray brands = new JsonArray();
        JsonArray sons = new JsonArray();
        for (JsonElement e : server.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!text(g, "nav_id").equals(section)) {
                continue;
            }
            String brand = brandOf(server, text(g, "id"));
            JsonObject son = find(sons, "id", text(g, "cid"));
            if (son == null) {
                son = new JsonObject();
                son.addProperty("id", text(g, "cid"));
                son.addProperty("nav_name", text(server.find("categories", "id", text(g, "cid")), "nav_name"));
                son.add("brand", new JsonArray());
                sons.add(son);
            }
            if (!brand.isEmpty() && find(son.getAsJsonArray("brand"), "id", brand) == null) {
                son.getAsJsonArray("brand").add(brand(server, brand, "id"));
            }
            if (!brand.isEmpty() && find(brands, "id", brand) == null) {
                brands.add(brand(server, brand, "id"));
            }
            if ((classifyId.equals("0") || classifyId.equals(text(g, "cid"))) && (brandId.equals("0") || brandId.equals(brand))) {
                all.add(listItem(g));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", String.valueOf(pageNo));
        data.addProperty("corner_img", "");
        data.add("goods", page(all, pageNo));
        data.add("brand", brands);
        data.add("cate_son", sons);
        return data;
    }
}
