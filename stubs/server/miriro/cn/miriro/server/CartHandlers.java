package miriro.cn.miriro.server;

/** The server stand-in's answers for cart, checkout and payment jobs, presell orders included (jobs 32-35, 42, 43). */
final class CartHandlers {
    private CartHandlers() {
    }

    static void register(ShopServer server) {
    }
}
