package miriro.cn.miriro.server;

/** The server stand-in's answers for account jobs: log in, register, passwords, verification, bindings, profile, addresses, WeChat unbinding (jobs 4-17). */
final class AccountHandlers {
    private AccountHandlers() {
    }

    static void register(ShopServer server) {
    }
}
