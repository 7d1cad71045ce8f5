package miriro.cn.miriro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static miriro.cn.miriro.server.ShopServer.find;
import static miriro.cn.miriro.server.ShopServer.md5;
import static miriro.cn.miriro.server.ShopServer.money;
import static miriro.cn.miriro.server.ShopServer.now;
import static miriro.cn.miriro.server.ShopServer.o;
import static miriro.cn.miriro.server.ShopServer.str;

/**
 * The server stand-in's answers for cart, checkout and payment jobs, presell orders included.
 * <p>
 * Store lists read and written here (a list that is absent is made):
 * <ul>
 * <li>"carts" (the catalogue's addCart adds to it): {member_id, cart_id, goods_id, spec_id, goods_num}; the spec
 * gives price and stock, "" means the goods' first spec.</li>
 * <li>"addresses" (the account area's): the member's default address, else the first, ships the order; none: 500.</li>
 * <li>"member_coupons" (the wallet's): usable ones (ticket_status "1") that the goods total reaches are offered at
 * checkout, idx being the coupon's place in the list counting from 1; using one makes its ticket_status "2".</li>
 * <li>"orders": createOrder appends an order in the shape OrderHandlers documents: {union_num, member_id, is_status
 * 2 (8 once paid), is_distribution "0", cgtype "0", truename, tel, address, allmoney (what is paid),
 * transport_allfee, ticket_money, price_list "0", pay_type, posttime, pay_time, send_time, export_name, export_num,
 * export_data, order_list [{order_num, goods_amount, transport_fee, meet, gift [{goods_name, gift_num, spec_info}],
 * goods [{order_info_id, goods_id, goods_name, goods_image, goods_price, spec_info, goods_num, is_return}]}]}
 * plus remarks. Amounts are strings with two decimals.</li>
 * <li>"presell_orders" (the order area's): createAdvanceOrder appends a presell order as OrderHandlers documents it
 * (AdvanceOrderDetails.Data.Info plus poid, member_id, export_*): status_type "1" deposit unpaid, "2" balance
 * unpaid, "3" paid; goods_amount is the balance due, the price less the deposit's offset.</li>
 * <li>"expenditure_records" (the wallet's): a balance payment adds {member_id, order_num, paytime, money, paytype};
 * the user's "blance" goes down by what was paid.</li>
 * <li>"checkouts" {member_id: cart ids of the last getOrderInfo} (createOrder sends none) and "trade_picks"
 * [{member_id, mtg_id, goods_id}], the trade-up goods chosen at checkout.</li>
 * </ul>
 * This area's seed (cart.json): warehouses, transports, gift groups, the trade-up offer, presell goods, the agreement.
 * A user with is_lock "1" gets 407 on the order and pay screens.
 */
final class CartHandlers {
    private static ShopServer server;

    private CartHandlers() {
    }

    static void register(ShopServer s) {
        server = s;
        s.route("getCartList", c -> {
            JsonArray goods = new JsonArray();
            carts(c.get("member_id"), null).forEach(cart -> goods.add(ShopServer.without(cartRow(cart), "storage")));
            return ShopServer.ok(o("goods", goods));
        });
        s.route("editCartNum", CartHandlers::editCartNum);
        s.route("deleteCart", CartHandlers::deleteCart);
        s.route("deleteCartGoods", CartHandlers::deleteCart);
        s.route("getOrderInfo", CartHandlers::getOrderInfo);
        s.route("changeTradeGoods", CartHandlers::changeTradeGoods);
        s.route("deleteRepurchase", c -> {
            List<String> ids = split(c.get("id"));
            picks(c.get("member_id")).stream().filter(p -> ids.contains(str(p, "mtg_id"))).forEach(list("trade_picks")::remove);
            return ok("删除成功");
        });
        s.route("createOrder", CartHandlers::createOrder);
        s.route("getOrderPayInfo", CartHandlers::getOrderPayInfo);
        s.route("balancePay", CartHandlers::balancePay);
        s.route("checkOrderPaid", c -> isPaid(order(c.get("union_num"))) ? ok("已支付") : ShopServer.fail(201, "未支付"));
        s.route("aliPay", c -> order(c.get("union_num")) == null || isPaid(order(c.get("union_num")))
                ? ShopServer.fail(201, "订单不存在或已支付") : aliPayStart(c.get("union_num")));
        s.route("wxPay", c -> order(c.get("union_num")) == null || isPaid(order(c.get("union_num")))
                ? ShopServer.fail(201, "订单不存在或已支付") : wxPayStart(c.get("union_num")));
        s.route("getAgreement", c -> ShopServer.ok(o("content", s.store.get("cart_agreement"))));
        s.route("getAdvanceOrderInfo", CartHandlers::getAdvanceOrderInfo);
        s.route("createAdvanceOrder", CartHandlers::createAdvanceOrder);
        s.route("getAdvanceOrderPayInfo", CartHandlers::getAdvanceOrderPayInfo);
        // Paths the V99 screens share (their handlers hand on what isn't theirs): presell orders (and, for WeChat, the
        // wallet's recharges) start an unpaid payment; no such payment is ever confirmed by a third party.
        s.route("getAliPayInfo", c -> payable(c.get("order_num")) ? aliPayStart(c.get("order_num"))
                : ShopServer.fail(201, "订单不存在或已支付"));
        s.route("getWxPayInfo", c -> payable(c.get("order_num")) ? wxPayStart(c.get("order_num"))
                : ShopServer.fail(201, "订单不存在或已支付"));
        s.route("checkPayStatus", c -> ShopServer.fail(201, "未支付"));
    }

    // ---- cart ----

    private static ShopServer.Reply editCartNum(ShopServer.Call c) {
        List<JsonObject> found = carts(c.get("member_id"), c.get("cart_id"));
        if (found.isEmpty()) {
            return ShopServer.fail(400, "购物车商品不存在");
        }
        JsonObject spec = spec(found.get(0));
        int num = c.getInt("num", 0);
        if (num < 1 || spec == null || num > Integer.parseInt(str(spec, "storage"))) {
            return ShopServer.fail(400, "库存不足");
        }
        found.get(0).addProperty("goods_num", String.valueOf(num));
        return ShopServer.ok(cartRow(found.get(0)));
    }

    /** deleteCart and deleteCartGoods: one cart id or a comma-separated list. */
    private static ShopServer.Reply deleteCart(ShopServer.Call c) {
        List<JsonObject> found = carts(c.get("member_id"), c.get("cart_id"));
        if (found.isEmpty()) {
            return ShopServer.fail(400, "购物车商品不存在");
        }
        found.forEach(list("carts")::remove);
        return ok("删除成功");
    }

    // ---- checkout ----

    private static ShopServer.Reply getOrderInfo(ShopServer.Call c) {
        String member = c.get("member_id");
        ShopServer.Reply refused = refuse(member);
        List<JsonObject> carts = carts(member, c.get("cart_id"));
        if (refused != null || carts.isEmpty()) {
            return refused != null ? refused : new ShopServer.Reply(400, "商品已失效", o("del_content", "所选商品已不在购物车中"));
        }
        checkouts().addProperty(member, c.get("cart_id"));
        BigDecimal goodsTotal = goodsTotal(carts);
        JsonObject trade = server.obj("cart_trade").deepCopy();
        trade.addProperty("bought", String.valueOf(picks(member).size()));
        JsonObject sendaddress = address(member);
        sendaddress.addProperty("txt", "");
        JsonArray lorder = lorders(member, carts, c.get("delivery_type"));
        JsonArray tradeGoods = trade.remove("goods").getAsJsonArray();
        // goods_id ties a line to the shop's goods (createOrder reads it from lorders); the screen has no field for it.
        for (JsonElement sub : lorder) {
            sub.getAsJsonObject().getAsJsonArray("goods_arr").forEach(g -> g.getAsJsonObject().remove("goods_id"));
            sub.getAsJsonObject().getAsJsonArray("goods_tradearr").forEach(g -> g.getAsJsonObject().remove("goods_id"));
        }
        tradeGoods.forEach(g -> g.getAsJsonObject().remove("goods_id"));
        return ShopServer.ok(o("lorder", lorder,
                "othinfo", o("tradepric", money(goodsTotal), "sendaddress", sendaddress),
                "mw", "2".equals(c.get("delivery_type")) ? "2" : "1", "is_default", "1",
                "ticke_new", coupons(member, goodsTotal), "del_content", "",
                "vcoupon_info", o("vm_coupon", "0", "couponprice", "0.00"),
                "vmoney_info", "{\"can_use\":\"0\",\"money\":\"0.00\"}",
                "trade_goods", o("trade_goods_list", tradeGoods, "trade_info", trade), "pay_flag", "1"));
    }

    /** Replaces the member's trade-up picks (trade goods ids, comma-separated), at most the offer's count. */
    private static ShopServer.Reply changeTradeGoods(ShopServer.Call c) {
        JsonObject trade = server.obj("cart_trade");
        List<String> ids = split(c.get("goods_id"));
        if (!str(trade, "id").equals(c.get("trade_id")) || ids.size() > Integer.parseInt(str(trade, "count"))) {
            return ShopServer.fail(400, "超过换购数");
        }
        picks(c.get("member_id")).forEach(list("trade_picks")::remove);
        for (String id : ids) {
            list("trade_picks").add(o("member_id", c.get("member_id"), "mtg_id", String.valueOf(server.nextId("next_mtg_id")), "goods_id", id));
        }
        return ok("换购成功");
    }

    private static ShopServer.Reply createOrder(ShopServer.Call c) {
        String member = c.get("member_id");
        ShopServer.Reply refused = refuse(member);
        List<JsonObject> carts = carts(member, checkouts().has(member) ? str(checkouts(), member) : "");
        if (refused != null || carts.isEmpty()) {
            return refused != null ? refused : ShopServer.fail(400, "购物车中没有要结算的商品");
        }
        JsonArray lorder = lorders(member, carts, c.get("delivery_type"));
        List<String> tids = split(c.get("transport_id"));
        List<String> groups = split(c.get("g_group_id"));
        String union = "MR" + (1000 + server.nextId("next_order_id"));
        BigDecimal goodsAmount = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;
        JsonArray orderList = new JsonArray();
        for (int i = 0; i < lorder.size(); i++) {
            JsonObject sub = lorder.get(i).getAsJsonObject();
            JsonObject transport = i < tids.size() ? find(sub.getAsJsonArray("transport"), "tid", tids.get(i)) : null;
            if (transport == null) {
                return ShopServer.fail(400, "请选择配送方式");
            }
            JsonArray goods = new JsonArray();
            List<JsonElement> lines = new ArrayList<>();
            sub.getAsJsonArray("goods_arr").forEach(lines::add);
            sub.getAsJsonArray("goods_tradearr").forEach(lines::add);
            for (JsonElement e : lines) {
                JsonObject g = e.getAsJsonObject();
                goods.add(o("order_info_id", union + "-" + i + "-" + goods.size(), "goods_id", str(g, "goods_id"),
                        "goods_name", str(g, "goods_name"), "goods_image", str(g, "goods_image"),
                        "goods_price", str(g, "goods_price"), "spec_info", str(g, "spec_info"),
                        "goods_num", str(g, "goods_num"), "is_return", "0"));
            }
            JsonArray gift = new JsonArray();
            for (JsonElement e : sub.getAsJsonArray("gift_group")) {
                if (groups.contains(str(e.getAsJsonObject(), "g_group_id"))) {
                    for (JsonElement gi : e.getAsJsonObject().getAsJsonArray("gift_ginfo")) {
                        JsonObject g = gi.getAsJsonObject();
                        gift.add(o("goods_name", str(g, "goods_name"), "gift_num", str(g, "gift_count"),
                                "spec_info", str(g, "goods_spec_name")));
                    }
                }
            }
            orderList.add(o("order_num", union + "-" + (i + 1), "goods_amount", str(sub, "sumpri"),
                    "transport_fee", str(transport, "tfee"), "meet", "0", "gift", gift, "goods", goods));
            goodsAmount = goodsAmount.add(dec(str(sub, "sumpri")));
            freight = freight.add(dec(str(transport, "tfee")));
        }
        BigDecimal discount = BigDecimal.ZERO;
        JsonArray offered = coupons(member, goodsTotal(carts));
        List<String> couponIds = "0".equals(c.get("ticket_ids")) ? new ArrayList<>() : split(c.get("ticket_ids"));
        for (String id : couponIds) {
            JsonObject t = find(offered, "idx", id);
            if (t == null) {
                return ShopServer.fail(400, "优惠券不可用");
            }
            discount = discount.add(dec(str(t, "1".equals(str(t, "ticket_type")) ? "money" : "zk_money")));
        }

        JsonObject a = address(member);
        list("orders").add(o("union_num", union, "member_id", member, "is_status", 2, "is_distribution", "0",
                "cgtype", "0", "truename", str(a, "true_name"), "tel", str(a, "tel"),
                "address", str(a, "province_name") + str(a, "city_name") + str(a, "country_name") + str(a, "town_name") + str(a, "address"),
                "allmoney", money(goodsAmount.add(freight).subtract(discount).max(BigDecimal.ZERO)),
                "transport_allfee", money(freight), "ticket_money", money(discount), "price_list", "0", "pay_type", "",
                "posttime", now(), "pay_time", "", "send_time", "", "export_name", "", "export_num", "",
                "export_data", new JsonArray(), "order_list", orderList, "remarks", c.get("remarks")));
        carts.forEach(list("carts")::remove);
        for (String id : couponIds) {
            list("member_coupons").get(Integer.parseInt(id) - 1).getAsJsonObject().addProperty("ticket_status", "2");
        }
        picks(member).forEach(list("trade_picks")::remove);
        checkouts().remove(member);
        return ShopServer.ok(o("order_num", union));
    }

    // ---- payment ----

    private static ShopServer.Reply getOrderPayInfo(ShopServer.Call c) {
        JsonObject order = order(c.get("union_num"));
        JsonObject user = order == null ? null : server.user(str(order, "member_id"));
        if (user == null) {
            return ShopServer.fail(404, "订单不存在");
        } else if ("1".equals(str(user, "is_lock"))) {
            return ShopServer.fail(407, "该用户已被锁定");
        } else if (isPaid(order)) {
            return ShopServer.fail(201, "订单已支付");
        }
        JsonArray canpay = new JsonArray();
        canpay.add("1");
        canpay.add("2");
        canpay.add("3");
        return ShopServer.ok(o("post_order_num", str(order, "union_num"), "money", str(order, "allmoney"),
                "allt_fee", "0", "pay_password", str(user, "pay_password").isEmpty() ? "0" : "1",
                "margin_money", str(user, "margin_money"), "is_son", 0, "is_distribution", str(order, "is_distribution"),
                "canpay", canpay, "content", new JsonArray(), "tcanpay", new JsonArray()));
    }

    /**
     * Both forms: (member_id, union_num, password = md5 of the pay password) for orders, and (member_id, order_id,
     * type = the presell stage, pay_password) for presell orders, whose screen hashes the md5 once more.
     */
    private static ShopServer.Reply balancePay(ShopServer.Call c) {
        JsonObject user = server.user(c.get("member_id"));
        boolean presell = c.fields.containsKey("order_id");
        JsonObject order = presell ? find(list("presell_orders"), "poid", c.get("order_id")) : order(c.get("union_num"));
        String stage = str(order, "status_type");
        if (user == null || order == null || !str(order, "member_id").equals(c.get("member_id"))) {
            return ShopServer.fail(404, "订单不存在");
        } else if (presell ? !stage.equals(c.get("type")) || !"0".equals(str(order, "is_cancel")) : isPaid(order)) {
            return ShopServer.fail(201, "订单已支付");
        } else if (str(user, "pay_password").isEmpty()) {
            return ShopServer.fail(403, "请先设置支付密码");
        } else if (!(presell ? md5(str(user, "pay_password")) : str(user, "pay_password"))
                .equals(c.get(presell ? "pay_password" : "password"))) {
            return ShopServer.fail(402, "支付密码错误");
        } else if (presell && "2".equals(stage) && Long.parseLong(now()) < Long.parseLong(str(order, "pay_start_date"))) {
            return ShopServer.fail(400, "尾款支付尚未开始");
        }
        String due = str(order, presell ? ("1".equals(stage) ? "deposit" : "goods_amount") : "allmoney");
        BigDecimal balance = dec(str(user, "blance"));
        if (balance.compareTo(dec(due)) < 0) {
            return ShopServer.fail(401, "余额不足");
        }
        user.addProperty("blance", money(balance.subtract(dec(due))));
        if (presell) {
            order.addProperty("status_type", "1".equals(stage) ? "2" : "3");
        } else {
            order.addProperty("is_status", 8);
        }
        order.addProperty("pay_type", "余额支付");
        order.addProperty("pay_time", now());
        list("expenditure_records").add(o("member_id", c.get("member_id"), "paytime", now(), "money", due,
                "order_num", str(order, presell ? "presell_order_num" : "union_num"), "paytype", "余额支付"));
        return ok("支付成功");
    }

    /** The signed order string the Alipay SDK takes; the Alipay stand-in answers cancelled, so nothing is paid. */
    private static ShopServer.Reply aliPayStart(String number) {
        return ShopServer.ok(o("str", "app_id=0&method=alipay.trade.app.pay&out_trade_no=" + number + "&sign=0"));
    }

    /** A prepay answer for the WeChat SDK; with no WeChat installed the app never sends it on. */
    private static ShopServer.Reply wxPayStart(String number) {
        return ShopServer.ok(o("appid", "", "partnerid", "", "prepayid", number, "package", "Sign=WXPay",
                "noncestr", "", "timestamp", now(), "sign", ""));
    }

    // ---- presell ----

    private static ShopServer.Reply getAdvanceOrderInfo(ShopServer.Call c) {
        ShopServer.Reply refused = refuse(c.get("member_id"));
        JsonObject[] ps = presell(c.get("pg_id"), c.get("pgs_id"));
        BigDecimal number = BigDecimal.valueOf(c.getInt("number", 0));
        if (refused != null || ps == null || number.signum() <= 0) {
            return refused != null ? refused : ShopServer.fail(400, ps == null ? "预售商品不存在" : "请选择购买数量");
        }
        JsonObject goods = server.find("goods", "id", str(ps[0], "goods_id"));
        JsonObject main = server.obj("cart_warehouses").getAsJsonObject("main");
        return ShopServer.ok(o("member_address", address(c.get("member_id")),
                "order_info", o("wid", str(main, "wid"), "name", str(main, "wname"), "goods_info",
                        o("goods_name", str(goods, "goods_name"), "image", str(goods, "goods_image"),
                                "spec_info", str(ps[2], "spec_name"), "buy_num", number.toString(),
                                "member_price", str(ps[1], "member_price"))),
                "deposit_sum", money(dec(str(ps[1], "deposit")).multiply(number)),
                "offset_price_sum", money(dec(str(ps[1], "offset_price")).multiply(number)), "pay_flag", "1"));
    }

    private static ShopServer.Reply createAdvanceOrder(ShopServer.Call c) {
        ShopServer.Reply info = getAdvanceOrderInfo(c);
        if (info.code != 200) {
            return info;
        }
        JsonObject data = (JsonObject) info.data;
        JsonObject goods = data.getAsJsonObject("order_info").getAsJsonObject("goods_info");
        JsonObject a = data.getAsJsonObject("member_address");
        JsonObject presell = presell(c.get("pg_id"), c.get("pgs_id"))[0];
        int poid = 1;
        for (JsonElement e : list("presell_orders")) {
            poid = Math.max(poid, Integer.parseInt(str(e.getAsJsonObject(), "poid")) + 1);
        }
        BigDecimal price = dec(str(goods, "member_price")).multiply(dec(str(goods, "buy_num")));
        list("presell_orders").add(o("poid", String.valueOf(poid), "member_id", c.get("member_id"),
                "presell_order_num", "YS" + (1000 + poid), "goods_id", str(presell, "goods_id"),
                "goods_image", str(goods, "image"), "goods_name", str(goods, "goods_name"),
                "goods_price", str(goods, "member_price"), "spec_info", str(goods, "spec_info"),
                "goods_num", str(goods, "buy_num"), "status_type", "1", "is_cancel", "0",
                "pgtype", str(presell, "pgtype"), "deposit", str(data, "deposit_sum"),
                "goods_amount", money(price.subtract(dec(str(data, "offset_price_sum")))), "return_money", "0",
                "pay_start_date", str(presell, "pay_start_date"), "pay_end_date", str(presell, "pay_end_date"),
                "truename", str(a, "true_name"), "tel", str(a, "tel"), "province", str(a, "province_name"),
                "city", str(a, "city_name"), "country", str(a, "country_name"), "town", str(a, "town_name"),
                "address", str(a, "address"), "posttime", now(), "pay_type", "", "pay_time", "", "order_num", "",
                "oinfo", "\"\"", "export_name", "", "export_num", "", "export_data", new JsonArray(),
                "remarks", c.get("remarks")));
        return ShopServer.ok(o("poid", String.valueOf(poid)));
    }

    private static ShopServer.Reply getAdvanceOrderPayInfo(ShopServer.Call c) {
        JsonObject user = server.user(c.get("member_id"));
        JsonObject order = find(list("presell_orders"), "poid", c.get("order_id"));
        String stage = str(order, "status_type");
        if (user == null || "1".equals(str(user, "is_lock"))) {
            return ShopServer.fail(407, "该用户已被锁定");
        } else if (order == null || !c.get("member_id").equals(str(order, "member_id"))) {
            return ShopServer.fail(404, "订单不存在");
        } else if (!"0".equals(str(order, "is_cancel")) || !("1".equals(stage) || "2".equals(stage))) {
            return ShopServer.fail(201, "订单已支付或已取消");
        }
        String num = str(order, "presell_order_num");
        return ShopServer.ok(o("poid", str(order, "poid"), "money", str(order, "1".equals(stage) ? "deposit" : "goods_amount"),
                "order_num", num, "type", stage, "pay_num", ("1".equals(stage) ? "D" : "W") + num, "presell_order_num", num));
    }

    // ---- helpers ----

    /** 407 for a locked (or unknown) user, 500 when the user has no shipping address, else null. */
    private static ShopServer.Reply refuse(String member) {
        JsonObject user = server.user(member);
        if (user == null || "1".equals(str(user, "is_lock"))) {
            return ShopServer.fail(407, "该用户已被锁定");
        }
        return address(member) == null ? ShopServer.fail(500, "没有设置收货地址") : null;
    }

    private static JsonObject address(String member) {
        JsonObject first = null;
        for (JsonElement e : list("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (member.equals(str(a, "member_id")) && (first == null || "1".equals(str(a, "is_default")))) {
                first = a;
                if ("1".equals(str(a, "is_default"))) {
                    break;
                }
            }
        }
        return first == null ? null : ShopServer.only(first, "true_name", "tel", "province_name", "city_name",
                "country_name", "town_name", "address");
    }

    /** The member's carts, all of them (cartIds null) or those with the listed ids. */
    private static List<JsonObject> carts(String member, String cartIds) {
        List<String> ids = cartIds == null ? null : split(cartIds);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list("carts")) {
            JsonObject cart = e.getAsJsonObject();
            if (member.equals(str(cart, "member_id")) && (ids == null || ids.contains(str(cart, "cart_id")))) {
                found.add(cart);
            }
        }
        return found;
    }

    private static JsonObject spec(JsonObject cart) {
        JsonObject goods = server.find("goods", "id", str(cart, "goods_id"));
        JsonArray specs = goods == null ? new JsonArray() : goods.getAsJsonArray("specs");
        JsonObject spec = find(specs, "spec_id", str(cart, "spec_id"));
        return spec != null || specs.size() == 0 || !str(cart, "spec_id").isEmpty() ? spec : specs.get(0).getAsJsonObject();
    }

    /** A cart line as CartBean and EditCartNum read it; stockStatus "1" marks goods off sale or out of stock. */
    private static JsonObject cartRow(JsonObject cart) {
        JsonObject goods = server.find("goods", "id", str(cart, "goods_id"));
        JsonObject spec = spec(cart);
        boolean invalid = spec == null || !"1".equals(str(goods, "status")) || Integer.parseInt(str(spec, "storage")) <= 0;
        return o("cart_id", str(cart, "cart_id"), "goods_id", str(cart, "goods_id"), "goods_num", str(cart, "goods_num"),
                "goods_name", str(goods, "goods_name"), "goods_image", str(goods, "goods_image"),
                "price", spec == null ? "0.00" : str(spec, "price"), "spec_info", str(spec, "spec_name"),
                "stockStatus", invalid ? "1" : "0", "storage", spec == null ? "0" : str(spec, "storage"));
    }

    private static BigDecimal goodsTotal(List<JsonObject> carts) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject cart : carts) {
            JsonObject row = cartRow(cart);
            total = total.add(dec(str(row, "price")).multiply(dec(str(row, "goods_num"))));
        }
        return total;
    }

    /**
     * The sub-orders: delivery type "2" ships everything from the main warehouse, otherwise each goods ships from
     * the branch warehouse of its category. Gift groups join the sub-order holding their goods; the trade-up picks
     * join the first one while the goods reach the offer's price.
     */
    private static JsonArray lorders(String member, List<JsonObject> carts, String deliveryType) {
        JsonObject warehouses = server.obj("cart_warehouses");
        JsonArray lorder = new JsonArray();
        for (JsonObject cart : carts) {
            JsonObject goods = server.find("goods", "id", str(cart, "goods_id"));
            JsonObject house = warehouses.getAsJsonObject("main");
            for (JsonElement b : warehouses.getAsJsonArray("branches")) {
                if (!"2".equals(deliveryType) && b.getAsJsonObject().getAsJsonArray("cids").contains(goods.get("cid"))) {
                    house = b.getAsJsonObject();
                }
            }
            JsonObject sub = find(lorder, "wname", str(house, "wname"));
            if (sub == null) {
                sub = o("wname", str(house, "wname"), "txt", "", "sumpri", "0.00", "transport", list("cart_transports"),
                        "goods_arr", new JsonArray(), "goods_tradearr", new JsonArray(), "gift_group", new JsonArray(),
                        "gift", new JsonArray(), "gift11", new JsonArray());
                lorder.add(sub);
            }
            JsonObject row = cartRow(cart);
            sub.getAsJsonArray("goods_arr").add(o("cid", str(goods, "cid"), "cart_id", str(row, "cart_id"),
                    "goods_id", str(row, "goods_id"), "goods_name", str(row, "goods_name"),
                    "goods_image", str(row, "goods_image"), "goods_price", str(row, "price"), "now_price", str(row, "price"),
                    "spec_info", str(row, "spec_info"), "goods_num", str(row, "goods_num"), "storage", str(row, "storage")));
            addToSum(sub, dec(str(row, "price")).multiply(dec(str(row, "goods_num"))));
            for (JsonElement e : list("cart_gift_groups")) {
                JsonObject group = e.getAsJsonObject();
                if (str(group, "goods_id").equals(str(cart, "goods_id"))
                        && find(sub.getAsJsonArray("gift_group"), "g_group_id", str(group, "g_group_id")) == null) {
                    sub.getAsJsonArray("gift_group").add(ShopServer.without(group, "goods_id"));
                }
            }
        }
        JsonObject trade = server.obj("cart_trade");
        if (goodsTotal(carts).compareTo(dec(str(trade, "price"))) >= 0) {
            JsonObject first = lorder.get(0).getAsJsonObject();
            for (JsonObject pick : picks(member)) {
                JsonObject item = find(trade.getAsJsonArray("goods"), "id", str(pick, "goods_id"));
                first.getAsJsonArray("goods_tradearr").add(o("mtg_id", str(pick, "mtg_id"),
                        "goods_id", str(item, "goods_id"), "goods_name", str(item, "goods_name"),
                        "goods_image", str(item, "goods_image"), "goods_price", str(item, "price"),
                        "spec_info", str(item, "spec_name"), "goods_num", "1", "spec_goods_storage", "1"));
                addToSum(first, dec(str(item, "price")));
            }
        }
        return lorder;
    }

    private static void addToSum(JsonObject sub, BigDecimal amount) {
        sub.addProperty("sumpri", money(dec(str(sub, "sumpri")).add(amount)));
    }

    /** The member's usable coupons that the goods total reaches, as ticke_new; zk_money is what a discount takes off. */
    private static JsonArray coupons(String member, BigDecimal goodsTotal) {
        JsonArray offered = new JsonArray();
        JsonArray all = list("member_coupons");
        for (int i = 0; i < all.size(); i++) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (member.equals(str(t, "member_id")) && "1".equals(str(t, "ticket_status"))
                    && goodsTotal.compareTo(dec(str(t, "limit_money"))) >= 0) {
                BigDecimal off = "2".equals(str(t, "ticket_type"))
                        ? goodsTotal.multiply(BigDecimal.TEN.subtract(dec(str(t, "money")))).divide(BigDecimal.TEN) : BigDecimal.ZERO;
                offered.add(o("idx", String.valueOf(i + 1), "ticket_name", str(t, "desc"), "ticket_type", str(t, "ticket_type"),
                        "money", str(t, "money"), "zk_money", money(off), "is_superposition", "0"));
            }
        }
        return offered;
    }

    private static List<JsonObject> picks(String member) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list("trade_picks")) {
            if (member.equals(str(e.getAsJsonObject(), "member_id"))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** {presell, its terms (the presell itself for pgs_id "0"), the goods spec}, or null. */
    private static JsonObject[] presell(String pgId, String pgsId) {
        JsonObject p = find(list("cart_presells"), "pg_id", pgId);
        JsonObject terms = p == null ? null : "0".equals(pgsId) ? p : find(p.getAsJsonArray("specs"), "pgs_id", pgsId);
        JsonObject goods = p == null ? null : server.find("goods", "id", str(p, "goods_id"));
        if (terms == null || goods == null) {
            return null;
        }
        JsonArray specs = goods.getAsJsonArray("specs");
        JsonObject spec = terms.has("spec_id") ? find(specs, "spec_id", str(terms, "spec_id")) : specs.get(0).getAsJsonObject();
        return spec == null ? null : new JsonObject[] {p, terms, spec};
    }

    /** Whether the number is a presell order's with a stage left to pay, or a recharge's not yet paid. */
    private static boolean payable(String number) {
        JsonObject presell = find(list("presell_orders"), "presell_order_num", number);
        JsonObject recharge = find(list("recharge_orders"), "charge_num", number);
        return presell != null ? "0".equals(str(presell, "is_cancel"))
                && ("1".equals(str(presell, "status_type")) || "2".equals(str(presell, "status_type")))
                : recharge != null && "false".equals(str(recharge, "paid"));
    }

    private static JsonObject order(String union) {
        return find(list("orders"), "union_num", union);
    }

    private static boolean isPaid(JsonObject order) {
        return order != null && order.get("is_status").getAsInt() != 2;
    }

    private static JsonArray list(String key) {
        if (!server.store.has(key)) {
            server.store.add(key, new JsonArray());
        }
        return server.store.getAsJsonArray(key);
    }

    private static JsonObject checkouts() {
        if (!server.store.has("checkouts")) {
            server.store.add("checkouts", new JsonObject());
        }
        return server.obj("checkouts");
    }

    private static ShopServer.Reply ok(String message) {
        return ShopServer.ok(message, null);
    }

    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static BigDecimal dec(String amount) {
        return amount.isEmpty() ? BigDecimal.ZERO : new BigDecimal(amount.trim());
    }
}
