package miriro.cn.miriro.server;

/** The server stand-in's answers for catalogue jobs: sections, search, goods details, favourites, specs, notices, activities (jobs 22-31). */
final class CatalogueHandlers {
    private CatalogueHandlers() {
    }

    static void register(ShopServer server) {
    }
}
