/*
 * Holds one page of price difference credits to the balance: the inherited status fields and a
 * DataBean with the record list and page. Each row has only a post time and an amount, both
 * Strings, so any summing or date handling is left to callers.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A page of price differences paid into the balance.
 */
public class BalanceDifferentialRecord extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ApplyListBean> apply_list;
        private String page;

        public List<ApplyListBean> getApply_list() {
            return apply_list;
        }

        public String getPage() {
            return page;
        }

        public static class ApplyListBean {
            private String posttime;
            private String money;

            public String getPosttime() {
                return posttime;
            }

            public String getMoney() {
                return money;
            }
        }
    }
}
