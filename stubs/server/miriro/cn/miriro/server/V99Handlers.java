/*
 * Registers handlers for the V99 member routes on a ShopServer; each reads call parameters with
 * c.get and answers with ok or fail, built from JSON objects in the server's v99_* lists. Claims
 * go through addReceive, which prices the project, takes V-coin if asked, lowers the spec's
 * storage and adds an order with status 6 (left to pay) or 1 (paid). Cancel, delete and confirm
 * move an order on only from status 6, 7 or 4, to 7, 8 or 5, and a cancel gives back the storage
 * and any V-coin. Every V-coin balance change goes through changeVCoin, which also appends the
 * journal row that getV99Journal sums per day. The pay-info routes and checkPayStatus wrap
 * whatever handler was already registered under the same name, so register must run after the
 * other areas register theirs, or their orders get this file's answers. Member orders are added
 * with paid set to 0, and nothing here sets it to 1.
 */
package miriro.cn.miriro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static miriro.cn.miriro.server.ShopServer.GSON;
import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.money;
import static miriro.cn.miriro.server.ShopServer.now;
import static miriro.cn.miriro.server.ShopServer.ok;
import static miriro.cn.miriro.server.ShopServer.str;

/**
 * The server stand-in's answers for the V99 member part: projects, claims (orders that
 * V-coin can pay, WeChat and Alipay never), registering and upgrading members (orders that stay
 * unpaid), income and its unfreezing, the V-coin wallet, its journal and withdrawals, the referral
 * tree and cash coupons. State lives under the v99_* keys of data/v99.json; users come from core.json.
 */
final class V99Handlers {
    private V99Handlers() {
    }

    static void register(ShopServer s) {
        s.route("getV99MemberInfo", c -> {
            JsonObject u = s.userByUsername(c.get("username"));
            if (u == null) return fail(401, "请先登录");
            return ok(o("username", str(u, "username"), "level_name", str(u, "level_name"),
                    "recommend", str(account(s, str(u, "username")), "recommend"),
                    "tipstxt", "您还不是V99会员", "txt", list("注册V99会员后可领取会员礼包")));
        });
        s.route("getV99Home", c -> {
            JsonArray projects = new JsonArray();
            for (JsonElement e : page(s.list("v99_projects"), c)) {
                JsonObject p = e.getAsJsonObject();
                projects.add(o("idx", str(p, "idx"), "name", str(p, "name"), "title", str(p, "title"),
                        "money", str(p, "money"), "image", str(p, "image"), "conver_image", str(p, "conver_image")));
            }
            return ok(o("page", c.get("page"), "project_res", projects, "advertise_res", s.list("v99_adverts")));
        });
        s.route("getProductDetails", c -> {
            JsonObject u = s.userByUsername(c.get("username"));
            JsonObject p = s.find("v99_projects", "idx", c.get("pid"));
            if (u == null || p == null) return fail(404, "项目不存在");
            return ok(o("id", str(p, "idx"), "typestr", str(p, "typestr"), "p_type", str(p, "p_type"),
                    "content", str(p, "content"), "is_click", claimed(s, str(u, "username"), str(p, "idx")) ? "0" : "1",
                    "is_receive", isMember(u) ? "1" : "0"));
        });
        s.route("getReceiveInfo", c -> {
            JsonObject u = s.userByUsername(c.get("username"));
            JsonObject p = s.find("v99_projects", "idx", c.get("product_id"));
            if (u == null || p == null) return fail(404, "项目不存在");
            BigDecimal vcoin = decimal(account(s, str(u, "username")), "money");
            String vmoney = vcoin.signum() > 0 ? GSON.toJson(o("can_use", "1", "money", money(vcoin))) : "\"\"";
            return ok(o("truename", str(u, "truename"), "vmoney", vmoney, "province", children(s, "0"),
                    "project", o("name", str(p, "name"), "p_type", str(p, "p_type"), "money", str(p, "money"),
                            "number", str(p, "number"), "tips", str(p, "tips"), "image", str(p, "image"),
                            "newspec_arr", p.get("specs")),
                    "server_change", p.get("server_change")));
        });
        s.route("getAreaInfo", c -> ok(children(s, c.get("idx"))));
        s.route("getAreaList", c -> ok(children(s, c.get("idx"))));
        s.route("addReceive", c -> addReceive(s, c));
        s.route("getV99OrderDetails", c -> {
            JsonObject order = order(s, "order_num", c.get("order_num"));
            return order == null ? fail(404, "订单不存在")
                    : ok(ShopServer.without(order, "username", "pid", "spec_idx", "vcoin", "new_username"));
        });
        s.route("cancelV99Order", c -> {
            JsonObject order = order(s, "id", c.get("order_id"));
            if (order == null || !str(order, "is_status").equals("6")) return fail(400, "该订单不能取消");
            order.addProperty("is_status", "7");
            JsonObject spec = spec(s.find("v99_projects", "idx", str(order, "pid")), str(order, "spec_idx"));
            spec.addProperty("storage", String.valueOf(Integer.parseInt(str(spec, "storage")) + 1));
            BigDecimal vcoin = decimal(order, "vcoin");
            if (vcoin.signum() > 0) changeVCoin(s, str(order, "username"), vcoin);
            return ok(null);
        });
        s.route("deleteV99Order", c -> {
            JsonObject order = order(s, "id", c.get("order_id"));
            if (order == null || !str(order, "is_status").equals("7")) return fail(400, "该订单不能删除");
            order.addProperty("is_status", "8");
            return ok(null);
        });
        s.route("confirmV99Receive", c -> {
            JsonObject order = order(s, "id", c.get("order_id"));
            if (order == null || !str(order, "is_status").equals("4")) return fail(400, "该订单不能确认收货");
            order.addProperty("is_status", "5");
            return ok(null);
        });
        // Claims pay by pay_num, registrations and upgrades by member_order: WeChat and Alipay are
        // asked, but they never pay, so the order stays unpaid. Other areas' orders are theirs.
        ShopServer.Handler otherAli = s.handler("getAliPayInfo");
        s.route("getAliPayInfo", c -> payInfo(s, c, otherAli, o("str", "v99_order=" + c.get("order_num"))));
        ShopServer.Handler otherWx = s.handler("getWxPayInfo");
        // These fields are named as in a WeChat app-pay request, but appid, partnerid, noncestr
        // and sign are empty and prepayid is just the order number, so the WeChat SDK cannot start
        // a real payment from them.
        s.route("getWxPayInfo", c -> payInfo(s, c, otherWx, o("appid", "", "partnerid", "", "prepayid",
                c.get("order_num"), "package", "Sign=WXPay", "noncestr", "", "timestamp", "0", "sign", "")));
        s.route("queryPayStatus", c -> {
            JsonObject order = order(s, "pay_num", c.get("pay_num"));
            return order == null || str(order, "is_status").equals("6") ? fail(201, "未支付") : ok(null);
        });
        ShopServer.Handler otherCheck = s.handler("checkPayStatus");
        s.route("checkPayStatus", c -> {
            JsonObject m = s.find("v99_member_orders", "member_order", c.get("pay_num"));
            if (m == null && otherCheck != null) return otherCheck.handle(c);
            return m == null || !str(m, "paid").equals("1") ? fail(201, "未支付") : ok(null);
        });
        s.route("getReceivePaySuccessInfo", c -> {
            JsonObject order = order(s, "order_num", c.get("order_num"));
            if (order == null || !str(order, "username").equals(c.get("username"))) return fail(404, "订单不存在");
            if ("678".contains(str(order, "is_status"))) return fail(400, "订单未支付");
            return ok(ShopServer.only(order, "order_num", "pname", "pspec", "pimage", "server_change", "posttime"));
        });
        s.route("getGrantInfo", c -> memberInfo(s, c, "grant_type", "grant_money"));
        s.route("GetV99UpgradeInfo", c -> memberInfo(s, c, "upgrade_type", "upgrade_money"));
        s.route("addRegister", c -> {
            JsonObject p = s.find("v99_projects", "idx", c.get("pid"));
            if (s.userByUsername(c.get("username")) == null || p == null) return fail(404, "项目不存在");
            String account = c.get("shop_account");
            if (s.userByUsername(account) != null || s.find("v99_relations", "username", account) != null)
                return fail(400, "该账号已注册");
            if (!c.get("password").equals(c.get("confirm_password"))) return fail(400, "两次密码不一致");
            return ok(o("member_order", memberOrder(s, "Register", c.get("username"), account, c.get("phone"), p, "grant_money")));
        });
        s.route("UpgradeV99Project", c -> {
            JsonObject u = s.userByUsername(c.get("consignee"));
            JsonObject p = s.find("v99_projects", "idx", c.get("pid"));
            if (u == null || p == null) return fail(404, "项目不存在");
            return ok(o("member_order", memberOrder(s, "Upgrade", c.get("consignee"), c.get("consignee"), c.get("phone"), p, "upgrade_money")));
        });
        s.route("getSapplyInfo", c -> {
            JsonObject m = s.find("v99_member_orders", "member_order", c.get("member_order"));
            if (m == null) return fail(404, "订单不存在");
            return ok(o("pname", str(s.find("v99_projects", "idx", str(m, "pid")), "name"),
                    "username", str(m, "new_username"), "truename", str(m, "truename"), "money", str(m, "money")));
        });
        s.route("getPaySuccessInfo", c -> {
            JsonObject m = s.find("v99_member_orders", "member_order", c.get("member_order"));
            if (m == null || !str(m, "paid").equals("1")) return fail(400, "订单未支付");
            JsonObject p = s.find("v99_projects", "idx", str(m, "pid"));
            return ok(o("pid", str(p, "idx"), "pname", str(p, "name"), "image", str(p, "image"),
                    "username", str(m, "new_username"), "truename", str(m, "truename"),
                    "money", str(m, "money"), "posttime", str(m, "posttime")));
        });
        s.route("getMemberInfo", c -> {
            JsonObject u = s.userByUsername(c.get("username"));
            if (u == null) return fail(401, "请先登录");
            JsonObject a = account(s, str(u, "username"));
            return ok(o("username", str(u, "username"), "truename", str(u, "truename"), "head_url", str(u, "head_url"),
                    "money", str(a, "money"), "blockedmoney", str(a, "blocked_money"),
                    "txt", "冻结V币在解冻后计入V币"));
        });
        s.route("getUserIncomeRecord", c -> {
            JsonArray mine = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : s.list("v99_income")) {
                JsonObject r = e.getAsJsonObject();
                if (!str(r, "username").equals(c.get("username"))) continue;
                total = total.add(decimal(r, "rebate"));
                boolean blocked = str(r, "is_blocked").equals("1");
                String status = c.get("status");
                if (status.equals("1") || status.equals("2") && blocked && str(r, "no_blocked").equals("1")
                        || status.equals("4") && !blocked) mine.add(ShopServer.without(r, "username"));
            }
            return ok(o("page", c.get("page"), "txt", "累计收益：￥" + money(total), "info", page(mine, c)));
        });
        s.route("UnblockV99", c -> {
            JsonObject r = s.find("v99_income", "idx", c.get("idx"));
            if (r == null || !str(r, "is_blocked").equals("1") || !str(r, "no_blocked").equals("1"))
                return fail(400, "该收益暂不能解冻");
            r.addProperty("is_blocked", "0");
            r.addProperty("no_blocked", "0");
            JsonObject a = account(s, str(r, "username"));
            a.addProperty("blocked_money", money(decimal(a, "blocked_money").subtract(decimal(r, "rebate"))));
            changeVCoin(s, str(r, "username"), decimal(r, "rebate"));
            return ok(null);
        });
        s.route("GetV99Money", c -> wallet(s, c, "money", "blocked_money"));
        s.route("GetV99StoreMoney", c -> wallet(s, c, "store_money", null));
        s.route("getV99Journal", c -> {
            Map<String, BigDecimal> days = new LinkedHashMap<>();
            JsonArray log = s.list("v99_journal");
            for (int i = log.size() - 1; i >= 0; i--) {
                JsonObject j = log.get(i).getAsJsonObject();
                if (j.get("username").getAsString().equals(c.get("username")))
                    days.merge(day(str(j, "posttime")), decimal(j, "money"), BigDecimal::add);
            }
            JsonArray list = new JsonArray();
            days.forEach((day, sum) -> list.add(o("day", day, "money", money(sum))));
            return ok(o("page", c.get("page"), "list", page(list, c)));
        });
        s.route("getDealRemoneyRecord", c -> ok(o("page", c.get("page"), "info", page(mine(s, "v99_withdrawals", c, "deal"), c))));
        s.route("getStoreRemoneyRecord", c -> ok(o("page", c.get("page"), "info", page(mine(s, "v99_withdrawals", c, "store"), c))));
        s.route("GetV99ShopIncomeLog", c -> ok(o("page", c.get("page"), "info", page(mine(s, "v99_shop_income", c, null), c))));
        s.route("getDealRemoneyInfo", c -> withdrawalInfo(s, c, "money"));
        s.route("getStoreRemoneyInfo", c -> withdrawalInfo(s, c, "store_money"));
        s.route("DealRemoney", c -> withdraw(s, c, "money", "deal"));
        s.route("StoreRemoney", c -> withdraw(s, c, "store_money", "store"));
        s.route("modifyName", c -> {
            JsonObject a = account(s, c.get("username"));
            if (a == null) return fail(401, "请先登录");
            a.addProperty("payee", c.get("name"));
            return ok(null);
        });
        s.route("getReceiveList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("v99_projects")) {
                JsonObject p = e.getAsJsonObject();
                if (hasOrder(s, c.get("username"), str(p, "idx"), "1234567"))
                    list.add(o("pid", str(p, "idx"), "pname", str(p, "name"), "image", str(p, "image")));
            }
            return ok(o("page", c.get("page"), "info", page(list, c)));
        });
        s.route("getOrderManagement", c -> {
            JsonArray list = new JsonArray();
            JsonArray orders = s.list("v99_orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                String status = str(order, "is_status");
                if (str(order, "username").equals(c.get("username")) && str(order, "pid").equals(c.get("pid"))
                        && !status.equals("8") && (c.get("status").equals("1") || c.get("status").equals(status)))
                    list.add(ShopServer.only(order, "order_num", "pname", "pspec", "pimage", "server_change", "is_status"));
            }
            return ok(o("page", c.get("page"), "list", page(list, c)));
        });
        s.route("getRecommendedList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.list("v99_projects")) {
                JsonObject p = e.getAsJsonObject();
                if (relations(s, c.get("username"), str(p, "idx")).size() > 0)
                    list.add(o("pid", str(p, "idx"), "pname", str(p, "name"), "image", str(p, "image")));
            }
            return ok(o("page", c.get("page"), "list", page(list, c)));
        });
        s.route("getRecommendRelationList", c -> relationList(s, c));
        s.route("getAuthorizedRegisterRelationList", c -> relationList(s, c));
        s.route("getCashCoupons", c -> {
            JsonObject a = account(s, c.get("username"));
            if (a == null) return fail(401, "请先登录");
            return ok(o("page", c.get("page"), "coupon", str(a, "coupon"), "info", page(mine(s, "v99_coupons", c, null), c)));
        });
    }

    /**
     * A claim, in one of three forms: a member's own claim (V-coin may pay part or all of it), a
     * claim made while registering a new member (new_username) and one made with an upgrade
     * (truename). What V-coin doesn't cover is left to pay (status 6); a claim paid in full waits
     * for review (status 1).
     */
    private static ShopServer.Reply addReceive(ShopServer s, ShopServer.Call c) {
        JsonObject u = s.userByUsername(c.get("username"));
        JsonObject p = s.find("v99_projects", "idx", c.get("pid"));
        if (u == null || p == null) return fail(404, "项目不存在");
        String name = str(u, "username");
        if (str(p, "p_type").equals("2") && claimed(s, name, str(p, "idx"))) return fail(400, "您已领取过该项目");
        JsonObject spec = spec(p, c.get("spec_idx"));
        if (spec == null || Integer.parseInt(str(spec, "storage")) <= 0) return fail(400, "该规格库存不足");
        String[] levels = {"province_idx", "city_idx", "area_idx", "street_idx"};
        StringBuilder address = new StringBuilder();
        for (String level : levels) {
            JsonObject area = s.find("v99_areas", "idx", c.get(level));
            if (area == null) return fail(400, "请选择收货地址");
            address.append(str(area, "name"));
        }
        String newUser = c.get("new_username");
        if (!newUser.isEmpty() && (s.userByUsername(newUser) != null || s.find("v99_relations", "username", newUser) != null))
            return fail(400, "该账号已注册");
        if (!newUser.isEmpty() && !c.get("password").equals(c.get("confirm_password"))) return fail(400, "两次密码不一致");
        // A grant (new_username) charges the grant money getGrantInfo showed; only a plain claim adds the area fee.
        BigDecimal price = decimal(p, newUser.isEmpty() ? "money" : "grant_money");
        if (newUser.isEmpty() && !str(p, "p_type").equals("1")) {
            BigDecimal fee = null;
            for (JsonElement e : p.getAsJsonArray("server_change")) {
                JsonObject change = e.getAsJsonObject();
                if (("," + str(change, "area_id") + ",").contains("," + c.get("city_idx") + ",")) {
                    fee = decimal(change, "price");
                    break;
                }
                if (fee == null && ("," + str(change, "top_area_id") + ",").contains("," + c.get("province_idx") + ","))
                    fee = decimal(change, "price");
            }
            BigDecimal areaFee = fee == null ? BigDecimal.ZERO : fee;
            price = str(p, "p_type").equals("2") ? price.add(areaFee) : areaFee;
        }
        BigDecimal vcoin = BigDecimal.ZERO;
        if (c.get("vcoin").equals("1")) {
            vcoin = decimal(account(s, name), "money").min(price);
            changeVCoin(s, name, vcoin.negate());
        }
        spec.addProperty("storage", String.valueOf(Integer.parseInt(str(spec, "storage")) - 1));
        int n = s.nextId("v99_next");
        String truename = c.get("truename").isEmpty() ? str(u, "truename") : c.get("truename");
        JsonObject order = o("id", String.valueOf(n), "order_num", "V" + n, "pay_num", "P" + n, "username", name,
                "pid", str(p, "idx"), "consignee", c.get("consignee"), "tel", c.get("phone"),
                "address_info", address + " " + c.get("address"), "pname", str(p, "name"), "pspec", c.get("spec_name"),
                "spec_idx", c.get("spec_idx"), "pimage", str(p, "image"), "tname", truename,
                "server_change", money(price), "vcoin", money(vcoin), "is_status", price.compareTo(vcoin) > 0 ? "6" : "1",
                "posttime", now(), "export_name", "", "export_num", "", "new_username", newUser);
        s.list("v99_orders").add(order);
        return ok(o("order_num", "V" + n));
    }

    private static ShopServer.Reply payInfo(ShopServer s, ShopServer.Call c, ShopServer.Handler other, JsonObject data) {
        JsonObject order = order(s, "pay_num", c.get("order_num"));
        JsonObject m = s.find("v99_member_orders", "member_order", c.get("order_num"));
        if (order == null && m == null) return other != null ? other.handle(c) : fail(404, "订单不存在");
        if (order != null ? !str(order, "is_status").equals("6") : str(m, "paid").equals("1"))
            return fail(400, "订单已支付");
        return ok(data);
    }

    private static ShopServer.Reply memberInfo(ShopServer s, ShopServer.Call c, String type, String price) {
        JsonObject p = s.find("v99_projects", "idx", c.get("pid"));
        if (s.userByUsername(c.get("username")) == null || p == null) return fail(404, "项目不存在");
        return ok(o("name", str(p, "name"), "p_type", str(p, type), "money", str(p, price), "number", str(p, "number"),
                "image", str(p, "image"), "txt", p.get("txt"), "province", children(s, "0"), "spec", p.get("specs")));
    }

    private static String memberOrder(ShopServer s, String type, String payer, String member, String truename, JsonObject p, String price) {
        String number = "M" + s.nextId("v99_next");
        s.list("v99_member_orders").add(o("member_order", number, "type", type, "username", payer, "new_username", member,
                "truename", truename, "pid", str(p, "idx"), "money", str(p, price), "paid", "0", "posttime", now()));
        return number;
    }

    private static ShopServer.Reply wallet(ShopServer s, ShopServer.Call c, String field, String blocked) {
        JsonObject a = account(s, c.get("username"));
        if (a == null) return fail(401, "请先登录");
        return ok(o("money", str(a, field), "blocked_money", blocked == null ? "0.00" : str(a, blocked)));
    }

    private static ShopServer.Reply withdrawalInfo(ShopServer s, ShopServer.Call c, String field) {
        JsonObject a = account(s, c.get("username"));
        if (a == null) return fail(401, "请先登录");
        return ok(o("truename", str(a, "payee"), "true1", str(a, "payee"), "money", str(a, field),
                "txt", list("提现将转入实名账户", "到账时间为1-3个工作日")));
    }

    private static ShopServer.Reply withdraw(ShopServer s, ShopServer.Call c, String field, String kind) {
        JsonObject a = account(s, c.get("username"));
        if (a == null) return fail(401, "请先登录");
        BigDecimal amount;
        try {
            amount = new BigDecimal(c.get("price").trim());
        } catch (NumberFormatException e) {
            return fail(400, "请输入正确的金额");
        }
        if (amount.signum() <= 0) return fail(400, "请输入正确的金额");
        if (amount.compareTo(decimal(a, field)) > 0) return fail(400, "提现金额超出余额");
        if (field.equals("money")) changeVCoin(s, c.get("username"), amount.negate());
        else a.addProperty(field, money(decimal(a, field).subtract(amount)));
        s.list("v99_withdrawals").add(o("username", c.get("username"), "truename", str(a, "payee"), "money", money(amount),
                "posttime", now(), "kind", kind));
        return ok(null);
    }

    private static ShopServer.Reply relationList(ShopServer s, ShopServer.Call c) {
        JsonArray list = new JsonArray();
        for (JsonObject r : relations(s, c.get("username"), c.get("pid"))) {
            JsonObject u = s.userByUsername(str(r, "username"));
            list.add(o("username", str(r, "username"), "truename", str(u != null ? u : r, "truename"),
                    "head_url", str(u != null ? u : r, "head_url"), "p_type", str(r, "p_type"),
                    "is_get", hasOrder(s, str(r, "username"), c.get("pid"), "12345") ? "1" : "0",
                    "posttime", str(r, "posttime")));
        }
        return ok(o("page", c.get("page"), "count", String.valueOf(list.size()), "list", page(list, c)));
    }

    private static List<JsonObject> relations(ShopServer s, String recommend, String pid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("v99_relations")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "recommend").equals(recommend) && str(r, "pid").equals(pid)) found.add(r);
        }
        return found;
    }

    /** The user's rows of a list, newest first (and of one kind, when given: withdrawals, whose rows show the username). */
    private static JsonArray mine(ShopServer s, String key, ShopServer.Call c, String kind) {
        JsonArray found = new JsonArray();
        JsonArray all = s.list(key);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (str(r, "username").equals(c.get("username")) && (kind == null || str(r, "kind").equals(kind)))
                found.add(ShopServer.without(r, kind == null ? "username" : "kind"));
        }
        return found;
    }

    private static void changeVCoin(ShopServer s, String username, BigDecimal change) {
        JsonObject a = account(s, username);
        a.addProperty("money", money(decimal(a, "money").add(change)));
        s.list("v99_journal").add(o("username", username, "posttime", now(), "money", money(change)));
    }

    private static boolean claimed(ShopServer s, String username, String pid) {
        return hasOrder(s, username, pid, "123456");
    }

    private static boolean hasOrder(ShopServer s, String username, String pid, String statuses) {
        for (JsonElement e : s.list("v99_orders")) {
            JsonObject order = e.getAsJsonObject();
            if (str(order, "username").equals(username) && str(order, "pid").equals(pid)
                    && statuses.contains(str(order, "is_status"))) return true;
        }
        return false;
    }

    /** A V99 member by the app's own gate: a level other than 0 and 1, or the vnn flag. */
    private static boolean isMember(JsonObject u) {
        return !str(u, "level").equals("0") && !str(u, "level").equals("1") || str(u, "is_vnn").equals("1");
    }

    private static JsonObject order(ShopServer s, String field, String value) {
        JsonObject order = s.find("v99_orders", field, value);
        return order == null || str(order, "is_status").equals("8") ? null : order;
    }

    private static JsonObject spec(JsonObject project, String idx) {
        for (JsonElement e : project.getAsJsonArray("specs"))
            if (str(e.getAsJsonObject(), "idx").equals(idx)) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray children(ShopServer s, String parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("v99_areas")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "parent").equals(parent)) list.add(o("idx", str(a, "idx"), "name", str(a, "name")));
        }
        return list;
    }

    private static JsonObject account(ShopServer s, String username) {
        return s.find("v99_accounts", "username", username);
    }

    private static JsonArray page(JsonArray all, ShopServer.Call c) {
        return ShopServer.page(all, Math.max(1, c.getInt("page", 1)));
    }

    private static BigDecimal decimal(JsonObject o, String field) {
        String v = str(o, field);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private static String day(String seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static JsonArray list(String... lines) {
        JsonArray a = new JsonArray();
        for (String line : lines) a.add(line);
        return a;
    }

    /** A JSON object from name/value pairs (strings, JSON trees, or null). */
    private static JsonObject o(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }
}
