/*
 * Carries one record with pname, username, truename and money strings under data. There are only
 * getters, so values come from outside, and money must be parsed before use in arithmetic.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class v99Sapply extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String pname;
        private String username;
        private String truename;
        private String money;

        public String getPname() {
            return pname;
        }

        public String getUsername() {
            return username;
        }

        public String getTruename() {
            return truename;
        }

        public String getMoney() {
            return money;
        }
    }
}
