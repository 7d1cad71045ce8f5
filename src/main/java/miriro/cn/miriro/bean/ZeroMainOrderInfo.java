/*
 * Holds a response that lists orders, each with its own oxid, an order number and an address as
 * text. The class has getters only, so instances are filled by whatever constructs them.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ZeroMainOrderInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<OrderList> order_list;

        public List<OrderList> getOrder_list() {
            return order_list;
        }

        public static class OrderList {
            private String oxid;
            private String order_num;
            private String address;

            public String getOxid() {
                return oxid;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
