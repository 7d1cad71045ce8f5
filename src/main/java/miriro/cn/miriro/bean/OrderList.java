/*
 * Models a paged list of orders in three levels. OrderList holds a Data page; Data carries a page
 * value, a check_distribution string and a list of Cont orders; a Cont holds status strings,
 * amounts and a list of Goods lines. Callers walk getData().getCont() and then an order's
 * getGoods(), so a null check is needed at every level. Cont and Goods are Serializable, so one
 * order with its lines can be serialized on its own. The outer two levels are not Serializable.
 * Goods also serves as the line type for RecommendOrder.Data.Info.
 */
package miriro.cn.miriro.bean;

import java.io.Serializable;
import java.util.List;

public class OrderList extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data does not implement Serializable, so writing it through an ObjectOutputStream throws
     * NotSerializableException. The Cont entries inside it can be serialized one by one instead.
     */
    public static class Data {
        /**
         * page is text: Integer.parseInt("2") gives 2, and adding one gives 3 for the following
         * page. A null or blank value makes that call throw NumberFormatException.
         */
        private String page;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getCheck_distribution() {
            return check_distribution;
        }

        public void setCheck_distribution(String check_distribution) {
            this.check_distribution = check_distribution;
        }

        private String check_distribution;

        public List<Cont> getCont() {
            return cont;
        }

        public void setCont(List<Cont> cont) {
            this.cont = cont;
        }

        /**
         * cont is null until setCont runs, and a null list and an empty list are different states.
         * Code that iterates over it should handle both.
         */
        private List<Cont> cont;

        /**
         * Cont is static, so an order serializes without its enclosing Data. Its goods list
         * serializes only when the runtime List class is Serializable, as java.util.ArrayList is,
         * and Goods implements Serializable too. Cont declares no serialVersionUID, so its id is
         * computed from the class shape, and member changes break reading older streams.
         */
        public static class Cont implements Serializable {
            private String is_pay;
            private String union_num;
            private String is_check;
            private String is_sign;
            private String member_id;
            private String is_send;
            private String is_cancel;
            private String is_recycle;
            /**
             * is_status is the sole int field in Cont, so it reads 0 when never set, which cannot
             * be told apart from an explicit 0. The String fields around it read null when unset.
             */
            private int is_status;
            private String is_evaluate;
            private String is_ok;
            /**
             * transport_fee and goods_amount are separate strings, and no field holds their sum. A
             * total has to be computed by parsing both: "5.00" plus "20.00" as BigDecimal gives
             * 25.00.
             */
            private String transport_fee;
            private String goods_amount;
            /**
             * goodnum is a string kept apart from goods.size(), and nothing here keeps the two in
             * agreement.
             */
            private String goodnum;
            private String order_status;
            private String cyxgtype;
            /**
             * goods is the same List instance the setter received, so changes to that list are
             * visible through getGoods. It may also be null.
             */
            private List<Goods> goods;

            public String getCyxgtype() {
                return cyxgtype;
            }

            public void setCyxgtype(String cyxgtype) {
                this.cyxgtype = cyxgtype;
            }

            public String getUnion_num() {
                return union_num;
            }

            public void setUnion_num(String union_num) {
                this.union_num = union_num;
            }

            public String getMember_id() {
                return member_id;
            }

            public void setMember_id(String member_id) {
                this.member_id = member_id;
            }

            public String getIs_pay() {
                return is_pay;
            }

            public void setIs_pay(String is_pay) {
                this.is_pay = is_pay;
            }

            public String getIs_check() {
                return is_check;
            }

            public void setIs_check(String is_check) {
                this.is_check = is_check;
            }

            public String getIs_sign() {
                return is_sign;
            }

            public void setIs_sign(String is_sign) {
                this.is_sign = is_sign;
            }

            public String getIs_send() {
                return is_send;
            }

            public void setIs_send(String is_send) {
                this.is_send = is_send;
            }

            public String getIs_cancel() {
                return is_cancel;
            }

            public void setIs_cancel(String is_cancel) {
                this.is_cancel = is_cancel;
            }

            public String getIs_recycle() {
                return is_recycle;
            }

            public void setIs_recycle(String is_recycle) {
                this.is_recycle = is_recycle;
            }

            public int getIs_status() {
                return is_status;
            }

            public void setIs_status(int is_status) {
                this.is_status = is_status;
            }

            public String getIs_evaluate() {
                return is_evaluate;
            }

            public void setIs_evaluate(String is_evaluate) {
                this.is_evaluate = is_evaluate;
            }

            public String getIs_ok() {
                return is_ok;
            }

            public void setIs_ok(String is_ok) {
                this.is_ok = is_ok;
            }

            public String getTransport_fee() {
                return transport_fee;
            }

            public void setTransport_fee(String transport_fee) {
                this.transport_fee = transport_fee;
            }

            public String getGoods_amount() {
                return goods_amount;
            }

            public void setGoods_amount(String goods_amount) {
                this.goods_amount = goods_amount;
            }

            public String getGoodnum() {
                return goodnum;
            }

            public void setGoodnum(String goodnum) {
                this.goodnum = goodnum;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public List<Goods> getGoods() {
                return goods;
            }

            public void setGoods(List<Goods> goods) {
                this.goods = goods;
            }

            /**
             * Goods is referenced from RecommendOrder.Data.Info as OrderList.Data.Cont.Goods, so
             * renaming, moving or changing it alters both order models at once. Because the class
             * is static, it can be constructed without a Cont instance.
             */
            public static class Goods implements Serializable {
                private String goods_id;
                private String goods_name;
                private String goods_num;
                /**
                 * goods_num and goods_price are text. A line total comes from parsing both: "3"
                 * times "9.90" with BigDecimal gives 29.70, and an unparsable value throws
                 * NumberFormatException.
                 */
                private String goods_price;
                private String spec_info;
                private String order_info_id;
                /**
                 * goods_is_after_finish reads null when unset. Comparing with equals on a
                 * constant, rather than on this field, avoids a NullPointerException.
                 */
                private String goods_is_after_finish;
                private String goods_image;
                private String idx;

                public String getIdx() {
                    return idx;
                }

                public void setIdx(String idx) {
                    this.idx = idx;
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

                public String getGoods_num() {
                    return goods_num;
                }

                public void setGoods_num(String goods_num) {
                    this.goods_num = goods_num;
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

                public String getOrder_info_id() {
                    return order_info_id;
                }

                public void setOrder_info_id(String order_info_id) {
                    this.order_info_id = order_info_id;
                }

                public String getGoods_is_after_finish() {
                    return goods_is_after_finish;
                }

                public void setGoods_is_after_finish(String goods_is_after_finish) {
                    this.goods_is_after_finish = goods_is_after_finish;
                }

                public String getGoods_image() {
                    return goods_image;
                }

                public void setGoods_image(String goods_image) {
                    this.goods_image = goods_image;
                }
            }
        }
    }
}
