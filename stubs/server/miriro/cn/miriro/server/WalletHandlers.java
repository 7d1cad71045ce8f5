/*
 * Each call to register binds action names to handlers on the given ShopServer; a handler reads
 * request fields from the Call, fetches users and store objects through the server, writes changes
 * into the objects it gets back, and answers with ok or fail. Record screens share one path: mine
 * collects the member's rows in reverse store order, and then cont, list or paged wraps them, the
 * last two cutting out one page. Amounts pass through amount, which gives null for text that is
 * not a number, and add, which reformats the field with money after the sum. In withdraw, the
 * code, the amount and the chajia are all checked before the code is dropped, so a failed attempt
 * leaves that code usable for another try.
 */
package miriro.cn.miriro.server;

import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.money;
import static miriro.cn.miriro.server.ShopServer.ok;
import static miriro.cn.miriro.server.ShopServer.page;
import static miriro.cn.miriro.server.ShopServer.randomCode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server stand-in's answers for wallet and finance jobs: recharge, records, points, price difference, margin
 * money, ledgers, coupons, upgrade. Users with their blance, last_points, chajia (the withdrawable
 * price difference) and margin_money are core.json's "users"; wallet.json holds the records. A recharge order is only
 * created: WeChat and Alipay never pay it. Withdrawing the difference needs the last code sent by getVerifyCode
 * ("withdraw_codes", member id to code) and moves the amount from chajia; to the balance it adds to blance.
 * Paged lists hold 10 rows a page, newest first.
 */
final class WalletHandlers {
    private WalletHandlers() {
    }

    static void register(ShopServer server) {
        server.route("getFinanceCenter", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.add("id", user.get("member_id"));
            data.add("last_points", user.get("last_points"));
            data.add("blance", user.get("blance"));
            data.add("margin_money", user.get("margin_money"));
            data.add("withdraw_chajia", user.get("chajia"));
            data.addProperty("tcount", "0");
            return ok(data);
        });
        server.route("createRecharge", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            String money;
            if (c.fields.containsKey("price")) {
                BigDecimal price = amount(c.get("price"));
                if (price == null || price.signum() <= 0) {
                    return fail(400, "请输入正确的充值金额");
                }
                money = price.toPlainString();
            } else {
                if (!user.get("level").getAsString().equals("1")) {
                    return fail(400, "您已是会员");
                }
                money = server.obj("vip_info").get("money").getAsString();
            }
            int next = server.nextId("next_charge_num");
            JsonObject order = new JsonObject();
            order.addProperty("member_id", user.get("member_id").getAsString());
            order.addProperty("charge_num", "CZ" + next);
            order.addProperty("money", money);
            order.addProperty("kind", c.fields.containsKey("price") ? "recharge" : "vip");
            order.addProperty("paid", false);
            server.list("recharge_orders").add(order);
            JsonObject data = new JsonObject();
            data.add("charge_num", order.get("charge_num"));
            data.addProperty("money", money);
            JsonArray canpay = new JsonArray();
            canpay.add("1");
            canpay.add("2");
            data.add("canpay", canpay);
            return ok(data);
        });
        server.route("getAlipayInfo", c -> {
            JsonObject order = server.find("recharge_orders", "charge_num", c.get("charge_num"));
            if (order == null) {
                return fail(400, "订单不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("str", "out_trade_no=" + c.get("charge_num") + "&total_amount="
                    + order.get("money").getAsString() + "&subject=recharge");
            return ok(data);
        });
        server.route("confirmRecharge", c -> {
            JsonObject order = server.find("recharge_orders", "charge_num", c.get("charge_num"));
            if (order == null || !order.get("paid").getAsBoolean()) {
                return fail(201, "未支付");
            }
            return ok("支付成功", null);
        });
        server.route("getRechargeRecord", c -> ok(cont(server, "recharge_records", c.get("member_id"))));
        server.route("getExpenditureRecord", c -> ok(cont(server, "expenditure_records", c.get("member_id"))));
        server.route("getIntegralIncomeRecord", c -> ok(cont(server, "points_income_records", c.get("member_id"))));
        server.route("getExchangeRecord", c -> ok(cont(server, "points_exchange_records", c.get("member_id"))));
        server.route("getIntegral", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.add("last_points", user.get("last_points"));
            return ok(data);
        });
        server.route("exchangeIntegral", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject rule = server.obj("points_exchange");
            int points = user.get("last_points").getAsInt();
            if (points < rule.get("points").getAsInt()) {
                return fail(400, "积分不足" + rule.get("points").getAsInt() + "，无法兑换");
            }
            user.addProperty("last_points", String.valueOf(points - rule.get("points").getAsInt()));
            add(user, "blance", new BigDecimal(rule.get("money").getAsString()));
            JsonObject record = new JsonObject();
            record.add("member_id", user.get("member_id"));
            record.addProperty("exchangenum", "DH" + now() + server.list("points_exchange_records").size());
            record.addProperty("posttime", String.valueOf(now()));
            record.add("money", rule.get("money"));
            record.add("type_name", rule.get("type_name"));
            server.list("points_exchange_records").add(record);
            JsonObject data = new JsonObject();
            data.add("last_points", user.get("last_points"));
            return ok("兑换成功", data);
        });
        server.route("getDiffApplyRecordList", c -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : mine(server, "diff_applies", c.get("member_id"))) {
                int status = e.getAsJsonObject().get("check_status").getAsInt();
                // Tabs: 0 all, 1 can be applied for (1, 5), 2 waiting or under review (2, 3), 3 passed or frozen (4, 6).
                String tab = c.get("status");
                if (tab.equals("0") || tab.equals("1") && (status == 1 || status == 5)
                        || tab.equals("2") && (status == 2 || status == 3) || tab.equals("3") && (status == 4 || status == 6)) {
                    rows.add(e);
                }
            }
            return ok(paged(rows, "chajia_info", c.getInt("page", 1)));
        });
        server.route("applyDiffPrice", c -> {
            JsonObject row = server.find("diff_applies", "chajia_id", c.get("chajia_id"));
            if (row == null || !row.get("member_id").getAsString().equals(c.get("member_id"))) {
                return fail(400, "差价记录不存在");
            }
            int status = row.get("check_status").getAsInt();
            if (status != 1 && status != 5) {
                return fail(400, "该差价不能申请");
            }
            row.addProperty("check_status", 3);
            return ok("申请成功", null);
        });
        server.route("getApplyList", c -> ok(paged(withdrawals(server, c.get("member_id"), "card"), "apply_list",
                c.getInt("page", 1))));
        server.route("getWxApplyRecords", c -> ok(paged(withdrawals(server, c.get("member_id"), "wx"), "apply_list",
                c.getInt("page", 1))));
        server.route("getBalanceDifferentialRecord", c -> ok(paged(withdrawals(server, c.get("member_id"), "balance"),
                "apply_list", c.getInt("page", 1))));
        server.route("getPhone", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null || user.get("bind_tel").getAsString().isEmpty()) {
                return fail(400, "请先绑定手机号");
            }
            JsonObject data = new JsonObject();
            data.add("tel", user.get("bind_tel"));
            return ok(data);
        });
        server.route("getVerifyCode", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null || !user.get("bind_tel").getAsString().equals(c.get("phone"))) {
                return fail(400, "手机号错误");
            }
            // The app compares what the user types with "encode" itself, so the answer carries the code.
            String code = randomCode();
            server.obj("withdraw_codes").addProperty(c.get("member_id"), code);
            JsonObject data = new JsonObject();
            data.addProperty("encode", code);
            data.addProperty("code", code);
            return ok("发送成功", data);
        });
        server.route("getChaJia", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.add("chajia", user.get("chajia"));
            return ok(data);
        });
        server.route("withdrawDifferenceToBalance", c -> withdraw(server, c, "balance"));
        server.route("withdrawDifferenceToWx", c -> withdraw(server, c, "wx"));
        server.route("withdrawDifferenceToCard", c -> withdraw(server, c, "card"));
        server.route("getMarginMoneyRecord", c -> ok(list(mine(server, "margin_records", c.get("member_id")),
                c.getInt("page", 1))));
        server.route("getLedgerRecords", c -> ok(list(mine(server, "ledger_records", c.get("member_id")),
                c.getInt("page", 1))));
        server.route("getAgentLedgerRecord", c -> ok(list(mine(server, "agent_ledger_records", c.get("member_id")),
                c.getInt("page", 1))));
        server.route("getCouponList", c -> {
            // Tabs: 0 all, 1 usable, 2 used, 3 expired (ticket_status 1, 2, 3).
            JsonArray rows = new JsonArray();
            for (JsonElement e : mine(server, "member_coupons", c.get("member_id"))) {
                if (c.get("status").equals("0") || e.getAsJsonObject().get("ticket_status").getAsString().equals(c.get("status"))) {
                    rows.add(e);
                }
            }
            JsonObject data = paged(rows, "ticket", c.getInt("page", 1));
            if (data.getAsJsonArray("ticket").size() == 0) {
                return fail(201, "暂无数据");
            }
            return ok(data);
        });
        server.route("exchangeCoupon", c -> {
            JsonObject user = server.userByUsername(c.get("username"));
            JsonObject code = server.find("coupon_codes", "article_no", c.get("article_no"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            if (code == null) {
                return fail(400, "兑换码无效");
            }
            if (!code.get("used_by").getAsString().isEmpty()) {
                return fail(400, "兑换码已使用");
            }
            code.add("used_by", user.get("member_id"));
            JsonObject ticket = ShopServer.only(code, "limit_money", "ticket_type", "money", "use_txt", "desc");
            ticket.add("member_id", user.get("member_id"));
            ticket.addProperty("limit_start_time", String.valueOf(now()));
            ticket.addProperty("limit_end_time", String.valueOf(now() + code.get("days").getAsLong() * 86400));
            ticket.addProperty("ticket_status", "1");
            server.list("member_coupons").add(ticket);
            return ok("兑换成功", null);
        });
        server.route("getVipInfo", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            if (!user.get("level").getAsString().equals("1")) {
                return fail(400, "您已是会员");
            }
            JsonObject vip = server.obj("vip_info");
            JsonObject data = new JsonObject();
            data.add("money", vip.get("money"));
            data.add("info", vip.get("info"));
            return ok(data);
        });
    }

    private static ShopServer.Reply withdraw(ShopServer server, ShopServer.Call c, String kind) {
        JsonObject user = server.user(c.get("member_id"));
        if (user == null) {
            return fail(400, "用户不存在");
        }
        JsonObject codes = server.obj("withdraw_codes");
        if (!codes.has(c.get("member_id")) || !codes.get(c.get("member_id")).getAsString().equals(c.get("code"))) {
            return fail(402, "验证码错误");
        }
        BigDecimal price = amount(c.get("price"));
        if (price == null || price.signum() <= 0) {
            return fail(400, "请输入正确的提现金额");
        }
        if (price.compareTo(new BigDecimal(user.get("chajia").getAsString())) > 0) {
            return fail(400, "可提现差价不足");
        }
        codes.remove(c.get("member_id"));
        add(user, "chajia", price.negate());
        if (kind.equals("balance")) {
            add(user, "blance", price);
        }
        JsonObject row = new JsonObject();
        row.add("member_id", user.get("member_id"));
        row.addProperty("kind", kind);
        row.addProperty("posttime", String.valueOf(now()));
        row.addProperty("money", money(price));
        // The balance is credited at once; card and WeChat payouts wait to be sent ("0").
        row.addProperty("check_status", kind.equals("balance") ? "2" : "0");
        row.addProperty("card_num", c.get("card_no"));
        row.addProperty("bank_name", c.get("card_name"));
        row.addProperty("true_name", kind.equals("card") ? c.get("name") : user.get("truename").getAsString());
        server.list("diff_withdrawals").add(row);
        return ok("提现成功", null);
    }

    /**
     * The member's withdrawals of that kind, with the fields its screen's bean has; card and WeChat rows show their
     * time as a date, as their screens print it.
     */
    private static JsonArray withdrawals(ShopServer server, String memberId, String kind) {
        String[] fields = kind.equals("card") ? new String[]{"posttime", "money", "check_status", "card_num", "bank_name"}
                : kind.equals("wx") ? new String[]{"posttime", "money", "check_status", "true_name"}
                : new String[]{"posttime", "money"};
        JsonArray rows = new JsonArray();
        for (JsonElement e : mine(server, "diff_withdrawals", memberId)) {
            JsonObject row = ShopServer.only(e.getAsJsonObject(), fields);
            if (e.getAsJsonObject().get("kind").getAsString().equals(kind)) {
                if (!kind.equals("balance")) {
                    row.addProperty("posttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                            .format(new Date(row.get("posttime").getAsLong() * 1000)));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Copies of the rows of a store list that belong to the member (without their member_id), newest first. */
    private static JsonArray mine(ShopServer server, String list, String memberId) {
        JsonArray rows = new JsonArray();
        JsonArray all = server.list(list);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("member_id").getAsString().equals(memberId)) {
                rows.add(ShopServer.without(all.get(i).getAsJsonObject(), "member_id"));
            }
        }
        return rows;
    }

    private static JsonObject cont(ShopServer server, String list, String memberId) {
        JsonObject data = new JsonObject();
        data.add("cont", mine(server, list, memberId));
        return data;
    }

    /** One page of rows under "list", for the record screens whose beans have no page field. */
    private static JsonObject list(JsonArray rows, int page) {
        JsonObject data = new JsonObject();
        data.add("list", page(rows, page));
        return data;
    }

    /** One page of rows under the key, with the page number echoed as a string. */
    private static JsonObject paged(JsonArray rows, String key, int page) {
        JsonObject data = new JsonObject();
        data.add(key, page(rows, page));
        data.addProperty("page", String.valueOf(page));
        return data;
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void add(JsonObject user, String field, BigDecimal delta) {
        user.addProperty(field, money(new BigDecimal(user.get(field).getAsString()).add(delta)));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
