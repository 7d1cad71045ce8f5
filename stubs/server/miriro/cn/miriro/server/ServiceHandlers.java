package miriro.cn.miriro.server;

/** The server stand-in's answers for customer service, feedback, settings, about and app update jobs (jobs 63-68, 97). */
final class ServiceHandlers {
    private ServiceHandlers() {
    }

    static void register(ShopServer server) {
    }
}
