/*
 * Holds a response whose body carries a single order number as text.
 */
package miriro.cn.miriro.bean;

public class ZeroOrderNo extends BaseEntity {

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
