/*
 * Robolectric tests that open catalogue screens with Intent extras, act on them through clicks,
 * typed text and raw touch events, and check view text, visibility, started intents and what the
 * ShopServer recorded. Each test reads the server's call log (lastCall, calls) and its stored
 * tables (list, find). Some tests change seed rows before opening a screen so that the screen
 * meets that data. Tests that call loginAs run as member 1 and the rest start logged out; several
 * check what a screen refuses before the login. The local helpers open goods details, choose spec
 * values, and click or touch a view found by its text.
 */
package miriro.cn.miriro.ui.activity;

import static miriro.cn.miriro.ShopTestSupport.click;
import static miriro.cn.miriro.ShopTestSupport.findText;
import static miriro.cn.miriro.ShopTestSupport.idle;
import static miriro.cn.miriro.ShopTestSupport.lastToast;
import static miriro.cn.miriro.ShopTestSupport.launch;
import static miriro.cn.miriro.ShopTestSupport.loginAs;
import static miriro.cn.miriro.ShopTestSupport.nextStarted;
import static miriro.cn.miriro.ShopTestSupport.shows;
import static miriro.cn.miriro.ShopTestSupport.text;
import static miriro.cn.miriro.ShopTestSupport.type;
import static miriro.cn.miriro.ShopTestSupport.waitFor;
import static miriro.cn.miriro.ShopTestSupport.waitForCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.martin.ads.vrlib.ui.PanoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import miriro.cn.miriro.R;
import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.server.ShopServer;
import miriro.cn.miriro.widget.CustomDialog;

/** Catalogue: sections, search, goods details, favourites, sharing, panorama, specs, notices, activities. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Set from ShopTestSupport.server() before every test. Tests read it (recorded calls, stored
     * rows) and also change its rows, such as a member's level or a goods' status.
     */
    private ShopServer server;
    private Application app;

    @After
    public void closeScreens() {
        ShopTestSupport.closeScreens();
    }

    /**
     * Runs before every test, so each test uses the server and application that ShopTestSupport
     * and Robolectric give at that point.
     */
    @Before
    public void setUp() {
        server = ShopTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void browseSection() {
        Intent intent = new Intent(app, ClassifyActivity3.class).putExtra("nav_id", "2");
        ClassifyActivity3 section = launch(ClassifyActivity3.class, intent);
        // Waiting for one goods name first means the later absence check on the tea runs against a
        // loaded list; an empty list would pass that check too.
        waitFor("section goods", () -> shows(section, R.id.rcv_shangpin, "坚果礼盒"));
        assertTrue(shows(section, R.id.customtitlebar, "示例自营"));
        assertTrue(shows(section, R.id.rcv_shangpin, "棉T恤"));
        assertFalse(shows(section, R.id.rcv_shangpin, "红茶"));
        tap(section.findViewById(R.id.rcv_classify), "服饰");
        // This waits for the gift box to go rather than for the T-shirt to appear, because the
        // T-shirt was already shown before the tap and a wait on it would end at once.
        waitFor("one category", () -> !shows(section, R.id.rcv_shangpin, "坚果礼盒"));
        assertTrue(shows(section, R.id.rcv_shangpin, "棉T恤"));
        // The tapped category reaches the server as category_id "2" on the searchClassifyGoods
        // call.
        assertEquals("2", server.lastCall("searchClassifyGoods").get("category_id"));
    }

    @Test
    public void searchGoods() {
        // The content extra runs a first search before anything is typed.
        SearchActivity search = launch(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("content", "茶"));
        waitFor("search result", () -> shows(search, R.id.tv_shangpin, "红茶"));
        assertFalse(shows(search, R.id.tv_shangpin, "牛肉干"));
        // Each type call replaces the box text, and the list swaps to the new word's matches, so
        // the tea row must be gone.
        type(search, R.id.et_search, "牛肉");
        waitFor("new search", () -> shows(search, R.id.tv_shangpin, "牛肉干"));
        assertFalse(shows(search, R.id.tv_shangpin, "红茶"));
        type(search, R.id.et_search, "咖啡");
        // This word matches nothing, so the only sign of its answer is the beef jerky leaving the
        // list; the call log then holds the word under the key search.
        waitFor("no match", () -> !shows(search, R.id.tv_shangpin, "牛肉干"));
        assertEquals("咖啡", server.lastCall("searchGoods").get("search"));

        // An empty box sends nothing: opened without a word and cleared, then a word whose answer is waited for, the
        // server has had just that search besides the three above.
        SearchActivity blank = launch(SearchActivity.class, new Intent(app, SearchActivity.class));
        type(blank, R.id.et_search, "");
        type(blank, R.id.et_search, "茶");
        waitFor("the tea again", () -> shows(blank, R.id.tv_shangpin, "红茶"));
        // The count covers the whole log: the extra's word, two typed words, then the second
        // screen's word make 4. A request for the blank extra or for the cleared box would make it
        // 5 or 6.
        assertEquals(4, server.calls.stream().filter(c -> c.name.equals("searchGoods")).count());
    }

    private GoodsDetailsActivity openGoods(String id) {
        GoodsDetailsActivity goods = launch(GoodsDetailsActivity.class, new Intent(app, GoodsDetailsActivity.class).putExtra("id", id));
        // This waits for both the spec dialog object and a goods name longer than two characters,
        // so callers can use goods.specDialog at once. A screen that finishes without loading, as
        // for an unknown id, never meets this condition and must be launched directly.
        waitFor("goods details", () -> goods.specDialog != null && goods.findViewById(R.id.tv_goods_name) != null
                && text(goods, R.id.tv_goods_name).length() > 2);
        return goods;
    }

    /** Clicks the shown spec value with that text in the spec dialog. */
    private static void pickSpec(GoodsDetailsActivity goods, String value) {
        View found = findText(goods.specDialog.getContentView().findViewById(R.id.rv_spec), value);
        // The value must be found and enabled, so an unavailable value fails here with its name
        // rather than through a click that changes nothing.
        assertTrue(value + " can be picked", found != null && found.isEnabled());
        found.performClick();
        // Runs idle so that the price and selection text the click updates can be asserted
        // straight after.
        idle();
    }

    /** Clicks the view showing that text, or its nearest parent that takes clicks. */
    static void tap(View root, String text) {
        View view = findText(root, text);
        assertTrue(text + " is shown", view != null);
        // Climbs from the text view, which may lack its own listener, to the nearest ancestor with
        // a click listener, such as a list row. If no ancestor has one, the climb reaches a parent
        // that is null or not a View and throws instead of failing an assertion.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick skips touch handling, so this only reaches screens that react through a
        // click listener.
        view.performClick();
        idle();
    }

    /** Taps the view showing that text as a finger would: a touch at the centre of its clicking parent, which misses one of no size. */
    static void touch(View root, String text) {
        View view = findText(root, text);
        assertTrue(text + " is shown", view != null);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // A view with no size has no centre to hit, so a touch aimed at it would land elsewhere or
        // nowhere; the assertion makes that case a clear failure.
        assertTrue(text + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        // getLocationInWindow gives the top-left corner in window coordinates, the same space the
        // root's dispatch uses. For example, a 200 by 80 view at (40, 600) is touched at (140,
        // 640).
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // A down and an up at one point, sent through the root, go through the window's own hit
        // testing, so list touch listeners and any parent interception see a finger's tap rather
        // than a direct click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void viewGoodsDetails() {
        loginAs(server, "1");
        GoodsDetailsActivity goods = openGoods("101");
        // The name view holds more than the goods name, hence endsWith.
        assertTrue(text(goods, R.id.tv_goods_name).endsWith("坚果礼盒"));
        assertEquals("商城价格:￥59.00", text(goods, R.id.goods_price));
        assertEquals("￥70.8", text(goods, R.id.tv_tehui));
        // Each gift row shows its name with a quantity suffix, and both gifts of goods 101 must be
        // listed.
        assertTrue(shows(goods, R.id.rcv_gift, "牛肉干 x1") && shows(goods, R.id.rcv_gift, "红茶 x1"));
        click(goods, R.id.tv_good_evaluate);
        // Opening the evaluation tab fills the button labels with counts: 2 comments in all, 1
        // with pictures.
        waitFor("comments", () -> text(goods, R.id.btn_pinglun).equals("全部评论(2)"));
        assertEquals("有图评论(1)", text(goods, R.id.btn_pinglun_youtu));
        assertTrue(shows(goods, R.id.recyclerView, "坚果很新鲜，包装也好"));
        click(goods, R.id.btn_pinglun_youtu);
        // With the picture filter on, the text-only comment leaves the list, so its going marks
        // the filtered answer; the picture comment stays.
        waitFor("comments with pictures", () -> !shows(goods, R.id.recyclerView, "坚果很新鲜，包装也好"));
        assertTrue(shows(goods, R.id.recyclerView, "送人很体面，附上实拍"));
        WebView page = goods.findViewById(R.id.webview);
        // The description is passed in through loadDataWithBaseURL, so the WebView shadow's last
        // data is read instead of a rendered page.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>坚果礼盒</p>"));
        // Member 1 at the seed level gets no commission line; goodsDetailsGates raises the level
        // to make it show.
        assertEquals(View.GONE, goods.findViewById(R.id.tv_commission).getVisibility());
    }

    @Test
    public void goodsDetailsGates() {
        // This sets member 1's level to 4 in the server row before the login, so the logged-in
        // member carries the level that shows the commission line.
        server.find("users", "member_id", "1").addProperty("level", "4");
        loginAs(server, "1");
        GoodsDetailsActivity goods = openGoods("102");
        assertEquals(View.VISIBLE, goods.findViewById(R.id.tv_commission).getVisibility());
        assertEquals("预估佣金：￥0.00", text(goods, R.id.tv_commission));

        // The screen is launched directly, not through openGoods, because an unknown id ends with
        // the screen finishing and a toast, and openGoods's wait for a name would never hold.
        GoodsDetailsActivity missing = launch(GoodsDetailsActivity.class, new Intent(app, GoodsDetailsActivity.class).putExtra("id", "999"));
        waitFor("missing goods closes", missing::isFinishing);
        assertEquals("商品不存在或已下架", lastToast());
    }

    @Test
    public void chooseSpecAndAddToCart() {
        loginAs(server, "1");
        GoodsDetailsActivity goods = openGoods("101");
        click(goods, R.id.tv_join);
        assertTrue(goods.specDialog.isShowing());
        pickSpec(goods, "1000g");
        // Choosing 1000g shows that spec's price, 99.00, in place of the member price of 59.00.
        assertEquals("￥ 99.00", goods.specDialog.priceView.getText().toString());
        pickSpec(goods, "1000g"); // picked again, it is chosen no more: the member price is back
        assertEquals("￥59.00", goods.specDialog.priceView.getText().toString());
        // A third pick chooses 1000g again, so the summary line names it with the count of 1.
        pickSpec(goods, "1000g");
        assertEquals("已选 \"1000g\"  ,1件", text(goods, R.id.tv_guige));
        // The plus button raises the count from 1 to 2 before the add.
        goods.specDialog.getContentView().findViewById(R.id.btn_add).performClick();
        idle();
        assertEquals("2", goods.specDialog.numberEdit.getText().toString());
        goods.specDialog.joinCartBtn.performClick();
        waitFor("cart dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The whole cart row is compared as JSON text, so the key order matters as well as the
        // values: member 1, cart id 1, goods 101, spec 1012 from the 1000g pick, and count 2.
        assertEquals("{\"member_id\":\"1\",\"cart_id\":\"1\",\"goods_id\":\"101\",\"spec_id\":\"1012\",\"goods_num\":\"2\"}",
                server.list("carts").get(0).toString());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(findText(dialog, "商品已经加入购物车了") != null);
        // The dialog's go-to-cart entry starts MainActivity, and the cart badge on the details
        // screen shows the 2 just added.
        tap(dialog, "去购物车");
        assertEquals(MainActivity.class.getName(), nextStarted(goods).getComponent().getClassName());
        assertEquals("2", text(goods, R.id.tv_num));
    }

    @Test
    public void buyNowAndReservePresell() {
        loginAs(server, "1");
        GoodsDetailsActivity goods = openGoods("101");
        click(goods, R.id.tv_buy);
        pickSpec(goods, "500g");
        goods.specDialog.buyBtn.performClick();
        // Buying now goes through a cart row: the order screen starts with cartId "1", the row
        // this action created.
        waitFor("order screen", () -> {
            Intent next = nextStarted(goods);
            return next != null && next.getComponent().getClassName().equals(SubmitOrderActivity.class.getName())
                    && "1".equals(next.getStringExtra("cartId"));
        });
        // The stored row holds spec 1011 from the 500g pick, not 1000g's 1012.
        assertEquals("1011", server.list("carts").get(0).getAsJsonObject().get("spec_id").getAsString());

        GoodsDetailsActivity presell = openGoods("103");
        // For goods 103 the advance-buy button is visible, and its rule dialog holds the deposit
        // text.
        assertEquals(View.VISIBLE, presell.findViewById(R.id.tv_advance_buy).getVisibility());
        click(presell, R.id.tv_rule);
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "定金支付后不退，尾款在尾款支付期内支付") != null);
        click(presell, R.id.tv_advance_buy);
        pickSpec(presell, "M");
        presell.specDialog.advanceBuyView.performClick();
        // The advance buy starts its own order screen with string extras; number is "1" because
        // the count was not raised.
        Intent next = nextStarted(presell);
        assertEquals(SubmitOrderAdvanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("pg_id"));
        assertEquals("11", next.getStringExtra("pgs_id"));
        assertEquals("1", next.getStringExtra("number"));
    }

    @Test
    public void specRulesAndLoginGate() {
        GoodsDetailsActivity presell = openGoods("103");
        click(presell, R.id.tv_join);
        // findText returns the L view itself, so this checks that the value view is disabled and
        // not a clickable parent.
        assertFalse("L is out of stock", findText(presell.specDialog.getContentView(), "L").isEnabled());

        GoodsDetailsActivity goods = openGoods("101");
        click(goods, R.id.tv_join);
        pickSpec(goods, "1000g");
        goods.specDialog.joinCartBtn.performClick();
        // While logged out, adding starts LoginActivity, and no addCart call reaches the server.
        assertEquals(LoginActivity.class.getName(), nextStarted(goods).getComponent().getClassName());
        assertNull(server.lastCall("addCart"));

        loginAs(server, "1");
        // The same open dialog is reused after the login, with the count set straight in its
        // number field.
        goods.specDialog.numberEdit.setText("10");
        idle();
        goods.specDialog.joinCartBtn.performClick();
        // list("carts") is checked for null first because the table may be absent before the first
        // cart row exists.
        waitFor("first add", () -> server.list("carts") != null && server.list("carts").size() == 1);
        goods.specDialog.joinCartBtn.performClick();
        // A second add of 10 is refused with a stock toast, and the stored row keeps 10 rather
        // than 20.
        waitFor("stock refusal", () -> "库存不足".equals(lastToast()));
        assertEquals("10", server.list("carts").get(0).getAsJsonObject().get("goods_num").getAsString());

        // The server row of goods 101 gets status "0", and a newly opened screen reads it; adding
        // from that screen only shows a toast.
        server.find("goods", "id", "101").addProperty("status", "0");
        GoodsDetailsActivity off = openGoods("101");
        click(off, R.id.tv_join);
        pickSpec(off, "500g");
        off.specDialog.joinCartBtn.performClick();
        assertEquals("该商品未上架", lastToast());
    }

    @Test
    public void favouriteGoods() {
        GoodsDetailsActivity goods = openGoods("102");
        click(goods, R.id.ll_collection);
        assertEquals("请先登录", lastToast());

        loginAs(server, "1");
        click(goods, R.id.ll_collection);
        // Each click toggles the state: collected, then uncollected with the favourites table
        // emptied to 0, then collected again with exactly 1 row.
        waitFor("collected", () -> text(goods, R.id.tv_shoucang).equals("已收藏"));
        click(goods, R.id.ll_collection);
        waitFor("uncollected", () -> text(goods, R.id.tv_shoucang).equals("收藏"));
        assertEquals(0, server.list("favourites").size());
        click(goods, R.id.ll_collection);
        waitFor("collected again", () -> text(goods, R.id.tv_shoucang).equals("已收藏"));
        assertEquals(1, server.list("favourites").size());

        CollectionCenterActivity center = launch(CollectionCenterActivity.class, new Intent(app, CollectionCenterActivity.class));
        waitFor("favourite listed", () -> shows(center, R.id.rcv_collection, "红茶"));
        tap(center.findViewById(R.id.rcv_collection), "红茶");
        assertEquals("102", nextStarted(center).getStringExtra("id"));
        // findViewById returns the first img_delete under the list, which belongs to the only row
        // because just one favourite exists.
        center.findViewById(R.id.rcv_collection).findViewById(R.id.img_delete).performClick();
        waitFor("favourite removed", () -> server.list("favourites").size() == 0);
        waitFor("row removed", () -> !shows(center, R.id.rcv_collection, "红茶"));

        // A second centre opened after the delete finds no favourites and shows its empty-content
        // view.
        CollectionCenterActivity empty = launch(CollectionCenterActivity.class, new Intent(app, CollectionCenterActivity.class));
        waitFor("empty view", () -> empty.findViewById(R.id.tv_null_content).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareGoods() {
        GoodsDetailsActivity goods = openGoods("102");
        // While logged out, clicking img_home gives a login toast; once logged in, it asks for
        // getShareInfo with type 2 and goods 102, then shows the Share dialog.
        click(goods, R.id.img_home);
        assertEquals("请先登录", lastToast());
        loginAs(server, "1");
        click(goods, R.id.img_home);
        ShopServer.Call share = waitForCall(server, "getShareInfo");
        assertEquals("2", share.get("type"));
        assertEquals("102", share.get("goods_id"));
        // The Share fragment can exist before its dialog does, so both are awaited before the
        // sheet is read.
        waitFor("share dialog", () -> goods.getFragmentManager().findFragmentByTag("Share") != null
                && ((DialogFragment) goods.getFragmentManager().findFragmentByTag("Share")).getDialog() != null);
        View sheet = ((DialogFragment) goods.getFragmentManager().findFragmentByTag("Share")).getDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.tv_wx).performClick();
        idle();
        // Clicking tv_wx removes the Share fragment.
        assertNull(goods.getFragmentManager().findFragmentByTag("Share"));
    }

    @Test
    public void viewPanorama() {
        GoodsDetailsActivity goods = openGoods("101");
        // Goods 101 shows the VR icon, and its click starts the player; the started intent is then
        // launched to check what it received.
        assertEquals(View.VISIBLE, goods.findViewById(R.id.img_vr).getVisibility());
        click(goods, R.id.img_vr);
        Intent player = nextStarted(goods);
        PanoPlayerActivity pano = launch(PanoPlayerActivity.class, player);
        assertTrue(shows(pano, android.R.id.content, "https://vr.example/pano/101.mp4"));
        // Goods 102 hides the VR icon.
        assertEquals(View.GONE, openGoods("102").findViewById(R.id.img_vr).getVisibility());
    }

    @Test
    public void yuegouActivity() {
        // pid "0" opens the running session, where the gift box is listed as sold out.
        YueGouActivityActivity yuegou = launch(YueGouActivityActivity.class, new Intent(app, YueGouActivityActivity.class).putExtra("pid", "0"));
        waitFor("running session goods", () -> shows(yuegou, R.id.rcv_activity, "坚果礼盒"));
        assertTrue(shows(yuegou, R.id.rcv_activity, "已售罄"));
        assertTrue(shows(yuegou, R.id.rcv_time, "上午场"));
        // The session list is driven by a real touch, not performClick. The later session is
        // requested with pid "12", which replaces the extra's "0".
        touch(yuegou.findViewById(R.id.rcv_time), "下午场");
        waitFor("later session goods", () -> shows(yuegou, R.id.rcv_activity, "红茶"));
        assertEquals("12", server.lastCall("getYuegouActivity").get("pid"));
        assertTrue(shows(yuegou, R.id.rcv_activity, "即将开始"));
        tap(yuegou.findViewById(R.id.rcv_activity), "红茶");
        assertEquals("102", nextStarted(yuegou).getStringExtra("id"));
    }

    @Test
    public void activitiesByDate() {
        ActivityMoreActivity more = launch(ActivityMoreActivity.class, new Intent(app, ActivityMoreActivity.class));
        waitFor("today's goods", () -> shows(more, R.id.rcv_activity, "棉T恤"));
        RecyclerView list = more.findViewById(R.id.rcv_activity);
        // A RecyclerView binds only rows near the view, so the list is scrolled to its last item
        // before that item's text is checked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertTrue(shows(more, R.id.rcv_activity, "限时秒杀，售完即止"));
        // Touching the next-day tab replaces today's goods with the next day's, and the request
        // carries id "23".
        touch(more.findViewById(R.id.rcv_time), "明日");
        waitFor("tomorrow's goods", () -> shows(more, R.id.rcv_activity, "坚果礼盒") && !shows(more, R.id.rcv_activity, "棉T恤"));
        assertEquals("23", server.lastCall("getActivityMore").get("id"));
        tap(more.findViewById(R.id.rcv_activity), "坚果礼盒");
        assertEquals("101", nextStarted(more).getStringExtra("id"));
    }

    @Test
    public void readNotices() {
        NotiveListActivity list = launch(NotiveListActivity.class, new Intent(app, NotiveListActivity.class));
        waitFor("notice titles", () -> shows(list, R.id.rcv_noticeList, "年货节"));
        assertTrue(shows(list, R.id.rcv_name, "商城公告"));
        tap(list.findViewById(R.id.rcv_noticeList), "年货节");
        // The intent started by the row click is launched to open the notice; its time line and
        // title bar are then checked.
        NoticeActivity notice = launch(NoticeActivity.class, nextStarted(list));
        waitFor("notice time", () -> text(notice, R.id.tv_time).startsWith("时间:2026-12-10"));
        assertTrue(shows(notice, R.id.customtitlebar, "年货节"));
    }
}
