package miriro.cn.miriro.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Steps the cart and payment tests share: store rows in the areas' shapes, dialogs, direct server calls. */
final class CartTestKit {
    private CartTestKit() {
    }

    /** ShopTestSupport.waitFor with the clock running a frame at a time, so lists get laid out and bind rows. */
    static void await(String what, BooleanSupplier condition) {
        ShopTestSupport.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    static JsonArray list(ShopServer server, String key) {
        if (!server.store.has(key)) {
            server.store.add(key, new JsonArray());
        }
        return server.list(key);
    }

    static JsonObject o(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Takes the member's rows out of a list; for "member_coupons" marks them used instead. */
    static void clear(ShopServer server, String key, String member) {
        JsonArray all = list(server, key);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("member_id").getAsString().equals(member)) {
                if (key.equals("member_coupons")) {
                    all.get(i).getAsJsonObject().addProperty("ticket_status", "2");
                } else {
                    all.remove(i);
                }
            }
        }
    }

    /** Gives the member just this default shipping address. */
    static void addAddress(ShopServer server, String member) {
        clear(server, "addresses", member);
        list(server, "addresses").add(o("member_id", member, "idx", "9" + member, "true_name", "张三", "tel", "13800000001",
                "province_name", "广东省", "city_name", "广州市", "country_name", "天河区", "town_name", "",
                "address", "体育西路1号", "is_default", "1"));
    }

    /** Gives the member just this usable coupon (the wallet's shape) and returns it. */
    static JsonObject setCoupon(ShopServer server, String member, String limitMoney, String money) {
        clear(server, "member_coupons", member);
        JsonObject t = o("member_id", member, "limit_money", limitMoney, "ticket_type", "1", "money", money,
                "ticket_status", "1", "desc", "满" + limitMoney + "元可用");
        list(server, "member_coupons").add(t);
        return t;
    }

    /** A cart row as the goods screen's add-to-cart leaves it. */
    static void addCart(ShopServer server, String member, String cartId, String goodsId, String specId, int num) {
        list(server, "carts").add(o("member_id", member, "cart_id", cartId, "goods_id", goodsId, "spec_id", specId,
                "goods_num", String.valueOf(num)));
    }

    /** Posts a form to the stand-in as the app would and returns the answer's data. */
    static JsonObject post(ShopServer server, String name, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + name)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Checks out the member's listed carts as the checkout screen does, without extras; returns the union_num. */
    static String order(ShopServer server, String member, String cartIds) {
        post(server, "getOrderInfo", "member_id", member, "cart_id", cartIds, "delivery_type", "2");
        return post(server, "createOrder", "member_id", member, "transport_id", "1", "remarks", "", "type", "0",
                "pay_flag", "1", "ticket_ids", "0", "delivery_type", "2", "vcoin", "0", "g_group_id", "",
                "pgg_id", "").get("order_num").getAsString();
    }

    static String user(ShopServer server, String member, String field) {
        return server.find("users", "member_id", member).get(field).getAsString();
    }

    /** The dialog shown last, if it still shows. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static boolean dialogSays(String text) {
        return dialog() != null && views(dialog().getWindow().getDecorView(), text, new ArrayList<>()).size() > 0;
    }

    static void click(Dialog dialog, String text) {
        views(dialog.getWindow().getDecorView(), text, new ArrayList<>()).get(0).performClick();
        ShopTestSupport.idle();
    }

    private static List<View> views(View v, String text, List<View> found) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().equals(text)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), text, found);
        }
        return found;
    }
}
