/*
 * Drives the V99 screens under Robolectric against the ShopServer from ShopTestSupport, and checks
 * both what each screen shows and what the server's rows hold afterwards. Each test logs in as a
 * user and opens or launches an activity. It then uses the private helpers to walk the view tree,
 * tap views, wait for lists, toasts and next-screen intents that come later, and fill the claim
 * form's wheel pickers. Intents a screen starts are caught and, where the flow goes on, launched
 * as the next activity, so one test can follow a path across several screens. Server state is read
 * back through row, field, vcoin and storage, which compare values as the exact strings stored.
 */
package miriro.cn.miriro.v99;

import static miriro.cn.miriro.ShopTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.v99.ui.*;
import miriro.cn.miriro.widget.WheelPicker.dialog.WheelPickerDialog;

/** V99 against the server stand-in (user 1 "demo" holds V-coin 120.00, user 2 "lisi" 20.00). */
@RunWith(RobolectricTestRunner.class)
public class V99Test {
    /**
     * The server's lists; every assertion about stored rows goes through this object, via row and
     * its wrappers.
     */
    private ShopServer server;

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        // Runs before each test, so every test reads and asserts against the server object fetched
        // here.
        server = ShopTestSupport.server();
    }

    private static List<View> views(View view) {
        // Collects the view and all its descendants depth first, the view itself first; a layout
        // holding a button and a list yields the layout, the button, then the list and its rows.
        // Hidden views are included here and filtered out by shows.
        List<View> found = new ArrayList<>();
        found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** Whether a visible text under the view contains the text. */
    private static boolean shows(View root, String text) {
        // Only shown TextViews count, so text in a hidden view or under a hidden parent is
        // ignored. The match is a substring, and an empty text matches any shown TextView, which
        // tapRow relies on to tap the first row.
        return views(root).stream().anyMatch(v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text));
    }

    private static boolean shows(Activity a, String text) {
        // Searches the activity window from its decor view; a dialog has its own window, which is
        // why pick walks the dialog separately.
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Taps the view with that id that shows the text (a list row, once it has come). */
    private static void tapRow(Activity a, int id, String text) {
        // Waits first because list rows arrive after their data loads. The tap goes to the first
        // view in tree order with that id whose subtree shows the text, and get() throws if none
        // does, which fails the test.
        waitFor(text, () -> shows(a, text));
        views(a.getWindow().getDecorView()).stream().filter(v -> v.getId() == id && shows(v, text)).findFirst().get().performClick();
        ShopTestSupport.idle();
    }

    /** Taps the view and waits for the toast it brings. */
    private static void tapToast(Activity a, int id, String toast) {
        // Clears recorded toasts first, so a toast with the same text left from an earlier step
        // cannot satisfy the wait; claimChecks expects the out-of-stock message twice.
        ShadowToast.reset();
        click(a, id);
        waitFor(toast, () -> toast.equals(lastToast()));
    }

    /** Waits for the screen the activity starts next. */
    private static Intent started(Activity a, Class<?> screen) {
        // Peeks rather than takes, so the wait leaves the intent in place for nextStarted to read;
        // the class name check then fails at once on a different screen instead of timing out.
        waitFor(screen.getSimpleName(), () -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent next = nextStarted(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Picks the entry at index in the wheel dialog the last tap opened. */
    private static void pick(int index) {
        // Expects the latest dialog to be the wheel picker the caller's tap opened; any other
        // dialog fails the cast.
        WheelPickerDialog dialog = (WheelPickerDialog) ShadowDialog.getLatestDialog();
        // The index is zero-based: pick(0) takes the first entry and pick(1) the second.
        dialog.setSelectedIndex(index);
        // The confirm button is found by exact text in the dialog's own window, because the
        // activity's view tree does not hold it.
        views(dialog.getWindow().getDecorView()).stream().filter(v -> v instanceof TextView
                && ((TextView) v).getText().toString().equals("确定")).findFirst().get().performClick();
        ShopTestSupport.idle();
    }

    /** Picks the first province, city, district and street, each once its list has come. */
    private static void address(Activity a) {
        // Placeholders and ids pair by index. Each level is picked only after the one before it.
        String[] placeholders = {"请选择省", "请选择市", "请选择区", "请选择街道"};
        int[] ids = {R.id.ed_province, R.id.ed_city, R.id.ed_area, R.id.ed_street};
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            String placeholder = placeholders[i];
            // The tap and pick run inside the condition, so each check opens the picker and picks
            // again until the field stops showing its placeholder. This covers a list that had not
            // come yet on the first tap.
            waitFor(placeholder, () -> {
                click(a, id);
                pick(0);
                return !text(a, id).equals(placeholder);
            });
        }
    }

    /** Fills the claim form: the first spec, a phone, the first place at each level, a street address. */
    private static void fillClaim(Activity a) {
        // A filled name shows the project has loaded, so the spec picker has entries to choose
        // from.
        waitFor("claim form", () -> !text(a, R.id.tv_name).isEmpty());
        click(a, R.id.tv_specifications_check);
        pick(0);
        // Eleven digits; claimChecks shows that a seven-digit number is refused.
        type(a, R.id.ed_phone, "13800000001");
        address(a);
        type(a, R.id.ed_addr, "一号");
    }

    /** Submits a filled claim form; returns the order page it opens. */
    private static Intent submit(Activity a) {
        // A good submit opens the order page and finishes the form. The type extra tells that page
        // it was reached from a claim.
        click(a, R.id.tv_confirm);
        Intent next = started(a, V99OrderDetailsActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("Receive", next.getStringExtra("type"));
        return next;
    }

    /** Opens the grant form for the project, as its details page does, once the project has come. */
    private static RegisterActivity grantForm(String pid, String project) {
        // The pid extra picks the project. The form counts as ready once its name equals the
        // expected project title.
        RegisterActivity a = open(RegisterActivity.class, "pid", pid);
        waitFor("grant info", () -> text(a, R.id.tv_name).equals(project));
        return a;
    }

    /** Confirms the upgrade form under a real name; returns the pay page it opens. */
    private static Intent upgrade(UpgradeActivity a) {
        waitFor("upgrade info", () -> !text(a, R.id.tv_name).isEmpty());
        // Types the real name into the field with the phone id; upgradeMember shows that
        // confirming without it is refused.
        type(a, R.id.ed_phone, "张三");
        click(a, R.id.tv_confirm);
        return started(a, PayRegisterAndUpgradeActivity.class);
    }

    /**
     * Looks up a row in a named server list by one key's value. The WeChat test changes a status
     * through the object returned here.
     */
    private JsonObject row(String list, String key, String value) {
        return server.find(list, key, value);
    }

    private String field(String list, String key, String value, String field) {
        // Values compare as strings, so a money check must match the stored format, "21.00" and
        // not 21.
        return row(list, key, value).get(field).getAsString();
    }

    private String vcoin(String username) {
        return field("v99_accounts", "username", username, "money");
    }

    /** The stock of the project's first spec. */
    private String storage(String pid) {
        // Reads storage of specs[0]. The claim helpers pick index 0, so this is the spec their
        // orders draw from.
        return row("v99_projects", "idx", pid).getAsJsonArray("specs").get(0).getAsJsonObject().get("storage").getAsString();
    }

    // The info page for a user outside V99, and the V99 shell's way back to the shop.
    @Test
    public void memberInfoAndV99Shell() {
        // User 2 sees their own name, the ordinary-member level and user 1 as introducer; the shop
        // button then leaves V99 for the shop's main screen.
        loginAs(server, "2");
        MemberInfoActivity info = open(MemberInfoActivity.class);
        waitFor("member info", () -> text(info, R.id.tv_name1).equals("lisi"));
        assertEquals("普通会员", text(info, R.id.tv_level1));
        assertEquals("demo", text(info, R.id.tv_introducer1));
        V99MainActivity main = open(V99MainActivity.class);
        click(main, R.id.tv_shop);
        started(main, MainActivity.class);
    }

    // The project feed (V99MainActivity's home tab); a project opens its details, a shop item its goods page.
    @Test
    public void homeFeedOpensProjectsAndGoods() {
        loginAs(server, "1");
        V99MainActivity main = open(V99MainActivity.class);
        // The first project row passes pid 1 to its details page.
        tapRow(main, R.id.ll, "V99会员礼包");
        assertEquals("1", started(main, ProductDetailsActivity.class).getStringExtra("pid"));
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // Scrolls to the last item so the goods row is bound and shown; tapRow only finds rows
        // that are on screen.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        tapRow(main, R.id.ll, "坚果礼盒");
        assertEquals("101", started(main, GoodsDetailsActivity.class).getStringExtra("id"));
    }

    // The details page shows the buttons its project offers, and each opens its screen.
    @Test
    public void productDetailsButtons() {
        loginAs(server, "1");
        ProductDetailsActivity a = open(ProductDetailsActivity.class, "pid", "1");
        // Waits on the upgrade button because project 1 shows all three buttons; project 2 below
        // offers a claim but no upgrade.
        waitFor("buttons", () -> a.findViewById(R.id.tv_upgrade).isShown());
        Object[][] buttons = {{R.id.tv_receive, ReceiveActivity.class}, {R.id.tv_upgrade, UpgradeActivity.class},
                {R.id.tv_grant, RegisterActivity.class}};
        // Each button must pass the same pid to the screen it opens.
        for (Object[] button : buttons) {
            click(a, (Integer) button[0]);
            assertEquals("1", started(a, (Class<?>) button[1]).getStringExtra("pid"));
        }
        ProductDetailsActivity b = open(ProductDetailsActivity.class, "pid", "2");
        waitFor("buttons", () -> b.findViewById(R.id.tv_receive).isShown());
        assertFalse(b.findViewById(R.id.tv_upgrade).isShown());
    }

    // A claim V-coin pays in full waits for review; the V-coin and the stock go down.
    @Test
    public void claimPaidWithVCoinWaitsForReview() {
        loginAs(server, "1");
        ReceiveActivity a = open(ReceiveActivity.class, "pid", "1");
        fillClaim(a);
        assertEquals("张三", text(a, R.id.ed_consignee));
        // With 120.00 V-coin the coin covers the whole claim, so the shown total drops to zero.
        // Afterwards 120.00 - 99.00 leaves 21.00, and the first spec's stock falls from 10 to 9.
        click(a, R.id.cb_v_coin);
        assertEquals("¥ 0.0", text(a, R.id.tv_price_all2));
        Intent next = submit(a);
        assertEquals("1", field("v99_orders", "order_num", next.getStringExtra("order_num"), "is_status"));
        assertEquals("21.00", vcoin("demo"));
        assertEquals("9", storage("1"));
        V99OrderDetailsActivity d = launch(V99OrderDetailsActivity.class, next);
        // The address line joins the first entry at each of the four levels, then a space and the
        // street text.
        waitFor("details", () -> shows(d, "待审核") && shows(d, "广东省广州市天河区石牌街道 一号"));
    }

    // The claim's checks: the form's own, a spec out of stock, a one-time project claimed twice.
    @Test
    public void claimChecks() {
        loginAs(server, "1");
        ReceiveActivity a = open(ReceiveActivity.class, "pid", "1");
        waitFor("claim form", () -> !text(a, R.id.tv_name).isEmpty());
        // Checks run in form order (spec, phone, province), and each tapToast expects the first
        // one that fails.
        tapToast(a, R.id.tv_confirm, "请选择规格");
        click(a, R.id.tv_specifications_check);
        // The second spec is out of stock, so picking it toasts at once. The later submit is
        // refused for the same reason and adds no order.
        pick(1);
        assertEquals("该规格库存不足", lastToast());
        type(a, R.id.ed_phone, "1380000");
        tapToast(a, R.id.tv_confirm, "请填写正确联系方式");
        type(a, R.id.ed_phone, "13800000001");
        tapToast(a, R.id.tv_confirm, "请选择省");
        address(a);
        type(a, R.id.ed_addr, "一号");
        tapToast(a, R.id.tv_confirm, "该规格库存不足");
        // The server still holds only the single order it started with.
        assertEquals(1, server.list("v99_orders").size());

        // Project 2 can be claimed once. The first claim, made without V-coin, is stored with
        // status 6, and the second is refused.
        ReceiveActivity once = open(ReceiveActivity.class, "pid", "2");
        fillClaim(once);
        assertEquals("6", field("v99_orders", "order_num", submit(once).getStringExtra("order_num"), "is_status"));
        ReceiveActivity twice = open(ReceiveActivity.class, "pid", "2");
        fillClaim(twice);
        tapToast(twice, R.id.tv_confirm, "您已领取过该项目");
    }

    // Granting membership makes an order to pay.
    @Test
    public void registerMember() {
        loginAs(server, "1");
        RegisterActivity a = grantForm("1", "V99会员礼包");
        // fill takes id and text pairs. The passwords differ, so the mismatch check fires first;
        // once they match, the number is refused as already registered.
        fill(a, R.id.ed_consignee, "13900000001", R.id.ed_phone, "王小明", R.id.ed_pass1, "123456", R.id.ed_pass2, "654321");
        tapToast(a, R.id.tv_confirm, "密码不一致，请重新输入");
        type(a, R.id.ed_pass2, "123456");
        tapToast(a, R.id.tv_confirm, "该账号已注册");
        type(a, R.id.ed_consignee, "13900000009");
        // A new account number passes. The payment page gets the member order the server created,
        // with paid still 0.
        click(a, R.id.tv_confirm);
        Intent pay = started(a, PayRegisterAndUpgradeActivity.class);
        assertEquals("Register", pay.getStringExtra("type"));
        JsonObject order = row("v99_member_orders", "member_order", pay.getStringExtra("member_order"));
        assertEquals("13900000009", order.get("new_username").getAsString());
        assertEquals("0", order.get("paid").getAsString());
    }

    // A grant made with a claim stores the total its claim screen showed, the grant money without the area fee.
    @Test
    public void grantWithClaimChargesTheShownTotal() {
        loginAs(server, "1");
        RegisterActivity a = grantForm("2", "新人体验装");
        // With matching passwords and a new number, project 2 leads to a claim screen instead of
        // payment.
        fill(a, R.id.ed_consignee, "13900000008", R.id.ed_phone, "孙八", R.id.ed_pass1, "123456", R.id.ed_pass2, "123456");
        click(a, R.id.tv_confirm);
        RegisterReceiveActivity r = launch(RegisterReceiveActivity.class, started(a, RegisterReceiveActivity.class));
        type(r, R.id.ed_consignee, "孙八");
        fillClaim(r);
        // The total is read before submitting, since submitting finishes the form. The stored
        // server_change must equal it: ¥ 20.00.
        String shown = text(r, R.id.tv_price_all2);
        JsonObject claim = row("v99_orders", "order_num", submit(r).getStringExtra("order_num"));
        assertEquals("¥ 20.00", shown);
        assertEquals(shown, "¥ " + claim.get("server_change").getAsString());
        assertEquals("13900000008", claim.get("new_username").getAsString());
        assertEquals("6", claim.get("is_status").getAsString());
    }

    // Upgrading makes an order to pay, or (for a project upgraded with a claim) a claim order.
    @Test
    public void upgradeMember() {
        loginAs(server, "1");
        UpgradeActivity a = open(UpgradeActivity.class, "pid", "1");
        // Project 1's upgrade price shows as 99.00. Confirming with an empty name is refused.
        waitFor("upgrade info", () -> text(a, R.id.tv_price2).equals("99.00"));
        tapToast(a, R.id.tv_confirm, "请输入真实姓名");
        Intent pay = upgrade(a);
        assertEquals("Upgrade", pay.getStringExtra("type"));
        assertEquals("demo", field("v99_member_orders", "member_order", pay.getStringExtra("member_order"), "username"));

        // Project 3 goes on to a claim screen after confirming. The claim keeps the real name
        // typed here and stores 59.00 as server_change.
        UpgradeActivity b = open(UpgradeActivity.class, "pid", "3");
        waitFor("upgrade info", () -> text(b, R.id.tv_name).equals("升级套餐"));
        type(b, R.id.ed_phone, "张三丰");
        click(b, R.id.tv_confirm);
        UpgradeReceiveActivity r = launch(UpgradeReceiveActivity.class, started(b, UpgradeReceiveActivity.class));
        type(r, R.id.ed_consignee, "张三");
        fillClaim(r);
        JsonObject claim = row("v99_orders", "order_num", submit(r).getStringExtra("order_num"));
        assertEquals("张三丰", claim.get("tname").getAsString());
        assertEquals("59.00", claim.get("server_change").getAsString());
    }

    // Alipay leaves an upgrade unpaid; a paid one shows its success page, which leads to the claim.
    @Test
    public void payForUpgradeStaysUnpaidButPaidOneShowsSuccess() {
        loginAs(server, "1");
        Intent intent = upgrade(open(UpgradeActivity.class, "pid", "1"));
        PayRegisterAndUpgradeActivity pay = launch(PayRegisterAndUpgradeActivity.class, intent);
        waitFor("order", () -> text(pay, R.id.tv_price1).equals("99.00"));
        assertEquals("V99会员礼包", text(pay, R.id.tv_good_name));
        ((RadioButton) pay.findViewById(R.id.rb_pay_ali)).setChecked(true);
        // Alipay ends with the cancel toast: no next screen is started and the member order's paid
        // field stays 0.
        tapToast(pay, R.id.tv_confirm, "支付取消");
        assertNull(nextStarted(pay));
        assertEquals("0", field("v99_member_orders", "member_order", intent.getStringExtra("member_order"), "paid"));

        // Opened directly for an existing upgrade order. Its receive button leads to claiming
        // project 3.
        PaySuccessRegisterAndUpgradeActivity done = open(PaySuccessRegisterAndUpgradeActivity.class, "member_order", "M202512310001", "type", "Upgrade");
        waitFor("success", () -> text(done, R.id.tv_success).equals("恭喜你升级成功"));
        assertTrue(text(done, R.id.tv_order_info).contains("￥59.00"));
        click(done, R.id.tv_receive);
        assertEquals("3", started(done, ReceiveActivity.class).getStringExtra("pid"));
    }

    // The member centre (V99MainActivity's personal tab) shows the V-coin and opens each of its screens.
    @Test
    public void memberCentre() {
        loginAs(server, "1");
        V99MainActivity main = open(V99MainActivity.class);
        click(main, R.id.tv_personal);
        // Both amounts come from user 1's account: 120.00 V-coin and 30.00 frozen.
        waitFor("centre", () -> shows(main, "V币：120.00") && shows(main, "冻结V币：30.00"));
        // The withdrawal tile only shows a toast and starts no screen.
        tapToast(main, R.id.small_change, "提现v币请在微商城操作！");
        Object[][] tiles = {{R.id.price, IncomeRecordActivity.class}, {R.id.tv_project, SmallChangeActivity.class},
                {R.id.tv_receive, ReceiveListActivity.class}, {R.id.tv_authorization, RecommendedListActivity.class},
                {R.id.tv_cash_coupon, V99CashCouponActivity.class}};
        // Each tile is clicked in turn and must start its own screen.
        for (Object[] tile : tiles) {
            click(main, (Integer) tile[0]);
            started(main, (Class<?>) tile[1]);
        }
    }

    // Income records; unfreezing one moves it from frozen V-coin to V-coin.
    @Test
    public void unfreezeIncome() {
        loginAs(server, "1");
        IncomeRecordActivity a = open(IncomeRecordActivity.class);
        waitFor("total", () -> text(a, R.id.tv_tip).equals("累计收益：￥35.00"));
        // Reset by hand because this tap goes through tapRow, not tapToast.
        ShadowToast.reset();
        tapRow(a, R.id.tv_type, "解冻");
        waitFor("unfrozen", () -> "解冻成功".equals(lastToast()));
        assertEquals("0", field("v99_income", "idx", "1", "is_blocked"));
        // Unfreezing record 1 moves 20.00: V-coin rises from 120.00 to 140.00 and frozen V-coin
        // falls from 30.00 to 10.00.
        assertEquals("140.00", vcoin("demo"));
        assertEquals("10.00", field("v99_accounts", "username", "demo", "blocked_money"));
    }

    // The V-coin wallet, its journal and its withdrawal records.
    @Test
    public void wallet() {
        loginAs(server, "1");
        SmallChangeActivity a = open(SmallChangeActivity.class, "type", "SmallChange");
        waitFor("money", () -> text(a, R.id.tv_price).equals("V币：￥120.00"));
        assertEquals("冻结V币：￥30.00", text(a, R.id.tv_oldPrice));
        click(a, R.id.tv_income);
        started(a, IncomeRecordActivity.class);
        click(a, R.id.tv_journal);
        JournalActivity journal = launch(JournalActivity.class, started(a, JournalActivity.class));
        // The journal must show a dated entry and a -10.00 one. The next tap goes back to the
        // wallet activity a, which the launched screens do not replace.
        waitFor("journal", () -> shows(journal, "2026-01-01") && shows(journal, "￥-10.00"));
        click(a, R.id.tv_withdrawal);
        WithdrawalRecordActivity records = launch(WithdrawalRecordActivity.class, started(a, WithdrawalRecordActivity.class));
        waitFor("records", () -> shows(records, "-10.00"));
    }

    // A withdrawal (too much refused) and a new payee name.
    @Test
    public void withdrawAndRenamePayee() {
        loginAs(server, "1");
        WithdrawalActivity a = open(WithdrawalActivity.class, "type", "SmallChange");
        waitFor("info", () -> text(a, R.id.tv_name).equals("真实姓名：张三"));
        // An empty field and a lone decimal point both count as no amount. Then 200 exceeds the
        // 120.00 balance, while 100 succeeds and leaves 20.00.
        tapToast(a, R.id.tv_confirm, "请输入要提现的金额");
        type(a, R.id.ed_price, ".");
        tapToast(a, R.id.tv_confirm, "请输入要提现的金额");
        type(a, R.id.ed_price, "200");
        tapToast(a, R.id.tv_confirm, "提现金额超出零钱");
        type(a, R.id.ed_price, "100");
        tapToast(a, R.id.tv_confirm, "提现成功");
        assertEquals("20.00", vcoin("demo"));
        // The new withdrawal is the third row, index 2, after the two rows stored before it.
        assertEquals("100.00", server.list("v99_withdrawals").get(2).getAsJsonObject().get("money").getAsString());
        click(a, R.id.tv_name);
        ModifyNameActivity m = launch(ModifyNameActivity.class, started(a, ModifyNameActivity.class));
        // An empty name is refused; a new one is saved as the account's payee.
        tapToast(m, R.id.tv_confirm, "请先输入姓名");
        type(m, R.id.ed_name, "张小三");
        tapToast(m, R.id.tv_confirm, "修改成功");
        assertEquals("张小三", field("v99_accounts", "username", "demo", "payee"));
    }

    // Claimed projects, their orders by state, and an order's page.
    @Test
    public void claimedProjectsAndTheirOrders() {
        loginAs(server, "1");
        ReceiveListActivity list = open(ReceiveListActivity.class);
        tapRow(list, R.id.cont, "V99会员礼包");
        // Read from the application's record of started activities rather than through started,
        // and only the pid is checked.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("pid"));
        OrderManagementActivity orders = launch(OrderManagementActivity.class, next);
        waitFor("orders", () -> shows(orders, "待收货") && shows(orders, "V202601010001"));
        // Empty text matches any shown text, so this taps the first order's button.
        tapRow(orders, R.id.tv_btn, "");
        Intent details = started(orders, V99OrderDetailsActivity.class);
        assertEquals("Order", details.getStringExtra("type"));
        assertEquals("V202601010001", details.getStringExtra("order_num"));
    }

    /** lisi's claim, which her V-coin pays in part; returns the intent of its details screen. */
    private Intent partPaidClaim() {
        // User 2's 20.00 V-coin is spent in full and the rest is left to pay, so the order stays
        // unpaid.
        loginAs(server, "2");
        ReceiveActivity form = open(ReceiveActivity.class, "pid", "1");
        fillClaim(form);
        click(form, R.id.cb_v_coin);
        return submit(form);
    }

    // A claim V-coin pays in part stays unpaid through Alipay; cancelling refunds the V-coin
    // and the stock, then it is deleted; a shipped order's receipt is confirmed.
    @Test
    public void orderPayCancelDeleteConfirm() {
        Intent intent = partPaidClaim();
        // 20.00 - 20.00 leaves 0.00.
        assertEquals("0.00", vcoin("lisi"));
        V99OrderDetailsActivity a = launch(V99OrderDetailsActivity.class, intent);
        waitFor("unpaid", () -> shows(a, "待付款"));
        ((RadioButton) a.findViewById(R.id.rb_pay_ali)).setChecked(true);
        tapToast(a, R.id.btn_pay, "支付取消");
        // Status stays 6 after the cancelled Alipay attempt.
        assertEquals("6", field("v99_orders", "order_num", intent.getStringExtra("order_num"), "is_status"));
        // Cancelling refunds the 20.00 and puts the first spec's stock back to 10.
        click(a, R.id.btn_cancel);
        waitFor("cancelled", () -> shows(a, "已取消"));
        assertEquals("20.00", vcoin("lisi"));
        assertEquals("10", storage("1"));
        // The confirm id now deletes: the page finishes and the row stays, with status 8.
        click(a, R.id.tv_confirm);
        waitFor("deleted", a::isFinishing);
        assertEquals("8", field("v99_orders", "order_num", intent.getStringExtra("order_num"), "is_status"));

        loginAs(server, "1");
        // User 1's shipped order shows its tracking number; confirming receipt sets status 5.
        V99OrderDetailsActivity shipped = open(V99OrderDetailsActivity.class, "type", "Order", "order_num", "V202601010001");
        waitFor("shipped", () -> shows(shipped, "SF1000000001"));
        click(shipped, R.id.tv_confirm);
        waitFor("received", () -> shows(shipped, "已收货"));
        assertEquals("5", field("v99_orders", "id", "1", "is_status"));
    }

    // After WeChat's success the status is checked every two seconds, until the server has recorded the payment.
    @Test
    public void weChatPaymentIsCheckedUntilTheServerHasIt() {
        Intent intent = partPaidClaim();
        V99OrderDetailsActivity a = launch(V99OrderDetailsActivity.class, intent);
        waitFor("unpaid", () -> shows(a, "待付款"));
        // Posts the success event on the default EventBus. Half a second of real time passes
        // before the server records payment, so the page has started checking while the order is
        // still unpaid.
        EventBus.getDefault().post("PaySuccess");
        idleRealTime(500);
        row("v99_orders", "order_num", intent.getStringExtra("order_num")).addProperty("is_status", "1");
        // Moving the main looper ahead two seconds runs the next status check, which now sees
        // status 1 and opens the success page with the same order number.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(intent.getStringExtra("order_num"), started(a, PayReceiveSuccessActivity.class).getStringExtra("order_num"));
    }

    // The referral tree, two levels deep, names masked until the eye is tapped.
    @Test
    public void referralTree() {
        loginAs(server, "1");
        RecommendedListActivity a = open(RecommendedListActivity.class);
        tapRow(a, R.id.cont, "V99会员礼包");
        RecommendRelationListActivity b = launch(RecommendRelationListActivity.class, started(a, RecommendRelationListActivity.class));
        waitFor("members", () -> text(b, R.id.tv_num).equals("总授权人数：2人"));
        // Phone numbers show four middle digits as stars and names only their first character,
        // until the eye is tapped.
        assertTrue(shows(b, "139****0001") && shows(b, "李*"));
        click(b, R.id.img_see);
        assertTrue(shows(b, "13900000001"));
        // Empty text taps the first member's see button, which opens the second level for user 2.
        tapRow(b, R.id.tv_see, "");
        Intent next = started(b, RecommendRelationList2Activity.class);
        assertEquals("lisi", next.getStringExtra("username"));
        RecommendRelationList2Activity c = launch(RecommendRelationList2Activity.class, next);
        waitFor("second level", () -> shows(c, "139****0002") && shows(c, "总授权人数：1人"));
    }

    // The cash coupons.
    @Test
    public void cashCoupons() {
        loginAs(server, "1");
        V99CashCouponActivity a = open(V99CashCouponActivity.class);
        // The coupon total reads 15.00, and one entry shows -5.00.
        waitFor("coupons", () -> text(a, R.id.tv_cash_coupon).equals("代金券：￥15.00") && shows(a, "-￥5.00"));
    }

    // Project management opens the V-coin wallet.
    @Test
    public void projectManagementOpensWallet() {
        loginAs(server, "1");
        ProjectManagementActivity a = open(ProjectManagementActivity.class);
        // The price view on project management opens the wallet, which shows user 1's 120.00.
        click(a, R.id.tv_price);
        SmallChangeActivity wallet = launch(SmallChangeActivity.class, started(a, SmallChangeActivity.class));
        waitFor("money", () -> text(wallet, R.id.tv_price).equals("V币：￥120.00"));
    }

    /**
     * Opens the claim-success screen for the shipped order and the store income screen, each
     * checked by one shown value.
     */
    @Test
    public void claimSuccessAndStoreIncomeScreens() {
        loginAs(server, "1");
        Intent success = new Intent(RuntimeEnvironment.getApplication(), PayReceiveSuccessActivity.class);
        success.putExtra("order_num", "V202601010001");
        PayReceiveSuccessActivity paid = launch(PayReceiveSuccessActivity.class, success);
        waitFor("claimed project", () -> text(paid, R.id.tv_name).equals("V99会员礼包"));
        ShopIncomeRecordActivity income = launch(ShopIncomeRecordActivity.class, new Intent());
        waitFor("store income", () -> shows(income, "8.00"));
    }
}
