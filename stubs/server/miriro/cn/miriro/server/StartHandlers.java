package miriro.cn.miriro.server;

/** The server stand-in's answers for the start and main tabs: version check, home page, categories, cart badge, user info, share info (jobs 1-3, 18-21). */
final class StartHandlers {
    private StartHandlers() {
    }

    static void register(ShopServer server) {
    }
}
