/*
 * Robolectric tests of the sales ranking and bonus screens, each opened with open() as member 1
 * and checked by awaited texts. One test replays a HomeFragment2 web page's script actions through
 * its JavaScript bridge interface and launches each started intent in turn. Another narrows the
 * older ClassifyActivity's goods through its sub-category popup. Some tests change the server
 * before opening a screen, by adding a bonus row or by logging in as member 2.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.find;
import static miriro.cn.miriro.ShopTestSupport.idle;
import static miriro.cn.miriro.ShopTestSupport.intent;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.nextStarted;
import static miriro.cn.miriro.ShopTestSupport.open;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.waitFor;
import static miriro.cn.miriro.ShopTestSupport.waitForCall;
import static miriro.cn.miriro.ShopTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.ui.fragment.HomeFragment2;

/** Sales lists: rankings, bonuses and order lists, the old web-driven home page and the old 3-tab mall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class SalesListTest {
    private ShopServer server;

    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        loginAs(server, "1");
    }

    /** What the page's script does: WebViewJavascriptBridge.callHandler(name, data). */
    private static void callHandler(View web, String name, String data) {
        ((BridgeWebView.Bridge) shadowOf((BridgeWebView) web).getJavascriptInterface("WebViewJavascriptBridge"))
                .callHandler(name, data, null);
        // The bridge object comes from Robolectric's WebView shadow under the name the page script
        // uses. Handlers run with a null callback, and idle lets what they start or hide be
        // checked next.
        idle();
    }

    @Test
    public void popularHeroRanking() {
        PopularHeroActivity hero = open(PopularHeroActivity.class);
        // Waits for the member's own score and for a masked name in the ranking.
        waitForText(hero, "我的人气值:36");
        waitForText(hero, "姓名:李***");
        assertEquals("人气值按本月有效推荐订单计算", text(hero, R.id.tv_tip));
    }

    @Test
    public void salesChampionGoods() {
        SalesChampionActivity champion = open(SalesChampionActivity.class);
        waitForText(champion, "坚果礼盒");
        waitForText(champion, "500元");
        assertEquals("销冠奖金于次月10日发放", text(champion, R.id.tv_tip));
    }

    @Test
    public void carPrizeStatus() {
        CarActivity car = open(CarActivity.class);
        waitFor("status", () -> text(car, R.id.tv_account1).equals("账        号:demo"));
        // For member 1 the status shows the account line and hides cont1.
        assertEquals(View.GONE, car.findViewById(R.id.cont1).getVisibility());
        assertEquals("真实姓名:张***", text(car, R.id.tv_name1));

        // A member with no purchase gets code 500: the hint instead of the ticket.
        loginAs(server, "2");
        CarActivity none = open(CarActivity.class);
        // Member 2's screen shows the tv1 hint and hides the account line, the reverse of member
        // 1's layout.
        waitFor("hint", () -> none.findViewById(R.id.tv1).getVisibility() == View.VISIBLE
                && none.findViewById(R.id.tv_account).getVisibility() == View.GONE);
    }

    @Test
    public void consumptionBonus() {
        // The list is the member's own draws: besides the seed's won one, one of demo's that won nothing.
        server.obj("consumption_bonus").getAsJsonArray("gs_gres").add(ShopServer.o("is_bonus", "0", "bonus", "0",
                "username", "demo", "ticket_psd", "CB2026003", "goods_image", ""));
        // Both rows must show: the seed's won draw with its amount, and the added row with
        // is_bonus "0" as not yet won.
        ConsumptionBonusActivity bonus = open(ConsumptionBonusActivity.class);
        waitForText(bonus, "恭喜您获得消费红包:200元");
        waitForText(bonus, "暂未获得消费红包");
        assertEquals("消费满额即可参与抽奖", text(bonus, R.id.tv_tip));
    }

    @Test
    public void order1Lists() {
        Order1Activity lists = open(Order1Activity.class);
        // The tip and the one-row counts of lists 1 and 2 are awaited together. List 3's count of
        // 0 would also hold before loading, so it is checked only afterwards.
        waitFor("lists", () -> text(lists, R.id.tv_tip).equals("排名每日零点更新")
                && ((ViewGroup) lists.findViewById(R.id.recyclerView1)).getChildCount() == 1
                && ((ViewGroup) lists.findViewById(R.id.recyclerView2)).getChildCount() == 1);
        assertEquals(0, ((ViewGroup) lists.findViewById(R.id.recyclerView3)).getChildCount());
    }

    @Test
    public void validOrders() {
        ValidOrderActivity valid = open(ValidOrderActivity.class);
        // The sums line gives 3 in all and 2 valid.
        waitFor("sums", () -> text(valid, R.id.tv_num).equals("人气值：3      有效人气值：2"));
        waitForText(valid, "用户名/幸运号：wangwu");
    }

    @Test
    public void oldHomePageBridgeOpensItsScreens() {
        MainActivity main = open(MainActivity.class);
        HomeFragment2 home = new HomeFragment2();
        // commitNow adds the fragment at once, so getView is ready for the wait below.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        waitFor("old home page's goods", () -> find(home.getView(), "红茶") != null);
        View web = home.getView().findViewById(R.id.webview);

        // showfull with status "0" hides MainActivity's ll view.
        callHandler(web, "showfull", "{\"status\":\"0\"}");
        assertEquals(View.GONE, main.findViewById(R.id.ll).getVisibility());
        callHandler(web, "openkefu", "{}");
        assertEquals(CustomerServiceActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        callHandler(web, "openurl", "{\"url\":\"https://shop.example/act/cate_id/3\"}");
        // openurl starts a screen with the url extra. Launched as RealTimeDataActivity, its own
        // bridge's link handler with utype "1" opens ZeroGoodDetailsActivity for id "1".
        Intent realTime = nextStarted(main);
        assertEquals("https://shop.example/act/cate_id/3", realTime.getStringExtra("url"));
        RealTimeDataActivity activity = launch(RealTimeDataActivity.class, realTime);
        callHandler(activity.findViewById(R.id.webview), "link", "{\"utype\":\"1\",\"id\":\"1\"}");
        Intent zero = nextStarted(activity);
        assertEquals(ZeroGoodDetailsActivity.class.getName(), zero.getComponent().getClassName());
        assertEquals("1", zero.getStringExtra("id"));

        callHandler(web, "openjingpin", "{}");
        // openjingpin's intent opens ClassifyActivity2, which lists both goods and asks
        // getClassifyGoods for category "2".
        ClassifyActivity2 mall = launch(ClassifyActivity2.class, nextStarted(main));
        waitForText(mall, "包邮坚果礼盒");
        waitForText(mall, "包邮棉T恤");
        assertEquals("2", waitForCall(server, "getClassifyGoods").get("category"));

        callHandler(web, "openyx", "{}");
        WangYiActivity wangYi = launch(WangYiActivity.class, nextStarted(main));
        waitForText(wangYi, "包邮红茶");
    }

    @Test
    public void oldMallFiltersBySubCategoryAndBrand() {
        // "no" 0 and classifyId "0" open the mall unfiltered, with goods of both sub-categories.
        Intent intent = intent(ClassifyActivity.class).putExtra("no", 0).putExtra("classifyId", "0");
        ClassifyActivity mall = launch(ClassifyActivity.class, intent);
        waitForText(mall, "包邮棉T恤");
        waitForText(mall, "包邮坚果礼盒");

        click(mall, R.id.rl_classify);
        // The filter is a PopupWindow, so its content comes from the application shadow's latest
        // popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor("sub-categories", () -> find(pop, "零食") != null);
        find(pop, "零食").performClick();
        pop.findViewById(R.id.tv_ok).performClick();
        // Picking the sub-category and pressing OK changes the label and removes the T-shirt. The
        // request carries classify_id "11", and the nut box stays.
        waitFor("filtered", () -> text(mall, R.id.tv_classify).equals("零食")
                && find(mall.getWindow().getDecorView(), "包邮棉T恤") == null);
        assertEquals("11", server.lastCall("getClassifyGoods").get("classify_id"));
        assertNotNull(find(mall.getWindow().getDecorView(), "包邮坚果礼盒"));
    }
}
