/*
 * Carries a member's username, truename, head_url, money, blockedmoney and txt, all as single
 * strings with getters only. The key here is blockedmoney while V99Money uses blocked_money, so
 * the two beans do not line up field for field. Money values must be parsed before arithmetic.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class V99MemberInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String username;
        private String truename;
        private String head_url;
        private String money;
        private String blockedmoney;
        private String txt;

        public String getUsername() {
            return username;
        }

        public String getTruename() {
            return truename;
        }

        public String getHead_url() {
            return head_url;
        }

        public String getMoney() {
            return money;
        }

        public String getBlockedmoney() {
            return blockedmoney;
        }

        public String getTxt() {
            return txt;
        }
    }
}
