package miriro.cn.miriro.bean;

/**
 * Answer to placing an order: its number.
 */
public class CreateOrder extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String order_num;

        public String getOrder_num() {
            return order_num;
        }
    }
}
