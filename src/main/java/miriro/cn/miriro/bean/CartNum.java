package miriro.cn.miriro.bean;

/**
 * Number of goods in the distribution cart.
 */
public class CartNum extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String cart_num;

        public String getCart_num() {
            return cart_num;
        }
    }
}
