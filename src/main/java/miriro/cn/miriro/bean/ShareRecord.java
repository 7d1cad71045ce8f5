/*
 * Holds a cumsum_money string and a list of ListD entries, each with status, money, username,
 * union_num, mark and posttime.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ShareRecord extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * cumsum_money arrives as its own string; the class does not compute it from the money of
         * each ListD entry, so the two can differ.
         */
        private String cumsum_money;
        private List<ListD> list;

        public String getCumsum_money() {
            return cumsum_money;
        }

        public List<ListD> getList() {
            return list;
        }

        public static class ListD {
            /**
             * status is text, so filtering entries by it needs an exact string comparison.
             */
            private String status;
            private String money;
            private String username;
            private String union_num;
            private String mark;
            private String posttime;

            public String getStatus() {
                return status;
            }

            public String getMoney() {
                return money;
            }

            public String getUsername() {
                return username;
            }

            public String getUnion_num() {
                return union_num;
            }

            public String getMark() {
                return mark;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
