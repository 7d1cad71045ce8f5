/*
 * Robolectric tests that drive the shop app's account screens end to end against an in-process
 * ShopServer, asserting both what each screen shows and what the server stores. Each test opens or
 * launches an activity, fills and clicks views through ShopTestSupport, then follows the next
 * started intent with next, which launches the activity that intent targets. Screens that load
 * data behind a loading dialog are passed through answered before they are read, and codes the
 * server records in sent_codes are read back with sentCode. The server and application are fetched
 * again before every test, and any screens left open are closed after it.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.fill;
import static miriro.cn.miriro.ShopTestSupport.findText;
import static miriro.cn.miriro.ShopTestSupport.idle;
import static miriro.cn.miriro.ShopTestSupport.lastToast;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.open;
import static miriro.cn.miriro.ShopTestSupport.started;
import static miriro.cn.miriro.ShopTestSupport.tapInDialog;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.type;
import static miriro.cn.miriro.ShopTestSupport.user;
import static miriro.cn.miriro.ShopTestSupport.waitFor;
import static miriro.cn.miriro.ShopTestSupport.waitForToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.utils.EncryptUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.widget.WheelPicker.dialog.WheelPickerDialog;

/** Account: log in, register, log out, passwords, verification, bindings, profile, addresses, WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Server handle fetched anew in setUp; tests read and edit its collections (users, addresses,
     * sent_codes, wx_bindings) through find, list and user to set up cases and to check what a
     * screen wrote.
     */
    private ShopServer server;
    private Application app;

    /**
     * Runs after every test so that activities a test left open do not carry over into the next
     * one.
     */
    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        // User 1 is expected to have username 13800000001 and password 123456, so a correct login
        // finishes the screen and stores that id.
        LoginActivity login = open(LoginActivity.class);
        fill(login, R.id.et_username, "13800000001", R.id.et_pw, "123456");
        // The login button becomes enabled only once both fields are filled, so it is checked
        // before the click.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        click(login, R.id.btn_login);
        waitFor("login to finish", login::isFinishing);
        assertTrue(PreferenceUtils.getBoolean2(app, PreferenceUtils.isLoginKey));
        assertEquals("1", PreferenceUtils.getString2(app, PreferenceUtils.userIdKey));
    }

    @Test
    public void logInRejectsUnknownUserAndWrongPassword() {
        LoginActivity login = open(LoginActivity.class);
        fill(login, R.id.et_username, "13800000009", R.id.et_pw, "123456");
        click(login, R.id.btn_login);
        // The unknown-user message is set by the server's answer, so the test waits for it instead
        // of reading it at once.
        waitFor("unknown user", () -> text(login, R.id.tv_prompt).equals("用户不存在!!!"));
        fill(login, R.id.et_username, "13800000001", R.id.et_pw, "1234567");
        click(login, R.id.btn_login);
        waitFor("wrong password", () -> text(login, R.id.tv_prompt).equals("密码错误!!!"));
        // Both conditions must be false: after two failed attempts the screen stays open and no
        // login flag is stored.
        assertFalse(login.isFinishing() || PreferenceUtils.getBoolean2(app, PreferenceUtils.isLoginKey));
    }

    @Test
    public void registerThenTheLoginScreenHoldsTheNewName() {
        LoginActivity login = open(LoginActivity.class);
        // The right-hand title text on the login screen opens registration; next launches
        // whichever RegisterActivity intent was started.
        click(login, R.id.tv_right);
        RegisterActivity register = next(RegisterActivity.class);
        fill(register, R.id.et_username, "13900000009", R.id.et_nickname, "新人", R.id.et_phone2, "13900000009");
        click(register, R.id.tv_getcode);
        // The code can only be read from sent_codes once the send has been confirmed by this
        // toast.
        waitForToast("验证码发送成功");
        fill(register, R.id.et_code, sentCode("13900000009"), R.id.et_pass, "pass1234");
        // Ticks the agreement box, without which registering stops at a toast (see the next test).
        click(register, R.id.img_check);
        assertTrue(register.findViewById(R.id.btn_register).isEnabled());
        click(register, R.id.btn_register);
        waitFor("register to finish", register::isFinishing);
        // After a successful registration the login screen that started it shows the new username
        // in its field.
        assertEquals("13900000009", text(login, R.id.et_username));
        JsonObject user = server.find("users", "username", "13900000009");
        // The server stores the password in the form EncryptUtils.encrypt produces, so the
        // expected value is computed the same way.
        assertEquals(EncryptUtils.encrypt("pass1234"), user.get("password").getAsString());
        assertEquals("新人", user.get("nickname").getAsString());
    }

    @Test
    public void registerNeedsTheAgreementAndTheRightCode() {
        RegisterActivity register = open(RegisterActivity.class);
        // All fields are valid except the code "000000", which the server never sent because
        // tv_getcode is not clicked.
        fill(register, R.id.et_username, "13900000009", R.id.et_nickname, "新人", R.id.et_phone2, "13900000009",
                R.id.et_code, "000000", R.id.et_pass, "pass1234");
        click(register, R.id.btn_register);
        // Without the ticked agreement only a toast appears; no request is sent and the code is
        // not yet checked.
        assertTrue(lastToast().startsWith("请先阅读"));
        click(register, R.id.img_check);
        click(register, R.id.btn_register);
        waitFor("wrong code", () -> text(register, R.id.tv_prompt).equals("验证码错误"));
        // A wrong code must leave no user record behind.
        assertNull(server.find("users", "username", "13900000009"));
    }

    @Test
    public void logOutFromThePersonalTab() {
        loginAs(server, "1");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll4);
        // The personal tab's user info answer sets the login state; log out once it has arrived.
        waitFor("user info", () -> text(main, R.id.tv_login).equals("退出"));
        click(main, R.id.tv_login);
        // Logging out asks for confirmation in a dialog; clickText taps its confirm button.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(PreferenceUtils.getBoolean2(app, PreferenceUtils.isLoginKey));
        // Logging out empties the stored user id and clears the login flag, and the login screen
        // is started.
        assertEquals("", PreferenceUtils.getString2(app, PreferenceUtils.userIdKey));
        assertEquals("登录", text(main, R.id.tv_login));
        started(LoginActivity.class);
    }

    @Test
    public void recoverForgottenPasswordByPhone() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_username, "13800000001");
        click(login, R.id.btn_forget_pw);
        // The retrieve screen is submitted with the username typed on the login screen, and it
        // starts the verification-method choice.
        click(next(RetrievePasswordActivity.class), R.id.tv_submit);
        Intent methods = started(VerificationMethodActivity.class);
        assertEquals("GetPass", methods.getStringExtra("type"));
        // The method screen asks the server which verifications the user has, so it is read only
        // after that answer.
        VerificationMethodActivity method = answered(launch(VerificationMethodActivity.class, methods));
        click(method, R.id.tv_phone);
        PhoneVerificationActivity phone = next(PhoneVerificationActivity.class);
        // A number other than the bound one gives a local toast and no next screen.
        fill(phone, R.id.et_phone, "13800000002");
        click(phone, R.id.tv_submit);
        assertEquals("手机号码错误", lastToast());
        fill(phone, R.id.et_phone, "13800000001");
        click(phone, R.id.tv_submit);
        PassActivity pass = next(PassActivity.class);
        // In the forgotten-password flow the old-password field is hidden, so only the new
        // password and its repeat are filled.
        assertEquals(View.GONE, pass.findViewById(R.id.ed_pass1).getVisibility());
        fill(pass, R.id.ed_pass2, "newpass1", R.id.ed_pass3, "newpass1");
        click(pass, R.id.tv_submit);
        waitForToast("设置成功");
        assertEquals(EncryptUtils.encrypt("newpass1"), user(server, "1").get("password").getAsString());
    }

    @Test
    public void verifyIdentityBySecurityQuestion() {
        // Launched directly with type and member id extras; the "Problem" type leads to the
        // security-question check for user 1.
        VerificationMethodActivity method = answered(launch(VerificationMethodActivity.class,
                new Intent(app, VerificationMethodActivity.class).putExtra("type", "Problem").putExtra("member_id", "1")));
        click(method, R.id.tv_problem);
        ProblemVerificationActivity problem = next(ProblemVerificationActivity.class);
        // The question shown is the one stored for user 1; a wrong answer gives a toast and the
        // right one starts the question-binding screen with the same member id.
        assertEquals("我的小学", text(problem, R.id.tv_problem2));
        fill(problem, R.id.et_answer, "别的小学");
        click(problem, R.id.tv_submit);
        waitForToast("答案错误");
        fill(problem, R.id.et_answer, "实验小学");
        click(problem, R.id.tv_submit);
        assertEquals("1", started(BindingProblemActivity.class).getStringExtra("member_id"));
        // With user 2's phone binding cleared, the "Phone" type hides both the phone and the
        // question options on the method screen.
        user(server, "2").addProperty("bind_tel", "");
        VerificationMethodActivity unbound = answered(launch(VerificationMethodActivity.class,
                new Intent(app, VerificationMethodActivity.class).putExtra("type", "Phone").putExtra("member_id", "2")));
        assertEquals(View.GONE, unbound.findViewById(R.id.tv_phone).getVisibility());
        assertEquals(View.GONE, unbound.findViewById(R.id.tv_problem).getVisibility());
    }

    @Test
    public void accountSecurityShowsTheBindingsAndAsksForVerification() {
        loginAs(server, "1");
        AccountSecurityActivity security = security();
        // The bound phone is shown masked, keeping the first three and last four digits; user 1
        // already has a payment password, hence "去修改".
        assertEquals("138****0001", text(security, R.id.tv_phone2));
        assertEquals("我的小学", text(security, R.id.tv_problem2));
        assertEquals("去修改", text(security, R.id.tv_pay_pass2));
        click(security, R.id.cont_put_pass);
        // Changing the payment password first asks for verification, passing the PutPass type and
        // the member id.
        Intent verify = started(VerificationMethodActivity.class);
        assertEquals("PutPass", verify.getStringExtra("type"));
        assertEquals("1", verify.getStringExtra("member_id"));
    }

    @Test
    public void changeLoginPassword() {
        loginAs(server, "1");
        click(security(), R.id.cont_pass);
        PassActivity pass = next(PassActivity.class);
        // The old password 123456 matches user 1, so the server accepts it and the user is sent
        // back to MainActivity.
        fill(pass, R.id.ed_pass1, "123456", R.id.ed_pass2, "abcdef", R.id.ed_pass3, "abcdef");
        click(pass, R.id.tv_submit);
        waitForToast("修改成功");
        assertEquals(EncryptUtils.encrypt("abcdef"), user(server, "1").get("password").getAsString());
        started(MainActivity.class);
    }

    @Test
    public void passwordFormsRejectAWrongOldPasswordAndDifferingPasswords() {
        // Launched directly as a modify form for user 1, without any login.
        PassActivity pass = launch(PassActivity.class,
                new Intent(app, PassActivity.class).putExtra("type", "modify").putExtra("member_id", "1"));
        fill(pass, R.id.ed_pass1, "654321", R.id.ed_pass2, "abcdef", R.id.ed_pass3, "abcdeg");
        // Differing new passwords are caught on the screen before any request, so the toast is
        // already there.
        click(pass, R.id.tv_submit);
        assertEquals("确认密码与新密码不一致", lastToast());
        fill(pass, R.id.ed_pass3, "abcdef");
        click(pass, R.id.tv_submit);
        // With matching new passwords the request is sent, and the wrong old password 654321 is
        // reported by the server's answer.
        waitForToast("原密码错误");
        PaymentPasswordActivity payPass = launch(PaymentPasswordActivity.class,
                new Intent(app, PaymentPasswordActivity.class).putExtra("member_id", "2"));
        // The payment password form also compares its two fields locally before sending.
        fill(payPass, R.id.et_pass1, "246810", R.id.et_pass2, "246811");
        click(payPass, R.id.tv_submit);
        assertEquals("密码不一致", lastToast());
    }

    @Test
    public void setPaymentPassword() {
        loginAs(server, "2");
        AccountSecurityActivity security = security();
        // User 2 has no payment password yet, so the security screen offers to set one; the stored
        // value is again the encrypted form.
        assertEquals("去设置", text(security, R.id.tv_pay_pass2));
        click(security, R.id.cont_put_pass);
        PaymentPasswordActivity payPass = next(PaymentPasswordActivity.class);
        fill(payPass, R.id.et_pass1, "246810", R.id.et_pass2, "246810");
        click(payPass, R.id.tv_submit);
        waitForToast("设置成功");
        assertEquals(EncryptUtils.encrypt("246810"), user(server, "2").get("pay_password").getAsString());
    }

    @Test
    public void bindPhoneWithTheTextedCode() {
        // Clearing user 2's phone makes the security screen offer binding instead of showing a
        // number.
        user(server, "2").addProperty("bind_tel", "");
        loginAs(server, "2");
        AccountSecurityActivity security = security();
        assertEquals("去设置", text(security, R.id.tv_phone2));
        click(security, R.id.cont_phone);
        BindingPhoneActivity bind = next(BindingPhoneActivity.class);
        fill(bind, R.id.et_phone, "13700000002");
        click(bind, R.id.tv_getcode);
        waitForToast("发送成功");
        String code = sentCode("13700000002");
        // Builds a wrong code that differs from the sent one and keeps six digits: "123456"
        // becomes "123457", and "999999" wraps through 1000000 % 1000000 to "000000"; the code
        // must be digits for parseInt.
        fill(bind, R.id.et_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(bind, R.id.tv_submit);
        assertEquals("验证码错误", lastToast());
        // The right code is accepted and the server stores the new number as user 1's bound phone;
        // a wrong one only gives a local toast.
        fill(bind, R.id.et_code, code);
        click(bind, R.id.tv_submit);
        waitForToast("绑定成功");
        assertEquals("13700000002", user(server, "2").get("bind_tel").getAsString());
    }

    @Test
    public void bindEmailAfterEmailOrPhoneVerification() {
        // Verifying by phone with the number passed in the extras leads straight to the e-mail
        // binding screen for the same member.
        VerifiPhoneActivity byPhone = launch(VerifiPhoneActivity.class, new Intent(app, VerifiPhoneActivity.class)
                .putExtra("type", "Email").putExtra("phone", "13800000001").putExtra("member_id", "1"));
        fill(byPhone, R.id.et_phone, "13800000001");
        click(byPhone, R.id.tv_submit);
        assertEquals("1", started(BindingEmailActivity.class).getStringExtra("member_id"));
        EmailVerificationActivity byEmail = launch(EmailVerificationActivity.class, new Intent(app, EmailVerificationActivity.class)
                .putExtra("type", "Email").putExtra("email", "old@example.com").putExtra("member_id", "1"));
        // The e-mail verification screen names the address it was launched with.
        assertEquals("你正在使用old@example.com邮箱验证", text(byEmail, R.id.tv_phone));
        click(byEmail, R.id.tv_getcode);
        // The code is read only after the send request is answered, since sentCode returns null
        // until the server has recorded it.
        fill(answered(byEmail), R.id.et_code, sentCode("old@example.com"));
        click(byEmail, R.id.tv_submit);
        BindingEmailActivity bind = next(BindingEmailActivity.class);
        fill(bind, R.id.et_phone, "new@qq.com");
        click(bind, R.id.tv_getcode);
        // The new address gets its own code; sentCode picks the one sent to that address, not to
        // the old one.
        fill(answered(bind), R.id.et_code, sentCode("new@qq.com"));
        click(bind, R.id.tv_submit);
        waitForToast("绑定成功");
        assertEquals("new@qq.com", user(server, "1").get("bind_email").getAsString());
    }

    @Test
    public void setSecurityQuestion() {
        loginAs(server, "2");
        click(security(), R.id.cont_problem);
        BindingProblemActivity bind = next(BindingProblemActivity.class);
        fill(bind, R.id.et_answer, "北京");
        // A typed answer alone does not enable submit; a question must be picked from the pop-up
        // first.
        assertFalse(bind.findViewById(R.id.tv_submit).isEnabled());
        click(bind, R.id.tv_problem2);
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "您的出生地是？");
        // The answer is filled again after choosing the question, and submit is then enabled.
        fill(bind, R.id.et_answer, "北京");
        assertTrue(bind.findViewById(R.id.tv_submit).isEnabled());
        click(bind, R.id.tv_submit);
        waitForToast("绑定成功");
        assertEquals("您的出生地是？", user(server, "2").get("question").getAsString());
        assertEquals("北京", user(server, "2").get("answer").getAsString());
    }

    @Test
    public void editAvatarNicknameAndRealName() throws IOException {
        loginAs(server, "1");
        // The setup screen loads the user's profile, so its labels are read after that answer.
        SetupActivity setup = answered(open(SetupActivity.class));
        assertEquals("小米", text(setup, R.id.tv_nice));
        assertEquals("demo", text(setup, R.id.tv_phone));
        // Each pair holds the row to tap and the text to enter: the nickname row, then the
        // real-name row.
        for (Object[] edit : new Object[][]{{R.id.conl_nice, "大米"}, {R.id.conl_name, "张大"}}) {
            click(setup, (int) edit[0]);
            Intent request = started(NiceAndNameActivity.class);
            NiceAndNameActivity name = launch(NiceAndNameActivity.class, request);
            fill(name, R.id.et_content, edit[1]);
            click(name, R.id.btn_sure);
            waitFor("edit to finish", name::isFinishing);
            // Robolectric does not deliver the finished screen's result by itself, so it is handed
            // to the setup screen here, which then shows the new value.
            shadowOf(setup).receiveResult(request, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        }
        assertEquals("大米", text(setup, R.id.tv_nice));
        assertEquals("张大", text(setup, R.id.tv_name));
        assertEquals("大米", user(server, "1").get("nickname").getAsString());
        assertEquals("张大", user(server, "1").get("truename").getAsString());

        // Tapping the avatar starts at least one activity for result; the loop discards them until
        // it reaches the content-picking intent.
        click(setup, R.id.img_head);
        Intent pick;
        do {
            pick = shadowOf(setup).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        // A small file in the cache dir stands in for the picked picture and is returned as a file
        // URI in the picker's result.
        File picture = new File(app.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("修改成功");
        // The setup screen uploads the picked file and the server stores it as a data URI,
        // compared here with the expected string.
        assertEquals("data:image/png;base64,iVBORwECAw==", user(server, "1").get("head_url").getAsString());
    }

    @Test
    public void addAnAddressThroughTheRegionPickers() {
        loginAs(server, "1");
        click(open(SetupActivity.class), R.id.conl_address);
        AddressManagement list = next(AddressManagement.class);
        RecyclerView rows = list.findViewById(R.id.rcv_address);
        // User 1 starts with two addresses; the list fills only after the server answers.
        waitFor("two addresses", () -> rows.getAdapter().getItemCount() == 2);
        click(list, R.id.tv_add);
        AddressActivity add = answered(next(AddressActivity.class));
        fill(add, R.id.et_name, "李四", R.id.et_phone, "13700000002", R.id.et_address, "建国路9号");
        // Levels are filled in order province, city, area, street, because each level's list comes
        // from the choice above it, and save stays disabled until all four are set.
        for (int label : new int[]{R.id.tv_province, R.id.tv_city, R.id.tv_area, R.id.tv_street}) {
            assertFalse(add.findViewById(R.id.btn_save).isEnabled());
            // Taps the label and confirms the wheel's first entry, again until that level's list has come.
            waitFor("a region", () -> {
                click(add, label);
                clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
                return !text(add, label).startsWith("请选择");
            });
        }
        assertEquals("建外街道", text(add, R.id.tv_street));
        click(add, R.id.btn_save);
        waitFor("address saved", add::isFinishing);
        // Taking the first entry at every level ends at the street shown above, whose id the
        // server stores for the new address.
        assertEquals("110105001", server.find("addresses", "true_name", "李四").get("town_id").getAsString());
        // Finishing the add screen makes the list load again and show the new third address.
        waitFor("three addresses", () -> rows.getAdapter().getItemCount() == 3);
    }

    @Test
    public void chooseEditAndDeleteAddresses() {
        loginAs(server, "1");
        // In "order" mode, tapping a row chooses that address and closes the list.
        AddressManagement choose = answered(launch(AddressManagement.class,
                new Intent(app, AddressManagement.class).putExtra("type", "order")));
        row(choose, 1, R.id.conl_address).performClick();
        waitFor("chosen and closed", choose::isFinishing);
        // Choosing the second row makes address idx 2 the default and clears the flag on idx 1.
        assertEquals("1", server.find("addresses", "idx", "2").get("is_default").getAsString());
        assertEquals("0", server.find("addresses", "idx", "1").get("is_default").getAsString());

        AddressManagement list = answered(launch(AddressManagement.class,
                new Intent(app, AddressManagement.class).putExtra("type", "address")));
        // In "address" mode the row's modify button opens the edit screen filled with that
        // address.
        row(list, 0, R.id.tv_modify).performClick();
        AddressModifyActivity modify = next(AddressModifyActivity.class);
        assertEquals("建国路1号", text(modify, R.id.et_address));
        fill(modify, R.id.et_name, "王五");
        click(modify, R.id.btn_save);
        waitFor("address updated", modify::isFinishing);
        assertEquals("王五", server.find("addresses", "idx", "1").get("true_name").getAsString());
        // Saving a changed name keeps the stored region; the town id is still the one from before.
        assertEquals("110105001", server.find("addresses", "idx", "1").get("town_id").getAsString());
        // The list reloads after the edit, so it is waited on again before deleting the second
        // row.
        row(answered(list), 1, R.id.tv_del).performClick();
        waitFor("address deleted", () -> server.find("addresses", "idx", "2") == null);
        // Once the default address idx 2 is deleted, idx 1 is the default again.
        assertEquals("1", server.find("addresses", "idx", "1").get("is_default").getAsString());

        // The province wheel lists each of the two provinces once, so its last entry is a real province.
        row(answered(list), 0, R.id.tv_modify).performClick();
        AddressModifyActivity again = next(AddressModifyActivity.class);
        click(again, R.id.tv_province);
        ((WheelPickerDialog) ShadowDialog.getLatestDialog()).setSelectedIndex(3);
        // Confirms the dialog with the selected entry; the province label then shows it.
        tapInDialog("确定");
        assertEquals("广东省", text(again, R.id.tv_province));
    }

    @Test
    public void applyToUnbindWeChat() {
        loginAs(server, "2");
        // User 2 has no WeChat binding, so the row opens the not-bound screen; for user 1 it opens
        // the record screen with the bound account.
        click(open(SetupActivity.class), R.id.conl_wx);
        assertNotNull(next(NotBindingWxActivity.class));
        loginAs(server, "1");
        click(open(SetupActivity.class), R.id.conl_wx);
        UntyingWxRecordActivity records = next(UntyingWxRecordActivity.class);
        assertEquals("当前绑定的商城账号：demo", text(records, R.id.tv_username));
        click(records, R.id.tv_apply_untying);
        ApplyUntyingWxActivity apply = next(ApplyUntyingWxActivity.class);
        click(apply, R.id.tv_apply_untying);
        // An empty reason is caught on the screen with a toast and nothing is sent.
        assertEquals("请先填写解绑原因！", lastToast());
        fill(apply, R.id.et_reason, "换了微信号");
        click(apply, R.id.tv_apply_untying);
        // The state screen loads without a loading dialog: wait for its answer.
        UntyingWxStateActivity state = next(UntyingWxStateActivity.class);
        waitFor("the state", () -> text(state, R.id.tv_state).equals("客服审核"));
        // While the application waits for review, the reapply button stays hidden.
        assertEquals(View.GONE, state.findViewById(R.id.tv_reapply).getVisibility());
        // The reason is stored as the first entry of user 1's applies list in wx_bindings.
        JsonObject applied = server.find("wx_bindings", "member_id", "1").getAsJsonArray("applies").get(0).getAsJsonObject();
        assertEquals("换了微信号", applied.get("reason").getAsString());
    }

    /**
     * Launches the activity from the intent that started it, so the screen gets the extras the
     * previous screen put in.
     */
    private static <T extends Activity> T next(Class<T> type) {
        return launch(type, started(type));
    }

    /**
     * Opens setup, taps the account row and returns the security screen once it has loaded the
     * user's bindings.
     */
    private AccountSecurityActivity security() {
        click(open(SetupActivity.class), R.id.conl_account);
        return answered(next(AccountSecurityActivity.class));
    }

    /** Waits until the screen's request with a loading dialog has been answered. */
    private static <T extends BaseActivity> T answered(T activity) {
        // Passes at once for screens that never created a loading dialog; otherwise it waits until
        // that dialog is no longer showing.
        waitFor("an answer", () -> activity.loadingDialog == null || !activity.loadingDialog.isShowing());
        return activity;
    }

    /** The code the server "sent" last to that phone or e-mail address, as the user reads it. */
    private String sentCode(String to) {
        // Keeps overwriting on each match, so the last code recorded for that address wins: if it
        // got "111111" and then "222222", "222222" is returned; null if none was sent.
        String code = null;
        for (JsonElement e : server.list("sent_codes")) {
            if (e.getAsJsonObject().get("to").getAsString().equals(to)) {
                code = e.getAsJsonObject().get("code").getAsString();
            }
        }
        return code;
    }

    /** The view with that id in a row of the address list, laid out as on screen. */
    private static View row(AddressManagement list, int position, int id) {
        RecyclerView rows = list.findViewById(R.id.rcv_address);
        // A RecyclerView creates its row views only when measured and laid out; without this the
        // view holder lookup gives null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The position must be within the rows that fit in the 1080 by 1920 area laid out above.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Clicks the view under root that shows that text, as a user taps a dialog's or a pop-up's button. */
    private static void clickText(View root, String label) {
        View view = findText(root, label);
        // Fails with the label in the message when no view under root shows it.
        assertNotNull("no view shows " + label, view);
        view.performClick();
        // Lets the work queued by the click run before the test goes on.
        idle();
    }
}
