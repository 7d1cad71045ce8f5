/*
 * Holds charge_num, money and a canpay list of strings inside a Data object.
 */
package miriro.cn.miriro.bean;

import java.io.Serializable;
import java.util.List;

public class Recharge extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Only Data is serializable, so it can be passed on without the outer object; canpay
     * serializes only if its concrete list object does.
     */
    public static class Data implements Serializable {
        private String charge_num;
        private String money;
        private List<String> canpay;

        public String getCharge_num() {
            return charge_num;
        }

        public String getMoney() {
            return money;
        }

        public List<String> getCanpay() {
            return canpay;
        }
    }
}
