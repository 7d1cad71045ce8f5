package miriro.cn.miriro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.md5;
import static miriro.cn.miriro.server.ShopServer.now;
import static miriro.cn.miriro.server.ShopServer.o;
import static miriro.cn.miriro.server.ShopServer.ok;
import static miriro.cn.miriro.server.ShopServer.page;
import static miriro.cn.miriro.server.ShopServer.str;

/**
 * The server stand-in's answers for share, recommend and agent jobs. Users are core.json's "users";
 * share.json adds the area's own members ("share_members", joined to the users at start: a district store, its
 * agent and a member under it) and keeps: "share_referrals" (who recommended whom, by username), "share_nums"
 * (each member's agent shares, 0 when absent), "share_agents" (agents a member authorized, status "1" added,
 * "2" upgraded, is_lock "1" barred from logging in), "share_moves" (share transfers, out_mid "0" is the back
 * office, type "1" the member's own, "2" the back office's), "share_records" (share money, status "1" income) and
 * "share_regions" (the areas an agent may be placed in, parent "0" for provinces).
 */
final class ShareHandlers {
    /** Where a referral QR code leads; the link carries the recommending member's username. */
    private static final String REGISTER_URL = "https://shop.example/register?recommend=";

    private ShareHandlers() {
    }

    static void register(ShopServer s) {
        for (JsonElement m : s.list("share_members")) {
            s.list("users").add(m.deepCopy());
        }
        s.route("getShareUrl", c -> {
            JsonObject u = s.user(c.get("member_id"));
            if (u == null) return fail(401, "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("url", REGISTER_URL + str(u, "username"));
            return ok(data);
        });
        s.route("getRecommendList", c -> {
            List<JsonObject> members = referred(s, c.get("username"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : page(members, c.getInt("page", 1))) {
                JsonObject m = e.getAsJsonObject();
                rows.add(o("head_url", str(m, "head_url"), "level", str(m, "level"), "nickname", str(m, "nickname"),
                        "idx", str(m, "member_id"), "posttime", date(str(referral(s, str(m, "username")), "posttime"))));
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(members.size()));
            data.add("memberlist", rows);
            return ok(data);
        });
        s.route("getRecommendOrders", c -> {
            JsonObject m = s.user(c.get("order_id"));
            if (m == null || !str(referral(s, str(m, "username")), "recommend").equals(c.get("username"))) {
                return fail(400, "该会员不是您推荐的");
            }
            List<JsonObject> orders = new ArrayList<>();
            for (JsonElement e : s.list("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (!str(order, "member_id").equals(str(m, "member_id"))) continue;
                for (JsonElement l : order.getAsJsonArray("order_list")) {
                    JsonObject part = l.getAsJsonObject();
                    JsonObject info = o("idx", str(order, "union_num"), "order_num", str(part, "order_num"),
                            "goods_amount", str(part, "goods_amount"), "transport_fee", str(part, "transport_fee"),
                            "truename", str(order, "truename"), "posttime", str(order, "posttime"),
                            "order_status", status(order.get("is_status").getAsInt()));
                    JsonArray goods = new JsonArray();
                    for (JsonElement g : part.getAsJsonArray("goods")) {
                        goods.add(ShopServer.without(g.getAsJsonObject(), "is_return"));
                    }
                    info.add("goods", goods);
                    orders.add(0, info);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("page", c.get("page"));
            data.add("info", page(orders, c.getInt("page", 1)));
            return ok(data);
        });
        // getShareInfo with a type is the start area's (sharing the shop or a goods item); without, the agents'.
        ShopServer.Handler shareInfo = s.handler("getShareInfo");
        s.route("getShareInfo", c -> c.fields.containsKey("type") && shareInfo != null ? shareInfo.handle(c)
                : shareNum(s, c));
        s.route("getShareNum", c -> shareNum(s, c));
        s.route("getAddAgentShow", c -> {
            JsonObject u = s.user(c.get("member_id"));
            if (u == null) return fail(401, "请先登录");
            JsonObject data = new JsonObject();
            data.addProperty("agent_num", String.valueOf(agentNum(s, c.get("member_id"))));
            data.addProperty("new_username", newUsername(s));
            data.add("province", regions(s, "0"));
            return ok(data);
        });
        s.route("getAgentRegion", c -> {
            JsonObject data = new JsonObject();
            data.add("region", regions(s, c.get("id")));
            return ok(data);
        });
        s.route("addAuthorizedAgent", c -> addAgent(s, c));
        s.route("getAuthorizationList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.list("share_agents")) {
                if (str(e.getAsJsonObject(), "owner").equals(c.get("member_id"))) rows.add(0, agentRow(s, e.getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("impower_info", page(rows, c.getInt("page", 1)));
            return ok(data);
        });
        // The app sends getEnableAccount to bar an agent ("禁止") and getDisableAccount to let it in again ("开启").
        s.route("getEnableAccount", c -> lock(s, c, "1", "已禁止该账号登录"));
        s.route("getDisableAccount", c -> lock(s, c, "0", "已开启该账号"));
        s.route("getUpgradeInfo", c -> {
            JsonObject m = s.userByName(c.get("name"));
            if (m == null) return fail(400, "用户不存在");
            String first = str(referral(s, str(m, "username")), "recommend");
            JsonObject data = new JsonObject();
            data.addProperty("first_recommend", first);
            data.addProperty("recommend", str(referral(s, first), "recommend"));
            data.addProperty("level", str(m, "level"));
            return ok(data);
        });
        s.route("upgradeAuthorization", c -> {
            JsonObject m = s.userByName(c.get("name"));
            if (m == null) return fail(400, "用户不存在");
            int level = Integer.parseInt(str(m, "level"));
            if (level >= 4 && level <= 6) return fail(400, "该会员已是代理，无需升级");
            int num = agentNum(s, c.get("member_id"));
            if (num <= 0) return fail(400, "暂无份额");
            setAgentNum(s, c.get("member_id"), num - 1);
            m.addProperty("level", "4");
            m.addProperty("level_name", "vip");
            addAgentRecord(s, c.get("member_id"), str(m, "member_id"), "2");
            return ok("授权升级成功", null);
        });
        s.route("transferShare", c -> transfer(s, c));
        s.route("getShareOutList", c -> moves(s, c, "out_mid"));
        s.route("getShareInList", c -> moves(s, c, "into_mid"));
        s.route("getShareRecord", c -> {
            List<JsonObject> rows = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : s.list("share_records")) {
                JsonObject r = e.getAsJsonObject();
                if (!str(r, "member_id").equals(c.get("member_id"))) continue;
                BigDecimal money = new BigDecimal(str(r, "money"));
                sum = str(r, "status").equals("1") ? sum.add(money) : sum.subtract(money);
                rows.add(0, ShopServer.without(r, "member_id"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("cumsum_money", sum.setScale(2).toPlainString());
            data.add("list", page(rows, c.getInt("page", 1)));
            return ok(data);
        });
    }

    private static ShopServer.Reply shareNum(ShopServer s, ShopServer.Call c) {
        if (s.user(c.get("member_id")) == null) return fail(401, "请先登录");
        JsonObject data = new JsonObject();
        data.addProperty("agent_num", String.valueOf(agentNum(s, c.get("member_id"))));
        return ok(data);
    }

    private static ShopServer.Reply addAgent(ShopServer s, ShopServer.Call c) {
        JsonObject owner = s.user(c.get("member_id"));
        if (owner == null) return fail(401, "请先登录");
        int num = agentNum(s, c.get("member_id"));
        if (num <= 0) return fail(400, "暂无份额");
        if (!c.get("new_username").matches("\\d{11}") || s.userByName(c.get("new_username")) != null) {
            return fail(400, "会员编号无效，请重新进入");
        }
        if (!c.get("phone").matches("1\\d{10}")) return fail(400, "请输入正确安全手机");
        if (c.get("password").length() < 6 || !c.get("password").equals(c.get("confirm_password"))) {
            return fail(400, "密码与确认密码不一致");
        }
        if (!c.get("id_card").matches("\\d{17}[\\dXx]|\\d{15}")) return fail(400, "身份证号格式错误");
        JsonObject area = s.find("share_regions", "id", c.get("area_id"));
        JsonObject city = s.find("share_regions", "id", c.get("city_id"));
        if (area == null || city == null || !str(area, "parent").equals(str(city, "id"))
                || !str(city, "parent").equals(c.get("province_id"))) {
            return fail(400, "请选择所在区域");
        }
        String id = String.valueOf(s.nextId("next_member_id"));
        JsonObject user = new JsonObject();
        String[][] fields = {{"member_id", id}, {"idx", id}, {"username", c.get("new_username")}, {"state", "1"},
                {"password", md5(c.get("password"))}, {"pay_password", md5(c.get("second_password"))},
                {"nickname", c.get("number")}, {"truename", c.get("nickname")}, {"level", "4"}, {"level_name", "vip"},
                {"is_vnn", "0"}, {"blance", "0.00"}, {"last_points", "0"}, {"head_url", ""}, {"bind_tel", c.get("phone")},
                {"bind_email", ""}, {"question", ""}, {"answer", ""}, {"token", ""}, {"margin_money", "0.00"},
                {"service_show", "0"}, {"can_distribution", "0"}, {"distribution_money", "0.00"},
                {"agency_money", "0.00"}, {"chajia", "0.00"}, {"favorits_count", "0"}, {"qq", ""}, {"safe_phone", ""},
                {"id_card", c.get("id_card")}, {"area_id", c.get("area_id")}};
        for (String[] f : fields) {
            user.addProperty(f[0], f[1]);
        }
        s.list("users").add(user);
        s.list("share_referrals").add(o("username", c.get("new_username"), "recommend", str(owner, "username"),
                "posttime", now()));
        setAgentNum(s, c.get("member_id"), num - 1);
        addAgentRecord(s, c.get("member_id"), id, "1");
        return ok("添加授权代理成功", null);
    }

    private static ShopServer.Reply lock(ShopServer s, ShopServer.Call c, String isLock, String message) {
        JsonObject owner = s.userByName(c.get("username"));
        for (JsonElement e : s.list("share_agents")) {
            JsonObject a = e.getAsJsonObject();
            if (owner != null && str(a, "owner").equals(str(owner, "member_id")) && str(a, "mid").equals(c.get("mid"))) {
                a.addProperty("is_lock", isLock);
                JsonArray rows = new JsonArray();
                rows.add(agentRow(s, a));
                JsonObject data = new JsonObject();
                data.add("impower_info", rows);
                return ok(message, data);
            }
        }
        return fail(400, "该账号不是您授权的代理");
    }

    private static ShopServer.Reply transfer(ShopServer s, ShopServer.Call c) {
        JsonObject from = s.user(c.get("member_id"));
        if (from == null) return fail(401, "请先登录");
        JsonObject to = s.userByName(c.get("target_account"));
        if (to == null) return fail(400, "转入账户不存在");
        if (to == from) return fail(400, "不能转给自己");
        if (!c.get("safe_phone").equals(str(from, "bind_tel"))) return fail(400, "安全手机错误");
        int n = c.getInt("share_num", 0);
        if (n <= 0) return fail(400, "转出份额必须大于0");
        int have = agentNum(s, str(from, "member_id"));
        if (n > have) return fail(400, "转出份额超过已有份额");
        setAgentNum(s, str(from, "member_id"), have - n);
        setAgentNum(s, str(to, "member_id"), agentNum(s, str(to, "member_id")) + n);
        s.list("share_moves").add(o("out_mid", str(from, "member_id"), "into_mid", str(to, "member_id"),
                "agent_num", String.valueOf(n), "type", "1", "mark", c.get("remarks"),
                "posttime", now()));
        return ok("转移成功", null);
    }

    /** The member's transfers out (side "out_mid") or in ("into_mid"), newest first, with the shares left. */
    private static ShopServer.Reply moves(ShopServer s, ShopServer.Call c, String side) {
        if (s.user(c.get("member_id")) == null) return fail(401, "请先登录");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.list("share_moves")) {
            JsonObject m = e.getAsJsonObject();
            if (!str(m, side).equals(c.get("member_id"))) continue;
            rows.add(0, o("out_username", username(s, str(m, "out_mid")), "into_username", username(s, str(m, "into_mid")),
                    "agent_num", str(m, "agent_num"), "type", str(m, "type"), "posttime", str(m, "posttime"),
                    "mark", str(m, "mark")));
        }
        JsonObject data = new JsonObject();
        data.add("move_list", page(rows, c.getInt("page", 1)));
        data.addProperty("agent_num", String.valueOf(agentNum(s, c.get("member_id"))));
        return ok(data);
    }

    private static String username(ShopServer s, String memberId) {
        JsonObject u = s.user(memberId);
        return u == null ? "后台" : str(u, "username");
    }

    private static JsonObject agentRow(ShopServer s, JsonObject a) {
        JsonObject m = s.user(str(a, "mid"));
        return o("idx", str(a, "idx"), "mid", str(a, "mid"), "username", str(m, "username"),
                "level_name", str(m, "level_name"), "nickname", str(m, "nickname"),
                "first_recommend", str(referral(s, str(m, "username")), "recommend"), "posttime", str(a, "posttime"),
                "status", str(a, "status"), "is_lock", str(a, "is_lock"));
    }

    private static void addAgentRecord(ShopServer s, String owner, String mid, String status) {
        int idx = s.nextId("next_share_agent_idx");
        s.list("share_agents").add(o("idx", String.valueOf(idx), "owner", owner, "mid", mid, "status", status,
                "is_lock", "0", "posttime", now()));
    }

    private static int agentNum(ShopServer s, String memberId) {
        JsonObject n = s.find("share_nums", "member_id", memberId);
        return n == null ? 0 : n.get("agent_num").getAsInt();
    }

    private static void setAgentNum(ShopServer s, String memberId, int num) {
        JsonObject n = s.find("share_nums", "member_id", memberId);
        if (n == null) {
            n = o("member_id", memberId);
            s.list("share_nums").add(n);
        }
        n.addProperty("agent_num", num);
    }

    /** The number the next added agent gets: 137 and the next member id, 11 digits in all. */
    private static String newUsername(ShopServer s) {
        return String.format("137%08d", s.store.get("next_member_id").getAsInt());
    }

    private static JsonArray regions(ShopServer s, String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.list("share_regions")) {
            JsonObject r = e.getAsJsonObject();
            if (str(r, "parent").equals(parent)) out.add(o("id", str(r, "id"), "name", str(r, "name")));
        }
        return out;
    }

    /** The users the member of that username recommended, in the order they joined. */
    private static List<JsonObject> referred(ShopServer s, String username) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("share_referrals")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject u = s.userByUsername(str(r, "username"));
            if (str(r, "recommend").equals(username) && u != null) out.add(u);
        }
        return out;
    }

    private static JsonObject referral(ShopServer s, String username) {
        return s.find("share_referrals", "username", username);
    }

    /** OrderAdapter's is_status codes as the words a list shows. */
    private static String status(int isStatus) {
        switch (isStatus) {
            case 1: return "已取消";
            case 2: return "待付款";
            case 8: return "待发货";
            case 3: return "已发货";
            case 4: return "待评价";
            default: return "已完成";
        }
    }

    private static String date(String unixSeconds) {
        if (unixSeconds.isEmpty()) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(Long.parseLong(unixSeconds) * 1000));
    }
}
