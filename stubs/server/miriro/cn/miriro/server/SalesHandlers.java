package miriro.cn.miriro.server;

/** The server stand-in's answers for special sales jobs: distribution and margin goods, zero-price goods, rankings, bonuses, old home page and mall (jobs 69-80). */
final class SalesHandlers {
    private SalesHandlers() {
    }

    static void register(ShopServer server) {
    }
}
