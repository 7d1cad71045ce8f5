/*
 * Carries earned points: data wraps a cont list, one entry per order with its number, pay time and
 * points, all as text.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * Points the user earned.
 */
public class IntegralIncomeRecord extends BaseEntity {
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
            private String pay_time;
            /**
             * points is text, so summing entries needs parsing, which fails on null or non-digit
             * values.
             */
            private String points;

            public String getOrder_num() {
                return order_num;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getPoints() {
                return points;
            }
        }
    }
}
