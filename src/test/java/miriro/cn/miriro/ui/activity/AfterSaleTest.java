/*
 * Robolectric tests that drive the after-sale and presell-order screens against the ShopServer
 * from ShopTestSupport, acting as member "1" on a 4000dp-tall screen. Each test launches a screen
 * from an Intent, polls view text with waitFor, taps through buttons and dialogs, and then checks
 * both the screens and the rows the server holds in "after_sales", "orders" and "presell_orders".
 * The helpers afterSale and isReturn read those rows. Every screen opened is closed after each
 * test, and setUp fetches the server and logs in again before the next one.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.*;
import static miriro.cn.miriro.ui.activity.OrderTest.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import miriro.cn.miriro.bean.OrderDetails;
import miriro.cn.miriro.server.ShopServer;

/** After-sale and presell: apply, follow and cancel a case; list, cancel and delete presell orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class AfterSaleTest {
    /**
     * Fetched again in setUp, so each test reads the server as ShopTestSupport.server() returns it
     * at that point.
     */
    private ShopServer server;
    private Application app;

    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Every test here acts as member "1"; the seeded cases and orders the tests look up are
        // read through this login.
        loginAs(server, "1");
    }

    /**
     * Returns the after_sales row whose "idx" equals the given string; the cancel test treats a
     * null result as proof that the row was removed.
     */
    private JsonObject afterSale(String idx) {
        return server.find("after_sales", "idx", idx);
    }

    /**
     * Follows orders[order].order_list[0].goods[goods].is_return, so the indexes are positions in
     * the store's lists rather than ids, and only the first order_list entry is read; isReturn(2,
     * 0) reads the first goods of the third order.
     */
    private String isReturn(int order, int goods) {
        return server.list("orders").get(order).getAsJsonObject().getAsJsonArray("order_list").get(0).getAsJsonObject()
                .getAsJsonArray("goods").get(goods).getAsJsonObject().get("is_return").getAsString();
    }

    @Test
    public void applyForAReturnFromTheOrderDetails() {
        OrderDetailsActivity details = launch(OrderDetailsActivity.class,
                new Intent(app, OrderDetailsActivity.class).putExtra("union_num", "U20261203003"));
        waitFor("after-sale offered", () -> row(decor(details), "牛肉干") != null);
        tap(in(decor(details), "牛肉干", "申请售后"));
        ApplyAfterActivity apply = launch(ApplyAfterActivity.class, nextStarted(details));
        assertEquals("牛肉干", text(apply, R.id.tv_goods_name));

        // The form is checked in a fixed order: type, then quantity, then reason; each submit
        // below fills one more field and expects the next toast.
        click(apply, R.id.tv_submit);
        assertEquals("请选择售后类型", lastToast());
        click(apply, R.id.tv_type);
        click(apply, R.id.rb_type1);
        assertEquals("退货", text(apply, R.id.tv_type));
        click(apply, R.id.tv_submit);
        assertEquals("请输入售后数量", lastToast());
        type(apply, R.id.ed_title, "3");
        click(apply, R.id.tv_submit);
        assertEquals("请输入售后原因", lastToast());
        type(apply, R.id.ed_content, "不想要了");
        click(apply, R.id.tv_submit);
        // This refusal is awaited rather than asserted at once, since it does not appear as soon
        // as submit is clicked; the range 1 to 1 means only one may be returned.
        waitFor("too many refused", () -> "售后数量应为1到1".equals(lastToast()));
        type(apply, R.id.ed_title, "1");
        click(apply, R.id.tv_submit);
        waitFor("applied", apply::isFinishing);
        assertEquals("申请成功", lastToast());
        // The new case is expected to be given idx "4", the next number after the seeded cases,
        // and state 200.
        JsonObject created = afterSale("4");
        assertEquals("G3001 1 1 不想要了 200", created.get("order_info").getAsString() + " " + created.get("back_type").getAsString() + " "
                + created.get("num").getAsString() + " " + created.get("reason").getAsString() + " " + created.get("state").getAsString());
        // The same goods row the case was made for is now flagged as returned.
        assertEquals("1", isReturn(2, 0));
        // The details screen reloads by itself, and the flagged goods no longer offers 申请售后.
        waitFor("details reloaded", () -> row(decor(details), "牛肉干") != null && in(decor(details), "牛肉干", "申请售后") == null);
    }

    @Test
    public void followAnApprovedReturnAndEnterItsParcel() {
        ReturnRepairActivity cases = launch(ReturnRepairActivity.class, new Intent(app, ReturnRepairActivity.class).putExtra("no", 0));
        // the returns tab too, so that its lacking the exchange below is its answer, not a tab still loading
        waitFor("cases", () -> row(page(cases, 0), "售后编号：AS20261209001") != null
                && row(page(cases, 1), "售后编号：AS20261209001") != null
                && row(page(cases, 2), "售后编号：AS20261209002") != null);
        // Page 0 lists every case; page 1 holds only returns, so the exchange AS20261209002 must
        // be missing there.
        assertNotNull(in(page(cases, 0), "售后编号：AS20261209001", "退货中"));
        assertNotNull(in(page(cases, 0), "售后编号：AS20261209002", "换货完成"));
        assertNull(row(page(cases, 1), "售后编号：AS20261209002"));
        tap(in(page(cases, 0), "售后编号：AS20261209001", "查看详情"));
        ReturnRepairDetailsActivity details = launch(ReturnRepairDetailsActivity.class, nextStarted(cases));
        waitFor("approved case", () -> text(details, R.id.tv_tips).equals("审核成功，请尽快填写退货单号"));

        // While the case waits for a parcel, tv_right1 opens a dialog for the carrier and the
        // tracking number.
        click(details, R.id.tv_right1);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请输入物流名称", lastToast());
        // Tapping the carrier field opens a list of carriers, which appears only after a wait;
        // picking one fills the field.
        tap(form.findViewById(R.id.et_name));
        waitFor("carriers", () -> find(form, "顺丰速运") != null);
        tap(find(form, "顺丰速运"));
        assertEquals("顺丰速运", ((TextView) form.findViewById(R.id.et_name)).getText().toString());
        tap(form.findViewById(R.id.tv_submit));
        assertEquals("请输入物流单号", lastToast());
        ((TextView) form.findViewById(R.id.et_no)).setText("SF9000");
        tap(form.findViewById(R.id.tv_submit));
        // Once the parcel is entered, the same button switches to 查看物流 and the case moves to state
        // 203.
        waitFor("parcel entered", () -> text(details, R.id.tv_right1).equals("查看物流"));
        assertEquals(203, afterSale("1").get("state").getAsInt());
        assertEquals("顺丰速运 SF9000", afterSale("1").get("back_transport_name").getAsString() + " " + afterSale("1").get("back_transport_num").getAsString());
        click(details, R.id.tv_right1);
        Intent logistics = nextStarted(details);
        // The logistics screen is asked for type "After" with the tracking number passed as
        // union_num.
        assertEquals("After SF9000", logistics.getStringExtra("type") + " " + logistics.getStringExtra("union_num"));
    }

    @Test
    public void cancelACaseWaitingForReview() {
        // The repair tab (page 3) is opened first so that, after the cancel, it can be seen to
        // empty.
        ReturnRepairActivity cases = launch(ReturnRepairActivity.class, new Intent(app, ReturnRepairActivity.class).putExtra("no", 3));
        waitFor("repair case", () -> row(page(cases, 3), "售后编号：AS20261210003") != null);
        ReturnRepairDetailsActivity details = launch(ReturnRepairDetailsActivity.class,
                new Intent(app, ReturnRepairDetailsActivity.class).putExtra("id", "3"));
        waitFor("case waiting", () -> text(details, R.id.tv_right1).equals("撤销申请"));
        click(details, R.id.tv_right1);
        waitFor("cancelled", details::isFinishing);
        // Cancelling deletes the case row outright and resets is_return on the goods it came from.
        assertNull(afterSale("3"));
        assertEquals("0", isReturn(4, 2));
        waitFor("repair tab emptied", () -> find(page(cases, 3), "暂无数据") != null);

        ReturnRepairDetailsActivity approved = launch(ReturnRepairDetailsActivity.class,
                new Intent(app, ReturnRepairDetailsActivity.class).putExtra("id", "2"));
        waitFor("finished case", () -> text(approved, R.id.tv_tips).equals("换货成功"));
        // A finished exchange hides tv_left1 altogether.
        assertEquals(View.GONE, approved.findViewById(R.id.tv_left1).getVisibility());
    }

    @Test
    public void presellOrdersCancelThenDelete() {
        AdvanceOrderActivity list = launch(AdvanceOrderActivity.class, new Intent(app, AdvanceOrderActivity.class));
        waitFor("presell orders", () -> row(decor(list), "订单编号：P20261210001") != null);
        assertNotNull(in(decor(list), "订单编号：P20261210001", "支付定金"));
        assertNotNull(in(decor(list), "订单编号：P20261101002", "已收货"));
        tap(in(decor(list), "订单编号：P20261210001", "订单详情"));
        AdvanceOrderDetailsActivity details = launch(AdvanceOrderDetailsActivity.class, nextStarted(list));
        // tv_logistics is reused: it reads 取消订单 while the deposit is unpaid, 删除订单 once cancelled,
        // and 查看物流 for a received order.
        waitFor("unpaid deposit", () -> text(details, R.id.tv_logistics).equals("取消订单"));
        assertEquals("阶段1：定金未支付", text(details, R.id.tv_stage1));

        click(details, R.id.tv_logistics);
        // Cancelling asks first; 是 confirms it.
        tapInDialog("是");
        waitFor("cancelled", () -> text(details, R.id.tv_logistics).equals("删除订单"));
        // Cancelling only sets is_cancel to "1"; the row is kept until the delete below.
        assertEquals("1", server.find("presell_orders", "poid", "901").get("is_cancel").getAsString());
        waitFor("list shows it cancelled", () -> in(decor(list), "订单编号：P20261210001", "已取消") != null);

        click(details, R.id.tv_logistics);
        waitFor("deleted", () -> "删除成功".equals(lastToast()));
        assertNull(server.find("presell_orders", "poid", "901"));
        waitFor("list without it", () -> row(decor(list), "订单编号：P20261210001") == null);
    }

    @Test
    public void receivedPresellOrderOffersLogisticsAndAfterSale() {
        AdvanceOrderDetailsActivity details = launch(AdvanceOrderDetailsActivity.class,
                new Intent(app, AdvanceOrderDetailsActivity.class).putExtra("poid", "902"));
        waitFor("received order", () -> text(details, R.id.tv_logistics).equals("查看物流"));
        click(details, R.id.tv_logistics);
        LogisticsDetailsActivity logistics = launch(LogisticsDetailsActivity.class, nextStarted(details));
        waitFor("parcel", () -> text(logistics, R.id.tv_logistics).endsWith("SF1000000077"));

        tap(find(decor(details), "申请售后"));
        // 申请售后 passes the chosen goods as the Serializable extra "data", with its order_info_id
        // and name.
        OrderDetails.Data.OrderList.Goods goods = (OrderDetails.Data.OrderList.Goods) nextStarted(details).getSerializableExtra("data");
        assertEquals("G9001", goods.getOrder_info_id());
        assertEquals("红茶", goods.getGoods_name());
    }
}
