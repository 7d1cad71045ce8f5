package miriro.cn.miriro.bean;

/**
 * Answer to adding goods to a cart: the cart line and its quantity.
 */
public class AddCart extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String goods_num;
        private String cart_id;

        public String getGoods_num() {
            return goods_num;
        }

        public String getCart_id() {
            return cart_id;
        }
    }
}
