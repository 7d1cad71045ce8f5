/*
 * Models a paged list of orders shaped like OrderList but with a flatter row. RecommendOrder holds
 * a Data page; Data holds a page value and a list of Info rows; an Info carries status strings,
 * amounts, a posttime and its own goods lines. Those lines reuse OrderList.Data.Cont.Goods instead
 * of a class of their own, so a change to that type affects both lists. Callers go through
 * getData(), then getInfo(), then a row's getGoods(), checking for null at every step.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class RecommendOrder extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String page;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        /**
         * The qualified name RecommendOrder.Data.Info refers to the nested class below. Inside
         * Data, the plain name Info resolves to the same type.
         */
        public List<RecommendOrder.Data.Info> getInfo() {

            return info;
        }

        public void setInfo(List<RecommendOrder.Data.Info> info) {
            this.info = info;
        }

        private List<RecommendOrder.Data.Info> info;

        /**
         * Info is static but, unlike OrderList.Data.Cont, does not implement Serializable, even
         * though its Goods entries do. Writing an Info with Java object streams therefore throws
         * NotSerializableException.
         */
        public static class Info {
            private String idx;
            private String is_ok;
            /**
             * posttime is a string with no format enforced here. Sorting rows by it as text
             * matches time order just when the values share one fixed-width format.
             */
            private String posttime;
            private String truename;
            private String transport_fee;
            private String goods_amount;
            /**
             * Info holds order_num where OrderList.Data.Cont holds union_num. Code that handles
             * both row types must read a different getter for each.
             */
            private String order_num;
            private String is_pay;
            private String is_check;
            private String is_sign;
            private String is_send;

            public String getIdx() {
                return idx;
            }

            public void setIdx(String idx) {
                this.idx = idx;
            }

            public String getIs_ok() {
                return is_ok;
            }

            public void setIs_ok(String is_ok) {
                this.is_ok = is_ok;
            }

            public String getPosttime() {
                return posttime;
            }

            public void setPosttime(String posttime) {
                this.posttime = posttime;
            }

            public String getTruename() {
                return truename;
            }

            public void setTruename(String truename) {
                this.truename = truename;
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

            public String getOrder_num() {
                return order_num;
            }

            public void setOrder_num(String order_num) {
                this.order_num = order_num;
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

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public String getGood_sum() {
                return good_sum;
            }

            public void setGood_sum(String good_sum) {
                this.good_sum = good_sum;
            }

            /**
             * good_sum is a string independent of goods.size(), and nothing keeps the two equal.
             */
            private String is_cancel;
            private String order_status;
            private String good_sum;

            public List<OrderList.Data.Cont.Goods> getGoods() {
                return goods;
            }

            public void setGoods(List<OrderList.Data.Cont.Goods> goods) {
                this.goods = goods;
            }

            /**
             * This is the same Goods type that OrderList uses, so a list of goods lines can be
             * passed between the two models without conversion. The list is null until setGoods
             * runs.
             */
            private List<OrderList.Data.Cont.Goods> goods;

        }
    }
}
