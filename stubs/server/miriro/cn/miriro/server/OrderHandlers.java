package miriro.cn.miriro.server;

/** The server stand-in's answers for orders, after-sale, logistics and evaluation jobs (jobs 36-41, 44). */
final class OrderHandlers {
    private OrderHandlers() {
    }

    static void register(ShopServer server) {
    }
}
