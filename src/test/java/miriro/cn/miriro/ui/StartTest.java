package miriro.cn.miriro.ui;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.idle;
import static miriro.cn.miriro.ShopTestSupport.lastToast;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.nextStarted;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.waitFor;
import static miriro.cn.miriro.ShopTestSupport.waitForCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.activity.GuideActivity;
import miriro.cn.miriro.ui.activity.LoginActivity;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.ui.activity.NoticeActivity;
import miriro.cn.miriro.ui.activity.SearchActivity;
import miriro.cn.miriro.ui.fragment.CartFragment;
import miriro.cn.miriro.ui.fragment.ClassifyFragment;
import miriro.cn.miriro.ui.fragment.HomeFragment;
import miriro.cn.miriro.v99.ui.MemberInfoActivity;
import miriro.cn.miriro.v99.ui.V99MainActivity;
import miriro.cn.miriro.widget.CustomDialog;

/** The splash, the main tabs, forced logout, the home page, sharing, the sister app, categories. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * Replaced before each test. Tests change its store (carts, users, is_vnn, state) before
     * launching a screen, so the screen reads the changed data.
     */
    private ShopServer server;

    /**
     * Runs after every test, passed or failed, so timers and late answers from this test's screens
     * can't lay out windows while the next test is being set up.
     */
    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        // Also clears the default EventBus, so MainActivity instances from earlier tests receive
        // no events.
        server = ShopTestSupport.server();
        // MainActivity asks for storage at start; granted, so no permission screen comes first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Launches MainActivity with an empty intent. It returns only once the recommend grid holds
     * items, meaning the home answer has arrived and been bound. Store changes meant for this
     * screen must be made before calling it.
     */
    private MainActivity home() {
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("the home page", () -> list(main, R.id.rcv_recommend).getAdapter().getItemCount() > 0);
        return main;
    }

    /**
     * The return type is inferred from the caller, so no cast is needed.
     */
    private static RecyclerView list(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /**
     * The first fragment in fragment_container that is not hidden, or null. Switching tabs changes
     * which one that is.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** The splash opens MainActivity after two seconds and leaves. */
    @Test
    public void splashOpensMain() {
        GuideActivity guide = launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
        // Before the two seconds pass, the splash has started nothing.
        assertNull(nextStarted(guide));
        // idleFor advances the main looper's clock by 2 s, which runs the splash's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** The home page shows the stand-in's banners, notices, promotions and goods, and leads to goods details. */
    @Test
    public void homePageBrowsing() {
        loginAs(server, "1");
        // One cart line with goods_num "2". The badge is expected to read "1", so it counts lines
        // rather than pieces.
        server.store.add("carts", JsonParser.parseString("[{\"member_id\":\"1\",\"cart_id\":\"1\",\"goods_id\":\"101\","
                + "\"spec_id\":\"1011\",\"goods_num\":\"2\"}]"));
        MainActivity main = home();
        ViewFlipper notices = main.findViewById(R.id.vf_notice);
        assertEquals("新店开业", ((TextView) notices.getChildAt(0)).getText().toString());
        assertEquals(3, list(main, R.id.rcv_hot).getAdapter().getItemCount());
        assertEquals(2, list(main, R.id.rcv_self_support).getAdapter().getItemCount());
        assertEquals(2, list(main, R.id.rcv_rush_activity).getAdapter().getItemCount());
        // the cart badge follows the member's cart
        assertEquals("1", text(main, R.id.tv_num));

        // banners: goods details, then a notice
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner's first child is its pager. Page 0 leads to goods 101 and page 1 to notice 1.
        pager.getChildAt(0).performClick();
        // nextStarted takes the intent off the queue, so each later check sees only the next
        // start.
        Intent goods = nextStarted(main);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("id"));
        pager.getChildAt(1).performClick();
        assertEquals("1", nextStarted(main).getStringExtra("noticeId"));

        notices.performClick();
        assertEquals(NoticeActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        RecyclerView grid = list(main, R.id.rcv_recommend);
        // Without a layout the grid has no view holders, and findViewHolderForAdapterPosition
        // would return null.
        layOut(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.constraintlayout).performClick();
        assertEquals("102", nextStarted(main).getStringExtra("id"));
    }

    /** The bottom tabs show their content from the stand-in; the v99 tab leads a level-2 member to V99. */
    @Test
    public void bottomTabs() {
        loginAs(server, "1");
        MainActivity main = home();
        // ll1 to ll5 are the bottom tabs, from home (ll1) to the v99 entry (ll5).
        click(main, R.id.ll2);
        waitFor("categories", () -> list(main, R.id.rcv_classify).getAdapter().getItemCount() == 2);
        assertTrue(shown(main) instanceof ClassifyFragment);
        click(main, R.id.ll3);
        assertTrue(shown(main) instanceof CartFragment);
        click(main, R.id.ll4);
        // endsWith allows for text placed before the nickname in the same view.
        waitFor("the member's data", () -> text(main, R.id.tv_nickname).endsWith("小米"));
        assertEquals("1000.00", text(main, R.id.tv_balance));
        click(main, R.id.ll1);
        assertTrue(shown(main) instanceof HomeFragment);
        click(main, R.id.ll5);
        assertEquals(V99MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** The login gate on tabs 4 and 5, the v99 entry by level and V99 state, and the level-gated pop-out. */
    @Test
    public void tabGatesAndPopout() {
        // No loginAs here, so the member is logged out.
        MainActivity main = home();
        click(main, R.id.ll4);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The gated tab opens the login screen without switching away from home.
        assertTrue(shown(main) instanceof HomeFragment);
        click(main, R.id.ll5);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // member 2 is level 1: V99 only once its V99 state is "1"; the pop-out is for level 1
        loginAs(server, "2");
        server.find("users", "member_id", "2").addProperty("is_vnn", "0");
        MainActivity second = home();
        click(second, R.id.ll5);
        // While is_vnn is "0", the level-1 member is sent to the member info screen instead of
        // V99.
        assertEquals(MemberInfoActivity.class.getName(), nextStarted(second).getComponent().getClassName());
        // The most recent pop-up window, which is the level-1 pop-out on this fresh MainActivity.
        PopupWindow popout = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popout.isShowing());
        popout.getContentView().findViewById(R.id.img).performClick();
        assertEquals("102", nextStarted(second).getStringExtra("id"));
        // Tapping the pop-out's image both opens goods 102 and dismisses the pop-out.
        assertFalse(popout.isShowing());

        server.find("users", "member_id", "2").addProperty("is_vnn", "1");
        MainActivity third = home();
        click(third, R.id.ll5);
        assertEquals(V99MainActivity.class.getName(), nextStarted(third).getComponent().getClassName());
    }

    /** A 700 answer with a toast shows it and restarts MainActivity on the home tab. */
    @Test
    public void forcedLogoutToast() {
        loginAs(server, "1");
        server.list("users").remove(server.find("users", "member_id", "1"));
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("the toast", () -> "登录已失效，请重新登录".equals(lastToast()));
        // The restart comes after a delay, so the clock is advanced one second before checking the
        // started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /** A 700 answer with a dialog message and a 709 answer show the logout dialog, whose button restarts and ends the app. */
    @Test
    public void logoutDialogs() {
        loginAs(server, "1");
        // State "2" yields the 700 answer whose message appears in a dialog rather than a toast.
        server.find("users", "member_id", "1").addProperty("state", "2");
        MainActivity main = launch(MainActivity.class, new Intent());
        waitFor("the dialog", () -> logoutDialog() != null);
        // Visible text views in layout order: the message comes first and the button last.
        List<TextView> texts = texts(logoutDialog().getWindow().getDecorView());
        assertEquals("您的账号已在其他设备登录", texts.get(0).getText().toString());

        // the button posts "OutAPP", on which MainActivity ends the process: stand in for it
        EventBus.getDefault().unregister(main);
        // Registered only around the click, so it records just what the button posts.
        ShopTestSupport.Events events = new ShopTestSupport.Events();
        EventBus.getDefault().register(events);
        texts.get(texts.size() - 1).performClick();
        EventBus.getDefault().unregister(events);
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(events.posted.contains("OutAPP"));

        // State "0" gives the 709 answer, with its frozen-account message.
        server.find("users", "member_id", "1").addProperty("state", "0");
        // logoutDialog returns the latest CustomDialog, so the earlier one is kept to tell the new
        // dialog apart from it.
        Dialog first = logoutDialog();
        main = launch(MainActivity.class, new Intent());
        waitFor("the 709 dialog", () -> logoutDialog() != first);
        assertEquals("账号已被冻结，请联系客服", texts(logoutDialog().getWindow().getDecorView()).get(0).getText().toString());
        // Stops this screen reacting to events for the rest of the test.
        EventBus.getDefault().unregister(main);
    }

    /** Sharing the shop loads the share picture from the stand-in's answer and offers WeChat; sends nothing here. */
    @Test
    public void shareShop() {
        MainActivity main = home();
        click(main, R.id.img_share);
        assertEquals("请先登录", lastToast());
        // Logged out, the tap toasts and sends no request.
        assertNull(server.lastCall("getShareInfo"));

        loginAs(server, "1");
        click(main, R.id.img_share);
        assertEquals("1", waitForCall(server, "getShareInfo").get("member_id"));
        waitFor("the share dialog", () -> main.getFragmentManager().findFragmentByTag("Share") != null);
        DialogFragment share = (DialogFragment) main.getFragmentManager().findFragmentByTag("Share");
        // Choosing WeChat closes the share dialog. The test expects no started activity from it.
        share.getDialog().findViewById(R.id.tv_wx).performClick();
        idle();
        assertFalse(share.isAdded());
        assertNull(nextStarted(main));
    }

    /** The sister-app button opens it when installed, otherwise says it is missing. */
    @Test
    public void sisterApp() {
        MainActivity main = home();
        click(main, R.id.tv_techang);
        assertEquals("未安装为尔特产", lastToast());
        assertNull(nextStarted(main));
        PackageInfo app = new PackageInfo();
        app.packageName = "yiming.cn.com.willshopte";
        // Registering a package of that name with the shadow package manager lets the second tap
        // find it.
        shadowOf(main.getPackageManager()).installPackage(app);
        click(main, R.id.tv_techang);
        // The sister app is opened by that class name inside the installed package.
        assertEquals("yiming.cn.com.willshopte.ui.activity.StartActivity", nextStarted(main).getComponent().getClassName());
    }

    /** Categories and their goods; a sub-category narrows the goods, a goods item opens its details, search opens. */
    @Test
    public void browseByCategory() {
        MainActivity main = home();
        click(main, R.id.ll2);
        RecyclerView goods = list(main, R.id.rcv_classify_data);
        RecyclerView parents = list(main, R.id.rcv_classify);
        // the goods and the categories come in separate answers
        waitFor("the hot goods and the categories", () -> goods.getAdapter().getItemCount() > 3
                && parents.getAdapter().getItemCount() > 0);
        layOut(parents);
        // Tapping the first parent category fills the sub-category list.
        parents.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl).performClick();
        RecyclerView sons = list(main, R.id.rcv_classify_son);
        layOut(sons);
        assertEquals(2, sons.getAdapter().getItemCount());
        // The second sub-category is category 12, which the next wait checks in the request.
        sons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name).performClick();
        // the tab's own first load is a getClassifyGoods too: wait for the sub-category's
        waitFor("the tea's goods asked for", () -> server.lastCall("getClassifyGoods") != null
                && "12".equals(server.lastCall("getClassifyGoods").get("category")));
        // The selected-category label and the goods list are both checked; the list must shrink to
        // the single tea item.
        waitFor("the tea", () -> "茶叶".equals(text(main, R.id.tv_check_classify2)) && names(goods).equals(List.of("红茶")));
        assertEquals("食品", text(main, R.id.tv_check_classify1));
        layOut(goods);
        // Tapping the item at position 1 opens details for goods 102.
        goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cont).performClick();
        Intent details = nextStarted(main);
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("id"));
        // Tapping the search field opens the search screen instead of taking input in place.
        main.findViewById(R.id.et_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Measures at exactly 1000 px wide and at most 3000 px tall, then lays out at the measured
     * height. Up to 3000 px of items get bound view holders that taps and reads can reach.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
    }

    /**
     * Only children attached after the layout are read, and children without tv_good_name are
     * skipped. The names come out in child order.
     */
    private static List<String> names(RecyclerView goods) {
        layOut(goods);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < goods.getChildCount(); i++) {
            TextView name = goods.getChildAt(i).findViewById(R.id.tv_good_name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /**
     * Walks all shown dialogs and keeps the last CustomDialog seen, or returns null when there is
     * none. The newest logout dialog therefore wins over older ones.
     */
    private static Dialog logoutDialog() {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            last = d instanceof CustomDialog ? d : last;
        }
        return last;
    }

    /**
     * Depth-first, so texts come out in layout order. Only each view's own visibility is checked,
     * and a TextView's position in the list sets its role in logoutDialogs.
     */
    private static List<TextView> texts(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
