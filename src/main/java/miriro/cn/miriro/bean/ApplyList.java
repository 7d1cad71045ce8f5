/*
 * Holds one page of withdrawal records: the inherited status fields plus a Data with the record
 * list and a page value. Each ApplyListBean row keeps check status, card number, time, amount and
 * bank name as Strings.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A page of cash withdrawals of the price difference.
 */
public class ApplyList extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ApplyListBean> apply_list;
        /**
         * A String, so paging code must parse it and cope with null.
         */
        private String page;

        public List<ApplyListBean> getApply_list() {
            return apply_list;
        }

        public String getPage() {
            return page;
        }

        public static class ApplyListBean {
            /**
             * Kept as raw text. This class defines no mapping from its values to states.
             */
            private String check_status;
            private String card_num;
            private String posttime;
            private String money;
            private String bank_name;

            public String getCheck_status() {
                return check_status;
            }

            public String getCard_num() {
                return card_num;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getMoney() {
                return money;
            }

            public String getBank_name() {
                return bank_name;
            }
        }
    }
}
