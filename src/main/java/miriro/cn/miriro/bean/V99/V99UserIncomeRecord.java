/*
 * Models a paged income list plus a txt string. Each Info entry holds idx, buyer, buyer_truename,
 * rebate, is_blocked, no_blocked and posttime. Every value is a string, is_blocked and no_blocked
 * included, so callers compare text rather than test booleans or numbers.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99UserIncomeRecord extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private String txt;
        private List<Info> info;

        public String getPage() {
            return page;
        }

        public String getTxt() {
            return txt;
        }

        public List<Info> getInfo() {
            return info;
        }

        /**
         * Shares buyer, buyer_truename, rebate and posttime with V99ShopIncomeRecord.Data.Info
         * under the same names and adds idx and the two blocked fields. The two are unrelated
         * classes.
         */
        public static class Info {
            private String idx;
            private String buyer;
            private String buyer_truename;
            private String rebate;
            private String is_blocked;
            private String no_blocked;
            private String posttime;

            public String getIdx() {
                return idx;
            }

            public String getBuyer() {
                return buyer;
            }

            public String getBuyer_truename() {
                return buyer_truename;
            }

            public String getRebate() {
                return rebate;
            }

            public String getIs_blocked() {
                return is_blocked;
            }

            public String getNo_blocked() {
                return no_blocked;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
