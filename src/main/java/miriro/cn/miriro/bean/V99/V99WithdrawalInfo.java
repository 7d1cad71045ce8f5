/*
 * Carries truename, true1, money and a list of txt strings. getTxt returns the stored list itself,
 * and money stays text until a caller parses it.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99WithdrawalInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String truename;
        private String true1;
        private String money;
        private List<String> txt;

        public String getTruename() {
            return truename;
        }

        public String getTrue1() {
            return true1;
        }

        public String getMoney() {
            return money;
        }

        public List<String> getTxt() {
            return txt;
        }
    }
}
