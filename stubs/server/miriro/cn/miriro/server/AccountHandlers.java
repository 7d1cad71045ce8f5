/*
 * Registers one lambda per action name on the ShopServer; the lambdas read the call's fields with
 * c.get, find or change the shared JSON lists in place, and answer with ok or fail, using 402 for
 * a wrong verification code, 401 for a wrong password or a missing WeChat binding and 400 for
 * other refusals. Verification takes two calls in order: sendCode appends a random code to
 * sent_codes, and register or bind accept only the code sent last to that same phone or e-mail.
 * New members and addresses take their ids from nextId counters, and a member's first address
 * becomes the default.
 */
package miriro.cn.miriro.server;

import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.md5;
import static miriro.cn.miriro.server.ShopServer.now;
import static miriro.cn.miriro.server.ShopServer.ok;
import static miriro.cn.miriro.server.ShopServer.randomCode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server stand-in's answers for account jobs: log in, register, passwords, verification, bindings, profile,
 * addresses, WeChat unbinding. Users are core.json's "users". This area keeps "addresses" (as
 * Address.Data.Cont reads them, region names included, with member_id), "regions" (province/city/area/street,
 * parentid "0" for provinces), "safe_contact", "sent_codes" (every SMS or e-mail code "sent", newest last, as
 * {to, code}) and "wx_bindings" (bound WeChat accounts with their unbinding applications).
 * A user may log in or look up the account by username or by the bound phone number.
 */
final class AccountHandlers {
    private AccountHandlers() {
    }

    static void register(ShopServer server) {
        server.route("login", c -> {
            JsonObject user = server.userByName(c.get("username"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            if (!user.get("password").getAsString().equals(c.get("password"))) {
                return fail(401, "密码错误");
            }
            return ok("登录成功", StartHandlers.userInfo(server, user));
        });
        server.route("getRegisterCode", c -> {
            if (c.get("username").length() != 11) {
                return fail(400, "请输入正确的手机号");
            }
            if (server.userByName(c.get("username")) != null) {
                return fail(400, "该手机号已注册");
            }
            sendCode(server, c.get("username"));
            // The app takes 410 as "code sent"; the code itself goes by SMS, not in the answer.
            return new ShopServer.Reply(410, "验证码已发送", null);
        });
        server.route("register", c -> {
            if (server.userByName(c.get("username")) != null) {
                return fail(400, "该手机号已注册");
            }
            if (!codeMatches(server, c.get("username"), c.get("code"))) {
                return fail(402, "验证码错误");
            }
            String id = String.valueOf(server.nextId("next_member_id"));
            JsonObject user = new JsonObject();
            String[][] fields = {{"member_id", id}, {"idx", id}, {"username", c.get("username")},
                    {"password", c.get("password")}, {"pay_password", ""}, {"nickname", c.get("nickname")},
                    {"truename", ""}, {"level", "1"}, {"level_name", "普通会员"}, {"is_vnn", "0"}, {"blance", "0.00"},
                    {"last_points", "0"}, {"head_url", ""}, {"bind_tel", c.get("phone")}, {"bind_email", ""},
                    {"question", ""}, {"answer", ""}, {"token", ""}, {"margin_money", "0.00"}, {"service_show", "0"},
                    {"can_distribution", "0"}, {"distribution_money", "0.00"}, {"agency_money", "0.00"},
                    {"chajia", "0.00"}, {"favorits_count", "0"}, {"qq", ""}, {"safe_phone", ""}};
            for (String[] f : fields) {
                user.addProperty(f[0], f[1]);
            }
            server.list("users").add(user);
            return ok("注册成功", null);
        });
        server.route("getMemberId", c -> {
            JsonObject user = server.userByName(c.get("username"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject data = new JsonObject();
            data.add("id", user.get("member_id"));
            return ok(data);
        });
        server.route("getAccountSecurity", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject cont = new JsonObject();
            cont.add("bind_tel", user.get("bind_tel"));
            cont.add("bind_email", user.get("bind_email"));
            cont.add("question", user.get("question"));
            cont.addProperty("pay_password", user.get("pay_password").getAsString().isEmpty() ? "0" : "1");
            JsonArray list = new JsonArray();
            list.add(cont);
            JsonObject data = new JsonObject();
            data.add("cont", list);
            return ok(data);
        });
        server.route("getQQPhone", c -> ok(server.obj("safe_contact")));
        server.route("verifyProblemAnswer", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null || user.get("answer").getAsString().isEmpty()
                    || !user.get("answer").getAsString().equals(c.get("answer"))) {
                return fail(400, "答案错误");
            }
            return ok("验证成功", null);
        });
        server.route("setPassword", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            user.addProperty("password", c.get("password"));
            return ok("设置成功", null);
        });
        server.route("modifyPassword", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            if (!user.get("password").getAsString().equals(c.get("old_password"))) {
                return fail(401, "原密码错误");
            }
            if (!c.get("password").equals(c.get("confirm_password"))) {
                return fail(400, "两次输入的密码不一致");
            }
            user.addProperty("password", c.get("password"));
            return ok("修改成功", null);
        });
        server.route("setPayPassword", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            user.addProperty("pay_password", c.get("password"));
            return ok("设置成功", null);
        });
        server.route("sendPhoneCode", c -> {
            JsonObject other = server.find("users", "bind_tel", c.get("phone"));
            if (other != null && !other.get("member_id").getAsString().equals(c.get("member_id"))) {
                return fail(400, "该手机号已被绑定");
            }
            return ok("发送成功", codeData(sendCode(server, c.get("phone"))));
        });
        server.route("bindPhone", c -> bind(server, c, "phone", "bind_tel"));
        server.route("sendEmailCode", c -> ok("发送成功", codeData(sendCode(server, c.get("email")))));
        server.route("bindEmail", c -> bind(server, c, "email", "bind_email"));
        server.route("bindQuestion", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            if (c.get("question").isEmpty() || c.get("answer").isEmpty()) {
                return fail(400, "请选择问题并填写答案");
            }
            user.addProperty("question", c.get("question"));
            user.addProperty("answer", c.get("answer"));
            return ok("绑定成功", null);
        });
        server.route("getSetupInfo", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject data = ShopServer.only(user, "idx", "username", "truename", "nickname", "head_url");
            JsonObject wx = server.find("wx_bindings", "member_id", c.get("member_id"));
            data.addProperty("wx_code", wx == null ? "" : wx.get("wx_name").getAsString());
            return ok(data);
        });
        server.route("modifyHead", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject image;
            try {
                image = JsonParser.parseString(c.get("base64")).getAsJsonObject();
            } catch (RuntimeException e) {
                return fail(400, "图片格式错误");
            }
            if (!image.has("cont") || image.get("cont").getAsString().isEmpty()) {
                return fail(400, "图片为空");
            }
            // The picture is kept as a data URL, which Glide loads like any other address.
            String url = "data:image/" + image.get("format").getAsString() + ";base64," + image.get("cont").getAsString();
            user.addProperty("head_url", url);
            JsonObject data = new JsonObject();
            data.addProperty("hurl", url);
            return ok("修改成功", data);
        });
        server.route("updateNickname", c -> updateField(server, c, "nickname"));
        server.route("updateName", c -> updateField(server, c, "truename"));

        server.route("getAddressList", c -> {
            JsonArray cont = new JsonArray();
            for (JsonElement e : server.list("addresses")) {
                if (e.getAsJsonObject().get("member_id").getAsString().equals(c.get("member_id"))) {
                    cont.add(ShopServer.without(e.getAsJsonObject(), "member_id"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("cont", cont);
            return ok(data);
        });
        server.route("setDefaultUserAddress", c -> {
            JsonObject address = address(server, c.get("member_id"), c.get("idx"));
            if (address == null) {
                return fail(400, "地址不存在");
            }
            for (JsonElement e : server.list("addresses")) {
                if (e.getAsJsonObject().get("member_id").getAsString().equals(c.get("member_id"))) {
                    e.getAsJsonObject().addProperty("is_default", "0");
                }
            }
            address.addProperty("is_default", "1");
            return ok("设置成功", null);
        });
        server.route("deleteUserAddress", c -> {
            JsonObject address = address(server, c.get("member_id"), c.get("idx"));
            if (address == null) {
                return fail(400, "地址不存在");
            }
            server.list("addresses").remove(address);
            if (address.get("is_default").getAsString().equals("1")) {
                // The next address of the member becomes the default, as the list on screen shows.
                JsonObject next = server.find("addresses", "member_id", c.get("member_id"));
                if (next != null) {
                    next.addProperty("is_default", "1");
                }
            }
            return ok("删除成功", null);
        });
        server.route("getProvinces", c -> {
            JsonObject data = new JsonObject();
            data.add("province", regions(server, "0"));
            return ok(data);
        });
        server.route("getSoncity", c -> ok(regions(server, c.get("parent_id"))));
        server.route("addAddress", c -> {
            if (server.user(c.get("member_id")) == null) {
                return fail(400, "用户不存在");
            }
            if (c.get("name").isEmpty() || c.get("phone").isEmpty() || c.get("address").isEmpty()
                    || c.get("province_id").isEmpty()) {
                return fail(400, "请完善地址信息");
            }
            JsonObject address = new JsonObject();
            int idx = server.nextId("next_address_idx");
            address.addProperty("idx", String.valueOf(idx));
            address.addProperty("member_id", c.get("member_id"));
            address.addProperty("is_default",
                    server.find("addresses", "member_id", c.get("member_id")) == null ? "1" : "0");
            fillAddress(server, address, c, "area_id", "street_id");
            server.list("addresses").add(address);
            return ok("添加成功", null);
        });
        server.route("updateAddress", c -> {
            JsonObject address = server.find("addresses", "idx", c.get("idx"));
            if (address == null) {
                return fail(400, "地址不存在");
            }
            fillAddress(server, address, c, "country_id", "town_id");
            return ok("修改成功", null);
        });

        server.route("getUntyingWxInfo", c -> {
            JsonObject wx = server.find("wx_bindings", "member_id", c.get("member_id"));
            if (wx == null) {
                return fail(401, "未绑定微信");
            }
            JsonObject latest = latestApply(wx);
            JsonObject bindinfo = new JsonObject();
            bindinfo.addProperty("status", latest == null ? "" : latest.get("status").getAsString());
            bindinfo.addProperty("refuse", latest == null ? "" : latest.get("refuse").getAsString());
            JsonObject data = new JsonObject();
            data.add("username", server.user(c.get("member_id")).get("username"));
            // Type "1": an application is under review or was refused, so its state is shown.
            data.addProperty("type", latest != null && !latest.get("status").getAsString().equals("1") ? "1" : "0");
            data.add("bindinfo", bindinfo);
            return ok(data);
        });
        server.route("getUntyingWxRecords", c -> {
            JsonObject wx = server.find("wx_bindings", "member_id", c.get("member_id"));
            JsonArray info = new JsonArray();
            int page = c.getInt("page", 1);
            if (wx != null) {
                JsonArray applies = wx.getAsJsonArray("applies");
                // Newest first, ten a page.
                for (int i = applies.size() - 1 - (page - 1) * 10; i >= 0 && info.size() < 10; i--) {
                    info.add(applies.get(i));
                }
            }
            JsonObject data = new JsonObject();
            data.add("info", info);
            return ok(data);
        });
        server.route("applyUntyingWx", c -> {
            JsonObject wx = server.find("wx_bindings", "member_id", c.get("member_id"));
            if (wx == null) {
                return fail(401, "未绑定微信");
            }
            JsonObject latest = latestApply(wx);
            if (latest != null && latest.get("status").getAsString().equals("0")) {
                return fail(400, "已有申请正在审核");
            }
            if (c.get("reason").isEmpty()) {
                return fail(400, "请填写解绑原因");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("status", "0");
            apply.addProperty("reason", c.get("reason"));
            apply.addProperty("refuse", "");
            apply.addProperty("posttime", now());
            wx.getAsJsonArray("applies").add(apply);
            return ok("申请已提交，请等待客服审核", null);
        });
    }

    /** "Sends" a six-digit code to a phone or e-mail address: it is kept in sent_codes. */
    private static String sendCode(ShopServer server, String to) {
        String code = randomCode();
        JsonObject sent = new JsonObject();
        sent.addProperty("to", to);
        sent.addProperty("code", code);
        server.list("sent_codes").add(sent);
        return code;
    }

    /** Whether the code is the last one sent to that address. */
    private static boolean codeMatches(ShopServer server, String to, String code) {
        JsonArray sent = server.list("sent_codes");
        for (int i = sent.size() - 1; i >= 0; i--) {
            JsonObject o = sent.get(i).getAsJsonObject();
            if (o.get("to").getAsString().equals(to)) {
                return !code.isEmpty() && o.get("code").getAsString().equals(code);
            }
        }
        return false;
    }

    private static JsonObject codeData(String code) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("encode", md5(code));
        return data;
    }

    private static ShopServer.Reply bind(ShopServer server, ShopServer.Call c, String field, String userField) {
        JsonObject user = server.user(c.get("member_id"));
        if (user == null) {
            return fail(400, "用户不存在");
        }
        if (!codeMatches(server, c.get(field), c.get("code"))) {
            return fail(402, "验证码错误");
        }
        user.addProperty(userField, c.get(field));
        return ok("绑定成功", null);
    }

    private static ShopServer.Reply updateField(ShopServer server, ShopServer.Call c, String userField) {
        JsonObject user = server.user(c.get("member_id"));
        if (user == null) {
            return fail(400, "用户不存在");
        }
        if (c.get("content").isEmpty()) {
            return fail(400, "内容不能为空");
        }
        user.addProperty(userField, c.get("content"));
        return ok("修改成功", null);
    }

    private static JsonObject address(ShopServer server, String memberId, String idx) {
        JsonObject address = server.find("addresses", "idx", idx);
        return address != null && address.get("member_id").getAsString().equals(memberId) ? address : null;
    }

    /** Sets the address's fields from the form, each region by id and by name. */
    private static void fillAddress(ShopServer server, JsonObject address, ShopServer.Call c, String areaField,
            String streetField) {
        address.addProperty("true_name", c.get("name"));
        address.addProperty("tel", c.get("phone"));
        address.addProperty("address", c.get("address"));
        String[][] regions = {{"province_id", "province_id", "province_name"}, {"city_id", "city_id", "city_name"},
                {areaField, "country_id", "country_name"}, {streetField, "town_id", "town_name"}};
        for (String[] r : regions) {
            JsonObject region = server.find("regions", "cityid", c.get(r[0]));
            address.addProperty(r[1], c.get(r[0]));
            address.addProperty(r[2], region == null ? "" : region.get("cityname").getAsString());
        }
    }

    private static JsonArray regions(ShopServer server, String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.list("regions")) {
            if (e.getAsJsonObject().get("parentid").getAsString().equals(parentId)) {
                JsonObject region = new JsonObject();
                region.add("cityid", e.getAsJsonObject().get("cityid"));
                region.add("cityname", e.getAsJsonObject().get("cityname"));
                list.add(region);
            }
        }
        return list;
    }

    private static JsonObject latestApply(JsonObject wx) {
        JsonArray applies = wx.getAsJsonArray("applies");
        return applies.size() == 0 ? null : applies.get(applies.size() - 1).getAsJsonObject();
    }
}
