/*
 * Carries money and blocked_money as strings, so any arithmetic on them needs parsing by the
 * caller first.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class V99Money extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String money;
        private String blocked_money;

        public String getMoney() {
            return money;
        }

        public String getBlocked_money() {
            return blocked_money;
        }
    }
}
