/*
 * Robolectric tests of the cart, checkout and payment screens, each starting as member "1" with a
 * single default address. Store rows are seeded through CartTestKit, screens are driven by clicks,
 * and await polls while advancing the main looper 16 ms at a time so that lists lay out and bind
 * their rows. Results are checked in the server's rows ("carts", "orders", "users",
 * "presell_orders", "member_coupons"), in toasts and dialogs, and in the next Intent each screen
 * starts. Several tests walk a screen's checks in the order the screen applies them, each step
 * fixing one cause so that the next refusal shows.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.lastToast;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.nextStarted;
import static miriro.cn.miriro.ShopTestSupport.started;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.type;
import static miriro.cn.miriro.ShopTestSupport.waitForCall;
import static miriro.cn.miriro.ui.activity.CartTestKit.addAddress;
import static miriro.cn.miriro.ui.activity.CartTestKit.addCart;
import static miriro.cn.miriro.ui.activity.CartTestKit.await;
import static miriro.cn.miriro.ui.activity.CartTestKit.dialog;
import static miriro.cn.miriro.ui.activity.CartTestKit.dialogSays;
import static miriro.cn.miriro.ui.activity.CartTestKit.list;
import static miriro.cn.miriro.ui.activity.CartTestKit.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.wxapi.WXPayEntryActivity;

/** The cart, check out, paying (by balance and WeChat's answer), the agreement, the presell order and its payments, with their gates. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
    /**
     * Fetched again in setUp, so each test works on the server as ShopTestSupport.server() returns
     * it at that point.
     */
    private ShopServer server;

    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        loginAs(server, "1");
        // Checkout needs an address; checkoutGates takes this one away to reach the no-address
        // dialog.
        addAddress(server, "1");
    }

    /**
     * Returns the view bound at an adapter position, or null when that position is not laid out,
     * which is why callers first await a row before using it.
     */
    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * cartId is a comma-separated list of cart ids, as in "1,3".
     */
    private static SubmitOrderActivity checkout(String cartId) {
        return launch(SubmitOrderActivity.class, new Intent().putExtra("cartId", cartId));
    }

    @Test
    public void cartChangesQuantityDeletesAndSettlesTheSelection() {
        addCart(server, "1", "1", "101", "1011", 2);
        addCart(server, "1", "2", "102", "1021", 1);
        MainActivity main = launch(MainActivity.class, new Intent());
        click(main, R.id.ll3);
        // The count is the total quantity of the selected rows: 2 + 1 = 3, and every row starts
        // selected.
        await("cart", () -> text(main, R.id.btn_settlement).equals("结算(3)"));
        assertEquals("合计：￥156.0", text(main, R.id.tv_all_price));

        // Raising the first row to 3 moves the count to 4 and is saved to that cart row on the
        // server.
        row(main.findViewById(R.id.rcv_cart), 0).findViewById(R.id.btnIncrease).performClick();
        await("quantity", () -> text(main, R.id.btn_settlement).equals("结算(4)"));
        assertEquals("3", list(server, "carts").get(0).getAsJsonObject().get("goods_num").getAsString());

        // Unticks the second row (cart 2), so the batch delete removes only cart 1; cart 2 remains
        // unticked, which leaves the count at 0.
        row(main.findViewById(R.id.rcv_cart), 1).findViewById(R.id.cb_item).performClick();
        click(main, R.id.tv_del_batch);
        CartTestKit.click(dialog(), "确定");
        await("delete", () -> text(main, R.id.btn_settlement).equals("结算(0)"));
        assertEquals(1, list(server, "carts").size());
        assertEquals("2", list(server, "carts").get(0).getAsJsonObject().get("cart_id").getAsString());

        click(main, R.id.btn_settlement);
        assertEquals("请选中要结算的商品", lastToast());
        // After the delete, cart 2 is the only row at position 0; ticking it makes settlement
        // start checkout with cartId "2".
        row(main.findViewById(R.id.rcv_cart), 0).findViewById(R.id.cb_item).performClick();
        click(main, R.id.btn_settlement);
        Intent next = nextStarted(main);
        assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("cartId"));
    }

    @Test
    public void submitOrderMakesTheOrderFromTheChosenItemsAddressCouponAndOptions() {
        addCart(server, "1", "1", "101", "1011", 2);
        addCart(server, "1", "3", "103", "1031", 1);
        JsonObject coupon = CartTestKit.setCoupon(server, "1", "100", "10.00");
        SubmitOrderActivity a = checkout("1,3");
        RecyclerView lorders = a.findViewById(R.id.rcv_order_info);
        await("order", () -> text(a, R.id.tv_submit).equals("结算(3)"));
        assertTrue(text(a, R.id.tv_address).contains("体育西路1号"));
        assertEquals(2, lorders.getAdapter().getItemCount()); // food and clothes ship from their branch warehouses
        assertTrue(text(a, R.id.tv_allPrice).endsWith("￥187.0")); // 197.00 less the preselected coupon

        // Switching to the main warehouse merges the two shipments into one.
        click(a, R.id.tv_switch);
        await("main warehouse", () -> lorders.getAdapter().getItemCount() == 1);
        click(a, R.id.tv_repurchase);
        await("trade-up list", () -> row(dialog().findViewById(R.id.rcv_repurchase), 0) != null);
        row(dialog().findViewById(R.id.rcv_repurchase), 0).findViewById(R.id.cont_repurchase).performClick();
        dialog().findViewById(R.id.tv_confim).performClick();
        // The trade-up adds 9.9: 187.0 + 9.9 = 196.9.
        await("trade-up", () -> text(a, R.id.tv_allPrice).endsWith("￥196.9"));

        // Both boxes must be ticked before the order is sent, as checkoutGates shows.
        click(a, R.id.img_check1);
        click(a, R.id.img_check3);
        type(a, R.id.et_remarks, "请尽快发货");
        click(a, R.id.tv_submit);
        await("pay screen", a::isFinishing);
        Intent pay = nextStarted(a);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = server.find("orders", "union_num", pay.getStringExtra("union_num"));
        // allmoney is the total after the coupon, and ticket_money records the coupon's 10.00.
        assertEquals("196.90", order.get("allmoney").getAsString());
        assertEquals("10.00", order.get("ticket_money").getAsString());
        assertEquals("请尽快发货", order.get("remarks").getAsString());
        JsonObject part = order.getAsJsonArray("order_list").get(0).getAsJsonObject();
        assertEquals(3, part.getAsJsonArray("goods").size()); // 坚果礼盒, 棉T恤 and the trade-up 牛肉干
        assertEquals("牛肉干", part.getAsJsonArray("gift").get(0).getAsJsonObject().get("goods_name").getAsString());
        assertEquals(0, list(server, "carts").size());
        // Reads the same row object setCoupon put into the store, so this holds only if the server
        // marks that row in place; "2" is the used state.
        assertEquals("2", coupon.get("ticket_status").getAsString());
    }

    @Test
    public void agreementLinkShowsTheServiceAgreement() {
        addCart(server, "1", "1", "101", "1011", 1);
        SubmitOrderActivity a = checkout("1");
        click(a, R.id.tv_check3);
        Intent next = nextStarted(a);
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        WebView web = launch(AgreementActivity.class, next).findViewById(R.id.webview);
        // The agreement is loaded with loadDataWithBaseURL rather than a URL, so the shadow's last
        // call holds the page text.
        await("agreement", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("示例商店服务协议"));
    }

    @Test
    public void checkoutGates() {
        // No address: the dialog leads to adding one.
        CartTestKit.clear(server, "addresses", "1");
        addCart(server, "1", "1", "101", "1011", 1);
        SubmitOrderActivity a = checkout("1");
        // Without an address the screen opens a dialog, and 确定 starts AddressActivity with type
        // "Add".
        await("no address", () -> dialogSays("没有设置收货地址"));
        CartTestKit.click(dialog(), "确定");
        Intent add = nextStarted(a);
        assertEquals(AddressActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("Add", add.getStringExtra("type"));

        // The gift must be chosen, then both boxes ticked, before anything is sent.
        addAddress(server, "1");
        SubmitOrderActivity b = checkout("1");
        await("order", () -> text(b, R.id.tv_submit).equals("结算(1)"));
        RecyclerView gifts = row(b.findViewById(R.id.rcv_order_info), 0).findViewById(R.id.rcv_gitfs);
        row(gifts, 0).findViewById(R.id.constraintlayout).performClick(); // unticks the preselected gift
        click(b, R.id.tv_submit);
        assertEquals("请选择赠送的礼包！", lastToast());
        row(gifts, 1).findViewById(R.id.constraintlayout).performClick();
        click(b, R.id.tv_submit);
        // The first unticked box shows its own label as the toast.
        assertEquals(text(b, R.id.tv_check1), lastToast());
        click(b, R.id.img_check1);
        click(b, R.id.tv_submit);
        assertEquals("请先阅读《示例平台服务协议》", lastToast());
        // None of the refused submits above reached createOrder on the server.
        assertNull(server.lastCall("createOrder"));

        // A locked user (code 407) is sent home and logged out.
        server.find("users", "member_id", "1").addProperty("is_lock", "1");
        ShopTestSupport.Events events = new ShopTestSupport.Events();
        // Registered only around the locked checkout so that events.posted holds just its posts.
        EventBus.getDefault().register(events);
        SubmitOrderActivity c = checkout("1");
        await("locked", () -> dialogSays("该用户已被锁定, 点击确定退出并且重新登录"));
        CartTestKit.click(dialog(), "确定");
        EventBus.getDefault().unregister(events);
        assertEquals(MainActivity.class.getName(), nextStarted(c).getComponent().getClassName());
        // Event "0" has to be posted before "Logout"; the list is printed if the check fails.
        assertTrue(events.posted.toString(), events.posted.indexOf("0") >= 0
                && events.posted.indexOf("0") < events.posted.indexOf("Logout"));
    }

    /** Picks a method, presses pay and, for the balance, types the password into the dialog and confirms. */
    private static void pay(Activity screen, int method, String password) {
        // method is the id of a payment radio button; a null password means no password dialog is
        // expected (Alipay, WeChat, or a user with no pay password).
        click(screen, method);
        click(screen, R.id.tv_pay);
        if (password != null) {
            Dialog d = dialog();
            ((TextView) d.findViewById(R.id.et_number)).setText(password);
            d.findViewById(R.id.tv_pay).performClick();
        }
    }

    @Test
    public void balancePaysTheOrderWithThePayPassword() {
        addCart(server, "1", "1", "101", "1011", 2);
        String union = CartTestKit.order(server, "1", "1");
        OrderPayActivity screen = payScreen(union);
        // Two of spec 1011 cost 118.00, and paying them takes the balance from 1000.00 to 882.00.
        assertTrue(text(screen, R.id.tv_price).contains("￥118.00"));
        pay(screen, R.id.rb_type1, "654321");
        await("paid", () -> screen.findViewById(R.id.tv_pay_success).getVisibility() == View.VISIBLE);
        assertTrue(dialogSays("支付成功"));
        assertEquals("882.00", user(server, "1", "blance"));
        // is_status 8 is the paid state; paymentRefusals shows an unpaid order staying at 2.
        assertEquals(8, server.find("orders", "union_num", union).get("is_status").getAsInt());
        await("closed", screen::isFinishing);
    }

    @Test
    public void paymentRefusals() {
        addCart(server, "1", "1", "101", "1012", 11); // 1089.00, more than the 1000.00 balance
        String union = CartTestKit.order(server, "1", "1");
        OrderPayActivity screen = payScreen(union);
        // Paying with no method chosen is refused before any dialog opens.
        click(screen, R.id.tv_pay);
        assertEquals("请选择支付方式", lastToast());

        // The wrong password is refused first; the right one then reaches the balance check, which
        // 1089.00 fails.
        pay(screen, R.id.rb_type1, "111111");
        await("wrong password", () -> "支付密码错误".equals(lastToast()));
        pay(screen, R.id.rb_type1, "654321");
        await("low balance", () -> dialogSays("你的账户余额不足"));
        CartTestKit.click(dialog(), "充值");
        assertEquals(RechargeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        pay(screen, R.id.rb_type4, null); // Alipay: the SDK answers cancelled
        await("alipay", () -> "支付取消".equals(lastToast()));
        pay(screen, R.id.rb_type3, null); // WeChat is not installed
        assertEquals("未安装微信", lastToast());
        // None of the refusals took money or changed the order.
        assertEquals("1000.00", user(server, "1", "blance"));
        assertEquals(2, server.find("orders", "union_num", union).get("is_status").getAsInt());

        // A user with no pay password is sent to set one.
        loginAs(server, "2");
        addAddress(server, "2");
        addCart(server, "2", "2", "102", "1021", 1);
        String other = CartTestKit.order(server, "2", "2");
        OrderPayActivity second = payScreen(other);
        // Member "2" has no pay password, so choosing the balance opens a dialog whose 设置 starts
        // PaymentPasswordActivity for that member.
        pay(second, R.id.rb_type1, null);
        CartTestKit.click(dialog(), "设置");
        Intent set = nextStarted(second);
        assertEquals(PaymentPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("2", set.getStringExtra("member_id"));
    }

    private static OrderPayActivity payScreen(String union) {
        OrderPayActivity screen = launch(OrderPayActivity.class, new Intent().putExtra("union_num", union));
        // Waits for the order number to show, so the pay info has loaded before any method is
        // clicked.
        await("pay info", () -> text(screen, R.id.tv_order_no).equals("订单编号：" + union));
        return screen;
    }

    /** WeChat's answer to a PayReq, sent as WeChat sends it: the PayResp bundle, its token and the checksummed message. */
    private static void weChatAnswers(int errCode) {
        // Builds the PayResp with the given errCode into the bundle, addresses it to
        // WXPayEntryActivity in this app, and sends it through MMessageActV2.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The entry screen is started from the Intent just sent and has to finish at once.
        assertTrue(launch(WXPayEntryActivity.class, started(WXPayEntryActivity.class)).isFinishing());
    }

    @Test
    public void weChatPayResultReachesThePayScreen() {
        addCart(server, "1", "1", "101", "1011", 2);
        String union = CartTestKit.order(server, "1", "1");
        OrderPayActivity screen = payScreen(union);
        // errCode -2 is a cancel: a toast, and no check with the server.
        weChatAnswers(-2);
        assertEquals("支付已取消", lastToast());
        assertNull(server.lastCall("checkOrderPaid"));
        weChatAnswers(0);
        // errCode 0 makes the pay screen call checkOrderPaid for its union_num.
        assertEquals(union, waitForCall(server, "checkOrderPaid").get("union_num"));

        // The server records the payment a moment after WeChat's answer: the checks wait for it.
        ShopTestSupport.idleRealTime(500);
        // Setting is_status to 8 takes the place of the server recording the payment; the dialog
        // appears only if the screen checks again after this.
        server.find("orders", "union_num", union).addProperty("is_status", 8);
        await("paid", () -> dialogSays("支付成功"));
    }

    @Test
    public void presellOrderIsConfirmedWithBothBoxesTicked() {
        SubmitOrderAdvanceActivity screen = launch(SubmitOrderAdvanceActivity.class,
                new Intent().putExtra("pg_id", "1").putExtra("pgs_id", "11").putExtra("number", "2"));
        // Two items give a 40.00 deposit, and 60.00 is taken off the price.
        await("presell", () -> text(screen, R.id.tv_allPrice).equals("定金：￥40.00"));
        assertEquals("抵扣：￥60.00", text(screen, R.id.tv_freight));
        assertEquals("M x2", text(screen, R.id.tv_specifications));
        click(screen, R.id.tv_submit);
        // The checks run in this order: the first box (whose label is the toast), then the
        // agreement box, then creation.
        assertEquals(text(screen, R.id.tv_check1), lastToast());
        click(screen, R.id.img_check1);
        click(screen, R.id.tv_submit);
        assertEquals("请先阅读《示例平台服务协议》", lastToast());
        click(screen, R.id.img_check3);
        click(screen, R.id.tv_submit);
        await("created", screen::isFinishing);
        Intent pay = nextStarted(screen);
        assertEquals(OrderPayAdvanceActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = server.find("presell_orders", "poid", pay.getStringExtra("poid"));
        // status_type "1" is a new order whose deposit is unpaid; the payments below take it to 2
        // and then 3.
        assertEquals("1", order.get("status_type").getAsString());
        assertEquals("40.00", order.get("deposit").getAsString());
        assertEquals("78.00", order.get("goods_amount").getAsString()); // 2 x 69.00 less the 60.00 offset
    }

    @Test
    public void presellDepositThenBalanceArePaidFromTheBalance() {
        // The order is made with a direct createAdvanceOrder post, without going through the
        // screen.
        String poid = CartTestKit.post(server, "createAdvanceOrder", "member_id", "1", "pg_id", "1", "pgs_id", "11",
                "wid", "1", "number", "2", "remarks", "", "pay_flag", "1").get("poid").getAsString();
        OrderPayAdvanceActivity deposit = launch(OrderPayAdvanceActivity.class, new Intent().putExtra("poid", poid));
        await("deposit", () -> text(deposit, R.id.tv_price).equals("定金金额：￥40.00"));
        pay(deposit, R.id.rb_type1, "111111");
        await("wrong password", () -> "支付密码错误".equals(lastToast()));
        // A wrong password leaves the balance untouched.
        assertEquals("1000.00", user(server, "1", "blance"));
        pay(deposit, R.id.rb_type1, "654321");
        await("deposit paid", () -> deposit.findViewById(R.id.tv_pay_success).getVisibility() == View.VISIBLE);
        // 1000.00 − 40.00 = 960.00.
        assertEquals("960.00", user(server, "1", "blance"));
        assertEquals("2", server.find("presell_orders", "poid", poid).get("status_type").getAsString());

        // Opening the pay screen again for the same poid now asks for the balance payment of
        // 78.00.
        OrderPayAdvanceActivity balance = launch(OrderPayAdvanceActivity.class, new Intent().putExtra("poid", poid));
        await("balance", () -> text(balance, R.id.tv_price).equals("尾款金额：￥78.00"));
        pay(balance, R.id.rb_type1, "654321");
        await("balance paid", () -> balance.findViewById(R.id.tv_pay_success).getVisibility() == View.VISIBLE);
        // 960.00 − 78.00 = 882.00.
        assertEquals("882.00", user(server, "1", "blance"));
        assertEquals("3", server.find("presell_orders", "poid", poid).get("status_type").getAsString());
    }
}
