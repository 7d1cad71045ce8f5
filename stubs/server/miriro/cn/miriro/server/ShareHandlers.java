package miriro.cn.miriro.server;

/** The server stand-in's answers for share, recommend and agent jobs (jobs 55-62). */
final class ShareHandlers {
    private ShareHandlers() {
    }

    static void register(ShopServer server) {
    }
}
