/*
 * Carries a money string and a list of info strings. getInfo returns the stored list itself, not a
 * copy.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class VipInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String money;
        private List<String> info;

        public String getMoney() {
            return money;
        }

        public List<String> getInfo() {
            return info;
        }
    }
}
