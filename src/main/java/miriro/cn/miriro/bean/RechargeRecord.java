/*
 * Holds a list of Cont records, each carrying charge_num, posttime, money and charge_type as
 * strings; getCont returns that list itself, not a copy.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class RechargeRecord extends BaseEntity {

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
            private String charge_num;
            private String posttime;
            /**
             * money stays a string, so callers summing records must parse each value and handle
             * text that is not a number.
             */
            private String money;
            private String charge_type;

            public String getCharge_num() {
                return charge_num;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getMoney() {
                return money;
            }

            public String getCharge_type() {
                return charge_type;
            }
        }
    }
}
