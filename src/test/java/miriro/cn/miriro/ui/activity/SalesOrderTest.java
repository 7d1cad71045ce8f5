/*
 * Robolectric tests that walk the sales screens: distribution and margin goods into their carts
 * and on to an order, zero-price goods into orders, and attaching a zero-price order to a paid
 * main order. Each test starts logged in as member 1 and talks to the ShopServer from
 * ShopTestSupport. Tests seed cart lines, zero-price orders and main orders straight into the
 * server's named lists, and check the same lists after the screens act. Screens are chained: a
 * test launches each activity with the intent the previous one started, and waits for rows,
 * dialogs and toasts before acting on them.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.find;
import static miriro.cn.miriro.ShopTestSupport.intent;
import static miriro.cn.miriro.ShopTestSupport.lastToast;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.nextStarted;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.type;
import static miriro.cn.miriro.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.utils.PreferenceUtils;

/** Sales orders: distribution and margin goods with their carts and orders, zero-price goods and their orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class SalesOrderTest {
    /**
     * The shop backend for the running test, taken in setUp; the helpers below read and append to
     * its named lists directly.
     */
    private ShopServer server;

    /**
     * Runs after each test so the screens it opened are closed before the next test launches its
     * own.
     */
    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        // Every test begins as member 1; tests that need member 2 call loginAs again partway
        // through.
        loginAs(server, "1");
    }

    /** The first view with that id inside the list (a row's button), once the list shows rows. */
    private static View inList(Activity activity, int listId, int id) {
        View list = activity.findViewById(listId);
        // Rows are bound only once the adapter has data, so the lookup waits first. Searching the
        // list rather than the activity keeps the match inside the rows, and the match is the
        // first in view order, which is the first row's control.
        waitFor("row of the list", () -> list.findViewById(id) != null);
        return list.findViewById(id);
    }

    private static TextView inDialog(String text) {
        // Both the latest dialog and the text must be present, so an earlier dialog that lacks the
        // text does not end the wait; the matching view is returned so callers can click it.
        waitFor(text, () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The screen the activity opens next, once it has. */
    private static Intent started(Activity activity) {
        // The one-slot array lets the lambda keep the intent its condition found, so the caller
        // gets that same intent without calling nextStarted a second time.
        Intent[] next = new Intent[1];
        waitFor("next screen", () -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    /** The order the pay screen was opened for. */
    private JsonObject paying(Intent pay) {
        // Fails unless the intent opens OrderPayActivity. The order is then looked up by the
        // union_num extra, and the paying test later waits on this object's is_status changing.
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        return server.find("orders", "union_num", pay.getStringExtra("union_num"));
    }

    /** A cart line as the member's earlier visits left it. */
    private String line(String key, String memberId, String goodsId, String specId, int num) {
        // The id comes from the sizes of both cart lists, so it is unique only among lines stored
        // at that moment; with both lists empty it is "9000", and after one distribution line the
        // next is "9001".
        String id = String.valueOf(9000 + server.list("distribution_carts").size() + server.list("margin_carts").size());
        // goods_num is stored as a string, as the server's own cart lines are, and the line goes
        // into whichever list the key names.
        server.list(key).add(ShopServer.GSON.fromJson(String.format("{\"cart_id\":\"%s\",\"member_id\":\"%s\","
                + "\"goods_id\":\"%s\",\"spec_id\":\"%s\",\"goods_num\":\"%d\"}", id, memberId, goodsId, specId, num), JsonObject.class));
        return id;
    }

    /** A zero-price order the member took earlier. */
    private void zeroOrder(String memberId, int num) {
        // The order is seeded with is_addorder "0" and an empty order_num, that is, not yet
        // attached to any main order.
        server.list("zero_orders").add(ShopServer.GSON.fromJson(String.format("{\"xid\":\"9\",\"member_id\":\"%s\","
                + "\"zero_xid\":\"1\",\"goods_num\":\"%d\",\"order_num\":\"\",\"free_order_num\":\"UZ9\",\"goods_name\":\"牛肉干\","
                + "\"goods_spec_name\":\"200g\",\"goods_image_index\":\"\",\"is_addorder\":\"0\",\"is_ok\":\"0\","
                + "\"is_send\":\"0\"}", memberId, num), JsonObject.class));
    }

    @Test
    public void distributionGoodsToCartToOrder() {
        DistributionGoodActivity goods = launch(DistributionGoodActivity.class, intent(DistributionGoodActivity.class));
        // One increase, then add to cart; the badge of 2 checks that the added quantity went up by
        // that one step.
        inList(goods, R.id.recyclerView, R.id.btnIncrease).performClick();
        inList(goods, R.id.recyclerView, R.id.tv_add_car).performClick();
        waitFor("badge", () -> text(goods, R.id.tv_num).equals("2"));

        click(goods, R.id.img_cart);
        // nextStarted(goods) is the intent the cart icon started, so the cart opens as the app
        // itself would open it.
        DistributionCartActivity cart = launch(DistributionCartActivity.class, nextStarted(goods));
        waitFor("cart total", () -> text(cart, R.id.btn_settlement).equals("结算(2)"));
        click(cart, R.id.btn_settlement);
        DistributionSubmitOrderActivity submit = launch(DistributionSubmitOrderActivity.class, nextStarted(cart));
        waitFor("order total", () -> text(submit, R.id.tv_allPrice).contains("112.0"));
        // The order is submitted only after rl_check1 and img_check6 are chosen; the margin test
        // shows that submitting without the first choice is refused.
        click(submit, R.id.rl_check1);
        click(submit, R.id.img_check6);
        click(submit, R.id.tv_submit);
        Intent payIntent = started(submit);
        JsonObject order = paying(payIntent);
        // The server stores the total with two decimals, and the order is flagged as a
        // distribution order.
        assertEquals("112.00", order.get("allmoney").getAsString());
        assertEquals("1", order.get("is_distribution").getAsString());
        // Ordering empties the member's distribution cart on the server.
        assertEquals(0, server.list("distribution_carts").size());

        // It pays like any order: from the balance, with the pay password.
        OrderPayActivity pay = launch(OrderPayActivity.class, payIntent);
        waitFor("pay info", () -> text(pay, R.id.tv_price).contains("112.00"));
        click(pay, R.id.rb_type1);
        click(pay, R.id.tv_pay);
        // The pay button opens the password dialog, and the password is typed into that dialog's
        // own field.
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.et_number)).setText("654321");
        password.findViewById(R.id.tv_pay).performClick();
        // Status 8 is the paid state, the same value the attach test seeds for a paid main order.
        waitFor("paid", () -> order.get("is_status").getAsInt() == 8);
        // The balance after the 112.00 order is taken from it.
        assertEquals("888.00", server.find("users", "member_id", "1").get("blance").getAsString());
    }

    @Test
    public void distributionAmountFieldKeepsTheTypedQuantity() {
        DistributionGoodActivity goods = launch(DistributionGoodActivity.class, intent(DistributionGoodActivity.class));
        EditText amount = (EditText) inList(goods, R.id.recyclerView, R.id.etAmount);
        // The touch reaches the field before typing, as the user's own tap would.
        amount.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        amount.setText("0");
        // Typing 0 is refused and the field shows 1 instead.
        CartTestKit.await("0 turned into 1", () -> amount.getText().toString().equals("1"));

        // Another row is bound (as when the list scrolls) before the user types.
        RecyclerView list = goods.findViewById(R.id.recyclerView);
        // Rebinding another row while this field is live checks that the typed quantity stays with
        // its own row.
        list.getAdapter().notifyItemChanged(list.getAdapter().getItemCount() - 2);
        // Waits until the rebind's layout pass has run before typing.
        CartTestKit.await("rebound", () -> !list.isLayoutRequested());
        amount.setText("3");
        inList(goods, R.id.recyclerView, R.id.tv_add_car).performClick();
        // The addCart request must carry the 3 typed after the rebind, not a value from the other
        // row.
        assertEquals("3", ShopTestSupport.waitForCall(server, "addCart").get("goods_num"));
    }

    @Test
    public void marginGoodsToCartToOrder() {
        MarginGoodActivity goods = launch(MarginGoodActivity.class, intent(MarginGoodActivity.class));
        // Margin goods open a spec dialog instead of adding at once.
        inList(goods, R.id.recyclerView, R.id.tv_add_car).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        // The first spec needs at least two, so the amount starts there.
        assertEquals("2", ((TextView) spec.findViewById(R.id.etAmount)).getText().toString());
        // Adding from the dialog with its starting amount of 2 gives the badge of 2.
        spec.findViewById(R.id.tv_add_car).performClick();
        waitFor("badge", () -> text(goods, R.id.tv_num).equals("2"));

        click(goods, R.id.img_cart);
        MarginCartActivity cart = launch(MarginCartActivity.class, nextStarted(goods));
        waitFor("cart total", () -> text(cart, R.id.btn_settlement).equals("结算(2)"));
        click(cart, R.id.btn_settlement);
        MarginSubmitOrderActivity submit = launch(MarginSubmitOrderActivity.class, nextStarted(cart));
        waitFor("order total", () -> text(submit, R.id.tv_allPrice).contains("102.0"));
        click(submit, R.id.tv_submit);
        // Submitting with nothing chosen is refused with a toast that repeats the first option's
        // label.
        assertEquals(text(submit, R.id.tv_check1), lastToast());
        click(submit, R.id.rl_check1);
        click(submit, R.id.img_check3);
        click(submit, R.id.tv_submit);
        // The margin order comes to 102.00 and, like the distribution order, empties its cart.
        assertEquals("102.00", paying(started(submit)).get("allmoney").getAsString());
        assertEquals(0, server.list("margin_carts").size());
    }

    @Test
    public void zeroPriceGoodsOrder() {
        // The zero-price goods with id 1 are fetched from the server; the button reads as ready to
        // buy once they load.
        ZeroGoodDetailsActivity zero = launch(ZeroGoodDetailsActivity.class, intent(ZeroGoodDetailsActivity.class).putExtra("id", "1"));
        waitFor("details", () -> text(zero, R.id.tv_rush_buy).equals("立即抢购"));
        click(zero, R.id.btn_add);
        // After one btn_add the quantity is 2, and emptying the field leaves it at 2, so buynum is
        // "2".
        type(zero, R.id.et_number, ""); // an emptied field keeps the last valid quantity
        click(zero, R.id.tv_rush_buy);
        Intent next = nextStarted(zero);
        assertEquals("2", next.getStringExtra("buynum"));

        ZeroSubmitOrderActivity submit = launch(ZeroSubmitOrderActivity.class, next);
        // The submit screen's total shows the freight, and the order's allmoney is that freight.
        waitFor("freight", () -> text(submit, R.id.tv_allPrice).contains("6.0"));
        click(submit, R.id.rl_check1);
        click(submit, R.id.img_check3);
        click(submit, R.id.tv_submit);
        assertEquals("6.00", paying(started(submit)).get("allmoney").getAsString());
        // The zero-price order records the two goods, and the goods' count is what the server
        // leaves after that order.
        assertEquals("2", server.list("zero_orders").get(0).getAsJsonObject().get("goods_num").getAsString());
        assertEquals("3", server.find("zero_goods", "xid", "1").get("count").getAsString());
    }

    @Test
    public void zeroOrderAttachesToMainOrder() {
        // Member 1's zero-price order, not yet attached, and below it a paid main order it can
        // attach to.
        zeroOrder("1", 1);
        // A paid order that has not shipped yet.
        server.list("orders").add(ShopServer.GSON.fromJson("{\"union_num\":\"U9\",\"member_id\":\"1\",\"is_status\":8,"
                + "\"address\":\"北京市建国路1号\"}", JsonObject.class));
        ZeroOrderActivity orders = launch(ZeroOrderActivity.class, intent(ZeroOrderActivity.class));
        // The row's add button asks the server for main orders and shows them in a dialog with a
        // cont entry.
        inList(orders, R.id.lrcv_zero_order, R.id.tv_add).performClick();
        waitFor("main orders", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cont) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting before choosing a main order only shows a toast.
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择要附加的主订单", lastToast());
        dialog.findViewById(R.id.cont).performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        JsonObject zero = server.list("zero_orders").get(0).getAsJsonObject();
        // After the choice the server marks the zero-price order attached and writes the main
        // order's union_num into order_num.
        waitFor("attached", () -> zero.get("is_addorder").getAsString().equals("1"));
        // The main order it points to belongs to member 1 and is still paid.
        JsonObject main = server.find("orders", "union_num", zero.get("order_num").getAsString());
        assertEquals("1", main.get("member_id").getAsString());
        assertEquals(8, main.get("is_status").getAsInt());
        // The row is redrawn with the main order's number.
        waitFor("row shows it", () -> text(orders, R.id.tv_order_no1).equals("主订单编号：" + main.get("union_num").getAsString()));
    }

    @Test
    public void cartLimitsDeletesAndCheckoutsWithoutAddress() {
        // A line of 20 is seeded, matching the stock the refusal names.
        line("distribution_carts", "1", "101", "1011", 20);
        DistributionCartActivity distribution = launch(DistributionCartActivity.class, intent(DistributionCartActivity.class));
        inList(distribution, R.id.rcv_cart, R.id.btnIncrease).performClick();
        // Increasing past stock is refused with a toast, and the stored quantity stays 20.
        waitFor("stock refusal", () -> "该商品现有库存为20".equals(lastToast()));
        assertEquals("20", server.list("distribution_carts").get(0).getAsJsonObject().get("goods_num").getAsString());
        // Batch delete asks for confirmation, and the line is removed on the server only after it.
        click(distribution, R.id.tv_del_batch);
        inDialog("确定").performClick();
        waitFor("deleted", () -> server.list("distribution_carts").size() == 0);

        // A margin line of 10 meets the purchase limit, so its increase is refused too; this cart
        // deletes one row from the row's own button.
        line("margin_carts", "1", "101", "1011", 10);
        MarginCartActivity margin = launch(MarginCartActivity.class, intent(MarginCartActivity.class));
        inList(margin, R.id.rcv_cart, R.id.btnIncrease).performClick();
        waitFor("limit refusal", () -> "最大购买数量是10".equals(lastToast()));
        inList(margin, R.id.rcv_cart, R.id.img_delete).performClick();
        inDialog("确定").performClick();
        waitFor("deleted", () -> server.list("margin_carts").size() == 0);

        // A member without an address is sent to add one; the distribution dialog opens the list for choosing.
        loginAs(server, "2");
        // The cartId extra is the id that line returned, so the submit screen loads exactly that
        // seeded line.
        Intent checkout = intent(DistributionSubmitOrderActivity.class)
                .putExtra("cartId", line("distribution_carts", "2", "102", "1021", 1));
        DistributionSubmitOrderActivity submit = launch(DistributionSubmitOrderActivity.class, checkout);
        inDialog("没有设置收货地址");
        inDialog("确定").performClick();
        Intent address = nextStarted(submit);
        assertEquals(AddressManagement.class.getName(), address.getComponent().getClassName());
        // The distribution dialog opens AddressManagement with type "order", for choosing an
        // address.
        assertEquals("order", address.getStringExtra("type"));

        checkout = intent(MarginSubmitOrderActivity.class).putExtra("cartId", line("margin_carts", "2", "102", "1021", 1));
        MarginSubmitOrderActivity marginSubmit = launch(MarginSubmitOrderActivity.class, checkout);
        inDialog("没有设置收货地址");
        inDialog("确定").performClick();
        // The margin dialog instead starts a screen with type "Add", for entering a new address.
        assertEquals("Add", nextStarted(marginSubmit).getStringExtra("type"));
    }

    @Test
    public void zeroPriceGatesSoldOutLoginLimitAndMainOrder() {
        // Goods 2 are sold out: the button says so and cannot be pressed.
        ZeroGoodDetailsActivity soldOut = launch(ZeroGoodDetailsActivity.class, intent(ZeroGoodDetailsActivity.class).putExtra("id", "2"));
        waitFor("sold out", () -> text(soldOut, R.id.tv_rush_buy).equals("已售罄"));
        assertFalse(soldOut.findViewById(R.id.tv_rush_buy).isEnabled());

        // The login flag is cleared directly, so the details still load but buying asks the user
        // to log in first.
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), PreferenceUtils.isLoginKey, false);
        ZeroGoodDetailsActivity zero = launch(ZeroGoodDetailsActivity.class, intent(ZeroGoodDetailsActivity.class).putExtra("id", "1"));
        waitFor("details", () -> zero.findViewById(R.id.tv_rush_buy).isEnabled());
        click(zero, R.id.tv_rush_buy);
        assertEquals("请先登录", lastToast());

        // Member 2 already took the most one may: the order screen shows the server's refusal.
        loginAs(server, "2");
        // Member 2 already holds an order of two, so asking for one more is refused by the server,
        // and the submit screen shows that refusal in a dialog.
        zeroOrder("2", 2);
        launch(ZeroSubmitOrderActivity.class, intent(ZeroSubmitOrderActivity.class).putExtra("fgoods_id", "1").putExtra("buynum", "1"));
        inDialog("超过限购数量");

        // And has no paid order to attach the zero-price one to.
        ZeroOrderActivity orders = launch(ZeroOrderActivity.class, intent(ZeroOrderActivity.class));
        // Member 2 has no paid main order, so adding only shows a toast.
        inList(orders, R.id.lrcv_zero_order, R.id.tv_add).performClick();
        waitFor("refusal", () -> "没有可附加的主订单".equals(lastToast()));
        // The zero-price order stays unattached after the refusal.
        assertEquals("0", server.list("zero_orders").get(0).getAsJsonObject().get("is_addorder").getAsString());
    }
}
