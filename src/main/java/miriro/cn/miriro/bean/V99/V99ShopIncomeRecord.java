/*
 * Models a paged list of income entries with buyer, buyer_truename, rebate and posttime strings.
 * V99UserIncomeRecord.Data.Info has these four fields plus idx, is_blocked and no_blocked, but the
 * two Info types are unrelated, so code written for one cannot take the other. rebate is text and
 * must be parsed before summing.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99ShopIncomeRecord extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private List<Info> info;

        public String getPage() {
            return page;
        }

        public List<Info> getInfo() {
            return info;
        }

        public static class Info {
            private String buyer;
            private String buyer_truename;
            private String rebate;
            private String posttime;

            public String getBuyer() {
                return buyer;
            }

            public String getBuyer_truename() {
                return buyer_truename;
            }

            public String getRebate() {
                return rebate;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
