package miriro.cn.miriro.server;

import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.now;
import static miriro.cn.miriro.server.ShopServer.ok;
import static miriro.cn.miriro.server.ShopServer.page;
import static miriro.cn.miriro.server.ShopServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server stand-in's answers for orders, after-sale, logistics and evaluation jobs.
 * <p>
 * An order in the store's "orders" list (newest last; checkout appends) is OrderDetails.Data plus a few keys:
 * <pre>
 * {"union_num", "member_id", "is_status": int, "order_type": "distribution" for distribution orders (listed under
 *  check_distribution "1"), "is_distribution" (the pay screen's and after-sale's kind, "0" or "1" for plain orders),
 *  "cgtype": "1" asks "all arrived?" before confirming receipt, "0" confirms at once, "truename", "tel", "address",
 *  "allmoney" (what is paid: goods and freight less ticket_money), "transport_allfee", "ticket_money",
 *  "price_list": "0"|"1", "pay_type", "remarks" (checkout's),
 *  "posttime", "pay_time", "send_time" (unix seconds or ""), "export_name", "export_num",
 *  "export_data": [{"time", "context"}],
 *  "order_list": [{"order_num", "goods_amount", "transport_fee", "meet": "0", "gift": [{"goods_name", "gift_num",
 *  "spec_info"}], "goods": [{"order_info_id", "goods_id", "goods_name", "goods_image", "goods_price", "spec_info",
 *  "goods_num", "is_return": "0"|"1"}]}]}
 * </pre>
 * is_status (OrderAdapter's codes): 2 unpaid, 8 paid and waiting to ship, 3 shipped, 4 received (to evaluate),
 * 7 evaluated, 1 cancelled ("is_cancel" "1" too). Shipping (3) is the shop's, so the seed holds a shipped order.
 * Checkout (CartHandlers, SalesHandlers) makes orders in this shape, and paying makes an unpaid order 8.
 * Tabs ("status"): "0" all, "1" unpaid, "2" paid and not yet received (8, 3), "3" to evaluate.
 * OrderDetails answers with the state as its code: 200 unpaid, 204 waiting to ship, 202 shipped, 201 received,
 * 203 evaluated. After-sale may be asked for goods of received or evaluated orders.
 * <p>
 * "after_sales": cases {"idx", "member_id", "order_info" (the goods' order_info_id), "back_type" 1 return,
 * 2 exchange, 3 repair, "state" (After's code: 200 waiting for review, 201 approved, 202 refused, 203 return parcel
 * entered, 204 done), "num", "reason", "backnum", "posttime", "check_time", "admin_mark", "back_transport_name",
 * "back_transport_num", "export_data"}; "express" the carriers a return can go by. submitEvaluate adds its reviews to
 * the catalogue's "goods_comments" (Comment.Data.Vote.Info, photos as data: URLs, plus "union_num", "order_info_id").
 * "presell_orders" (CartHandlers makes them): AdvanceOrderDetails.Data.Info plus "poid", "member_id" and, once
 * shipped, "export_name", "export_num", "export_data"; status_type 1 deposit unpaid, 2 balance unpaid, 3 waiting to
 * ship, 4 shipped, 5 received; "oinfo" the JSON text {"is_return", "infoid"} of a received order's goods, else "\"\"".
 */
final class OrderHandlers {
    private OrderHandlers() {
    }

    static void register(ShopServer server) {
        server.route("getOrderList", c -> {
            JsonArray cont = new JsonArray();
            String tab = c.get("status");
            for (JsonObject o : newestFirst(server.list("orders"))) {
                int s = state(o);
                boolean inTab = tab.equals("1") ? s == 2 : tab.equals("2") ? s == 8 || s == 3
                        : tab.equals("3") ? s == 4 : true;
                if (text(o, "member_id").equals(c.get("member_id")) && inTab && (c.get("check_distribution").isEmpty()
                        || text(o, "order_type").equals("distribution") == c.get("check_distribution").equals("1"))) {
                    cont.add(listEntry(o));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", c.get("page"));
            data.addProperty("check_distribution", c.get("check_distribution"));
            data.add("cont", page(cont, c.getInt("page", 1)));
            return data.getAsJsonArray("cont").size() == 0 ? new ShopServer.Reply(201, "暂无数据", data) : ok(data);
        });
        server.route("getOrderDetails", c -> {
            JsonObject o = server.find("orders", "union_num", c.get("union_num"));
            if (o == null || state(o) == 1) {
                return fail(400, o == null ? "订单不存在" : "订单已取消");
            }
            int s = state(o);
            int code = s == 2 ? 200 : s == 3 ? 202 : s == 4 ? 201 : s == 7 ? 203 : 204;
            return new ShopServer.Reply(code, "success", view(o));
        });
        server.route("cancelOrder", c -> move(server, c.get("union_num"), 2, 1, "订单不能取消"));
        server.route("confirmReceipt", c -> move(server, c.get("union_num"), 3, 4, "订单未发货"));
        server.route("requestConfirmReceipt", c -> move(server, c.get("union_num"), 3, 4, "订单未发货"));
        server.route("requestDeleteOrder", c -> {
            JsonObject o = server.find("orders", "union_num", c.get("union_num"));
            if (o == null || state(o) != 1) {
                return fail(400, "只能删除已取消的订单");
            }
            server.list("orders").remove(o);
            return ok("删除成功", null);
        });
        server.route("getOrderLogistics", c -> {
            JsonObject o = server.find("orders", "union_num", c.get("union_num"));
            if (o == null) {
                o = server.find("presell_orders", "order_num", c.get("union_num"));
            }
            if (o == null) {
                return fail(400, "订单不存在");
            }
            JsonArray data = new JsonArray();
            data.add(text(o, "export_num").isEmpty() ? JsonNull.INSTANCE
                    : parcel(text(o, "export_name"), text(o, "export_num"), o.get("export_data")));
            return ok(data);
        });
        server.route("getLogistics", c -> {
            JsonObject a = server.find("after_sales", "back_transport_num", c.get("union_num"));
            if (a == null || c.get("union_num").isEmpty()) {
                return fail(400, "暂无物流信息");
            }
            JsonArray data = new JsonArray();
            data.add(parcel(text(a, "back_transport_name"), text(a, "back_transport_num"), a.get("export_data")));
            return ok(data);
        });
        server.route("getEvaluateGoods", c -> {
            JsonObject o = server.find("orders", "union_num", c.get("union_num"));
            if (o == null || state(o) != 4) {
                return fail(400, "该订单不能评价");
            }
            JsonArray data = new JsonArray();
            for (JsonElement sub : o.getAsJsonArray("order_list")) {
                for (JsonElement g : sub.getAsJsonObject().getAsJsonArray("goods")) {
                    JsonObject item = ShopServer.without(g.getAsJsonObject(), "goods_id", "is_return");
                    item.addProperty("order_id", text(sub.getAsJsonObject(), "order_num"));
                    data.add(item);
                }
            }
            return ok(data);
        });
        server.route("submitEvaluate", c -> {
            JsonObject o = server.find("orders", "union_num", c.get("union_num"));
            if (o == null || state(o) != 4) {
                return fail(400, "该订单不能评价");
            }
            JsonObject user = server.user(text(o, "member_id"));
            JsonArray stored = new JsonArray();
            for (JsonElement e : JsonParser.parseString(c.get("json")).getAsJsonArray()) {
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("goods")) {
                    JsonObject review = g.getAsJsonObject();
                    JsonObject line = goodsLine(o, text(review, "info_id"));
                    if (line == null) {
                        return fail(400, "商品不属于该订单");
                    }
                    if (text(review, "content").trim().isEmpty()) {
                        return fail(400, "请填写评价内容");
                    }
                    float points = Float.parseFloat(text(review, "points"));
                    JsonArray images = new JsonArray();
                    for (JsonElement img : review.getAsJsonArray("img")) {
                        images.add("data:image/" + text(img.getAsJsonObject(), "format") + ";base64," + text(img.getAsJsonObject(), "cont"));
                    }
                    JsonObject comment = new JsonObject();
                    String[][] fields = {{"goods_id", text(line, "goods_id")}, {"nickname", text(user, "nickname")},
                            {"head_url", text(user, "head_url")}, {"vrank", points >= 4 ? "1" : points >= 3 ? "2" : "3"},
                            {"vpoints", text(review, "points")}, {"vspec_info", text(line, "spec_info")},
                            {"vcontent", text(review, "content")}, {"vposttime", now()},
                            {"union_num", c.get("union_num")}, {"order_info_id", text(line, "order_info_id")}};
                    for (String[] f : fields) {
                        comment.addProperty(f[0], f[1]);
                    }
                    comment.add("imgarr", images);
                    stored.add(comment);
                }
            }
            if (!server.store.has("goods_comments")) {
                server.store.add("goods_comments", new JsonArray());
            }
            server.list("goods_comments").addAll(stored);
            o.addProperty("is_status", 7);
            return ok("评价成功", null);
        });
        server.route("applyAfterSale", c -> {
            JsonObject line = null;
            for (JsonElement e : server.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                int s = state(o);
                if (text(o, "member_id").equals(c.get("member_id")) && (s == 4 || s == 7) && line == null) {
                    line = goodsLine(o, c.get("order_info_id"));
                }
            }
            JsonObject advance = null;
            for (JsonElement e : server.list("presell_orders")) {
                JsonObject a = e.getAsJsonObject();
                if (text(a, "member_id").equals(c.get("member_id")) && text(a, "oinfo").contains("\"" + c.get("order_info_id") + "\"")) {
                    advance = a;
                }
            }
            if (!c.get("type").matches("[123]")) {
                return fail(400, "请选择售后类型");
            }
            if (line == null && advance == null) {
                return fail(400, "该商品不能申请售后");
            }
            JsonObject oinfo = advance == null ? null : JsonParser.parseString(text(advance, "oinfo")).getAsJsonObject();
            if (!text(line != null ? line : oinfo, "is_return").equals("0")) {
                return fail(400, "该商品已申请售后");
            }
            int max = Integer.parseInt(text(line != null ? line : advance, "goods_num"));
            int num = c.getInt("quantity", 0);
            if (num < 1 || num > max) {
                return fail(400, "售后数量应为1到" + max);
            }
            int idx = server.nextId("next_after_sale_idx");
            JsonObject a = new JsonObject();
            String[][] fields = {{"idx", String.valueOf(idx)}, {"member_id", c.get("member_id")},
                    {"order_info", c.get("order_info_id")}, {"back_type", c.get("type")}, {"num", String.valueOf(num)},
                    {"reason", c.get("content")}, {"backnum", String.format("AS%08d", idx)},
                    {"posttime", now()}, {"check_time", ""},
                    {"admin_mark", ""}, {"back_transport_name", ""}, {"back_transport_num", ""}};
            for (String[] f : fields) {
                a.addProperty(f[0], f[1]);
            }
            a.addProperty("state", 200);
            a.add("export_data", new JsonArray());
            server.list("after_sales").add(a);
            if (line != null) {
                line.addProperty("is_return", "1");
            } else {
                oinfo.addProperty("is_return", "1");
                advance.addProperty("oinfo", oinfo.toString());
            }
            return ok("申请成功", null);
        });
        server.route("getReturnRepairList", c -> {
            JsonArray cont = new JsonArray();
            for (JsonObject a : newestFirst(server.list("after_sales"))) {
                if (text(a, "member_id").equals(c.get("member_id"))
                        && (c.get("status").equals("0") || text(a, "back_type").equals(c.get("status")))) {
                    JsonObject item = ShopServer.only(goodsOf(server, text(a, "order_info")), "goods_name", "goods_image",
                            "goods_price", "spec_info");
                    item.addProperty("idx", text(a, "idx"));
                    item.addProperty("backnum", text(a, "backnum"));
                    item.addProperty("back_type", text(a, "back_type"));
                    item.addProperty("is_complete", a.get("state").getAsInt() == 204 ? "1" : "0");
                    item.addProperty("sum_price", String.format("%.2f",
                            Double.parseDouble(text(item, "goods_price")) * Integer.parseInt(text(a, "num"))));
                    cont.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", c.get("page"));
            data.add("cont", page(cont, c.getInt("page", 1)));
            return data.getAsJsonArray("cont").size() == 0 ? new ShopServer.Reply(201, "暂无数据", data) : ok(data);
        });
        server.route("getAfterSaleDetail", c -> {
            JsonObject a = server.find("after_sales", "idx", c.get("order_id"));
            if (a == null || !text(a, "member_id").equals(c.get("member_id"))) {
                return fail(400, "售后单不存在");
            }
            // The case's state is the answer's code.
            JsonObject data = ShopServer.without(a, "member_id", "state", "export_data");
            data.add("yxkd", server.list("express").deepCopy());
            return new ShopServer.Reply(a.get("state").getAsInt(), "success", data);
        });
        server.route("submitReturnLogistics", c -> {
            JsonObject a = server.find("after_sales", "idx", c.get("idx"));
            if (a == null || (a.get("state").getAsInt() != 201 && a.get("state").getAsInt() != 203)) {
                return fail(400, "当前状态不能填写物流");
            }
            a.addProperty("back_transport_name", c.get("logistics_name"));
            a.addProperty("back_transport_num", c.get("logistics_num"));
            a.addProperty("state", 203);
            return ok("提交成功", null);
        });
        server.route("cancelAfterSale", c -> {
            for (JsonElement e : server.list("after_sales")) {
                JsonObject a = e.getAsJsonObject();
                if (text(a, "order_info").equals(c.get("order_info")) && a.get("state").getAsInt() == 200) {
                    server.list("after_sales").remove(a);
                    JsonObject line = null;
                    for (JsonElement o : server.list("orders")) {
                        line = line != null ? line : goodsLine(o.getAsJsonObject(), text(a, "order_info"));
                    }
                    for (JsonElement ad : server.list("presell_orders")) {
                        String oinfo = text(ad.getAsJsonObject(), "oinfo");
                        if (oinfo.contains("\"" + text(a, "order_info") + "\"")) {
                            ad.getAsJsonObject().addProperty("oinfo", oinfo.replace("\"is_return\":\"1\"", "\"is_return\":\"0\""));
                        }
                    }
                    if (line != null) {
                        line.addProperty("is_return", "0");
                    }
                    return ok("撤销成功", null);
                }
            }
            return fail(400, "该申请不能撤销");
        });
        server.route("getAdvanceOrderList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : newestFirst(server.list("presell_orders"))) {
                if (text(a, "member_id").equals(c.get("member_id"))) {
                    list.add(ShopServer.only(a, "poid", "presell_order_num", "goods_id", "goods_image", "goods_name",
                            "goods_price", "spec_info", "goods_num", "status_type", "is_cancel", "pgtype", "deposit",
                            "goods_amount", "pay_start_date", "pay_end_date"));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", c.get("page"));
            data.add("list", page(list, c.getInt("page", 1)));
            return ok(data);
        });
        server.route("getAdvanceOrderDetails", c -> {
            JsonObject a = server.find("presell_orders", "poid", c.get("presell_order_id"));
            if (a == null) {
                return fail(400, "订单不存在");
            }
            JsonObject data = new JsonObject();
            data.add("info", ShopServer.without(a, "poid", "member_id", "remarks", "export_name", "export_num",
                    "export_data"));
            return ok(data);
        });
        server.route("cancelAdvanceOrder", c -> {
            JsonObject a = advanceOf(server, c);
            if (a == null || !text(a, "status_type").equals("1") || !text(a, "is_cancel").equals("0")) {
                return fail(400, "订单不能取消");
            }
            a.addProperty("is_cancel", "1");
            return ok("取消成功", null);
        });
        server.route("deleteAdvanceOrder", c -> {
            JsonObject a = advanceOf(server, c);
            if (a == null || !text(a, "is_cancel").equals("1")) {
                return fail(400, "只能删除已取消的订单");
            }
            server.list("presell_orders").remove(a);
            return ok("删除成功", null);
        });
    }

    /** The order's is_status, in OrderAdapter's codes (see above). */
    private static int state(JsonObject o) {
        return o.get("is_status").getAsInt();
    }

    /** A copy of an order as OrderDetails.Data reads it. */
    private static JsonObject view(JsonObject o) {
        return ShopServer.only(o, "union_num", "truename", "tel", "address", "is_distribution", "cgtype", "allmoney",
                "transport_allfee", "ticket_money", "price_list", "posttime", "pay_type", "pay_time", "send_time",
                "export_name", "export_num", "order_list");
    }

    private static Iterable<JsonObject> newestFirst(JsonArray list) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : list) {
            out.add(0, e.getAsJsonObject());
        }
        return out;
    }

    /** An order as OrderList.Data.Cont: every goods line of its sub-orders in one list. */
    private static JsonObject listEntry(JsonObject o) {
        JsonObject item = ShopServer.only(o, "union_num", "member_id", "is_status", "is_cancel");
        JsonArray goods = new JsonArray();
        for (JsonElement sub : o.getAsJsonArray("order_list")) {
            for (JsonElement g : sub.getAsJsonObject().getAsJsonArray("goods")) {
                JsonObject line = ShopServer.without(g.getAsJsonObject(), "is_return");
                line.addProperty("idx", text(line, "order_info_id"));
                line.addProperty("goods_is_after_finish", "0");
                goods.add(line);
            }
        }
        item.add("goods", goods);
        item.addProperty("goods_amount", text(o, "allmoney"));
        item.addProperty("transport_fee", text(o, "transport_allfee"));
        item.addProperty("cyxgtype", text(o, "cgtype"));
        return item;
    }

    private static JsonObject goodsLine(JsonObject order, String orderInfoId) {
        for (JsonElement sub : order.getAsJsonArray("order_list")) {
            for (JsonElement g : sub.getAsJsonObject().getAsJsonArray("goods")) {
                if (text(g.getAsJsonObject(), "order_info_id").equals(orderInfoId)) {
                    return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A copy of the goods line an after-sale case is about, from an order or a presell order. */
    private static JsonObject goodsOf(ShopServer server, String orderInfoId) {
        for (JsonElement o : server.list("orders")) {
            JsonObject line = goodsLine(o.getAsJsonObject(), orderInfoId);
            if (line != null) {
                return line.deepCopy();
            }
        }
        for (JsonElement e : server.list("presell_orders")) {
            if (text(e.getAsJsonObject(), "oinfo").contains("\"" + orderInfoId + "\"")) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("goods_price", "0");
        return none;
    }

    private static JsonObject parcel(String name, String num, JsonElement steps) {
        JsonObject p = new JsonObject();
        p.addProperty("export_name", name);
        p.addProperty("export_num", num);
        p.add("export_data", steps == null ? new JsonArray() : steps.deepCopy());
        return p;
    }

    private static ShopServer.Reply move(ShopServer server, String unionNum, int from, int to, String refusal) {
        JsonObject o = server.find("orders", "union_num", unionNum);
        if (o == null || state(o) != from) {
            return fail(400, refusal);
        }
        o.addProperty("is_status", to);
        if (to == 1) {
            o.addProperty("is_cancel", "1");
        }
        return ok("success", null);
    }

    private static JsonObject advanceOf(ShopServer server, ShopServer.Call c) {
        JsonObject a = server.find("presell_orders", "poid", c.get("presell_order_id"));
        return a != null && text(a, "member_id").equals(c.get("member_id")) ? a : null;
    }
}
