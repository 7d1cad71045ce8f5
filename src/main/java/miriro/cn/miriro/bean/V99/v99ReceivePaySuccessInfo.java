/*
 * Carries one flat record with order_num, pname, pspec, pimage, server_change and posttime
 * strings. The first five names also appear in V99OrderManagement's list entries, but the classes
 * are separate, so moving data between them means copying fields.
 */
package miriro.cn.miriro.bean.V99;

import miriro.cn.miriro.bean.BaseEntity;

public class v99ReceivePaySuccessInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String order_num;
        private String pname;
        private String pspec;
        private String pimage;
        private String server_change;
        private String posttime;

        public String getOrder_num() {
            return order_num;
        }

        public String getPname() {
            return pname;
        }

        public String getPspec() {
            return pspec;
        }

        public String getPimage() {
            return pimage;
        }

        public String getServer_change() {
            return server_change;
        }

        public String getPosttime() {
            return posttime;
        }
    }
}
