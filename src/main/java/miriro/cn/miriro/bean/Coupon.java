/*
 * Holds one page of the user's coupons: the inherited status fields and a Data with a page value
 * and a ticket list. Each Ticket keeps its threshold, type, value, validity window, status and
 * texts as Strings, with no parsing or checks.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A page of the user's coupons.
 */
public class Coupon extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String page;
        private List<Ticket> ticket;

        public String getPage() {
            return page;
        }

        public List<Ticket> getTicket() {
            return ticket;
        }

        public static class Ticket {
            /**
             * limit_money and money are separate Strings. Any comparison of an order total against
             * the threshold happens outside this class.
             */
            private String limit_money;
            private String ticket_type;
            private String money;
            /**
             * Start and end times are raw text, so this class cannot tell whether a coupon is
             * current. ticket_status is likewise unchecked.
             */
            private String limit_start_time;
            private String limit_end_time;
            private String ticket_status;
            private String use_txt;
            private String desc;

            public String getLimit_money() {
                return limit_money;
            }

            public String getTicket_type() {
                return ticket_type;
            }

            public String getMoney() {
                return money;
            }

            public String getLimit_start_time() {
                return limit_start_time;
            }

            public String getLimit_end_time() {
                return limit_end_time;
            }

            public String getTicket_status() {
                return ticket_status;
            }

            public String getUse_txt() {
                return use_txt;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
