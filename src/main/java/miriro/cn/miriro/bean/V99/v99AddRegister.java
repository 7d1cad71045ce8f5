/*
 * Carries a response whose only payload is member_order. It has the same shape as
 * v99UpgradeProject but is a separate class.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class v99AddRegister extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String member_order;

        public String getMember_order() {
            return member_order;
        }
    }
}
