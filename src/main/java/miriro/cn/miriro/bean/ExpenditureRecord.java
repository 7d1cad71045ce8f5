/*
 * Carries the payments response: data wraps a cont list, one entry per payment with order number,
 * pay time, amount and pay type, all as text.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * The user's payments.
 */
public class ExpenditureRecord extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Cont> cont;

        public List<Cont> getCont() {
            return cont;
        }

        public static class Cont {
            private String order_num;
            private String paytime;
            /**
             * money is text, so a total needs each value parsed, and a null or non-numeric entry
             * makes that parsing fail.
             */
            private String money;
            private String paytype;

            public String getOrder_num() {
                return order_num;
            }

            public String getPaytime() {
                return paytime;
            }

            public String getMoney() {
                return money;
            }

            public String getPaytype() {
                return paytype;
            }
        }
    }
}
