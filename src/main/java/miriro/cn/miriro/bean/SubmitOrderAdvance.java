/*
 * Holds a member_address that reuses SubmitOrder.Data.Othinfo.Sendaddress, an Order_info with wid,
 * name and one nested Goods_info, plus deposit_sum, offset_price_sum and pay_flag strings. Reading
 * a goods field means walking getData, then getOrder_info, then getGoods_info, and any link may be
 * null.
 */
package miriro.cn.miriro.bean;

public class SubmitOrderAdvance extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Typed from SubmitOrder, so this class depends on that nested path, and moving or
         * renaming Sendaddress breaks this field.
         */
        private SubmitOrder.Data.Othinfo.Sendaddress member_address;
        private Order_info order_info;
        /**
         * deposit_sum and offset_price_sum are separate strings; nothing here derives one from the
         * other, so any total must parse both.
         */
        private String deposit_sum;
        private String offset_price_sum;
        private String pay_flag;

        public SubmitOrder.Data.Othinfo.Sendaddress getMember_address() {
            return member_address;
        }

        public Order_info getOrder_info() {
            return order_info;
        }

        public String getDeposit_sum() {
            return deposit_sum;
        }

        public String getOffset_price_sum() {
            return offset_price_sum;
        }

        public String getPay_flag() {
            return pay_flag;
        }

        public static class Order_info {
            private String wid;
            private String name;
            /**
             * Order_info holds a single Goods_info object, not a list, unlike the goods lists in
             * SubmitOrder.
             */
            private Goods_info goods_info;

            public String getWid() {
                return wid;
            }

            public String getName() {
                return name;
            }

            public Goods_info getGoods_info() {
                return goods_info;
            }

            public static class Goods_info {
                private String goods_name;
                private String image;
                private String spec_info;
                private String buy_num;
                private String member_price;

                public String getGoods_name() {
                    return goods_name;
                }

                public String getImage() {
                    return image;
                }

                public String getSpec_info() {
                    return spec_info;
                }

                public String getBuy_num() {
                    return buy_num;
                }

                public String getMember_price() {
                    return member_price;
                }
            }
        }
    }
}
