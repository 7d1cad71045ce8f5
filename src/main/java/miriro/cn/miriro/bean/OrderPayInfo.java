/*
 * Holds payment details for an order as one nested Data object. Data contains amount strings,
 * post_order_num, an int is_son, a String is_distribution and three string lists. setData stores
 * the object, getData returns it, and callers read the fields as they were set, with no checks in
 * between.
 */
package miriro.cn.miriro.bean;

import java.util.List;

public class OrderPayInfo extends BaseEntity {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String allt_fee;
        private String pay_password;
        private String margin_money;
        private String post_order_num;
        /**
         * is_son is an int and reads 0 when never set, while is_distribution is a String and reads
         * null. The two flags therefore need different checks for a missing value.
         */
        private int is_son;
        private String is_distribution;
        private String money;
        /**
         * canpay, content and tcanpay are separate lists, with no size or ordering tie enforced
         * between them. Any of them may be null. The getters return the stored list itself, so
         * modifying it changes this object.
         */
        private List<String> canpay;
        private List<String> content;
        private List<String> tcanpay;

        public String getAllt_fee() {
            return allt_fee;
        }

        public void setAllt_fee(String allt_fee) {
            this.allt_fee = allt_fee;
        }

        public List<String> getTcanpay() {
            return tcanpay;
        }

        public void setTcanpay(List<String> tcanpay) {
            this.tcanpay = tcanpay;
        }

        public String getPay_password() {
            return pay_password;
        }

        public void setPay_password(String pay_password) {
            this.pay_password = pay_password;
        }

        public String getMargin_money() {
            return margin_money;
        }

        public void setMargin_money(String margin_money) {
            this.margin_money = margin_money;
        }

        public String getPost_order_num() {
            return post_order_num;
        }

        public void setPost_order_num(String post_order_num) {
            this.post_order_num = post_order_num;
        }

        public int getIs_son() {
            return is_son;
        }

        public void setIs_son(int is_son) {
            this.is_son = is_son;
        }

        public String getIs_distribution() {
            return is_distribution;
        }

        public void setIs_distribution(String is_distribution) {
            this.is_distribution = is_distribution;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public List<String> getCanpay() {
            return canpay;
        }

        public void setCanpay(List<String> canpay) {
            this.canpay = canpay;
        }

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }
    }
}
