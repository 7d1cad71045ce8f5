/*
 * Models a paged response with a page string, a coupon string and a list of InfoBean entries, each
 * pairing order_num with v99_coupon and posttime. The bean does no summing, so any total has to be
 * computed by callers after parsing each v99_coupon.
 */
package miriro.cn.miriro.bean.V99;

import java.util.List;

import miriro.cn.miriro.bean.BaseEntity;

public class V99CashCoupon extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private String coupon;
        private List<InfoBean> info;

        public String getPage() {
            return page;
        }

        public String getCoupon() {
            return coupon;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        /**
         * One row of the coupon list; all three values stay strings as received.
         */
        public static class InfoBean {
            private String order_num;
            private String v99_coupon;
            private String posttime;

            public String getOrder_num() {
                return order_num;
            }

            public String getV99_coupon() {
                return v99_coupon;
            }

            public String getPosttime() {
                return posttime;
            }
        }
    }
}
