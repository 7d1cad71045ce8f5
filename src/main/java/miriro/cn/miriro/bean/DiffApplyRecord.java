/*
 * Holds one page of price difference claims: the inherited status fields and a Data with a
 * chajia_info list and a page value. Each ChajiaInfo row carries order number, claim time, amount,
 * mark and claim id as Strings, with check_status as an int.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A page of price difference claims; check_status is a number from 1 to 6.
 */
public class DiffApplyRecord extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ChajiaInfo> chajia_info;
        private String page;

        public List<ChajiaInfo> getChajia_info() {
            return chajia_info;
        }

        public String getPage() {
            return page;
        }

        public static class ChajiaInfo {
            /**
             * An int, so a row whose field is never filled reads 0. That is outside the 1 to 6
             * range the class comment gives, so callers must handle that case.
             */
            private int check_status;
            private String ordernum;
            private String sqtime;
            private String money;
            private String mark;
            private String chajia_id;

            public int getCheck_status() {
                return check_status;
            }

            public String getOrdernum() {
                return ordernum;
            }

            public String getSqtime() {
                return sqtime;
            }

            public String getMoney() {
                return money;
            }

            public String getMark() {
                return mark;
            }

            public String getChajia_id() {
                return chajia_id;
            }
        }
    }
}
