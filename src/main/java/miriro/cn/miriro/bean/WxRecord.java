/*
 * Holds a response with a page value and a list of entries, each with a name, an amount, a check
 * status and a time, all kept as text. The class has getters only, so its fields are filled by
 * whatever builds it.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class WxRecord extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private List<ApplyList> apply_list;

        public String getPage() {
            return page;
        }

        public List<ApplyList> getApply_list() {
            return apply_list;
        }

        public static class ApplyList {
            private String true_name;
            /**
             * The amount stays a String, so sums or comparisons need it parsed first.
             */
            private String money;
            private String check_status;
            private String posttime;

            public String getTrue_name() {
                return true_name;
            }

            public String getMoney() {
                return money;
            }

            public String getCheck_status() {
                return check_status;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
