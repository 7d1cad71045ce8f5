/*
 * Carries a response whose only payload is order_num, returned as a string and null until filled.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class v99AddReceive extends BaseEntity {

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
