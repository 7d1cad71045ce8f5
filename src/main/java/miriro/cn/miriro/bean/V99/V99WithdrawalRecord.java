/*
 * Models a paged list of entries with username, truename, money and posttime strings, plus the
 * page string. No field is parsed or checked here.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99WithdrawalRecord extends BaseEntity {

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

        /**
         * One row of the list. getInfo gives an empty list when the list was filled empty and null
         * when it was never filled, so loops over it need a null check first.
         */
        public static class Info {
            private String username;
            private String truename;
            private String money;
            private String posttime;

            public String getUsername() {
                return username;
            }

            public String getTruename() {
                return truename;
            }

            public String getMoney() {
                return money;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
