package miriro.cn.miriro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import miriro.cn.miriro.ShopTestSupport;
import miriro.cn.miriro.bean.UpdataInfo;
import miriro.cn.miriro.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void answersParseIntoTheirBeanAndSessionCodesEndInApiException() {
        ShopServer server = ShopTestSupport.server();
        ShopApi api = ApiClient.getInstance().getApiService();

        // blockingFirst waits synchronously for the first emission, so no looper idling is needed.
        UpdataInfo info = api.checkVersion("").blockingFirst();
        assertEquals(200, info.getCode());
        assertEquals(server.obj("version").get("version_code").getAsString(), info.getData().getVersion_code());
        // The interceptor adds the app's id and version to every form.
        assertEquals("1", server.lastCall("checkVersion").get("app_id"));

        // A business code other than 700/709 reaches the screen in the bean.
        server.route("checkVersion", c -> ShopServer.fail(500, "busy"));
        assertEquals(500, api.checkVersion("").blockingFirst().getCode());

        // route replaces the checkVersion handler for every later call in this test.
        server.route("checkVersion", c -> ShopServer.fail(709, "locked"));
        try {
            api.checkVersion("").blockingFirst();
            // Reached only if the call returned instead of throwing.
            fail("709 must end the call");
        } catch (ApiException e) {
            assertEquals(709, e.getCode());
            assertEquals("locked", e.getMessage());
        }
    }
}
