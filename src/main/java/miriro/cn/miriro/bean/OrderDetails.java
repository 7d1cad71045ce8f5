/*
 * Carries one order's details: Data holds the recipient, totals and fees, times, payment type,
 * carrier name and number, and order_list, which splits the order into sub-orders, each with its
 * goods, gifts, amounts and fee. Goods alone implements Serializable and has setters, so an item
 * can be written with Java serialization and edited after parsing, while the rest of the tree is
 * read-only through getters. Every value is text and is null until deserialization fills it.
 */
package miriro.cn.miriro.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetails extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String truename;
        private String tel;
        private String address;
        private String is_distribution;
        private List<OrderList> order_list;
        private String union_num;
        /**
         * allmoney, transport_allfee and ticket_money are the response's own text; no arithmetic
         * here links them to the sub-orders' goods_amount and transport_fee, so they can differ.
         */
        private String allmoney;
        private String transport_allfee;
        private String ticket_money;
        private String posttime;
        private String price_list;
        /**
         * pay_type, pay_time and send_time are plain text, so nothing here checks their format or
         * that payment precedes sending.
         */
        private String pay_type;
        private String pay_time;
        private String send_time;
        /**
         * One carrier name and number sit at the order level here, while per-parcel tracking comes
         * separately in Logistics.
         */
        private String export_name;
        private String export_num;
        private String cgtype;

        public String getTruename() {
            return truename;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getIs_distribution() {
            return is_distribution;
        }

        public List<OrderList> getOrder_list() {
            return order_list;
        }

        public String getUnion_num() {
            return union_num;
        }

        public String getAllmoney() {
            return allmoney;
        }

        public String getTransport_allfee() {
            return transport_allfee;
        }

        public String getTicket_money() {
            return ticket_money;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getPrice_list() {
            return price_list;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getSend_time() {
            return send_time;
        }

        public String getExport_name() {
            return export_name;
        }

        public String getExport_num() {
            return export_num;
        }

        public String getCgtype() {
            return cgtype;
        }

        /**
         * A sub-order: goods_amount, transport_fee and meet apply to this sub-order only, and gift
         * lists the extra items that come with it.
         */
        public static class OrderList {
            private List<Gift> gift;
            private String order_num;
            private List<Goods> goods;
            private String goods_amount;
            private String transport_fee;
            private String meet;

            public List<Gift> getGift() {
                return gift;
            }

            public String getOrder_num() {
                return order_num;
            }

            public List<Goods> getGoods() {
                return goods;
            }

            public String getGoods_amount() {
                return goods_amount;
            }

            public String getTransport_fee() {
                return transport_fee;
            }

            public String getMeet() {
                return meet;
            }

            /**
             * Gifts carry no price or id, only a name, a count and spec text, so they cannot be
             * looked up like Goods.
             */
            public static class Gift {
                private String goods_name;
                private String gift_num;
                private String spec_info;

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGift_num() {
                    return gift_num;
                }

                public String getSpec_info() {
                    return spec_info;
                }
            }

            /**
             * No serialVersionUID is declared, so Java computes one from the class's shape; adding
             * or removing a field makes objects serialized before the change fail to read back.
             */
            public static class Goods implements Serializable {
                private String order_info_id;
                private String goods_id;
                private String goods_name;
                private String goods_image;
                private String goods_price;
                private String spec_info;
                /**
                 * goods_num and is_return have getters only, so unlike the other fields they
                 * cannot be changed through this class after parsing.
                 */
                private String goods_num;
                private String is_return;

                public String getOrder_info_id() {
                    return order_info_id;
                }

                public void setOrder_info_id(String order_info_id) {
                    this.order_info_id = order_info_id;
                }

                public String getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(String goods_id) {
                    this.goods_id = goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public void setGoods_image(String goods_image) {
                    this.goods_image = goods_image;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public void setGoods_price(String goods_price) {
                    this.goods_price = goods_price;
                }

                public String getSpec_info() {
                    return spec_info;
                }

                public void setSpec_info(String spec_info) {
                    this.spec_info = spec_info;
                }

                public String getGoods_num() {
                    return goods_num;
                }

                public String getIs_return() {
                    return is_return;
                }
            }
        }
    }
}
