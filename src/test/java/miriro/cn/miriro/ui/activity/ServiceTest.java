/*
 * Robolectric tests for the customer service centre, the rep's card for members and for agents,
 * feedback, the settings and about pages, and the app update path from version check through
 * download to the installer. Tests drive screens with ShopTestSupport helpers, then read or seed
 * the ShopServer's stored users, feedbacks, version and wx_qrcodes to check what the screens sent.
 * Permissions, installed packages and external storage are set through Robolectric shadows before
 * the screen that needs them opens. Update tests first publish a version on the server, let
 * AboutActivity or MainActivity check it, and then run UpdateService directly with the intent the
 * screen started.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.findText;
import static miriro.cn.miriro.ShopTestSupport.idle;
import static miriro.cn.miriro.ShopTestSupport.lastToast;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.open;
import static miriro.cn.miriro.ShopTestSupport.started;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.type;
import static miriro.cn.miriro.ShopTestSupport.waitFor;
import static miriro.cn.miriro.ShopTestSupport.waitForCall;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import miriro.cn.miriro.R;
import miriro.cn.miriro.Service.UpdateService;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;

/** Customer service, feedback, settings, about and app update. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Taken in setUp; publish writes the version answer into it, and tests read its stored lists
     * after a screen submits.
     */
    private ShopServer server;
    /**
     * The Robolectric application, used for granting permissions, installing packages, reading
     * started services and notifications, and for the cache directory and app name.
     */
    private Application app;

    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The phone has an SD card, as the update download and the saved QR code expect.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The service centre shows the phone and the help sections; an article opens in the web view. */
    @Test
    public void helpArticleOpensFromTheServiceCentre() {
        // The phone number and the help sections both come from the server, so each is waited for.
        CustomerServiceActivity service = open(CustomerServiceActivity.class);
        waitFor("the phone", () -> text(service, R.id.tv_phone).equals("电话客服 4001234567"));
        RecyclerView sections = service.findViewById(R.id.recyclerView);
        waitFor("two help sections", () -> sections.getAdapter().getItemCount() == 2);
        // The screen is laid out before the search because a RecyclerView that has not been laid
        // out has bound no rows, so the article's title would not be found.
        View article = findText(laidOut(service), "如何下单");
        assertNotNull(article);
        article.performClick();
        // The article's title travels as an extra, and the page shows it as its title.
        Intent shown = started(CustomerWebViewActivity.class);
        assertEquals("如何下单", shown.getStringExtra("title"));
        CustomerWebViewActivity page = launch(CustomerWebViewActivity.class, shown);
        assertEquals("如何下单", text(page, R.id.tv_title));
        // The article's content reaches the page through loadDataWithBaseURL, so a recorded call
        // is the check that it loaded.
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }

    /** The service centre's contacts: QQ needs QQ installed; the phone call asks for the permission first. */
    @Test
    public void serviceCentreContactsNeedQqAndThePhonePermission() {
        CustomerServiceActivity service = open(CustomerServiceActivity.class);
        waitFor("the contacts", () -> text(service, R.id.tv_phone).contains("4001234567"));
        // With no QQ package installed, a QQ contact only shows a toast.
        click(service, R.id.tv_service1);
        assertEquals("你手机未安装QQ", lastToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing a package with QQ's name in the shadow package manager lets the next QQ
        // contact start the chat intent.
        shadowOf(app.getPackageManager()).installPackage(qq);
        click(service, R.id.img2);
        Intent chat = shadowOf(service).getNextStartedActivity();
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10002&version=1"), chat.getData());

        // The first tap only requests CALL_PHONE; once it is granted, the same tap starts an
        // ACTION_CALL intent.
        click(service, R.id.tv_phone);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(service).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(service, R.id.tv_phone);
        assertEquals(Intent.ACTION_CALL, shadowOf(service).getNextStartedActivity().getAction());
    }

    /** A member sees the rep's card, calls the rep and saves the rep's WeChat QR code to the album. */
    @Test
    public void memberCallsTheRepAndSavesTheQrCode() {
        loginAs(server, "2");
        // Call and storage permissions are granted up front, because this test both calls the rep
        // and saves an image.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera folder is created first, because the check below reads the saved file from
        // it.
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        album.mkdirs();
        ExclusiveCustomerServiceActivity card = open(ExclusiveCustomerServiceActivity.class);
        // The card stays hidden until the rep's data arrives from the server.
        waitFor("the card", () -> card.findViewById(R.id.ll).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(card, R.id.tv_name));
        assertEquals("13800000001", text(card, R.id.tv_phone));
        click(card, R.id.cons_call);
        assertEquals(Intent.ACTION_CALL, shadowOf(card).getNextStartedActivity().getAction());
        click(card, R.id.tv_save);
        // Saving reports itself with a toast, and the image must be non-empty.
        waitFor("the QR code saved", () -> "图片保存成功".equals(lastToast()));
        assertTrue(new File(album, ".jpg").length() > 0);
    }

    /** The rep's card's gate: a member with no rep is told so and sees no card. */
    @Test
    public void memberWithoutRepSeesNoCard() {
        loginAs(server, "1");
        ExclusiveCustomerServiceActivity card = open(ExclusiveCustomerServiceActivity.class);
        // For a member with no rep, the server's answer is shown as a toast, and the card stays
        // hidden.
        waitFor("the answer", () -> "暂无专属客服".equals(lastToast()));
        assertEquals(View.GONE, card.findViewById(R.id.ll).getVisibility());
    }

    /** An agent's card links to its editors, and a new WeChat QR code replaces the old one. */
    @Test
    public void agentUploadsANewWeChatQrCode() throws IOException {
        // The level is changed on the stored user before loginAs, so the agent's card this test
        // needs is what opens.
        server.find("users", "member_id", "1").addProperty("level", "5");
        loginAs(server, "1");
        ExclusiveCustomerServiceActivity2 card = open(ExclusiveCustomerServiceActivity2.class);
        waitFor("the card", () -> text(card, R.id.tv_phone).equals("demo"));
        assertEquals("张三", text(card, R.id.tv_name));
        // Each row of the card starts its editor; the name editor is told which field it edits by
        // the type extra.
        click(card, R.id.conl_name);
        assertEquals("Name", started(NiceAndNameActivity.class).getStringExtra("type"));
        click(card, R.id.conl_wx);
        Intent qr = started(WxQrCodeActivity.class);
        // The QR editor receives the current image's address on the server, and the username.
        assertEquals(server.baseUrl() + "img/1aad19.png", qr.getStringExtra("wxUrl"));
        assertEquals("demo", qr.getStringExtra("username"));

        WxQrCodeActivity edit = launch(WxQrCodeActivity.class, qr);
        click(edit, R.id.tv_modify);
        Intent pick;
        // Earlier requests for a result are discarded until the content picker's request turns up,
        // so the result can be delivered to that exact request.
        do {
            pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        // A small file that begins with the PNG signature bytes stands in for the picked picture.
        File picture = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // Delivering the picker's result with the file's URI makes the editor upload it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("the upload", () -> "修改成功".equals(lastToast()));
        // The server stores the upload as a data URL: the bytes 89 50 4E 47 01 02 03 encode in
        // base64 to iVBORwECAw==.
        assertEquals("data:image/png;base64,iVBORwECAw==", server.obj("wx_qrcodes").get("1").getAsString());
    }

    /** Feedback with a chosen type is sent, and the list shows it above the earlier one. */
    @Test
    public void sendFeedbackThenSeeItListed() {
        loginAs(server, "1");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        // The type choices stay hidden until the type field is tapped.
        assertEquals(View.GONE, feedback.findViewById(R.id.ll).getVisibility());
        click(feedback, R.id.tv_type);
        findText(feedback.findViewById(R.id.ll), "物流问题").performClick();
        assertEquals("物流问题", text(feedback, R.id.tv_type));
        type(feedback, R.id.ed_title, "快递太慢");
        type(feedback, R.id.ed_content, "等了五天");
        click(feedback, R.id.tv_submit);
        // A successful submit closes the screen.
        waitFor("the screen to close", feedback::isFinishing);
        // The new feedback is stored after the one the server already held, at index 1.
        assertEquals("快递太慢", server.list("feedbacks").get(1).getAsJsonObject().get("title").getAsString());

        // A fresh feedback screen opens the list; the earlier screen has already finished.
        click(open(FeedbackActivity.class), R.id.tv_feedback_list);
        FeedbackListActivity list = launch(FeedbackListActivity.class, started(FeedbackListActivity.class));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The older feedback's text appearing means both rows are bound.
        waitFor("two rows", () -> findText(laidOut(list), "希望增加夜间模式") != null);
        // Comparing the tops of the two rows shows the newer feedback is listed above the older.
        assertTrue(row(rows, "快递太慢").getTop() < row(rows, "希望增加夜间模式").getTop());
        assertNotNull(findText(rows, "反馈类型：物流问题"));
    }

    /** Feedback's checks: no feedback goes out without its explanation. */
    @Test
    public void feedbackNeedsItsExplanation() {
        loginAs(server, "1");
        FeedbackActivity feedback = open(FeedbackActivity.class);
        click(feedback, R.id.tv_type);
        findText(feedback.findViewById(R.id.ll), "其他").performClick();
        type(feedback, R.id.ed_title, "标题");
        // With a type and a title but no explanation, submit shows a toast, sends nothing to the
        // server, and keeps the screen open.
        click(feedback, R.id.tv_submit);
        assertEquals("请填写反馈说明", lastToast());
        assertNull(server.lastCall("submitFeedback"));
        assertFalse(feedback.isFinishing());
    }

    /** The settings hub shows the version and opens the service centre, feedback and about pages. */
    @Test
    public void settingsHubOpensServiceFeedbackAndAbout() {
        loginAs(server, "1");
        SetupActivity setup = open(SetupActivity.class);
        // The installed version reads 1.0, which publish then makes look newer with 1.1 or current
        // with 1.0.
        assertEquals("版本号 1.0", text(setup, R.id.tv_about));
        click(setup, R.id.conl_service);
        // Each row of the settings hub starts its own page.
        assertNotNull(started(CustomerServiceActivity.class));
        click(setup, R.id.conl_feedback);
        assertNotNull(started(FeedbackActivity.class));
        click(setup, R.id.conl_about);
        assertNotNull(started(AboutActivity.class));
    }

    /** About shows a newer version and, asked to, starts the download service with its address. */
    @Test
    public void aboutOffersTheNewVersionAndStartsTheDownload() {
        // Type "1" is the ordinary update; the forced-update test publishes "2".
        publish("1.1", "1");
        grantStorage();
        AboutActivity about = open(AboutActivity.class);
        assertEquals("版本号 1.0", text(about, R.id.tv_version_num));
        // The check runs when the page opens and puts the newer version on the update row.
        waitFor("the new version", () -> text(about, R.id.tv_updata).equals("新版本 1.1"));
        click(about, R.id.rl_updata);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "是否下载更新?"));
        findText(dialog.getWindow().getDecorView(), "下载").performClick();
        // The download service starts only after queued work runs.
        idle();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        // The service is given the apk address that publish stored.
        assertEquals(server.baseUrl() + "download/miriro.apk", download.getStringExtra("down_url"));
    }

    /** A forced update found at start keeps its dialog on Back; its download is handed to the installer. */
    @Test
    public void forcedUpdateAtStartDownloadsAndInstalls() {
        publish("1.1", "2");
        grantStorage();
        MainActivity main = launch(MainActivity.class, new Intent());
        // MainActivity checks for an update at start; the dialog is then awaited.
        waitForCall(server, "checkVersion");
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本1.1") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back is sent as a full down-and-up pair, as a real key press would arrive.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // The forced update's dialog ignores Back.
        assertTrue(dialog.isShowing());
        findText(dialog.getWindow().getDecorView(), "下载").performClick();
        idle();
        // It also stays open after the download starts.
        assertTrue(dialog.isShowing());
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(app.getString(R.string.app_name), download.getStringExtra("app_name"));

        // The service is run directly with the intent MainActivity started: flags 0, start id 1.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a provider URI, not a file path, with the app name encoded because it
        // may hold characters that are not plain ASCII.
        assertEquals("content://miriro.cn.miriro.provider/apk/apk/" + Uri.encode(app.getString(R.string.app_name)) + ".apk",
                install.getData().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "apk/" + app.getString(R.string.app_name) + ".apk");
        // The downloaded file's size must match the server's apk_size, so the whole file was
        // written.
        assertEquals(server.store.get("apk_size").getAsLong(), apk.length());
    }

    /** The update check's other ends: an older answer shows no update; a normal update closes on Back; a failed download says so. */
    @Test
    public void updateBranches() {
        publish("1.0", "1");
        AboutActivity about = open(AboutActivity.class);
        // Publishing the installed version 1.0 makes the check report that the app is up to date.
        waitFor("the check", () -> text(about, R.id.tv_updata).equals("已是最新版"));
        click(about, R.id.rl_updata);
        // Tapping the update row then offers no download.
        assertNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否下载更新?"));

        publish("1.1", "1");
        grantStorage();
        launch(MainActivity.class, new Intent());
        waitFor("the update dialog", () -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "发现新版本1.1") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Unlike the forced dialog, the ordinary update's dialog closes on Back.
        assertFalse(dialog.isShowing());

        // A download address the server does not serve makes the service fail.
        Intent missing = new Intent(app, UpdateService.class).putExtra("app_name", "miriro")
                .putExtra("down_url", server.baseUrl() + "download/missing.apk");
        Robolectric.buildService(UpdateService.class, missing).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure shows as a notification with id 0 whose text reports the failed download.
        waitFor("the failure notice", () -> {
            Notification shown = shadowOf(notifications).getNotification(0);
            return shown != null && "下载失败".equals(shadowOf(shown).getContentText().toString());
        });
    }

    /** The shop publishes a version: the answer both update checks give. */
    private void publish(String version, String type) {
        // Both update checks read this same version object, so publishing again replaces the
        // earlier answer.
        JsonObject published = server.obj("version");
        published.addProperty("version_code", version);
        published.addProperty("type", type);
        // Both versions point at the same download on the test server.
        published.addProperty("apk_url", server.baseUrl() + "download/miriro.apk");
    }

    private void grantStorage() {
        // The download and the saved image write to external storage, so both permissions are
        // granted together.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screen's content, measured and laid out as on a phone, so lists bind their rows. */
    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 specs give the content a phone-sized frame, so lists have room to
        // bind rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Any work the layout queued runs before the root is searched.
        idle();
        return root;
    }

    /** The list row that shows that text. */
    private static View row(RecyclerView rows, String label) {
        // The label must appear inside rows, or the climb fails at once on a null view.
        View view = findText(rows, label);
        // Climbing stops at the list's direct child, so getTop gives the row's own position within
        // the list.
        while (view.getParent() != rows) {
            view = (View) view.getParent();
        }
        return view;
    }
}
