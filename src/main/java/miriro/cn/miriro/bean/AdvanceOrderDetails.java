/*
 * Models one presale-order answer: AdvanceOrderDetails wraps Data, which wraps a single Info
 * holding the buyer's contact and address, the goods, amounts, dates and status strings of the
 * order. Info keeps oinfo as raw text. No field of Info holds a nested Oinfo, so an Oinfo is
 * obtained by parsing that text separately. Like the other beans, every class here exposes getters
 * only.
 */
package miriro.cn.miriro.bean;

/**
 * One presale order. oinfo is JSON text (the two characters "" when there is none) that the
 * screen parses into Oinfo.
 */
public class AdvanceOrderDetails extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A single object, not a list, unlike the answers that wrap entries in cont; it stays null
         * when nothing fills it.
         */
        private Info info;

        public Info getInfo() {
            return info;
        }

        public static class Info {
            /**
             * Address parts are stored only as display strings here, with no region ids, unlike
             * the entries in Address.
             */
            private String truename;
            private String tel;
            private String province;
            private String city;
            private String country;
            private String town;
            private String address;
            private String goods_image;
            private String goods_name;
            private String goods_price;
            private String spec_info;
            private String goods_num;
            /**
             * presell_order_num and order_num are two separate fields, and this code derives
             * neither from the other.
             */
            private String presell_order_num;
            private String posttime;
            private String pay_type;
            private String pay_time;
            private String status_type;
            private String is_cancel;
            /**
             * The payment window is two plain date strings, so any check that a moment falls
             * between them needs parsing first.
             */
            private String pay_start_date;
            private String pay_end_date;
            private String pgtype;
            /**
             * deposit, goods_amount and return_money are money values held as strings, so any sum
             * or difference of them must parse each one first; a blank or non-numeric value makes
             * a number parse throw.
             */
            private String deposit;
            private String goods_amount;
            private String return_money;
            /**
             * This is raw text, not an object, so it must be parsed before use. A value that holds
             * no JSON object has to be caught before parsing, or the parse fails.
             */
            private String oinfo;
            private String goods_id;
            private String order_num;

            public String getTruename() {
                return truename;
            }

            public String getTel() {
                return tel;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getCountry() {
                return country;
            }

            public String getTown() {
                return town;
            }

            public String getAddress() {
                return address;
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

            public String getPresell_order_num() {
                return presell_order_num;
            }

            public String getPosttime() {
                return posttime;
            }

            public String getPay_type() {
                return pay_type;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getStatus_type() {
                return status_type;
            }

            public String getIs_cancel() {
                return is_cancel;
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

            public String getDeposit() {
                return deposit;
            }

            public String getGoods_amount() {
                return goods_amount;
            }

            public String getReturn_money() {
                return return_money;
            }

            public String getOinfo() {
                return oinfo;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getOrder_num() {
                return order_num;
            }

            public static class Oinfo {
                private String is_return;
                private String infoid;

                public String getIs_return() {
                    return is_return;
                }

                public String getInfoid() {
                    return infoid;
                }
            }
        }
    }
}
