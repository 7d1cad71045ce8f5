/*
 * Holds an order-submission response: a list of order groups (lorder), extra info (otherinfo) and
 * a pay_flag string. Each group has a name, its goods and its transport options, and the extra
 * info holds a buy count and a member address. The transport and address types come from
 * SubmitOrder's nested classes, so both responses share those shapes and a change there changes
 * this class too. Every value is read through getters only.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class ZeroSubmitOrder extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Lorder> lorder;
        private Otherinfo otherinfo;
        private String pay_flag;

        public List<Lorder> getLorder() {
            return lorder;
        }

        public Otherinfo getOtherinfo() {
            return otherinfo;
        }

        public String getPay_flag() {
            return pay_flag;
        }

        public static class Lorder {
            private String wname;
            private List<GoodsArr> goods_arr;
            /**
             * Typed with SubmitOrder's Transport class rather than a local one, so code written
             * for SubmitOrder transports can take these lists directly.
             */
            private List<SubmitOrder.Data.Lorder.Transport> transport;

            public String getWname() {
                return wname;
            }

            public List<GoodsArr> getGoods_arr() {
                return goods_arr;
            }

            public List<SubmitOrder.Data.Lorder.Transport> getTransport() {
                return transport;
            }

            public static class GoodsArr {
                private String goods_name;
                private String goods_showimage;
                private String spec_name_str;
                private String goods_price;
                /**
                 * storage and limit_num are text, so parse both before checking a chosen quantity
                 * against them.
                 */
                private String storage;
                private String limit_num;

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_showimage() {
                    return goods_showimage;
                }

                public String getSpec_name_str() {
                    return spec_name_str;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public String getStorage() {
                    return storage;
                }

                public String getLimit_num() {
                    return limit_num;
                }
            }
        }

        public static class Otherinfo {
            private String buynum;
            private SubmitOrder.Data.Othinfo.Sendaddress member_address;

            public String getBuynum() {
                return buynum;
            }

            public SubmitOrder.Data.Othinfo.Sendaddress getMember_address() {
                return member_address;
            }
        }
    }
}
