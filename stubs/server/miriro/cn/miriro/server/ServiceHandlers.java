package miriro.cn.miriro.server;

import static miriro.cn.miriro.server.ShopServer.fail;
import static miriro.cn.miriro.server.ShopServer.now;
import static miriro.cn.miriro.server.ShopServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server stand-in's answers for customer service, feedback, settings, about and app update jobs.
 * This area keeps "service_contact" (QQ chat addresses and phone), "help_sections" (titles with their articles),
 * "feedbacks" ({member_id, type, title, content, posttime, is_reply}), "service_reps" (member_id -> the member_id of
 * that member's exclusive service rep, an agent among the users), "wx_qrcodes" (member_id -> the agent's WeChat QR
 * picture) and "apk_size" (bytes of the installer served at download/miriro.apk). The version both update checks
 * answer is core.json's "version".
 */
final class ServiceHandlers {
    private ServiceHandlers() {
    }

    static void register(ShopServer server) {
        server.route("getServiceContact", c -> ok(server.obj("service_contact")));
        server.route("getHelpList", c -> ok(server.list("help_sections")));

        server.route("submitFeedback", c -> {
            if (server.user(c.get("member_id")) == null) {
                return fail(400, "请先登录");
            }
            if (c.get("type").isEmpty() || c.get("title").isEmpty() || c.get("content").isEmpty()) {
                return fail(400, "请填写完整的反馈信息");
            }
            JsonObject feedback = new JsonObject();
            for (String f : new String[]{"member_id", "type", "title", "content"}) {
                feedback.addProperty(f, c.get(f));
            }
            feedback.addProperty("posttime", now());
            feedback.addProperty("is_reply", "未回复");
            server.list("feedbacks").add(feedback);
            return ok("提交成功", null);
        });
        server.route("getFeedbackList", c -> {
            // Newest first, as the list shows them.
            JsonArray cont = new JsonArray();
            JsonArray all = server.list("feedbacks");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("member_id").getAsString().equals(c.get("member_id"))) {
                    cont.add(ShopServer.without(all.get(i).getAsJsonObject(), "member_id"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("cont", cont);
            return ok(data);
        });

        server.route("getExclusiveCustomerService", c -> {
            JsonObject reps = server.obj("service_reps");
            JsonObject rep = reps.has(c.get("member_id"))
                    ? server.user(reps.get(c.get("member_id")).getAsString()) : null;
            if (rep == null) {
                return fail(201, "暂无专属客服");
            }
            JsonObject data = new JsonObject();
            for (String f : new String[]{"head_url", "truename", "bind_tel"}) {
                data.add(f, rep.get(f));
            }
            data.addProperty("wx_code", qrCode(server, rep.get("member_id").getAsString()));
            return ok(data);
        });
        server.route("getSetUpInfo", c -> {
            JsonObject user = server.user(c.get("member_id"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject data = new JsonObject();
            for (String f : new String[]{"idx", "username", "truename", "nickname", "head_url"}) {
                data.add(f, user.get(f));
            }
            data.addProperty("wx_code", qrCode(server, c.get("member_id")));
            return ok(data);
        });
        server.route("uploadWxQrCode", c -> {
            JsonObject user = server.userByUsername(c.get("username"));
            if (user == null) {
                return fail(400, "用户不存在");
            }
            JsonObject image;
            try {
                image = JsonParser.parseString(c.get("image")).getAsJsonObject();
            } catch (RuntimeException e) {
                return fail(400, "图片格式错误");
            }
            if (!image.has("cont") || image.get("cont").getAsString().isEmpty()) {
                return fail(400, "图片为空");
            }
            String url = "data:image/" + image.get("format").getAsString() + ";base64," + image.get("cont").getAsString();
            server.obj("wx_qrcodes").addProperty(user.get("member_id").getAsString(), url);
            JsonObject data = new JsonObject();
            data.addProperty("hurl", url);
            return ok("修改成功", data);
        });

        server.route("getUpdataInfo", c -> ok(server.obj("version")));
        // The installer a published version's apk_url may name: GET <server>/download/miriro.apk.
        server.file("/download/miriro.apk", new byte[server.store.get("apk_size").getAsInt()]);
    }

    /** The agent's WeChat QR picture, "" when none was uploaded. */
    private static String qrCode(ShopServer server, String memberId) {
        JsonObject codes = server.obj("wx_qrcodes");
        return codes.has(memberId) ? codes.get(memberId).getAsString() : "";
    }
}
