/*
 * Drives the share, referral and agent-authorization screens under Robolectric against the
 * ShopServer from ShopTestSupport, acting as whichever member loginAs last selected. Each test
 * opens a screen, types and clicks through its views, waits for the asynchronous answer, then
 * checks the visible text or toast and the rows the server now holds. The shares helper reads a
 * member's agent_num, so tests can show that a successful action spends or moves shares and that a
 * refused one leaves the count as it was. The h4000dp qualifier makes the emulated screen 4000dp
 * tall, so more of each screen is laid out at once.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.find;
import static miriro.cn.miriro.ShopTestSupport.idle;
import static miriro.cn.miriro.ShopTestSupport.lastToast;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.nextStarted;
import static miriro.cn.miriro.ShopTestSupport.open;
import static miriro.cn.miriro.ShopTestSupport.tapInDialog;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.type;
import static miriro.cn.miriro.ShopTestSupport.waitFor;
import static miriro.cn.miriro.ShopTestSupport.waitForText;
import static miriro.cn.miriro.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.utils.PreferenceUtils;

/**
 * Share, recommend and agent screens. Member 31 (13700000031) is a district store with 5 shares; 32 is the agent it
 * authorized in 2019, 33 a member under 32; demo recommended lisi and 31.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ShareTest {
    /**
     * Fetched afresh in setUp for every test; tests read it to check results and also edit its
     * rows, such as orders, to set up a case.
     */
    private ShopServer server;

    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        loginAs(server, "31");
    }

    /**
     * Clicks the view that find returns for this text under the activity's decor, then idles so
     * the click handler and any work it posts run before the caller asserts.
     */
    private static void tap(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Picks the first province, then its first city and area, each from the wheel once the list has come. */
    private static void pickFirstRegion(AddAuthorizedActivity add) {
        click(add, R.id.tv_province);
        // Confirming a wheel without scrolling keeps its first entry.
        tapInDialog("确定");
        // Cities arrive only after a province is chosen, so the activity's private cities list is
        // read by reflection and polled until it has entries before the city wheel is opened;
        // areas are waited for the same way.
        waitFor("cities", () -> !((List<?>) ReflectionHelpers.getField(add, "cities")).isEmpty());
        click(add, R.id.tv_city);
        tapInDialog("确定");
        waitFor("areas", () -> !((List<?>) ReflectionHelpers.getField(add, "areas")).isEmpty());
        click(add, R.id.tv_area);
        tapInDialog("确定");
    }

    /**
     * A member with no share_nums row reads as 0, the same as one whose shares are used up; member
     * 32 reads 0 before any transfer.
     */
    private int shares(String memberId) {
        JsonObject n = server.find("share_nums", "member_id", memberId);
        return n == null ? 0 : n.get("agent_num").getAsInt();
    }

    @Test
    public void referralQrCodeCarriesTheMember() throws Exception {
        // Member 1 is the referrer whose link the QR image must carry.
        loginAs(server, "1");
        MyRecommendationActivity mine = open(MyRecommendationActivity.class);
        ImageView qr = mine.findViewById(R.id.img_zxing);
        // The QR bitmap is set asynchronously, so the drawable is polled before it is read.
        waitFor("QR code", () -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row, with stride equal to the width, so ZXing can binarize
        // them and decode the QR code back into its text.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The referrer is identified by the value of the recommend parameter, not by the member id
        // 1.
        assertEquals("https://shop.example/register?recommend=demo", link);
    }

    @Test
    public void referredMembersAndTheirOrders() {
        loginAs(server, "1");
        // lisi, whom demo recommended, has placed an order like demo's.
        JsonObject order = server.list("orders").get(0).getAsJsonObject().deepCopy();
        order.addProperty("member_id", "2");
        server.list("orders").add(order);
        RecommendedListActivity list = open(RecommendedListActivity.class);
        waitForText(list, "昵称：阿四");
        // Member 1 has two referrals, member 2 and member 31, and both rows appear.
        assertEquals("推荐人数：2", text(list, R.id.tv_num));
        assertTrue(find(list.getWindow().getDecorView(), "昵称：王店长") != null);

        tap(list, "查看订单");   // the first row: lisi
        // The row's button starts the order screen with the referral's member id as the id extra;
        // the test captures that intent and launches it itself.
        Intent intent = nextStarted(list);
        assertEquals("2", intent.getStringExtra("id"));
        RecommendedOrderActivity orders = launch(RecommendedOrderActivity.class, intent);
        waitForText(orders, "订单编号：S20261201001");
        // The title names the referral by its member number, 2.
        assertEquals("幸运号2的订单", text(orders, R.id.tv_id));
        waitForText(orders, "坚果礼盒");
    }

    @Test
    public void recommendedOrdersOnlyOfOwnReferralsAndEmptyShowsNoData() {
        loginAs(server, "1");
        // Member 32 is not among member 1's referrals, so the screen toasts a refusal instead of
        // listing orders.
        Intent notMine = new Intent(RuntimeEnvironment.getApplication(), RecommendedOrderActivity.class).putExtra("id", "32");
        launch(RecommendedOrderActivity.class, notMine);
        waitForToast("该会员不是您推荐的");

        // Member 31 is a referral but has no orders, which gives the empty-state text.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), RecommendedOrderActivity.class).putExtra("id", "31");
        RecommendedOrderActivity empty = launch(RecommendedOrderActivity.class, none);
        waitForText(empty, "没有数据");
    }

    @Test
    public void addAuthorizedAgentThenItIsListed() {
        AddAuthorizedActivity add = open(AddAuthorizedActivity.class);
        // The form is filled only after the quota of 5 shares has loaded.
        waitFor("quota", () -> text(add, R.id.tv_amount2).equals("5"));
        // tv_no1 shows the account number that the new agent later receives as its username.
        assertEquals("13700000003", text(add, R.id.tv_no1));
        type(add, R.id.et_number, "钱记小店");
        type(add, R.id.et_phone, "13600000003");
        type(add, R.id.et_nickname, "钱八");
        type(add, R.id.et_paww, "abc123");
        type(add, R.id.et_paww2, "abc123");
        type(add, R.id.et_paww3, "112233");
        type(add, R.id.et_care, "44010619900101123X");
        pickFirstRegion(add);
        assertEquals("广东省 广州市 天河区", text(add, R.id.tv_province) + " " + text(add, R.id.tv_city) + " "
                + text(add, R.id.tv_area));
        // Submitting with every field valid spends one share and closes the form.
        click(add, R.id.btn_sure);
        waitForToast("添加授权代理成功");
        assertTrue(add.isFinishing());

        JsonObject agent = server.find("users", "username", "13700000003");
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", agent.get("password").getAsString());   // md5 of abc123
        // A newly authorized agent is stored at level 4.
        assertEquals("4", agent.get("level").getAsString());
        // One share is spent: 5 becomes 4.
        assertEquals(4, shares("31"));
        AuthorizationListActivity list = open(AuthorizationListActivity.class);
        waitForText(list, "用户名:13700000003");
        waitForText(list, "操作状态:授权");
    }

    @Test
    public void addAgentRefusedWithoutSharesOrWithWrongInput() {
        AddAuthorizedActivity add = open(AddAuthorizedActivity.class);
        waitFor("quota", () -> text(add, R.id.tv_amount2).equals("5"));
        // Each submit stops at the first failing check, in the order account, password match,
        // province and then ID number; the test fixes one field at a time to walk that order.
        click(add, R.id.btn_sure);
        assertEquals("请输入商城账号", lastToast());
        type(add, R.id.et_number, "钱记小店");
        type(add, R.id.et_phone, "13600000003");
        type(add, R.id.et_nickname, "钱八");
        type(add, R.id.et_paww, "abc123");
        type(add, R.id.et_paww2, "abc124");
        click(add, R.id.btn_sure);
        assertEquals("密码与确认密码不一致", lastToast());
        type(add, R.id.et_paww2, "abc123");
        type(add, R.id.et_paww3, "112233");
        // A four-digit ID number passes the checks before region picking; its error arrives
        // asynchronously only once the region is chosen.
        type(add, R.id.et_care, "4401");
        click(add, R.id.btn_sure);
        assertEquals("请先选择省", lastToast());
        pickFirstRegion(add);
        click(add, R.id.btn_sure);
        waitForToast("身份证号格式错误");
        // No user was created and member 31 still holds all 5 shares.
        assertNull(server.find("users", "username", "13700000003"));
        assertEquals(5, shares("31"));

        loginAs(server, "32");   // an agent with no shares left is sent back
        AddAuthorizedActivity none = open(AddAuthorizedActivity.class);
        // Member 32 has no shares, so the screen toasts and closes by itself.
        waitForToast("暂无份额");
        assertTrue(none.isFinishing());
    }

    @Test
    public void lockAndUnlockAnAgent() {
        AuthorizationListActivity list = open(AuthorizationListActivity.class);
        // Member 32 is listed as the agent that member 31 authorized.
        waitForText(list, "用户名:13700000032");
        assertTrue(find(list.getWindow().getDecorView(), "账号状态：允许登录") != null);
        // Locking needs the dialog's confirmation; is_lock in share_agents then reads 1, and
        // unlocking below sets it back to 0.
        tap(list, "禁止");
        tapInDialog("确定");
        waitForText(list, "账号状态：禁止登录");
        assertEquals("1", server.find("share_agents", "mid", "32").get("is_lock").getAsString());

        tap(list, "开启");
        tapInDialog("确定");
        waitForText(list, "账号状态：允许登录");
        assertEquals("0", server.find("share_agents", "mid", "32").get("is_lock").getAsString());
    }

    @Test
    public void upgradeAMember() {
        AuthorizationUpgradeActivity upgrade = open(AuthorizationUpgradeActivity.class);
        waitFor("quota", () -> text(upgrade, R.id.tv_amount2).equals("5"));
        type(upgrade, R.id.et_name, "13700000033");
        click(upgrade, R.id.tv_query);
        // The info panel becomes visible only after the query answers, filled with the two related
        // accounts 13700000032 and 13700000031 and the level label 小V.
        waitFor("info", () -> upgrade.findViewById(R.id.rl_info).getVisibility() == View.VISIBLE);
        assertEquals("13700000032", text(upgrade, R.id.tv_peop11));
        assertEquals("13700000031", text(upgrade, R.id.tv_peop22));
        assertEquals("小V", text(upgrade, R.id.tv_peop33));
        // The upgrade sets member 33 to level 4, spends one of member 31's shares (5 to 4) and
        // sets its share_agents status to 2.
        click(upgrade, R.id.btn_sure);
        waitForToast("授权升级成功");
        assertEquals("4", server.find("users", "member_id", "33").get("level").getAsString());
        assertEquals(4, shares("31"));
        assertEquals("2", server.find("share_agents", "mid", "33").get("status").getAsString());
    }

    @Test
    public void upgradeRefusesShortUnknownOrAgentNames() {
        AuthorizationUpgradeActivity upgrade = open(AuthorizationUpgradeActivity.class);
        waitFor("quota", () -> text(upgrade, R.id.tv_amount2).equals("5"));
        // Seven digits are refused before any request, so the toast can be read at once; an
        // unknown 11-digit name is refused only after the query returns.
        type(upgrade, R.id.et_name, "1370000");
        click(upgrade, R.id.tv_query);
        assertEquals("请输入正确用户名", lastToast());
        type(upgrade, R.id.et_name, "13799999999");
        click(upgrade, R.id.tv_query);
        waitForToast("用户不存在");
        // A failed lookup keeps the info panel hidden.
        assertEquals(View.GONE, upgrade.findViewById(R.id.rl_info).getVisibility());
        type(upgrade, R.id.et_name, "13700000032");
        // Submitting without a query is still refused for a member who is already an agent, and no
        // share is spent.
        click(upgrade, R.id.btn_sure);
        waitForToast("该会员已是代理，无需升级");
        assertEquals(5, shares("31"));
    }

    @Test
    public void transferSharesShowsInBothLists() {
        ShareCenterActivity center = open(ShareCenterActivity.class);
        click(center, R.id.tv_out);
        // The transfer screen is launched from the intent the center started.
        ShareOutActivity out = launch(ShareOutActivity.class, nextStarted(center));
        waitFor("shares", () -> text(out, R.id.tv_amount2).equals("5"));
        // Moves 2 of the 5 shares to 13700000032; et_phone2 carries the sender's own phone, which
        // is checked as its security phone.
        type(out, R.id.et_share_num, "2");
        type(out, R.id.et_phone, "13700000032");
        type(out, R.id.et_phone2, "13700000031");
        type(out, R.id.et_remarks, "转给赵代理");
        click(out, R.id.btn_share);
        waitForToast("转移成功");
        // 5 minus 2 leaves 3 with member 31, and member 32 goes from 0 to 2.
        assertEquals(3, shares("31"));
        assertEquals(2, shares("32"));

        click(center, R.id.tv_out_list);
        ShareOutInListActivity outList = launch(ShareOutInListActivity.class, nextStarted(center));
        waitForText(outList, "转入者：13700000032");
        // tv_num shows the signed-in member's current share count: 3 for member 31 here, 2 for
        // member 32 in the incoming list.
        assertEquals("授权份额：3", text(outList, R.id.tv_num));
        assertTrue(find(outList.getWindow().getDecorView(), "备注：转给赵代理") != null);

        // The center stays open while the login switches, so its next click starts the incoming
        // list, which then loads as member 32.
        loginAs(server, "32");
        click(center, R.id.tv_in_list);
        ShareOutInListActivity inList = launch(ShareOutInListActivity.class, nextStarted(center));
        waitForText(inList, "转出者：13700000031");
        assertEquals("授权份额：2", text(inList, R.id.tv_num));
        assertTrue(find(inList.getWindow().getDecorView(), "转入类型:客户自主转移") != null);
    }

    @Test
    public void transferRefusesTooManySharesWrongPhoneOrUnknownAccount() {
        ShareOutActivity out = open(ShareOutActivity.class);
        waitFor("shares", () -> text(out, R.id.tv_amount2).equals("5"));
        type(out, R.id.et_phone, "13700000032");
        // Asking for 9 shares when 5 are held is refused before any request.
        type(out, R.id.et_share_num, "9");
        click(out, R.id.btn_share);
        assertEquals("转出份额超过已有份额", lastToast());
        type(out, R.id.et_share_num, "1");
        // A wrong security phone is refused asynchronously, as is an unknown receiving account
        // below.
        type(out, R.id.et_phone2, "13700000099");
        click(out, R.id.btn_share);
        waitForToast("安全手机错误");
        type(out, R.id.et_phone, "13799999999");
        type(out, R.id.et_phone2, "13700000031");
        click(out, R.id.btn_share);
        waitForToast("转入账户不存在");
        // After three refusals neither member's share count has changed.
        assertEquals(5, shares("31"));
        assertEquals(0, shares("32"));
    }

    @Test
    public void shareRecords() {
        ShareRecordActivity records = open(ShareRecordActivity.class);
        // The header total is awaited first, then each row with its signed amount.
        waitFor("total", () -> text(records, R.id.tv_price).equals("金额：￥32.50"));
        waitForText(records, "金额：+30.00");
        waitForText(records, "金额：-10.00");
        assertTrue(find(records.getWindow().getDecorView(), "订单号:U20261201002") != null);
    }

    @Test
    public void authorizationHubOpensItsScreensAndFollowsAnUpgrade() {
        AuthorizedActivity hub = open(AuthorizedActivity.class);
        // The hub keeps the share count in preferences under agentNumKey, so the test polls that
        // stored value rather than a view.
        waitFor("shares kept", () -> "5".equals(PreferenceUtils.getString2(hub, PreferenceUtils.agentNumKey)));
        click(hub, R.id.tv_add);
        // The add and list buttons are checked only by the class they start; the upgrade screen is
        // launched so its success can reach the hub.
        assertEquals(AddAuthorizedActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        click(hub, R.id.tv_list);
        assertEquals(AuthorizationListActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        click(hub, R.id.tv_upgrade);
        AuthorizationUpgradeActivity upgrade = launch(AuthorizationUpgradeActivity.class, nextStarted(hub));
        waitFor("quota", () -> text(upgrade, R.id.tv_amount2).equals("5"));
        type(upgrade, R.id.et_name, "13800000001");   // demo, by its phone
        click(upgrade, R.id.btn_sure);
        waitForToast("授权升级成功");
        // The upgrade posts "UpdataShare": the hub asks again and keeps the new count.
        waitFor("shares updated", () -> "4".equals(PreferenceUtils.getString2(hub, PreferenceUtils.agentNumKey)));
    }
}
