/*
 * Holds one page of presale orders from a response: the inherited code and message, plus a Data
 * object with the order rows and a page value. Nothing in these classes assigns a field, so every
 * getter returns null until something outside fills the fields. Callers walk getData(), then
 * getList(), then each Lists row, and any link in that chain may be null.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A page of presale orders.
 */
public class AdvanceOrderList extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Lists> list;
        /**
         * Kept as a String, so code that pages must parse it and handle null or non-numeric text
         * itself.
         */
        private String page;

        /**
         * Returns the list itself, not a copy, so a change made by one caller is seen by every
         * other holder of this Data.
         */
        public List<Lists> getList() {
            return list;
        }

        public String getPage() {
            return page;
        }

        /**
         * One presale order row. Every field, including amounts, counts, flags and dates, is a
         * String with no parsing or checks here.
         */
        public static class Lists {
            private String presell_order_num;
            private String goods_image;
            private String goods_name;
            private String goods_price;
            private String spec_info;
            private String goods_num;
            private String status_type;
            private String deposit;
            private String is_cancel;
            private String goods_amount;
            private String pay_start_date;
            private String pay_end_date;
            private String pgtype;
            private String goods_id;
            private String poid;

            public String getPresell_order_num() {
                return presell_order_num;
            }

            public String getGoods_image() {
                return goods_image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getSpec_info() {
                return spec_info;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public String getStatus_type() {
                return status_type;
            }

            public String getDeposit() {
                return deposit;
            }

            public String getIs_cancel() {
                return is_cancel;
            }

            public String getGoods_amount() {
                return goods_amount;
            }

            public String getPay_start_date() {
                return pay_start_date;
            }

            public String getPay_end_date() {
                return pay_end_date;
            }

            public String getPgtype() {
                return pgtype;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getPoid() {
                return poid;
            }
        }
    }
}
