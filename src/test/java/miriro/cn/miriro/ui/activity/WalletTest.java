/*
 * Exercises the wallet screens against the ShopServer, signed in as member 1 unless a test
 * switches: recharge and payment, finance records, points exchange, deposit and ledgers, coupon
 * redemption, membership upgrade and withdrawing the price difference. Most screens are launched
 * directly with an empty Intent; where one screen starts another, the started intent is captured
 * with nextStarted and launched by hand. Each test waits for the asynchronous load, drives the
 * views, then checks toasts, the started intent's extras and server rows such as users,
 * recharge_orders and diff_withdrawals. The views and viewShowing helpers search a view tree by
 * id, and verified walks the SMS-code step that the withdrawal tests share.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.lastToast;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.nextStarted;
import static miriro.cn.miriro.ShopTestSupport.shows;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.type;
import static miriro.cn.miriro.ShopTestSupport.user;
import static miriro.cn.miriro.ShopTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.bean.Recharge;
import miriro.cn.miriro.server.ShopServer;

/** Wallet: recharge, records, points, price difference, margin money, ledgers, coupons, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Fetched afresh in setUp; tests read its rows to check results and edit some, such as coupon
     * codes, to set up a case.
     */
    private ShopServer server;

    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        // Member 1 starts with a balance of 1000.00, 500 points and 88.50 of withdrawable
        // difference.
        loginAs(server, "1");
    }

    @Test
    public void rechargeCreatesAnOrderThatAlipayLeavesUnpaid() {
        RechargeOptionActivity option = launch(RechargeOptionActivity.class, new Intent());
        // The balance text appears only after the account loads, so it is polled.
        waitFor("balance", () -> text(option, R.id.tv_difference_price).equals("账户余额：1000.00"));

        // OrderPayActivity's "充值" opens the recharge screen with a plain intent.
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
        waitFor("available balance", () -> text(recharge, R.id.tv_rice).contains("1000.0"));
        // Submitting 50 creates a recharge order and starts the pay screen with it as a serialized
        // Recharge.Data, plus type 2.
        type(recharge, R.id.ed_price, "50");
        click(recharge, R.id.tv_submit);
        // The pay screen starts only after the order request returns, so the started intent is
        // polled before being taken.
        waitFor("pay screen", () -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent pay = nextStarted(recharge);
        assertEquals(RechargePayActivity.class.getName(), pay.getComponent().getClassName());
        Recharge.Data order = (Recharge.Data) pay.getSerializableExtra("data");
        assertEquals("50", order.getMoney());
        assertEquals("2", pay.getStringExtra("type"));

        RechargePayActivity payScreen = launch(RechargePayActivity.class, pay);
        assertTrue(text(payScreen, R.id.tv_order_no).contains(order.getCharge_num()));
        assertEquals("支付金额：￥50", text(payScreen, R.id.tv_price));
        ((RadioButton) payScreen.findViewById(R.id.rb_type4)).setChecked(true);
        // With rb_type4 chosen, paying requests Alipay info for this charge number and ends in a
        // cancel toast; the order stays unpaid, the balance stays 1000.00 and the pay screen stays
        // open.
        click(payScreen, R.id.tv_pay);
        waitFor("cancelled", () -> "支付取消".equals(lastToast()));
        assertEquals(order.getCharge_num(), server.lastCall("getAlipayInfo").get("charge_num"));
        assertFalse(server.find("recharge_orders", "charge_num", order.getCharge_num()).get("paid").getAsBoolean());
        assertEquals("1000.00", user(server, "1").get("blance").getAsString());
        assertFalse(payScreen.isFinishing());
    }

    @Test
    public void weChatIsNotInstalledAndShortAmountsCannotBeSent() {
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
        type(recharge, R.id.ed_price, "5");
        // An amount of 5 leaves the submit button disabled.
        assertFalse(recharge.findViewById(R.id.tv_submit).isEnabled());

        // The order is built by hand with canpay listing only method 2, and that hides rb_type4.
        Recharge.Data order = ShopServer.GSON.fromJson(
                "{\"charge_num\":\"CZ1\",\"money\":\"10\",\"canpay\":[\"2\"]}", Recharge.Data.class);
        RechargePayActivity pay = launch(RechargePayActivity.class,
                new Intent().putExtra("data", order).putExtra("type", "2"));
        assertEquals(View.GONE, pay.findViewById(R.id.rb_type4).getVisibility());
        click(pay, R.id.tv_pay);
        assertEquals("请选择支付方式", lastToast());
        ((RadioButton) pay.findViewById(R.id.rb_type3)).setChecked(true);
        // Choosing WeChat when no WeChat app is installed is refused on the device, and no WeChat
        // pay info is ever requested.
        click(pay, R.id.tv_pay);
        assertEquals("未安装微信", lastToast());
        assertNull(server.lastCall("getWxPayInfo"));
    }

    @Test
    public void rechargeAmountKeepsOneDotAndStaysWithin50000() {
        RechargeActivity recharge = launch(RechargeActivity.class, new Intent());
        // Edits go straight through the EditText's Editable, so its input filters see each change
        // as they would while typing.
        Editable price = ((EditText) recharge.findViewById(R.id.ed_price)).getText();
        // Text with two dots is rejected whole, leaving the field empty.
        price.insert(0, "1.2.3");
        assertEquals("", price.toString());
        price.append("12.5");
        // A second dot appended after 12.5 is dropped.
        price.append(new SpannableString("."));
        assertEquals("12.5", price.toString());
        price.clear();
        price.append("1234");
        // Prefixing 9 to 1234 would give 91234, over 50000, so the insert is rejected and 1234
        // stays.
        price.insert(0, "9");
        assertEquals("1234", price.toString());
    }

    @Test
    public void rechargeAndExpenditureRecordsListTheStore() {
        RechargeOptionActivity option = launch(RechargeOptionActivity.class, new Intent());
        // Each option starts a FinanceRecordActivity; option2 lists recharges and option3
        // expenditures.
        click(option, R.id.tv_option2);
        FinanceRecordActivity recharges = launch(FinanceRecordActivity.class, nextStarted(option));
        waitFor("recharge record", () -> shows(recharges, "充值编号：CZ20260701001"));
        assertTrue(shows(recharges, "充值金额：￥200.00"));

        click(option, R.id.tv_option3);
        FinanceRecordActivity spent = launch(FinanceRecordActivity.class, nextStarted(option));
        waitFor("expenditure record", () -> shows(spent, "支出编号：ZC20260702001"));
    }

    @Test
    public void pointsExchangeMovesPointsToTheBalance() {
        IntegralOptionActivity option = launch(IntegralOptionActivity.class, new Intent());
        // Member 1 has 500 usable points.
        waitFor("points", () -> text(option, R.id.tv_difference_price).equals("可用积分：500"));
        click(option, R.id.tv_option1);
        ExchangeActivity exchange = launch(ExchangeActivity.class, nextStarted(option));
        waitFor("exchangeable", () -> text(exchange, R.id.tv_num).contains("可兑换积分：500"));
        // One exchange takes 100 points: 500 becomes 400, and the balance grows by 10, from
        // 1000.00 to 1010.00.
        click(exchange, R.id.tv_submit);
        waitFor("exchanged", () -> "兑换成功".equals(lastToast()));
        waitFor("points left", () -> text(exchange, R.id.tv_num).contains("可兑换积分：400"));
        assertEquals("400", user(server, "1").get("last_points").getAsString());
        assertEquals("1010.00", user(server, "1").get("blance").getAsString());

        // The exchange is then listed by type among option3's records and by its number among
        // option2's.
        click(option, R.id.tv_option3);
        FinanceRecordActivity records = launch(FinanceRecordActivity.class, nextStarted(option));
        waitFor("exchange record", () -> shows(records, "类型：积分兑换余额"));
        click(option, R.id.tv_option2);
        FinanceRecordActivity income = launch(FinanceRecordActivity.class, nextStarted(option));
        waitFor("income record", () -> shows(income, "编号：JF20260703001"));
    }

    @Test
    public void fewerThanHundredPointsCannotBeExchanged() {
        // Member 2 has fewer than 100 points, so the screen disables the button on load.
        loginAs(server, "2");
        ExchangeActivity exchange = launch(ExchangeActivity.class, new Intent());
        waitFor("refused", () -> text(exchange, R.id.tv_num).contains("积分不足100，无法兑换积分"));
        assertFalse(exchange.findViewById(R.id.tv_submit).isEnabled());
        // A click gives the refusal toast and no exchangeIntegral request is sent.
        click(exchange, R.id.tv_submit);
        assertEquals("积分不足100，无法兑换", lastToast());
        assertNull(server.lastCall("exchangeIntegral"));
    }

    @Test
    public void marginMoneyShowsTheDepositAndItsRecords() {
        // Member 31 holds a deposit of 320.00, with the payment shown as a record.
        loginAs(server, "31");
        MarginMoneyActivity margin = launch(MarginMoneyActivity.class, new Intent());
        waitFor("record and deposit", () -> shows(margin, "备注：缴纳订货款")
                && text(margin, R.id.tv_difference_price).equals("订货款：320.00"));
        assertTrue(shows(margin, "金额：+320.00"));
    }

    @Test
    public void distributionLedgerListsItsChanges() {
        LedgerRecordActivity ledger = launch(LedgerRecordActivity.class, new Intent());
        waitFor("record", () -> shows(ledger, "改变后金额:100.00"));
        assertEquals("分销货款：100.00", text(ledger, R.id.tv_difference_price));
    }

    @Test
    public void agentLedgerListsItsChanges() {
        AgentLedgerRecordActivity ledger = launch(AgentLedgerRecordActivity.class, new Intent());
        waitFor("record", () -> shows(ledger, "金额：-40.00"));
        assertTrue(shows(ledger, "状态:支出"));
        assertEquals("代理货款：0.00", text(ledger, R.id.tv_difference_price));
    }

    /**
     * Opens the exchange dialog from tv_exchange, types the code and submits; the caller waits for
     * the outcome.
     */
    private static void redeem(CouponActivity coupons, String code) {
        click(coupons, R.id.tv_exchange);
        // The latest dialog is the one tv_exchange just opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.ed_article_no)).setText(code);
        dialog.findViewById(R.id.tv_to_exchange).performClick();
    }

    /**
     * Reads the text inside the latest toast's view, returning false when there is no toast or the
     * toast has no view.
     */
    private static boolean toastShows(String text) {
        return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && shows(ShadowToast.getLatestToast().getView(), text);
    }

    @Test
    public void redeemingACodeAddsTheCouponToTheList() {
        CouponActivity coupons = launch(CouponActivity.class, new Intent());
        waitFor("coupon", () -> shows(coupons, "满100使用"));
        // Redeeming adds the second coupon, marks the code used by member 1 and then closes the
        // dialogs.
        redeem(coupons, "QUAN2026");
        waitFor("new coupon", () -> shows(coupons, "满200使用"));
        assertEquals("1", server.find("coupon_codes", "article_no", "QUAN2026").get("used_by").getAsString());
        waitFor("dialogs closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyUnknownAndUsedCodesAreRefused() {
        CouponActivity coupons = launch(CouponActivity.class, new Intent());
        // An empty code is refused before any request is made.
        redeem(coupons, "");
        assertNull(server.lastCall("exchangeCoupon"));
        redeem(coupons, "NOPE");
        waitFor("unknown", () -> toastShows("兑换码无效"));
        // Marking the code as used by member 2 makes redeeming it now an already-used case.
        server.find("coupon_codes", "article_no", "QUAN2026").addProperty("used_by", "2");
        redeem(coupons, "QUAN2026");
        waitFor("used", () -> toastShows("兑换码已使用"));
        // Only the one coupon member 1 held before is still listed.
        assertEquals(1, server.list("member_coupons").size());
    }

    @Test
    public void upgradeCreatesAMembershipRechargeOrder() {
        // Member 2 is a plain member, so the upgrade offers a 199.00 membership recharge.
        loginAs(server, "2");
        MembershipUpgradeActivity upgrade = launch(MembershipUpgradeActivity.class, new Intent());
        waitFor("price", () -> text(upgrade, R.id.tv_price).equals("(充值金额￥199.00元)"));
        assertTrue(shows(upgrade, "会员价购物"));
        assertEquals("会员等级:普通会员", text(upgrade, R.id.tv_lever));
        click(upgrade, R.id.tv_submit);
        waitFor("pay screen", () -> shadowOf(upgrade).peekNextStartedActivity() != null);
        Intent pay = nextStarted(upgrade);
        assertEquals(RechargePayActivity.class.getName(), pay.getComponent().getClassName());
        // Type 3 marks the membership order, stored with kind vip; the upgrade screen closes once
        // it hands off to payment.
        assertEquals("3", pay.getStringExtra("type"));
        Recharge.Data order = (Recharge.Data) pay.getSerializableExtra("data");
        assertEquals("199.00", order.getMoney());
        assertEquals("vip", server.find("recharge_orders", "charge_num", order.getCharge_num()).get("kind").getAsString());
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void membersCannotUpgradeAgain() {
        // Member 1 is already a member, so the screen toasts and disables submit.
        MembershipUpgradeActivity upgrade = launch(MembershipUpgradeActivity.class, new Intent());
        waitFor("refused", () -> "您已是会员".equals(lastToast()));
        assertFalse(upgrade.findViewById(R.id.tv_submit).isEnabled());
    }

    /**
     * Depth-first walk that collects every view whose id equals id, the root included; with
     * View.NO_ID it gathers all views that have no id.
     */
    private static void views(View root, int id, List<View> into) {
        if (root.getId() == id) {
            into.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), id, into);
            }
        }
    }

    /** The first view with that id whose texts include the given one. */
    private static View viewShowing(View root, int id, String text) {
        // Views are tested in tree order and the first showing the text is returned; null when
        // none does.
        List<View> found = new ArrayList<>();
        views(root, id, found);
        for (View v : found) {
            if (shows(v, text)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void overviewRecordsAndApplyingForADifference() {
        DifferenceOptionActivity option = launch(DifferenceOptionActivity.class, new Intent());
        // Member 1 has 88.50 of withdrawable difference.
        waitFor("difference", () -> text(option, R.id.tv_difference_price).equals("可提现差价：88.50"));

        click(option, R.id.tv_option2);
        Activity applies = launch(DifferenceApplyRecordActivity.class, nextStarted(option));
        View decor = applies.getWindow().getDecorView();
        waitFor("apply record", () -> viewShowing(decor, R.id.cont, "订单编号：DD20260601001") != null);
        // Clicking a record's cont view opens a confirmation dialog.
        viewShowing(decor, R.id.cont, "订单编号：DD20260601001").performClick();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(confirm, "确定申请差价?"));
        // The dialog's buttons have no id, so every id-less view is collected and the one whose
        // text is exactly 确定 is clicked; get() throws if none is found.
        List<View> texts = new ArrayList<>();
        views(confirm, View.NO_ID, texts);
        texts.stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("确定"))
                .findFirst().get().performClick();
        waitFor("under review", () -> shows(decor, "正在审核"));
        // The apply row's check_status becomes 3, shown as under review.
        assertEquals(3, server.find("diff_applies", "chajia_id", "1").get("check_status").getAsInt());

        // Options 3, 4 and 5 open the card, WeChat and balance withdrawal records.
        click(option, R.id.tv_option3);
        Activity card = launch(CashDifferentialRecordActivity.class, nextStarted(option));
        waitFor("card record", () -> shows(card, "银行账号：6222000000000001"));
        click(option, R.id.tv_option4);
        Activity wx = launch(WxDifferentialRecordActivity.class, nextStarted(option));
        waitFor("wx record", () -> shows(wx, "20.00"));
        click(option, R.id.tv_option5);
        Activity balance = launch(BalanceDifferentialRecordActivity.class, nextStarted(option));
        waitFor("balance record", () -> shows(balance, "差价金额：￥10.00"));
    }

    /** Picks the option on RaiseDifferenceActivity, asks for the SMS code and enters it; returns the next intent. */
    private Intent verified(int optionId) {
        // Each call launches a new RaiseDifferenceActivity; the code is read from the server's
        // withdraw_codes under member 1 rather than guessed, and the intent PhoneCodeActivity
        // starts once it accepts the code is returned.
        RaiseDifferenceActivity raise = launch(RaiseDifferenceActivity.class, new Intent());
        click(raise, optionId);
        PhoneCodeActivity phone = launch(PhoneCodeActivity.class, nextStarted(raise));
        waitFor("phone", () -> text(phone, R.id.tv_phone).contains("13800000001"));
        click(phone, R.id.tv_getcode);
        waitFor("code sent", () -> "发送成功".equals(lastToast()));
        type(phone, R.id.et_code, server.obj("withdraw_codes").get("1").getAsString());
        click(phone, R.id.tv_submit);
        return nextStarted(phone);
    }

    @Test
    public void withdrawingToTheBalanceMovesTheMoney() {
        Intent next = verified(R.id.tv_to_balance);
        assertEquals(DifferenceToBalance.class.getName(), next.getComponent().getClassName());
        DifferenceToBalance withdraw = launch(DifferenceToBalance.class, next);
        // The available amount 88.50 shows as ￥88.5.
        waitFor("available", () -> text(withdraw, R.id.tv_price).contains("￥88.5"));
        type(withdraw, R.id.et_get_price, "20");
        click(withdraw, R.id.tv_put_forward);
        // 88.50 minus 20 leaves 68.50 of difference, and the balance rises from 1000.00 to
        // 1020.00.
        waitFor("withdrawn", () -> "提现成功".equals(lastToast()));
        assertTrue(withdraw.isFinishing());
        assertEquals("68.50", user(server, "1").get("chajia").getAsString());
        assertEquals("1020.00", user(server, "1").get("blance").getAsString());

        Activity records = launch(BalanceDifferentialRecordActivity.class, new Intent());
        waitFor("record", () -> shows(records, "差价金额：￥20.00"));
    }

    @Test
    public void withdrawingToACardOrWeChatWaitsForPayout() {
        Intent next = verified(R.id.tv_to_card);
        DifferenceToCard card = launch(DifferenceToCard.class, next);
        waitFor("available", () -> text(card, R.id.tv_price2).equals("￥88.5"));
        // Withdrawing 30 to a card leaves 88.50 minus 30, that is 58.50.
        type(card, R.id.et_get_price, "30");
        type(card, R.id.et_card_name, "建设银行");
        type(card, R.id.et_card_no, "6217000000000002");
        type(card, R.id.et_name, "张三");
        click(card, R.id.tv_put_forward);
        waitFor("card withdrawn", () -> "提现成功".equals(lastToast()));
        assertEquals("58.50", user(server, "1").get("chajia").getAsString());

        next = verified(R.id.tv_to_wx);
        assertEquals(DifferenceToWx.class.getName(), next.getComponent().getClassName());
        DifferenceToWx wx = launch(DifferenceToWx.class, next);
        waitFor("available", () -> text(wx, R.id.tv_price).contains("￥58.5"));
        // Withdrawing 8.50 leaves 58.50 minus 8.50, that is 50.00, while the balance stays at
        // 1000.00, since card and WeChat payouts are not added to it.
        type(wx, R.id.et_get_price, "8.5");
        click(wx, R.id.tv_put_forward);
        waitFor("wx withdrawn", () -> wx.isFinishing());
        // The newest withdrawal row is the last in the list.
        JsonObject row = server.list("diff_withdrawals").get(server.list("diff_withdrawals").size() - 1).getAsJsonObject();
        assertEquals("wx", row.get("kind").getAsString());
        assertEquals("8.50", row.get("money").getAsString());
        assertEquals("50.00", user(server, "1").get("chajia").getAsString());
        assertEquals("1000.00", user(server, "1").get("blance").getAsString());

        Activity records = launch(CashDifferentialRecordActivity.class, new Intent());
        waitFor("card record", () -> shows(records, "银行账号：6217000000000002"));
        // The card withdrawal is still listed as waiting for payout.
        assertTrue(shows(records, "待发放"));
    }

    @Test
    public void wrongCodesEmptyAndTooLargeAmountsAreRefused() {
        RaiseDifferenceActivity raise = launch(RaiseDifferenceActivity.class, new Intent());
        click(raise, R.id.tv_to_balance);
        PhoneCodeActivity phone = launch(PhoneCodeActivity.class, nextStarted(raise));
        // The code goes to the phone the screen loads first, as a user waits to see it.
        waitFor("phone", () -> text(phone, R.id.tv_phone).contains("13800000001"));
        click(phone, R.id.tv_getcode);
        waitFor("code sent", () -> "发送成功".equals(lastToast()));
        String sent = server.obj("withdraw_codes").get("1").getAsString();
        // Picks a code that is sure to differ from the one sent.
        type(phone, R.id.et_code, sent.equals("111111") ? "222222" : "111111");
        click(phone, R.id.tv_submit);
        // The wrong code is refused on the device and no next screen starts.
        assertEquals("验证码错误！", lastToast());
        assertNull(nextStarted(phone));

        // A code the server never sent (or one already used) is refused by the server.
        DifferenceToBalance stale = launch(DifferenceToBalance.class, new Intent().putExtra("code", "000000"));
        waitFor("available", () -> text(stale, R.id.tv_price).contains("￥88.5"));
        // An empty amount, and then 100 against 88.50 available, are both refused before any
        // request.
        click(stale, R.id.tv_put_forward);
        assertEquals("请输入提现金额", lastToast());
        type(stale, R.id.et_get_price, "100");
        click(stale, R.id.tv_put_forward);
        assertEquals("可提现金额不足", lastToast());
        assertNull(server.lastCall("withdrawDifferenceToBalance"));
        // 10 passes the checks on the device, so the request goes out and the server refuses the
        // code 000000; the difference stays 88.50.
        type(stale, R.id.et_get_price, "10");
        click(stale, R.id.tv_put_forward);
        waitFor("refused", () -> "验证码错误".equals(lastToast()));
        assertEquals("88.50", user(server, "1").get("chajia").getAsString());

        DifferenceToCard card = launch(DifferenceToCard.class, new Intent().putExtra("code", sent));
        waitFor("available", () -> text(card, R.id.tv_price2).equals("￥88.5"));
        // 90 is more than the 88.50 available, so the card screen refuses it before any request.
        type(card, R.id.et_get_price, "90");
        click(card, R.id.tv_put_forward);
        assertEquals("超过可提现金额", lastToast());
        assertNull(server.lastCall("withdrawDifferenceToCard"));
    }
}
