/*
 * Robolectric tests of the order screens, all run as member 1, who is logged in before each test.
 * Screens open with a union_num extra, and the centre also takes a tab number and a
 * check_distribution flag. Rows are found by the text they show inside RecyclerViews and pager
 * pages. Actions pass through confirmation dialogs, and their results are read back from the
 * server's orders and goods_comments tables, chiefly the is_status value. The h4000dp qualifier
 * gives a 4000dp tall screen, so more list rows are laid out at once.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.bean.OrderDetails;
import miriro.cn.miriro.server.ShopServer;

/** Orders: the order centre with its goods list, order details, logistics, evaluation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class OrderTest {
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
        // Every test here runs with member 1 logged in.
        loginAs(server, "1");
    }

    /** The list row holding a view with that text, or null. */
    static View row(View root, String text) {
        View v = find(root, text);
        // The climb stops when the parent is a RecyclerView, so the result is that list's item
        // view; it is null when no view shows the text.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The view with that text in the list row holding rowText, or null. */
    static TextView in(View root, String rowText, String text) {
        View r = row(root, rowText);
        // Searching inside one row tells apart labels, such as button texts, that several rows
        // share.
        return r == null ? null : find(r, text);
    }

    static View page(FragmentActivity activity, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments. A page not yet created yields null, and getView then throws.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpger + ":" + position).getView();
    }

    static void tap(View view) {
        view.performClick();
        ShopTestSupport.idle();
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private int status(String unionNum) {
        // Reads is_status as an int from the stored order; for a deleted order, find gives null
        // and this throws.
        return server.find("orders", "union_num", unionNum).get("is_status").getAsInt();
    }

    private Intent order(Class<?> screen, String unionNum) {
        return new Intent(app, screen).putExtra("union_num", unionNum);
    }

    @Test
    public void orderCentreConfirmsReceiptDeletesAndListsGoods() {
        OrderCenterActivity centre = launch(OrderCenterActivity.class, new Intent(app, OrderCenterActivity.class)
                .putExtra("check_distribution", "0").putExtra("no", 0));
        // With "no" 0 and check_distribution "0", page 0 lists orders of every state but not
        // distribution order 006, which the next test finds only when the flag is "1".
        View all = page(centre, 0);
        waitFor("orders", () -> row(all, "订单编号：U20261202002") != null);
        assertNull(find(all, "订单编号：U20261206006"));
        assertNotNull(in(all, "订单编号：U20261202002", "待收货"));

        tap(in(all, "订单编号：U20261202002", "确认收货"));
        // Answering yes in the dialog sets the stored status of 002 to 4, and the row's button
        // changes to evaluate.
        tapInDialog("是");
        waitFor("receipt confirmed", () -> status("U20261202002") == 4);
        waitFor("row to evaluate", () -> in(all, "订单编号：U20261202002", "立即评价") != null);

        tap(in(all, "订单编号：U20261204004", "删除订单"));
        tapInDialog("是");
        waitFor("row gone", () -> row(all, "订单编号：U20261204004") == null);
        // Deleting removes the order from the server, not only from the list.
        assertNull(server.find("orders", "union_num", "U20261204004"));

        // Tapping the goods count opens the order's goods list, which shows both goods.
        tap(in(all, "订单编号：U20261203003", "共2件"));
        OrderGoodsListActivity goods = launch(OrderGoodsListActivity.class, nextStarted(centre));
        waitFor("goods listed", () -> find(decor(goods), "牛肉干") != null && find(decor(goods), "棉T恤") != null);
    }

    @Test
    public void orderCentreTabsFilterByStateAndDistribution() {
        OrderCenterActivity centre = launch(OrderCenterActivity.class, new Intent(app, OrderCenterActivity.class)
                .putExtra("check_distribution", "0").putExtra("no", 1));
        waitFor("tabs loaded", () -> row(page(centre, 1), "订单编号：U20261201001") != null
                && row(page(centre, 2), "订单编号：U20261202002") != null
                && row(page(centre, 3), "订单编号：U20261203003") != null);
        // Pages 1, 2 and 3 each hold one order; these nulls check that no order leaks into another
        // page.
        assertNull(row(page(centre, 1), "订单编号：U20261202002"));
        assertNull(row(page(centre, 2), "订单编号：U20261203003"));
        assertNull(row(page(centre, 3), "订单编号：U20261202002"));
        tap(in(page(centre, 1), "订单编号：U20261201001", "立即付款"));
        Intent pay = nextStarted(centre);
        // Class and union_num are joined into one string, so a failure shows both.
        assertEquals(OrderPayActivity.class.getName() + " U20261201001", pay.getComponent().getClassName() + " " + pay.getStringExtra("union_num"));

        OrderCenterActivity distribution = launch(OrderCenterActivity.class,
                new Intent(app, OrderCenterActivity.class).putExtra("check_distribution", "1"));
        // With the flag "1" and no tab extra, page 0 shows the distribution order awaiting
        // shipment and not member 1's unpaid order.
        waitFor("distribution order", () -> row(page(distribution, 0), "订单编号：U20261206006") != null);
        assertNotNull(in(page(distribution, 0), "订单编号：U20261206006", "待发货"));
        assertNull(row(page(distribution, 0), "订单编号：U20261201001"));
    }

    @Test
    public void orderDetailsCancelsAnUnpaidOrder() {
        OrderDetailsActivity details = launch(OrderDetailsActivity.class, order(OrderDetailsActivity.class, "U20261201001"));
        // The left button's text marks the details as loaded; for an unpaid order the left button
        // cancels and the right one pays.
        waitFor("details", () -> text(details, R.id.btn_left).equals("取消订单"));
        assertTrue(text(details, R.id.tv_order_info).contains("订单编号：U20261201001"));
        assertEquals("立即付款", text(details, R.id.btn_right));
        click(details, R.id.btn_left);
        tapInDialog("是");
        waitFor("cancelled", details::isFinishing);
        assertEquals("取消成功", lastToast());
        // Cancelling closes the screen after a toast and sets the stored status to 1.
        assertEquals(1, status("U20261201001"));
    }

    @Test
    public void orderDetailsFollowTheOrderFromShippedToAfterSale() {
        OrderDetailsActivity details = launch(OrderDetailsActivity.class, order(OrderDetailsActivity.class, "U20261202002"));
        waitFor("shipped order", () -> text(details, R.id.btn_right).equals("确定收货"));
        assertTrue(text(details, R.id.tv_order_info).contains("物流单号：SF1000000001"));
        // The after-sale entry stays absent until receipt is confirmed.
        assertNull(find(decor(details), "申请售后"));
        click(details, R.id.btn_left);
        Intent logistics = nextStarted(details);
        // The left button starts logistics with type "Order" and the union number.
        assertEquals("Order U20261202002", logistics.getStringExtra("type") + " " + logistics.getStringExtra("union_num"));

        click(details, R.id.btn_right);
        tapInDialog("是");
        waitFor("received order", () -> text(details, R.id.btn_right).equals("立即评价"));
        assertEquals(4, status("U20261202002"));
        // After receipt the status is 4 and the after-sale entry appears. It passes the order's
        // goods as a Serializable "data" extra that carries order_info_id G2001.
        waitFor("after-sale offered", () -> find(decor(details), "申请售后") != null);
        tap(find(decor(details), "申请售后"));
        OrderDetails.Data.OrderList.Goods goods = (OrderDetails.Data.OrderList.Goods) nextStarted(details).getSerializableExtra("data");
        assertEquals("G2001", goods.getOrder_info_id());
        click(details, R.id.btn_right);
        assertEquals(EvaluateActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void logisticsShowOrderAndReturnParcels() {
        LogisticsDetailsActivity shipped = launch(LogisticsDetailsActivity.class,
                order(LogisticsDetailsActivity.class, "U20261202002").putExtra("type", "Order"));
        // Shows the courier line and tracking line on two lines, then the steps list with a
        // timestamped step.
        waitFor("parcel", () -> text(shipped, R.id.tv_logistics).equals("物流名称：顺丰速运\n物流单号：SF1000000001"));
        waitFor("steps", () -> find(decor(shipped), "2026-12-03 18:00:00   快件已揽收") != null);

        LogisticsDetailsActivity unshipped = launch(LogisticsDetailsActivity.class,
                order(LogisticsDetailsActivity.class, "U20261206006").putExtra("type", "Order"));
        waitFor("no parcel yet", () -> text(unshipped, R.id.tv_logistics).equals("暂无物流信息"));

        // Type "After" shows a return parcel, whose tracking number is passed in the union_num
        // extra.
        LogisticsDetailsActivity back = launch(LogisticsDetailsActivity.class,
                order(LogisticsDetailsActivity.class, "ZT2000000009").putExtra("type", "After"));
        waitFor("return parcel", () -> text(back, R.id.tv_logistics).startsWith("物流名称：中通快递"));
    }

    @Test
    public void evaluationStoresTextStarsAndPhotosOfEveryGoods() throws IOException {
        EvaluateActivity evaluate = launch(EvaluateActivity.class, order(EvaluateActivity.class, "U20261203003"));
        RecyclerView rows = evaluate.findViewById(R.id.rvc_evaluate);
        // Order 003 has two goods, so two review rows appear.
        waitFor("goods to evaluate", () -> rows.getChildCount() == 2);
        View first = rows.getChildAt(0);
        write(first, "牛肉干很香");
        View stars = first.findViewById(R.id.ratingBar);
        // A press at half the bar's width gives the label asserted here and a rating stored below
        // as 3.0.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.5f, 1, 0));
        assertEquals("较满意", ((TextView) first.findViewById(R.id.tv_degree)).getText().toString());

        RecyclerView photos = first.findViewById(R.id.rcv_evaluate);
        // An empty photo list holds only the add tile.
        waitFor("add tile", () -> photos.getChildCount() == 1);
        tap(photos.getChildAt(0).findViewById(R.id.img_camera));
        // The camera tile starts an activity for result; that intent is answered below with a file
        // Uri, as a picker would return one.
        Intent picker = shadowOf(evaluate).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The three bytes 1, 2, 3 encode in base64 as AQID: the bits 000000 010000 001000
            // 000011 give A, Q, I, D, which the stored image string must end with.
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(evaluate).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo plus the add tile make 2 children.
        waitFor("photo added", () -> photos.getChildCount() == 2);

        int before = server.list("goods_comments").size();
        click(evaluate, R.id.tv_publish);
        // Publishing while the second row is still empty is refused, and nothing is stored, so the
        // count stays at before.
        waitFor("empty review refused", () -> "请填写评价内容".equals(lastToast()));
        assertEquals(before, server.list("goods_comments").size());

        write(rows.getChildAt(1), "T恤合身");
        click(evaluate, R.id.tv_publish);
        waitFor("published", evaluate::isFinishing);
        assertEquals(before + 2, server.list("goods_comments").size());
        // Comments are appended in row order, so the entry at index before belongs to the first
        // row: goods 104, its text, 3.0 points and rank 2.
        JsonObject jerky = server.list("goods_comments").get(before).getAsJsonObject();
        assertEquals("104 牛肉干很香 3.0 2", jerky.get("goods_id").getAsString() + " " + jerky.get("vcontent").getAsString()
                + " " + jerky.get("vpoints").getAsString() + " " + jerky.get("vrank").getAsString());
        assertEquals("data:image/jpg;base64,AQID", jerky.getAsJsonArray("imgarr").get(0).getAsString());
        // Publishing sets the order's status to 7.
        assertEquals(7, status("U20261203003"));
    }

    /** Types into a review row's text box as a user does: touching it first. */
    private static void write(View row, String content) {
        TextView box = row.findViewById(R.id.et_content);
        // An ACTION_UP on its own at (1, 1) reaches the box's touch handling before the text is
        // set, so whatever the row does on touch runs first.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        box.setText(content);
    }
}
