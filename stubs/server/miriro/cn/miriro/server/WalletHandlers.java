package miriro.cn.miriro.server;

/** The server stand-in's answers for wallet and finance jobs: recharge, records, points, price difference, margin money, ledgers, coupons, upgrade (jobs 45-54). */
final class WalletHandlers {
    private WalletHandlers() {
    }

    static void register(ShopServer server) {
    }
}
