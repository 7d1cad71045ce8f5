/*
 * Holds the reply to a presale order payment step: the outer object extends BaseEntity and carries
 * one Data record, which stores the payment and order identifiers, a type value and an amount. All
 * six values in Data are Strings, set and read through plain getters and setters, and any of them
 * is null until set.
 */
package miriro.cn.miriro.bean;

/**
 * 预售订单支付信息
 */
public class AdvanceOrderPayInfo extends BaseEntity {

    /**
     * Null until setData runs, so a chain such as getData().getMoney() throws NullPointerException
     * on an object that was never filled.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String poid;
        /**
         * The amount stays a String, so any arithmetic must parse it first; a null or non-numeric
         * value fails at that parse, not here.
         */
        private String money;
        private String order_num;
        private String type;
        private String pay_num;
        private String presell_order_num;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPoid() {
            return poid;
        }

        public void setPoid(String poid) {
            this.poid = poid;
        }

        public String getPresell_order_num() {
            return presell_order_num;
        }

        public void setPresell_order_num(String presell_order_num) {
            this.presell_order_num = presell_order_num;
        }

        public String getOrder_num() {
            return order_num;
        }

        public void setOrder_num(String order_num) {
            this.order_num = order_num;
        }

        public String getPay_num() {
            return pay_num;
        }

        public void setPay_num(String pay_num) {
            this.pay_num = pay_num;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
