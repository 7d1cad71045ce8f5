/*
 * Models a paged order list: a page string and a list of entries with order_num, pname, pspec,
 * pimage, server_change and is_status. An entry holds a subset of V99OrderDetails.Data's fields
 * under the same names, order_num among them.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99OrderManagement extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private List<list> list;

        public String getPage() {
            return page;
        }

        public List<list> getList() {
            return list;
        }

        /**
         * A lowercase nested class named list, so List<list> is a java.util.List of these entries;
         * the two are told apart only by case.
         */
        public static class list {
            private String order_num;
            private String pname;
            private String pspec;
            private String pimage;
            private String server_change;
            private String is_status;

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

            public String getIs_status() {
                return is_status;
            }
        }
    }
}
