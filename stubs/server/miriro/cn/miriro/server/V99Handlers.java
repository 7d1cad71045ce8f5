package miriro.cn.miriro.server;

/** The server stand-in's answers for the V99 member part (jobs 81-96). */
final class V99Handlers {
    private V99Handlers() {
    }

    static void register(ShopServer server) {
    }
}
